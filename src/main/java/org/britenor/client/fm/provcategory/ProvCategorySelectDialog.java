/*
 * A tree selection dialog for ProvCategory records. createNodes loads a node's children with one
 * HQL query per parent id. It then recurses into each child, so the whole tree is built
 * depth-first. The "view stopped" checkbox decides whether only rows with useStatus=0 are loaded.
 * The three selection flags are stored before initDialog runs.
 */
package org.britenor.client.fm.provcategory;

import java.awt.Window;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.britenor.cc.domain.ProvCategory;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractSelectTreeDialog;
import org.britenor.client.common.swing.utils.I18NUtil;

public class ProvCategorySelectDialog extends AbstractSelectTreeDialog {

	private static final long serialVersionUID	= 4821643317830473119L;

	public ProvCategorySelectDialog(Window owner, String rootName, boolean isLeafOnly, boolean isAllowRoot, boolean isAllowStop) {
		super(owner, rootName);
		// These superclass fields are set before super.initDialog() so they are in place while the
		// dialog is built.
		this.isLeafOnly = isLeafOnly;
		this.isAllowRoot = isAllowRoot;
		this.isAllowStop = isAllowStop;
		setTitle(I18NUtil.getLocText("ProvCategorySelectParentDialog.title"));
		setSize(300, 400);
		super.initDialog();
	}

	@Override
	protected void createNodes(DefaultMutableTreeNode root, long parentId) {
		String hql = new StringBuilder("from org.britenor.cc.domain.ProvCategory as category where category.parentId=").append(parentId).toString();
		// With the checkbox clear, only rows with useStatus=0 are loaded; with it ticked, every
		// child of the parent is loaded whatever its status.
		if (!this.viewStopCheckBox.isSelected()) {
			hql += " and useStatus=0";
		}
		String orderby = " order by category.code";

		List<ProvCategory> list = FMContext.fmService.queryProvCategoryByHQL(hql + orderby);
		for (ProvCategory category : list) {
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(category);
			root.add(node);
			// Recursion fills each child's whole subtree before moving to its next sibling, and
			// stops at a category whose query returns no rows.
			createNodes(node, category.getId());
		}

	}

}
