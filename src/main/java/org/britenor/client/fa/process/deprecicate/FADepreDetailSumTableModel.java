/*
 * Backs a table that sums depreciation per asset from HQL rows, each row an Object array rather
 * than an entity. initData runs the stored condition through the service, keeps the rows and tells
 * listeners the data changed. getValueAt unpacks each array into ten columns: names and asset
 * figures come from the detail entity, and totals come from the array's other slots.
 */
package org.britenor.client.fa.process.deprecicate;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.FADepreDetail;

public class FADepreDetailSumTableModel extends AbstractFTableModel<Object[]> {

	private static final long serialVersionUID = 5726567603122231737L;

	public FADepreDetailSumTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Expected row layout: slot 0 is the detail entity and slots 1 and 2 are non-null Doubles,
		// since unboxing a null throws; slot 3 may be null.
		Object[] objects = getDataList().get(row);
		FADepreDetail element = (FADepreDetail) objects[0];
		double depreAmountTotal = (Double) objects[1];
		double depreWorkLoadTotal = (Double) objects[2];
		// A null slot 3 shows as 0.0 instead of failing.
		double QCDepreAmount = 0.0;
		if(objects[3] != null){
			QCDepreAmount = (Double) objects[3];
		}

		switch (column) {
		case 0:
			return row + 1;
		case 1:
			return FormatUtil.formatAssetNo(element.getAsset().getAssetNo());
		case 2:
			return element.getAsset().getName();
		case 3:
			return element.getDepreMethod().getName();
		case 4:
			return element.getAsset().getOriginalAmount();
		case 5:
			return QCDepreAmount;
		case 6:
			return depreAmountTotal;
		case 7:
			return element.getAsset().getDepredAmount();
		case 8:
			return depreWorkLoadTotal;
		case 9:
			return element.getAsset().getWorkLoadDepred();
		}

		return element;
	}

	@Override
	public void initData() {
		List<Object[]> querylist = FMContext.fmService.queryObjectsByHQL(getCondition());
		setDataList(querylist);
		fireTableDataChanged();
	}
}
