/*
 * Lets the user pick a customer category from a tree dialog opened by the select field's button. A
 * non-root pick stores the CustCategory as the field's data and its name as the text. A root pick
 * changes only the text. The value and string value come from the stored data, and setValue writes
 * text and data together.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import org.britenor.cc.domain.CustCategory;
import org.britenor.client.common.swing.components.textfield.FSelectField;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.fm.custcategory.CustCategorySelectDialog;

public class CustCategoryValueComponent implements IValueComponent {

	private FSelectField<CustCategory> custCategorySelectField;
	
	public CustCategoryValueComponent(final Window owner) {
		custCategorySelectField = new FSelectField<CustCategory>(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				CustCategorySelectDialog selectDialog = new CustCategorySelectDialog(owner,
						I18NUtil.getLocText("CustCategoryDetailDialog.title"), false, false, true);
				
				// When the dialog returns no node, the field keeps its current text and data.
				if (selectDialog.getSelectNode() != null) {
					if (selectDialog.getSelectNode().isRoot()) {
						// A root node only replaces the label, so getValue still returns whatever
						// category the field held before.
						custCategorySelectField.setText(selectDialog.getSelectNode().toString());
					} else {
						// A non-root node carries the CustCategory as its user object.
						CustCategory selectedCustCategory = (CustCategory) selectDialog.getSelectNode()
								.getUserObject();
						custCategorySelectField.setData(selectedCustCategory);
						custCategorySelectField.setText(selectedCustCategory.getName());
					}
				}
			}
		});
	}
	
	public JComponent getComponent() {
		return custCategorySelectField;
	}

	public String getStringValue() {
		// Gives the category id as text, for example id 7 becomes "7", or null when no category is
		// held.
		return custCategorySelectField.getData() == null ? null : String.valueOf(custCategorySelectField.getData().getId());
	}

	public Object getValue() {
		return custCategorySelectField.getData();
	}

	public void setValue(Object value) {
		CustCategory category = (CustCategory)value;
		// Null clears both the text and the data. Otherwise the category's name is shown and the
		// object is kept as the data.
		if (category != null) {
			custCategorySelectField.setText(category.getName());
			custCategorySelectField.setData(category);
		} else {
			custCategorySelectField.setText("");
			custCategorySelectField.setData(null);
		}
	}

}
