/*
 * Wraps an account currency combo box. The selected AccountCurrency is the value, and its id as
 * text is the string value.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import javax.swing.JComponent;

import org.britenor.client.common.swing.components.combobox.AccountCurrencyComboBox;
import org.britenor.fm.domain.AccountCurrency;

public class CurrencyValueComponent implements IValueComponent {

	private AccountCurrencyComboBox comboBox = new AccountCurrencyComboBox(true, false);
	
	@Override
	public JComponent getComponent() {
		return comboBox;
	}

	@Override
	public String getStringValue() {
		// Returns null when no currency is selected.
		if (comboBox.getSelectedCurrency() == null) {
			return null;
		}
		// For example, a selected currency with id 3 gives "3".
		return String.valueOf(comboBox.getSelectedCurrency().getId());
	}

	@Override
	public Object getValue() {
		return comboBox.getSelectedCurrency();
	}

	@Override
	public void setValue(Object value) {
		// The value must be an AccountCurrency or null, and it is passed straight to the combo
		// box's selection.
		comboBox.setSelectedItem((AccountCurrency)value);
	}

}
