package org.britenor.client.common.swing.components.table.render;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the value's text and the whole text again as the tooltip, for texts too long for the
 * column.
 */
public class TipTableCellRender extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -6411800938432000957L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// An empty text gives no tooltip.
		String text = value == null ? "" : value.toString();
		// null rather than "" makes Swing show no tooltip at all. The renderer is reused, so this
		// also replaces the previous cell's tip.
		setToolTipText(text.length() == 0 ? null : text);

		return this;
	}
}
