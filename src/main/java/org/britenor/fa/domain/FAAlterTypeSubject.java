/*
 * Maps, for each account set, an asset alter type to the subject that stands opposite it, in table
 * fm_tbl_fa_altertypesubject. All three references are plain long ids, so no lookups are loaded.
 * The mapping declares no unique key on accountId and alterTypeId, so nothing in this class
 * prevents more than one row for the same pair.
 */
package org.britenor.fa.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 增减方式的对方科目（按账套）
 */
@Entity
@Table(name = "fm_tbl_fa_altertypesubject", catalog = "stfoa")
public class FAAlterTypeSubject implements Serializable {

	private static final long serialVersionUID = -4165806719427333657L;

	private long id;
	private long accountId;
	private long alterTypeId;
	private long subjectId;

	/**
	 * The id has no generator; the business code assigns it (UUIDUtil or a random UUID's
	 * most significant bits) before the first save.
	 */
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "AccountId", nullable = false)
	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	/**
	 * The alter type's id as a raw value, matched against FAAlterType.id by the code that queries
	 * it.
	 */
	@Column(name = "AlterTypeId", nullable = false)
	public long getAlterTypeId() {
		return alterTypeId;
	}

	public void setAlterTypeId(long alterTypeId) {
		this.alterTypeId = alterTypeId;
	}

	/**
	 * The subject id as a raw value, with no association loaded.
	 */
	@Column(name = "SubjectId", nullable = false)
	public long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}
}
