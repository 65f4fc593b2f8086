/*
 * Maps one row of the duty table to a persistent object that Hibernate loads and saves through its
 * getters and setters. Two columns are mapped as many-to-one links that are fetched together with
 * the duty, to its sequence and its level. Department, parent, title and role are held only as
 * integer keys, so callers must resolve them themselves. toString exposes the duty name for
 * display.
 */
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
 * The mapping annotations sit on the getters, so JPA uses property access: Hibernate reads and
 * writes state through these accessors. An annotation placed on a field here would be ignored.
 */
@Entity
@Table(name = "oa_tbl_duty", catalog = "stfoa")
public class Duty implements Serializable {

	private static final long serialVersionUID = 4454138412280773191L;
	/**
	 * The key is a primitive int, so a new, unsaved instance holds 0 until the generated key is
	 * assigned when it is saved.
	 */
	private int dutyId;
	private DutySequence dutySequence;
	private DutyLevel dutyLevel;
	private String dutyName;
	private String dutyDesc;
	private String dutyCode;
	/**
	 * These ids are plain int columns rather than mapped relations. Because they are primitives,
	 * an unset value is written as 0, not NULL.
	 */
	private int deptId;
	private int parentId;
	private short useStatus;
	private int titleId;
	private int fmRoleId;
	private String fmAccountDataAuthString;
	private short fmAccountDataAuthType;

	@Id
	@GeneratedValue
	@Column(name = "DutyId", unique = true, nullable = false)
	public int getDutyId() {
		return this.dutyId;
	}

	public void setDutyId(int dutyId) {
		this.dutyId = dutyId;
	}

	/**
	 * LazyToOneOption.FALSE turns off proxying, so the sequence is loaded together with the duty.
	 * Callers can therefore read it after the session has closed.
	 */
	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
	@JoinColumn(name = "DutySquenceId", nullable = false)
	public DutySequence getDutySequence() {
		return this.dutySequence;
	}

	public void setDutySequence(DutySequence dutySequence) {
		this.dutySequence = dutySequence;
	}

	
	/**
	 * The level is loaded eagerly in the same way. Because the join column is non-nullable, a duty
	 * cannot be saved without a level.
	 */
	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
	@JoinColumn(name = "DutyLevelId", nullable = false)
	public DutyLevel getDutyLevel() {
		return this.dutyLevel;
	}

	public void setDutyLevel(DutyLevel dutyLevel) {
		this.dutyLevel = dutyLevel;
	}

	@Column(name = "DutyName", nullable = false, length = 50)
	public String getDutyName() {
		return this.dutyName;
	}

	public void setDutyName(String dutyName) {
		this.dutyName = dutyName;
	}

	@Column(name = "DutyDesc", length = 200)
	public String getDutyDesc() {
		return this.dutyDesc;
	}

	public void setDutyDesc(String dutyDesc) {
		this.dutyDesc = dutyDesc;
	}

	@Column(name = "DutyCode", nullable = false, length = 20)
	public String getDutyCode() {
		return this.dutyCode;
	}

	public void setDutyCode(String dutyCode) {
		this.dutyCode = dutyCode;
	}

	@Column(name = "DeptId", nullable = false)
	public int getDeptId() {
		return this.deptId;
	}

	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}

	@Column(name = "ParentId", nullable = false)
	public int getParentId() {
		return this.parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
	
	@Column(name = "UseStatus", nullable = false)
	public short getUseStatus() {
		return this.useStatus;
	}

	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}
	
	@Column(name = "TitleId", nullable = false)
	public int getTitleId() {
		return this.titleId;
	}

	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}

	@Column(name = "FMRoleId", nullable = false)
	public int getFmRoleId() {
		return this.fmRoleId;
	}

	public void setFmRoleId(int fmRoleId) {
		this.fmRoleId = fmRoleId;
	}

	/**
	 * This is the only nullable column besides DutyDesc. Its maximum length is 200.
	 */
	@Column(name = "FMAccountDataAuthString", length = 200)
	public String getFmAccountDataAuthString() {
		return this.fmAccountDataAuthString;
	}

	public void setFmAccountDataAuthString(String fmAccountDataAuthString) {
		this.fmAccountDataAuthString = fmAccountDataAuthString;
	}

	@Column(name = "FMAccountDataAuthType", nullable = false)
	public short getFmAccountDataAuthType() {
		return this.fmAccountDataAuthType;
	}

	public void setFmAccountDataAuthType(short fmAccountDataAuthType) {
		this.fmAccountDataAuthType = fmAccountDataAuthType;
	}
	
	/**
	 * Returns the raw dutyName, so an instance whose name has not been set prints as null.
	 */
	@Override
	public String toString(){
	    return this.dutyName;
	  }

}
