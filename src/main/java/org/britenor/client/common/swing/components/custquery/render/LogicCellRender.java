/*
 * Draws the logic cell as a drop-down of two fixed labels, with the cell value an Integer index, 0
 * or 1, into them.
 */
package org.britenor.client.common.swing.components.custquery.render;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class LogicCellRender extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 2490539214756039151L;

	private JComboBox logicComboBox;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		logicComboBox = new JComboBox();
		// Row 0 gets an empty drop-down and its value is ignored; from row 1 on, a null value
		// leaves index 0 selected.
		if (row > 0) {
			logicComboBox.addItem("并且");
			logicComboBox.addItem("或者");
			if (value != null)
			logicComboBox.setSelectedIndex((Integer) value);
		}
		return logicComboBox;
	}

}
