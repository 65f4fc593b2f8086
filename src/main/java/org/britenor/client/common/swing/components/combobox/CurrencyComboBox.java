/*
 * Shows each Currency with useStatus 0, ordered by code, and draws every row by its name rather
 * than its toString text; getSelectedCurrency casts the selection back.
 */
package org.britenor.client.common.swing.components.combobox;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.britenor.cc.domain.Currency;
import org.britenor.client.FMContext;

public class CurrencyComboBox extends JComboBox {
	private static final long serialVersionUID = -362651965959862127L;

	public CurrencyComboBox() {	
		String hql = "from org.britenor.cc.domain.Currency as currency where currency.useStatus=0";
		String orderby = " order by currency.code";
		List<Currency> currencyList = FMContext.fmService.queryCurrencyByHQL(hql + orderby);
		for(Currency currency : currencyList){			
			this.addItem(currency);
		}
		// A lone currency is preselected; any other count, including zero, leaves nothing
		// selected, so callers must handle a null selection.
		if(currencyList.size() == 1)
			this.setSelectedIndex(0);
		else
			this.setSelectedItem(null);
		
		this.setRenderer(new DefaultListCellRenderer(){			
			private static final long serialVersionUID = 2240777554827015607L;

			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// The superclass call sets colours, border and a default text from value; that
				// text is then replaced with the currency name, while a null value keeps the
				// default rendering.
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if(value != null){
					Currency currency = (Currency)value;
					this.setText(currency.getName());
				}
				return this;
			}
		});
	}

	public Currency getSelectedCurrency(){
		if(this.getSelectedItem() == null) return null;
		return (Currency)this.getSelectedItem();
	}
}
