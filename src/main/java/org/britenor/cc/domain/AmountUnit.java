package org.britenor.cc.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Unit of quantity for subjects kept by amount; a subject refers to it by its long amountUnitId.
 */
@Entity
@Table(name = "sysadmin_tbl_amountunit", catalog = "stfoa")
public class AmountUnit implements Serializable {

	private static final long serialVersionUID = -6428300584716158020L;
	/**
	 * The key is a long, to match the Long that CCBusiness.findAmountUnitById takes and the long
	 * amountUnitId a subject keeps.
	 */
	private long id;
	private String code;
	private String name;
	/**
	 * Decimal places of quantities and of unit prices in this unit.
	 */
	private int amountScale;
	/**
	 * This is set on its own, so a unit may round prices to more or fewer places than quantities.
	 */
	private int priceScale;
	private short useStatus;

	@Id
	@GeneratedValue
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Code and Name are both required and limited to 20 characters, narrower than the 45 the
	 * category tables allow.
	 */
	@Column(name = "Code", nullable = false, length = 20)
	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "Name", nullable = false, length = 20)
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "AmountScale", nullable = false)
	public int getAmountScale() {
		return this.amountScale;
	}

	public void setAmountScale(int amountScale) {
		this.amountScale = amountScale;
	}

	@Column(name = "PriceScale", nullable = false)
	public int getPriceScale() {
		return this.priceScale;
	}

	public void setPriceScale(int priceScale) {
		this.priceScale = priceScale;
	}

	@Column(name = "UseStatus", nullable = false)
	public short getUseStatus() {
		return this.useStatus;
	}

	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}

	/**
	 * The unit select panel shows the chosen unit by this text.
	 */
	@Override
	public String toString() {
		return this.name;
	}

}
