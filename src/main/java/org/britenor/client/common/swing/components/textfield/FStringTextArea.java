package org.britenor.client.common.swing.components.textfield;

import javax.swing.JTextArea;

/**
 * Wrapping text area that holds at most maxLength characters; input past that is dropped.
 */
public class FStringTextArea extends JTextArea {

	private static final long serialVersionUID = 8265028404532651173L;

	public FStringTextArea(int maxLength) {
		setDocument(new FStringField.LengthDocument(maxLength));
		// Line breaks typed with Enter count toward maxLength like any other character.
		setLineWrap(true);
	}

}
