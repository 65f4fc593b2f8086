/*
 * Shows FAUseStatus records grouped under three fixed nodes, one for each useStatusType value 1, 2
 * and 3, on top of the base tree dialog. The constructor sets the base class's selection flags and
 * the title before calling initDialog. The tree has only two levels under the root: the group
 * nodes and the records inside each group. Records with a nonzero useStatus are hidden unless the
 * view-stop checkbox is selected.
 */
package org.britenor.client.fm.fausestatus;

import java.awt.Window;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractSelectTreeDialog;
import org.britenor.fa.domain.FAUseStatus;

public class FAUseStatusSelectDialog extends AbstractSelectTreeDialog {
	private static final long serialVersionUID = -2946870551809587489L;

	public FAUseStatusSelectDialog(Window owner, String rootName,
			boolean isLeafOnly, boolean isAllowRoot, boolean isAllowStop) {
		super(owner, rootName);
		this.isLeafOnly = isLeafOnly;
		this.isAllowRoot = isAllowRoot;
		this.isAllowStop = isAllowStop;
		setTitle("\u8bf7\u9009\u62e9\u4f7f\u7528\u72b6\u51b5");
		setSize(300, 400);
		super.initDialog();
	}

	@Override
	protected void createNodes(DefaultMutableTreeNode root, long parentId) {
		// parentId is ignored; the group nodes hold plain strings, not FAUseStatus objects, so the
		// base dialog's flags decide whether they can be chosen.
		DefaultMutableTreeNode node1 = new DefaultMutableTreeNode("\u4f7f\u7528\u4e2d");
		root.add(node1);
		createSubNodes(node1, 1);
		DefaultMutableTreeNode node2 = new DefaultMutableTreeNode("\u672a\u4f7f\u7528");
		root.add(node2);
		createSubNodes(node2, 2);
		DefaultMutableTreeNode node3 = new DefaultMutableTreeNode("\u65e0\u9700\u7528");
		root.add(node3);
		createSubNodes(node3, 3);
	}

	private void createSubNodes(DefaultMutableTreeNode parentNode,
			int useStatusType) {
		String hql = new StringBuilder(
				"from org.britenor.fa.domain.FAUseStatus as status where status.useStatusType=")
				.append(useStatusType).toString();
		// Unless the checkbox is selected, only records with useStatus 0 are listed.
		if (!viewStopCheckBox.isSelected()) {
			hql += " and useStatus=0";
		}
		String orderby = " order by status.code";

		List<FAUseStatus> list = FMContext.fmService
				.queryFAUseStatusByHQL(hql + orderby);
		// Each record becomes a leaf; nothing is added below this level.
		for (FAUseStatus category : list) {
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(category);
			parentNode.add(node);
		}

	}

}
