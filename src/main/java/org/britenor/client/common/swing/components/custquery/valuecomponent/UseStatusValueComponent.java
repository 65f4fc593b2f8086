/*
 * Exposes a UseStatusComboBox as a query value editor whose value is a Short use status.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import javax.swing.JComponent;

import org.britenor.client.common.swing.components.combobox.UseStatusComboBox;

public class UseStatusValueComponent implements IValueComponent{
	
	UseStatusComboBox comboBox = new UseStatusComboBox();
	
	@Override
	public JComponent getComponent() {
		return comboBox;
	}

	@Override
	public String getStringValue() {
		// String.valueOf on the Short gives its decimal text, so 1 becomes "1".
		return String.valueOf(comboBox.getUseStatus());
	}

	@Override
	public Object getValue() {
		return comboBox.getUseStatus();
	}

	@Override
	public void setValue(Object value) {
		// The value must be a Short; an Integer throws ClassCastException.
		comboBox.setUseStatus((Short) value);
	}

}
