package org.britenor.client.common.swing.components.custquery.valuecomponent;

import javax.swing.JComponent;

import org.britenor.client.common.swing.components.combobox.DocAssComboBox;

/**
 * Auxiliary accounting item chosen from a combo box. The value is the item's index: 0 department,
 * 1 customer, 2 provider, 3 staff, 4 project; the string form is that index.
 */
public class DocAssValueComponent implements IValueComponent {

	private DocAssComboBox comboBox = new DocAssComboBox();

	@Override
	public JComponent getComponent() {
		return comboBox;
	}

	@Override
	public String getStringValue() {
		// With nothing selected this gives "-1".
		return String.valueOf(comboBox.getSelectedIndex());
	}

	@Override
	public Object getValue() {
		return comboBox.getSelectedIndex();
	}

	@Override
	public void setValue(Object value) {
		// value must be an Integer, and null throws when unboxed. An index of -1 clears the
		// selection.
		comboBox.setSelectedIndex((Integer) value);
	}

}
