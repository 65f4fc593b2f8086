/*
 * Supplies asset alteration forms to a Swing table. initData fetches the forms that match the
 * condition string given at construction through the shared service, stores them as the data list
 * and signals the change. getValueAt then reads that stored list and maps each row and column
 * index to a display value.
 */
package org.britenor.client.fa.business.viewasset;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.FAAlterForm;

/**
 * 资产变动表格Model
 */
public class FAAlterLogTableModel extends AbstractFTableModel<FAAlterForm> {

	private static final long serialVersionUID = 5781868040112608988L;

	public FAAlterLogTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		FAAlterForm element = getDataList().get(rowIndex);
		switch (columnIndex) {
		// Column 0 is a one-based sequence number rather than a field of the form, so row index 0
		// shows 1.
		case 0: return rowIndex+1;
		case 1:
			// Translates the numeric alteration type codes 1 through 13 into Chinese labels; any
			// other code, 0 included, falls through to the unknown-category label instead of
			// failing.
			if (element.getAlterType()==1) {
				return "原值增加";
			}else if (element.getAlterType()==2) {
				return "原值减少";
			}else if (element.getAlterType()==3) {
				return "部门及折旧";
			}else if (element.getAlterType()==4) {
				return "使用状况";
			}else if (element.getAlterType()==5) {
				return "折旧方法";
			}else if (element.getAlterType()==6) {
				return "累计折旧";
			}else if (element.getAlterType()==7) {
				return "可使用期间数";
			}else if (element.getAlterType()==8) {
				return "工作总量";
			}else if (element.getAlterType()==9) {
				return "净残值";
			}else if (element.getAlterType()==10) {
				return "资产类别";
			}else if (element.getAlterType()==11) {
				return "计提减值准备";
			}else if (element.getAlterType()==12) {
				return "转回减值准备";
			}else if (element.getAlterType()==13) {
				return "可抵扣税额";
			}else
				return "未知类别";
		case 2: return FormatUtil.formatAssetNo(element.getFormNo());
		// The alteration date is formatted to the day, while the creation time in column 7 keeps
		// hours, minutes and seconds.
		case 3: return FormatUtil.formatDate("yyyy-MM-dd", element.getAlterDate());
		case 4: return element.getInitValue();
		case 5: return element.getCurrentValue();
		case 6: return element.getCreateUser().getName();
		case 7: return FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", element.getCreateTime());
		// Any column index past 7 returns the whole form, so callers can fetch the row's
		// underlying object through the model.
		default: return element;
		}
	}

	public void initData() {
		List<FAAlterForm> querylist = FMContext.fmService.queryFAAlterFormByHQL(getCondition());
		setDataList(querylist);
		// Notifies the table's listeners that the whole list changed, so the view redraws with the
		// new rows.
		this.fireTableDataChanged();
	}
}
