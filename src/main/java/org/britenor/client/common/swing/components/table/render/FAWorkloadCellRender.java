package org.britenor.client.common.swing.components.table.render;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.britenor.common.utils.FormatUtil;

/**
 * Right-aligns a fixed-asset workload with its 3 decimal places.
 */
public class FAWorkloadCellRender extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 2706253912734412571L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		// The superclass sets the selection colours, border and the value's plain text. One
		// renderer serves every cell of the column, so the text is set again on each call.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		setHorizontalAlignment(SwingConstants.RIGHT);

		// Numbers are formatted, and a negative workload (not entered yet) shows blank; other values
		// keep the text the superclass set (blank for null).
		if (value instanceof Number && ((Number) value).doubleValue() < 0) {
			setText("");
		} else if (value instanceof Number) {
			// Only numbers from 0 up reach here. The superclass text stays for null and for values
			// that are not numbers.
			setText(FormatUtil.formatFAWorkload(((Number) value).doubleValue()));
		}

		return this;
	}
}
