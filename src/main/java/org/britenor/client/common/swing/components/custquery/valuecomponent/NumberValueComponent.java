/*
 * Adapts a number field. The parsed number is the value, and its toString form is the string
 * value.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import javax.swing.JComponent;

import org.britenor.client.common.swing.components.textfield.FNumberField;

public class NumberValueComponent implements IValueComponent {

	private FNumberField numberField = new FNumberField(20,6);
	
	public JComponent getComponent() {
		return numberField;
	}

	public String getStringValue() {
		return numberField.getNumber().toString();
	}

	public Object getValue() {
		return numberField.getNumber();
	}

	public void setValue(Object value) {
		// The value is written through its toString text, so any object type is accepted, while
		// null throws NullPointerException.
		numberField.setText(value.toString());
	}

}
