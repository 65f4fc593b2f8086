/*
 * Feeds a six-column Swing table from a two-dimensional string array set through setDataArray. The
 * first three columns are the asset side and the last three the liabilities-and-equity side. Cells
 * are read-only and writes are ignored, so the grid changes only when a new array is set.
 */
package org.britenor.client.fr.balance;

import javax.swing.table.AbstractTableModel;

public class BalanceViewTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -2659585134223121023L;
	
	public static final String column_1 = "资产";
	public static final String column_2 = "期末余额";
	public static final String column_3 = "年初余额";
	
	public static final String column_4 = "负债和所有者权益或股东权益";
	public static final String column_5 = "期末余额";
	public static final String column_6 = "年初余额";
	
	private String[] columnNames = new String[]{column_1,column_2,column_3, column_4,column_5,column_6};
	private String[][] dataArray;
	
	@Override	
	public String getColumnName(int col){
		return columnNames[col];
	}


	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		// setDataArray must have been called before the table asks for rows, since the array's
		// length is the row count.
		return dataArray.length;
	}

	@Override
	public Object getValueAt(int row, int column) {
		return dataArray[row][column];
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	@Override
	public void setValueAt(Object aValue, int row, int column) {
	}

	/**
	 * @return the dataArray
	 */
	public String[][] getDataArray() {
		return dataArray;
	}

	/**
	 * @param dataArray the dataArray to set
	 */
	public void setDataArray(String[][] dataArray) {
		this.dataArray = dataArray;
	}

}
