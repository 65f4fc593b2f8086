package org.britenor.client.common.swing.components.textfield;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field that holds at most maxLength characters; input past that is dropped.
 */
public class FStringField extends JTextField {

	private static final long serialVersionUID = -1306514339817413478L;

	/**
	 * A field without a length limit.
	 */
	public FStringField() {
	}

	public FStringField(int maxLength) {
		setDocument(new LengthDocument(maxLength));
	}

	/**
	 * Document refusing any insert that would take it past maxLength characters. Shared with
	 * FCodeField and FStringTextArea.
	 */
	static class LengthDocument extends PlainDocument {

		private static final long serialVersionUID = 2043360715826345177L;
		private int maxLength;

		LengthDocument(int maxLength) {
			this.maxLength = maxLength;
		}

		/**
		 * Whether str may be inserted; FCodeField narrows this to letters and digits.
		 */
		protected boolean accepts(String str) {
			return true;
		}

		@Override
		public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
			// The whole string counts: with maxLength 10 and 8 characters present, pasting 3
			// inserts none of them, not the first 2.
			if (str == null || getLength() + str.length() > maxLength || !accepts(str))
				return;
			super.insertString(offset, str, a);
		}
	}

}
