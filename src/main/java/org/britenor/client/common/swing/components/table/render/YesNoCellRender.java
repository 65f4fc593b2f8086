/*
 * Shows a boolean cell as a centred icon: the superclass sets colours and border, then the value's
 * text is cleared and the yes icon is shown only for Boolean.TRUE.
 */
package org.britenor.client.common.swing.components.table.render;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.britenor.client.common.swing.utils.IconStore;

/**
 * Shows a yes mark for true and nothing for false.
 */
public class YesNoCellRender extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -5316716006478233049L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		setHorizontalAlignment(SwingConstants.CENTER);
		// Removes the true or false text the superclass set from the value.
		setText("");
		// Any other value, null included, clears the icon so that the reused renderer does not
		// keep one from an earlier cell.
		setIcon(Boolean.TRUE.equals(value) ? IconStore.IMG_YES : null);

		return this;
	}
}
