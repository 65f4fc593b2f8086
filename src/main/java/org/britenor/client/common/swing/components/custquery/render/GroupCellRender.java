/*
 * Draws a query row's group cell as a drop-down of every group in the list given at construction,
 * selecting the one whose id equals the cell value. Unlike the attribute and condition renderers,
 * it writes nothing back to the model.
 */
package org.britenor.client.common.swing.components.custquery.render;

import java.awt.Component;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.britenor.fm.domain.QueryGroup;

public class GroupCellRender extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 2745618385170360423L;

	private JComboBox groupComboBox;
	
	/**
	 * The same list reference serves every row the renderer paints.
	 */
	private List<QueryGroup> groupList;
	
	public GroupCellRender(List<QueryGroup> groupList) {
		this.groupList = groupList;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		groupComboBox = new JComboBox();
		QueryGroup selectGroup = (QueryGroup)value;
		for (QueryGroup group : groupList) {
			groupComboBox.addItem(group);
			// The cell value must be non-null, since its id is read once for each group in the
			// list.
			if (group.getId() == selectGroup.getId())
			groupComboBox.setSelectedItem(group);
		}
		return groupComboBox;
	}

	
	
}
