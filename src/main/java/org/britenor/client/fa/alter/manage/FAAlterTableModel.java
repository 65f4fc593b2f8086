/*
 * Shows fixed-asset alteration forms in a table, one FAAlterForm per row. initData passes the HQL
 * condition held by the base class to fmService, stores the returned list and fires a data-changed
 * event. getValueAt then reads cells from that list on demand. Column 0 is a 1-based row number
 * typed as Integer, and the other columns are formatted strings or raw values from the form.
 */
package org.britenor.client.fa.alter.manage;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.gl.domain.AccDoc;

public class FAAlterTableModel extends
		AbstractFTableModel<FAAlterForm> {

	private static final long serialVersionUID = -7619167557745810703L;

	public FAAlterTableModel(String[] columnNames, String condition) {
		super(columnNames,condition);
	}

	@Override
	public Class<?> getColumnClass(int col) {
        switch (col) {
        case 0:
        	return Integer.class;
        default:
        	return Object.class;
        }
	}

	@Override
	public Object getValueAt(int row, int col) {
		FAAlterForm element = getDataList().get(row);
		switch (col) {
		case 0:
			// The displayed number is the row index plus one, so row index 0 shows 1.
			return row + 1;
		case 1:
			return FormatUtil.formatFAAlterFormNo(element.getFormNo());
		case 2:
			return FormatUtil.formatAssetNo(element.getAsset().getAssetNo());
		case 3:
			return element.getAsset().getName();
		case 4:
			// Alter types 1 to 13 each map to a fixed label, and any other code, including 0, gets
			// the unknown-category label. The use-periods dialog saves its forms with type 7.
			if (element.getAlterType() == 1) {
				return "原值增加";
			}else if (element.getAlterType() == 2){
				return "原值减少";
			} else if (element.getAlterType() == 3) {
				return "部门及折旧";
			} else if (element.getAlterType() == 4) {
				return "使用状况";
			} else if (element.getAlterType() == 5) {
				return "折旧方法";
			} else if (element.getAlterType() == 6) {
				return "累计折旧";
			} else if (element.getAlterType() == 7) {
				return "可使用期间数";
			} else if (element.getAlterType() == 8) {
				return "工作总量";
			} else if (element.getAlterType() == 9) {
				return "净残值";
			} else if (element.getAlterType() == 10) {
				return "资产类别";
			}else if(element.getAlterType() == 11){
				return "计提减值准备";
			}else if(element.getAlterType() == 12){
				return "转回减值准备";
			}else if(element.getAlterType() == 13){
				return "可抵扣税额";
			}else
				return "未知类别";
		case 5:
			return element.getInitValue();
		case 6:
			return element.getCurrentValue();
		case 7:
			return FormatUtil.formatDate("yyyy-MM-dd", element.getAlterDate());
		case 8:
			return element.getAlterCause();
		case 9:
			return element.getCreateUser().getName();
		case 10:
			return FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", element.getCreateTime());
		case 11:
			// An accDocId of 0 means no linked voucher, so the cell is blank. Otherwise the
			// voucher is fetched from the service on every call and shown as its doc type word, a
			// hyphen and the formatted doc number.
			if(element.getAccDocId() == 0) return "";
			AccDoc accdoc = FMContext.fmService.findAccDocById(element.getAccDocId());
			return accdoc.getDocType().getWord() + "-" + FormatUtil.formatDocNo(accdoc.getDocNo());
		default:
			// Any column index past 11 returns the whole form object.
			return element;
		}
	}

	@Override
	public void initData() {
		List<FAAlterForm> querylist = FMContext.fmService
				.queryFAAlterFormByHQL(this.getCondition());
		this.setDataList(querylist);
		this.fireTableDataChanged();
	}
}
