/*
 * Shows a small undecorated, non-modal progress window while the service depreciates assets. The
 * constructor builds an indeterminate bar, centres the window and starts a SwingWorker. The
 * worker's background step shows the dialog and then calls depre, which reports the outcome and
 * disposes the dialog. On success it can also open the detail list dialog.
 */
package org.britenor.client.fa.process.deprecicate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.utils.SwingUIUtil;

public class FADepreDialog extends FDialog {

	private static final long serialVersionUID = 2411158631058163125L;

	JProgressBar proressBar;

	public FADepreDialog(Window owner) {
		super(owner);
		initUI();
		setSize(400, 200);
		setModal(false);
		setUndecorated(true);
		SwingUIUtil.centerWindow(this);
		// The worker starts last, so the dialog is fully built and placed before it is shown.
		new LoadDataWorker().execute();
	}

	private void initUI() {
		setLayout(new BorderLayout());
		JPanel centerPanel = new JPanel();
		proressBar = new JProgressBar();
		proressBar.setBorderPainted(false);
		proressBar.setPreferredSize(new Dimension(200, 24));
		proressBar.setIndeterminate(true);
		centerPanel.add(proressBar);
		add(centerPanel);
	}

	private void start() {
		setVisible(true);
	}

	private void finish() {
		dispose();
	}

	private class LoadDataWorker extends SwingWorker<Void, Void> {
		@Override
		protected Void doInBackground() {
			try {
				FADepreDialog.this.start();
				FADepreDialog.this.depre();
			} catch (final Exception e) {
				FErrorPane.showErrorDialog(FADepreDialog.this, "common.error.LoadDataFailed", e);
				FADepreDialog.this.finish();
			}
			return null;
		}
	}

	/**
	 * 计提折旧
	 */
	@SuppressWarnings("unchecked")
	private void depre() {
		// The result map holds "result", which is "success" when the run succeeded, plus a
		// "message" and an optional "detail" exception used on failure.
		Map<String, Object> result = FMContext.fmService.depreAsset();
		if ("success".equals(result.get("result"))) {
			if (FOptionPanel.showConfirmDialogMessage("计提折旧完成，是否显示折旧清单")) {
				// The progress dialog is disposed before the list dialog opens under the same
				// owner window.
				finish();
				new FADepreDetailListDialog(this.getOwner());
			} else {
				finish();
			}
		} else {
			String message = (String) result.get("message");
			Exception ex = (Exception) result.get("detail");
			if (result.get("detail") != null) {
				FErrorPane.showErrorDialog(this, message, ex);
			} else {
				FOptionPanel.showMessageDialogKey(message);
			}
			finish();
		}
	}
}
