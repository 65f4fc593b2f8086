/*
 * Two-decimal amount field in which an empty field means a null amount rather than 0. setAmount
 * formats a value into text and getAmount reads it back through FNumberField.getNumber; losing
 * focus or a property change runs that round trip, reformatting whatever was typed.
 */
package org.britenor.client.common.swing.components.textfield;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingConstants;

import org.britenor.common.utils.FormatUtil;

public class FAmountInputField extends FNumberField implements PropertyChangeListener {

	private static final long serialVersionUID = 8720357141319748179L;
	private Double amount;

	public FAmountInputField(boolean nonNegative, Double amount) {
		// The first FNumberField argument is 16 for non-negative input and 17 otherwise; scale is
		// fixed at 2.
		super(nonNegative ? 16 : 17, 2);
		setNonNegative(nonNegative);
		setHorizontalAlignment(SwingConstants.RIGHT);
		setAmount(amount);
		addFocusListener(new FocusListener() {

			public void focusLost(FocusEvent e) {
				setAmount(getAmount());
			}
			
			public void focusGained(FocusEvent e) {
			}
		});
		enableInputMethods(false);
	}

	public FAmountInputField(boolean nonNegative, int amount) {
		// The int is boxed, so this constructor never starts with a null amount.
		this(nonNegative, Double.valueOf(amount));
	}

	public void setAmount(Double amount) {
		this.amount = amount;
		if(this.amount == null) {
			setText("");
		} else {
			setText(FormatUtil.formatDouble(this.amount, 2));
		}
	}

	public Double getAmount() {
		// Empty text gives null, not 0, so callers must handle null.
		if(getText().length() == 0)
			amount = null;
		else
			amount = getNumber().doubleValue();
		return amount;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		setAmount(getAmount());
	}

}
