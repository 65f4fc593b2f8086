/*
 * Provides a query value editor that picks a ProvCategory from a tree dialog and keeps it as the
 * data of an FSelectField. The field's button opens ProvCategorySelectDialog, and the chosen
 * node's ProvCategory becomes the field data, with its name as the text. getValue and
 * getStringValue read that data back, and setValue writes the text and the data together.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import org.britenor.cc.domain.ProvCategory;
import org.britenor.client.common.swing.components.textfield.FSelectField;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.fm.provcategory.ProvCategorySelectDialog;

public class ProvCategoryValueComponent implements IValueComponent {

	private FSelectField<ProvCategory> provCategorySelectField;
	
	public ProvCategoryValueComponent(final Window owner) {
		provCategorySelectField = new FSelectField<ProvCategory>(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ProvCategorySelectDialog selectDialog = new ProvCategorySelectDialog(owner,
							I18NUtil.getLocText("ProvCategoryDetailDialog.title"), false, false, true);
					// If no node is selected, the field is left as it was.
					if (selectDialog.getSelectNode() != null) {
						// For the root node only the text is set, from the node's toString; the
						// data is not changed, so getValue still returns the earlier category.
						if (selectDialog.getSelectNode().isRoot()) {
							provCategorySelectField.setText(selectDialog.getSelectNode()
									.toString());
						} else {
							ProvCategory selectedProvCategory = ((ProvCategory) selectDialog
									.getSelectNode().getUserObject());
							provCategorySelectField.setData(selectedProvCategory);
							provCategorySelectField.setText(selectedProvCategory.getName());
						}
				}
			}
		});
	}
	
	@Override
	public JComponent getComponent() {
		return provCategorySelectField;
	}

	@Override
	public String getStringValue() {
		// Gives the category id as a string (id 12 gives "12"), or null when no category is held.
		return provCategorySelectField.getData() == null ? null : String.valueOf(provCategorySelectField.getData().getId());
	}

	@Override
	public Object getValue() {
		return provCategorySelectField.getData();
	}

	@Override
	public void setValue(Object value) {
		ProvCategory category = (ProvCategory) value;
		if (category != null) {
			provCategorySelectField.setText(category.getName());
			provCategorySelectField.setData(category);
		} else {
			provCategorySelectField.setText("");
			provCategorySelectField.setData(null);
		}
	}

}
