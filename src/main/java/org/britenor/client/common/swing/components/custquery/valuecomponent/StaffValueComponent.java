/*
 * Provides a query value editor that picks a Staff member through StaffSelectDialog and holds it
 * as the data of an FSelectField, with the name as the text. getValue returns that Staff,
 * getStringValue returns its id as a string or null, and setValue sets or empties the text and the
 * data together.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import org.britenor.cc.domain.Staff;
import org.britenor.client.common.swing.components.textfield.FSelectField;
import org.britenor.client.fm.staff.StaffSelectDialog;

public class StaffValueComponent implements IValueComponent {
	
	private FSelectField<Staff> staffSelectField;
	
	public StaffValueComponent(final Window owner){
		staffSelectField = new FSelectField<Staff>(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				StaffSelectDialog selectDialog = new StaffSelectDialog(owner);
				// The dialog's selection is read right after it is constructed; null leaves the
				// field unchanged.
				if (selectDialog.getSelectData() != null) {
					staffSelectField.setData(selectDialog.getSelectData());
					staffSelectField.setText(selectDialog.getSelectData().getName());
				}
			}
		});
	}
	

	@Override
	public JComponent getComponent() {
		return staffSelectField;
	}

	@Override
	public String getStringValue() {
		return staffSelectField.getData() == null ? null : String.valueOf(staffSelectField.getData().getId());
	}

	@Override
	public Object getValue() {
		return staffSelectField.getData();
	}

	@Override
	public void setValue(Object value) {
		// null sets an empty text and no data.
		Staff staff = ((Staff) value);
		if (staff != null) {
			staffSelectField.setText(staff.getName());
			staffSelectField.setData(staff);
		} else {
			staffSelectField.setText("");
			staffSelectField.setData(null);
		}
	}

}
