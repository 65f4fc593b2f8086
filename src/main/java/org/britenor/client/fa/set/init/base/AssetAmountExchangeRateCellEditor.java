/*
 * Editor for the exchange-rate column. If the row has a currency, an ExchangeRateField is built
 * for that currency and preset with the cell value. If not, a read-only text field is shown, so
 * the rate cannot be typed before a currency is chosen.
 */
package org.britenor.client.fa.set.init.base;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import org.britenor.client.gl.doc.add.components.ExchangeRateField;
import org.britenor.fa.domain.AmountAllocate;

public class AssetAmountExchangeRateCellEditor extends AbstractCellEditor implements TableCellEditor
{
	private static final long serialVersionUID = 3660134734992282432L;
	private ExchangeRateField exchangeRateField;
	
	@Override
	public Object getCellEditorValue() 
	{
		// Returns 0 while no ExchangeRateField has been created yet.
		return exchangeRateField == null ? 0D : exchangeRateField.getExchangeRate();
	}
	
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		AssetAmountTableModel model = (AssetAmountTableModel)table.getModel();
		AmountAllocate amountAllocate = model.getDataList().get(row);
		if(amountAllocate.getAccountCurrency() != null)
		{
			exchangeRateField = new ExchangeRateField(amountAllocate.getAccountCurrency());
			// The cell value is unboxed as a double, matching the Double that the model's column 1
			// returns from getExchangeRate.
			exchangeRateField.setExchangeRate((double)value);
			return exchangeRateField;
		}
		else
		{
			JTextField textfield = new JTextField();
			textfield.setEditable(false);
			return textfield;	
		}
	}
}
