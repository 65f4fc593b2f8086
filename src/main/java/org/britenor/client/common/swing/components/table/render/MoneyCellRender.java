/*
 * Renders money cells right-aligned in a fixed font with two decimals. It accepts either a numeric
 * String or a Double and leaves zero amounts blank.
 */
package org.britenor.client.common.swing.components.table.render;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.britenor.client.common.swing.utils.FontStore;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.ValidateUtil;

public class MoneyCellRender extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -849487272215312239L;
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		setHorizontalAlignment(SwingConstants.RIGHT);
		setFont(FontStore.FONT_YAHEI_12_PLAIN);
		setForeground(Color.BLACK.darker());
	
		// Null, other types, and a String that ValidateUtil.isNull accepts all stay at 0.0 and
		// render as an empty cell. A non-numeric String makes Double.valueOf throw
		// NumberFormatException.
		double money = 0.0;
		if(value instanceof String){
			if(!ValidateUtil.isNull((String)value))
				money = Double.valueOf((String)value);
		}else
		if(value instanceof Double){
			money = (Double)value;
		}
		
		// Any zero, including one parsed from the text "0", shows as empty rather than as a
		// formatted zero.
		setText(money==0.0?"":FormatUtil.formatDouble(money, 2));
		
		return this;
	}
}
