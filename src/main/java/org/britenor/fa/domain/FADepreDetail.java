/*
 * Maps one per-period depreciation record of an asset to fm_tbl_fa_depredetail. The period, asset
 * and depreciation method are eagerly loaded links; the amounts, period counts and workloads are
 * plain columns. Because the mapping annotations sit on the getters, Hibernate fills and flushes
 * every column through the getters and setters, so any logic added to them runs on each load and
 * save. Amount columns use double with precision 16, period counts use int, and workloads use
 * double, which keeps fractional workload values.
 */
package org.britenor.fa.domain;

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

import org.britenor.fm.domain.Period;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

/**
 * 固定资产折旧明细，每期每个资产一行
 */
@Entity
@Table(name = "fm_tbl_fa_depredetail", catalog = "stfoa")
public class FADepreDetail implements Serializable {

	/**
	 * Fixed stream version for serialization; changing it makes earlier serialized copies of this
	 * class fail to deserialize.
	 */
	private static final long serialVersionUID = -8414521716812437518L;

	/**
	 * Zero until assigned, so a row saved without setting the id collides on the primary key with
	 * any other such row.
	 */
	private long id;
	private Period period;
	private Asset asset;
	private DepreMethod depreMethod;
	private double originalAmount;
	private double impairAmount;
	private double reverseAmount;
	private double salvageAmount;
	private double depredAmount;
	private double periodAmount;
	private int usefulPeriods;
	private int depredPeriods;
	private double totalWorkload;
	private double depredWorkload;
	private double periodWorkload;
	private short depreStatus;
	private int createUserId;
	private Date createTime;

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
	 * The period, asset and method links all use LazyToOne FALSE: Hibernate loads the referenced
	 * rows with this one instead of proxies, so callers can read them after the session ends.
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
	@JoinColumn(name = "DepreMethodId", nullable = false)
	public DepreMethod getDepreMethod() {
		return depreMethod;
	}

	public void setDepreMethod(DepreMethod depreMethod) {
		this.depreMethod = depreMethod;
	}

	/**
	 * OriginalAmount, ImpairAmount, ReverseAmount and SalvageAmount are non-null columns held as
	 * primitive double, so an amount never set is stored as 0.0 rather than null.
	 */
	@Column(name = "OriginalAmount", nullable = false, precision = 16)
	public double getOriginalAmount() {
		return originalAmount;
	}

	public void setOriginalAmount(double originalAmount) {
		this.originalAmount = originalAmount;
	}

	@Column(name = "ImpairAmount", nullable = false, precision = 16)
	public double getImpairAmount() {
		return impairAmount;
	}

	public void setImpairAmount(double impairAmount) {
		this.impairAmount = impairAmount;
	}

	@Column(name = "ReverseAmount", nullable = false, precision = 16)
	public double getReverseAmount() {
		return reverseAmount;
	}

	public void setReverseAmount(double reverseAmount) {
		this.reverseAmount = reverseAmount;
	}

	@Column(name = "SalvageAmount", nullable = false, precision = 16)
	public double getSalvageAmount() {
		return salvageAmount;
	}

	public void setSalvageAmount(double salvageAmount) {
		this.salvageAmount = salvageAmount;
	}

	/**
	 * The asset's accumulated depreciation, periods and workload at the start of the period;
	 * undoing the period's depreciation copies them back onto the asset.
	 */
	@Column(name = "DepredAmount", nullable = false, precision = 16)
	public double getDepredAmount() {
		return depredAmount;
	}

	public void setDepredAmount(double depredAmount) {
		this.depredAmount = depredAmount;
	}

	@Column(name = "PeriodAmount", nullable = false, precision = 16)
	public double getPeriodAmount() {
		return periodAmount;
	}

	public void setPeriodAmount(double periodAmount) {
		this.periodAmount = periodAmount;
	}

	/**
	 * UsefulPeriods and DepredPeriods are whole-period counts held as int; a count never set is
	 * stored as 0.
	 */
	@Column(name = "UsefulPeriods", nullable = false)
	public int getUsefulPeriods() {
		return usefulPeriods;
	}

	public void setUsefulPeriods(int usefulPeriods) {
		this.usefulPeriods = usefulPeriods;
	}

	@Column(name = "DepredPeriods", nullable = false)
	public int getDepredPeriods() {
		return depredPeriods;
	}

	public void setDepredPeriods(int depredPeriods) {
		this.depredPeriods = depredPeriods;
	}

	/**
	 * The workload columns carry no precision setting, unlike the amount columns, so the schema
	 * default for a double column applies to them.
	 */
	@Column(name = "TotalWorkload", nullable = false)
	public double getTotalWorkload() {
		return totalWorkload;
	}

	public void setTotalWorkload(double totalWorkload) {
		this.totalWorkload = totalWorkload;
	}

	@Column(name = "DepredWorkload", nullable = false)
	public double getDepredWorkload() {
		return depredWorkload;
	}

	public void setDepredWorkload(double depredWorkload) {
		this.depredWorkload = depredWorkload;
	}

	@Column(name = "PeriodWorkload", nullable = false)
	public double getPeriodWorkload() {
		return periodWorkload;
	}

	public void setPeriodWorkload(double periodWorkload) {
		this.periodWorkload = periodWorkload;
	}

	/**
	 * 1 when depreciation was charged, 0 when the row only marks the asset as handled.
	 */
	@Column(name = "DepreStatus", nullable = false)
	public short getDepreStatus() {
		return depreStatus;
	}

	public void setDepreStatus(short depreStatus) {
		this.depreStatus = depreStatus;
	}

	/**
	 * Staff id of the operator, as the session keeps it.
	 */
	@Column(name = "CreateUserId", nullable = false)
	public int getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(int createUserId) {
		this.createUserId = createUserId;
	}

	/**
	 * TIMESTAMP keeps both date and time; length 19 fits the text form yyyy-MM-dd HH:mm:ss, which
	 * is 19 characters.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime", nullable = false, length = 19)
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
