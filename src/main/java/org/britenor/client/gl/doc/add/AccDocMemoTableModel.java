/*
 * Holds one read-only row for a single detail line. Every column returns the same AccDocDetail, so
 * each column's renderer decides what to show from it. Column titles are I18N keys that are
 * resolved when the headers are drawn.
 */
package org.britenor.client.gl.doc.add;

import javax.swing.table.AbstractTableModel;

import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.gl.domain.AccDocDetail;

public class AccDocMemoTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -1234836806892383608L;

	private String[] columnNames;

	private AccDocDetail accDocDetail;

	public AccDocMemoTableModel(String[] columnNames, AccDocDetail accDocDetail) {
		this.columnNames = columnNames;

		this.accDocDetail = accDocDetail;
	}

	public String getColumnName(int col) {
		return I18NUtil.getLocText(this.columnNames[col]);
	}

	public int getColumnCount() {
		return this.columnNames.length;
	}

	public int getRowCount() {
		return 1;
	}

	public Object getValueAt(int row, int column) {
		switch (column) {
		case 0:
			return this.accDocDetail;
		case 1:
			return this.accDocDetail;
		}
		return this.accDocDetail;
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * Swapping in another detail and firing a change repaints the single row.
	 */
	public void setAccDocDetail(AccDocDetail accDocDetail) {
		this.accDocDetail = accDocDetail;
		fireTableDataChanged();
	}

}
