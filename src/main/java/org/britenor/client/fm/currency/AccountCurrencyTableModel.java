/*
 * A table model that lists every non-local currency set up for the current account, including
 * stopped ones, for an eight-column table. initData loads the rows through the service, and
 * getValueAt maps each column to a field of the AccountCurrency or of its currency. The condition
 * passed to the constructor is not used by initData.
 */
package org.britenor.client.fm.currency;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fm.domain.AccountCurrency;

public class AccountCurrencyTableModel extends AbstractFTableModel<AccountCurrency> {

    private static final long serialVersionUID = -4042709698066821958L;

    public AccountCurrencyTableModel(String[] columnNames, String condition) {
        super(columnNames, condition);
    }

    public Object getValueAt(int row, int column) {
        AccountCurrency element = getDataList().get(row);
        switch (column) {
        case 0:
            // Column 0 is a one-based running number, so the first row shows 1.
            return row + 1;
        case 1:
            return element.getCurrency().getCode();
        case 2:
            return element.getCurrency().getName();
        case 3:
            return element.getCurrency().getCurrencyNo();
        case 4:
            return element.getCalcType();
        case 5:
            return element.getRateScale();
        case 6:
            // The maximum error is formatted with six decimal places before display.
            return FormatUtil.formatDouble(element.getMaxError(), 6);
        case 7:
            return element.getUseStatus();
        }
        // Columns past 7 return the element itself.
        return element;
    }

    public void initData() {
        // Unlike the select panel's query, this one has no useStatus filter, so stopped currencies
        // are listed too.
        StringBuilder hql = new StringBuilder("from org.britenor.fm.domain.AccountCurrency as ac where ac.isLocale=false and ac.accountId=").append(FMContext.account.getId());
        String orderby = " order by currency.code";
        List<AccountCurrency> querylist = FMContext.fmService.queryAccountCurrencyByHQL(hql.toString() + orderby);
        setDataList(querylist);
    }
    
}
