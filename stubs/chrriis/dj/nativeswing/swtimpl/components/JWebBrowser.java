/*
 * Stand-in for DJ Native Swing's JWebBrowser (the library is not served by any registry): a Swing
 * component that shows the page it is sent to with Swing's own HTML view (JEditorPane), with an
 * optional status bar naming the page. Of JavaScript it knows only "window.print();", which
 * prints what it shows.
 */
package chrriis.dj.nativeswing.swtimpl.components;

import java.awt.BorderLayout;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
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
