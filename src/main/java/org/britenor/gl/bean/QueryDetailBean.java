/*
 * Serializable intermediate row for a detail-ledger query. It has the same voucher, debit, credit
 * and balance fields as BookDetailBean. In place of a Subject, it carries a string-to-string key
 * map and a voucher type string. The class only stores values, so turning it into a BookDetailBean
 * means copying each field across.
 */
package org.britenor.gl.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * 描述：明细账查询中间Bean 
 */
public class QueryDetailBean implements Serializable {

	private static final long serialVersionUID = -3243756163751091210L;
	
	/**
	 * The setter keeps the caller's map instance, so later changes to that map show through
	 * getKeyMap. It is null until set. Serializing the bean also serializes the map, so the map
	 * implementation must be Serializable.
	 */
	private Map<String, String> keyMap;
	private int dataType;
	private long docId;
	private Date makeDate;
	/**
	 * Voucher type as free text. BookDetailBean has no matching field, so this value is lost when
	 * copying into that bean.
	 */
	private String docType;
	private int docNO;
	private int lineNum;
	private String docSummary;
	/**
	 * Debit and credit each come as an amount, currency and money triple. A query that fills only
	 * the money column leaves the other two at 0.0.
	 */
	private double debiteAmount;
	private double debiteCurrency;
	private double debiteMoney;
	private double creditAmount;
	private double creditCurrency;
	private double creditMoney;
	/**
	 * One flag covers the balance amount, currency and money alike. It defaults to false when
	 * never set.
	 */
	private boolean balanceDirection;
	private double balanceAmount;
	private double balanceCurrency;
	private double balanceMoney;
	
	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	public Date getMakeDate() {
		return makeDate;
	}
	public void setMakeDate(Date makeDate) {
		this.makeDate = makeDate;
	}
	public String getDocType() {
		return docType;
	}
	public void setDocType(String docType) {
		this.docType = docType;
	}
	public int getDocNO() {
		return docNO;
	}
	public void setDocNO(int docNO) {
		this.docNO = docNO;
	}
	public int getLineNum() {
		return lineNum;
	}
	public void setLineNum(int lineNum) {
		this.lineNum = lineNum;
	}
	public String getDocSummary() {
		return docSummary;
	}
	public void setDocSummary(String docSummary) {
		this.docSummary = docSummary;
	}
	public double getDebiteAmount() {
		return debiteAmount;
	}
	public void setDebiteAmount(double debiteAmount) {
		this.debiteAmount = debiteAmount;
	}
	public double getDebiteCurrency() {
		return debiteCurrency;
	}
	public void setDebiteCurrency(double debiteCurrency) {
		this.debiteCurrency = debiteCurrency;
	}
	public double getDebiteMoney() {
		return debiteMoney;
	}
	public void setDebiteMoney(double debiteMoney) {
		this.debiteMoney = debiteMoney;
	}
	public double getCreditAmount() {
		return creditAmount;
	}
	public void setCreditAmount(double creditAmount) {
		this.creditAmount = creditAmount;
	}
	public double getCreditCurrency() {
		return creditCurrency;
	}
	public void setCreditCurrency(double creditCurrency) {
		this.creditCurrency = creditCurrency;
	}
	public double getCreditMoney() {
		return creditMoney;
	}
	public void setCreditMoney(double creditMoney) {
		this.creditMoney = creditMoney;
	}
	public boolean getBalanceDirection() {
		return balanceDirection;
	}
	public void setBalanceDirection(boolean balanceDirection) {
		this.balanceDirection = balanceDirection;
	}
	/**
	 * The balance accessors are ordered money, amount, currency, unlike the field order above.
	 * Match by name, not position, when copying fields.
	 */
	public double getBalanceMoney() {
		return balanceMoney;
	}
	public void setBalanceMoney(double balanceMoney) {
		this.balanceMoney = balanceMoney;
	}
	public double getBalanceAmount() {
		return balanceAmount;
	}
	public void setBalanceAmount(double balanceAmount) {
		this.balanceAmount = balanceAmount;
	}
	public double getBalanceCurrency() {
		return balanceCurrency;
	}
	public void setBalanceCurrency(double balanceCurrency) {
		this.balanceCurrency = balanceCurrency;
	}
	public Map<String, String> getKeyMap() {
		return keyMap;
	}
	public void setKeyMap(Map<String, String> keyMap) {
		this.keyMap = keyMap;
	}
	/**
	 * Placed last although the field is declared near the top. docId is a long and defaults to 0
	 * until set.
	 */
	public long getDocId() {
		return docId;
	}
	public void setDocId(long docId) {
		this.docId = docId;
	}

}
