/*
 * Lets the user pick a ProjectItem through a select field whose button opens an item selection
 * dialog. The chosen item is kept as the field's data and its name as the text. The value and
 * string value read that data.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import org.britenor.client.common.swing.components.textfield.FSelectField;
import org.britenor.client.fm.project.item.ProjectItemSelectDialog;
import org.britenor.fm.domain.ProjectItem;

public class ProjectItemValueComponent implements IValueComponent {

	private FSelectField<ProjectItem> projectItemSelectField;
	
	public ProjectItemValueComponent(final Window owner) {
		projectItemSelectField = new FSelectField<ProjectItem>(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ProjectItemSelectDialog selectDialog = new ProjectItemSelectDialog(owner, 0L, true);
				
				// With no selection, the field keeps its current item and text.
				if (selectDialog.getSelectData() != null) {
					projectItemSelectField.setData(selectDialog.getSelectData());
					projectItemSelectField.setText(selectDialog.getSelectData().getName());
				}
			}
		});
	}
	
	public JComponent getComponent() {
		return projectItemSelectField;
	}

	public String getStringValue() {
		// Gives the item id as text, for example id 30 becomes "30", or null when no item is held.
		return projectItemSelectField.getData() == null ? null : String.valueOf(projectItemSelectField.getData().getId());
	}

	public Object getValue() {
		return projectItemSelectField.getData();
	}

	public void setValue(Object value) {
		ProjectItem item = (ProjectItem)value;
		// Null clears both the text and the data. An item sets its name and keeps itself as the
		// data.
		if (item != null) {
			projectItemSelectField.setText(item.getName());
			projectItemSelectField.setData(item);
		} else {
			projectItemSelectField.setText("");
			projectItemSelectField.setData(null);
		}
	}

}
