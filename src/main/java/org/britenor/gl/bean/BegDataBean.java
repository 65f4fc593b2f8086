/*
 * Serializable holder for one subject's opening-balance entry. It records the year-start and
 * period-start balances, each with its own direction flag, plus this year's cumulative debit and
 * credit so far. A separate actualProfit value is carried alongside for profit distribution. All
 * numbers are primitive doubles that default to 0.0 and are stored without validation.
 */
package org.britenor.gl.bean;

import java.io.Serializable;

import org.britenor.fm.domain.Subject;

/**
 * 描述:期初余额Bean
 */
public class BegDataBean implements Serializable {

	private static final long serialVersionUID = 2673389885253607910L;

	private Subject subject; // 科目编号
	/**
	 * A short, while the other beans in this package use int for the data type. Assigning from an
	 * int needs a cast.
	 */
	private short dataType; // 数据类型
	/**
	 * Each money value has its own flag; the amounts themselves are stored unsigned by convention
	 * of the caller. Reading moneyBegYear without directionBegYear loses which side the balance is
	 * on.
	 */
	private boolean directionBegYear; // 年初方向
	private double moneyBegYear; // 年初金额
	private boolean directionBegPeriod; // 期初方向
	private double moneyBegPeriod; // 期初金额
	/**
	 * The cumulative debit and credit are stored independently of the two balances. Nothing
	 * recomputes the period balance from the year balance plus these totals.
	 */
	private double debite; // 本年借方累计
	private double credit; // 本年贷方累计
	
	private double actualProfit;//年初未分配利润，供利润分配使用。

	public Subject getSubject() {
		return subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	public short getDataType() {
		return dataType;
	}

	public void setDataType(short dataType) {
		this.dataType = dataType;
	}

	public double getDebite() {
		return debite;
	}

	public void setDebite(double debite) {
		this.debite = debite;
	}

	public double getCredit() {
		return credit;
	}

	public void setCredit(double credit) {
		this.credit = credit;
	}

	public double getMoneyBegYear() {
		return moneyBegYear;
	}

	public void setMoneyBegYear(double moneyBegYear) {
		this.moneyBegYear = moneyBegYear;
	}

	public double getMoneyBegPeriod() {
		return moneyBegPeriod;
	}

	public void setMoneyBegPeriod(double moneyBegPeriod) {
		this.moneyBegPeriod = moneyBegPeriod;
	}

	public boolean getDirectionBegPeriod() {
		return directionBegPeriod;
	}

	public void setDirectionBegPeriod(boolean directionBegPeriod) {
		this.directionBegPeriod = directionBegPeriod;
	}

	public boolean getDirectionBegYear() {
		return directionBegYear;
	}

	public void setDirectionBegYear(boolean directionBegYear) {
		this.directionBegYear = directionBegYear;
	}

	public double getActualProfit() {
		return actualProfit;
	}

	public void setActualProfit(double actualProfit) {
		this.actualProfit = actualProfit;
	}

}
