package org.britenor.client.common.swing.components.label;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Centred title label whose text is drawn at the given font size.
 */
public class FLabel extends JLabel {

	private static final long serialVersionUID = -3519214069830627135L;

	public FLabel(String text, int fontSize) {
		super(text, SwingConstants.CENTER);
		// The float argument sets the size. An int would call the deriveFont overload that sets
		// the style instead.
		setFont(getFont().deriveFont((float) fontSize));
	}

}
