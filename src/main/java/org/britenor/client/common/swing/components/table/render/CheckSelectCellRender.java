/*
 * Renders a cell as a check box labeled with the value's text. The check mark and the background
 * follow whether the row is selected, not the cell value.
 */
package org.britenor.client.common.swing.components.table.render;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class CheckSelectCellRender extends DefaultTableCellRenderer {
	
	private static final long serialVersionUID = -4745078273339064968L;
	
	private JCheckBox checkBox;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus, int row, int column) {
		checkBox = new JCheckBox();
		checkBox.setText(value.toString());
		// Without opacity, the background colors set below would not be painted.
		checkBox.setOpaque(true);//背景设为不透明
		if(isSelected){
			checkBox.setSelected(true);
			checkBox.setBackground(table.getSelectionBackground());
		}else{
			checkBox.setSelected(false);
			checkBox.setBackground(table.getBackground());
		}
			
		return checkBox;
	}

}
