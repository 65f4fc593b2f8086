/*
 * Wraps an FStringField so that free text can serve as a query value; getValue and getStringValue
 * both return the same String.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import javax.swing.JComponent;

import org.britenor.client.common.swing.components.textfield.FStringField;

public class StringValueComponent implements IValueComponent {

	private FStringField stringField = new FStringField(100);

	@Override
	public JComponent getComponent() {
		return stringField;
	}

	@Override
	public String getStringValue() {
		return stringField.getText();
	}

	@Override
	public Object getValue() {
		return getStringValue();
	}

	@Override
	public void setValue(Object value) {
		// A value that is not a String throws ClassCastException.
		stringField.setText((String) value);
	}

}
