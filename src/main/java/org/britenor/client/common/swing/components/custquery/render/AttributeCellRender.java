/*
 * Draws a query row's attribute cell as a drop-down of the attributes its group allows, fetching
 * each by id through FMContext.fmService. The selected attribute is written back into the row's
 * QueryTemplateItem, where ConditionCellRender and ValueCellRender read it.
 */
package org.britenor.client.common.swing.components.custquery.render;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.custquery.CustQueryTableModel;
import org.britenor.fm.domain.QueryAttribute;
import org.britenor.fm.domain.QueryTemplateItem;

public class AttributeCellRender extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -2030638196048557968L;

	private JComboBox attributeComboBox;
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		QueryAttribute selectAttribute = (QueryAttribute)value;
		attributeComboBox = new JComboBox();
		CustQueryTableModel tableModel = (CustQueryTableModel)table.getModel();
		QueryTemplateItem item = tableModel.getDataList().get(row);
		String attributeString = item.getGroup().getAttributeString();
		// No trimming is done, so "3,7" gives two lookups while "3, 7" makes Integer.valueOf throw
		// NumberFormatException.
		String[] attributeStrings = attributeString.split(",");
		for (String attributeId : attributeStrings) {
			QueryAttribute attribute = FMContext.fmService.findQueryAttributeById(Integer.valueOf(attributeId));
			attributeComboBox.addItem(attribute);
			if (selectAttribute != null && selectAttribute.getId() == attribute.getId())
			attributeComboBox.setSelectedItem(attribute);
		}
		// If no id matches, the combo keeps the first attribute added: a row with a null value and
		// group ids "3,7" gets attribute 3 stored.
		item.setAttribute((QueryAttribute)attributeComboBox.getSelectedItem());
		return attributeComboBox;
	}

	

}
