package org.britenor.client.common.swing.components.table.render;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.britenor.client.common.swing.utils.I18NUtil;

/**
 * Shows a currency's calculation type: 1 multiplies by the rate, 2 divides by it.
 */
public class CurrencyCalcTypeCellRender extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 4185021378861045311L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		// super sets the colours, border and font for selection and focus. The text it sets is
		// replaced below.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// Any value other than 1 or 2, null included, shows blank.
		String text = "";
		if (value instanceof Number) {
			// Any Number type counts, so 1.7 becomes 1 through intValue.
			int calcType = ((Number) value).intValue();
			if (calcType == 1) {
				text = I18NUtil.getLocText("currency.calcType_1");
			} else if (calcType == 2) {
				text = I18NUtil.getLocText("currency.calcType_2");
			}
		}
		setText(text);

		return this;
	}
}
