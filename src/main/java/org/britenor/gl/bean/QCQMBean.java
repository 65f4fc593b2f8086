/*
 * Serializable holder for one subject's money balances at four points: start and end of the
 * period, and start and end of the year. Unlike BalanceBean, it keeps only the money measure and
 * no direction flags, so the sign convention of each value is left to whoever fills it. Unset
 * values read 0.0.
 */
package org.britenor.gl.bean;

import java.io.Serializable;

import org.britenor.fm.domain.Subject;

/**
 * 期初期末时的科目信息Bean
 */
public class QCQMBean implements Serializable{
	
	private static final long serialVersionUID = -7766137914633246767L;
	
	private Subject subject;
	/**
	 * Period and year figures are independent fields. Setting the period end does not touch the
	 * year end, even when the period is the year's last.
	 */
	private double periodBegBalanceMoney;
	private double periodEndBalanceMoney;
	private double yearBegBalanceMoney;
	private double yearEndBalanceMoney;
	
	public Subject getSubject() {
		return subject;
	}
	public void setSubject(Subject subject) {
		this.subject = subject;
	}
	public double getPeriodBegBalanceMoney() {
		return periodBegBalanceMoney;
	}
	public void setPeriodBegBalanceMoney(double periodBegBalanceMoney) {
		this.periodBegBalanceMoney = periodBegBalanceMoney;
	}
	public double getPeriodEndBalanceMoney() {
		return periodEndBalanceMoney;
	}
	public void setPeriodEndBalanceMoney(double periodEndBalanceMoney) {
		this.periodEndBalanceMoney = periodEndBalanceMoney;
	}
	public double getYearBegBalanceMoney() {
		return yearBegBalanceMoney;
	}
	public void setYearBegBalanceMoney(double yearBegBalanceMoney) {
		this.yearBegBalanceMoney = yearBegBalanceMoney;
	}
	public double getYearEndBalanceMoney() {
		return yearEndBalanceMoney;
	}
	public void setYearEndBalanceMoney(double yearEndBalanceMoney) {
		this.yearEndBalanceMoney = yearEndBalanceMoney;
	}

}
