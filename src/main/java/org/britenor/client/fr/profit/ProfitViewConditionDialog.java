/*
 * Modal dialog that collects the conditions for a profit report: an accounting period preset from
 * FMContext.accountPeriod, plus two checkboxes. The constructor registers itself with the
 * ProfitViewDialog it is given, then builds and shows itself. Because it is modal, showing it
 * blocks until OK or Cancel hides it. The view dialog reads the chosen conditions back through the
 * three getters. Both buttons act differently depending on whether the view dialog is already
 * visible: before it has been shown, OK builds it; afterwards, OK reruns its query.
 */
package org.britenor.client.fr.profit;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.fm.period.PeriodSelectPanel;

public class ProfitViewConditionDialog extends JDialog {

	private static final long serialVersionUID = 2436290390815163893L;
	private PeriodSelectPanel periodSelectPanel;
	private JCheckBox containsNoKeepCheckBox;
	private JCheckBox isCalcLastPeriodCheckBox;
	private ProfitViewDialog viewDialog;

	public ProfitViewConditionDialog(ProfitViewDialog viewDialog) {
		super(viewDialog);
		this.viewDialog = viewDialog;
		// Registration must come before initUI, because initUI shows this modal dialog and blocks;
		// the view dialog needs this reference by the time OK triggers it.
		viewDialog.setConditionDialog(this);
		initUI();
	}

	private void initUI() {
		setLayout(new BorderLayout());
		initCenterPanel();
		initButtonPanel();

		setSize(400, 400);
		setModal(true);
		setIconImage(IconStore.IMG_LOGO);
		setTitle("利润表");
		setResizable(false);
		SwingUIUtil.centerWindow(this);
		pack();
		// Blocks here, inside the constructor, until query or cancel hides the dialog.
		setVisible(true);
	}

	private void initCenterPanel() {
		JPanel conditionPanel = new JPanel(new ParagraphLayout(0, 4, 0, 2, 5, 6));
		conditionPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 5, 10));
		add(conditionPanel, BorderLayout.CENTER);

		periodSelectPanel = new PeriodSelectPanel("GL");
		periodSelectPanel.setSelectData(FMContext.accountPeriod);
		// An empty label flagged NEW_PARAGRAPH starts a new row; each checkbox row below repeats
		// this so every control sits on its own line.
		conditionPanel.add(new JLabel(), ParagraphLayout.NEW_PARAGRAPH);
		conditionPanel.add(new JLabel("期间："));
		conditionPanel.add(periodSelectPanel);

		containsNoKeepCheckBox = new JCheckBox(I18NUtil.getLocText("query.sum.ContainsNoKeep"));
		conditionPanel.add(new JLabel(), ParagraphLayout.NEW_PARAGRAPH);
		conditionPanel.add(containsNoKeepCheckBox);

		isCalcLastPeriodCheckBox = new JCheckBox(I18NUtil.getLocText("是否计算上期金额"));
		conditionPanel.add(new JLabel(), ParagraphLayout.NEW_PARAGRAPH);
		conditionPanel.add(isCalcLastPeriodCheckBox);
	}

	private void initButtonPanel() {
		JButton queryButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		queryButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				query();
			}
		});
		JButton cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(queryButton);
		buttonPanel.add(cancelButton);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	private void cancel() {
		// With the view already open, Cancel only hides this dialog and keeps the existing report.
		// Otherwise no report was shown yet, so both dialogs are hidden and this one is disposed.
		if (this.viewDialog.isVisible()) {
			this.setVisible(false);
		} else {
			this.setVisible(false);
			this.viewDialog.setVisible(false);
			this.dispose();
		}

	}

	private void query() {
		if (this.viewDialog.isVisible()) {
			this.setVisible(false);
			// Reruns the query in the already visible view with the changed conditions.
			this.viewDialog.query();
		} else {
			this.setVisible(false);
			// The view has not been shown yet, so it is built through initUI rather than queried.
			this.viewDialog.initUI();
		}
	}

	public PeriodSelectPanel getPeriodSelectPanel() {
		return periodSelectPanel;
	}

	public JCheckBox getContainsNoKeepCheckBox() {
		return containsNoKeepCheckBox;
	}

	public JCheckBox getIsCalcLastPeriodCheckBox() {
		return isCalcLastPeriodCheckBox;
	}

}
