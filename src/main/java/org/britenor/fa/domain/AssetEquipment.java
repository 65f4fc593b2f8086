/*
 * Maps equipment attached to a fixed asset to table fm_tbl_fa_assetequipment, one row per item.
 * The link to the asset is only the long assetId column, with no association. Loading a card
 * therefore does not load its equipment, and nothing in this mapping cascades a delete from the
 * asset to these rows.
 */
package org.britenor.fa.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 固定资产附属设备
 */
@Entity
@Table(name = "fm_tbl_fa_assetequipment", catalog = "stfoa")
public class AssetEquipment implements Serializable {

	private static final long serialVersionUID = -7772207050528385585L;

	private long id;
	/**
	 * The owning asset's id as a plain value; the rows of one asset are found by querying this
	 * column.
	 */
	private long assetId;
	private String code;
	private String name;
	private String spec;
	/**
	 * Quantity is a double, so fractional amounts such as 2.5 of a unit can be stored.
	 */
	private double quantity;
	private String unit;
	private double amount;
	private Date begUseDate;
	private String description;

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

	@Column(name = "AssetId", nullable = false)
	public long getAssetId() {
		return assetId;
	}

	public void setAssetId(long assetId) {
		this.assetId = assetId;
	}

	@Column(name = "Code", nullable = false, length = 20)
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "Name", nullable = false, length = 100)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Spec, unit and description lack nullable = false, so they may be saved as null, while code
	 * and name may not.
	 */
	@Column(name = "Spec", length = 45)
	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	@Column(name = "Quantity", nullable = false)
	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	@Column(name = "Unit", length = 20)
	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Money as a double, like the amounts on Asset, so rounding applies in the same way.
	 */
	@Column(name = "Amount", nullable = false, precision = 16)
	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	/**
	 * Stored as a calendar day only, and required.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "BegUseDate", nullable = false, length = 10)
	public Date getBegUseDate() {
		return begUseDate;
	}

	public void setBegUseDate(Date begUseDate) {
		this.begUseDate = begUseDate;
	}

	@Column(name = "Description", length = 200)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
