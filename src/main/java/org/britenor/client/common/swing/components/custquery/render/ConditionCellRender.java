/*
 * Draws a query row's condition cell as a drop-down of the conditions for the type of the row's
 * current attribute, loaded by an HQL query through FMContext.fmService. The entry whose id equals
 * the cell value is selected, and the selection is stored back on the row's QueryTemplateItem.
 */
package org.britenor.client.common.swing.components.custquery.render;

import java.awt.Component;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.custquery.CustQueryTableModel;
import org.britenor.fm.domain.QueryAttribute;
import org.britenor.fm.domain.QueryAttributeTypeCondition;
import org.britenor.fm.domain.QueryTemplateItem;

public class ConditionCellRender extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 2410304168998490733L;

	private JComboBox conditionComboBox;
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		QueryAttributeTypeCondition selectCondition = (QueryAttributeTypeCondition)value;
		conditionComboBox = new JComboBox();
		CustQueryTableModel tableModel = (CustQueryTableModel)table.getModel();
		QueryTemplateItem item = tableModel.getDataList().get(row);
		QueryAttribute attribute = item.getAttribute();
		// The row's attribute must already be non-null, since its typeId is concatenated into the
		// query; AttributeCellRender stores one while painting its own column.
		List<QueryAttributeTypeCondition> conditionList = FMContext.fmService.queryQueryAttributeTypeConditionByHQL("from org.britenor.fm.domain.QueryAttributeTypeCondition where attributeTypeId="+attribute.getTypeId());
		for (QueryAttributeTypeCondition condition : conditionList) {
			conditionComboBox.addItem(condition);
			if (selectCondition != null && selectCondition.getId() == condition.getId())
				conditionComboBox.setSelectedItem(condition);
		}
		// An empty result leaves nothing selected, so null is stored; otherwise an unmatched value
		// stores the first condition the query returned.
		item.setAttributeTypeCondition((QueryAttributeTypeCondition)conditionComboBox.getSelectedItem());
		return conditionComboBox;
	}

}
