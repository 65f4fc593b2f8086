package org.britenor.client.common.swing.components.grouptableheader;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Column model that also keeps the column groups drawn by GroupableTableHeader.
 */
public class GroupableTableColumnModel extends DefaultTableColumnModel {

	private static final long serialVersionUID = -4313417839318016651L;

	/** 列分组 */
	private List<ColumnGroup> columnGroups = new ArrayList<ColumnGroup>();

	public void addColumnGroup(ColumnGroup group) {
		columnGroups.add(group);
	}

	/**
	 * The first group holding the column, or null when the column is in no group.
	 */
	public ColumnGroup getColumnGroup(TableColumn column) {
		for (ColumnGroup group : columnGroups) {
			if (group.contains(column)) {
				return group;
			}
		}
		return null;
	}

	/**
	 * This decides whether the header has two rows or one.
	 */
	public boolean hasColumnGroups() {
		return !columnGroups.isEmpty();
	}
}
