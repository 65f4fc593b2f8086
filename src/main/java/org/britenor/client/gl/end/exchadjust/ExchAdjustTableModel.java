/*
 * Adapts a list of ExchAdjustBean rows to a table: getValueAt maps each column index to one value
 * taken from the row's subject, document detail or account currency. The row number, the formatted
 * rate and the adjustment difference are computed on each call rather than stored.
 */
package org.britenor.client.gl.end.exchadjust;

import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.client.common.utils.AccDocUtils;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.SubjectUtil;
import org.britenor.gl.bean.ExchAdjustBean;

public class ExchAdjustTableModel extends AbstractFTableModel<ExchAdjustBean> {

    private static final long serialVersionUID = -5510184135679027073L;

    public ExchAdjustTableModel(String[] columns, String sumRowJS) {
        super (columns, sumRowJS);
    }

    public void initData() {
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        ExchAdjustBean element = getDataList().get(rowIndex);
        switch (columnIndex) {
            case 0:
                // Row numbers are one-based, so row 0 shows 1.
                return rowIndex + 1;
            case 1:
                return element.getSubject().getCode();
            case 2:
                return element.getSubject().getFullName();
            case 3:
                return SubjectUtil.parseAccAss(element.getSubject());
            case 4:
                return AccDocUtils.parseAccAss(element.getDocDetail());
            case 5:
                return element.getForeinAmount();
            case 6:
                return element.getAmount();
            case 7:
                // The rate is rounded to the scale set on the row's account currency.
                return FormatUtil.formatDouble(element.getExchangeRate(), element.getAccCurrency().getRateScale());
            case 8:
                return element.getAdjustAmount();
            case 9:
                // The difference is the adjusted amount minus the booked amount: 105.50 adjusted
                // against 100.00 gives 5.50.
                return MathUtil.sub(element.getAdjustAmount(), element.getAmount());
            default:
                // Any index past 9 yields the whole bean, so callers can fetch the row object
                // through the model.
                return element;
        }
    }

}
