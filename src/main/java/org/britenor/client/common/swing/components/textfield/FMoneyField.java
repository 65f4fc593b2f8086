/*
 * Two-decimal money field in which 0 and blank stand for each other: setMoney shows 0 as empty and
 * getMoney reads empty as 0. Focus gain, focus loss and any property change it is registered for
 * rewrite the text from getMoney, reformatting it to two places.
 */
package org.britenor.client.common.swing.components.textfield;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingConstants;

import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.ValidateUtil;

public class FMoneyField extends FNumberField implements PropertyChangeListener {

	private static final long serialVersionUID = 2170130271746441023L;
	private double money;

	public FMoneyField(boolean nonNegative, double money) {
		super(16, 2);
		setNonNegative(nonNegative);
		setHorizontalAlignment(SwingConstants.RIGHT);
		setMoney(money);
		addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				setMoney(getMoney());
			}

			public void focusGained(FocusEvent e) {
				// Reformatting on gain as well as loss makes a 0 shown as blank stay blank when
				// the field is entered.
				setMoney(getMoney());
			}
		});
		enableInputMethods(false);
	}

	/**
	 * @param money
	 * @msg set money 0 is null
	 */
	public void setMoney(double money) {
		this.money = money;
		setText(money == 0 ? "" : FormatUtil.formatDouble(money, 2));
	}

	/**
	 * @return
	 * @msg null is 0
	 */
	public double getMoney() {
		// Double.valueOf parses the text directly, so it must be a plain parsable number; blank
		// gives 0 and overwrites the cached money.
		if (!ValidateUtil.isNull(getText()))
			money = Double.valueOf(getText());
		else
			money = 0;
		return money;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		setMoney(getMoney());
	}

}
