/*
 * Modal dialog that builds a custom filter with a CustQueryPanel and applies it to the alter-form
 * list panel passed in. On OK, the panel's HQL fragment has each "@" turned into the asset path.
 * It is then appended after an account and period-range clause built from the list panel's two
 * period selectors, and stored on the list panel as its full query before a reload. The
 * constructor lays out and shows the dialog itself, so constructing it blocks until the dialog is
 * hidden.
 */
package org.britenor.client.fa.alter.manage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.custquery.CustQueryPanel;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.common.utils.FormatUtil;

/**
 * 自定义查询对话框
 */
public class FAAlterConditionDialog extends FDialog {

	private static final long serialVersionUID = -3364594968914294199L;

	// 变动单列表面板
	private FAAlterListPanel listPanel;
	private CustQueryPanel custQueryPanel;

	public FAAlterConditionDialog(Window owner, FAAlterListPanel listPanel) {
		super(owner);
		// Must be assigned before initUI, because showing the modal dialog blocks inside the
		// constructor and the button handlers already use the list panel.
		this.listPanel = listPanel;
		initUI();
	}

	private void initUI() {
		setLayout(new BorderLayout());
		initCenterPanel();
		initButtonPanel();

		setSize(600, 400);
		setModal(true);
		setIconImage(IconStore.IMG_LOGO);
		setTitle("自定义查询");
		setResizable(false);
		SwingUIUtil.centerWindow(this);
		// Kept last: for a modal dialog this call does not return until the dialog is hidden, so
		// all layout and sizing must already be done.
		setVisible(true);
	}

	private void initCenterPanel() {
		custQueryPanel = new CustQueryPanel("变动单查询", getOwner(), 8, true);
		add(custQueryPanel, BorderLayout.CENTER);
	}

	private void initButtonPanel() {
		JButton queryButton = new JButton(
				I18NUtil.getLocText("common.button.ok"));
		queryButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				query();
			}
		});
		JButton cancelButton = new JButton(
				I18NUtil.getLocText("common.button.cancel"));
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

	// 关闭
	private void cancel() {
		// Both branches hide the dialog; only when the list panel is itself hidden is the list
		// panel hidden too and the dialog disposed rather than kept for reuse by custquery.
		if (listPanel.isVisible()) {
			this.setVisible(false);
		} else {
			this.setVisible(false);
			listPanel.setVisible(false);
			this.dispose();
		}

	}

	// 执行查询
	private void query() {
		String custHQL = custQueryPanel.getHQL();
		// A null fragment leaves the dialog open and the list untouched.
		if (custHQL != null) {
			cancel();
			// replaceAll takes a regex, but "@" has no special meaning there, so each "@" becomes
			// "alterForm.asset.", e.g. "@name" becomes "alterForm.asset.name".
			custHQL = custHQL.replaceAll("@", "alterForm.asset.");
			String where = "where alterForm.asset.accountId="
					+ FMContext.account.getId()
					+ " and alterForm.alterDate>='"
					+ FormatUtil
							.formatDate("yyyy-MM-dd", listPanel
									.getPeriodBegSelectPanel().getSelectData()
									.getBegDate())
					+ "' and alterForm.alterDate<='"
					+ FormatUtil
							.formatDate("yyyy-MM-dd", listPanel
									.getPeriodEndSelectPanel().getSelectData()
									.getEndDate()) + "'" + custHQL;
			listPanel.setCondition(new StringBuilder("from org.britenor.fa.domain.FAAlterForm as alterForm ")
					.append(where).append("order by alterForm.formNo")
					.toString());
			// false keeps the condition just set instead of rebuilding it from the period range.
			listPanel.query(false);
		}
	}
}
