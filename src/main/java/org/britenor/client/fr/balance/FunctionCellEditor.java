/*
 * Edits a table cell in a fresh text field whose document is shared with an outside formula field,
 * so typing in either one changes the same text. For the listed rows of the two amount column
 * pairs, the cell, the outside field and its button are made read-only. Stopping an edit disables
 * the outside field and button again.
 */
package org.britenor.client.fr.balance;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class FunctionCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 8468224897865749980L;
	
	JTextField functionTextField;
	JTextField functionCellTextField;
	JButton functionButton;
	
	public FunctionCellEditor(JTextField functionCellTextField,JButton functionButton) {
		this.functionCellTextField = functionCellTextField;
		this.functionButton = functionButton;
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value,boolean isSelected, int row, int column) {
		functionTextField = new JTextField(20);
		functionTextField.setText((String) value);
		// These are reset first because the shared controls keep the locked state of the
		// previously edited cell.
		functionCellTextField.setEditable(true);
		functionButton.setEnabled(true);
		// For example, row 12 in column 2 is locked, while row 12 in column 5 is not.
		if((column == 1 || column == 2) &&(row == 0 || row == 12 || row == 13 || row == 31 || row == 32)){
			functionCellTextField.setEditable(false);
			functionButton.setEnabled(false);
			functionTextField.setEditable(false);
		}
		if((column == 4 || column == 5) &&(row == 0  || row == 13 || row == 14 || row == 22 || row == 23 || row == 24 || row == 30 || row == 31 || row == 32)){
			functionCellTextField.setEditable(false);
			functionButton.setEnabled(false);
			functionTextField.setEditable(false);
		}
		functionCellTextField.setDocument(functionTextField.getDocument());
		return functionTextField;
	}

	public Object getCellEditorValue() {
		return functionTextField.getText();
	}

	@Override
	public boolean stopCellEditing() {
		functionCellTextField.setEditable(false);
		functionButton.setEnabled(false);
		return super.stopCellEditing();
	}
}
