/*
 * Combo-box editor for the currency column of an AssetAmountTableModel. Each edit queries the
 * current account's currencies with useStatus 0, ordered by currency code, and adds them to a new
 * combo box, preselecting the one whose id matches the row's currency. The chosen AccountCurrency
 * is returned and is handled by setValueAt column 0.
 */
package org.britenor.client.fa.set.init.base;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.britenor.client.FMContext;
import org.britenor.fa.domain.AmountAllocate;
import org.britenor.fm.domain.AccountCurrency;

public class AssetAmountCurrencyCellEditor extends AbstractCellEditor implements TableCellEditor 
{
	private static final long serialVersionUID = 8744803736870595462L;
	private JComboBox currencyComboBox;
	
	@Override
	public Object getCellEditorValue() 
	{
		return currencyComboBox.getSelectedItem();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) 
	{
		AssetAmountTableModel model = (AssetAmountTableModel)table.getModel();
		AmountAllocate amountAllocate = model.getDataList().get(row);
		currencyComboBox = new JComboBox();
		// The query is limited to the account held in FMContext.account.
		String hql_currency = new StringBuilder("from org.britenor.fm.domain.AccountCurrency where accountId=").append(FMContext.account.getId())
								.append(" and useStatus=0 order by currency.code").toString();
		List<AccountCurrency> list_currency = FMContext.fmService.queryAccountCurrencyByHQL(hql_currency);
		for(AccountCurrency currency : list_currency)
		{
			currencyComboBox.addItem(currency);
			// If the row has no currency or none matches, the combo box keeps its default of the
			// first item added. Committing without choosing therefore sets that first currency.
			if(amountAllocate.getAccountCurrency() != null && currency.getId() == amountAllocate.getAccountCurrency().getId())
			{
				currencyComboBox.setSelectedItem(currency);
			}
		}
		return currencyComboBox;
	}
}
