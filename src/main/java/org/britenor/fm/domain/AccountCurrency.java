/*
 * Maps one row of fm_tbl_accountcurrency in the stfoa catalog, tying an account id to a Currency
 * row and holding settings for that pairing: rate scale, calculation and rate type codes, a
 * maximum error, a use status and a locale flag. @Id sits on a getter, so the persistence provider
 * reads and writes every mapped value through the getter and setter pairs, and each column
 * annotation must stay on the getter. The Currency is read together with the entity, and toString
 * depends on it.
 */
package org.britenor.fm.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.britenor.cc.domain.Currency;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

/**
 * AccountCurrency entity.
 */
@Entity
@Table(name = "fm_tbl_accountcurrency", catalog = "stfoa")
public class AccountCurrency implements Serializable {
	private static final long serialVersionUID = 4230222885110005552L;
	// Fields

	private long id;
	private long accountId;
	private Currency currency;
	private int rateScale;
	private short calcType;
	private short rateType;
	private double maxError;
	private short useStatus;
	private boolean isLocale;
	
	// Property accessors
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	@Column(name = "AccountId", nullable = false)
	public long getAccountId() {
		return this.accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}
	
	/**
	 * LazyToOneOption.FALSE tells Hibernate not to return a lazy placeholder, so getCurrency gives
	 * a Currency that was read together with this row.
	 */
	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
	@JoinColumn(name = "CurrencyId", nullable = false)
	public Currency getCurrency() {
		return this.currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}
		
	@Column(name = "RateScale", nullable = false)
	public int getRateScale() {
		return this.rateScale;
	}

	public void setRateScale(int rateScale) {
		this.rateScale = rateScale;
	}
	
	@Column(name = "CalcType", nullable = false)
	public short getCalcType() {
		return this.calcType;
	}

	public void setCalcType(short calcType) {
		this.calcType = calcType;
	}
	
	@Column(name = "RateType", nullable = false)
	public short getRateType() {
		return this.rateType;
	}

	public void setRateType(short rateType) {
		this.rateType = rateType;
	}
	
	/**
	 * Precision and scale only shape the generated column, at most 14 digits with 6 after the
	 * point, e.g. 12345678.123456; the double held here is not rounded to them.
	 */
	@Column(name = "MaxError", nullable = false, precision = 14, scale = 6)
	public double getMaxError() {
		return this.maxError;
	}

	public void setMaxError(double maxError) {
		this.maxError = maxError;
	}
		
	@Column(name = "UseStatus", nullable = false)
	public short getUseStatus() {
		return this.useStatus;
	}

	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}
	
	@Column(name = "IsLocale", nullable = false)
	public boolean getIsLocale() {
		return this.isLocale;
	}

	public void setIsLocale(boolean isLocale) {
		this.isLocale = isLocale;
	}
	
	/**
	 * Returns only the currency's name for display; if no Currency has been set, the call throws
	 * NullPointerException.
	 */
	@Override
	public String toString() {		
		return currency.getName();
	}
	
}
