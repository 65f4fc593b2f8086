/*
 * Serializable holder for one line of a subject detail ledger. A line is identified by its voucher
 * id, voucher number and entry line number. It carries debit, credit and running-balance figures,
 * each as an amount, currency and money triple. It also holds the list of opposite subjects and a
 * reference to the ledger detail record it was built from. The object fields stay null until set,
 * while the primitive figures default to zero or false.
 */
package org.britenor.gl.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.britenor.fm.domain.Subject;
import org.britenor.gl.domain.AccDocDetail;

/**
 * 描述：科目明细账Bean 
 */
public class BookDetailBean implements Serializable {

	private static final long serialVersionUID = -2689705477538092264L;

	/**
	 * Serializing this bean also serializes the Subject, every Subject in the opposite list and
	 * the AccDocDetail. All of them must be Serializable or writeObject fails.
	 */
	private Subject subject; 			// 科目编号
	private int dataType; 				// 数据类型
	/**
	 * docId, docNO and lineNum together pin the voucher line. Sorting or grouping ledger lines by
	 * these needs all three, because several lines can share one voucher.
	 */
	private long docId; 				// 凭证ID
	/**
	 * Stored as a mutable java.util.Date reference. A caller that later changes the Date object
	 * also changes what this bean reports.
	 */
	private Date makeDate; 				// 制单日期
	private int docNO; 					// 制单号
	private int lineNum; 				// 分录号
	private String docSummary; 			// 摘要
	private double debiteAmount; 		// 借方数量
	private double debiteCurrency;		// 借方外币
	private double debiteMoney;			// 借方本位币
	private double creditAmount;		// 贷方数量
	private double creditCurrency;		// 贷方外币
	private double creditMoney;			// 贷方本位币
	/**
	 * Only one direction flag covers all three balance measures. A caller cannot record the
	 * quantity and the money balance on opposite sides.
	 */
	private boolean balanceDirection;	// 余额方向
	private double balanceAmount;		// 余额数量
	private double balanceCurrency;		// 余额外币
	private double balanceMoney;		// 余额本位币
	
	/**
	 * The setter keeps the given list instance as is, so later additions by the caller show
	 * through the getter. It stays null until set, so iterate only after a null check.
	 */
	private List<Subject> oppositeSubjectList;//对方科目
	/**
	 * Holds the detail record by reference alongside copies of its figures above. Changing one
	 * does not update the other.
	 */
	private AccDocDetail accDocDetail;//账务明细
	
	public Subject getSubject() {
		return subject;
	}
	public void setSubject(Subject subject) {
		this.subject = subject;
	}
	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	public long getDocId() {
		return docId;
	}
	public void setDocId(long docId) {
		this.docId = docId;
	}
	public Date getMakeDate() {
		return makeDate;
	}
	public void setMakeDate(Date makeDate) {
		this.makeDate = makeDate;
	}
	/**
	 * The getter and setter use the capitalised NO spelling. Any bean-property access must use the
	 * property name docNO.
	 */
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
	public double getBalanceMoney() {
		return balanceMoney;
	}
	public void setBalanceMoney(double balanceMoney) {
		this.balanceMoney = balanceMoney;
	}
	public List<Subject> getOppositeSubjectList() {
		return oppositeSubjectList;
	}
	public void setOppositeSubjectList(List<Subject> oppositeSubjectList) {
		this.oppositeSubjectList = oppositeSubjectList;
	}
	public AccDocDetail getAccDocDetail() {
		return accDocDetail;
	}
	public void setAccDocDetail(AccDocDetail accDocDetail) {
		this.accDocDetail = accDocDetail;
	}

}
