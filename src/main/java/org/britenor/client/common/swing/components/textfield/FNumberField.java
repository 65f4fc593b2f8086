package org.britenor.client.common.swing.components.textfield;

import java.math.BigDecimal;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field for a decimal number. length is the most characters of the integer part, a minus sign
 * included; scale is the most decimals. The document refuses any edit that would break these rules,
 * a minus sign while nonNegative is set, or a value above the maximum or (when typing) below the
 * minimum, so the text always reads as a number or as a number still being typed ("", "-", ".").
 */
public class FNumberField extends JTextField {

	private static final long serialVersionUID = -2915487631934751502L;
	private int length;
	private int scale;
	private boolean nonNegative;
	private Double minRange;
	private Double maxRange;

	public FNumberField(int length) {
		this(length, 0);
	}

	public FNumberField(int length, int scale) {
		this.length = length;
		this.scale = scale;
		setDocument(new NumberDocument());
	}

	public FNumberField(int length, int scale, double maxRange) {
		this(length, scale);
		// Set after the document is installed. The check only applies to later edits, not to the
		// text already there.
		this.maxRange = maxRange;
	}

	/**
	 * The number in the text; an empty or unfinished text ("-", ".") gives 0.
	 */
	public Number getNumber() {
		try {
			return new BigDecimal(getText());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	public void setNonNegative(boolean nonNegative) {
		this.nonNegative = nonNegative;
	}

	/**
	 * null means no lower limit. Checked when text is inserted, so deleting stays possible.
	 */
	public void setMinRange(Double minRange) {
		this.minRange = minRange;
	}

	/**
	 * null means no upper limit.
	 */
	public void setMaxRange(Double maxRange) {
		this.maxRange = maxRange;
	}

	/**
	 * Whether text may stand in the field; checkMin is false for deletions.
	 */
	private boolean accepts(String text, boolean checkMin) {
		int i = 0;
		if (text.startsWith("-")) {
			if (nonNegative)
				return false;
			i = 1;
		}
		int point = -1;
		for (int j = i; j < text.length(); j++) {
			char ch = text.charAt(j);
			if (ch == '.') {
				// Scale 0 refuses every point, so an integer field never holds ".".
				if (point >= 0 || scale <= 0)
					return false;
				point = j;
			} else if (ch < '0' || ch > '9') {
				return false;
			}
		}
		// The point's index counts a leading minus sign. With length 4, "-123.5" passes (integer
		// part "-123") but "-1234" does not.
		int integerLength = point < 0 ? text.length() : point;
		if (integerLength > length)
			return false;
		// Decimals counted after the point: for "1.234", 5 - 1 - 1 = 3, which scale 2 refuses.
		if (point >= 0 && text.length() - point - 1 > scale)
			return false;
		// A text without a digit is still being typed and has no value to check yet.
		BigDecimal value;
		try {
			value = new BigDecimal(text);
		} catch (NumberFormatException e) {
			return true;
		}
		// BigDecimal.valueOf(double) goes through Double.toString, so a limit of 0.1 compares as
		// 0.1, not as its binary approximation.
		if (maxRange != null && value.compareTo(BigDecimal.valueOf(maxRange)) > 0)
			return false;
		if (checkMin && minRange != null && value.compareTo(BigDecimal.valueOf(minRange)) < 0)
			return false;
		return true;
	}

	private class NumberDocument extends PlainDocument {

		private static final long serialVersionUID = 4862153312770497418L;

		@Override
		public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
			if (str == null || str.length() == 0)
				return;
			// The whole text is checked as it would read after the insert, because the position
			// matters: "-" is valid only at offset 0.
			String text = getText(0, getLength());
			// Refused input is dropped without any message.
			if (!accepts(text.substring(0, offset) + str + text.substring(offset), true))
				return;
			super.insertString(offset, str, a);
		}

		@Override
		public void remove(int offs, int len) throws BadLocationException {
			String text = getText(0, getLength());
			// Emptying the field is always allowed, so setText can replace any value.
			if (len < text.length() && !accepts(text.substring(0, offs) + text.substring(offs + len), false))
				return;
			super.remove(offs, len);
		}
	}

}
