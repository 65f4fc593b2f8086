/*
 * Creates AWT cursors from a type constant, with a shortcut for the hand cursor.
 */
package org.britenor.client.common.swing.utils;

import java.awt.Cursor;

public class CursorStore {

	public static Cursor getCursor(int type) {
		return new Cursor(type);
	}
	
	public static Cursor getHandCursor(){
		return getCursor(Cursor.HAND_CURSOR);
	}
}
