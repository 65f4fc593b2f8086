/*
 * Borderless number field for an exchange rate, whose decimal places follow the currency's rate
 * scale, or 0 when no currency is given. The getter parses the current text on every call, with
 * empty text giving 0. The setter writes the rate formatted to that scale and shows 0 as blank.
 */
package org.britenor.client.gl.doc.add.components;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;

import org.britenor.client.common.swing.components.textfield.FNumberField;
import org.britenor.client.common.swing.utils.FontStore;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.AccountCurrency;

public class ExchangeRateField extends FNumberField {
	private static final long serialVersionUID = -3617851067503604519L;
	private double exchangeRate;
	private AccountCurrency currency;
	public ExchangeRateField(AccountCurrency currency) {
		super(16,currency == null ? 0 : currency.getRateScale());
		this.setBackground(Color.WHITE);
		this.currency = currency;
		this.setBorder(BorderFactory.createEmptyBorder());
		this.setPreferredSize(new Dimension(120,20));
		this.setFont(FontStore.FONT_YAHEI_12_PLAIN);
	}
	/**
	 * The cached value is overwritten from the text on every call, so after the user edits the
	 * field the text is what counts.
	 */
	public double getExchangeRate() {
		if(!ValidateUtil.isNull(this.getText())){
			exchangeRate = Double.valueOf(this.getText());
		}else{
			exchangeRate = 0;
		}
		return exchangeRate;
	}
	public void setExchangeRate(double exchangeRate) {
		this.exchangeRate = exchangeRate;
		// With no currency the text is not touched and only the cached value changes; a rate of 0
		// shows as an empty field.
		if(this.currency != null){
			this.setText(exchangeRate == 0?"":FormatUtil.formatDouble(exchangeRate,currency.getRateScale()));
		}
	}

}
