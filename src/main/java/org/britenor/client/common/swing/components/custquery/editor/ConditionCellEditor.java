/*
 * Edits the condition cell of a custom query row with a combo box listing the conditions allowed
 * for the type of the row's chosen attribute. Each edit queries the QueryAttributeTypeCondition
 * rows whose attributeTypeId equals that attribute's type id and preselects the one with the same
 * id as the cell's current value. It keeps the combo in a field for getCellEditorValue. Choosing
 * another condition clears the row's value, commits the edit and redraws the table.
 */
package org.britenor.client.common.swing.components.custquery.editor;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.custquery.CustQueryTableModel;
import org.britenor.fm.domain.QueryAttribute;
import org.britenor.fm.domain.QueryAttributeTypeCondition;
import org.britenor.fm.domain.QueryTemplateItem;

/**
 * 条件项单元格编辑器
 * 
 */
public class ConditionCellEditor extends AbstractCellEditor implements
		TableCellEditor
{
	private static final long serialVersionUID = 3178733935464488407L;
	private JComboBox conditionComboBox;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing
	 * .JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(final JTable table, Object value,
			boolean isSelected, int row, int column)
	{
		QueryAttributeTypeCondition selectCondition = (QueryAttributeTypeCondition) value;

		conditionComboBox = new JComboBox();
		final CustQueryTableModel tableModel = (CustQueryTableModel) table
				.getModel();
		final QueryTemplateItem item = tableModel.getDataList().get(row);
		// The row must already hold an attribute, since its type id is read to build the query.
		QueryAttribute attribute = item.getAttribute();

		List<QueryAttributeTypeCondition> conditionList = FMContext.fmService
				.queryQueryAttributeTypeConditionByHQL("from org.britenor.fm.domain.QueryAttributeTypeCondition where attributeTypeId=" + attribute.getTypeId());
		// If the query returns nothing, the combo stays empty and the edit yields null.
		for(QueryAttributeTypeCondition condition : conditionList)
		{
			conditionComboBox.addItem(condition);
			if(selectCondition != null
					&& selectCondition.getId() == condition.getId())
				conditionComboBox.setSelectedItem(condition);
		}
		// Attached after filling, so the selections made while filling do not reset the value.
		conditionComboBox.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if(e.getStateChange() == ItemEvent.SELECTED)
				{
					item.setAttributeValue("");
					// Ending the edit makes the table take getCellEditorValue and hand it to the
					// model before all rows are redrawn.
					stopCellEditing();
					tableModel.fireTableDataChanged();
				}
			}
		});
		return conditionComboBox;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue()
	{
		return conditionComboBox.getSelectedItem();
	}
}
