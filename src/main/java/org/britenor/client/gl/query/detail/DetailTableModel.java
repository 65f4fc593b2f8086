/*
 * Presents a list of QueryDetailBean rows as a Swing table. Each key string gets a code column and
 * a name column, and the named summary columns follow them. getValueAt maps each summary column
 * index to one fixed bean property, so the summary names passed in must follow that mapping. Rows
 * are read directly from the list the model holds.
 */
package org.britenor.client.gl.query.detail;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.britenor.common.utils.FormatUtil;
import org.britenor.gl.bean.QueryDetailBean;

public class DetailTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -2135080771813093569L;
	private String[] keyStrings;
	private String[] sumColumnNames;
	private List<QueryDetailBean> dataList = new ArrayList<QueryDetailBean>();
	
	public DetailTableModel(String[] keyStrings, String[] sumColumnNames) {
		this.keyStrings = keyStrings;
		this.sumColumnNames = sumColumnNames;
	}

	@Override
	public int getColumnCount() {
		// Example: two key strings and thirteen summary names give 2*2+13 = 17 columns.
		return keyStrings.length * 2 + sumColumnNames.length;
	}

	@Override
	public int getRowCount() {
		return dataList.size();
	}

	@Override
	public String getColumnName(int col) {
		int begSumCol = keyStrings.length * 2;
		
		if (col < begSumCol) {
			if (col % 2 == 0) {
				return "编号"; 
			} else {
				return "名称"; 
			}
		} else {
			return sumColumnNames[col - begSumCol];
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		QueryDetailBean bean = dataList.get(row);
		int begSumCol = keyStrings.length * 2;
		
		if (column < begSumCol) {
			// Rows whose data type is neither 0 nor 1 show blank cells in every key column.
			if (bean.getDataType() != 0 && bean.getDataType() != 1) {
				return "";
			}
			
			// Example: column 3 gives key index 1, and because it is odd it reads keyStrings[1] +
			// "Name" from the bean's key map.
			int keyIndex = column / 2;
			String keyString = keyStrings[keyIndex];
			
			if (column % 2 == 0) {
				return bean.getKeyMap().get(keyString + "Code");
			} else {
				return bean.getKeyMap().get(keyString + "Name");
			}
		} else {
			int sumIndex = column - begSumCol;
			
			if (sumIndex == 0) {
				return FormatUtil.formatDate("yyyy-MM-dd", bean.getMakeDate());
			} else if (sumIndex == 1) {
				// The document reference appears only for data type 1; other rows leave this cell
				// blank.
				return bean.getDataType() == 1 ? (bean.getDocType() + "-" + FormatUtil.formatDocNo(bean.getDocNO())) : "";
			} else if (sumIndex == 2) {
				return bean.getDocSummary();
			} else if (sumIndex == 3) {
				return bean.getDebiteAmount();
			} else if (sumIndex == 4) {
				return bean.getDebiteCurrency();
			} else if (sumIndex == 5) {
				return bean.getDebiteMoney();
			} else if (sumIndex == 6) {
				return bean.getCreditAmount();
			} else if (sumIndex == 7) {
				return bean.getCreditCurrency();
			} else if (sumIndex == 8) {
				return bean.getCreditMoney();
			} else if (sumIndex == 9) {
				// A zero balance shows the level label; otherwise the direction flag picks the
				// debit or the credit label.
				return bean.getBalanceMoney() == 0 ? "平" : bean.getBalanceDirection() ? "借" : "贷";
			} else if (sumIndex == 10) {
				return bean.getBalanceAmount();
			} else if (sumIndex == 11) {
				return bean.getBalanceCurrency();
			} else if (sumIndex == 12) {
				return bean.getBalanceMoney();
			} else {
				// Any column past summary index 12 returns the bean itself.
				return bean;
			}
		}
	}

	public List<QueryDetailBean> getDataList() {
		return dataList;
	}

	/**
	 * The given list is stored as is and becomes the backing rows; getDataList hands back that
	 * same list.
	 */
	public void setDataList(List<QueryDetailBean> dataList) {
		this.dataList = dataList;
	}

}
