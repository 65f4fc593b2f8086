package org.britenor.fa.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.Subject;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

/**
 * 固定资产的部门及折旧分配
 */
@Entity
@Table(name = "fm_tbl_fa_deptallocate", catalog = "stfoa")
public class DeptAllocate implements Serializable {

	/**
	 * Fixed serialVersionUID; changing it breaks reading instances serialized under the old value.
	 */
	private static final long serialVersionUID = -8393686119044495075L;

	private long id;
	private long assetId;
	/**
	 * An asset can have several allocation rows; orderNo gives their order.
	 */
	private int orderNo;
	private Department dept;
	private Subject subject;
	private long projectItemId;
	private double ratio;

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
	 * Plain id of the owner: an asset, a FAStockDetail row, or the backup id kept in a
	 * department alter form.
	 */
	@Column(name = "AssetId", nullable = false)
	public long getAssetId() {
		return assetId;
	}

	public void setAssetId(long assetId) {
		this.assetId = assetId;
	}

	@Column(name = "OrderNo", nullable = false)
	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	/**
	 * dept and subject join through NOT NULL columns, so both must be set before saving. Both are
	 * fetched with the row.
	 */
	@ManyToOne
	@LazyToOne(LazyToOneOption.FALSE)
	@JoinColumn(name = "DeptId", nullable = false)
	public Department getDept() {
		return dept;
	}

	public void setDept(Department dept) {
		this.dept = dept;
	}

	@ManyToOne
	@LazyToOne(LazyToOneOption.FALSE)
	@JoinColumn(name = "SubjectId", nullable = false)
	public Subject getSubject() {
		return subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	/**
	 * Project item for a depreciation subject with project accounting; 0 when none.
	 */
	@Column(name = "ProjectItemId", nullable = false)
	public long getProjectItemId() {
		return projectItemId;
	}

	public void setProjectItemId(long projectItemId) {
		this.projectItemId = projectItemId;
	}

	/**
	 * Share of the depreciation in percent.
	 */
	@Column(name = "Ratio", nullable = false)
	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}
}
