/*
 * A table model that loads customers ordered by code and exposes seven display columns. initData
 * adds the caller's condition as a where clause when it is not empty. getValueAt maps columns to
 * customer fields, and the category and area columns read through to their names.
 */
package org.britenor.client.fm.customer;

import java.util.List;

import org.britenor.cc.domain.Customer;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.ValidateUtil;

public class CustomerTableModel extends AbstractFTableModel<Customer> {

    private static final long serialVersionUID = 9108928519489486289L;

    public CustomerTableModel(String[] columnNames, String condition) {
        super(columnNames, condition);
    }

    public Object getValueAt(int row, int column) {
        Customer element = getDataList().get(row);
        switch (column) {
        case 0:
            // Column 0 is a one-based row number, not a field of the customer.
            return row + 1;
        case 1:
            return element.getCode();
        case 2:
            return element.getShortName();
        case 3:
            // Columns 3 and 4 read through getCategory() and getArea(), so each loaded customer is
            // expected to have both.
            return element.getCategory().getName();
        case 4:
            return element.getArea().getName();
        case 5:
            return element.getDescription();
        case 6:
            return element.getUseStatus();
        }
        // Columns past 6 return the whole Customer.
        return element;
    }

    public void initData() {
        String hql = "from org.britenor.cc.domain.Customer as customer";
        // The condition is wrapped in parentheses so any OR inside it stays grouped; an empty
        // condition loads all customers.
        if (!ValidateUtil.isNull(condition)) {
            hql = hql + " where (" + condition + ")";
        }
        String orderby = " order by customer.code";
        List<Customer> querylist = FMContext.fmService.queryCustomerByHQL(hql
                + orderby);
        setDataList(querylist);
    }

}
