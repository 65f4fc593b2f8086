/*
 * Builds a tree of the current account's departments so the user can pick a parent department. The
 * tree is filled level by level, with one query per parent id, and stopped departments are left
 * out unless the "view stopped" checkbox is ticked. The constructor flags (leaf only, allow root,
 * allow stopped) are handed to the base select dialog.
 */
package org.britenor.client.fm.department;

import java.awt.Window;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractSelectTreeDialog;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.fm.domain.Department;

/**
 * 类功能描述：创建部门参照对话框
 */
public class DepartmentSelectParentDialog extends AbstractSelectTreeDialog {

	private static final long serialVersionUID = -1279354618253913208L;

	public DepartmentSelectParentDialog(Window owner, String rootName, boolean isLeafOnly, boolean isAllowRoot, boolean isAllowStop) {
		super(owner, rootName);

		// The flags are stored before super.initDialog() so they are already set while the dialog
		// is built.
		this.isLeafOnly = isLeafOnly;
		this.isAllowRoot = isAllowRoot;
		this.isAllowStop = isAllowStop;
		
		setTitle(I18NUtil.getLocText("DepartmentSelectParentDialog.title"));

		setSize(300, 400);

		super.initDialog();
	}


	/* (non-Javadoc)
	 * @see org.britenor.client.common.swing.components.dialog.AbstractSelectTreeDialog#createNodes(javax.swing.tree.DefaultMutableTreeNode, long)
	 */
	@Override
	protected void createNodes(DefaultMutableTreeNode root, long parentId) {
		// Lists the direct children of parentId within the logged-in account, ordered by code.
		String hql = new StringBuilder("from org.britenor.fm.domain.Department as department where department.parentId=").append(parentId)
				.append(" and department.accountId=").append(FMContext.account.getId()).toString();

		if (!viewStopCheckBox.isSelected()) {
			hql = new StringBuilder(hql).append(" and useStatus=0").toString();
		}
		String orderby = " order by department.code";

		List<Department> list = FMContext.fmService.queryDepartmentByHQL(new StringBuilder(hql).append(orderby).toString());

		for (Department department : list) {
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(department);
			root.add(node);
			// Departments marked final are added as leaves without another query; every other
			// department triggers a recursive query for its children.
			if (!department.getIsFinal()) {
				createNodes(node, department.getId());
			}
		}
	}
}
