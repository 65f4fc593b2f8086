/*
 * Lets the user pick an FAUseStatus from a dialog opened by the select field's button. The chosen
 * status becomes the field's data, and its name becomes the text. The value and string value read
 * that data.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import org.britenor.client.common.swing.components.textfield.FSelectField;
import org.britenor.client.fm.fausestatus.FAUseStatusSelectDialog;
import org.britenor.fa.domain.FAUseStatus;

public class FAUseStatusValueComponent implements IValueComponent {

	private FSelectField<FAUseStatus> faUseStatusSelectField;

	public FAUseStatusValueComponent(final Window owner) {
		faUseStatusSelectField = new FSelectField<FAUseStatus>(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The dialog gets the owner window and a fixed title.
				FAUseStatusSelectDialog selectDialog = new FAUseStatusSelectDialog(
						owner, "使用状况", true, false,false);

				// Any returned node's user object is taken as the FAUseStatus, so the dialog's
				// nodes must carry FAUseStatus objects or the cast throws.
				if (selectDialog.getSelectNode() != null) {
					FAUseStatus status = (FAUseStatus) selectDialog
							.getSelectNode().getUserObject();
					faUseStatusSelectField.setData(status);
					faUseStatusSelectField.setText(status.getName());
				}
			}
		});
	}

	public JComponent getComponent() {
		return faUseStatusSelectField;
	}

	public String getStringValue() {
		// Gives the status id as text, for example id 4 becomes "4", or null when no status is
		// held.
		return faUseStatusSelectField.getData() == null ? null
				: String.valueOf(faUseStatusSelectField.getData().getId());
	}

	public Object getValue() {
		return faUseStatusSelectField.getData();
	}

	/**
	 * Only the field's data is replaced here, while the displayed text stays as it was.
	 */
	public void setValue(Object value) {
		FAUseStatus useStatus = (FAUseStatus) value;
		faUseStatusSelectField.setData(useStatus);
	}

}
