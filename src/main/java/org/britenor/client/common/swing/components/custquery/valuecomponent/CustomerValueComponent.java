/*
 * Lets the user pick a Customer through a select field whose button opens a customer selection
 * dialog. The chosen customer is kept as the field's data and its name as the text. The value and
 * string value read that data.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import org.britenor.cc.domain.Customer;
import org.britenor.client.common.swing.components.textfield.FSelectField;
import org.britenor.client.fm.customer.CustomerSelectDialog;

public class CustomerValueComponent implements IValueComponent {

	private FSelectField<Customer> customerSelectField;
	
	public CustomerValueComponent(final Window owner) {
		customerSelectField = new FSelectField<Customer>(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The dialog takes only the owner window, and its pick is read back through
				// getSelectData.
				CustomerSelectDialog selectDialog = new CustomerSelectDialog(owner);

				// With no selection, the previously held customer and its text stay in place.
				if (selectDialog.getSelectData() != null) {
					Customer selectCust = selectDialog.getSelectData();
					customerSelectField.setData(selectCust);
					customerSelectField.setText(selectCust.getName());
				}
			}
		});
	}
	
	public JComponent getComponent() {
		return customerSelectField;
	}

	public String getStringValue() {
		// Gives the customer id as text, or null when no customer is held.
		return customerSelectField.getData() == null ? null : String.valueOf(customerSelectField.getData().getId());
	}

	public Object getValue() {
		return customerSelectField.getData();
	}

	public void setValue(Object value) {
		Customer cust = (Customer)value;
		// Null clears both the text and the data. A customer sets both its name and itself.
		if (cust != null) {
			customerSelectField.setText(cust.getName());
			customerSelectField.setData(cust);
		} else {
			customerSelectField.setText("");
			customerSelectField.setData(null);
		}
	}

}
