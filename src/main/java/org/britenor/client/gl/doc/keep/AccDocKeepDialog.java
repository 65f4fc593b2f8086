/*
 * Extends the document viewer with actions to keep a voucher and to undo keeping it. The toolbar
 * keeps the viewer's print and navigation buttons and puts keep and undo-keep between them, and
 * initData enables at most one of the two based on the current document's status. Each action
 * calls the FM service. On success it refreshes the owning list dialog, updates the local
 * document's status and keeper to match, and re-runs initData so the buttons switch over.
 */
package org.britenor.client.gl.doc.keep;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.gl.doc.view.AccDocViewDialog;
import org.britenor.gl.domain.AccDoc;

public class AccDocKeepDialog extends AccDocViewDialog {
	private static final long serialVersionUID = -9035051180658385936L;
	private JButton keepButton;
	private JButton undoKeepButton;
	private Action keepAction;
	private Action undoKeepAction;

	public AccDocKeepDialog(Window owner, int index, List<AccDoc> docList) {
		super(owner, index, docList);
		this.setTitle(I18NUtil.getLocText("KeepAccDocListDialog.title"));
	}

	/**
	 * Must run before initData, since initData dereferences keepButton and undoKeepButton, which
	 * only this method creates.
	 */
	protected void initToolbar() {
		keepAction = new AbstractAction() {
			private static final long serialVersionUID = -5354134843380866888L;

			@Override
			public void actionPerformed(ActionEvent e) {
				keep();
			}
		};

		undoKeepAction = new AbstractAction() {
			private static final long serialVersionUID = 233333385260025843L;

			@Override
			public void actionPerformed(ActionEvent e) {
				undoKeep();
			}
		};

		this.toolbar = new JToolBar();
		this.toolbar.setFloatable(false);
		this.toolbar.add(this.printcurrentButton);
		this.toolbar.add(this.printpreviewButton);
		this.toolbar.addSeparator();
		this.keepButton = ButtonStore.createDefaultToolbarButton("keepdoc");
		this.keepButton.addActionListener(keepAction);
		this.toolbar.add(this.keepButton);
		this.undoKeepButton = ButtonStore.createDefaultToolbarButton("undokeepdoc");
		this.undoKeepButton.addActionListener(undoKeepAction);
		this.toolbar.add(this.undoKeepButton);
		this.toolbar.addSeparator();
		this.toolbar.add(this.firstButton);
		this.toolbar.add(this.previousButton);
		this.toolbar.add(this.nextButton);
		this.toolbar.add(this.lastButton);
	}

	protected void initData() {
		super.initData();

		// Both start disabled, so any status the checks below don't enable, such as 1, leaves
		// neither action available.
		this.keepButton.setEnabled(false);
		this.undoKeepButton.setEnabled(false);

		// status 0 allows keeping, status 4 allows undoing; 2 and 3 allow neither
		if (this.currentData.getDocStatus() == 0) {
			this.keepButton.setEnabled(true);
		} else if (this.currentData.getDocStatus() == 2) {
		} else if (this.currentData.getDocStatus() == 3) {
		} else if (this.currentData.getDocStatus() == 4) {
			this.undoKeepButton.setEnabled(true);
		}
	}

	private void keep() {
		// The service answers with a map: "result" equals "success" on success; otherwise
		// "message" and an optional "detail" exception describe the failure.
		Map<String, Object> result = FMContext.fmService.keepAccDoc(this.currentData);
		if ("success".equals(result.get("result"))) {
			// The cast assumes the owner is a KeepAccDocListDialog; any other owner throws
			// ClassCastException here, after the server has already kept the document.
			KeepAccDocListDialog listDialog = (KeepAccDocListDialog) this.getOwner();
			listDialog.query();

			// Mirrors the server change locally so initData offers undo-keep instead of keep:
			// status 0 becomes 4 and only the undo button is enabled.
			this.currentData.setDocStatus((short) 4);
			this.currentData.setKeeper(FMContext.staff);
			this.initData();
		} else {
			String message = (String) result.get("message");
			Exception ex = (Exception) result.get("detail");

			// With a detail exception the error pane shows it; otherwise the message is passed on
			// as a localization key.
			if (result.get("detail") != null) {
				FErrorPane.showErrorDialog(this, message, ex);
			} else {
				FOptionPanel.showMessageDialogKey(message);
			}
		}
	}

	private void undoKeep() {
		Map<String, Object> result = FMContext.fmService.undoKeepAccDoc(this.currentData);
		if ("success".equals(result.get("result"))) {
			KeepAccDocListDialog listDialog = (KeepAccDocListDialog) this.getOwner();
			listDialog.query();

			// Returns to status 0 with no keeper, so the refreshed buttons offer keep again.
			this.currentData.setDocStatus((short) 0);
			this.currentData.setKeeper(null);
			this.initData();
		} else {
			String message = (String) result.get("message");
			Exception ex = (Exception) result.get("detail");
			if (result.get("detail") != null) {
				FErrorPane.showErrorDialog(this, message, ex);
			} else {
				FOptionPanel.showMessageDialogKey(message);
			}
		}
	}
}
