/*
 * Table model for disposed asset rows, where each FAOutServeAsset pairs an asset with its disposal
 * form. Columns 1 to 5 read the asset and 6 to 11 read the form, with dates, asset numbers and
 * form numbers turned into text. initData fetches the rows for the stored condition through the
 * service and replaces the list.
 */
package org.britenor.client.fa.business.outserve;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.FAOutServeAsset;

public class FAOutServeTableModel extends AbstractFTableModel<FAOutServeAsset> {

	private static final long serialVersionUID = -168712205414827921L;

	public FAOutServeTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Column 0 is Integer and column 5 Double, so the row sorter orders them as numbers; every
		// other column is reported as Object.
		switch (column) {
		case 0:
			return Integer.class;
		case 5:
			return Double.class;
		default:
			return Object.class;
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		FAOutServeAsset element = getDataList().get(row);

		switch (column) {
		case 0:
			// Model row index plus one, e.g. row 0 shows 1.
			return row + 1;
		case 1:
			return FormatUtil.formatAssetNo(element.getAsset().getAssetNo());
		case 2:
			return element.getAsset().getName();
		case 3:
			return element.getAsset().getCategory().getName();
		case 4:
			return FormatUtil.formatDate("yyyy-MM-dd", element.getAsset().getBegUseDate());
		case 5:
			return element.getAsset().getOriginalAmount();
		case 6:
			return FormatUtil.formatDate("yyyy-MM-dd", element.getRemoveForm().getRemoveDate());
		case 7:
			return FormatUtil.formatFARemoveFormNo(element.getRemoveForm().getFormNo());
		case 8:
			return element.getRemoveForm().getRemoveType().getName();
		case 9:
			return element.getRemoveForm().getRemoveCause();
		case 10:
			return element.getRemoveForm().getCreateUser().getName();
		case 11:
			return FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", element.getRemoveForm().getCreateTime());
		default:
			// Any column past 11 returns the whole element.
			return element;
		}
	}

	@Override
	public void initData() {
		List<FAOutServeAsset> querylist = FMContext.fmService.queryFAOutServeAsset(getCondition());
		setDataList(querylist);
		// The list panel's worker fires a data change again in its done().
		fireTableDataChanged();
	}

}
