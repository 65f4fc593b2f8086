package org.britenor.fm.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * Data authorisation of one staff member within one account. The auth strings are comma
 * terminated id lists, for example "12,15,".
 */
@Entity
@Table(name = "fm_tbl_accountauthorize", catalog = "stfoa")
public class AccountAuthorize implements Serializable {

	private static final long serialVersionUID = 443557753752996839L;
	private long id;
	/**
	 * Plain ids, not associations, so Hibernate checks neither that the account nor that the staff
	 * member exists.
	 */
	private long accountId;
	private int staffId;
	private String subjectAuthString;
	private String checkAuthString;
	private String detailQueryAuthString;

	/**
	 * The id has no generator; the business code assigns it from UUIDUtil before the first save,
	 * and 0 marks an instance that was never saved.
	 */
	@Id
	@Column(name = "ID", unique = true, nullable = false)
	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "AccountId", nullable = false)
	public long getAccountId() {
		return this.accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	@Column(name = "StaffId", nullable = false)
	public int getStaffId() {
		return this.staffId;
	}

	public void setStaffId(int staffId) {
		this.staffId = staffId;
	}

	/**
	 * Ids of the subjects the staff member may use when making documents; may be null.
	 */
	@Lob
	@Column(name = "SubjectAuthString")
	public String getSubjectAuthString() {
		return this.subjectAuthString;
	}

	public void setSubjectAuthString(String subjectAuthString) {
		this.subjectAuthString = subjectAuthString;
	}

	/**
	 * Ids of the staff whose documents this staff member may check; may be null.
	 */
	@Lob
	@Column(name = "CheckAuthString")
	public String getCheckAuthString() {
		return this.checkAuthString;
	}

	public void setCheckAuthString(String checkAuthString) {
		this.checkAuthString = checkAuthString;
	}

	@Lob
	@Column(name = "DetailQueryAuthString")
	public String getDetailQueryAuthString() {
		return this.detailQueryAuthString;
	}

	public void setDetailQueryAuthString(String detailQueryAuthString) {
		this.detailQueryAuthString = detailQueryAuthString;
	}
}
