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
 * Category of project items, kept as a tree through parentId below one project class.
 */
@Entity
@Table(name = "fm_tbl_projectitemcategory", catalog = "stfoa")
public class ProjectItemCategory implements Serializable {

	private static final long serialVersionUID = -2716319329127049689L;
	private long id;
	private String code;
	private String name;
	/**
	 * parentId is a plain id, not a mapped relation, so loading a category never loads its parent;
	 * the tree is walked by id.
	 */
	private long parentId;
	private boolean isFinal;
	private short useStatus;
	private String description;
	private Project project;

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
	 * The column is not nullable and the field is a primitive long, so a category saved without a
	 * parent gets ParentId 0.
	 */
	@Column(name = "ParentId", nullable = false)
	public long getParentId() {
		return this.parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	@Column(name = "IsFinal", nullable = false)
	public boolean getIsFinal() {
		return this.isFinal;
	}

	public void setIsFinal(boolean isFinal) {
		this.isFinal = isFinal;
	}

	@Column(name = "UseStatus", nullable = false)
	public short getUseStatus() {
		return this.useStatus;
	}

	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}

	@Column(name = "Description", length = 500)
	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Loaded eagerly; HQL reaches the account through category.project.accountId.
	 */
	@ManyToOne
	@LazyToOne(LazyToOneOption.FALSE)
	@JoinColumn(name = "ProjectId", nullable = false)
	public Project getProject() {
		return this.project;
	}

	/**
	 * Must be set before saving, because the ProjectId column is declared not null.
	 */
	public void setProject(Project project) {
		this.project = project;
	}

	/**
	 * Code, two spaces and name, as the category select tree shows it.
	 */
	@Override
	public String toString() {
		// A null code or name prints as "null", as StringBuilder.append does.
		return new StringBuilder().append(code).append("  ").append(name)
				.toString();
	}
}
