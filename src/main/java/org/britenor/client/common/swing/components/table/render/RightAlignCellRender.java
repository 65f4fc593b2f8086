/*
 * Renders a table cell with the superclass's text, colours and border for its selection and focus,
 * and then aligns that text to the right.
 */
package org.britenor.client.common.swing.components.table.render;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the value's text aligned to the right.
 */
public class RightAlignCellRender extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 5932860472148805214L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		setHorizontalAlignment(SwingConstants.RIGHT);

		return this;
	}
}
