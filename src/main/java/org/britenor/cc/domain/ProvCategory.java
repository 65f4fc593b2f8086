package org.britenor.cc.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Provider category row of the shared sysadmin_tbl_provcategory table; parentId is a plain key, 0 for a top row, and the select trees
 * load each level by it.
 */
@Entity
@Table(name = "sysadmin_tbl_provcategory", catalog = "stfoa")
public class ProvCategory implements Serializable {

	private static final long serialVersionUID = -1569725227348348029L;
	/**
	 * The key is a long; parseSubWhere reads ids of this table back as Long.
	 */
	private long id;
	private String code;
	private String name;
	/**
	 * CCBusiness.parseSubProvCategoryWhere follows this column down through every level below a
	 * category.
	 */
	private long parentId;
	private short useStatus;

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
	 * Code and Name are required, at most 45 characters each.
	 */
	@Column(name = "Code", nullable = false, length = 45)
	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "Name", nullable = false, length = 45)
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "ParentId", nullable = false)
	public long getParentId() {
		return this.parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	@Column(name = "UseStatus", nullable = false)
	public short getUseStatus() {
		return this.useStatus;
	}

	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}

	/**
	 * Tree nodes show the row by this text.
	 */
	@Override
	public String toString() {
		return this.name;
	}

}
