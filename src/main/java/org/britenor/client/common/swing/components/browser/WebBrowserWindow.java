/*
 * Shows a web page in an undecorated window with the browser bars hidden. The constructor makes
 * the window visible at once and sets no size.
 */
package org.britenor.client.common.swing.components.browser;

import chrriis.dj.nativeswing.swtimpl.components.JWebBrowser;

import java.awt.BorderLayout;

import javax.swing.JWindow;

public class WebBrowserWindow extends JWindow {
	private static final long serialVersionUID = -4890868404637350660L;

	public WebBrowserWindow(String url) {
		JWebBrowser webBrowser = new JWebBrowser();
		webBrowser.navigate(url);
		webBrowser.setBarsVisible(false);
		this.add(webBrowser, BorderLayout.CENTER);
		this.setVisible(true);
	}

}
