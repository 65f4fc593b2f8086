/*
 * Shows a locally saved HTML file in a modal, always-on-top dialog with a print button in its
 * toolbar, and deletes that file when the dialog is closed. The constructor builds the toolbar
 * above the browser, loads the file, installs a closing handler and shows the dialog. Because the
 * dialog is modal, the constructor blocks until it is closed.
 */
package org.britenor.client.common.swing.components.browser;

import chrriis.dj.nativeswing.swtimpl.components.JWebBrowser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JToolBar;

import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;

/**
 * 带打印按钮的{@link WebBrowserDialog}
 * 显示用户目录下fm文件夹中的html文件，关闭时将该文件删除
 * 
 */
public class WebBrowserPrintDialog extends FDialog {
	private static final long serialVersionUID = -3594436939774075981L;

	public WebBrowserPrintDialog(Window owner, String url, String title, int width, int height) {
		super(owner);
		this.setIconImage(IconStore.IMG_LOGO);
		this.setLayout(new BorderLayout());

		final JWebBrowser webBrowser = new JWebBrowser();

		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		this.add(toolbar, BorderLayout.NORTH);

		JButton button = ButtonStore.createDefaultToolbarButton("print");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Printing is done by the page itself through the browser's own print command.
				webBrowser.executeJavascript("window.print();");
			}
		});
		toolbar.add(button);

		this.setSize(new Dimension(width, height));
		this.setTitle(title);

		// The url argument is a bare file name: for url "report" the path becomes the user's home
		// directory, then fm, then report.html.
		final String htmlFileName = System.getProperty("user.home") + File.separator + "fm" + File.separator + url + ".html";
		webBrowser.navigate(htmlFileName);
		webBrowser.setBarsVisible(false);
		webBrowser.setStatusBarVisible(true);

		this.add(webBrowser, BorderLayout.CENTER);

		// Closing does nothing by default, so the listener below must hide and dispose the dialog
		// itself after deleting the file; without it the window would not close.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				try {
					File htmlFile = new File(htmlFileName);
					htmlFile.delete();
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					WebBrowserPrintDialog.this.setVisible(false);
					WebBrowserPrintDialog.this.dispose();
				}
			}

		});
		this.setModal(true);
		SwingUIUtil.centerWindow(this);
		this.setResizable(false);
		this.setAlwaysOnTop(true);

		this.setVisible(true);
	}

}
