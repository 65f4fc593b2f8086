/*
 * Table model for template lists. initData queries the current account's templates, adds the
 * caller's condition when it is non-empty, and sorts the results by code. getValueAt turns each
 * row into a display number, code, name and use status.
 */
package org.britenor.client.fm.accdoctemplate;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.gl.domain.AccDocTemplate;

public class AccDocTemplateTableModel extends AbstractFTableModel<AccDocTemplate> {
    private static final long serialVersionUID = -8913133347989900419L;

    public AccDocTemplateTableModel(String[] columnNames, String condition) {
        super(columnNames, condition);
    }

    @Override
    public Object getValueAt(int row, int column) {
        AccDocTemplate element = getDataList().get(row);
        switch (column) {
        case 0:
            // Column 0 is a 1-based display number: row 0 shows 1.
            return row + 1;

        case 1:
            return element.getCode();
        case 2:
            return element.getName();
        case 3:
            // The raw status value is returned; the dialogs render it with
            // UseStatusTableCellRender on column 3.
            return element.getUseStatus();
        default:
            return element;
        }
    }

    @Override
    public void initData() {
        // The alias "template" must match the alias used in the conditions built by getCondition.
        String hql = "from org.britenor.gl.domain.AccDocTemplate as template where accountId="
                + FMContext.account.getId();
        if (!ValidateUtil.isNull(this.condition)) {
            // The condition is wrapped in parentheses so that an "or" inside it stays bound
            // together and cannot bypass the account filter.
            hql += " and (" + condition + ")";
        }
        String orderby = " order by template.code";
        List<AccDocTemplate> querylist = FMContext.fmService.queryAccDocTemplateByHQL(hql
                + orderby);
        setDataList(querylist);
    }

}
