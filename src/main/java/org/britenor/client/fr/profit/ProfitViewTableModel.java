/*
 * Read-only table model over a String grid whose visible column count, 3 or 4, is fixed at
 * construction by the last-period flag. ProfitViewDialog builds the grid and hands it over with
 * setDataArray, so row count and values need that call first.
 */
package org.britenor.client.fr.profit;

import javax.swing.table.AbstractTableModel;

public class ProfitViewTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 3415611100882981784L;

	// 列名
	public static final String column_1 = "项目";
	public static final String column_2 = "本期金额";
	public static final String column_3 = "累计金额";
	public static final String column_4 = "上期金额";

	// 数据内容
	private String[][] dataArray;

	// 列名
	private String[] columnNames;

	// 是否计算上期金额
	private boolean isCalcLastPeriod;

	/**
	 * With the flag off, the fourth grid column is not exposed, though the grid rows may still
	 * hold it.
	 */
	public ProfitViewTableModel(boolean isCalcLastPeriod) {
		this.isCalcLastPeriod = isCalcLastPeriod;

		// 设置列名
		if (this.isCalcLastPeriod) {
			this.columnNames = new String[] { column_1, column_2, column_3, column_4 };
		} else {
			this.columnNames = new String[] { column_1, column_2, column_3 };
		}
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		// Throws NullPointerException if no grid has been set yet.
		return dataArray.length;
	}

	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

	@Override
	public Object getValueAt(int row, int column) {
		return dataArray[row][column];
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * Edits are ignored; every cell is also reported non-editable.
	 */
	@Override
	public void setValueAt(Object aValue, int row, int column) {

	}

	public String[][] getDataArray() {
		return dataArray;
	}

	public void setDataArray(String[][] dataArray) {
		this.dataArray = dataArray;
	}

}
