/*
 * Renders the exchange-rate column right-aligned, using the row currency's rateScale as the number
 * of decimals. The cell is blank unless the value is a Double greater than zero and the row has a
 * currency.
 */
package org.britenor.client.fa.set.init.base;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.AmountAllocate;

public class AssetAmountExchangeRateCellRender extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 5140810940713767751L;
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setHorizontalAlignment(SwingConstants.RIGHT);
		AssetAmountTableModel model = (AssetAmountTableModel)table.getModel();
		AmountAllocate amountAllocate = model.getDataList().get(row);
		// The text is cleared first because DefaultTableCellRenderer reuses one component for
		// every cell, so old text would otherwise remain.
		setText("");
		if(value instanceof Double)
		{
			double rate = (Double)value;
			if(rate > 0D && amountAllocate.getAccountCurrency() != null)
			{
				setText(FormatUtil.formatDouble(rate, amountAllocate.getAccountCurrency().getRateScale()));
			}
		}
		return this;
	}
}
