/*
 * Lets the user pick a Department from a tree dialog opened by the select field's button. A
 * non-root pick stores the Department as the field's data and its name as the text. A root pick
 * only relabels the field. The value and string value are read from the stored data, and setValue
 * writes text and data together.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import org.britenor.client.common.swing.components.textfield.FSelectField;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.fm.department.DepartmentSelectParentDialog;
import org.britenor.fm.domain.Department;

public class DepartmentValueComponent implements IValueComponent {

	private FSelectField<Department> departmentSelectField;
	
	public DepartmentValueComponent(final Window owner) {
		departmentSelectField = new FSelectField<Department>(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				DepartmentSelectParentDialog selectDialog = new DepartmentSelectParentDialog(owner,
						I18NUtil.getLocText("DepartmentDetailDialog.title"), false, false, true);
				
				// When no node comes back, the field keeps its current text and data.
				if (selectDialog.getSelectNode() != null) {
					if (selectDialog.getSelectNode().isRoot()) {
						// A root node only sets the label and leaves the held data as it was, so
						// getValue is unchanged.
						departmentSelectField.setText(selectDialog.getSelectNode().toString());
					} else {
						// A non-root node carries the Department as its user object.
						Department selectedDepartment = (Department) selectDialog.getSelectNode()
								.getUserObject();
						departmentSelectField.setData(selectedDepartment);
						departmentSelectField.setText(selectedDepartment.getName());
					}
				}
			}
		});
	}
	
	public JComponent getComponent() {
		return departmentSelectField;
	}

	public String getStringValue() {
		// Gives the department id as text, for example id 12 becomes "12", or null when no
		// department is held.
		return departmentSelectField.getData() == null ? null : String.valueOf(departmentSelectField.getData().getId());
	}

	public Object getValue() {
		return departmentSelectField.getData();
	}

	public void setValue(Object value) {
		Department dept = (Department)value;
		// Null clears both the text and the data, so the field then reads as empty.
		if (dept != null) {
			departmentSelectField.setText(dept.getName());
			departmentSelectField.setData(dept);
		} else {
			departmentSelectField.setText("");
			departmentSelectField.setData(null);
		}
	}

}
