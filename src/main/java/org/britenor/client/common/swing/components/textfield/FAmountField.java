/*
 * Number field for a double amount at a caller-chosen scale, where 0 shows as blank and blank
 * reads back as 0.
 */
package org.britenor.client.common.swing.components.textfield;

import javax.swing.SwingConstants;

import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.ValidateUtil;

public class FAmountField extends FNumberField {

	private static final long serialVersionUID = -5502102184076529802L;
	private double amount;
	private int scale;

	public FAmountField(double amount, int scale) {
		// scale is passed to FNumberField and kept for setAmount's formatting.
		super(16, scale);
		this.scale = scale;
		setHorizontalAlignment(SwingConstants.RIGHT);
		setAmount(amount);
		enableInputMethods(false);
	}
	
	public void setAmount(double amount) {
		this.amount = amount;
		setText(amount == 0 ? "" : FormatUtil.formatDouble(amount, scale));
	}

	public double getAmount() {
		// Empty text gives 0; otherwise Double.valueOf parses the text, and the result is cached
		// in amount.
		if(!ValidateUtil.isNull(getText()))
			amount = Double.valueOf(getText());
		else
			amount = 0;
		return amount;
	}

}
