package org.britenor.fm.domain;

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

import org.britenor.common.utils.FormatUtil;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

/**
 * Accounting period. Periods are shared by all accounts; the GL and FA close state of an account
 * is kept in GLPeriod and FAPeriod.
 */
@Entity
@Table(name = "fm_tbl_period", catalog = "stfoa")
public class Period implements Serializable {

	private static final long serialVersionUID = -3242040705068200171L;
	/**
	 * No generator; the id must be set before saving.
	 */
	private long id;
	/**
	 * Required by the not-null join column, and toString dereferences it, so a period with no year
	 * throws NullPointerException there.
	 */
	private Year year;
	private int periodNo;
	private Date begDate;
	private Date endDate;

	@Id
	@Column(name = "ID", unique = true, nullable = false)
	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Loaded eagerly, since the client reads period.getYear() on detached periods.
	 */
	@ManyToOne
	@LazyToOne(LazyToOneOption.FALSE)
	@JoinColumn(name = "YearId", nullable = false)
	public Year getYear() {
		return this.year;
	}

	public void setYear(Year year) {
		this.year = year;
	}

	@Column(name = "PeriodNo", nullable = false)
	public int getPeriodNo() {
		return this.periodNo;
	}

	public void setPeriodNo(int periodNo) {
		this.periodNo = periodNo;
	}

	/**
	 * Stored as DATE, so any time of day is dropped on save and begDate reads back at midnight.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "BegDate", nullable = false, length = 10)
	public Date getBegDate() {
		return this.begDate;
	}

	public void setBegDate(Date begDate) {
		this.begDate = begDate;
	}

	/**
	 * Also a date only: a timestamp later on the last day compares as after endDate.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "EndDate", nullable = false, length = 10)
	public Date getEndDate() {
		return this.endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * Year and two digit period number, for example "2012年01月", as messages and the period
	 * select field show it.
	 */
	@Override
	public String toString() {
		return new StringBuilder().append(year.getYear()).append("年")
				.append(FormatUtil.formatPeriodNo(periodNo)).append("月").toString();
	}
}
