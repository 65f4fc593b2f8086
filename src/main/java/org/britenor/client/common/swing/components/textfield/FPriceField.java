/*
 * Number field for a non-negative price at a caller-chosen scale, showing 0 as blank and reading
 * blank back as 0.
 */
package org.britenor.client.common.swing.components.textfield;

import javax.swing.SwingConstants;

import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.ValidateUtil;

public class FPriceField extends FNumberField {

	private static final long serialVersionUID = -5410265467106033359L;
	private double price;
	private int scale;

	public FPriceField(double price, int scale) {
		super(16, scale);
		// Non-negative mode is set before setPrice, so the initial text is written under it.
		setNonNegative(true);
		this.scale = scale;
		setHorizontalAlignment(SwingConstants.RIGHT);
		setPrice(price);
	}

	public void setPrice(double price) {
		this.price = price;
		// Zero shows as empty text; other prices use FormatUtil.formatDouble at the kept scale.
		setText(price == 0 ? "" : FormatUtil.formatDouble(price, scale));
	}

	public double getPrice() {
		// Blank text gives 0; otherwise Double.valueOf parses the text.
		if (!ValidateUtil.isNull(getText()))
			price = Double.valueOf(getText());
		else
			price = 0;
		return price;
	}

}
