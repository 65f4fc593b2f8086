/*
 * Maps the fixed-asset state of one accounting period for one account to fm_tbl_fa_period: the
 * period link, a status code and the id of the period's depreciation voucher. The annotations on
 * the getters make Hibernate use property access, so the columns pass through these getters and
 * setters.
 */
package org.britenor.fa.domain;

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
 * 固定资产期间状态
 */
@Entity
@Table(name = "fm_tbl_fa_period", catalog = "stfoa")
public class FAPeriod implements Serializable {

	private static final long serialVersionUID = -1623468999318680084L;

	private long id;
	/**
	 * The account is kept as a bare id, not an association, so rows for several accounts share the
	 * table and are told apart by this column.
	 */
	private long accountId;
	private Period period;
	private short faStatus;
	private long depreAccDocId;

	/**
	 * The id has no generator; the business code assigns it (UUIDUtil or a random UUID's
	 * most significant bits) before the first save.
	 */
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "AccountId", nullable = false)
	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	/**
	 * Because of LazyToOne FALSE, the period is loaded with the row instead of as a proxy.
	 */
	@ManyToOne
	@LazyToOne(LazyToOneOption.FALSE)
	@JoinColumn(name = "PeriodId", nullable = false)
	public Period getPeriod() {
		return period;
	}

	public void setPeriod(Period period) {
		this.period = period;
	}

	/**
	 * 0 open, 4 closed.
	 */
	@Column(name = "FaStatus", nullable = false)
	public short getFaStatus() {
		return faStatus;
	}

	public void setFaStatus(short faStatus) {
		this.faStatus = faStatus;
	}

	/**
	 * Id of the period's depreciation voucher; 0 while none exists.
	 */
	@Column(name = "DepreAccDocId", nullable = false)
	public long getDepreAccDocId() {
		return depreAccDocId;
	}

	public void setDepreAccDocId(long depreAccDocId) {
		this.depreAccDocId = depreAccDocId;
	}
}
