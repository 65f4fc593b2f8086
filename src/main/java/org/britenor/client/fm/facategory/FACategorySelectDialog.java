/*
 * Shows a tree of FACategory records to pick from, on top of the base tree dialog. The constructor
 * sets the base class's leaf-only, allow-root and allow-stop flags and the title before calling
 * initDialog, so they are in place when it runs. createNodes fills the tree depth-first from a
 * parent id, ordering children by code. Records with a nonzero useStatus are left out unless the
 * view-stop checkbox is selected.
 */
package org.britenor.client.fm.facategory;

import java.awt.Window;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractSelectTreeDialog;
import org.britenor.fa.domain.FACategory;

public class FACategorySelectDialog extends AbstractSelectTreeDialog {
	private static final long serialVersionUID = -5703345248207302936L;

	public FACategorySelectDialog(Window owner, String rootName,
			boolean isLeafOnly, boolean isAllowRoot, boolean isAllowStop) {
		super(owner, rootName);
		this.isLeafOnly = isLeafOnly;
		this.isAllowRoot = isAllowRoot;
		this.isAllowStop = isAllowStop;
		setTitle("\u8bf7\u9009\u62e9\u8d44\u4ea7\u7c7b\u522b");
		setSize(300, 400);
		// Must come last so that initDialog sees the flags, title and size set above.
		super.initDialog();
	}

	@Override
	protected void createNodes(DefaultMutableTreeNode root, long parentId) {
		String hql = new StringBuilder(
				"from org.britenor.fa.domain.FACategory as category where category.parentId=")
				.append(parentId).toString();
		if (!viewStopCheckBox.isSelected()) {
			hql += " and useStatus=0";
		}
		String orderby = " order by category.code";

		List<FACategory> list = FMContext.fmService
				.queryFACategoryByHQL(hql + orderby);
		for (FACategory category : list) {
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(category);
			root.add(node);
			// One query per category, including categories with no children; the recursion ends
			// where a query returns an empty list.
			createNodes(node, category.getId());
		}
	}
}
