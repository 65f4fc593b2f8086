package org.britenor.cc.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Settlement type (cash, cheque, transfer...) that a document line may carry; looked up by its
 * int id.
 */
@Entity
@Table(name = "sysadmin_tbl_settletype", catalog = "stfoa")
public class SettleType implements Serializable {

	private static final long serialVersionUID = 6717997437796585647L;
	/**
	 * The key is an int, unlike the long keys of the other lookup tables, so findSettleTypeById
	 * takes int.
	 */
	private int id;
	private String code;
	private String name;
	private String description;
	private short useStatus;

	/**
	 * Primitive int key reads as 0 before the first save.
	 */
	@Id
	@GeneratedValue
	@Column(name = "Id", unique = true, nullable = false)
	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Code allows 20 characters and Name 45, both required. Description may be null.
	 */
	@Column(name = "Code", nullable = false, length = 20)
	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "Name", nullable = false, length = 45)
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "Description", length = 200)
	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "UseStatus", nullable = false)
	public short getUseStatus() {
		return this.useStatus;
	}

	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}

	/**
	 * Select fields show the settlement type by this text.
	 */
	@Override
	public String toString() {
		return this.name;
	}

}
