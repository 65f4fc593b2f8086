package org.britenor.fm.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

/**
 * Project item (项目), the value of the project dimension on document details.
 */
@Entity
@Table(name = "fm_tbl_projectitem", catalog = "stfoa")
public class ProjectItem implements Serializable {

	private static final long serialVersionUID = 4305986184919263120L;
	private long id;
	private String code;
	private String name;
	/**
	 * The join column is not null, so an item without a category cannot be saved.
	 */
	private ProjectItemCategory category;
	private String description;
	/**
	 * A Short object, so a new item holds null. Saving then fails on the not-null column, and the
	 * renderer's shortValue() call throws NullPointerException until a value is set.
	 */
	private Short useStatus;

	/**
	 * The id has no generator; the business code assigns it from UUIDUtil before the first save,
	 * and 0 marks an instance that was never saved.
	 */
	@Id
	@Column(name = "ID", unique = true, nullable = false)
	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "Code", nullable = false, length = 20)
	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "Name", nullable = false, length = 100)
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Loaded eagerly together with its project, which the item list shows.
	 */
	@ManyToOne
	@LazyToOne(LazyToOneOption.FALSE)
	@JoinColumn(name = "CategoryId", nullable = false)
	public ProjectItemCategory getCategory() {
		return this.category;
	}

	public void setCategory(ProjectItemCategory category) {
		this.category = category;
	}

	/**
	 * Optional, up to 500 characters.
	 */
	@Column(name = "Description", length = 500)
	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * A Short object; the list renderer reads getUseStatus().shortValue().
	 */
	@Column(name = "UseStatus", nullable = false)
	public Short getUseStatus() {
		return this.useStatus;
	}

	public void setUseStatus(Short useStatus) {
		this.useStatus = useStatus;
	}

	/**
	 * Code, two spaces and name, as the project item lists show it.
	 */
	@Override
	public String toString() {
		// StringBuilder appends a null field as "null", so code "0101" with name null gives "0101
		// null".
		return new StringBuilder().append(code).append("  ").append(name)
				.toString();
	}
}
