/*
 * Maps asset removal forms held in the base model's list to table cells. The cells are the removal
 * date, the formatted form number, the removal type name, the cause, the description, the creator
 * and the creation time.
 */
package org.britenor.client.fa.business.viewasset;

import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.FARemoveForm;

/**
 * 资产变动表格Model
 */
public class FARemoveLogTableModel extends AbstractFTableModel<FARemoveForm> {

	private static final long serialVersionUID = -9149593325329378938L;

	public FARemoveLogTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		FARemoveForm element = getDataList().get(rowIndex);
		switch (columnIndex) {
		// Column 0 here is the removal date, not a row number as in the other log models.
		case 0: return FormatUtil.formatDate("yyyy-MM-dd", element.getRemoveDate());
		case 1: return FormatUtil.formatFARemoveFormNo(element.getFormNo());
		// Shows the removal type's name rather than the type object itself.
		case 2: return element.getRemoveType().getName();
		case 3: return element.getRemoveCause();
		case 4: return element.getDescription();
		case 5: return element.getCreateUser().getName();
		case 6: return FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", element.getCreateTime());
		// Columns past 6 return the whole form, so callers can fetch the row's object.
		default: return element;
		}
	}

	public void initData() {
	}
}
