/*
 * Edits a formula cell through a fresh text field whose document is also installed in a toolbar
 * text field, so typing in either place changes the same text, and getCellEditorValue reads it
 * back. The toolbar field and button are shared by every editor instance. They are re-enabled on
 * each edit, locked for fixed cells, and disabled again when editing stops.
 */
package org.britenor.client.fr.profit;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class FunctionCellEditor extends AbstractCellEditor implements
		TableCellEditor {
	private static final long serialVersionUID = -8193872169889332498L;
	
	JTextField functionTextField;

	JTextField functionCellTextField;
	
	JButton functionButton;

	public FunctionCellEditor(JTextField functionCellTextField,JButton functionButton) {
		this.functionCellTextField = functionCellTextField;
		this.functionButton=functionButton;
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		functionTextField = new JTextField(20);
		functionTextField.setText((String) value);
		functionCellTextField.setEditable(true);
		functionButton.setEnabled(true);
		//第10、14、16行的公式列不允许编辑
		if((column==1 || column==2) && (row==10 || row==14 || row==16)){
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

	public boolean stopCellEditing() {
		// Disabling happens before super.stopCellEditing fires the stop event, so the toolbar
		// cannot change a cell that is no longer being edited.
		functionCellTextField.setEditable(false);
		functionButton.setEnabled(false);
		return super.stopCellEditing();
	}
}
