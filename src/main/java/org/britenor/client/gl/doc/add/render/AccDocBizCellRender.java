/*
 * Renders the business cell of a document detail row as a white 2-by-3 grid of settlement type,
 * business number, business date, unit price and quantity. A fresh panel is built per call. When
 * the row has a subject, the number and date are always shown. The settlement type is shown only
 * for bank-book subjects, and price and quantity only when the subject has a quantity unit. Names
 * and scales come from FMContext.fmService lookups.
 */
package org.britenor.client.gl.doc.add.render;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.britenor.cc.domain.AmountUnit;
import org.britenor.cc.domain.SettleType;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.panel.FLabelValuePanel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.fm.domain.AccountCurrency;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.domain.AccDocDetail;

/**
 * 
 * 业务
 */
public class AccDocBizCellRender implements TableCellRenderer {
	/** 版本号 */
	private static final long serialVersionUID = -8191237186669668801L;

	/**
	 * 结算方式
	 * 
	 */
	private FLabelValuePanel settleTypeLabel;
	/**
	 * 业务编号
	 * 
	 */
	private FLabelValuePanel bizNoLabel;
	/**
	 * 业务日期
	 * 
	 */

	private FLabelValuePanel bizDateLabel;
	/**
	 * 价格
	 * 
	 */

	private FLabelValuePanel priceLabel;
	/**
	 * 数量
	 * 
	 */
	private FLabelValuePanel amountLabel;

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		settleTypeLabel = new FLabelValuePanel("accdoc.settleType", "");
		bizNoLabel = new FLabelValuePanel("accdoc.bizNo", "");
		bizDateLabel = new FLabelValuePanel("accdoc.bizDate", "");
		priceLabel = new FLabelValuePanel("accdoc.price", "");
		amountLabel = new FLabelValuePanel("accdoc.amount", "");

		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setLayout(new GridLayout(2, 3));

		panel.add(settleTypeLabel);
		panel.add(bizNoLabel);
		panel.add(bizDateLabel);
		panel.add(priceLabel);
		panel.add(amountLabel);
		if (value != null) {
			AccDocDetail accDocDetail = (AccDocDetail) value;
			Subject subject = accDocDetail.getSubject();
			if (subject != null) {
				// Needs both a bank-book subject and a non-zero settle type id; otherwise the
				// label stays blank.
				if (accDocDetail.getSubject().getIsBankBook() && accDocDetail.getSettleTypeId() != 0) {
					SettleType settleType = FMContext.fmService.findSettleTypeById(accDocDetail.getSettleTypeId());
					settleTypeLabel.setValue(settleType.getName());
				}
				bizNoLabel.setValue(accDocDetail.getBizNo());
				bizDateLabel.setValue(FormatUtil.formatDate("yyyy-MM-dd", accDocDetail.getBizDate()));
				if (accDocDetail.getSubject().getAmountUnitId() != 0) {

					AmountUnit amountUnit = FMContext.fmService.findAmountUnitById(accDocDetail.getSubject().getAmountUnitId());

					// Price is money divided by quantity, taking the foreign-currency money when
					// the subject has a currency and the home money otherwise; for example 150
					// over a quantity of 3 gives 50. A quantity of 0 leaves price at 0, so no
					// division happens and both labels stay blank.
					double price = 0d;
					double amount = accDocDetail.getAmount();
					if (amount != 0) {
						if (accDocDetail.getSubject().getCurrencyId() == 0) {
							price = MathUtil.div(accDocDetail.getMoney(), amount);
						} else {
							price = MathUtil.div(accDocDetail.getMoneyCurrency(), amount);
						}
					}
					if (price != 0) {
						// The absolute value is shown, so -150 over a quantity of 3 still reads
						// 50, formatted to the unit's price scale, with the currency name appended
						// for foreign-currency subjects.
						String priceString = FormatUtil.formatDouble(Math.abs(price), amountUnit.getPriceScale());
						if (accDocDetail.getSubject().getCurrencyId() != 0) {
							AccountCurrency currency = FMContext.fmService.findAccountCurrencyById(accDocDetail.getSubject().getCurrencyId());
							priceString += currency.getCurrency().getName();
						}
						priceLabel.setValue(priceString);
					}
					if (amount != 0) {
						// Quantity keeps its sign, uses the unit's quantity scale and is followed
						// by the unit name.
						amountLabel.setValue(FormatUtil.formatDouble(amount, amountUnit.getAmountScale()) + amountUnit.getName());
					}
				}
			}

		}

		return panel;

	}
}
