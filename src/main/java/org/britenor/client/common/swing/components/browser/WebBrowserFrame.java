/*
 * Shows a web page in a standalone top-level frame with the embedded browser's bars hidden. The
 * caller chooses the size, the title and whether the user may resize it, and the constructor
 * centres and displays the frame itself.
 */
package org.britenor.client.common.swing.components.browser;

import chrriis.dj.nativeswing.swtimpl.components.JWebBrowser;

import java.awt.BorderLayout;

import javax.swing.JFrame;

import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;

/**
 * 简化JWebBrowser的调用
 * 
 */
public class WebBrowserFrame extends JFrame {
	private static final long serialVersionUID = 8275525063317351647L;

	public WebBrowserFrame(String url, String title, int width, int height, boolean resizable) {
		this.setIconImage(IconStore.IMG_LOGO);
		this.setLayout(new BorderLayout());

		this.setSize(width, height);
		this.setTitle(title);

		JWebBrowser webBrowser = new JWebBrowser();
		webBrowser.navigate(url);
		webBrowser.setBarsVisible(false);
		this.add(webBrowser, BorderLayout.CENTER);

		this.setResizable(resizable);

		SwingUIUtil.centerWindow(this);

		this.setVisible(true);
	}

}
