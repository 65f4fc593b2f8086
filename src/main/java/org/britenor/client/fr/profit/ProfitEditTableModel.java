/*
 * Presents a list of Profit rows as a three-column Swing table: a localized item label, then two
 * editable string amounts. The model holds the caller's list reference, so edits made in the table
 * are written straight into those Profit objects and are visible through the same list or
 * getProfitList.
 */
package org.britenor.client.fr.profit;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.fr.domain.Profit;

public class ProfitEditTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1462317959089727514L;
	public static final String column_1="项目";
	public static final String column_2="本期金额";
	public static final String column_3="累计金额";
	private String[] columnNames = {column_1, column_2, column_3 };
	List<Profit> profitList;
	public ProfitEditTableModel(List<Profit> profitList) {
		this.profitList = profitList;
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return profitList.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		Profit profit = profitList.get(rowIndex);
		switch (columnIndex) {
		case 0:
			// Builds the i18n key from the row's column and row numbers, e.g. column 1, row 3
			// gives "fr.profit.column1.row3".
			return I18NUtil.getLocText(new StringBuilder("fr.profit.column").append(profit.getColumnNo()).append(".row").append(profit.getRowNo()).toString());
		case 1:
			return profit.getFunction1();
		case 2:
			return profit.getFunction2();
		default:
			// Any index beyond the three columns yields the Profit object itself.
			return profit;
		}
	}

	public boolean isCellEditable(int row, int column) {

		// Only the two amount columns accept edits; the label column stays read-only.
		if (column != 1 && column != 2)
			return false;

		return true;
	}

	public void setValueAt(Object aValue, int row, int column) {
		if (column == 1) {
			Profit profit = profitList.get(row);
			// The edited value must be a String here, or the cast throws ClassCastException.
			profit.setFunction1((String) aValue);
		} else if (column == 2) {
			Profit profit = profitList.get(row);
			profit.setFunction2((String) aValue);
		}
		// Notifies listeners that all rows may have changed, so the whole table refreshes after
		// any edit.
		fireTableDataChanged();
	}

	public List<Profit> getProfitList() {
		return profitList;
	}
}
