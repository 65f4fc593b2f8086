/*
 * Maps one depreciation allocation row to fm_tbl_fa_depreallocate: an amount tied to a department,
 * a subject and a project item id. The mapping annotations sit on the getters, so Hibernate reads
 * and writes each column through these getters and setters. The department and subject are loaded
 * together with the row.
 */
package org.britenor.fa.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.Subject;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

/**
 * 折旧分配：本期折旧按部门、折旧科目和项目汇总。
 */
@Entity
@Table(name = "fm_tbl_fa_depreallocate", catalog = "stfoa")
public class FADepreAllocate implements Serializable {

	private static final long serialVersionUID = 641645231469343339L;

	private long id;
	private Department dept;
	private Subject subject;
	private long projectItemId;
	private double depreAmount;

	/**
	 * No generator. FADepreBusiness.allocateDepre() builds these rows in memory and leaves
	 * the id 0; a row to be stored needs its id assigned in code first.
	 */
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * LazyToOne FALSE keeps Hibernate from proxying this link, so the department is fetched with
	 * the row and can be read after the session closes; DeptId may not be null.
	 */
	@ManyToOne
	@LazyToOne(LazyToOneOption.FALSE)
	@JoinColumn(name = "DeptId", nullable = false)
	public Department getDept() {
		return dept;
	}

	public void setDept(Department dept) {
		this.dept = dept;
	}

	@ManyToOne
	@LazyToOne(LazyToOneOption.FALSE)
	@JoinColumn(name = "SubjectId", nullable = false)
	public Subject getSubject() {
		return subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	/**
	 * The project item is a bare id rather than an association, so no project item entity is
	 * loaded with the row.
	 */
	@Column(name = "ProjectItemId", nullable = false)
	public long getProjectItemId() {
		return projectItemId;
	}

	public void setProjectItemId(long projectItemId) {
		this.projectItemId = projectItemId;
	}

	@Column(name = "DepreAmount", nullable = false, precision = 16)
	public double getDepreAmount() {
		return depreAmount;
	}

	public void setDepreAmount(double depreAmount) {
		this.depreAmount = depreAmount;
	}
}
