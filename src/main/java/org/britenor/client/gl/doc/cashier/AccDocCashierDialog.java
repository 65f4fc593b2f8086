/*
 * Adds cashier sign and undo-sign actions to the document view dialog. initData() enables at most
 * one of the two buttons, based on the current document. Each action calls FMContext.fmService; on
 * success it refreshes the owning list dialog, updates the local document and reruns initData(),
 * and otherwise it shows the returned message.
 */
package org.britenor.client.gl.doc.cashier;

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
 * 
 * Account Doc Cashier Dialog, View mode.
 */
public class AccDocCashierDialog extends AccDocViewDialog {

	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = -9035051180658385936L;
	
	/**
	 * Cashier button.
	 */
	private JButton cashierButton;

	/**
	 * Undo cashier button.
	 */
	private JButton undoCashierButton;

	/**
	 * Cashier action.
	 */
	private Action cashierAction;
	
	/**
	 * Undo cashier action.
	 */
	private Action undoCashierAction;
	
	/**
	 * @param owner Parent.
	 * @param index Index.
	 * @param docList Doc list.
	 */
	public AccDocCashierDialog(Window owner, int index, List<AccDoc> docList) {
		super(owner, index, docList);
		setTitle(I18NUtil.getLocText("CashierAccDocListDialog.title"));
	}

	/**
	 * Init toolbar.
	 */
	@Override
	protected void initToolbar() {
		cashierAction = new AbstractAction() {
			private static final long serialVersionUID = 1030336888038055545L;

			@Override
			public void actionPerformed(ActionEvent e) {
				cashier();
			}
		};
		undoCashierAction = new AbstractAction() {
			private static final long serialVersionUID = -2124493216891099201L;

			@Override
			public void actionPerformed(ActionEvent e) {
				undoCashier();
			}
		};
		
		// A new toolbar is built here, reusing the parent's print and navigation buttons, so those
		// fields must already exist when this runs.
		toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.add(printcurrentButton);
		toolbar.add(printpreviewButton);
		toolbar.addSeparator();
		
		cashierButton = ButtonStore.createDefaultToolbarButton("cashierdoc");
		cashierButton.addActionListener(cashierAction);
		toolbar.add(cashierButton);
		undoCashierButton = ButtonStore.createDefaultToolbarButton("undocashierdoc");
		undoCashierButton.addActionListener(undoCashierAction);
		toolbar.add(undoCashierButton);
		toolbar.addSeparator();
		toolbar.add(firstButton);
		toolbar.add(previousButton);
		toolbar.add(nextButton);
		toolbar.add(lastButton);
	}

	/**
	 * Init data.
	 */
	@Override
	protected void initData() {
		super.initData();
		// Both buttons start disabled; only a status-0 document re-enables one: cashier if it is
		// unsigned, undo if it is already signed.
		cashierButton.setEnabled(false);
		undoCashierButton.setEnabled(false);
		if(currentData.getDocStatus() == 0) {
			if(currentData.getCashier() == null) {
				cashierButton.setEnabled(true);
			} else {
				undoCashierButton.setEnabled(true);
			}
		}
	}

	/**
	 * Cashier.
	 */
	@SuppressWarnings("unchecked")
	private void cashier() {
		// The returned map holds "result", which equals "success" on success, plus "message" and
		// an optional exception under "detail".
		Map<String, Object> result = FMContext.fmService.cashierAccDoc(currentData);
		if("success".equals(result.get("result"))) {
			// The owner must be a CashierAccDocListDialog; its list is re-queried, and the local
			// document is set to match before the buttons are refreshed.
			CashierAccDocListDialog listDialog = (CashierAccDocListDialog) this.getOwner();
			listDialog.query();
			currentData.setCashier(FMContext.staff);
			initData();
		} else {
			String message = (String) result.get("message");
			Exception ex = (Exception) result.get("detail");
			// With an exception an error dialog is shown; without one, the message is used as a
			// localization key.
			if(result.get("detail") != null){
				FErrorPane.showErrorDialog(this, message, ex);
			} else{
				FOptionPanel.showMessageDialogKey(message);
			}
		}
	}

	/**
	 * Undo cashier.
	 */
	@SuppressWarnings("unchecked")
	private void undoCashier() {
		// Asks for confirmation first, and declining changes nothing; the rest mirrors cashier()
		// but clears the cashier.
		if(FOptionPanel.showConfirmDialogMessage("是否确认此凭证取消签字？")) {
			Map<String, Object> result = FMContext.fmService.undoCashierAccDoc(currentData);
			if("success".equals(result.get("result"))) {
				CashierAccDocListDialog listDialog = (CashierAccDocListDialog) this.getOwner();
				listDialog.query();
				currentData.setCashier(null);
				initData();
			} else {
				String message = (String) result.get("message");
				Exception ex = (Exception) result.get("detail");
				if(result.get("detail") != null){
					FErrorPane.showErrorDialog(this, message, ex);
				} else{
					FOptionPanel.showMessageDialogKey(message);
				}
			}
		}
	}

}
