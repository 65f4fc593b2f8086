/*
 * Stand-in for DJ Native Swing's JWebBrowser (the library is not served by any registry): a Swing
 * component that shows the page it is sent to with Swing's own HTML view (JEditorPane), with an
 * optional status bar naming the page. Of JavaScript it knows only "window.print();", which
 * prints what it shows. An http reply sent as an attachment (Content-Disposition: attachment) is
 * not shown but saved, as a browser does: a file chooser asks where, proposing the reply's file name.
 */
package chrriis.dj.nativeswing.swtimpl.components;

import java.awt.BorderLayout;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JWebBrowser extends JPanel {

	private static final long serialVersionUID = 1L;
	private final JEditorPane pane = new JEditorPane();
	private final JLabel statusBar = new JLabel(" ");

	public JWebBrowser() {
		super(new BorderLayout());
		pane.setEditable(false);
		add(new JScrollPane(pane), BorderLayout.CENTER);
		add(statusBar, BorderLayout.SOUTH);
	}

	/** Shows the page at an http/file URL or at a local file path. */
	public boolean navigate(String resourceLocation) {
		try {
			URL url = resourceLocation.matches("^[a-zA-Z][a-zA-Z0-9+.-]+:.*") && !new File(resourceLocation).exists()
					? new URL(resourceLocation) : new File(resourceLocation).toURI().toURL();
			if (url.getProtocol().startsWith("http")) {
				URLConnection connection = url.openConnection();
				String disposition = connection.getHeaderField("Content-Disposition");
				try (InputStream reply = connection.getInputStream()) {
					if (disposition != null && disposition.trim().toLowerCase().startsWith("attachment")) {
						// the header's bytes are the file name in the Chinese system code page (GBK), as the server sends it
						String fileName = disposition.replaceFirst("(?i).*filename=\"?([^\";]*)\"?.*", "$1");
						JFileChooser chooser = new JFileChooser();
						chooser.setSelectedFile(new File(new String(fileName.getBytes(StandardCharsets.ISO_8859_1), "GBK")));
						if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
							Files.copy(reply, chooser.getSelectedFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
							statusBar.setText(chooser.getSelectedFile().toString());
						}
						return true;
					}
				}
			}
			pane.setPage(url);
			statusBar.setText(url.toString());
			return true;
		} catch (IOException e) {
			pane.setContentType("text/plain");
			pane.setText(resourceLocation + "\n" + e);
			statusBar.setText(e.toString());
			return false;
		}
	}

	/**
	 * Only the status bar is toggled. The library's method also hides its menu, button and
	 * location bars.
	 */
	public void setBarsVisible(boolean areBarsVisible) {
		statusBar.setVisible(areBarsVisible);
	}

	public void setStatusBarVisible(boolean isStatusBarVisible) {
		statusBar.setVisible(isStatusBarVisible);
	}

	public void executeJavascript(String javascript) {
		if (javascript.replace(" ", "").startsWith("window.print()")) {
			try {
				pane.print();
			} catch (PrinterException e) {
				statusBar.setText(e.toString());
			}
		}
	}
}
