package org.britenor.fa.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 固定资产类别
 */
@Entity
@Table(name = "fm_tbl_fa_category", catalog = "stfoa")
public class FACategory implements Serializable {

	/**
	 * Fixed serialVersionUID; changing it breaks reading instances serialized under the old value.
	 */
	private static final long serialVersionUID = -381089202579953072L;

	private long id;
	/**
	 * Categories form a tree through this plain id. Hibernate loads no parent or children, so
	 * walking the tree takes queries by ParentId.
	 */
	private long parentId;
	private String code;
	private String name;
	/**
	 * This is a plain int matching DepreMethod.id, not an association. The referenced method is
	 * not loaded with the category, and no join checks that it exists.
	 */
	private int depreMethodId;
	private int usefulPeriods;
	private double salvageRate;
	private short useStatus;

	/**
	 * No generator; these rows come with the start data and keep fixed ids.
	 */
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "ParentId", nullable = false)
	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	@Column(name = "Code", nullable = false, length = 20)
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "Name", nullable = false, length = 45)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Defaults a new asset of this category starts from: depreciation method id, useful
	 * periods and salvage rate (percent); -1 in the last two means no default.
	 */
	@Column(name = "DepreMethodId", nullable = false)
	public int getDepreMethodId() {
		return depreMethodId;
	}

	public void setDepreMethodId(int depreMethodId) {
		this.depreMethodId = depreMethodId;
	}

	@Column(name = "UsefulPeriods", nullable = false)
	public int getUsefulPeriods() {
		return usefulPeriods;
	}

	public void setUsefulPeriods(int usefulPeriods) {
		this.usefulPeriods = usefulPeriods;
	}

	@Column(name = "SalvageRate", nullable = false)
	public double getSalvageRate() {
		return salvageRate;
	}

	public void setSalvageRate(double salvageRate) {
		this.salvageRate = salvageRate;
	}

	@Column(name = "UseStatus", nullable = false)
	public short getUseStatus() {
		return useStatus;
	}

	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}

	/**
	 * Lists, trees and combo boxes show the object through toString, so it gives the name.
	 */
	@Override
	public String toString() {
		// This returns null when name is unset, so a tree or combo box shows no text for such a
		// node.
		return this.name;
	}
}
