package org.britenor.client.fm.exchangerate;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.britenor.common.utils.FormatUtil;
import org.britenor.fm.domain.AccountCurrency;

/**
 * 类功能描述：汇率显示, right-aligned with the currency's rate scale as the number of decimals.
 */
public class ExchangeRateCellRender extends DefaultTableCellRenderer {
    private static final long serialVersionUID = -2304905744315312606L;

    /**
     * The rate scale is read on every paint, so a change to the currency's scale shows on the next
     * repaint.
     */
    private AccountCurrency accCurrency;

    /**
     * accCurrency must not be null once a Double rate is painted.
     */
    public ExchangeRateCellRender(AccountCurrency accCurrency) {
	this.accCurrency = accCurrency;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	// Selection colours and the value's default text come from here; a non-Double value keeps that
	// text unformatted.
	super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	setHorizontalAlignment(SwingConstants.RIGHT);
	// A rate not yet set is null and keeps the blank text set above.
	if (value instanceof Double) {
	    // The scale is the number of decimals, so a scale of 4 shows a rate with four digits after
	    // the point.
	    setText(FormatUtil.formatDouble((Double) value, accCurrency.getRateScale()));
	}
	return this;
    }
}
