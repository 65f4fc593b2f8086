/*
 * Table model for the removal-form list: getValueAt maps each FARemoveForm to the panel's eleven
 * columns, and initData replaces the data list with the result of running the stored HQL condition
 * through the fm service.
 */
package org.britenor.client.fa.business.remove;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.FARemoveForm;
import org.britenor.gl.domain.AccDoc;

public class FARemoveFormListTableModel extends
		AbstractFTableModel<FARemoveForm> {
	private static final long serialVersionUID = 3780679813779915326L;

	public FARemoveFormListTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}

	@Override
	public Object getValueAt(int row, int column) {
		FARemoveForm element = getDataList().get(row);

		switch (column) {
		case 0:
			// Numbered from the model row, starting at 1.
			return row + 1;
		case 1:
			return FormatUtil.formatFAAlterFormNo(element.getFormNo());
		case 2:
			return element.getRemoveType().getName();
		case 3:
			return element.getRemoveIncome();
		case 4:
			return element.getRemoveCost();
		case 5:
			return FormatUtil.formatDate("yyyy-MM-dd",
					element.getRemoveDate());
		case 6:
			return element.getRemoveCause();
		case 7:
			return element.getDescription();
		case 8:
			return element.getCreateUser().getName();
		case 9:
			return FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss",
					element.getCreateTime());
		case 10:
			// A document id of 0 means no document has been made yet, so the cell is blank.
			if (element.getAccDocId() == 0)
				return "";

			// 为了显示出凭证号需要先查出其对应的凭证数据
			AccDoc accdoc = FMContext.fmService.findAccDocById(element.getAccDocId());

			return new StringBuilder(String.valueOf(accdoc.getDocType().getWord()))
					.append("-").append(FormatUtil.formatDocNo(accdoc.getDocNo())).toString();
		default:
			break;
		}

		// Column indexes beyond 10 return the whole form object.
		return element;
	}

	@Override
	public void initData() {
		List<FARemoveForm> removeFormList = FMContext.fmService.queryFARemoveFormByHQL(getCondition());

		setDataList(removeFormList);
	}

}
