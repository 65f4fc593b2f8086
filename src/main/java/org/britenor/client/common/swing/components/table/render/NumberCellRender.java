/*
 * Renders Long, Integer or Double cells right-aligned as their plain string form. A constructor
 * flag chooses whether zero is shown or left blank.
 */
package org.britenor.client.common.swing.components.table.render;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class NumberCellRender extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 4827791040938620884L;
	
	private boolean showZero = false;//是否显示0
	
	public NumberCellRender(boolean showZero){
		this.showZero = showZero;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		setHorizontalAlignment(SwingConstants.RIGHT);
		
		// Any other type keeps the text from the super call. With showZero false, Integer 0
		// renders as "" and Double 2.5 as "2.5"; with showZero true, 0 renders as "0".
		if(value instanceof Long){
			long num = (Long)value;
			setText(showZero?num+"":num==0?"":num+"");
		}else
		if(value instanceof Integer){
			int num = (Integer)value;
			setText(showZero?num+"":num==0?"":num+"");
		}else
		if(value instanceof Double){
			double num = (Double)value;
			setText(showZero?num+"":num==0.0?"":num+"");
		}
		
		return this;
	}
}
