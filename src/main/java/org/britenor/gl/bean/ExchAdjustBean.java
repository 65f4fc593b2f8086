/*
 * Serializable holder for one period-end exchange adjustment. It links a subject, an account
 * currency and a voucher detail with four figures: foreign amount, amount, exchange rate and
 * adjustment amount. The bean computes nothing. adjustAmount is not derived from the other three,
 * so the caller must calculate it and set it. Otherwise it reads 0.0.
 */
package org.britenor.gl.bean;

import java.io.Serializable;

import org.britenor.fm.domain.AccountCurrency;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.domain.AccDocDetail;

/**
 * 描述：期末调汇 
 */
public class ExchAdjustBean implements Serializable {

	private static final long serialVersionUID = 5521012400548184438L;
	
	private Subject subject;
	/**
	 * Both object references are null until set. Serializing the bean requires AccountCurrency and
	 * AccDocDetail to be Serializable as well.
	 */
	private AccountCurrency accCurrency;
	private AccDocDetail docDetail;
	
	/**
	 * The field name is spelled foreinAmount, so its accessors are getForeinAmount and
	 * setForeinAmount, and any property-name lookup must use that spelling.
	 */
	private double foreinAmount;
	private double amount;
	/**
	 * Stored as a plain double with no check. A rate of 0 or a negative rate is kept as given.
	 */
	private double exchangeRate;
	private double adjustAmount;
	
	public Subject getSubject() {
		return subject;
	}
	public void setSubject(Subject subject) {
		this.subject = subject;
	}
	public double getForeinAmount() {
		return foreinAmount;
	}
	public void setForeinAmount(double foreinAmount) {
		this.foreinAmount = foreinAmount;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public double getExchangeRate() {
		return exchangeRate;
	}
	public void setExchangeRate(double exchangeRate) {
		this.exchangeRate = exchangeRate;
	}
	public double getAdjustAmount() {
		return adjustAmount;
	}
	public void setAdjustAmount(double adjustAmount) {
		this.adjustAmount = adjustAmount;
	}
	public AccountCurrency getAccCurrency() {
		return accCurrency;
	}
	public void setAccCurrency(AccountCurrency accCurrency) {
		this.accCurrency = accCurrency;
	}
	public AccDocDetail getDocDetail() {
		return docDetail;
	}
	public void setDocDetail(AccDocDetail docDetail) {
		this.docDetail = docDetail;
	}
	
}
