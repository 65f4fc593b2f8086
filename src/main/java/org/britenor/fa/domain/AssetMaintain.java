/*
 * Maps one overhaul record of a fixed asset to table fm_tbl_fa_assetmaintain, with a code, a begin
 * date, an end date, a cause and a description. It points to its asset only through the long
 * assetId column, so records are fetched by querying that id.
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
 * 固定资产大修记录
 */
@Entity
@Table(name = "fm_tbl_fa_assetmaintain", catalog = "stfoa")
public class AssetMaintain implements Serializable {

	private static final long serialVersionUID = 3790726280546005701L;

	private long id;
	private long assetId;
	private String code;
	/**
	 * Both dates are required and stored without a time of day; this class does not check that
	 * begDate comes on or before endDate.
	 */
	private Date begDate;
	private Date endDate;
	private String cause;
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

	@Temporal(TemporalType.DATE)
	@Column(name = "BegDate", nullable = false, length = 10)
	public Date getBegDate() {
		return begDate;
	}

	public void setBegDate(Date begDate) {
		this.begDate = begDate;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "EndDate", nullable = false, length = 10)
	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * Cause and description are optional text of up to 200 characters each.
	 */
	@Column(name = "Cause", length = 200)
	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	@Column(name = "Description", length = 200)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
