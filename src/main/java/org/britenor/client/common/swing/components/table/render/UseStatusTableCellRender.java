package org.britenor.client.common.swing.components.table.render;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.britenor.client.common.swing.utils.I18NUtil;

/**
 * Shows a use status: 0 in use, 1 stopped.
 */
public class UseStatusTableCellRender extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1384765237262011592L;

	/**
	 * The flag is not used: every caller passes false, and each status shows its text.
	 */
	public UseStatusTableCellRender(boolean flag) {
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		setHorizontalAlignment(SwingConstants.CENTER);

		// Rows without a status, such as a tree table's category rows, give null and show blank.
		String text = "";
		if (value instanceof Number) {
			int useStatus = ((Number) value).intValue();
			// Any other number, such as 2, also shows blank.
			if (useStatus == 1) {
				text = I18NUtil.getLocText("common.label.useStatus_1");
			} else if (useStatus == 0) {
				text = I18NUtil.getLocText("common.label.useStatus_0");
			}
		}
		// Always set, because otherwise the superclass text from value.toString(), such as "0",
		// would stay.
		setText(text);

		return this;
	}
}
