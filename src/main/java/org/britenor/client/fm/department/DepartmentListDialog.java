/*
 * Shows the current account's departments as a tree table, with add, edit, delete and a
 * find-by-name query. The initial condition comes from the stop-status checkbox and is handed to
 * DepartmentTreeTableModel, which fills the tree under a placeholder root. The query walks the
 * model's nodes depth-first to find the first department whose name contains the typed text. It
 * then scrolls that node into view and selects its row by matching department ids against the
 * visible rows. The state shared with the base dialog is rootNode, treeTableModel, treeTable,
 * currentData and conditionPanel.
 */
package org.britenor.client.fm.department;

import java.awt.Window;
import java.util.Enumeration;
import java.util.Map;

import javax.swing.tree.TreePath;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractSimpleTreeListDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.treetable.FTreeTable;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.Department;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * 类功能描述：部门列表对话框
 */
public class DepartmentListDialog extends AbstractSimpleTreeListDialog<Department> {
	private static final long serialVersionUID = 8757227258553082052L;

	public DepartmentListDialog(Window owner) {
		super(owner);

		setTitle(I18NUtil.getLocText("DepartmentListDialog.title"));
		setSize(800, 600);
		// Title and size are set first, then initUI builds the dialog.
		initUI();
	}

	@Override
	protected void initModelAndColumn() {
		String[] columnNames = new String[] {
				"common.label.name",
				"common.label.code",
				"common.label.description",
				"common.label.useStatus" };

		columnPreferredWidths = new int[] {
				230,
				120,
				450,
				60 };

		// The root holds a plain string rather than a Department, so the lookups below skip it and
		// findNodeById maps id 0 to it.
		rootNode = new DefaultMutableTreeTableNode("RootDepartment");
		// The condition is read once here, so the checkbox state at construction decides whether
		// stopped departments are loaded at first.
		treeTableModel = new DepartmentTreeTableModel(rootNode, columnNames, getCondition());
		treeTable = new FTreeTable(treeTableModel);

		// Runs last, once treeTable exists.
		reload();
	}

	@Override
	protected void add() {
		new DepartmentDetailDialog(this, null);
	}

	@Override
	protected void edit() {
		new DepartmentDetailDialog(this, currentData);
	}

	@Override
	protected void delete() {
		// The prompt puts the department name in quotes and adds a warning that deletion cannot be
		// undone; nothing is sent to the service unless the user confirms.
		try {
			StringBuilder confirmMsg = new StringBuilder().append(I18NUtil.getLocText("FOptionPanel.confirm.IsConfirmDelete")).append("“")
					.append(currentData.getName()).append("”?\n").append(I18NUtil.getLocText("FOptionPanel.message.DeleteNoUndo"));

			if (FOptionPanel.showConfirmDialogMessage(confirmMsg.toString())) {
				Map<String, Object> result = FMContext.fmService.delDepartment(currentData);
				// The service's result map is handed to the base dialog's doDeleteResult.
				doDeleteResult(result);
			}
		} catch (Exception ex) {
			// Any exception from building the prompt or from the service call is shown as a
			// delete-failed error rather than thrown.
			FErrorPane.showErrorDialog(this, "common.error.DeleteFailed", ex);
		}
	}

	/* (non-Javadoc)
	 * @see org.britenor.client.common.swing.components.dialog.AbstractSimpleTreeListDialog#query()
	 */
	@Override
	public void query() {
		String name = conditionPanel.getNameTextField().getText();
		// An empty or missing name stops here with a prompt and leaves the selection unchanged.
		if (ValidateUtil.isNull(name)) {
			FOptionPanel.showMessageDialogMessage("请输入要查找节点的名称！");
			return;
		}
		DefaultMutableTreeTableNode root = (DefaultMutableTreeTableNode) treeTableModel.getRoot();
		DefaultMutableTreeTableNode node = findNodeByName(root, name);
		if (node != null) {
			TreePath path = new TreePath(treeTableModel.getPathToRoot(node));
			// Scrolling to the path also opens the collapsed ancestors, so the found node has a
			// visible row that the loop below can hit.
			treeTable.scrollPathToVisible(path);
			for (int r = 0; r < treeTable.getRowCount(); r++) {
				// Column -1 falls through to the default branch of
				// DepartmentTreeTableModel.getValueAt, which returns the Department itself instead
				// of a cell value.
				Department department = (Department) treeTable.getValueAt(r, -1);
				if (((Department) node.getUserObject()).getId() == department.getId()) {
					treeTable.setRowSelectionInterval(r, r);
					break;
				}
			}
		} else {
			FOptionPanel.showMessageDialogMessage("无法找到对应的节点！");
		}
	}


	/* (non-Javadoc)
	 * @see org.britenor.client.common.swing.components.dialog.AbstractSimpleTreeListDialog#getCondition()
	 */
	@Override
	protected String getCondition() {
		String condition = "";
		if (!conditionPanel.getViewStopCheckBox().isSelected()) {
			// With "view stopped" unchecked, only departments with useStatus 0 are requested;
			// otherwise an empty string is returned and no status filter is asked for.
			condition = " department.useStatus=0";
		}
		return condition;
	}

	/* (non-Javadoc)
	 * @see org.britenor.client.common.swing.components.dialog.AbstractSimpleTreeListDialog#findNodeByName(org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode, java.lang.String)
	 */
	@Override
	protected DefaultMutableTreeTableNode findNodeByName(DefaultMutableTreeTableNode root, String text) {
		// Depth-first in preorder: each child is tested before its subtree, so for siblings
		// "Sales" and "Sales East", searching "Sales" returns the first one in code order.
		@SuppressWarnings("unchecked")
		Enumeration<DefaultMutableTreeTableNode> e = (Enumeration<DefaultMutableTreeTableNode>) root.children();
		while (e.hasMoreElements()) {
			DefaultMutableTreeTableNode element = e.nextElement();
			if (element.getUserObject() instanceof Department) {
				Department department = (Department) (element.getUserObject());
				// Matching is by substring and is case-sensitive.
				if (department.getName().contains(text)) {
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

	/* (non-Javadoc)
	 * @see org.britenor.client.common.swing.components.dialog.AbstractSimpleTreeListDialog#findNodeById(org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode, long)
	 */
	@Override
	protected DefaultMutableTreeTableNode findNodeById(DefaultMutableTreeTableNode root, long id) {
		// Id 0 stands for the top level here, so it returns the tree's root.
		if(id==0L){
			return root;
		}
		@SuppressWarnings("unchecked")
		Enumeration<DefaultMutableTreeTableNode> e = (Enumeration<DefaultMutableTreeTableNode>) root.children();
		while (e.hasMoreElements()) {
			DefaultMutableTreeTableNode element = e.nextElement();
			if (element.getUserObject() instanceof Department) {
				Department department = (Department) (element.getUserObject());
				// Children that do not hold a Department are skipped together with their whole
				// subtree; null is returned when no node has the id.
				if (department.getId() == id) {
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
