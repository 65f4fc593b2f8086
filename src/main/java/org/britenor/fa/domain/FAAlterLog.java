/*
 * Maps one entry of a fixed asset's change log to table fm_tbl_fa_alterlog: one attribute of one
 * asset, with its old and new values as text. The asset and the change form are held as long ids,
 * not associations. Only the creator is a loaded Staff object. A log entry therefore does not load
 * its asset, and readers compare the text values themselves.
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
 * 固定资产变动日志
 */
@Entity
@Table(name = "fm_tbl_fa_alterlog", catalog = "stfoa")
public class FAAlterLog implements Serializable {

	private static final long serialVersionUID = -9080631589799682612L;

	private long id;
	private long alterFormId;
	/**
	 * The asset whose attribute changed, kept as a plain id; logs for one asset are found by this
	 * column.
	 */
	private long assetId;
	private Date alterDate;
	private String attributeName;
	/**
	 * Old and new values are strings of at most 100 characters, so numbers and ids must be turned
	 * into text by the caller before saving and parsed back when read.
	 */
	private String initValue;
	private String currentValue;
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
	 * Plain id of the form that made the change; 0 for an edit made on the card itself.
	 */
	@Column(name = "AlterFormId", nullable = false)
	public long getAlterFormId() {
		return alterFormId;
	}

	public void setAlterFormId(long alterFormId) {
		this.alterFormId = alterFormId;
	}

	@Column(name = "AssetId", nullable = false)
	public long getAssetId() {
		return assetId;
	}

	public void setAssetId(long assetId) {
		this.assetId = assetId;
	}

	/**
	 * The business date of the change, stored as a day only, while createTime records when the row
	 * was written, with its time of day.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "AlterDate", nullable = false, length = 10)
	public Date getAlterDate() {
		return alterDate;
	}

	public void setAlterDate(Date alterDate) {
		this.alterDate = alterDate;
	}

	/**
	 * Name of the changed attribute (e.g. SalvageRate, WorkloadTotal); the code matches
	 * logs by it.
	 */
	@Column(name = "AttributeName", nullable = false, length = 45)
	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	@Column(name = "InitValue", nullable = false, length = 100)
	public String getInitValue() {
		return initValue;
	}

	public void setInitValue(String initValue) {
		this.initValue = initValue;
	}

	@Column(name = "CurrentValue", nullable = false, length = 100)
	public String getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(String currentValue) {
		this.currentValue = currentValue;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime", nullable = false, length = 19)
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * With NotFoundAction.IGNORE, a CreateUserId that matches no Staff row loads as a null
	 * createUser instead of raising an error.
	 */
	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@LazyToOne(LazyToOneOption.FALSE)
	@JoinColumn(name = "CreateUserId", nullable = false)
	public Staff getCreateUser() {
		return createUser;
	}

	public void setCreateUser(Staff createUser) {
		this.createUser = createUser;
	}
}
