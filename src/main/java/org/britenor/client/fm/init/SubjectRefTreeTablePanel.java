/*
 * Scroll pane that shows the SubjectRef tree for one SubjectCategory in a two-column tree table.
 * The hidden root wraps the category, and the model's condition limits every level's query to that
 * category's id. The constructor rebuilds the pane's layout, viewport and scrollbars before
 * setting the tree table as its view. Getters expose the category, tree table, model and root to
 * the code that embeds the panel.
 */
package org.britenor.client.fm.init;

import java.awt.Point;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.ScrollPaneLayout;
import javax.swing.UIManager;

import org.britenor.client.common.swing.components.treetable.FTreeTable;
import org.britenor.fm.domain.SubjectCategory;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

public class SubjectRefTreeTablePanel extends JScrollPane {
	private static final long serialVersionUID = 8102702988221420446L;

	private SubjectCategory category;

	private FTreeTable treeTable;

	private SubjectRefTreeTableModel treeTableModel;

	private DefaultMutableTreeTableNode rootNode;

	public SubjectRefTreeTablePanel(SubjectCategory category) {
		this.category = category;
		// The root holds the category rather than a SubjectRef, so the model gives it null cells;
		// it is hidden below in any case.
		rootNode = new DefaultMutableTreeTableNode(this.category);
		// These two columns match the model's columns 0 and 1; their widths are 360 and 80 pixels.
		String[] columnNames = { "common.label.name", "subject.direction" };
		int[] columnPreferredWidths = { 360, 80 };
		this.treeTableModel = new SubjectRefTreeTableModel(this.rootNode,
				columnNames, "subject.categoryId=" + category.getId());
		treeTable = new FTreeTable(this.treeTableModel);
		for (int i = 0; i < columnPreferredWidths.length; i++) {
			treeTable.getColumnModel().getColumn(i)
					.setPreferredWidth(columnPreferredWidths[i]);
		}

		treeTable.setAutoCreateRowSorter(false);
		treeTable.setRowHeight(22);
		treeTable.setRootVisible(false);
		treeTable.setShowsRootHandles(true);

		// A double click is needed to expand or collapse a row.
		treeTable.setToggleClickCount(2);

		setAutoscrolls(false);

		// Layout, viewport and both scrollbars are replaced before the view is set, so the tree
		// table goes into the new viewport.
		setLayout(new ScrollPaneLayout.UIResource());
		setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		setViewport(this.createViewport());
		setVerticalScrollBar(this.createVerticalScrollBar());
		setHorizontalScrollBar(this.createHorizontalScrollBar());
		setViewportView(treeTable);

		// The empty area below the last row takes the tree background colour.
		viewport.setBackground(UIManager.getColor("Tree.background"));

		// Reapplies the look-and-feel UI to the pane after its parts were replaced.
		updateUI();

		if (!this.getComponentOrientation().isLeftToRight()) {
			// In right-to-left orientation the view starts scrolled to the far right.
			viewport.setViewPosition(new Point(Integer.MAX_VALUE, 0));
		}
	}

	public boolean query(String name) {
		return false;

	}

	public SubjectCategory getCategory() {
		return category;
	}

	public FTreeTable getTreeTable() {
		return treeTable;
	}

	public SubjectRefTreeTableModel getTreeTableModel() {
		return treeTableModel;
	}

	public DefaultMutableTreeTableNode getRootNode() {
		return rootNode;
	}

}
