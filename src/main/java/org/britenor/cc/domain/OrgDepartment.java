package org.britenor.cc.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Department of the organisation (shared oa tables), which staff and duties belong to by DeptId;
 * not the per-account finance Department of fm_tbl_department.
 */
@Entity
@Table(name = "oa_tbl_department", catalog = "stfoa")
public class OrgDepartment implements Serializable {

	private static final long serialVersionUID = 9058408203431747783L;
	/**
	 * This int key is the same DeptId value that Staff joins through.
	 */
	private int id;
	private String name;

	/**
	 * Primitive int key, as in Duty.deptId; reads as 0 before the first save.
	 */
	@Id
	@GeneratedValue
	@Column(name = "DeptId", unique = true, nullable = false)
	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The name is required, at most 45 characters. There is no toString, so a department prints as
	 * the default Object text.
	 */
	@Column(name = "DeptName", nullable = false, length = 45)
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
