package org.britenor.gl.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.britenor.fm.domain.Period;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

/**
 * General ledger close record of one period of an account. A row exists only while the period
 * is closed (glStatus 4); reopening deletes it.
 */
@Entity
@Table(name="fm_tbl_gl_period",catalog="stfoa")
public class GLPeriod implements Serializable {

	/**
	 * Keep this value as long as the fields stay compatible with instances serialized earlier.
	 */
	private static final long serialVersionUID = -7621515680255886987L;
	private long id;
	/**
	 * The PeriodId column is not nullable, so the period must be set before saving.
	 */
	private Period period;
	private short glStatus;
	private long accountId;

	/**
	 * The id has no generator, so callers must assign a unique value before saving.
	 */
	@Id
	@Column(name="ID",unique=true,nullable=false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * Loaded eagerly; queries filter and sort on period.id and period.begDate.
	 */
	@ManyToOne
    @LazyToOne(value=LazyToOneOption.FALSE)
    @JoinColumn(name="PeriodId",nullable=false)
	public Period getPeriod() {
		return period;
	}
	public void setPeriod(Period period) {
		this.period = period;
	}
	@Column(name="GLStatus",nullable=false)
	public short getGlStatus() {
		return glStatus;
	}
	public void setGlStatus(short glStatus) {
		this.glStatus = glStatus;
	}
	@Column(name="AccountId",nullable=false)
	public long getAccountId() {
		// Primitive, so a record whose account was never set saves as 0.
		return accountId;
	}
	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

}
