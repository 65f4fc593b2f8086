/*
 * Edits a right bracket cell with a combo box of none, one and two closing brackets, mirroring the
 * left bracket editor; the stored Integer is the entry index, which equals the bracket count.
 */
package org.britenor.client.common.swing.components.custquery.editor;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * 右括号编辑器
 * 
 * 无")",单")",双"))" 组合列表框
 * 
 */
public class RightBracketCellEditor extends AbstractCellEditor implements
		TableCellEditor
{
	private static final long serialVersionUID = 2328999430259860156L;

	private JComboBox bracketComboBox;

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
		bracketComboBox = new JComboBox();
		bracketComboBox.addItem("");
		bracketComboBox.addItem(")");
		bracketComboBox.addItem("))");
		// Without a value the empty first entry stays selected; values other than 0, 1 or 2 are
		// rejected by setSelectedIndex with IllegalArgumentException.
		if(value != null)
		{
			bracketComboBox.setSelectedIndex((Integer) value);
		}
		return bracketComboBox;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue()
	{
		return bracketComboBox.getSelectedIndex();
	}
}
