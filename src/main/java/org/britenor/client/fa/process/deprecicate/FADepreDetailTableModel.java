/*
 * Lists one row per depreciation detail entity, loaded by the HQL condition through the service.
 * initData fetches, stores and refreshes the rows. getValueAt maps each entity to ten columns and
 * derives the figures as they stand after the period.
 */
package org.britenor.client.fa.process.deprecicate;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.fa.domain.FADepreDetail;

public class FADepreDetailTableModel extends AbstractFTableModel<FADepreDetail> {

	private static final long serialVersionUID = 5726567603122231737L;

	public FADepreDetailTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}

	@Override
	public Object getValueAt(int row, int column) {
		FADepreDetail element = getDataList().get(row);
		switch (column) {
		case 0:
			// The sequence column is 1-based, taken from the row index.
			return row + 1;
		case 1:
			return FormatUtil.formatAssetNo(element.getAsset().getAssetNo());
		case 2:
			return element.getAsset().getName();
		case 3:
			return element.getDepreMethod().getName();
		case 4:
			return element.getOriginalAmount();
		case 5:
			return element.getDepredAmount();
		case 6:
			return element.getPeriodAmount();
		case 7:
			// This is the accumulated amount after this period, the already depreciated amount
			// combined with this period's amount; column 9 does the same for workload.
			return MathUtil.add(element.getDepredAmount(), element.getPeriodAmount());
		case 8:
			return element.getPeriodWorkload();
		case 9:
			return MathUtil.add(element.getDepredWorkload(), element.getPeriodWorkload());
		}

		// Any column outside 0 to 9 returns the entity itself.
		return element;
	}

	@Override
	public void initData() {
		List<FADepreDetail> querylist = FMContext.fmService.queryFADepreDetailByHQL(getCondition());
		setDataList(querylist);
		fireTableDataChanged();
	}
}
