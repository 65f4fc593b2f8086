/*
 * Wraps a project combo box. The selected project is the value, and its id as text is the string
 * value.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import javax.swing.JComponent;

import org.britenor.client.common.swing.components.combobox.ProjectComboBox;

public class ProjectValueComponent implements IValueComponent {

	private ProjectComboBox comboBox = new ProjectComboBox(true, false);
	
	@Override
	public JComponent getComponent() {
		return comboBox;
	}

	@Override
	public String getStringValue() {
		// Returns null when no project is selected.
		if (comboBox.getSelectedProject() == null) {
			return null;
		}
		// For example, a selected project with id 8 gives "8".
		return String.valueOf(comboBox.getSelectedProject().getId());
	}

	@Override
	public Object getValue() {
		return comboBox.getSelectedProject();
	}

	@Override
	public void setValue(Object value) {
		// The value is passed to setSelectedItem uncast, so whatever object is given reaches the
		// combo box directly.
		comboBox.setSelectedItem(value);
	}

}
