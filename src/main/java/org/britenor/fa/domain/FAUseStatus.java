/*
 * Maps a fixed-asset use status from the fm_tbl_fa_usestatus table: its code, name, a type number,
 * a depreciation flag and a status value. All of them are read and written through the annotated
 * getters.
 */
package org.britenor.fa.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 固定资产使用状况
 */
@Entity
@Table(name = "fm_tbl_fa_usestatus", catalog = "stfoa")
public class FAUseStatus implements Serializable {

	private static final long serialVersionUID = -8580139568434772399L;

	private long id;
	private String code;
	private String name;
	/**
	 * useStatusType and useStatus are separate columns, an int and a short; with primitive types,
	 * values never set are stored as 0 and false.
	 */
	private int useStatusType;
	private boolean isDeprecicate;
	private short useStatus;

	/**
	 * No generator; these rows come with the start data and keep fixed ids.
	 */
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "Code", nullable = false, length = 20)
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "Name", nullable = false, length = 45)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "UseStatusType", nullable = false)
	public int getUseStatusType() {
		return useStatusType;
	}

	public void setUseStatusType(int useStatusType) {
		this.useStatusType = useStatusType;
	}

	/**
	 * The getter is named getIsDeprecicate, so Hibernate derives the property name isDeprecicate
	 * from it, and HQL must use that name.
	 */
	@Column(name = "IsDeprecicate", nullable = false)
	public boolean getIsDeprecicate() {
		return isDeprecicate;
	}

	public void setIsDeprecicate(boolean isDeprecicate) {
		this.isDeprecicate = isDeprecicate;
	}

	@Column(name = "UseStatus", nullable = false)
	public short getUseStatus() {
		return useStatus;
	}

	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}

	/**
	 * Lists, trees and combo boxes show the object through toString, so it gives the name.
	 */
	@Override
	public String toString() {
		// Returns null while name is unset.
		return this.name;
	}
}
