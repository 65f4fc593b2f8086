/*
 * Shows the subjects of one category as a tree table inside a scroll pane, with the category as a
 * hidden root node. Each selection change stores the selected row's Subject in currentData and
 * turns the owning dialog's toolbar on or off, and a double click hands editing to the dialog.
 * query searches the node tree depth-first for a name substring, scrolls the match into view and
 * selects its row by comparing ids. findNodeById looks a node up by subject id and treats 0 as the
 * root.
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

/**
 * SubjectTreeTablePanel 用于以树形表格显示Subject信息
 * 
 */
public class SubjectTreeTablePanel extends JScrollPane {
	private static final long serialVersionUID = 8102702988221420446L;
	private SubjectListDialog listDialog;
	private SubjectCategory category;
	private FTreeTable treeTable;
	private SubjectTreeTableModel treeTableModel;
	private Subject currentData;
	private DefaultMutableTreeTableNode rootNode;

	/**
	 * 构造函数
	 * 
	 * @param listDialog
	 * @param category
	 */
	public SubjectTreeTablePanel(SubjectListDialog listDialog, SubjectCategory category) {
		this.listDialog = listDialog;
		this.category = category;
		rootNode = new DefaultMutableTreeTableNode(category);
		// The nine keys pair by index with the nine widths below, so the last key, the use status
		// column, is index 8, which gets its own renderer further down.
		String[] columnNames = new String[] {"common.label.name", "subject.currency", "subject.direction",
				"subject.accass", "subject.isCashSubject", "subject.isBankSubject", "subject.isDiaryBook",
				"subject.isBankBook", "common.label.useStatus" };
		int[] columnPreferredWidths = new int[] { 360, 80, 60, 200, 60, 60, 60, 60, 60 };
		
		treeTableModel = new SubjectTreeTableModel(rootNode, columnNames, category);
		treeTable = new FTreeTable(treeTableModel);

		// Relies on the column model holding at least nine columns; a shorter model makes
		// getColumn throw here.
		for (int i = 0; i < columnPreferredWidths.length; i++) {
			treeTable.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidths[i]);
		}

		treeTable.getColumnModel().getColumn(8).setCellRenderer(new UseStatusTableCellRender(false));
		treeTable.setAutoCreateRowSorter(false);
		treeTable.setRowHeight(22);
		// The category root stays hidden while root handles stay shown, so top-level subjects
		// still get expand and collapse handles.
		treeTable.setRootVisible(false);
		
		treeTable.setShowsRootHandles(true);
		// A double click both toggles a node here and, through the mouse listener below, calls
		// edit on the dialog.
		treeTable.setToggleClickCount(2);
		treeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				whenSelectionChanged(e);
			}
		});
		treeTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				if (event.getClickCount() == 2) {
					edit();
				}
			}
		});

		// Installs layout, viewport and scroll bars explicitly before the tree table is set as the
		// view; updateUI then reapplies the look and feel to the assembled parts.
		setAutoscrolls(false);
		setLayout(new ScrollPaneLayout.UIResource());
		setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_AS_NEEDED);
		setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_AS_NEEDED);
		setViewport(createViewport());
		setVerticalScrollBar(createVerticalScrollBar());
		setHorizontalScrollBar(createHorizontalScrollBar());
		setViewportView(treeTable);
		viewport.setBackground(UIManager.getColor("Tree.background")); //$NON-NLS-1$
		updateUI();

		// In right-to-left orientation the view position is pushed to the largest x, so the view
		// starts at its right edge.
		if (!getComponentOrientation().isLeftToRight()) {
			viewport.setViewPosition(new Point(Integer.MAX_VALUE, 0));
		}
	}

	private void edit() {
		listDialog.edit();
	}
	
	/**
	 * 查询函数，按名称查找并自动选中指定节点
	 * 
	 * @param name
	 *            查找的名字或字串
	 * @return 查找结果的真假之别
	 * */
	public boolean query(String name) {
		// An empty name only shows the message and returns false.
		if (ValidateUtil.isNull(name)) {
			FOptionPanel.showMessageDialogMessage(("请输入要查找节点的名称！"));
			return false;
		}
		// Clearing first means a failed search leaves no row selected; if a row was selected, this
		// also runs whenSelectionChanged, which clears currentData and disables the toolbar.
		treeTable.clearSelection();
		DefaultMutableTreeTableNode root = (DefaultMutableTreeTableNode) treeTableModel.getRoot();
		DefaultMutableTreeTableNode node = findNodeByName(root, name);

		if (node != null) {
			// Scrolling the path into view expands the node's ancestors, so the node has a visible
			// row for the loop below to find.
			TreePath path = new TreePath(treeTableModel.getPathToRoot(node));
			treeTable.scrollPathToVisible(path);
			for (int r = 0; r < treeTable.getRowCount(); r++) {
				// Column -1 is read as the row's Subject, the same convention that
				// whenSelectionChanged uses.
				Subject subject = (Subject) treeTable.getValueAt(r, -1);
				if (((Subject) node.getUserObject()).getId() == subject.getId()) {
					treeTable.setRowSelectionInterval(r, r);
					break;
				}
			}
			// Returns true once a node is found, even if no row matched and nothing was selected.
			return true;
		}
		return false;
    }

	/**
	 * 列表选中记录处理
	 * 
	 * @param e
	 *            事件对象
	 * */
	private void whenSelectionChanged(ListSelectionEvent e) {
		int selectedRow = treeTable.getSelectedRow();
		// For example, with no selection getSelectedRow gives -1, so currentData becomes null and
		// the toolbar is disabled.
		currentData = selectedRow < 0 ? null : (Subject) treeTable.getValueAt(selectedRow, -1);
		boolean selectedEmpty = selectedRow < 0;
		listDialog.enableToolbar(!selectedEmpty);
    }

	/**
	 * @return 当前选中节点所对应的实例
	 */
	public Subject getCurrentData() {
		return currentData;
	}

	/**
	 * @return 当前Tree的分类信息
	 */
	public SubjectCategory getCategory() {
		return category;
	}

	/**
	 * @return 当前Table
	 */
	public FTreeTable getTreeTable() {
		return treeTable;
	}

	/**
	 * @return 当前treeTableModel
	 */
	public SubjectTreeTableModel getTreeTableModel() {
		return treeTableModel;
	}

	/**
	 * @return 根节点
	 */
	public DefaultMutableTreeTableNode getRootNode() {
		return rootNode;
	}

	/**
	 * 按名字查找指定节点
	 * 
	 * @param root
	 *            根节点
	 * @param text
	 *            要查找节点的名字
	 * @return 相对应节点
	 * */
	public DefaultMutableTreeTableNode findNodeByName(DefaultMutableTreeTableNode root, String text) {
		// Depth-first pre-order: each child is tested before its own children, and a whole subtree
		// before the next sibling, so the first match in tree order wins; the match is a
		// case-sensitive substring test on the subject's toString.
		Enumeration<DefaultMutableTreeTableNode> e = (Enumeration<DefaultMutableTreeTableNode>) root.children();
		while (e.hasMoreElements()) {
			DefaultMutableTreeTableNode element = e.nextElement();
			// A child whose user object is not a Subject is skipped together with its whole
			// subtree.
			if(element.getUserObject() instanceof Subject) {
				Subject subject = (Subject)element.getUserObject();
				if (subject.toString().contains(text)) {
					return element;
				}
				DefaultMutableTreeTableNode subnode = findNodeByName(element, text);
				if (subnode != null) {
					return subnode;
				}
			}
		}
		return null;
	}

	/**
	 * 按Id查找指定节点
	 * 
	 * @param root
	 *            根节点
	 * @param id
	 *            要查找节点的Id，为0时返回根节点
	 * @return 相对应节点
	 * */
	public DefaultMutableTreeTableNode findNodeById(DefaultMutableTreeTableNode root, long id) {
		// Id 0 returns the given root, the category node, without searching its children.
		if (id == 0) {
			return root;
		}
		// Same traversal as findNodeByName, but matching on exact id.
		Enumeration<DefaultMutableTreeTableNode> e = (Enumeration<DefaultMutableTreeTableNode>) root.children();
		while (e.hasMoreElements()) {
			DefaultMutableTreeTableNode element = e.nextElement();
			if(element.getUserObject() instanceof Subject) {
				Subject subject = (Subject)element.getUserObject();
				if (subject.getId() == id) {
					return element;
				}
				DefaultMutableTreeTableNode subnode = findNodeById(element, id);
				if (subnode != null) {
					return subnode;
				}
			}
		}
		return null;
	}
}
