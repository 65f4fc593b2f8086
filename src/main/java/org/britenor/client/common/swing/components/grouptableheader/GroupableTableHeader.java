package org.britenor.client.common.swing.components.grouptableheader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Two-row table header: a column in a group has the group caption above its own name, the group
 * caption spanning all the group's columns; a column in no group takes both rows. Columns cannot
 * be dragged, as that would split the groups.
 */
public class GroupableTableHeader extends JTableHeader {

	private static final long serialVersionUID = 6224358473627400843L;

	public GroupableTableHeader(GroupableTableColumnModel columnModel) {
		super(columnModel);
		setReorderingAllowed(false);
	}

	/**
	 * Also called by the JTableHeader constructor, so the header never paints with another UI.
	 */
	@Override
	public void updateUI() {
		setUI(new GroupableTableHeaderUI());
	}

	/**
	 * The area of the group's caption: from the left edge of its first column to the right edge
	 * of its last one, in the upper row.
	 */
	Rectangle getGroupRect(ColumnGroup group) {
		Rectangle rect = null;
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			if (group.contains(columnModel.getColumn(i))) {
				Rectangle columnRect = getHeaderRect(i);
				// The union spans from the first grouped column to the last, including any
				// ungrouped column between them.
				rect = rect == null ? columnRect : rect.union(columnRect);
			}
		}
		// rect stays null when none of the group's columns is in the model. paint only asks for
		// groups of a shown column, so it gets a non-null rect.
		if (rect != null) {
			rect.y = 0;
			rect.height = getRowHeight();
		}
		return rect;
	}

	/**
	 * The area of the column's name: the lower row for a grouped column, both rows otherwise.
	 */
	Rectangle getCellRect(int column) {
		Rectangle rect = getHeaderRect(column);
		int rowHeight = getRowHeight();
		if (getColumnGroup(column) != null) {
			rect.y = rowHeight;
			rect.height = rowHeight;
		} else {
			rect.y = 0;
			// With no group at all the header has a single row, so an ungrouped column is only one
			// row high.
			rect.height = hasGroups() ? rowHeight * 2 : rowHeight;
		}
		return rect;
	}

	private ColumnGroup getColumnGroup(int column) {
		return ((GroupableTableColumnModel) columnModel).getColumnGroup(columnModel.getColumn(column));
	}

	private boolean hasGroups() {
		return ((GroupableTableColumnModel) columnModel).hasColumnGroups();
	}

	/**
	 * Height of one header row: the tallest column name.
	 */
	private int getRowHeight() {
		// An empty model gives a height of 0.
		int height = 0;
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			Component comp = getRendererComponent(columnModel.getColumn(i).getHeaderValue(), i);
			height = Math.max(height, comp.getPreferredSize().height);
		}
		return height;
	}

	/**
	 * A column name is drawn by the column's own header renderer if it has one; a group caption
	 * (column -1) by the header's default renderer.
	 */
	private Component getRendererComponent(Object value, int column) {
		TableCellRenderer renderer = null;
		if (column >= 0) {
			renderer = columnModel.getColumn(column).getHeaderRenderer();
		}
		if (renderer == null) {
			renderer = getDefaultRenderer();
		}
		// Row -1 tells the renderer this is a header cell.
		return renderer.getTableCellRendererComponent(getTable(), value, false, false, -1, column);
	}

	private class GroupableTableHeaderUI extends BasicTableHeaderUI {

		@Override
		public void paint(Graphics g, JComponent c) {
			Rectangle clip = g.getClipBounds();
			// A column's own cell and its group caption never overlap, because the caption is in
			// the upper row and a grouped cell is in the lower one.
			for (int i = 0; i < columnModel.getColumnCount(); i++) {
				TableColumn column = columnModel.getColumn(i);
				Rectangle rect = getCellRect(i);
				// Zero-width columns and cells outside the clip are not painted.
				if (rect.width > 0 && (clip == null || rect.intersects(clip))) {
					paintCell(g, getRendererComponent(column.getHeaderValue(), i), rect);
				}
				ColumnGroup group = getColumnGroup(i);
				// The caption is drawn once, at the group's first column.
				if (group != null && isFirstOfGroup(group, i)) {
					Rectangle groupRect = getGroupRect(group);
					if (groupRect.width > 0 && (clip == null || groupRect.intersects(clip))) {
						paintCell(g, getRendererComponent(group.getText(), -1), groupRect);
					}
				}
			}
			// The renderer components are taken off rendererPane once painting is done.
			rendererPane.removeAll();
		}

		private boolean isFirstOfGroup(ColumnGroup group, int column) {
			for (int i = 0; i < column; i++) {
				if (group.contains(columnModel.getColumn(i))) {
					return false;
				}
			}
			return true;
		}

		private void paintCell(Graphics g, Component comp, Rectangle rect) {
			rendererPane.paintComponent(g, comp, header, rect.x, rect.y, rect.width, rect.height, true);
		}

		@Override
		public Dimension getPreferredSize(JComponent c) {
			// The widths are summed in a long before the cast to int.
			long width = 0;
			for (int i = 0; i < columnModel.getColumnCount(); i++) {
				width += columnModel.getColumn(i).getPreferredWidth();
			}
			int rowHeight = getRowHeight();
			// The header has two rows only when a group exists, matching getCellRect.
			return new Dimension((int) width, hasGroups() ? rowHeight * 2 : rowHeight);
		}
	}
}
