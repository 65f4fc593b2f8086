/*
 * Dialog for picking a project item category from a tree. The constructor stores the leaf-only,
 * root and stopped-node flags in inherited fields before calling initDialog. createNodes fills the
 * tree recursively, querying the current account's categories under each parent id in code order
 * and descending into any category not marked final.
 */
package org.britenor.client.fm.project.category;

import java.awt.Window;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractSelectTreeDialog;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.fm.domain.ProjectItemCategory;

/**
 * 项目项分类-选择对话框的封装类。
 */
public class ProjectItemCategorySelectDialog extends AbstractSelectTreeDialog {
	private static final long serialVersionUID = -6541652588013953881L;

	/**
	 * 
	 * @param owner 父窗口
	 * @param rootName 根节点名称
	 * @param isLeafOnly 是否仅可选叶节点
	 * @param isAllowRoot 是否允许选择根节点
	 * @param isAllowStop 是否允许选择停用节点
	 */
	public ProjectItemCategorySelectDialog(Window owner, String rootName
			, boolean isLeafOnly, boolean isAllowRoot, boolean isAllowStop) {
		super(owner, rootName);
		// The flags are set before super.initDialog() so they are already in place when it runs.
		this.isLeafOnly = isLeafOnly;
		this.isAllowRoot = isAllowRoot;
		this.isAllowStop = isAllowStop;
		
		this.setTitle(I18NUtil.getLocText("ProjectItemCategorySelectDialog.title"));
		setSize(300, 400);
		super.initDialog();
	}

	@Override
	protected void createNodes(DefaultMutableTreeNode root, long parentId) {
		String hql = "from org.britenor.fm.domain.ProjectItemCategory as category where category.project.accountId="
				+FMContext.account.getId()
				+" and category.parentId="+parentId;
		// Unless the stop checkbox is ticked, only categories with use status 0 are listed.
		if (!viewStopCheckBox.isSelected()){
			hql += " and useStatus=0";
		}
		String orderby = " order by category.code";
		
		List<ProjectItemCategory> list = FMContext.fmService.queryProjectItemCategoryByHQL(hql+orderby);
		ProjectItemCategory category;
		for (Iterator<ProjectItemCategory> it = list.iterator(); it.hasNext();) {
			category = it.next();
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(category); 
			root.add(node);
			
			// Final categories are leaves; every non-final category costs one more query for its
			// children.
			if (!category.getIsFinal()){
				createNodes(node, category.getId());
			}
		}			
	}
}
