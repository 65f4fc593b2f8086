/*
 * Table model that shows overhaul records, one per row, with the code, start date, end date, cause
 * and description; rows come from whatever callers add to getDataList().
 */
package org.britenor.client.fa.set.init.attach.maintain;

import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.AssetMaintain;

public class AssetMaintainTableModel extends AbstractFTableModel<AssetMaintain> {

	private static final long serialVersionUID = -8221941005642190315L;

	public AssetMaintainTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}

	@Override
	public void initData() {
	}

	@Override
	public Object getValueAt(int row, int column) {
		AssetMaintain element = getDataList().get(row);
		switch (column) {
		case 0:
			return element.getCode();
		case 1:
			// Both dates are returned as year-month-day text, not as Date objects.
			return FormatUtil.formatDate("yyyy-MM-dd", element.getBegDate());
		case 2:
			return FormatUtil.formatDate("yyyy-MM-dd", element.getEndDate());
		case 3:
			return element.getCause();
		case 4:
			return element.getDescription();

		default:
			// Column indexes outside 0 to 4 return the whole record, so the row object can be read
			// back through getValueAt.
			return element;
		}
	}

}
