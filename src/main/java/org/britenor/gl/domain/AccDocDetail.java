package org.britenor.gl.domain;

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

import org.britenor.fm.domain.Subject;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

/**
 * One entry line of an accounting document: subject, direction and amounts, plus the auxiliary
 * dimensions (department, staff, customer, provider, project item) and the bank settlement data.
 * Native SQL reads this table by its column names (DocId, SubjectId, Direction, Money,
 * MoneyCurrency, Amount, DeptId, StaffId, CustId, ProvId, ProjectItemId, LineNum, Summary).
 */
@Entity
@Table(name="fm_tbl_gl_accdocdetail",catalog="stfoa")
public class AccDocDetail implements Serializable {

	private static final long serialVersionUID = -4344519497010679933L;
	private long id;
	private AccDoc accDoc;
	private int lineNum;
	private String summary;
	private Subject subject;
	private boolean direction;
	private double money;
	private double moneyCurrency;
	private double exchangeRate;
	private double amount;
	private long deptId;
	private int staffId;
	private long custId;
	private long provId;
	private long projectItemId;
	private int settleTypeId;
	private String bizNo;
	private Date bizDate;
	private long accountId;

	/**
	 * The id has no generator, so callers must assign a unique value before saving.
	 */
	@Id
	@Column(name="ID",unique=true,nullable=false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * The owning document, joined through DocId and loaded eagerly, so a detached line still
	 * carries its document's period, type, number and makers.
	 */
	@ManyToOne
    @LazyToOne(value=LazyToOneOption.FALSE)
    @JoinColumn(name="DocId",nullable=false)
	public AccDoc getAccDoc() {
		return accDoc;
	}
	/**
	 * The document's id is written to DocId, so the document must have its id assigned before this
	 * line is saved.
	 */
	public void setAccDoc(AccDoc accDoc) {
		this.accDoc = accDoc;
	}
	/**
	 * Position of the line inside its document; queries order the lines by it.
	 */
	@Column(name="LineNum",nullable=false)
	public int getLineNum() {
		return lineNum;
	}
	public void setLineNum(int lineNum) {
		this.lineNum = lineNum;
	}
	@Column(name="Summary",nullable=false,length=200)
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	/**
	 * The subject is loaded eagerly like the document, and SubjectId is required, so every line
	 * needs a subject before saving.
	 */
	@ManyToOne
    @LazyToOne(value=LazyToOneOption.FALSE)
    @JoinColumn(name="SubjectId",nullable=false)
	public Subject getSubject() {
		return subject;
	}
	public void setSubject(Subject subject) {
		this.subject = subject;
	}
	/**
	 * true is debit, false is credit.
	 */
	@Column(name="Direction",nullable=false)
	public boolean getDirection() {
		return direction;
	}
	public void setDirection(boolean direction) {
		this.direction = direction;
	}
	/**
	 * The money columns are DECIMAL, so native SQL sums over them come back as BigDecimal.
	 */
	@Column(name="Money",nullable=false,precision=16,scale=2,columnDefinition="decimal(16,2)")
	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	/**
	 * This column is DECIMAL(16,2) like Money, so at most fourteen integer digits and two decimals
	 * survive a save, even though the field is a double.
	 */
	@Column(name="MoneyCurrency",nullable=false,precision=16,scale=2,columnDefinition="decimal(16,2)")
	public double getMoneyCurrency() {
		return moneyCurrency;
	}
	public void setMoneyCurrency(double moneyCurrency) {
		this.moneyCurrency = moneyCurrency;
	}
	/**
	 * The rate keeps six decimals, such as 6.123456, while the money columns keep two.
	 */
	@Column(name="ExchangeRate",nullable=false,precision=16,scale=6)
	public double getExchangeRate() {
		return exchangeRate;
	}
	public void setExchangeRate(double exchangeRate) {
		this.exchangeRate = exchangeRate;
	}
	/**
	 * Unlike Money and MoneyCurrency, Amount has no DECIMAL definition, so native sums over it
	 * must not be cast to BigDecimal.
	 */
	@Column(name="Amount",nullable=false)
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	/**
	 * An unused dimension is stored as 0. The dimension columns are BIGINT, so native SQL that
	 * groups by them reads BigInteger values.
	 */
	@Column(name="DeptId",nullable=false)
	public long getDeptId() {
		return deptId;
	}
	public void setDeptId(long deptId) {
		this.deptId = deptId;
	}
	/**
	 * An int like the staff id, but kept in a BIGINT column as the other dimensions, because the
	 * native grouping SQL reads it as BigInteger.
	 */
	@Column(name="StaffId",nullable=false,columnDefinition="bigint")
	public int getStaffId() {
		return staffId;
	}
	public void setStaffId(int staffId) {
		this.staffId = staffId;
	}
	/**
	 * Customer and provider ids follow the same 0-when-unused rule as DeptId.
	 */
	@Column(name="CustId",nullable=false)
	public long getCustId() {
		return custId;
	}
	public void setCustId(long custId) {
		this.custId = custId;
	}
	@Column(name="ProvId",nullable=false)
	public long getProvId() {
		return provId;
	}
	public void setProvId(long provId) {
		this.provId = provId;
	}
	@Column(name="ProjectItemId",nullable=false)
	public long getProjectItemId() {
		return projectItemId;
	}
	public void setProjectItemId(long projectItemId) {
		this.projectItemId = projectItemId;
	}
	/**
	 * Settlement type, bill number and bill date are used by bank-book subjects; 0 and null mean
	 * none.
	 */
	@Column(name="SettleTypeId",nullable=false)
	public int getSettleTypeId() {
		return settleTypeId;
	}
	public void setSettleTypeId(int settleTypeId) {
		this.settleTypeId = settleTypeId;
	}
	@Column(name="BizNo",length=50)
	public String getBizNo() {
		return bizNo;
	}
	public void setBizNo(String bizNo) {
		this.bizNo = bizNo;
	}
	/**
	 * Only the date part is stored, and any time of day set here is dropped.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name="BizDate",length=10)
	public Date getBizDate() {
		return bizDate;
	}
	public void setBizDate(Date bizDate) {
		this.bizDate = bizDate;
	}
	@Column(name="AccountId",nullable=false)
	public long getAccountId() {
		return accountId;
	}
	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

}
