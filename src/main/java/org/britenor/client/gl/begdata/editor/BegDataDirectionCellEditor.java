/*
 * Edits a Boolean direction cell of a table. Each time editing starts, a fresh DirectionComboBox
 * is built and set from the cell value, and getCellEditorValue reads the direction back from that
 * combo.
 */
package org.britenor.client.gl.begdata.editor;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.britenor.client.common.swing.components.combobox.DirectionComboBox;

public class BegDataDirectionCellEditor extends AbstractCellEditor implements
		TableCellEditor {
	
	private static final long serialVersionUID = 4463616632148301192L;
	
	private DirectionComboBox directionComboBox;
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
	
		directionComboBox = new DirectionComboBox(false);
		// The cell value must be a Boolean: unboxing a null value throws NullPointerException.
		boolean direction = (Boolean)value;
		directionComboBox.setDirection(direction);
		return directionComboBox;
	}

	public Object getCellEditorValue() {
		return directionComboBox.getDirection();
	}

}
