/*
 * Edits the group cell of a custom query row with a combo box over a list of groups given at
 * construction and used for every row. A new pick resets the rest of the row: the group's first
 * attribute becomes the row's attribute, and the table is redrawn so the attribute, condition and
 * value cells show that reset state.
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
import org.britenor.fm.domain.QueryGroup;
import org.britenor.fm.domain.QueryTemplateItem;

/**
 * 属性组单元格编辑器
 * 
 */
public class GroupCellEditor extends AbstractCellEditor implements
		TableCellEditor
{
	private static final long serialVersionUID = -8277958208688555654L;
	/**
	 * Held as passed in; the editor does not copy it, so changes made to that list show up at the
	 * next edit.
	 */
	private List<QueryGroup> groupList;
	private JComboBox groupComboBox;

	public GroupCellEditor(List<QueryGroup> groupList)
	{
		this.groupList = groupList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing
	 * .JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column)
	{
		final CustQueryTableModel tableModel = (CustQueryTableModel) table
				.getModel();
		final QueryTemplateItem item = tableModel.getDataList().get(row);
		
		groupComboBox = new JComboBox();
		// The cell value must be a non-null QueryGroup, as its id is compared with every listed
		// group.
		QueryGroup selectGroup = (QueryGroup)value;
		for(QueryGroup group : groupList)
		{
			groupComboBox.addItem(group);
			if(group.getId() == selectGroup.getId())
				groupComboBox.setSelectedItem(group);
		}
		groupComboBox.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if(e.getStateChange() == ItemEvent.SELECTED)
				{
					QueryGroup group = (QueryGroup) groupComboBox.getSelectedItem();
					// Only the first id is used: for an attribute string of "12,15" the new
					// attribute is the one with id 12.
					int attributeId = Integer.valueOf(group.getAttributeString().split(",")[0]);
					// The attribute is set on the item directly; the condition and value, which
					// may not fit the new attribute, are cleared as on a new row.
					item.setAttribute(FMContext.fmService.findQueryAttributeById(attributeId));
					item.setAttributeTypeCondition(null);
					item.setAttributeValue("");
					stopCellEditing();
					tableModel.fireTableDataChanged();
				}
			}
		});
		return groupComboBox;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue()
	{
		return groupComboBox.getSelectedItem();
	}
}
