package org.britenor.fa.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.britenor.fm.domain.Period;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

/**
 * 工作量法资产每期录入的工作量
 */
@Entity
@Table(name = "fm_tbl_fa_workload", catalog = "stfoa")
public class FAWorkLoad implements Serializable {

	private static final long serialVersionUID = -5192613590845474370L;

	private long id;
	private Asset asset;
	private Period period;
	/**
	 * Only period writes the PeriodId column. setPeriod does not touch this field, so it keeps its
	 * old value until the row is read again.
	 */
	private long periodId;
	/**
	 * Sums over workloads must skip the -1 placeholders, or each one lowers the total by 1.
	 */
	private double workload;
	private double preWorkLoad;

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

	/**
	 * The asset and period are loaded eagerly with the row. Both join columns are NOT NULL.
	 */
	@ManyToOne
	@LazyToOne(LazyToOneOption.FALSE)
	@JoinColumn(name = "AssetId", nullable = false)
	public Asset getAsset() {
		return asset;
	}

	public void setAsset(Asset asset) {
		this.asset = asset;
	}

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
	 * Read-only view of the PeriodId column written through period, for HQL that names
	 * periodId.
	 */
	@Column(name = "PeriodId", insertable = false, updatable = false)
	public long getPeriodId() {
		return periodId;
	}

	public void setPeriodId(long periodId) {
		this.periodId = periodId;
	}

	/**
	 * -1 marks a placeholder that has not been entered yet.
	 */
	@Column(name = "Workload", nullable = false)
	public double getWorkload() {
		return workload;
	}

	public void setWorkload(double workload) {
		this.workload = workload;
	}

	/**
	 * Workload of the previous period, filled for display only; not stored.
	 */
	@Transient
	public double getPreWorkLoad() {
		return preWorkLoad;
	}

	public void setPreWorkLoad(double preWorkLoad) {
		this.preWorkLoad = preWorkLoad;
	}
}
