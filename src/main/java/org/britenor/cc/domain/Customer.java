package org.britenor.cc.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

/**
 * Customer row of the shared sysadmin_tbl_customer table; the ledger queries join it in SQL by the columns Id, Code,
 * Name, CategoryId and AreaId, so those names must stay as they are.
 */
@Entity
@Table(name = "sysadmin_tbl_customer", catalog = "stfoa")
public class Customer implements Serializable {

	private static final long serialVersionUID = -435653642651661459L;
	private long id;
	private String code;
	private String name;
	private String shortName;
	/**
	 * CategoryId and AreaId are not-null join columns, so a customer cannot be stored without both
	 * a category and an area.
	 */
	private CustCategory category;
	private Area area;
	private String description;
	private short useStatus;

	/**
	 * Long key, as the service looks it up by a Long id and ledger rows keep it as a long.
	 */
	@Id
	@GeneratedValue
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Code is capped at 45 characters and Name at 100; ShortName and Description are the optional
	 * columns.
	 */
	@Column(name = "Code", nullable = false, length = 45)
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

	@Column(name = "ShortName", length = 45)
	public String getShortName() {
		return this.shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	/**
	 * Category and area are loaded eagerly, so the list screens can show their names after the
	 * row has left the session.
	 */
	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
	@JoinColumn(name = "CategoryId", nullable = false)
	public CustCategory getCategory() {
		return this.category;
	}

	public void setCategory(CustCategory category) {
		this.category = category;
	}

	/**
	 * Loaded eagerly like the category, for the same detached list screens.
	 */
	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
	@JoinColumn(name = "AreaId", nullable = false)
	public Area getArea() {
		return this.area;
	}

	public void setArea(Area area) {
		this.area = area;
	}

	@Column(name = "Description", length = 200)
	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 0 in use, 1 stopped; stopped rows are drawn red in the select lists.
	 */
	@Column(name = "UseStatus", nullable = false)
	public short getUseStatus() {
		return this.useStatus;
	}

	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}

	/**
	 * Select fields and lists show the row by this text.
	 */
	@Override
	public String toString() {
		return this.name;
	}

}
