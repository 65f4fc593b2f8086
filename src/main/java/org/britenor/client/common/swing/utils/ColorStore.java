package org.britenor.client.common.swing.utils;

import java.awt.Color;

/**
 * Colours the client uses by name.
 */
public class ColorStore {

	/** Link text while the mouse is over it. */
	public static final Color COLOR_LINKHOVER = new Color(0, 102, 204);

	/** Red rule line, as on the foot bar's top edge. */
	public static final Color COLOR_LINE_RED = new Color(204, 0, 0);

	/** Dark blue frame, as around the voucher body. */
	public static final Color COLOR_DARKBLUEBORDER = new Color(0, 51, 102);

	/** Opening balances: subject with assistant accounting, entered through its assistant list. */
	public static final Color COLOR_BEGDATAASS = new Color(255, 255, 204);

	/** Opening balances: cell that cannot be edited, such as a non-final subject. */
	public static final Color COLOR_BEGDATAREADONLY = new Color(230, 230, 230);

	/** Opening balances: subject that is out of use. */
	public static final Color COLOR_BEGDATASTOP = new Color(255, 204, 204);

	/**
	 * Colour of an HTML-style "#RRGGBB" text (also "0xRRGGBB" or a decimal number).
	 * 
	 * @throws NumberFormatException if the text is not such a colour
	 */
	public static Color parse(String color) {
		// Integer.decode rules apply, so a text with a leading 0 and no x reads as octal: "0100"
		// gives 64.
		return Color.decode(color);
	}

}
