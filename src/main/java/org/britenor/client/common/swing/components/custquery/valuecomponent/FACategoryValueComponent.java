/*
 * Lets the user pick an FACategory from a dialog opened by the select field's button. The chosen
 * category becomes the field's data, and its name becomes the text. The value and string value
 * read that data.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import org.britenor.client.common.swing.components.textfield.FSelectField;
import org.britenor.client.fm.facategory.FACategorySelectDialog;
import org.britenor.fa.domain.FACategory;

public class FACategoryValueComponent implements IValueComponent {

	private FSelectField<FACategory> faCategorySelectField;

	public FACategoryValueComponent(final Window owner) {
		faCategorySelectField = new FSelectField<FACategory>(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The dialog gets the owner window and a fixed title.
				FACategorySelectDialog selectDialog = new FACategorySelectDialog(
						owner, "资产类别", true, false,false);

				// Any returned node's user object is taken as the FACategory, so the dialog's
				// nodes must carry FACategory objects or the cast throws.
				if (selectDialog.getSelectNode() != null) {
					FACategory category = (FACategory) selectDialog
							.getSelectNode().getUserObject();
					faCategorySelectField.setData(category);
					faCategorySelectField.setText(category.getName());
				}
			}
		});
	}

	public JComponent getComponent() {
		return faCategorySelectField;
	}

	public String getStringValue() {
		// Gives the category id as text, for example id 9 becomes "9", or null when no category is
		// held.
		return faCategorySelectField.getData() == null ? null
				: String.valueOf(faCategorySelectField.getData().getId());
	}

	public Object getValue() {
		return faCategorySelectField.getData();
	}

	/**
	 * Only the field's data is replaced here, while the displayed text stays as it was.
	 */
	public void setValue(Object value) {
		FACategory category = (FACategory) value;
		faCategorySelectField.setData(category);
	}

}
