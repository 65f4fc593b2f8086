/*
 * Tree table model for project item categories: it maps each node to four display columns and
 * builds the node tree from queries. createNodes loads the children of one parent id, adds the
 * caller's condition in parentheses, orders them by code and recurses into categories not marked
 * final, so each non-final node costs one query.
 */
package org.britenor.client.fm.project.category;

import java.util.Iterator;
import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.treetable.model.AbstractFTreeTableModel;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.ProjectItemCategory;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * 项目项分类-TreeTable模型的实现
 */
public class ProjectItemCategoryTreeTableModel extends AbstractFTreeTableModel<ProjectItemCategory>{

	public ProjectItemCategoryTreeTableModel(DefaultMutableTreeTableNode root,
			String[] columnNames, String condition) {
		super(root, columnNames, condition);
	}

	@Override
	public Object getValueAt(Object nodeObj, int column) {
		// Columns 0 to 3 give name, code, description and use status; any other column returns the
		// category itself, which the list panel reads with column -1. Nodes without a category,
		// such as the root, give null.
		Object userObject = ((DefaultMutableTreeTableNode)nodeObj).getUserObject();
		if (userObject instanceof ProjectItemCategory) {
			ProjectItemCategory category = (ProjectItemCategory)userObject;
			switch (column) {
			case 0:
				return category.getName();
			case 1:
				return category.getCode();
			case 2:
				return category.getDescription();
			case 3:
				return category.getUseStatus();
			default:
				return category;
			}
		}
		
		return null;
	}
	
	/**
	 * 构造树型目录
	 * @param parentNode
	 * @param parentId
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void createNodes(DefaultMutableTreeTableNode parentNode, long parentId) {
		String hql = "from org.britenor.fm.domain.ProjectItemCategory as category where category.parentId="
				+parentId;
		// For parentId 3 and condition " category.project.id=5 and category.useStatus=0", the
		// query becomes "... where category.parentId=3 and ( category.project.id=5 and
		// category.useStatus=0) order by category.code"; the parentheses keep the condition
		// grouped as one term.
		if (!ValidateUtil.isNull(condition)){
			hql += " and (" +condition+")";
		}
		String orderby = " order by category.code";
		
		List<ProjectItemCategory> list = FMContext.fmService.queryProjectItemCategoryByHQL(hql+orderby);
		ProjectItemCategory category;
		for (Iterator<ProjectItemCategory> it = list.iterator(); it.hasNext();) {
			category = it.next();
			DefaultMutableTreeTableNode node = new DefaultMutableTreeTableNode(category); 
			parentNode.add(node);
			
			// Final categories are leaves; the others are filled by another query on their own id.
			if (!category.getIsFinal()){
				createNodes(node, category.getId());
			}
		}		
	}
	

}
