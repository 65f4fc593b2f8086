/*
 * Maps one row of table fm_tbl_gl_accdoc in catalog stfoa to a bean that Hibernate reads and
 * writes through its getters, since every mapping annotation sits on a getter. The row points by
 * foreign key to its period, its document type and up to four Staff records. All six of these
 * associations are loaded together with the document rather than left as lazy proxies. Totals,
 * attachment count, status, source and summary are plain columns. The account and related record
 * are held only as raw ids.
 */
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

import org.britenor.cc.domain.Staff;
import org.britenor.fm.domain.Period;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

@Entity
@Table(name="fm_tbl_gl_accdoc",catalog="stfoa")
public class AccDoc implements Serializable {

	/**
	 * Keeps serialized AccDoc instances readable across class changes; changing this value makes
	 * older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 4706399097567422682L;
	private long id;
	private Period period;
	private int docNo;
	private AccDocType docType;
	private Date makeDate;
	private int attachNum;
	private short docStatus;
	private Date createTime;
	private Date modifyTime;
	/**
	 * Of the four Staff links, only the maker's join column is declared NOT NULL; the cashier,
	 * checker and keeper columns may be NULL.
	 */
	private Staff maker;
	private Staff cashier;
	private Staff checker;
	private Staff keeper;
	/**
	 * These three times are nullable columns, unlike createTime and modifyTime.
	 */
	private Date cashierTime;
	private Date checkTime;
	private Date keepTime;
	private int docFrom;
	private double debiteTotal;
	private double creditTotal;
	private String summary;
	private long accountId;
	private long relaId;
	
	/**
	 * No generated-value strategy is declared, so the caller must set the id before the entity is
	 * saved; Hibernate will not assign one.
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
	 * LazyToOneOption.FALSE loads the Period along with the document instead of a proxy, so it is
	 * populated even outside the session that loaded the document.
	 */
	@ManyToOne
    @LazyToOne(value=LazyToOneOption.FALSE)
    @JoinColumn(name="PeriodId",nullable=false)
	public Period getPeriod() {
		return period;
	}
	public void setPeriod(Period period) {
		this.period = period;
	}
	@Column(name="DocNO",nullable=false)
	public int getDocNo() {
		return docNo;
	}
	public void setDocNo(int docNo) {
		this.docNo = docNo;
	}
	@ManyToOne
    @LazyToOne(value=LazyToOneOption.FALSE)
    @JoinColumn(name="DocTypeId",nullable=false)
	public AccDocType getDocType() {
		return docType;
	}
	public void setDocType(AccDocType docType) {
		this.docType = docType;
	}
	/**
	 * TemporalType.DATE keeps only the calendar day, so any time of day set here is dropped on
	 * save; length 10 fits text of the form yyyy-MM-dd.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name="MakeDate",nullable=false,length=10)
	public Date getMakeDate() {
		return makeDate;
	}
	public void setMakeDate(Date makeDate) {
		this.makeDate = makeDate;
	}
	@Column(name="AttachNum",nullable=false)
	public int getAttachNum() {
		return attachNum;
	}
	public void setAttachNum(int attachNum) {
		this.attachNum = attachNum;
	}
	@Column(name="DocStatus",nullable=false)
	public short getDocStatus() {
		return docStatus;
	}
	public void setDocStatus(short docStatus) {
		this.docStatus = docStatus;
	}
	@Column(name="CreateTime",nullable=false,length=19)
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	@Column(name="ModifyTime",nullable=false,length=19)
	public Date getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}
	/**
	 * NotFound IGNORE turns a MakerId that matches no Staff row into a null maker instead of a
	 * load error, so callers must handle null here despite the NOT NULL column.
	 */
	@ManyToOne
    @NotFound(action=NotFoundAction.IGNORE)
    @LazyToOne(value=LazyToOneOption.FALSE)
    @JoinColumn(name="MakerId",nullable=false)
	public Staff getMaker() {
		return maker;
	}
	public void setMaker(Staff maker) {
		this.maker = maker;
	}
	@ManyToOne
    @NotFound(action=NotFoundAction.IGNORE)
    @LazyToOne(value=LazyToOneOption.FALSE)
    @JoinColumn(name="CashierId",nullable=true)
	public Staff getCashier() {
		return cashier;
	}
	public void setCashier(Staff cashier) {
		this.cashier = cashier;
	}
	@ManyToOne
    @NotFound(action=NotFoundAction.IGNORE)
    @LazyToOne(value=LazyToOneOption.FALSE)
    @JoinColumn(name="CheckerId",nullable=true)
	public Staff getChecker() {
		return checker;
	}
	public void setChecker(Staff checker) {
		this.checker = checker;
	}
	@ManyToOne
    @NotFound(action=NotFoundAction.IGNORE)
    @LazyToOne(value=LazyToOneOption.FALSE)
    @JoinColumn(name="KeeperId",nullable=true)
	public Staff getKeeper() {
		return keeper;
	}
	public void setKeeper(Staff keeper) {
		this.keeper = keeper;
	}
	/**
	 * Property cashierTime maps to column CashTime, not CashierTime, so SQL written against the
	 * table must use that name.
	 */
	@Column(name="CashTime",length=19)
	public Date getCashierTime() {
		return cashierTime;
	}
	public void setCashierTime(Date cashierTime) {
		this.cashierTime = cashierTime;
	}
	@Column(name="CheckTime",length=19)
	public Date getCheckTime() {
		return checkTime;
	}
	public void setCheckTime(Date checkTime) {
		this.checkTime = checkTime;
	}
	@Column(name="KeepTime",length=19)
	public Date getKeepTime() {
		return keepTime;
	}
	public void setKeepTime(Date keepTime) {
		this.keepTime = keepTime;
	}
	@Column(name="DocFrom",nullable=false)
	public int getDocFrom() {
		return docFrom;
	}
	public void setDocFrom(int docFrom) {
		this.docFrom = docFrom;
	}
	/**
	 * Totals are Java doubles; precision 16 is column metadata only and does not round or limit
	 * the value held in memory.
	 */
	@Column(name="DebiteTotal",nullable=false,precision =16)
	public double getDebiteTotal() {
		return debiteTotal;
	}
	public void setDebiteTotal(double debiteTotal) {
		this.debiteTotal = debiteTotal;
	}
	@Column(name="CreditTotal",nullable=false,precision =16)
	public double getCreditTotal() {
		return creditTotal;
	}
	public void setCreditTotal(double creditTotal) {
		this.creditTotal = creditTotal;
	}
	@Column(name="Summary",nullable=false,length=200)
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	/**
	 * accountId and relaId have no association mapping, so Hibernate neither checks nor loads the
	 * rows they refer to.
	 */
	@Column(name="AccountId",nullable=false)
	public long getAccountId() {
		return accountId;
	}
	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}
	@Column(name="RelaId",nullable=false)
	public long getRelaId() {
		return relaId;
	}
	public void setRelaId(long relaId) {
		this.relaId = relaId;
	}

	
	
}
