/*
 * Lets the user pick an Area through a select field whose button opens an area tree dialog. The
 * chosen Area is stored as the field's data, and its name as the field's text. getValue and
 * getStringValue read only that data, and setValue writes both text and data together.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import org.britenor.cc.domain.Area;
import org.britenor.client.common.swing.components.textfield.FSelectField;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.fm.area.AreaSelectDialog;

public class AreaValueComponent implements IValueComponent {

	private FSelectField<Area> areaSelectField;
	
	public AreaValueComponent(final Window owner) {
		// The listener runs on each press of the field's button, so every press builds a new
		// dialog and then reads its selected node.
		areaSelectField = new FSelectField<Area>(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				AreaSelectDialog selectDialog = new AreaSelectDialog(owner,
						I18NUtil.getLocText("AreaDetailDialog.title"), false, true, false);

				// A root node carries no Area, so only its label is shown and the previous data
				// is cleared.
				if (selectDialog.getSelectNode() != null) {
					if (selectDialog.getSelectNode().isRoot()) {
						areaSelectField.setData(null);
						areaSelectField.setText(selectDialog.getSelectNode().toString());
					} else {
						// A non-root node carries its Area as the tree node's user object.
						Area selectedArea = (Area) selectDialog.getSelectNode()
								.getUserObject();
						areaSelectField.setData(selectedArea);
						areaSelectField.setText(selectedArea.getName());
					}
				}
			}
		});
	}
	
	public JComponent getComponent() {
		return areaSelectField;
	}

	public String getStringValue() {
		// Gives the held area's id as text, for example id 42 becomes "42", or null when no area
		// is held, such as after a root pick.
		return areaSelectField.getData() == null ? null : String.valueOf(areaSelectField.getData().getId());
	}

	public Object getValue() {
		return areaSelectField.getData();
	}

	public void setValue(Object value) {
		Area area = (Area)value;
		// Null resets both the text and the data, so later reads of the value and the string value
		// return null.
		if (area != null) {
			areaSelectField.setText(area.getName());
			areaSelectField.setData(area);
		} else {
			areaSelectField.setText("");
			areaSelectField.setData(null);
		}
	}

}
