/*
 * Maps a fixed-asset stock-in form to fm_tbl_fa_stock: its number and date, its total original
 * amount and deductible tax, the id of the voucher made from it, and its creator and creation
 * time. The annotations on the getters give property access, so Hibernate loads and saves every
 * column through these getters and setters.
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
 * 固定资产到货单
 */
@Entity
@Table(name = "fm_tbl_fa_stock", catalog = "stfoa")
public class FAStock implements Serializable {

	private static final long serialVersionUID = -8286938175732654223L;

	private long id;
	private long accountId;
	/**
	 * The stock-in number is a plain int with no uniqueness in this mapping, so duplicates must be
	 * ruled out before saving.
	 */
	private int stockNo;
	private Date stockDate;
	/**
	 * Both totals are primitive doubles, so a total never set is stored as 0.0; they are kept on
	 * the form itself rather than summed when read.
	 */
	private double originalAmountTotal;
	private double deductibleTaxTotal;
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

	@Column(name = "StockNo", nullable = false)
	public int getStockNo() {
		return stockNo;
	}

	public void setStockNo(int stockNo) {
		this.stockNo = stockNo;
	}

	/**
	 * DATE keeps only the day, in a ten-character yyyy-MM-dd column, while CreateTime keeps both
	 * date and time.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "StockDate", nullable = false, length = 10)
	public Date getStockDate() {
		return stockDate;
	}

	public void setStockDate(Date stockDate) {
		this.stockDate = stockDate;
	}

	@Column(name = "OriginalAmountTotal", nullable = false, precision = 16)
	public double getOriginalAmountTotal() {
		return originalAmountTotal;
	}

	public void setOriginalAmountTotal(double originalAmountTotal) {
		this.originalAmountTotal = originalAmountTotal;
	}

	@Column(name = "DeductibleTaxTotal", nullable = false, precision = 16)
	public double getDeductibleTaxTotal() {
		return deductibleTaxTotal;
	}

	public void setDeductibleTaxTotal(double deductibleTaxTotal) {
		this.deductibleTaxTotal = deductibleTaxTotal;
	}

	/**
	 * Id of the voucher made from this stock-in; 0 while none exists.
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
	 * With NotFound IGNORE, a creator id that matches no Staff row loads as null instead of
	 * failing, and LazyToOne FALSE loads the staff row together with the form.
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
