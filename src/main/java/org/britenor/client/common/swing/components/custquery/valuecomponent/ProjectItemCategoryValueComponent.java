/*
 * Lets the user pick a ProjectItemCategory from a tree dialog opened by the select field's button.
 * The chosen category becomes the field's data, and its name becomes the text. The value and
 * string value read that data, and setValue writes text and data together.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import org.britenor.client.common.swing.components.textfield.FSelectField;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.fm.project.category.ProjectItemCategorySelectDialog;
import org.britenor.fm.domain.ProjectItemCategory;

public class ProjectItemCategoryValueComponent implements IValueComponent {

	private FSelectField<ProjectItemCategory> categorySelectField;
	
	public ProjectItemCategoryValueComponent(final Window owner) {
		categorySelectField = new FSelectField<ProjectItemCategory>(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ProjectItemCategorySelectDialog selectDialog = new ProjectItemCategorySelectDialog(owner,
						I18NUtil.getLocText("ProjectItemDetailDialog.title"), true, false, true);
				
				// Any returned node's user object is taken as the category, so the dialog's nodes
				// must carry ProjectItemCategory objects or the cast throws.
				if (selectDialog.getSelectNode() != null) {
					ProjectItemCategory selectedProjectItem = (ProjectItemCategory) selectDialog.getSelectNode()
							.getUserObject();
					categorySelectField.setData(selectedProjectItem);
					categorySelectField.setText(selectedProjectItem.getName());
				}
			}
		});
	}
	
	public JComponent getComponent() {
		return categorySelectField;
	}

	public String getStringValue() {
		// Gives the category id as text, for example id 21 becomes "21", or null when no category
		// is held.
		return categorySelectField.getData() == null ? null : String.valueOf(categorySelectField.getData().getId());
	}

	public Object getValue() {
		return categorySelectField.getData();
	}

	public void setValue(Object value) {
		ProjectItemCategory category = (ProjectItemCategory)value;
		// Null clears both the text and the data. A category sets its name and keeps itself as the
		// data.
		if (category != null) {
			categorySelectField.setText(category.getName());
			categorySelectField.setData(category);
		} else {
			categorySelectField.setText("");
			categorySelectField.setData(null);
		}
	}

}
