/*
 * Cell editor for money cells: each edit builds a new FMoneyField seeded with the cell's amount,
 * and the field's money value is returned when editing stops.
 */
package org.britenor.client.common.swing.components.table.editor;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.britenor.client.common.swing.components.textfield.FMoneyField;

public class FMoneyCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 7954356429351759076L;
	
	private FMoneyField amountField;
	
	
	@Override
	public Object getCellEditorValue() {
		
		return amountField.getMoney();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		
		// The cell value must be a Double or null, or the cast throws ClassCastException.
		amountField = new FMoneyField(true,(Double)value);
		return amountField;
	}
	
}
