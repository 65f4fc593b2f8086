/*
 * Maps one row of fm_tbl_exchangerate, recording for one AccountCurrency and one Period an
 * exchange type code, a calendar date and two rates that may be absent. Both associations are read
 * together with the rate, and all mapping runs through the getters because @Id is on getId. No
 * identifier generator is declared, so the id must be set before the row is saved.
 */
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

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

@Entity
@Table(name = "fm_tbl_exchangerate", catalog = "stfoa")
public class ExchangeRate implements Serializable {
	private static final long serialVersionUID = -7439986607644202583L;
	private long id;
	private AccountCurrency accCurrency;
	private Period period;
	private short exchangeType;
	private Date exchangeDate;
	private Double keepRate;
	private Double adjustRate;
	
	@Id
	@Column(name = "ID", unique = true, nullable = false)
	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	/**
	 * The CurrencyId column joins to the Id of an AccountCurrency row rather than a Currency, so a
	 * rate belongs to one account's currency setup.
	 */
	@ManyToOne
	@LazyToOne(LazyToOneOption.FALSE)
	@JoinColumn(name = "CurrencyId", nullable = false)	
	public AccountCurrency getAccCurrency() {
		return this.accCurrency;
	}

	public void setAccCurrency(AccountCurrency accCurrency) {
		this.accCurrency = accCurrency;
	}
	
	@ManyToOne
	@LazyToOne(LazyToOneOption.FALSE)
	@JoinColumn(name = "PeriodId", nullable = false)	
	public Period getPeriod() {
		return this.period;
	}

	public void setPeriod(Period period) {
		this.period = period;
	}
	
	@Column(name = "ExchangeType", nullable = false)
	public short getExchangeType() {
		return this.exchangeType;
	}

	public void setExchangeType(short exchangeType) {
		this.exchangeType = exchangeType;
	}
	
	/**
	 * TemporalType.DATE keeps only the calendar day: a Date at 14:30 on some day is read back as
	 * midnight of that day.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "ExchangeDate", nullable = false, length = 10)
	public Date getExchangeDate() {
		return exchangeDate;
	}

	public void setExchangeDate(Date exchangeDate) {
		this.exchangeDate = exchangeDate;
	}
	
	/**
	 * Double rather than double, so a NULL in KeepRate reads back as null instead of 0.0;
	 * AdjustRate below works the same way.
	 */
	@Column(name = "KeepRate", nullable = true, precision = 16, scale = 6)
	public Double getKeepRate() {
		return keepRate;
	}

	public void setKeepRate(Double keepRate) {
		this.keepRate = keepRate;
	}
	
	@Column(name = "AdjustRate", nullable = true, precision = 16, scale = 6)
	public Double getAdjustRate() {
		return adjustRate;
	}

	public void setAdjustRate(Double adjustRate) {
		this.adjustRate = adjustRate;
	}
	
	
}
