package org.britenor.gl.bean;

import java.io.Serializable;

import org.britenor.fm.domain.Subject;

/**
 * 描述：科目余额Bean，科目的借贷差额及方向
 */
public class SubjectAmountBean implements Serializable {

	private static final long serialVersionUID = 3998198969960952540L;
	
	/**
	 * amount is the absolute difference of debit and credit; direction tells its side, true for
	 * debit and false for credit.
	 */
	private Subject subject;
	private boolean direction;
	private double amount;

	public Subject getSubject() {
		return subject;
	}
	public void setSubject(Subject subject) {
		this.subject = subject;
	}
	public boolean getDirection() {
		return direction;
	}
	public void setDirection(boolean direction) {
		this.direction = direction;
	}
	/**
	 * For example, debit 300 and credit 500 give amount 200 with direction false.
	 */
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}

}
