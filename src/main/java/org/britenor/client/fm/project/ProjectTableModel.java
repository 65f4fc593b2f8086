/*
 * Supplies the rows of the project list table: initData loads the account's projects through the
 * service, and getValueAt maps each one to its columns.
 */
package org.britenor.client.fm.project;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.Project;

public class ProjectTableModel extends AbstractFTableModel<Project>
{
    private static final long serialVersionUID = 4042908990258160653L;

    public ProjectTableModel(String[] columnNames, String condition)
    {
        super(columnNames, condition);
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        Project element = getDataList().get(row);
        switch (column)
        {
            case 0:
                // Column 0 is a 1-based sequence number, not a stored field.
                return row + 1;
            case 1:
                return element.getCode();
            case 2:
                return element.getName();
            case 3:
                return element.getDescription();
            case 4:
                return element.getUseStatus();
        }
        // Any other column index returns the whole Project.
        return element;
    }

    @Override
    public void initData()
    {
        String hql = "from org.britenor.fm.domain.Project as project where project.accountId=" + FMContext.account.getId();
        if (!ValidateUtil.isNull(condition))
        {
            // Example: the condition " (project.name like '%a%')" gives "... accountId=<id> and (
            // (project.name like '%a%')) order by project.code".
            hql += " and (" + condition + ")";
        }
        String orderby = " order by project.code";
        // The results come back sorted by code and replace the current data list.
        List<Project> querylist = FMContext.fmService.queryProjectByHQL(hql + orderby);
        setDataList(querylist);
    }

}
