/*
 * Cell editor for the local-amount value of an AssetAmountTableModel row. Each edit builds a new
 * FMoneyField from the row's stored amount rather than from the cell value. getCellEditorValue
 * returns that field's money value, which JTable then passes to the model's setValueAt.
 */
package org.britenor.client.fa.set.init.base;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.britenor.client.common.swing.components.textfield.FMoneyField;
import org.britenor.fa.domain.AmountAllocate;

public class AssetAmountCellEditor extends AbstractCellEditor implements TableCellEditor
{
	private static final long serialVersionUID = 9201525606060844967L;
	private FMoneyField amountField;
	
	@Override
	public Object getCellEditorValue() 
	{
		return amountField.getMoney();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) 
	{
		// The table's model must be an AssetAmountTableModel, and the row index is used directly
		// as an index into its data list.
		AssetAmountTableModel model = (AssetAmountTableModel)table.getModel();
		AmountAllocate amountAllocate = model.getDataList().get(row);
		amountField = new FMoneyField(true, amountAllocate.getAmount());
		return amountField;
	}
}
