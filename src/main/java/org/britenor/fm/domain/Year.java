/*
 * JPA entity for one accounting year, mapped through its getters: an assigned long id, the year
 * number, and its first and last day, stored as DATE columns.
 */
package org.britenor.fm.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Accounting year; its periods refer to it through Period.getYear().
 */
@Entity
@Table(name = "fm_tbl_year", catalog = "stfoa")
public class Year implements Serializable {

	private static final long serialVersionUID = 3770078505744401731L;
	private long id;
	/**
	 * The year number is stored apart from the dates, and nothing here ties it to begDate or
	 * endDate.
	 */
	private int year;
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

	@Column(name = "Year", nullable = false)
	public int getYear() {
		return this.year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	/**
	 * TemporalType.DATE keeps only the day, so any time of day on the Date is dropped when stored,
	 * and loaded values read as midnight.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "BegDate", nullable = false, length = 10)
	public Date getBegDate() {
		return this.begDate;
	}

	public void setBegDate(Date begDate) {
		this.begDate = begDate;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "EndDate", nullable = false, length = 10)
	public Date getEndDate() {
		return this.endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * The year combo boxes show the year number, for example 2012.
	 */
	@Override
	public String toString() {
		return String.valueOf(year);
	}
}
