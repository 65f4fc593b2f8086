/*
 * Builds a three-column table whose header and column model are the groupable kinds, fixes each
 * column at 100 pixels, groups the last two columns, then checks the rectangles the header
 * computes.
 */
package org.britenor.client.common.swing.components.grouptableheader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/** A group caption spans its columns in the upper row; an ungrouped column takes both rows. */
public class GroupableTableHeaderTest {

	@Test
	public void groupSpansItsColumns() {
		JTable table = new JTable();
		// With auto-resize off the set widths stay at 100, and the expected group x of 100 and
		// width of 200 depend on that.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setColumnModel(new GroupableTableColumnModel());
		GroupableTableHeader header = new GroupableTableHeader((GroupableTableColumnModel) table.getColumnModel());
		table.setTableHeader(header);
		table.setModel(new DefaultTableModel(new Object[] { "Code", "Debit", "Credit" }, 1));
		GroupableTableColumnModel cm = (GroupableTableColumnModel) table.getColumnModel();
		for (int i = 0; i < 3; i++) {
			cm.getColumn(i).setWidth(100);
		}
		ColumnGroup group = new ColumnGroup("Period");
		group.add(cm.getColumn(1));
		group.add(cm.getColumn(2));
		cm.addColumnGroup(group);

		Rectangle groupRect = header.getGroupRect(group);
		assertEquals(100, groupRect.x);
		assertEquals(200, groupRect.width);
		assertEquals(0, groupRect.y);

		int rowHeight = groupRect.height;
		assertTrue(rowHeight > 0);
		Rectangle debit = header.getCellRect(1);
		// A grouped cell sits in the lower row, one row height down and one row high, while the
		// ungrouped Code column spans twice that.
		assertEquals(rowHeight, debit.y);
		assertEquals(rowHeight, debit.height);
		Rectangle code = header.getCellRect(0);
		assertEquals(0, code.y);
		assertEquals(2 * rowHeight, code.height);
		assertEquals(2 * rowHeight, header.getPreferredSize().height);
	}
}
