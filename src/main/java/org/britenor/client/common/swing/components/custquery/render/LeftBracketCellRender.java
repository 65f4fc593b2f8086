/*
 * Draws the opening-bracket cell as a three-entry drop-down whose cell value is an Integer index
 * rather than the bracket text.
 */
package org.britenor.client.common.swing.components.custquery.render;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class LeftBracketCellRender extends DefaultTableCellRenderer {
	
	private static final long serialVersionUID = 7032788055449082161L;

	private JComboBox bracketComboBox;
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		bracketComboBox = new JComboBox();
		bracketComboBox.addItem("");
		bracketComboBox.addItem("(");
		bracketComboBox.addItem("((");
		// The index equals the number of brackets: 2 selects "((". A null value leaves the blank
		// entry selected, and an index above 2 makes setSelectedIndex throw
		// IllegalArgumentException.
		if (value != null)
		bracketComboBox.setSelectedIndex((Integer)value);
		return bracketComboBox;
	}

}
