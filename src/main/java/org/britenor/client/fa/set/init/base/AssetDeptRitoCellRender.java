/*
 * Shows a numeric table cell right-aligned with exactly two decimals, and keeps the default
 * renderer's colours, border and font for selection and focus.
 */
package org.britenor.client.fa.set.init.base;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.britenor.common.utils.FormatUtil;

/**
 * 
 * 资产部门比率CellRender: the allocation ratio right-aligned with 2 decimals, as
 * AssetDeptRitoCellEditor edits it.
 *
 */
public class AssetDeptRitoCellRender extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -3395604188424300741L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setHorizontalAlignment(SwingConstants.RIGHT);
		// For a null or non-numeric value the text is left as the superclass set it: blank for
		// null, toString() for anything else.
		if (value instanceof Number) {
			setText(FormatUtil.formatDouble(((Number) value).doubleValue(), 2));
		}
		return this;
	}

}
