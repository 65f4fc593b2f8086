/*
 * Maps a title category row to a persistent object accessed through its annotated getters. The
 * parent is stored only as an int column, so walking the category tree is left to callers. Every
 * column is non-nullable, and the text columns are capped at 45 characters.
 */
package org.britenor.cc.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "sysadmin_tbl_titlecategory", catalog = "stfoa")
public class TitleCategory implements Serializable {

	private static final long serialVersionUID = 1175628313029726166L;
	
	/**
	 * The key is a primitive int, so it is 0 until the generated key is assigned when the instance
	 * is saved.
	 */
	private int titleCategoryId;
	private String titleCategoryCode;
	private String titleCategoryName;
	private String titleCategoryDesc;
	private int parentId;
	private short useStatus;

	@Id
	@GeneratedValue
	@Column(name = "TitleCategoryId", unique = true, nullable = false)
	public int getTitleCategoryId() {
		return this.titleCategoryId;
	}
	public void setTitleCategoryId(int titleCategoryId) {
		this.titleCategoryId = titleCategoryId;
	}
	
	@Column(name = "TitleCategoryCode", nullable = false, length = 45)
	public String getTitleCategoryCode() {
		return this.titleCategoryCode;
	}
	public void setTitleCategoryCode(String titleCategoryCode) {
		this.titleCategoryCode = titleCategoryCode;
	}
	
	@Column(name = "TitleCategoryName", nullable = false, length = 45)
	public String getTitleCategoryName() {
		return this.titleCategoryName;
	}
	public void setTitleCategoryName(String titleCategoryName) {
		this.titleCategoryName = titleCategoryName;
	}
	
	@Column(name = "TitleCategoryDesc", nullable = false, length = 45)
	public String getTitleCategoryDesc() {
		return this.titleCategoryDesc;
	}

	public void setTitleCategoryDesc(String titleCategoryDesc) {
		this.titleCategoryDesc = titleCategoryDesc;
	}
	
	/**
	 * Because parentId is a primitive int, it can never be null. A category with no parent must
	 * use some int value, and an unset field writes 0.
	 */
	@Column(name = "ParentId", nullable = false)
	public int getParentId() {
		return this.parentId;
	}
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
	/**
	 * As a primitive short, this field defaults to 0 unless it is set explicitly.
	 */
	@Column(name = "UseStatus", nullable = false)
	public short getUseStatus() {
		return this.useStatus;
	}
	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}
	
	
	
}
