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
 * 固定资产变动单
 */
@Entity
@Table(name = "fm_tbl_fa_alterform", catalog = "stfoa")
public class FAAlterForm implements Serializable {

	/**
	 * Fixed serialVersionUID; changing it breaks reading instances serialized under the old value.
	 */
	private static final long serialVersionUID = -858575752233063441L;

	private long id;
	private int formNo;
	/**
	 * Unlike the other fa records, the form holds the Asset itself and loads it with the form. Its
	 * join column is NOT NULL, so the asset must already be saved.
	 */
	private Asset asset;
	/**
	 * This int is the kind-of-change code. It is not the asset's FAAlterType lookup, despite the
	 * shared name.
	 */
	private int alterType;
	private Date alterDate;
	/**
	 * Both values are NOT NULL text of at most 100 characters. An id or amount is stored as its
	 * string form and must be parsed back when read.
	 */
	private String initValue;
	private String currentValue;
	private String alterCause;
	private long accDocId;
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

	@Column(name = "FormNo", nullable = false)
	public int getFormNo() {
		return formNo;
	}

	public void setFormNo(int formNo) {
		this.formNo = formNo;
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

	/**
	 * Kind of change, 1 to 13 (1 original value up, 2 down, 3 department, 4 use status,
	 * 5 depreciation method, 6 accumulated depreciation, 7 useful periods, 8 total workload,
	 * 9 salvage, 10 category, 11 impairment, 12 impairment reversal, 13 deductible tax).
	 */
	@Column(name = "AlterType", nullable = false)
	public int getAlterType() {
		return alterType;
	}

	public void setAlterType(int alterType) {
		this.alterType = alterType;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "AlterDate", nullable = false, length = 10)
	public Date getAlterDate() {
		return alterDate;
	}

	public void setAlterDate(Date alterDate) {
		this.alterDate = alterDate;
	}

	/**
	 * The values before and after the change, as text (an amount, an id, a number).
	 */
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

	@Column(name = "AlterCause", length = 200)
	public String getAlterCause() {
		return alterCause;
	}

	public void setAlterCause(String alterCause) {
		this.alterCause = alterCause;
	}

	/**
	 * Id of the voucher made from this form; 0 while none exists.
	 */
	@Column(name = "AccDocId", nullable = false)
	public long getAccDocId() {
		return accDocId;
	}

	public void setAccDocId(long accDocId) {
		this.accDocId = accDocId;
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
	 * The join column is NOT NULL, so a creator must be set before saving. A creator row that is
	 * gone loads as null instead of failing.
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
