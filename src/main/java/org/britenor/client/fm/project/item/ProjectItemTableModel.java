/*
 * Table model for ProjectItem rows: initData builds an HQL query from the condition string and
 * loads the list through the FM service, and getValueAt maps the six columns to row number, code,
 * name, project name, category name and use status.
 */
package org.britenor.client.fm.project.item;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.ProjectItem;

public class ProjectItemTableModel extends AbstractFTableModel<ProjectItem>{

	private static final long serialVersionUID = -5875982598005442873L;

	public ProjectItemTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}

	@Override
	public Object getValueAt(int row, int column) {
		ProjectItem element = getDataList().get(row);
        switch (column) {
            // 1-based number from the model row, so it stays with its item when the view is
            // sorted.
            case 0: return row+1;
            case 1: return element.getCode();
            case 2: return element.getName();
            // Assumes each item has a category with a project.
            case 3: return element.getCategory().getProject().getName();
            case 4: return element.getCategory().getName();
            case 5: return element.getUseStatus();
            default: return element;
        }
	}
	
	@Override
	public void initData() {
		String hql="from org.britenor.fm.domain.ProjectItem as item";
		if(!ValidateUtil.isNull(condition)){
			// Parentheses keep the whole condition together before the order clause is appended;
			// an empty condition loads every item.
			hql+=" where ("+condition+")";
		}
		String orderby=" order by category.project.code,item.code";
		List<ProjectItem> querylist=FMContext.fmService.queryProjectItemByHQL(hql+orderby);
		setDataList(querylist);
	}
}
