/*
 * Supplies asset attribute change logs to a Swing table. initData queries the logs that match the
 * construction-time condition through the shared service and stores them. getValueAt turns each
 * row into a sequence number, a Chinese label for the changed attribute, the old and new values,
 * the creator's name and the creation time.
 */
package org.britenor.client.fa.business.viewasset;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.FAAlterLog;

/**
 * 资产变动表格Model
 */
public class FAModifyLogTableModel extends AbstractFTableModel<FAAlterLog> {

	private static final long serialVersionUID = 167307036713027109L;

	public FAModifyLogTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		FAAlterLog element = getDataList().get(rowIndex);
		switch (columnIndex) {
		case 0: return rowIndex+1;
		case 1:
			// The attribute name is matched exactly and case-sensitively against six keys. Because
			// equals is called on the literal, a null name takes the unknown-item branch like any
			// other name.
			if ("Name".equals(element.getAttributeName())) {
				return "资产名称";
			}else if ("Spec".equals(element.getAttributeName())) {
				return "规格型号";
			}else if ("Place".equals(element.getAttributeName())) {
				return "存放地点";
			}else if ("BegUseDate".equals(element.getAttributeName())) {
				return "开始使用日期";
			}else if ("DepredPeriods".equals(element.getAttributeName())) {
				return "已计提期间数";
			}else if ("WorkLoadDepred".equals(element.getAttributeName())) {
				return "已计工作量";
			}else
				return "未知项目";
		// The old and new values are returned as stored, without any formatting.
		case 2: return element.getInitValue();
		case 3: return element.getCurrentValue();
		case 4: return element.getCreateUser().getName();
		case 5: return FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", element.getCreateTime());
		// Columns past 5 return the whole log entry, which gives callers the row's object.
		default: return element;
		}
	}

	public void initData() {
		List<FAAlterLog> querylist = FMContext.fmService.queryFAAlterLogByHQL(getCondition());
		setDataList(querylist);
	}
}
