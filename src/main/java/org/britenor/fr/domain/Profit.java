/*
 * JPA entity for one row of table fm_tbl_fr_profit in catalog stfoa. Each row is addressed by a
 * column number and a row number. It holds two money values and two text columns of up to 400
 * characters. As in AccountProfit, the annotations are on the getters, so persistence goes through
 * the accessors. The int id here has the same type as AccountProfit.profitId.
 */
package org.britenor.fr.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 利润表TempBean实体。
 */
@Entity
@Table(name = "fm_tbl_fr_profit", catalog = "stfoa")
public class Profit implements Serializable {

	private static final long serialVersionUID = 845550231467529552L;

	private int id;
	private int columnNo;
	private int rowNo;
	private double money1;
	private double money2;
	private String function1;
	private String function2;

	/**
	 * The id is not generated, so it must be set before saving. The column is unique.
	 */
	@Id
	@Column(name = "ID", unique = true, nullable = false)
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * ColumnNo and RowNo are plain int columns with no uniqueness constraint, so two rows may
	 * share the same column and row pair.
	 */
	@Column(name = "ColumnNo", unique = false, nullable = false)
	public int getColumnNo() {
		return columnNo;
	}

	public void setColumnNo(int columnNo) {
		this.columnNo = columnNo;
	}

	@Column(name = "RowNo", unique = false, nullable = false)
	public int getRowNo() {
		return rowNo;
	}

	public void setRowNo(int rowNo) {
		this.rowNo = rowNo;
	}

	/**
	 * Money1 and Money2 are Java doubles with a declared precision of 10. A value read back is a
	 * binary floating-point number, so sums of many rows can pick up rounding error.
	 */
	@Column(name = "Money1", unique = false, nullable = false, precision = 10)
	public double getMoney1() {
		return this.money1;
	}

	public void setMoney1(double money1) {
		this.money1 = money1;
	}

	@Column(name = "Money2", unique = false, nullable = false, precision = 10)
	public double getMoney2() {
		return this.money2;
	}

	public void setMoney2(double money2) {
		this.money2 = money2;
	}

	/**
	 * At most 400 characters in the generated column. AccountProfit's Function1 is declared far
	 * longer, so copying text from there can exceed this limit.
	 */
	@Column(name = "Function1", unique = false, nullable = false, length = 400)
	public String getFunction1() {
		return function1;
	}

	public void setFunction1(String function1) {
		this.function1 = function1;
	}

	@Column(name = "Function2", unique = false, nullable = false, length = 400)
	public String getFunction2() {
		return function2;
	}

	public void setFunction2(String function2) {
		this.function2 = function2;
	}

}
