/*
 * Edits the logic cell that joins a row to the others with a two-entry combo box, storing index 0
 * for the first label and 1 for the second rather than the label text.
 */
package org.britenor.client.common.swing.components.custquery.editor;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * 逻辑单元格编辑器
 * 
 */
public class LogicCellEditor extends AbstractCellEditor implements
		TableCellEditor
{

	private static final long serialVersionUID = -6124467378621679525L;

	private JComboBox logicComboBox;

	@Override
	public Component getTableCellEditorComponent(final JTable table, Object value,
			boolean isSelected, int row, int column)
	{
		logicComboBox = new JComboBox();
		logicComboBox.addItem("并且");
		logicComboBox.addItem("或者");
		// A null value leaves index 0 selected.
		if(value != null)
		{
			logicComboBox.setSelectedIndex(((Integer) value));
		}
		return logicComboBox;
	}

	@Override
	public Object getCellEditorValue()
	{
		return logicComboBox.getSelectedIndex();
	}
}
