/*
 * Shows one subject category as a scrollable tree table and tracks which subject row is selected.
 * The panel builds a SubjectTreeTableModel under a root node that holds the category and wraps it
 * in an FTreeTable. A selection listener on that table keeps currentData in step with the selected
 * row, and a double-click is forwarded to the owning dialog's select(). query() and the two find
 * methods walk the node tree depth first to find a subject by text or by id, and query() then
 * selects the matching row.
 */
package org.britenor.client.fm.subject;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneLayout;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.render.UseStatusTableCellRender;
import org.britenor.client.common.swing.components.treetable.FTreeTable;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.Subject;
import org.britenor.fm.domain.SubjectCategory;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

public class SubjectSelectTreeTablePanel extends JScrollPane {
	private static final long serialVersionUID = 8102702988221420446L;
	private SubjectSelectDialog selectDialog;
	private SubjectCategory category;
	private FTreeTable treeTable;
	private SubjectTreeTableModel treeTableModel;
	private Subject currentData;
	/**
	 * The root holds the SubjectCategory, not a Subject, and is hidden. The find methods test only
	 * its descendants.
	 */
	private DefaultMutableTreeTableNode rootNode;

	public SubjectSelectTreeTablePanel(SubjectSelectDialog selectDialog,
			SubjectCategory category) {
		super();
		this.selectDialog = selectDialog;
		this.category = category;

		// 初始化表格
		rootNode = new DefaultMutableTreeTableNode(category);
		String[] columnNames = new String[] { "common.label.name",
				"subject.currency", "subject.direction", "subject.accass",
				"subject.isCashSubject", "subject.isBankSubject",
				"subject.isDiaryBook", "subject.isBankBook", "common.label.useStatus" };
		// One width per column, in the same order as columnNames. The loop below indexes columns
		// by this array, so it must not be longer than the column count.
		int[] columnPreferredWidths = new int[] { 360, 80, 60, 200, 60, 60, 60,
				60, 60, };

		treeTableModel = new SubjectTreeTableModel(rootNode, columnNames,
				category);
		treeTable = new FTreeTable(treeTableModel);

		// 列宽
		for (int i = 0; i < columnPreferredWidths.length; i++) {
			treeTable.getColumnModel().getColumn(i)
					.setPreferredWidth(columnPreferredWidths[i]);
		}
		// 表格Renderer
		treeTable.getColumnModel().getColumn(8)
				.setCellRenderer(new UseStatusTableCellRender(false));
		treeTable.setAutoCreateRowSorter(false);
		treeTable.setRowHeight(22);
		treeTable.setRootVisible(false);
		treeTable.setShowsRootHandles(true);
		// Two clicks toggle a branch open or shut. The mouse listener below also treats a
		// double-click as a choice, so double-clicking a parent row both toggles it and closes the
		// dialog with that row.
		treeTable.setToggleClickCount(2);
		treeTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					public void valueChanged(ListSelectionEvent e) {
						whenSelectionChanged(e);
					}
				});
		treeTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				if (event.getClickCount() == 2) {
					select();
				}
			}
		});
		
		this.setAutoscrolls(false);
		this.setLayout(new ScrollPaneLayout.UIResource());
		this.setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_AS_NEEDED);
		this.setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.setViewport(createViewport());
		this.setVerticalScrollBar(createVerticalScrollBar());
		this.setHorizontalScrollBar(createHorizontalScrollBar());
		this.setViewportView(treeTable);
		this.viewport.setBackground(UIManager.getColor("Tree.background"));
		this.updateUI();
		if (!getComponentOrientation().isLeftToRight()) {
			// In right-to-left orientation the view starts scrolled to its far right edge, with
			// the viewport clamping the huge x value.
			this.viewport.setViewPosition(new Point(Integer.MAX_VALUE, 0));
		}

	}
	
	private void select(){
		selectDialog.select();
	}

	/**
	 * Returns true when some subject's text contains name, then scrolls to it and selects its row.
	 * An empty name only shows a message and returns false.
	 */
	public boolean query(String name) {
		if(ValidateUtil.isNull(name)){
			FOptionPanel.showMessageDialogMessage("请输入要查找节点的名称！");
			return false;
		}
		// Clearing first means a failed search leaves no row selected, and the selection listener
		// then sets currentData to null.
		treeTable.clearSelection();
		DefaultMutableTreeTableNode root = (DefaultMutableTreeTableNode) treeTableModel.getRoot();
		DefaultMutableTreeTableNode node = findNodeByName(root, name);
		if (node != null) {
			TreePath path = new TreePath(treeTableModel.getPathToRoot(node));
			// Scrolling to the path expands its ancestors, so the node has a visible row. The scan
			// below then finds that row by comparing subject ids.
			treeTable.scrollPathToVisible(path);
			for (int r = 0; r < treeTable.getRowCount(); r++) { 
			    // Column -1 hits the default case of SubjectTreeTableModel.getValueAt, which
			    // returns the row's Subject itself.
			    Subject subject = (Subject)treeTable.getValueAt(r, -1); 
			    if (((Subject)node.getUserObject()).getId() == subject.getId()) { 
			           treeTable.setRowSelectionInterval(r, r); 
			        break; 
			    } 
			}
			return true;
		} else {
			return false;
		}
	}

	private void whenSelectionChanged(ListSelectionEvent e) {
		int selectedRow = treeTable.getSelectedRow();
		// A negative row means nothing is selected, so currentData becomes null.
		currentData = selectedRow < 0 ? null
				: (Subject) treeTable.getValueAt(selectedRow, -1);
	}

	public Subject getCurrentData() {
		return currentData;
	}

	public SubjectCategory getCategory() {
		return category;
	}

	public FTreeTable getTreeTable() {
		return treeTable;
	}

	public SubjectTreeTableModel getTreeTableModel() {
		return treeTableModel;
	}

	public DefaultMutableTreeTableNode getRootNode() {
		return rootNode;
	}
	
	public DefaultMutableTreeTableNode findNodeByName(DefaultMutableTreeTableNode root,
			String text) {
		// Walks preorder, depth first: a node is tested before its children, and earlier siblings
		// before later ones. Searching "10" therefore returns the first such node in that order,
		// even when a deeper node also matches. Children that hold no Subject are skipped along
		// with their whole subtree.
		Enumeration<DefaultMutableTreeTableNode> e = (Enumeration<DefaultMutableTreeTableNode>)root.children();
		while (e.hasMoreElements()) {
			DefaultMutableTreeTableNode element = e.nextElement();
			if(element.getUserObject() instanceof Subject){
				Subject subject = (Subject) element.getUserObject();
				if (subject.toString().contains(text)) {
					return element;
				}
				DefaultMutableTreeTableNode subnode = findNodeByName(element, text);
				if (subnode != null){
						return subnode;
				}
			}
		}
		return null;
	}


	public DefaultMutableTreeTableNode findNodeById(DefaultMutableTreeTableNode root, long id) {
		// An id of 0 returns the given root itself without searching. Any other id uses the same
		// preorder walk as findNodeByName, matching on id.
		if(id == 0){
			return root;
		}
		Enumeration<DefaultMutableTreeTableNode> e = (Enumeration<DefaultMutableTreeTableNode>)root.children();
		while (e.hasMoreElements()) {
			DefaultMutableTreeTableNode element = e.nextElement();
			if(element.getUserObject() instanceof Subject){
				Subject subject = (Subject) element.getUserObject();
				if (subject.getId() == id) {
					return element;
				}
				DefaultMutableTreeTableNode subnode = findNodeById(element, id);
				if (subnode != null){
						return subnode;
				}
			}
		}
		return null;
	}
}
