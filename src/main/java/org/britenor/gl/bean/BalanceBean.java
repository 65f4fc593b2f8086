/*
 * Serializable value holder for one subject's balance figures; it has no persistence mapping and
 * no logic beyond accessors. Opening and closing balances each carry a direction flag plus three
 * numbers: amount, currency and money. These are followed by the period's debit and credit
 * occurrences in the same three measures, the year's cumulative debit and credit occurrences, and
 * two counts of detail entries. Every numeric field is a primitive, so a field never set reads as
 * 0 or false, not null.
 */
package org.britenor.gl.bean;

import java.io.Serializable;

import org.britenor.fm.domain.Subject;

/**
 * Serializing this bean also serializes the referenced Subject, so Subject must itself be
 * Serializable or writeObject throws NotSerializableException.
 */
public class BalanceBean implements Serializable {
	
	private static final long serialVersionUID = -4651717449338618063L;
	
	private Subject subject;
	/**
	 * An int here, while BegDataBean keeps the same idea as a short. Moving a value between the
	 * two beans needs a narrowing cast that would truncate anything outside the short range.
	 */
	private int dataType;
	/**
	 * Both direction flags are exposed through get-prefixed accessors rather than is-prefixed
	 * ones. Code or templates must use getBegBalanceDirection and getEndBalanceDirection.
	 */
	private boolean begBalanceDirection;
	private boolean endBalanceDirection;
	/**
	 * Amount, currency and money form a triple that repeats for every balance and occurrence group
	 * below. A group left unset reads as three zeros.
	 */
	private double begBalanceAmount;
	private double begBalanceCurrency;
	private double begBalanceMoney;
	private double endBalanceAmount;
	private double endBalanceCurrency;
	private double endBalanceMoney;
	/**
	 * Each debit and credit group comes in period form and Year form. Nothing here links them: a
	 * caller filling the Year figures must add up the periods itself.
	 */
	private double debiteFSAmount;
	private double debiteFSCurrency;
	private double debiteFSMoney;  
	private double creditFSAmount;	
	private double creditFSCurrency;	
	private double creditFSMoney;
	private double debiteYearFSAmount;
	private double debiteYearFSCurrency;
	private double debiteYearFSMoney;
	private double creditYearFSAmount;
	private double creditYearFSCurrency;
	private double creditYearFSMoney;
	
	private long debiteFSDetailNum;//借方发生额笔数
	private long creditFSDetailNum;//贷方发生额笔数
	
	public Subject getSubject() {
		return subject;
	}
	public void setSubject(Subject subject) {
		this.subject = subject;
	}
	/**
	 * Returns the stored flag as is. Its default is false, so a bean built without calling the
	 * setter reports false.
	 */
	public boolean getBegBalanceDirection() {
		return begBalanceDirection;
	}
	public void setBegBalanceDirection(boolean begBalanceDirection) {
		this.begBalanceDirection = begBalanceDirection;
	}
	public boolean getEndBalanceDirection() {
		return endBalanceDirection;
	}
	public void setEndBalanceDirection(boolean endBalanceDirection) {
		this.endBalanceDirection = endBalanceDirection;
	}
	public double getBegBalanceAmount() {
		return begBalanceAmount;
	}
	public void setBegBalanceAmount(double begBalanceAmount) {
		this.begBalanceAmount = begBalanceAmount;
	}
	public double getBegBalanceCurrency() {
		return begBalanceCurrency;
	}
	public void setBegBalanceCurrency(double begBalanceCurrency) {
		this.begBalanceCurrency = begBalanceCurrency;
	}
	public double getBegBalanceMoney() {
		return begBalanceMoney;
	}
	public void setBegBalanceMoney(double begBalanceMoney) {
		this.begBalanceMoney = begBalanceMoney;
	}
	public double getEndBalanceAmount() {
		return endBalanceAmount;
	}
	public void setEndBalanceAmount(double endBalanceAmount) {
		this.endBalanceAmount = endBalanceAmount;
	}
	public double getEndBalanceCurrency() {
		return endBalanceCurrency;
	}
	public void setEndBalanceCurrency(double endBalanceCurrency) {
		this.endBalanceCurrency = endBalanceCurrency;
	}
	public double getEndBalanceMoney() {
		return endBalanceMoney;
	}
	public void setEndBalanceMoney(double endBalanceMoney) {
		this.endBalanceMoney = endBalanceMoney;
	}
	public double getDebiteFSAmount() {
		return debiteFSAmount;
	}
	public void setDebiteFSAmount(double debiteFSAmount) {
		this.debiteFSAmount = debiteFSAmount;
	}
	public double getDebiteFSCurrency() {
		return debiteFSCurrency;
	}
	public void setDebiteFSCurrency(double debiteFSCurrency) {
		this.debiteFSCurrency = debiteFSCurrency;
	}
	public double getDebiteFSMoney() {
		return debiteFSMoney;
	}
	public void setDebiteFSMoney(double debiteFSMoney) {
		this.debiteFSMoney = debiteFSMoney;
	}
	public double getCreditFSAmount() {
		return creditFSAmount;
	}
	public void setCreditFSAmount(double creditFSAmount) {
		this.creditFSAmount = creditFSAmount;
	}
	public double getCreditFSCurrency() {
		return creditFSCurrency;
	}
	public void setCreditFSCurrency(double creditFSCurrency) {
		this.creditFSCurrency = creditFSCurrency;
	}
	public double getCreditFSMoney() {
		return creditFSMoney;
	}
	public void setCreditFSMoney(double creditFSMoney) {
		this.creditFSMoney = creditFSMoney;
	}
	public double getDebiteYearFSAmount() {
		return debiteYearFSAmount;
	}
	public void setDebiteYearFSAmount(double debiteYearFSAmount) {
		this.debiteYearFSAmount = debiteYearFSAmount;
	}
	public double getDebiteYearFSCurrency() {
		return debiteYearFSCurrency;
	}
	public void setDebiteYearFSCurrency(double debiteYearFSCurrency) {
		this.debiteYearFSCurrency = debiteYearFSCurrency;
	}
	public double getDebiteYearFSMoney() {
		return debiteYearFSMoney;
	}
	public void setDebiteYearFSMoney(double debiteYearFSMoney) {
		this.debiteYearFSMoney = debiteYearFSMoney;
	}
	public double getCreditYearFSAmount() {
		return creditYearFSAmount;
	}
	public void setCreditYearFSAmount(double creditYearFSAmount) {
		this.creditYearFSAmount = creditYearFSAmount;
	}
	public double getCreditYearFSCurrency() {
		return creditYearFSCurrency;
	}
	public void setCreditYearFSCurrency(double creditYearFSCurrency) {
		this.creditYearFSCurrency = creditYearFSCurrency;
	}
	public double getCreditYearFSMoney() {
		return creditYearFSMoney;
	}
	public void setCreditYearFSMoney(double creditYearFSMoney) {
		this.creditYearFSMoney = creditYearFSMoney;
	}
	/**
	 * The type code is stored as given. Nothing in this class checks its range.
	 */
	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	/**
	 * A long count with no link to the money fields: a non-zero debit total with a count of 0 is
	 * possible if only one of them was set.
	 */
	public long getDebiteFSDetailNum() {
		return debiteFSDetailNum;
	}
	public void setDebiteFSDetailNum(long debiteFSDetailNum) {
		this.debiteFSDetailNum = debiteFSDetailNum;
	}
	public long getCreditFSDetailNum() {
		return creditFSDetailNum;
	}
	public void setCreditFSDetailNum(long creditFSDetailNum) {
		this.creditFSDetailNum = creditFSDetailNum;
	}
	
}
