/*
 * Holds the one-row totals strip under the detail grid. Column 0 is the detail, column 1 the
 * localized "accdoc.total" label, and columns 2 and 3 the debit and credit totals that
 * AccDocDetailTableModel pushes in after it sums its lines. Column titles are I18N keys.
 */
package org.britenor.client.gl.doc.add;

import javax.swing.table.AbstractTableModel;

import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.gl.domain.AccDocDetail;

public class AccDocSumTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -7730075829505363193L;

	private String[] columnNames;

	private AccDocDetail accDocDetail;

	private double debiteTotal;

	private double creditTotal;

	public AccDocSumTableModel(String[] columnNames, AccDocDetail accDocDetail) {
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

	/**
	 * Column indexes outside 0 to 3 fall back to the detail object.
	 */
	public Object getValueAt(int row, int column) {
		switch (column) {
		case 0:
			return this.accDocDetail;
		case 1:
			return I18NUtil.getLocText("accdoc.total");
		case 2:
			return this.debiteTotal;
		case 3:
			return this.creditTotal;
		}
		return this.accDocDetail;
	}

	public void setAccDocDetail(AccDocDetail accDocDetail) {
		this.accDocDetail = accDocDetail;
		fireTableDataChanged();
	}

	public double getDebiteTotal() {
		return debiteTotal;
	}

	/**
	 * Each setter fires its own change event, so setting both totals repaints the row twice.
	 */
	public void setDebiteTotal(double debiteTotal) {
		this.debiteTotal = debiteTotal;
		fireTableDataChanged();
	}

	public double getCreditTotal() {
		return creditTotal;
	}

	public void setCreditTotal(double creditTotal) {
		this.creditTotal = creditTotal;
		fireTableDataChanged();
	}

}
