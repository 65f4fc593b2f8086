/*
 * A text field whose document drops any single insertion that is exactly one space or one single
 * quote, and whose setText moves the caret back to the start.
 */
package org.britenor.client.common.swing.components.textfield;

import java.io.Serializable;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FSubjectStringField extends JTextField implements Serializable {
	private static final long serialVersionUID = 7379430556435445023L;

	public FSubjectStringField() {
		super();
		setDocument(new StringDocument());
	}

	private class StringDocument extends PlainDocument {
		private static final long serialVersionUID = -2645957214215338331L;

		public StringDocument() {
			super();
		}

		public void insertString(int offset, String input, AttributeSet attrs)
				throws BadLocationException {
			// The whole inserted string is compared, so pasting "a b" still inserts the space;
			// only a one-character space or quote is dropped.
			if (input.equals(" ") || input.equals("'")) {
				return;
			}
			super.insertString(offset, input, attrs);
		}
	}

	public void setText(String text) {
		super.setText(text);
		// Moving the caret to 0 keeps the start of long text, such as a full subject name, in
		// view.
		this.setCaretPosition(0);
	}
}
