/*
 * Exposes a plain code text field, whose text serves as both the string value and the value.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import javax.swing.JComponent;

import org.britenor.client.common.swing.components.textfield.FCodeField;

public class CodeValueComponent implements IValueComponent {
	
	private FCodeField codeField = new FCodeField(20);
	
	@Override
	public JComponent getComponent() {
		return codeField;
	}

	@Override
	public String getStringValue() {
		return codeField.getText();
	}

	@Override
	public Object getValue() {
		// Delegates to getStringValue, so the value is always the same String as the text.
		return getStringValue();
	}

	@Override
	public void setValue(Object value) {
		// The value must be a String or null; any other type throws ClassCastException.
		codeField.setText((String)value);
	}

}
