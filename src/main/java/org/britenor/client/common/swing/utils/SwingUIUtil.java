package org.britenor.client.common.swing.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.britenor.client.common.swing.components.table.render.CheckSelectCellRender;

/**
 * Swing helpers shared by the client's windows, panels and tables.
 */
public class SwingUIUtil {

	/**
	 * Width of the main window's menu tree on the left (see LeftPanel).
	 */
	private static final int LEFT_PANEL_WIDTH = 180;

	/**
	 * Height taken above and below a tab page: header, tab strip and foot bar.
	 */
	private static final int TAB_PAGE_MARGIN_HEIGHT = 150;

	/**
	 * Puts the window in the middle of the screen's usable area, at its current size.
	 */
	public static void centerWindow(Window window) {
		// The maximum window bounds leave out the taskbar. screen.x and screen.y are added because
		// the usable area need not start at 0,0. A window larger than the area gets a negative
		// offset.
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		window.setLocation(screen.x + (screen.width - window.getWidth()) / 2,
				screen.y + (screen.height - window.getHeight()) / 2);
	}

	/**
	 * Shows a column hidden by hiddenColumn again, at the given width.
	 */
	public static void showColumn(JTable table, int column, int width) {
		TableColumn tableColumn = table.getColumnModel().getColumn(column);
		// The maximum is raised first because setPreferredWidth clamps to the current range. With
		// the hidden column's maximum of 0, the width would stay 0.
		tableColumn.setMaxWidth(Integer.MAX_VALUE);
		tableColumn.setMinWidth(15);
		tableColumn.setPreferredWidth(width);
		// The current width is set as well, so the column shows at once instead of waiting for the
		// table to apply the preferred width.
		tableColumn.setWidth(width);
	}

	/**
	 * Hides a column by giving it width 0; it stays in the column model, so column indexes and
	 * grouped headers keep working.
	 */
	public static void hiddenColumn(JTable table, int column) {
		TableColumn tableColumn = table.getColumnModel().getColumn(column);
		// The minimum is lowered first because setMaxWidth never goes below the minimum. The other
		// order would leave the maximum at the old minimum.
		tableColumn.setMinWidth(0);
		tableColumn.setMaxWidth(0);
		tableColumn.setPreferredWidth(0);
		tableColumn.setWidth(0);
	}

	/**
	 * Enables or disables the panel's direct children. Composite children (select panels, select
	 * fields) pass the state on to their own parts.
	 */
	public static void enableComponents(Container panel, boolean enable) {
		for (Component component : panel.getComponents()) {
			// Only direct children are changed. Disabling a plain container does not disable what
			// it holds.
			component.setEnabled(enable);
		}
	}

	/**
	 * Preferred size of a list page in the main window's tab area: the usable screen less the menu
	 * tree and the bars around the tabs.
	 */
	public static Dimension getListPanelSize() {
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		// Example: a usable area of 1920x1040 gives 1740x890. Math.max keeps small screens from
		// giving negative sizes.
		return new Dimension(Math.max(0, screen.width - LEFT_PANEL_WIDTH), Math.max(0, screen.height
				- TAB_PAGE_MARGIN_HEIGHT));
	}

	/**
	 * Makes rows checkable: a click adds the row to the selection or takes it out again, instead of
	 * replacing the selection, and the first column shows a check box that follows the selection.
	 */
	public static void setTableCheckable(JTable table) {
		DefaultListSelectionModel selectionModel = new DefaultListSelectionModel() {

			private static final long serialVersionUID = 7106436011102950436L;

			@Override
			public void setSelectionInterval(int index0, int index1) {
				// A click passes the same index twice and toggles that row. A range, as from a
				// shift-click or a drag, only adds rows.
				if (index0 == index1 && isSelectedIndex(index0)) {
					removeSelectionInterval(index0, index1);
				} else {
					addSelectionInterval(index0, index1);
				}
			}
		};
		selectionModel.setSelectionMode(table.getSelectionModel().getSelectionMode());
		table.setSelectionModel(selectionModel);
		table.getColumnModel().getColumn(0).setCellRenderer(new CheckSelectCellRender());
	}

}
