/*
 * Maps one fixed asset card to table fm_tbl_fa_asset through annotations on the getters, so
 * Hibernate reads and writes the state through these accessors. The card holds the asset's cost
 * and depreciation figures as doubles, along with period and workload counters. The category,
 * alter type, use status, depreciation method and creator are many-to-one associations loaded
 * together with the card. The account, stock detail and removal form are kept only as long ids, so
 * nothing in this mapping loads them or checks that they exist.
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

import org.britenor.cc.domain.Staff;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

/**
 * 固定资产卡片
 */
@Entity
@Table(name = "fm_tbl_fa_asset", catalog = "stfoa")
public class Asset implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized cards readable between builds; changing it breaks
	 * that.
	 */
	private static final long serialVersionUID = 7017545563282786855L;

	/**
	 * equals and hashCode are not overridden, so two loaded copies of the same row are different
	 * objects to collections.
	 */
	private long id;
	/**
	 * The account set is held as a raw id, so queries filter on this column directly rather than
	 * through a join.
	 */
	private long accountId;
	private int assetNo;
	private String name;
	private String spec;
	private String place;
	private FACategory category;
	private FAAlterType alterType;
	private FAUseStatus useStatus;
	private DepreMethod depreMethod;
	private Date bizDate;
	private Date begUseDate;
	private long stockId;
	/**
	 * Money is held in binary doubles, so sums of these fields can carry small rounding errors
	 * unless callers round them.
	 */
	private double originalAmount;
	private double deductibleTax;
	private double depredAmount;
	private double impairAmount;
	private double reverseAmount;
	/**
	 * Held as a percentage, while salvageAmount holds money; this class keeps no link between the
	 * two.
	 */
	private double salvageRate;
	private double salvageAmount;
	/**
	 * usefulPeriods is the planned life in periods, and depredPeriods counts the periods already
	 * charged; nothing here stops the count from passing the plan.
	 */
	private int usefulPeriods;
	private int depredPeriods;
	/**
	 * These fields serve the workload method: a unit name, the total expected, and the amount
	 * already depreciated.
	 */
	private String workloadUnit;
	private double workloadTotal;
	private double workLoadDepred;
	/**
	 * A short status code paired with removeFormId, as the getter's comment describes.
	 */
	private short assetStatus;
	private long removeFormId;
	private Date createTime;
	private Staff createUser;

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
	 * Primitive fields cannot hold null, so an unset value is saved as 0 and satisfies the NOT
	 * NULL column.
	 */
	@Column(name = "AccountId", nullable = false)
	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	@Column(name = "AssetNo", nullable = false)
	public int getAssetNo() {
		return assetNo;
	}

	public void setAssetNo(int assetNo) {
		this.assetNo = assetNo;
	}

	/**
	 * Name, spec and place are declared NOT NULL with fixed widths (100, 45 and 45), so each must
	 * be set, even to an empty string, before saving.
	 */
	@Column(name = "Name", nullable = false, length = 100)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "Spec", nullable = false, length = 45)
	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	@Column(name = "Place", nullable = false, length = 45)
	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	/**
	 * The category is set as a loaded FACategory object, not by id, and the join column is
	 * required.
	 */
	@ManyToOne
	@LazyToOne(LazyToOneOption.FALSE)
	@JoinColumn(name = "CategoryId", nullable = false)
	public FACategory getCategory() {
		return category;
	}

	public void setCategory(FACategory category) {
		this.category = category;
	}

	@ManyToOne
	@LazyToOne(LazyToOneOption.FALSE)
	@JoinColumn(name = "AlterTypeId", nullable = false)
	public FAAlterType getAlterType() {
		return alterType;
	}

	public void setAlterType(FAAlterType alterType) {
		this.alterType = alterType;
	}

	@ManyToOne
	@LazyToOne(LazyToOneOption.FALSE)
	@JoinColumn(name = "UseStatusId", nullable = false)
	public FAUseStatus getUseStatus() {
		return useStatus;
	}

	public void setUseStatus(FAUseStatus useStatus) {
		this.useStatus = useStatus;
	}

	/**
	 * The lookups are fetched eagerly, so the asset travels to the client with them and HQL
	 * can navigate them (asset.depreMethod.id, asset.useStatus.isDeprecicate).
	 */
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
	 * TemporalType.DATE stores only the calendar day, so any time of day on bizDate is lost on
	 * save.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "BizDate", nullable = false, length = 10)
	public Date getBizDate() {
		return bizDate;
	}

	public void setBizDate(Date bizDate) {
		this.bizDate = bizDate;
	}

	/**
	 * Stored as a day, the same as bizDate; this class does not check its order against bizDate.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "BegUseDate", nullable = false, length = 10)
	public Date getBegUseDate() {
		return begUseDate;
	}

	public void setBegUseDate(Date begUseDate) {
		this.begUseDate = begUseDate;
	}

	/**
	 * Plain id of the FAStockDetail the asset came from; 0 for an asset entered as opening data.
	 */
	@Column(name = "StockId", nullable = false)
	public long getStockId() {
		return stockId;
	}

	public void setStockId(long stockId) {
		this.stockId = stockId;
	}

	/**
	 * The original cost; accumulated depreciation, impairment, reversal and salvage are kept in
	 * separate columns beside it rather than being netted into it.
	 */
	@Column(name = "OriginalAmount", nullable = false, precision = 16)
	public double getOriginalAmount() {
		return originalAmount;
	}

	public void setOriginalAmount(double originalAmount) {
		this.originalAmount = originalAmount;
	}

	@Column(name = "DeductibleTax", nullable = false, precision = 16)
	public double getDeductibleTax() {
		return deductibleTax;
	}

	public void setDeductibleTax(double deductibleTax) {
		this.deductibleTax = deductibleTax;
	}

	@Column(name = "DepredAmount", nullable = false, precision = 16)
	public double getDepredAmount() {
		return depredAmount;
	}

	public void setDepredAmount(double depredAmount) {
		this.depredAmount = depredAmount;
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

	/**
	 * Salvage rate in percent.
	 */
	@Column(name = "SalvageRate", nullable = false)
	public double getSalvageRate() {
		return salvageRate;
	}

	public void setSalvageRate(double salvageRate) {
		this.salvageRate = salvageRate;
	}

	@Column(name = "SalvageAmount", nullable = false, precision = 16)
	public double getSalvageAmount() {
		return salvageAmount;
	}

	public void setSalvageAmount(double salvageAmount) {
		this.salvageAmount = salvageAmount;
	}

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

	@Column(name = "WorkloadUnit", nullable = false, length = 45)
	public String getWorkloadUnit() {
		return workloadUnit;
	}

	public void setWorkloadUnit(String workloadUnit) {
		this.workloadUnit = workloadUnit;
	}

	@Column(name = "WorkloadTotal", nullable = false)
	public double getWorkloadTotal() {
		return workloadTotal;
	}

	public void setWorkloadTotal(double workloadTotal) {
		this.workloadTotal = workloadTotal;
	}

	@Column(name = "WorkLoadDepred", nullable = false)
	public double getWorkLoadDepred() {
		return workLoadDepred;
	}

	public void setWorkLoadDepred(double workLoadDepred) {
		this.workLoadDepred = workLoadDepred;
	}

	/**
	 * 0 in use, 1 removed (then removeFormId names the removal form).
	 */
	@Column(name = "AssetStatus", nullable = false)
	public short getAssetStatus() {
		return assetStatus;
	}

	public void setAssetStatus(short assetStatus) {
		this.assetStatus = assetStatus;
	}

	/**
	 * Plain id of the FARemoveForm that removed the asset; 0 while it is in use.
	 */
	@Column(name = "RemoveFormId", nullable = false)
	public long getRemoveFormId() {
		return removeFormId;
	}

	public void setRemoveFormId(long removeFormId) {
		this.removeFormId = removeFormId;
	}

	/**
	 * Unlike the business dates, this column is a TIMESTAMP and keeps the time of day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime", nullable = false, length = 19)
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * A creator row that is gone loads as null instead of failing.
	 */
	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@LazyToOne(LazyToOneOption.FALSE)
	@JoinColumn(name = "CreateUserId", nullable = false)
	public Staff getCreateUser() {
		return createUser;
	}

	/**
	 * Not cascaded: the Staff object passed here must already exist as a row.
	 */
	public void setCreateUser(Staff createUser) {
		this.createUser = createUser;
	}
}
