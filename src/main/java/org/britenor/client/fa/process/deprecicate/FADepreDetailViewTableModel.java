/*
 * Shows a depreciation history with one row per detail entity from the HQL condition, with columns
 * for period, accumulated amount, period amount, accumulated workload and period workload. Rows
 * come from initData, which queries, stores and fires a data change.
 */
package org.britenor.client.fa.process.deprecicate;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.fa.domain.FADepreDetail;

public class FADepreDetailViewTableModel extends AbstractFTableModel<FADepreDetail> {

	private static final long serialVersionUID = 5726567603122231737L;

	public FADepreDetailViewTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}

	@Override
	public Object getValueAt(int row, int column) {
		FADepreDetail element = getDataList().get(row);
		switch (column) {
		case 0:
			return row + 1;
		case 1:
			// The period is shown as text through its toString.
			return element.getPeriod().toString();
		case 2:
			return element.getDepredAmount();
		case 3:
			return element.getPeriodAmount();
		case 4:
			return element.getDepredWorkload();
		case 5:
			return element.getPeriodWorkload();
		}

		return element;
	}

	@Override
	public void initData() {
		List<FADepreDetail> querylist = FMContext.fmService.queryFADepreDetailByHQL(getCondition());
		setDataList(querylist);
		fireTableDataChanged();
	}
}
