package org.britenor.client.common.swing.components.table.render;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.britenor.common.utils.SubjectUtil;

/**
 * Shows a balance direction: true is debit, false is credit.
 */
public class DirectionCellRender extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -3650419208170390318L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		// super sets the colours, border and font for selection and focus, and the text is
		// replaced below.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// Values that are not Boolean, null included, show blank.
		setText(value instanceof Boolean ? SubjectUtil.parseDirection((Boolean) value) : "");

		// The same instance serves every cell, so the text is set anew on each call.
		return this;
	}
}
