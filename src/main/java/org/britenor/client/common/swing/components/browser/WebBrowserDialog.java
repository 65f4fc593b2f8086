/*
 * Opens a fixed-size, non-modal dialog that stays above other windows and shows the page at the
 * given address in an embedded browser with its bars hidden. All setup, including showing the
 * dialog, happens in the constructor, so creating an instance is enough.
 */
package org.britenor.client.common.swing.components.browser;

import chrriis.dj.nativeswing.swtimpl.components.JWebBrowser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;

import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;

public class WebBrowserDialog extends FDialog {
	private static final long serialVersionUID = 5463381998206555578L;

	public WebBrowserDialog(Window owner, String url, String title, int width, int height) {
		super(owner);
		this.setIconImage(IconStore.IMG_LOGO);
		this.setLayout(new BorderLayout());

		this.setSize(new Dimension(width, height));
		this.setTitle(title);
		
		JWebBrowser webBrowser = new JWebBrowser();
		webBrowser.navigate(url);
		webBrowser.setBarsVisible(false);

		this.add(webBrowser, BorderLayout.CENTER);

		// Non-modal, so the constructor returns while the dialog stays open.
		this.setModal(false);
		this.setAlwaysOnTop(true);
		SwingUIUtil.centerWindow(this);
		this.setResizable(false);
		this.setVisible(true);
	}

}
