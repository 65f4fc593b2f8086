/*
 * Adapts a depreciation method combo box. The selected DepreMethod is the value, and its id as
 * text is the string value. setValue finds the matching model entry by id.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import javax.swing.JComponent;

import org.britenor.client.common.swing.components.combobox.DepreMethodComboBox;
import org.britenor.fa.domain.DepreMethod;

public class FADepreMethodValueComponent implements IValueComponent {

	private DepreMethodComboBox depreMethodComboBox = new DepreMethodComboBox();
	
	@Override
	public JComponent getComponent() {
		return depreMethodComboBox;
	}

	@Override
	public String getStringValue() {
		// When nothing is selected, this returns an empty string rather than null.
		return depreMethodComboBox.getSelectedDepreMethod() == null ? "" : String.valueOf(depreMethodComboBox.getSelectedDepreMethod().getId());
	}

	@Override
	public Object getValue() {
		return depreMethodComboBox.getSelectedDepreMethod();
	}

	@Override
	public void setValue(Object value) {
		// Matching by id lets a DepreMethod object other than the model's own instance still
		// select its entry. If no entry matches, the current selection is kept.
		if (value != null) {
			DepreMethod method = (DepreMethod)value;
			// 按id在model中查找对应的DepreMethod，并用setSelectedIndex选中
			for (int i = 0; i < depreMethodComboBox.getModel().getSize(); i++) {
				DepreMethod element = (DepreMethod) depreMethodComboBox.getModel().getElementAt(i);
				if (element.getId() == method.getId()) {
					depreMethodComboBox.setSelectedIndex(i);
					break;
				}
			}
		}
		else {
			// Null clears the combo box selection.
			depreMethodComboBox.setSelectedItem(null);
		}
	}

}
