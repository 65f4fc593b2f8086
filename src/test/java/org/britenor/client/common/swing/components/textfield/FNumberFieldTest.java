package org.britenor.client.common.swing.components.textfield;

import static org.junit.Assert.assertEquals;

import javax.swing.text.BadLocationException;

import org.junit.Test;

/** The field's document refuses input that breaks its length, scale, sign or range. */
public class FNumberFieldTest {

	static {
		// Set in the static initializer so it is in place before any Swing class starts AWT.
		// Headless mode lets the field be built without a display.
		System.setProperty("java.awt.headless", "true");
	}

	/** Types str at the end of the text, as a key press would insert it. */
	private static String type(FNumberField field, String str) throws BadLocationException {
		// Inserts through the document at its end, so the same checks run as for a key press. Null
		// means no attributes.
		field.getDocument().insertString(field.getDocument().getLength(), str, null);
		return field.getText();
	}

	@Test
	public void lengthLimitsIntegerPartAndScaleLimitsDecimals() throws BadLocationException {
		FNumberField field = new FNumberField(4, 2);
		field.setText("1234.5");
		assertEquals("1234.5", field.getText());
		assertEquals("1234.56", type(field, "6"));
		// A third decimal would exceed the scale of 2, so the text stays as it was.
		assertEquals("1234.56", type(field, "7"));
		field.setText("1234");
		// A fifth integer digit would exceed the length of 4.
		assertEquals("1234", type(field, "5"));
		field.setText("12345");
		// setText replaces the whole text. When the new text is refused, the field is left empty
		// rather than keeping the old value.
		assertEquals("", field.getText());
		// Without decimals a point is refused.
		FNumberField integer = new FNumberField(3);
		assertEquals("12", type(integer, "12"));
		assertEquals("12", type(integer, "."));
		assertEquals("12", type(integer, "a"));
	}

	@Test
	public void minusSignCountsInLengthAndIsRefusedWhenNonNegative() throws BadLocationException {
		FNumberField field = new FNumberField(3, 2);
		assertEquals("-12", type(field, "-12"));
		// The minus sign takes one of the 3 places, so "-12" is already full.
		assertEquals("-12", type(field, "3"));
		assertEquals(-12.0, field.getNumber().doubleValue(), 0);
		field.setNonNegative(true);
		field.setText("");
		assertEquals("", type(field, "-"));
		field.setText("-5");
		// Once non-negative is set, a negative text given by setText is refused like typed input.
		assertEquals("", field.getText());
	}

	@Test
	public void rangeBoundsTheValue() throws BadLocationException {
		FNumberField rate = new FNumberField(9, 6, 100);
		assertEquals("100", type(rate, "100"));
		// "100.5" would be above the maximum of 100.
		assertEquals("100", type(rate, ".5"));
		rate.setText("99.5");
		assertEquals("99.5", rate.getText());
		// Deleting the point would make 995, above the maximum.
		rate.getDocument().remove(2, 1);
		assertEquals("99.5", rate.getText());

		FNumberField quantity = new FNumberField(4);
		quantity.setMinRange(1D);
		// "0" is below the minimum of 1. Intermediate values like "10" still pass, because it is 1
		// and then 10.
		assertEquals("", type(quantity, "0"));
		assertEquals("10", type(quantity, "10"));
		// Deleting down to an empty field stays possible; empty reads as 0.
		quantity.getDocument().remove(1, 1);
		quantity.getDocument().remove(0, 1);
		assertEquals("", quantity.getText());
		assertEquals(0, quantity.getNumber().intValue());
	}

}
