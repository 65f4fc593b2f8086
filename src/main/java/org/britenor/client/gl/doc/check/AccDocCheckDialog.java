/*
 * Adds check actions to the document viewer: check, undo check, mark error and undo mark error,
 * shown next to the inherited print and navigation buttons. initData enables only the buttons that
 * fit the current document's status and checker. Each action calls FMContext.fmService. On success
 * it reloads the owning CheckAccDocListDialog, updates the local AccDoc to match the new state,
 * and reruns initData to refresh the buttons. The owner must be a CheckAccDocListDialog, or the
 * cast in each success branch throws ClassCastException.
 */
package org.britenor.client.gl.doc.check;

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

/**
 * 凭证审核窗口.
 */

public class AccDocCheckDialog extends AccDocViewDialog {
	private static final long serialVersionUID = -378436281785548440L;
	private JButton checkButton;
	private JButton undoCheckButton;
	private JButton markErrorButton;
	private JButton undoMakeErrorButton;

	private Action checkAction;
	private Action undoCheckAction;
	private Action markErrorAction;
	private Action undoMakeErrorAction;

	public AccDocCheckDialog(Window owner, int currentIndex, List<AccDoc> dataList) {
		super(owner, currentIndex, dataList);
		this.setTitle(I18NUtil.getLocText("CheckAccDocListDialog.title"));
	}

	@Override
	protected void initToolbar() {
		checkAction = new AbstractAction() {
			private static final long serialVersionUID = 4355887943846454392L;

			public void actionPerformed(ActionEvent e) {
				check();
			}
		};
		undoCheckAction = new AbstractAction() {
			private static final long serialVersionUID = 568390797361515897L;

			public void actionPerformed(ActionEvent e) {
				undoCheck();
			}
		};
		markErrorAction = new AbstractAction() {
			private static final long serialVersionUID = -5810427598134835436L;

			public void actionPerformed(ActionEvent e) {
				markError();
			}
		};

		undoMakeErrorAction = new AbstractAction() {

			private static final long serialVersionUID = -2996087520639667998L;

			public void actionPerformed(ActionEvent e) {
				undoMakeError();
			}
		};

		// Builds a new toolbar instead of extending the inherited one. The inherited print and
		// navigation buttons must already exist here, because adding a null component throws.
		toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.add(printcurrentButton);
		toolbar.add(printpreviewButton);
		toolbar.addSeparator();
		checkButton = ButtonStore.createDefaultToolbarButton("checkdoc");
		checkButton.addActionListener(checkAction);
		toolbar.add(checkButton);
		undoCheckButton = ButtonStore.createDefaultToolbarButton("undocheckdoc");
		undoCheckButton.addActionListener(undoCheckAction);
		toolbar.add(undoCheckButton);
		markErrorButton = ButtonStore.createDefaultToolbarButton("markerror");
		markErrorButton.addActionListener(markErrorAction);
		toolbar.add(markErrorButton);
		undoMakeErrorButton = ButtonStore.createDefaultToolbarButton("undomarkerror");
		undoMakeErrorButton.addActionListener(undoMakeErrorAction);
		toolbar.add(undoMakeErrorButton);
		toolbar.addSeparator();
		toolbar.add(firstButton);
		toolbar.add(previousButton);
		toolbar.add(nextButton);
		toolbar.add(lastButton);
	}

	/**
	 * Disables all four buttons and then enables them by state. Status 0 with no checker enables
	 * check and mark error. Status 0 with a checker enables only undo check. Status 3 enables only
	 * undo mark error. Any other status leaves all four disabled.
	 */
	protected void initData() {
		super.initData();
		checkButton.setEnabled(false);
		undoCheckButton.setEnabled(false);
		markErrorButton.setEnabled(false);
		undoMakeErrorButton.setEnabled(false);
		// status 0: unmarked document, status 3: document marked as erroneous
		if (currentData.getDocStatus() == 0)
			if (currentData.getChecker() == null) {
				checkButton.setEnabled(true);
				markErrorButton.setEnabled(true);
			} else
				undoCheckButton.setEnabled(true);
		else if (currentData.getDocStatus() == 3)
			undoMakeErrorButton.setEnabled(true);
	}

	private void check() {
		// Works on the local currentData, so the document shown must be the one to check.
		Map<String, Object> result = FMContext.fmService.checkAccDoc(this.currentData);
		if ("success".equals(result.get("result"))) {
			CheckAccDocListDialog listDialog = (CheckAccDocListDialog) this.getOwner();
			listDialog.query();
			// Setting the checker locally to the current staff lets initData switch the buttons to
			// undo check without fetching the document again.
			this.currentData.setChecker(FMContext.staff);
			this.initData();
		} else {
			String message = (String) result.get("message");
			Exception ex = (Exception) result.get("detail");
			if (result.get("detail") != null)
				FErrorPane.showErrorDialog(AccDocCheckDialog.this, message, ex);
			else
				FOptionPanel.showMessageDialogKey(message);
		}
	}

	private void undoCheck() {
		Map<String, Object> result = FMContext.fmService.undoCheckAccDoc(this.currentData);
		if ("success".equals(result.get("result"))) {
			// Unlike the other three actions, a successful undo check also shows a confirmation
			// message.
			FOptionPanel.showMessageDialogMessage("取消审核凭证成功");
			CheckAccDocListDialog listDialog = (CheckAccDocListDialog) this.getOwner();
			listDialog.query();
			// Clearing the checker while the status stays 0 makes initData enable check and mark
			// error again.
			this.currentData.setChecker(null);
			this.initData();
		} else {
			String message = (String) result.get("message");
			Exception ex = (Exception) result.get("detail");
			if (result.get("detail") != null)
				FErrorPane.showErrorDialog(AccDocCheckDialog.this, message, ex);
			else
				FOptionPanel.showMessageDialogKey(message);
		}
	}

	private void markError() {
		Map<String, Object> result = FMContext.fmService.markErrorAccDoc(this.currentData);
		if ("success".equals(result.get("result"))) {
			CheckAccDocListDialog listDialog = (CheckAccDocListDialog) this.getOwner();
			listDialog.query();
			// Local status 3 makes initData enable only undo mark error.
			this.currentData.setDocStatus((short) 3);
			this.initData();
		} else {
			String message = (String) result.get("message");
			Exception ex = (Exception) result.get("detail");
			// With a detail exception, the error dialog shows message; otherwise message is used
			// as an i18n key.
			if (result.get("detail") != null)
				FErrorPane.showErrorDialog(AccDocCheckDialog.this, message, ex);
			else
				FOptionPanel.showMessageDialogKey(message);
		}
	}

	private void undoMakeError() {
		Map<String, Object> result = FMContext.fmService.undoMarkErrorAccDoc(this.currentData);
		if ("success".equals(result.get("result"))) {
			CheckAccDocListDialog listDialog = (CheckAccDocListDialog) this.getOwner();
			listDialog.query();
			// Status returns to 0 but the checker is unchanged, so initData enables check and mark
			// error only when the checker is still null.
			this.currentData.setDocStatus((short) 0);
			this.initData();
		} else {
			String message = (String) result.get("message");
			Exception ex = (Exception) result.get("detail");
			if (result.get("detail") != null)
				FErrorPane.showErrorDialog(AccDocCheckDialog.this, message, ex);
			else
				FOptionPanel.showMessageDialogKey(message);
		}
	}
}
