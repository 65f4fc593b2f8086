/*
 * Table model with one row per ExchangeRate, showing the currency number and name of its account
 * currency and its adjust rate.
 */
package org.britenor.client.gl.end.exchadjust;

import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fm.domain.ExchangeRate;

public class ExchangeRateTableModel extends AbstractFTableModel<ExchangeRate> {

    private static final long serialVersionUID = 3481365326008597656L;

    public ExchangeRateTableModel(String[] columns, String sumRowJS) {
        super (columns, sumRowJS);
    }

    public void initData() {
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        ExchangeRate element = getDataList().get(rowIndex);
        switch (columnIndex) {
            case 0:
                return rowIndex + 1;
            case 1:
                return element.getAccCurrency().getCurrency().getCurrencyNo();
            case 2:
                return element.getAccCurrency().getCurrency().getName();
            case 3:
                // A missing adjust rate shows as an empty string instead of being formatted;
                // otherwise it is rounded to the currency's rate scale.
                return element.getAdjustRate()==null?"":FormatUtil.formatDouble(element.getAdjustRate(), element.getAccCurrency().getRateScale());
            default:
                // Indexes beyond 3 return the ExchangeRate itself.
                return element;
        }
    }

}
