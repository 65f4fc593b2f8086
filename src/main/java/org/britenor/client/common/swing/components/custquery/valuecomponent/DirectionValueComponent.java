/*
 * Maps a direction combo box to a boolean value. That value is encoded as "1" for true and "0" for
 * false in the string value.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import javax.swing.JComponent;

import org.britenor.client.common.swing.components.combobox.DirectionComboBox;

public class DirectionValueComponent implements IValueComponent {

	private DirectionComboBox comboBox = new DirectionComboBox(false);
	
	@Override
	public JComponent getComponent() {
		return comboBox;
	}

	@Override
	public String getStringValue() {
		return comboBox.getDirection() ? "1" : "0";
	}

	@Override
	public Object getValue() {
		return comboBox.getDirection();
	}

	@Override
	public void setValue(Object value) {
		// Accepts a Boolean as is, or an Integer, where only 1 means true (0 or 2 both give
		// false). Null or any other type leaves the combo box unchanged.
		if (value instanceof Boolean) {
			Boolean bValue = (Boolean)value;
			comboBox.setDirection(bValue);
		}
		else if (value instanceof Integer) {
			Integer iValue = (Integer)value;
			comboBox.setDirection(iValue == 1);
		}
	}

}
