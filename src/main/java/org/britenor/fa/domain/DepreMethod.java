package org.britenor.fa.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 折旧方法
 */
@Entity
@Table(name = "fm_tbl_fa_depremethod", catalog = "stfoa")
public class DepreMethod implements Serializable {

	/**
	 * Fixed serialVersionUID; changing it breaks reading instances serialized under the old value.
	 */
	private static final long serialVersionUID = -6377215706231983280L;

	/**
	 * The id is an int, unlike the long ids elsewhere. FACategory.depreMethodId holds the same
	 * value as a plain int.
	 */
	private int id;
	private String code;
	private String name;
	private short useStatus;

	/**
	 * Fixed ids, no generator. The code relies on them: 1 no depreciation, 2 average over
	 * periods, 3 workload, 4 double-declining balance.
	 */
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
		// This returns null when name is unset, so a list shows no text for such a row.
		return this.name;
	}
}
