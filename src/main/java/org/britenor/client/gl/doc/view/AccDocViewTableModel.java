/*
 * Read-only table model that shows each AccDocDetail as line number, summary, subject, the detail
 * itself, and its money in one of two amount columns chosen by direction. initData loads nothing,
 * so rows come only from setDataList.
 */
package org.britenor.client.gl.doc.view;

import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.gl.domain.AccDocDetail;

/**
 * 分录表格模型
 */
public class AccDocViewTableModel extends AbstractFTableModel<AccDocDetail> {
	private static final long serialVersionUID = 3385059674369399415L;

	public AccDocViewTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}

	@Override
	public Object getValueAt(int row, int column) {
		AccDocDetail docdetail = getDataList().get(row);
		switch (column) {
		case 0:
			// A line number of 0 shows as a blank cell instead of "0".
			return docdetail.getLineNum() == 0 ? "" : docdetail.getLineNum();
		case 1:
			return docdetail.getSummary();
		case 2:
			return docdetail.getSubject();
		case 3:
			return docdetail;
		case 4:
			// Columns 4 and 5 are paired: direction true puts the money in 4 and 0 in 5, false the
			// reverse, so exactly one of them carries the amount.
			return (docdetail.getDirection() ? docdetail.getMoney() : 0);
		case 5:
			return (docdetail.getDirection() ? 0 : docdetail.getMoney());
		default:
			return docdetail;
		}
	}

	@Override
	public void initData() {
		return;
	}

	/**
	 * 此表格不允许编辑
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
}
