/*
 * Modal dialog that collects the balance sheet report conditions for a BalanceViewDialog: a GL
 * period defaulting to FMContext.accountPeriod and a checkbox for including unposted vouchers. It
 * registers itself with that dialog before showing, and the dialog reads the choices through the
 * two getters. OK and cancel branch on whether the view dialog is already visible. At first
 * opening, OK builds the view through initUI and cancel hides both windows; later, OK re-runs the
 * query and cancel only hides this dialog.
 */
package org.britenor.client.fr.balance;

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

/**
 * 生成资产负债表条件设置对话框
 */
public class BalanceViewConditionDialog extends JDialog {
	private static final long serialVersionUID = 2436290390815163893L;

	private PeriodSelectPanel periodSelectPanel; // 选择期间面板
	private JCheckBox containsNoKeepCheckBox; // 含未过账凭证复选框
	private BalanceViewDialog viewDialog;

	/**
	 * 生成资产负债表条件设置对话框
	 */
	public BalanceViewConditionDialog(BalanceViewDialog viewDialog) {
		super(viewDialog);
		this.viewDialog = viewDialog;
		// Registration happens before initUI because setVisible(true) on a modal dialog blocks, so
		// the view dialog already holds this reference when OK calls back into it.
		viewDialog.setConditionDialog(this);
		initUI();
	}

	private void initUI() {
		setLayout(new BorderLayout());
		initCenterPanel();
		initButtonPanel();
		setSize(400, 400);
		setModal(true);
		this.setIconImage(IconStore.IMG_LOGO);
		this.setTitle("资产负债表");
		this.setResizable(false);
		SwingUIUtil.centerWindow(this);
		// pack runs after setSize, so the final size follows the components' preferred sizes.
		this.pack();
		this.setVisible(true);
	}

	/**
	 * 初始化查询条件面板
	 */
	private void initCenterPanel() {
		JPanel conditionPanel = new JPanel(new ParagraphLayout(0, 4, 0, 2, 5, 6));
		conditionPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 5, 10));
		add(conditionPanel, BorderLayout.CENTER);

		// 查询条件面板
		periodSelectPanel = new PeriodSelectPanel("GL");
		periodSelectPanel.setSelectData(FMContext.accountPeriod);

		conditionPanel.add(new JLabel(), ParagraphLayout.NEW_PARAGRAPH);
		conditionPanel.add(new JLabel("期间："));
		conditionPanel.add(periodSelectPanel);

		containsNoKeepCheckBox = new JCheckBox(I18NUtil.getLocText("query.sum.ContainsNoKeep"));
		conditionPanel.add(new JLabel(), ParagraphLayout.NEW_PARAGRAPH);
		conditionPanel.add(containsNoKeepCheckBox);
	}

	/**
	 * 初始化按钮面板
	 */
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

	/**
	 * 取消
	 */
	private void cancel() {
		// A visible view means this dialog was reopened from it; the dialog is then only hidden,
		// keeping its components and selections.
		if (viewDialog.isVisible()) {
			this.setVisible(false);
		} else {
			this.setVisible(false);
			viewDialog.setVisible(false);
			// Only in this branch is the dialog disposed, together with hiding the view dialog
			// that was never shown.
			this.dispose();
		}
	}

	/**
	 * 执行查询
	 */
	private void query() {
		// This dialog is hidden before the view dialog either re-runs its query or builds its
		// window for the first time.
		if (viewDialog.isVisible()) {
			this.setVisible(false);
			viewDialog.query();
		} else {
			this.setVisible(false);
			viewDialog.initUI();
		}
	}

	public PeriodSelectPanel getPeriodSelectPanel() {
		return periodSelectPanel;
	}

	public JCheckBox getContainsNoKeepCheckBox() {
		return containsNoKeepCheckBox;
	}

}
