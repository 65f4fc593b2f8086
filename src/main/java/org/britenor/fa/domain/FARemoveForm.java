/*
 * Maps a fixed-asset removal form to fm_tbl_fa_removeform: its number, date, removal type, income,
 * cost, cause and text, the id of the voucher made from it, and who created it and when. The
 * annotations on the getters give property access, so Hibernate moves each column through these
 * getters and setters. The removal type and the creator are loaded with the form rather than
 * proxied.
 */
package org.britenor.fa.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.britenor.cc.domain.Staff;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

/**
 * 固定资产清理单
 */
@Entity
@Table(name = "fm_tbl_fa_removeform", catalog = "stfoa")
public class FARemoveForm implements Serializable {

	private static final long serialVersionUID = -2530569379206461946L;

	private long id;
	private long accountId;
	/**
	 * The form number is a plain int, and nothing in this mapping makes it unique, so any check
	 * for duplicates has to happen before saving.
	 */
	private int formNo;
	private Date removeDate;
	private FAAlterType removeType;
	/**
	 * Income and cost are boxed Double, so unlike the primitive amounts they are null until set,
	 * while their columns are declared not null; set both, zero included, before saving.
	 */
	private Double removeIncome;
	private Double removeCost;
	private String removeCause;
	private String description;
	private long accDocId;
	private Date createTime;
	private Staff createUser;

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

	@Column(name = "FormNo", nullable = false)
	public int getFormNo() {
		return formNo;
	}

	public void setFormNo(int formNo) {
		this.formNo = formNo;
	}

	/**
	 * DATE keeps only the day and drops any time of day set on the Date; the column is ten
	 * characters wide, the yyyy-MM-dd form.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "RemoveDate", nullable = false, length = 10)
	public Date getRemoveDate() {
		return removeDate;
	}

	public void setRemoveDate(Date removeDate) {
		this.removeDate = removeDate;
	}

	@ManyToOne
	@LazyToOne(LazyToOneOption.FALSE)
	@JoinColumn(name = "RemoveTypeId", nullable = false)
	public FAAlterType getRemoveType() {
		return removeType;
	}

	public void setRemoveType(FAAlterType removeType) {
		this.removeType = removeType;
	}

	@Column(name = "RemoveIncome", nullable = false, precision = 16)
	public Double getRemoveIncome() {
		return removeIncome;
	}

	public void setRemoveIncome(Double removeIncome) {
		this.removeIncome = removeIncome;
	}

	@Column(name = "RemoveCost", nullable = false, precision = 16)
	public Double getRemoveCost() {
		return removeCost;
	}

	public void setRemoveCost(Double removeCost) {
		this.removeCost = removeCost;
	}

	/**
	 * The cause and description columns hold 100 and 200 characters; keep input within those
	 * lengths.
	 */
	@Column(name = "RemoveCause", nullable = false, length = 100)
	public String getRemoveCause() {
		return removeCause;
	}

	public void setRemoveCause(String removeCause) {
		this.removeCause = removeCause;
	}

	@Column(name = "Description", nullable = false, length = 200)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Id of the voucher made from this removal; 0 while none exists.
	 */
	@Column(name = "AccDocId", nullable = false)
	public long getAccDocId() {
		return accDocId;
	}

	public void setAccDocId(long accDocId) {
		this.accDocId = accDocId;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime", nullable = false, length = 19)
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * NotFound IGNORE turns a CreateUserId with no matching Staff row into a null creator instead
	 * of a load error, so callers must allow getCreateUser() to return null.
	 */
	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@LazyToOne(LazyToOneOption.FALSE)
	@JoinColumn(name = "CreateUserId", nullable = false)
	public Staff getCreateUser() {
		return createUser;
	}

	public void setCreateUser(Staff createUser) {
		this.createUser = createUser;
	}
}
