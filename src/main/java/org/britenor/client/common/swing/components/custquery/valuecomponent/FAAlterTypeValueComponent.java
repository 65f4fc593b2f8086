/*
 * Wraps an FAAlterType selection panel. The selected FAAlterType is the value, and its id as text
 * is the string value. setValue pushes a type, or null, back into the panel.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import org.britenor.client.fm.faaltertype.FAAlterTypeSelectPanel;
import org.britenor.fa.domain.FAAlterType;

public class FAAlterTypeValueComponent implements IValueComponent {

	FAAlterTypeSelectPanel alterTypeSelectPanel = new FAAlterTypeSelectPanel(1);

	/**
	 * The covariant return type gives callers holding this class the panel's own methods without a
	 * cast.
	 */
	@Override
	public FAAlterTypeSelectPanel getComponent() {
		return alterTypeSelectPanel;
	}

	@Override
	public String getStringValue() {
		// Returns null when nothing is selected.
		if (alterTypeSelectPanel.getSelectData() == null) {
			return null;
		}
		// For example, a selected type with id 5 gives "5".
		return String.valueOf(alterTypeSelectPanel.getSelectData().getId());
	}

	@Override
	public Object getValue() {
		return alterTypeSelectPanel.getSelectData();
	}

	@Override
	public void setValue(Object value) {
		// Null clears the panel's selection. Any other value must be an FAAlterType, or the cast
		// throws.
		if (value == null) {
			alterTypeSelectPanel.setSelectData(null);
		}
		else {
			FAAlterType alterType = (FAAlterType) value;
			alterTypeSelectPanel.setSelectData(alterType);	
		}
	}

}
