/*
 * A list dialog for finding customers by name and use status. getCondition turns the condition
 * panel's inputs into an HQL fragment. initModelAndColumn builds a CustomerTableModel with that
 * fragment and runs the inherited query(). The model wraps the fragment in a where clause, so its
 * alias must stay "customer".
 */
package org.britenor.client.fm.customer;

import java.awt.Window;

import org.britenor.cc.domain.Customer;
import org.britenor.client.common.swing.components.dialog.AbstractSelectListDialog;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.UseStatusTableCellRender;
import org.britenor.client.common.swing.utils.I18NUtil;

public class CustomerSelectDialog extends AbstractSelectListDialog<Customer> {

    private static final long serialVersionUID = 5817903247896115952L;

    public CustomerSelectDialog(Window owner) {
        super(owner);
        setTitle(I18NUtil.getLocText("CustomerSelectDialog.title"));
        setSize(800, 600);
        initUI(false);
    }
    
    @Override
    protected String getCondition() {
        // An empty name gives like '%%', which matches every customer.
        String name = conditionPanel.getNameTextField().getText();
        // quotes are doubled so the text stays inside the HQL literal
        String condition = " (customer.name like '%" + String.valueOf(name).replace("'", "''") + "%')";
        // -1 means any status; a status of 1 appends " and customer.useStatus=1".
        if (conditionPanel.getUseStatus() != -1) {
            condition = condition + " and customer.useStatus=" + conditionPanel.getUseStatus();
        }
        return condition;
    }

    @Override
    protected void initModelAndColumn() {
        // These are message keys, and their seven entries line up with getValueAt cases 0 to 6 in
        // CustomerTableModel.
        String[] columnNames = { "common.label.NO", "common.label.code", "common.label.shortName", "common.label.category", "common.label.area", "common.label.description", "common.label.useStatus"};
        columnPreferredWidth = new int[]{50, 120, 200, 125, 125, 200, 60};
        // The condition is read once when the model is built, before query() loads the first
        // results.
        tableModel = new CustomerTableModel(columnNames, getCondition());
        table = new FTable<Customer>(tableModel);
        // Column 6 holds the use status, so it gets the status renderer instead of the raw number.
        table.getColumnModel().getColumn(6).setCellRenderer(new UseStatusTableCellRender(false));
        query();
    }
}
