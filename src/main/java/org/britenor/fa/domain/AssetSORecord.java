/*
 * Maps one stop-and-restart record of a fixed asset to table fm_tbl_fa_assetsorecord, tied to its
 * asset only by the long assetId column. The stop date is required, but the start date column
 * allows null, so a record can be saved before the asset is started again.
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
 * 固定资产停启用记录
 */
@Entity
@Table(name = "fm_tbl_fa_assetsorecord", catalog = "stfoa")
public class AssetSORecord implements Serializable {

	private static final long serialVersionUID = -2895288422805076359L;

	private long id;
	private long assetId;
	private String code;
	/**
	 * Stored as a calendar day and required; the record cannot be saved without it.
	 */
	private Date stopDate;
	private Date startDate;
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
	@Column(name = "StopDate", nullable = false, length = 10)
	public Date getStopDate() {
		return stopDate;
	}

	public void setStopDate(Date stopDate) {
		this.stopDate = stopDate;
	}

	/**
	 * The only date here without nullable = false, so null is a valid stored value for an asset
	 * that has not restarted.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "StartDate", length = 10)
	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * Optional text of up to 200 characters.
	 */
	@Column(name = "Description", length = 200)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
