/*
 * Supplies the department tree-table data, filling nodes recursively from department queries and
 * exposing name, code, description and use status as columns. Each level is loaded with one query
 * per parent id, limited to the current account, ordered by code, and filtered by the condition
 * passed to the constructor. Any other column index returns the Department object itself, which
 * the list dialog uses to read rows back.
 */
package org.britenor.client.fm.department;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.treetable.model.AbstractFTreeTableModel;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.Department;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * 类功能描述：部门树形表模型
 */
public class DepartmentTreeTableModel extends AbstractFTreeTableModel<Department> {
    public DepartmentTreeTableModel(DefaultMutableTreeTableNode root, String[] columnNames, String condition) {
    	super(root,columnNames,condition);
    }
    
    /* (non-Javadoc)
     * @see org.jdesktop.swingx.treetable.TreeTableModel#getValueAt(java.lang.Object, int)
     */
    @Override
    public Object getValueAt(Object nodeObj, int column) {
	// Nodes that hold no Department, such as the root placeholder, yield null in every column.
	Object userObject = ((DefaultMutableTreeTableNode) nodeObj).getUserObject();
	if (userObject instanceof Department) {
	    Department department = (Department) userObject;
	    switch (column) {
		case 0:
		    return department.getName();
		case 1:
		    return department.getCode();
		case 2:
		    return department.getDescription();
		case 3:
		    return department.getUseStatus();
		default:
		    // Any index outside 0 to 3, including the -1 that DepartmentListDialog.query passes,
		    // returns the whole department.
		    return department;
	    }
	} else {
	    return null;
	}
    }
  
    /* (non-Javadoc)
     * @see org.britenor.client.common.swing.components.treetable.model.AbstractFTreeTableModel#createNodes(org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode, long)
     */
    @Override
    public void createNodes(final DefaultMutableTreeTableNode parentNode,final long parentId) {
	String hql = new StringBuilder("from org.britenor.fm.domain.Department as department where department.parentId=").append(parentId)
		.append(" and department.accountId=").append(FMContext.account.getId()).toString();
	
	// The extra condition is wrapped in parentheses so that an OR inside it cannot widen the
	// account and parent filter.
	if (!ValidateUtil.isNull(condition)) {
	    hql = new StringBuilder(hql).append("and (").append(condition).append(")").toString();
	}

	String orderby = " order by department.code";

	List<Department> list = FMContext.fmService.queryDepartmentByHQL(new StringBuilder(hql).append(orderby).toString());

	for (Department department : list) {
            DefaultMutableTreeTableNode node = new DefaultMutableTreeTableNode(department);
            parentNode.add(node);
            // Final departments are added as leaves with no further query; other departments
            // recurse using their own id as the parent id.
            if (!department.getIsFinal()) {
        	createNodes(node, department.getId());
            }
	}
    }
}
