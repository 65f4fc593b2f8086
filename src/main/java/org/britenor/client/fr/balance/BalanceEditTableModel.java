/*
 * Table model that shows two Balance lists side by side. Row i pairs left entry i with right entry
 * i. Columns 0 and 3 show localized row labels, while columns 1-2 and 4-5 show and edit the
 * function1 and function2 formulas of the left and right entries.
 */
package org.britenor.client.fr.balance;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.fr.domain.Balance;

/**
 * 编辑资产负债表模型
 */
public class BalanceEditTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -1761847468691838272L;

	public static final String column_1 = "资产";
	public static final String column_2 = "期末余额";
	public static final String column_3 = "年初余额";
	public static final String column_4 = "负债和所有者权益";
	public static final String column_5 = "期末余额";
	public static final String column_6 = "年初余额";

	private List<Balance> leftBalanceList;
	private List<Balance> rightBalanceList;

	private String[] columnNames = { column_1, column_2, column_3,
			column_4, column_5, column_6 };

	public BalanceEditTableModel(List<Balance> leftBalanceList, List<Balance> rightBalanceList) {
		super();
		this.leftBalanceList = leftBalanceList;
		this.rightBalanceList = rightBalanceList;
	}

	/**
	 * 获取列名
	 */
	public String getColumnName(int col) {
		return columnNames[col];
	}

	/**
	 * 获取列的个数
	 */
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * 获取行的个数
	 */
	public int getRowCount() {
		// The row count comes from the left list alone, so the right list must hold at least as
		// many entries or getValueAt throws.
		return leftBalanceList.size();
	}

	/**
	 * 获取表格中某个单元格的值
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		Balance leftBalance = leftBalanceList.get(rowIndex);
		Balance rightBalance = rightBalanceList.get(rowIndex);
		switch (columnIndex) {
		case 0:
			// The label key is built from the entry's own columnNo and rowNo; for example,
			// columnNo 2 and rowNo 5 give fr.balance.column2.row5.
			return I18NUtil
					.getLocText(new StringBuilder("fr.balance.column").append(leftBalance.getColumnNo()).append(".row")
							.append(leftBalance.getRowNo()).toString());
		case 1:
			return leftBalance.getFunction1();
		case 2:
			return leftBalance.getFunction2();
		case 3:
			return I18NUtil
					.getLocText(new StringBuilder("fr.balance.column").append(rightBalance.getColumnNo()).append(".row")
							.append(rightBalance.getRowNo()).toString());
		case 4:
			return rightBalance.getFunction1();
		case 5:
			return rightBalance.getFunction2();
		default:
			break;
		}
		// Any other column index returns the left Balance itself.
		return leftBalance;
	}

	/**
	 * 设置某个单元格是否可编辑
	 */
	public boolean isCellEditable(int row, int column) {
		if (column == 1 || column == 2 || column == 4 || column == 5) {
			return true;
		}
		return false;
	}

	/**
	 * 设置表格中某个单元格的值
	 */
	public void setValueAt(Object aValue, int row, int column) {
		// Writes go straight into the Balance objects held in the lists, so any caller sharing
		// those lists sees the edits; values are cast to String.
		if (column == 1) {
			Balance balance = leftBalanceList.get(row);
			balance.setFunction1((String) aValue);
		} else if (column == 2) {
			Balance balance = leftBalanceList.get(row);
			balance.setFunction2((String) aValue);
		} else if (column == 4) {
			Balance balance = rightBalanceList.get(row);
			balance.setFunction1((String) aValue);
		} else if (column == 5) {
			Balance balance = rightBalanceList.get(row);
			balance.setFunction2((String) aValue);
		}
		// Fires a whole-table change event even when only one cell was set.
		fireTableDataChanged();
	}

	public List<Balance> getLeftBalanceList() {
		return leftBalanceList;
	}

	/**
	 * The setters swap a list without firing any table event.
	 */
	public void setLeftBalanceList(List<Balance> leftBalanceList) {
		this.leftBalanceList = leftBalanceList;
	}

	public List<Balance> getRightBalanceList() {
		return rightBalanceList;
	}

	public void setRightBalanceList(List<Balance> rightBalanceList) {
		this.rightBalanceList = rightBalanceList;
	}
}
