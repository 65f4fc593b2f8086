package org.britenor.client.common.swing.components.textfield;

import javax.swing.JTextField;

/**
 * Text field for a code: ASCII letters and digits only, at most maxLength of them. Other input is
 * dropped.
 */
public class FCodeField extends JTextField {

	private static final long serialVersionUID = 5160858270713618032L;

	public FCodeField(int maxLength) {
		setDocument(new FStringField.LengthDocument(maxLength) {

			private static final long serialVersionUID = -6711617386066906307L;

			@Override
			protected boolean accepts(String str) {
				// One character outside the ranges refuses the whole inserted string, so pasting
				// "AB-12" inserts nothing.
				for (int i = 0; i < str.length(); i++) {
					char ch = str.charAt(i);
					if (!(ch >= '0' && ch <= '9' || ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z'))
						return false;
				}
				return true;
			}
		});
	}

}
