/*
 * Cell editor for numeric cells. Each edit builds a new FNumberField using the length limits fixed
 * at construction and seeds it with the cell's text. When editing stops, the field's number is
 * returned as a double.
 */
package org.britenor.client.common.swing.components.table.editor;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.britenor.client.common.swing.components.textfield.FNumberField;

public class FNumberCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 8800161967360078617L;
	
	private FNumberField numberField;
	
	/**
	 * Both limits are passed unchanged to every FNumberField this editor creates.
	 */
	private int maxLength;
	private int decimalLength;
	
	public FNumberCellEditor(int maxLength,int decimalLength){
		this.maxLength = maxLength;
		this.decimalLength = decimalLength;
	}
	
	

	@Override
	public Object getCellEditorValue() {

		return numberField.getNumber().doubleValue();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

		numberField = new FNumberField(maxLength,decimalLength);
		// The cell value is converted with toString, so a null value throws NullPointerException
		// here.
		numberField.setText(value.toString());
		return numberField;
	}

}
