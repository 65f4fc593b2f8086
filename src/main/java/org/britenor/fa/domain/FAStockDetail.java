/*
 * JPA entity for one detail line of a fixed-asset arrival document, stored as a row of
 * fm_tbl_fa_stockdetail in the stfoa catalog. The mapping annotations sit on the getters, so the
 * persistence provider reads and writes state through these accessors. Each line points to its
 * parent document only by the numeric stockId. Four lookup references (category, change type, use
 * status and depreciation method) are loaded eagerly with the row. The rest of the class holds
 * cost, tax, useful-life, workload and salvage values as plain columns.
 */
package org.britenor.fa.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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

/**
 * 固定资产到货单明细
 */
@Entity
@Table(name = "fm_tbl_fa_stockdetail", catalog = "stfoa")
public class FAStockDetail implements Serializable {

	/**
	 * Keeps the serialized form stable; changing it makes instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 2071305915037874980L;

	// fa stock detail ID
	private long id;
	
	// fa stock ID
	private long stockId;
	
	// order No
	private int orderNo;
	
	// fa name
	private String name;
	
	// fa category
	private FACategory category;
	
	// fa alter type
	private FAAlterType alterType;
	
	// fa status
	private FAUseStatus useStatus;
	
	// finance depreicate method
	private DepreMethod depreMethod;
	
	// fa spec
	private String spec;
	
	// fa place
	private String place;
	
	// fixed assets document original amount
	private double originalAmount;
	
	// tax deductible
	private double deductibleTax;
	
	// useful periods
	private int usefulPeriods;
	
	// first beginning used date
	private Date begUseDate;
	
	// workload unit
	private String workloadUnit; 
	
	// workload total
	private double workloadTotal;
	
	// salvage rate
	private double salvageRate;
	
	// salvage amount
	private double salvageAmount;

	// fixed asset quantity
	private int quantity;
	
	// fixed asset department allocated
	public List<DeptAllocate> deptList = new ArrayList<DeptAllocate>();
	
	// fixed asset amount allocated
	public List<AmountAllocate> amountList = new ArrayList<AmountAllocate>();
	
	// fixed asset equipments involved
	public List<AssetEquipment> equipmentList = new ArrayList<AssetEquipment>();
	
	/**
	 * No generation strategy is declared, so the id must be set before the entity is saved.
	 */
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	@Column(name="OrderNo", nullable=false)
	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	/**
	 * Held as a plain number rather than a relationship, so loading a detail never loads or joins
	 * its parent document.
	 */
	@Column(name = "StockId", nullable = false)
	public long getStockId() {
		return stockId;
	}

	public void setStockId(long stockId) {
		this.stockId = stockId;
	}
	
	/**
	 * LazyToOneOption.FALSE makes Hibernate fetch the category together with the detail instead of
	 * leaving a proxy. The join column is NOT NULL, so a detail without a category cannot be
	 * inserted.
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
	 * The depreciation method is required and eagerly fetched in the same way as the category.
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
	 * Must be non-null and at most 100 characters to fit the column; Spec and Place below allow
	 * 45.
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
	 * Precision only shapes a generated schema; the value is still handled in Java as a binary
	 * double, so totals may carry rounding error.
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

	@Column(name = "UsefulPeriods", nullable = false)
	public int getUsefulPeriods() {
		return usefulPeriods;
	}

	public void setUsefulPeriods(int usefulPeriods) {
		this.usefulPeriods = usefulPeriods;
	}

	/**
	 * TemporalType.DATE keeps only the calendar day, so any time of day set on the Date is lost
	 * after a save and reload.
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
	 * Required even for assets not tracked by workload, so it needs at least a non-null value
	 * before insert.
	 */
	@Column (name="WorkloadUnit", nullable=false, length=45)
	public String getWorkloadUnit() {
		return workloadUnit;
	}

	public void setWorkloadUnit(String workloadUnit) {
		this.workloadUnit = workloadUnit;
	}

	@Column (name="WorkloadTotal", nullable=false, scale=0, precision=22)
	public double getWorkloadTotal() {
		return workloadTotal;
	}

	public void setWorkloadTotal(double workloadTotal) {
		this.workloadTotal = workloadTotal;
	}

	@Column (name="SalvageRate", nullable=false, scale=0, precision=0)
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
	
	@Column(name = "Quantity", nullable = false)
	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
