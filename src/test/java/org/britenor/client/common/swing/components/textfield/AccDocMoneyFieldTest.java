/*
 * Drives AccDocMoneyField in a headless toolkit through its key-bound actions and its focus
 * handler. An emptied field gets its two zero digits back on the period key or on gaining focus,
 * and Delete at the start leaves the digits of a set amount in place.
 */
package org.britenor.client.common.swing.components.textfield;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.junit.Test;

/** The voucher money field keeps at least the two fractional digits whatever its keys meet. */
public class AccDocMoneyFieldTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	private static void press(AccDocMoneyField field, int key) {
		// Fails with a NullPointerException if the field binds no action to the key.
		field.getActionForKeyStroke(KeyStroke.getKeyStroke(key, 0))
				.actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, null));
	}

	@Test
	public void anEmptiedFieldAndDeleteAtTheStartKeepTheDigits() {
		AccDocMoneyField field = new AccDocMoneyField(0);
		field.setText("");
		press(field, KeyEvent.VK_PERIOD);
		assertEquals("00", field.getText());
		assertEquals(1, field.getCaretPosition());
		field.setText("");
		field.focusGained(null);
		assertEquals("00", field.getText());
		field.setMoney(12345);
		field.setCaretPosition(0);
		press(field, KeyEvent.VK_DELETE);
		assertEquals("12345", field.getText());
	}

}
