package org.britenor.fa.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 固定资产增减方式
 */
@Entity
@Table(name = "fm_tbl_fa_altertype", catalog = "stfoa")
public class FAAlterType implements Serializable {

	/**
	 * Fixed serialVersionUID; changing it breaks reading instances serialized under the old value.
	 */
	private static final long serialVersionUID = -1207745589904365057L;

	private long id;
	/**
	 * This int column is separate from the id. Asset refers to this row through its id
	 * (AlterTypeId), not through this value.
	 */
	private int alterType;
	private String code;
	private String name;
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

	@Column(name = "AlterType", nullable = false)
	public int getAlterType() {
		return alterType;
	}

	public void setAlterType(int alterType) {
		this.alterType = alterType;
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
