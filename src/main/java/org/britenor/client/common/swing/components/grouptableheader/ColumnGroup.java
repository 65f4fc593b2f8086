package org.britenor.client.common.swing.components.grouptableheader;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

/**
 * A caption over several adjacent columns in the upper row of a GroupableTableHeader.
 */
public class ColumnGroup {

	/** 分组标题 */
	private String text;

	/** 分组下的列 */
	private List<TableColumn> columns = new ArrayList<TableColumn>();

	public ColumnGroup(String text) {
		this.text = text;
	}

	public void add(TableColumn column) {
		// Duplicates are not checked. A column added to several groups belongs, in the model, to
		// the group added first.
		columns.add(column);
	}

	public String getText() {
		return text;
	}

	/**
	 * Whether the column lies under this group.
	 */
	public boolean contains(TableColumn column) {
		// TableColumn keeps Object equality, so this asks whether the same column object was
		// added.
		return columns.contains(column);
	}
}
