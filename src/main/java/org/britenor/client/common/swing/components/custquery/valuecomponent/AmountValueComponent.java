/*
 * Adapts a money text field to the query value interface: the field's text is the string value,
 * and its parsed money amount is the value.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import javax.swing.JComponent;

import org.britenor.client.common.swing.components.textfield.FMoneyField;

public class AmountValueComponent implements IValueComponent {

	private FMoneyField amountField = new FMoneyField(true,0.0);
	
	public JComponent getComponent() {
		return amountField;
	}

	public String getStringValue() {
		return amountField.getText();
	}

	public Object getValue() {
		return amountField.getMoney();
	}

	public void setValue(Object value) {
		// Expects a numeric string such as "12.5", parsed with Double.valueOf; a null or
		// non-numeric string throws instead of clearing the field.
		amountField.setMoney(Double.valueOf((String)value));
	}
}
