/*
 * JPA entity for table sysadmin_tbl_title in catalog stfoa: a generated integer key and a required
 * name of at most 45 characters.
 */
package org.britenor.cc.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Title row, beside sysadmin_tbl_titlecategory; staff and duties refer to it by TitleId.
 */
@Entity
@Table(name = "sysadmin_tbl_title", catalog = "stfoa")
public class Title implements Serializable {

	private static final long serialVersionUID = -8133124825951055019L;
	private int titleId;
	private String titleName;

	/**
	 * The mapping annotations sit on the getters, so the persistence provider uses property access
	 * and reads and writes the fields through these accessors.
	 */
	@Id
	@GeneratedValue
	@Column(name = "TitleId", unique = true, nullable = false)
	public int getTitleId() {
		return this.titleId;
	}

	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}

	@Column(name = "TitleName", nullable = false, length = 45)
	public String getTitleName() {
		return this.titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

}
