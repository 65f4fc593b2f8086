package org.britenor.fr.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 资产负债表TempBean实体。
 */
@Entity
@Table(name = "fm_tbl_fr_balance", catalog = "stfoa")
public class Balance implements Serializable {

	/**
	 * Changing this breaks deserialization of Balance instances that were serialized earlier.
	 */
	private static final long serialVersionUID = 6904095724060970465L;

	/**
	 * No generator; the ids stay fixed, since AccountBalance.balanceId refers to them.
	 */
	private int id;
	private int columnNo;
	private int rowNo;
	private String function1;
	private String function2;

	/**
	 * The id is an int, matching AccountBalance.balanceId, which holds the account's own
	 * functions for this row.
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
	 * The rowNo and columnNo pair places the value in the report grid; columnNo 1 is the left
	 * (assets) side and 2 the right side.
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
	 * Queries replace both functions with the current account's AccountBalance values, or with
	 * "" when the account has none.
	 */
	@Column(name = "Function1", unique = false, nullable = false, length = 400)
	public String getFunction1() {
		return function1;
	}

	public void setFunction1(String function1) {
		this.function1 = function1;
	}

	/**
	 * At most 400 characters; a longer per-account function fits only in AccountBalance, whose
	 * columns are TEXT.
	 */
	@Column(name = "Function2", unique = false, nullable = false, length = 400)
	public String getFunction2() {
		return function2;
	}

	public void setFunction2(String function2) {
		this.function2 = function2;
	}

}
