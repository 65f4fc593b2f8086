package org.britenor.client.common.swing.components.table.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.britenor.client.common.swing.utils.I18NUtil;

/**
 * Table model of FTable: one row per element of the data list. The column names are resource
 * keys (or plain texts) given by the subclass; the subclass gives the cell values and loads the
 * list in initData, usually with an HQL query built from condition.
 */
public abstract class AbstractFTableModel<T> extends AbstractTableModel {

	private static final long serialVersionUID = -2418542867395622013L;

	/** 列名(资源键) */
	private String[] columnNames;

	/** 查询条件, initData使用 */
	protected String condition;

	/** 表格数据 */
	private List<T> dataList = new ArrayList<T>();

	public AbstractFTableModel(String[] columnNames, String condition) {
		this.columnNames = columnNames;
		this.condition = condition;
	}

	/**
	 * 加载表格数据
	 */
	public abstract void initData();

	public int getRowCount() {
		return dataList.size();
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * The name is looked up in the resource bundle; a text that is no key is shown as it is.
	 */
	@Override
	public String getColumnName(int column) {
		return I18NUtil.getLocText(columnNames[column]);
	}

	/**
	 * The keys as given, not translated.
	 */
	public String[] getColumnNames() {
		return columnNames;
	}

	/**
	 * Replaces the rows and tells the table (callers load through initData without firing).
	 */
	public void setDataList(List<T> dataList) {
		this.dataList = dataList;
		fireTableDataChanged();
	}

	/**
	 * Tells the table that all rows changed. The list loaders call initData on their worker; the
	 * table then hears of it on the event thread.
	 */
	@Override
	public void fireTableDataChanged() {
		if (SwingUtilities.isEventDispatchThread()) {
			super.fireTableDataChanged();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					AbstractFTableModel.super.fireTableDataChanged();
				}
			});
		}
	}

	public List<T> getDataList() {
		return dataList;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}
