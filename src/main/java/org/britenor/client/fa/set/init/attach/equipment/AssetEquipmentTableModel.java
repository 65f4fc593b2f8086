/*
 * Table model that shows attached-equipment records, one per row, with columns for code, name,
 * spec, quantity, amount, unit, start-of-use date and description; rows come from what callers put
 * into getDataList().
 */
package org.britenor.client.fa.set.init.attach.equipment;

import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.AssetEquipment;

public class AssetEquipmentTableModel extends AbstractFTableModel<AssetEquipment> {

	private static final long serialVersionUID = -7608537975378957191L;

	public AssetEquipmentTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}

	@Override
	public void initData() {

	}

	@Override
	public Object getValueAt(int row, int column) {
		// A row of 1 reads the second element of the list; an index beyond the list throws.
		AssetEquipment element = getDataList().get(row);
		switch (column) {
		case 0:
			return element.getCode();
		case 1:
			return element.getName();
		case 2:
			return element.getSpec();
		case 3:
			return element.getQuantity();
		case 4:
			return element.getAmount();
		case 5:
			return element.getUnit();
		case 6:
			// Dates are returned as text in year-month-day form, so this column sorts and displays
			// as a string.
			return FormatUtil.formatDate("yyyy-MM-dd", element.getBegUseDate());
		case 7:
			return element.getDescription();

		default:
			// Any column index other than 0 to 7 returns the whole record, letting callers read
			// the row object back through getValueAt.
			return element;
		}
	}

}
