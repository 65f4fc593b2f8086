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
 * Employee row of the shared oa_tbl_employee table; the SQL of the query dialogs reads it by the
 * column names EmpId, EmpCode and EmpName, while HQL uses the properties id, code and name.
 */
@Entity
@Table(name = "oa_tbl_employee", catalog = "stfoa")
public class Staff implements Serializable {

	private static final long serialVersionUID = 8292471913878543806L;
	/**
	 * The int key is why CCBusiness.findStaffById takes an Integer.
	 */
	private int id;
	private String code;
	private String name;
	private String loginId;
	/**
	 * Kept as "MD5" followed by the hex digest of the plain password, as LoginBusiness compares it.
	 */
	private String password;
	private Duty duty;
	private OrgDepartment department;
	private Title title;
	private String remarks;
	private short useStatus;

	/**
	 * Primitive int key reads as 0 before the first save; the session keeps it as an Integer.
	 */
	@Id
	@GeneratedValue
	@Column(name = "EmpId", unique = true, nullable = false)
	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * HQL reaches these columns as code and name; only SQL needs EmpCode and EmpName.
	 */
	@Column(name = "EmpCode", nullable = false, length = 45)
	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "EmpName", nullable = false, length = 45)
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Empty for staff who may not log in; the user lists filter on loginId!=''.
	 */
	@Column(name = "LoginId", length = 45)
	public String getLoginId() {
		return this.loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	/**
	 * 45 characters is enough for the stored form: a 3-character prefix plus 32 hex digits makes
	 * 35.
	 */
	@Column(name = "Password", length = 45)
	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Loaded eagerly, since login and the user lists read the duty's role and data authority from
	 * a staff object that has left the session.
	 */
	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
	@JoinColumn(name = "DutyId", nullable = false)
	public Duty getDuty() {
		return this.duty;
	}

	public void setDuty(Duty duty) {
		this.duty = duty;
	}

	/**
	 * Department and title are also loaded eagerly. DeptId and TitleId are required, so every
	 * staff row must carry both.
	 */
	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
	@JoinColumn(name = "DeptId", nullable = false)
	public OrgDepartment getDepartment() {
		return this.department;
	}

	public void setDepartment(OrgDepartment department) {
		this.department = department;
	}

	/**
	 * Title is a required join like duty and department, so a staff member cannot be saved without
	 * one.
	 */
	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
	@JoinColumn(name = "TitleId", nullable = false)
	public Title getTitle() {
		return this.title;
	}

	public void setTitle(Title title) {
		this.title = title;
	}

	@Column(name = "Remarks", length = 200)
	public String getRemarks() {
		return this.remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * 0 in use, 1 stopped; only staff with 0 may log in.
	 */
	@Column(name = "UseStatus", nullable = false)
	public short getUseStatus() {
		return this.useStatus;
	}

	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}

	/**
	 * Combo boxes, lists and select fields show a staff member by this text.
	 */
	@Override
	public String toString() {
		return this.name;
	}

}
