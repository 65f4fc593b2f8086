/*
 * Maps one row of table fm_tbl_gl_begdata in catalog stfoa to a Hibernate bean whose mapping
 * annotations sit on the getters. Each row links to exactly one Subject, loaded eagerly with the
 * row. Its debit and credit figures come in three families: plain, Currency and Amount. Each
 * family has a BegPeriod pair and a current pair. ActualProfit, a creation time, and the DeptId,
 * StaffId, CustId, ProvId, ProjectItemId and AccountId values complete the row, and those ids are
 * plain numbers with no association mapping.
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

import org.britenor.fm.domain.Subject;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

@Entity
@Table(name="fm_tbl_gl_begdata",catalog="stfoa")
public class BegData implements Serializable {

	/**
	 * Keeps serialized BegData instances readable across class changes; a new value breaks older
	 * serialized forms.
	 */
	private static final long serialVersionUID = -9151896033373080771L;
	private long id;
	private Subject subject;
	private double debiteBegPeriod;
	private double creditBegPeriod;
	private double debite;
	private double credit;
	private double debiteCurrencyBegPeriod;
	private double creditCurrencyBegPeriod;
	private double debiteCurrency;
	private double creditCurrency;
	private double debiteAmountBegPeriod;
	private double creditAmountBegPeriod;
	private double debiteAmount;
	private double creditAmount;
	private long deptId;
	private int staffId;
	private long custId;
	private long provId;
	private long projectItemId;
	private Date createTime;
	private double actualProfit;
	private long accountId;
	
	/**
	 * No generated-value strategy is declared, so the id must be assigned before saving.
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
	 * Unlike the Staff links in AccDoc, there is no NotFound IGNORE here, so a SubjectId matching
	 * no Subject row makes loading fail instead of yielding a null subject.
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
	 * The plain and Currency families use precision 16 as column metadata only; the Java fields
	 * keep full double values.
	 */
	@Column(name="DebiteBegPeriod",nullable=false,precision=16)
	public double getDebiteBegPeriod() {
		return debiteBegPeriod;
	}
	public void setDebiteBegPeriod(double debiteBegPeriod) {
		this.debiteBegPeriod = debiteBegPeriod;
	}
	@Column(name="CreditBegPeriod",nullable=false,precision=16)
	public double getCreditBegPeriod() {
		return creditBegPeriod;
	}
	public void setCreditBegPeriod(double creditBegPeriod) {
		this.creditBegPeriod = creditBegPeriod;
	}
	@Column(name="Debite",nullable=false,precision=16)
	public double getDebite() {
		return debite;
	}
	public void setDebite(double debite) {
		this.debite = debite;
	}
	@Column(name="Credit",nullable=false,precision=16)
	public double getCredit() {
		return credit;
	}
	public void setCredit(double credit) {
		this.credit = credit;
	}
	@Column(name="DebiteCurrencyBegPeriod",nullable=false,precision=16)
	public double getDebiteCurrencyBegPeriod() {
		return debiteCurrencyBegPeriod;
	}
	public void setDebiteCurrencyBegPeriod(double debiteCurrencyBegPeriod) {
		this.debiteCurrencyBegPeriod = debiteCurrencyBegPeriod;
	}
	@Column(name="CreditCurrencyBegPeriod",nullable=false,precision=16)
	public double getCreditCurrencyBegPeriod() {
		return creditCurrencyBegPeriod;
	}
	public void setCreditCurrencyBegPeriod(double creditCurrencyBegPeriod) {
		this.creditCurrencyBegPeriod = creditCurrencyBegPeriod;
	}
	@Column(name="DebiteCurrency",nullable=false,precision=16)
	public double getDebiteCurrency() {
		return debiteCurrency;
	}
	public void setDebiteCurrency(double debiteCurrency) {
		this.debiteCurrency = debiteCurrency;
	}
	@Column(name="CreditCurrency",nullable=false,precision=16)
	public double getCreditCurrency() {
		return creditCurrency;
	}
	public void setCreditCurrency(double creditCurrency) {
		this.creditCurrency = creditCurrency;
	}
	/**
	 * The Amount family declares precision 22 with scale 0, so the column type has no digits after
	 * the point, while the Java field is a double that can hold a value such as 2.5.
	 */
	@Column(name="DebiteAmountBegPeriod",nullable=false,precision=22,scale=0)
	public double getDebiteAmountBegPeriod() {
		return debiteAmountBegPeriod;
	}
	public void setDebiteAmountBegPeriod(double debiteAmountBegPeriod) {
		this.debiteAmountBegPeriod = debiteAmountBegPeriod;
	}
	@Column(name="CreditAmountBegPeriod",nullable=false,precision=22,scale=0)
	public double getCreditAmountBegPeriod() {
		return creditAmountBegPeriod;
	}
	public void setCreditAmountBegPeriod(double creditAmountBegPeriod) {
		this.creditAmountBegPeriod = creditAmountBegPeriod;
	}
	@Column(name="DebiteAmount",nullable=false,precision=22,scale=0)
	public double getDebiteAmount() {
		return debiteAmount;
	}
	public void setDebiteAmount(double debiteAmount) {
		this.debiteAmount = debiteAmount;
	}
	@Column(name="CreditAmount",nullable=false,precision=22,scale=0)
	public double getCreditAmount() {
		return creditAmount;
	}
	public void setCreditAmount(double creditAmount) {
		this.creditAmount = creditAmount;
	}
	/**
	 * These id columns omit nullable=false, yet the fields are primitives. An unset field is saved
	 * as 0, and Hibernate cannot assign a NULL read from the column to a primitive, so stored rows
	 * need a value in each of them.
	 */
	@Column(name="DeptId")
	public long getDeptId() {
		return deptId;
	}
	public void setDeptId(long deptId) {
		this.deptId = deptId;
	}
	/**
	 * StaffId is an int, while the other id fields in this class are long.
	 */
	@Column(name="StaffId")
	public int getStaffId() {
		return staffId;
	}
	public void setStaffId(int staffId) {
		this.staffId = staffId;
	}
	@Column(name="CustId")
	public long getCustId() {
		return custId;
	}
	public void setCustId(long custId) {
		this.custId = custId;
	}
	@Column(name="ProvId")
	public long getProvId() {
		return provId;
	}
	public void setProvId(long provId) {
		this.provId = provId;
	}
	@Column(name="ProjectItemId")
	public long getProjectItemId() {
		return projectItemId;
	}
	public void setProjectItemId(long projectItemId) {
		this.projectItemId = projectItemId;
	}
	@Column(name="CreateTime",nullable=false,length=19)
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	/**
	 * ActualProfit is a NOT NULL double with the same precision-16 metadata as the plain and
	 * Currency figures.
	 */
	@Column(name="ActualProfit",nullable=false,precision=16)
	public double getActualProfit() {
		return actualProfit;
	}
	public void setActualProfit(double actualProfit) {
		this.actualProfit = actualProfit;
	}
	/**
	 * The same primitive-versus-NULL rule as the ids above applies here; the value is a raw
	 * number, so Hibernate does not check the row it refers to.
	 */
	@Column(name="AccountId")
	public long getAccountId() {
		return accountId;
	}
	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	
	

}
