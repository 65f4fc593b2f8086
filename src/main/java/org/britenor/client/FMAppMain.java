/*
 * Starts the desktop client. main copies up to three command-line arguments into FMContext (server
 * URL, login id with "#" meaning none, client id), opens the native interface, queues run on the
 * Swing event thread, then runs the native event pump on the main thread. run installs the theme
 * and look and feel, replaces the font defaults, loads the localized resource bundle and opens the
 * login frame. Any exception during startup is only printed, and no window is shown.
 */
package org.britenor.client;

import chrriis.dj.nativeswing.swtimpl.NativeInterface;

import de.muntjak.tinylookandfeel.Theme;

import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.britenor.client.common.swing.utils.FontStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.fm.FMConstants;

public class FMAppMain implements Runnable {

	@Override
	public void run() {
		try {
			String lookAndFeel = "de.muntjak.tinylookandfeel.TinyLookAndFeel";
			Theme.loadTheme(FMAppMain.class.getResource("/themes/FMGolden.theme"));
			UIManager.setLookAndFeel(lookAndFeel);
			// Runs after setLookAndFeel so the font overrides sit on top of the installed look and
			// feel's defaults; every key ending in ".font" gets the same plain 13-point font.
			Enumeration keys = UIManager.getDefaults().keys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement().toString();
				if (key.endsWith(".font")) {
					if (key.startsWith("TextField.") || key.startsWith("PasswordField.")) {
						UIManager.put(key, FontStore.FONT_SONG_13_PLAIN);
					} else {
						UIManager.put(key, FontStore.FONT_SONG_13_PLAIN);
					}
				}
			}
			// Uses FMContext.localLocale and must finish before LoginFrame is built, so that its
			// labels resolve through the bundle.
			I18NUtil.bundle = ResourceBundle.getBundle(FMConstants.PATH_LOCALE, FMContext.localLocale,
					I18NUtil.class.getClassLoader());
			new LoginFrame();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		if (args.length == 1) {
			FMContext.serverURL = args[0];
		} else if (args.length == 2) {
			FMContext.serverURL = args[0];
			if ("#".equals(args[1].trim())) {
				FMContext.loginId = null;
			} else {
				FMContext.loginId = args[1];
			}
		} else if (args.length == 3) {
			FMContext.serverURL = args[0];
			if ("#".equals(args[1].trim())) {
				FMContext.loginId = null;
			} else {
				FMContext.loginId = args[1];
			}
			FMContext.clientId = args[2];
		}
		NativeInterface.open();
		SwingUtilities.invokeLater(new FMAppMain());
		NativeInterface.runEventPump();
	}

}
