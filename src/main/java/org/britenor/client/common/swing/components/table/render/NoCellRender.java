package org.britenor.client.common.swing.components.table.render;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 序号列: shows the view row number from 1, whatever the cell value, so the numbers stay in order
 * when the rows are sorted.
 */
public class NoCellRender extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -1729345617390255704L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		setHorizontalAlignment(SwingConstants.CENTER);
		// row is the view index counted from 0, so the top row shows "1". Sorting or filtering the
		// rows does not change these numbers.
		setText(String.valueOf(row + 1));

		return this;
	}
}
