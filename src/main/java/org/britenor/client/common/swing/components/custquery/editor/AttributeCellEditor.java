/*
 * Edits the attribute cell of a custom query row with a combo box whose choices come from the
 * row's group. Each call to getTableCellEditorComponent builds a new combo and fills it by looking
 * up each id in the group's comma-separated attribute string through FMContext.fmService. It keeps
 * that combo in a field for getCellEditorValue. Picking a new entry clears the row's stored value,
 * ends editing and redraws the whole table.
 */
package org.britenor.client.common.swing.components.custquery.editor;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.custquery.CustQueryTableModel;
import org.britenor.fm.domain.QueryAttribute;
import org.britenor.fm.domain.QueryTemplateItem;

/**
 * 属性单元格编辑器
 * 
 */
public class AttributeCellEditor extends AbstractCellEditor implements
		TableCellEditor
{
	private static final long serialVersionUID = -3415752156436222278L;
	/**
	 * Replaced on every edit; getCellEditorValue reads whichever combo was built last, so it must
	 * not be called before the first edit.
	 */
	private JComboBox attributeComboBox;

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
		QueryAttribute selectAttribute = (QueryAttribute) value;

		attributeComboBox = new JComboBox();
		final CustQueryTableModel tableModel = (CustQueryTableModel) table
				.getModel();
		final QueryTemplateItem item = tableModel.getDataList().get(row);
		String attributeString = item.getGroup().getAttributeString();
		// For a group string of "3,7" this gives two ids, each parsed with Integer.valueOf, so a
		// part holding a space or a non-digit throws NumberFormatException.
		String[] attributeStrings = attributeString.split(",");
		for(String attributeId : attributeStrings)
		{
			QueryAttribute attribute = FMContext.fmService
					.findQueryAttributeById(Integer.valueOf(attributeId));
			attributeComboBox.addItem(attribute);
			if(selectAttribute != null
					&& selectAttribute.getId() == attribute.getId())
				attributeComboBox.setSelectedItem(attribute);
		}
		// The listener is added only after filling, so the selection events that addItem and
		// setSelectedItem fire while filling do not clear the row's value.
		attributeComboBox.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if(e.getStateChange() == ItemEvent.SELECTED)
				{
					item.setAttributeValue("");
					stopCellEditing();
					tableModel.fireTableDataChanged();
				}
			}
		});
		return attributeComboBox;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue()
	{
		return attributeComboBox.getSelectedItem();
	}
}
