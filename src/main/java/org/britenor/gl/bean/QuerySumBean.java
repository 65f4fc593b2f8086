/*
 * Holds one row of an account balance query as a serializable set of plain fields, read and
 * written only through paired getters and setters, with no logic of its own. The figures form five
 * groups: opening balance, closing balance, period debit and credit, and year debit and credit.
 * Each group has an amount, a currency value and a third value, and the opening and closing
 * balances each carry a boolean direction. A string-to-string map, keyMap, travels alongside the
 * figures and is set and read as a whole.
 */
package org.britenor.gl.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * Every double starts at 0.0 and every boolean at false until a setter is called, so an unset
 * figure reads as zero rather than as absent.
 */
public class QuerySumBean implements Serializable{

	/**
	 * This is the fixed serialization stream id, and changing it makes instances serialized
	 * earlier fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -388659578178316262L;

	
	/**
	 * Stays null until setKeyMap is called. The setter stores the caller's own map reference, so
	 * later changes the caller makes to that map show through getKeyMap.
	 */
	private Map<String, String> keyMap;
	//期初金额
	private double begBalanceAmount;
	// 期初余额方向
	private boolean begBalanceDirection;
	// 期末余额方向
	private boolean endBalanceDirection;
	//期初外币
	private double begBalanceCurrency;
	//期初数量
	private double begBalanceMoney;
	//期末金额
	private double endBalanceAmount;
	//期末外币
	private double endBalanceCurrency;
	//期末数量
	private double endBalanceMoney;
	//期间发生额借金额
	private double debiteFSAmount;
	//期间发生额借外币
	private double debiteFSCurrency;
	//期间发生额借数量
	private double debiteFSMoney;
	//期间发生额贷金额
	private double creditFSAmount;
	//期间发生额贷外币
	private double creditFSCurrency;
	//期间发生额贷数量
	private double creditFSMoney;
	
	//本年发生额借金额
	private double debiteYearFSAmount;
	//本年发生额借外币
	private double debiteYearFSCurrency;
	//本年发生额借数量
	private double debiteYearFSMoney;
	//本年发生额贷金额
	private double creditYearFSAmount;
	//本年发生额贷外币
	private double creditYearFSCurrency;
	//本年发生额贷数量
	private double creditYearFSMoney;

	public Map<String, String> getKeyMap() {
		return keyMap;
	}
	public void setKeyMap(Map<String, String> keyMap) {
		this.keyMap = keyMap;
	}

	/**
	 * The opening-balance fields are independent, and no setter recomputes another, so a caller
	 * filling a row must set each figure it needs.
	 */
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
	/**
	 * The closing figures are not derived here from the opening and period values. For example,
	 * opening 100 plus a period debit of 50 does not produce 150; the caller must store the
	 * closing amount itself.
	 */
	public double getEndBalanceAmount() {
		return endBalanceAmount;
	}
	public void setEndBalanceAmount(double endBalanceAmount) {
		this.endBalanceAmount = endBalanceAmount;
	}
	/**
	 * Period debit and credit values are stored separately and never netted inside the bean.
	 */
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
	/**
	 * Year totals sit beside the period totals with the same split, and both are kept untouched.
	 * For example, a period debit amount of 100 and a year debit amount of 350 are stored as
	 * given.
	 */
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
	 * The boolean getter is named get rather than is. JavaBeans introspection accepts either form
	 * for a boolean property, so tools that bind by property name still find begBalanceDirection.
	 */
	public boolean getBegBalanceDirection() {
		return begBalanceDirection;
	}

	/**
	 * The direction is a plain flag and is not tied to the sign of begBalanceAmount, so any amount
	 * can be stored with either flag.
	 */
	public void setBegBalanceDirection(boolean begBalanceDirection) {
		this.begBalanceDirection = begBalanceDirection;
	}

	public boolean getEndBalanceDirection() {
		return endBalanceDirection;
	}

	/**
	 * Like the opening flag, this is stored independently of endBalanceAmount.
	 */
	public void setEndBalanceDirection(boolean endBalanceDirection) {
		this.endBalanceDirection = endBalanceDirection;
	}
}
