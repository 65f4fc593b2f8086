/*
 * Looks up text in a shared static ResourceBundle, returning the key itself when the lookup
 * throws.
 */
package org.britenor.client.common.swing.utils;

import java.util.ResourceBundle;

public class I18NUtil {
	public static ResourceBundle bundle = null;
	
	public static String getLocText(String key) {
		try {
			return bundle.getString(key);
		} catch (Exception e) {
		}
		return key;
	}

	public static String getLocTextWithColon(String key) {
		return getLocText(key) + bundle.getString("common.colon");
	}
}
