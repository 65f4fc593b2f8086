/*
 * Offers a SubjectCategoryComboBox as a query value editor, returning the selected SubjectCategory
 * or its id as a string.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import javax.swing.JComponent;

import org.britenor.client.common.swing.components.combobox.SubjectCategoryComboBox;
import org.britenor.fm.domain.SubjectCategory;

public class SubjectCategoryValueComponent implements IValueComponent{

	SubjectCategoryComboBox categoryComboBox = new SubjectCategoryComboBox();
	
	@Override
	public JComponent getComponent() {
		return categoryComboBox;
	}

	@Override
	public String getStringValue() {
		// Unlike the select-field components, an empty selection gives an empty string here, not
		// null.
		return categoryComboBox.getSelectedSubjectCategory() == null ? "" : String.valueOf(categoryComboBox.getSelectedSubjectCategory().getId());
	}

	@Override
	public Object getValue() {
		return categoryComboBox.getSelectedSubjectCategory();
	}

	@Override
	public void setValue(Object value) {
		// null clears the combo box selection; any other value must be a SubjectCategory.
		if(value == null){
			categoryComboBox.setSelectedItem(null);
		}else{
			categoryComboBox.setSelectedSubjectCategory((SubjectCategory)value);
		}
	}

}
