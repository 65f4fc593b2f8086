/*
 * Shows a small dialog where the user picks a GL accounting period, starting from the context's
 * current account period, and then moves on to the clear-up dialog. The Next button hides this
 * dialog and opens ClearupAccDocDialog with this dialog as its owner. getSelectedPeriod reads the
 * choice live from the period panel, so the selection can still be read while this dialog is
 * hidden.
 */
package org.britenor.client.gl.doc.clearup;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.fm.domain.Period;

public class SelectClearupPeriodDialog extends AbstractFormDialog {
	private static final long serialVersionUID = -6000042475671933885L;
	private PeriodSelectPanel periodSelectPanel;
	private JButton nextButton, cancelButton;

	public SelectClearupPeriodDialog(Window owner) {
		super(owner);

		this.setSize(200, 120);
		this.setTitle(I18NUtil.getLocText("ClearupAccDocDialog.title"));
		this.initUI(false);
	}

	/**
	 * Left empty so the dialog has no top or tip area; only the center and button panels carry
	 * content.
	 */
	protected void initTopPanel() {
	}

	protected void initTipPanel() {
	}

	protected void initCenterPanel() {
		this.centerPanel = new JPanel();
		this.centerPanel.setBorder(BorderFactory.createTitledBorder(I18NUtil
				.getLocText("clearup.PleaseSelectPeriod")));

		// The panel is built for the GL module and starts on FMContext.accountPeriod, so pressing
		// Next without touching it uses the context's period.
		this.periodSelectPanel = new PeriodSelectPanel("GL");
		this.periodSelectPanel.setSelectData(FMContext.accountPeriod);
		this.periodSelectPanel.setPreferredSize(new Dimension(100, 20));
		this.centerPanel.add(this.periodSelectPanel);
	}

	protected void initButtonPanel() {
		this.nextButton = new JButton(I18NUtil.getLocText("common.button.next"));
		this.nextButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				next();
			}
		});

		this.cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
		this.cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		this.buttonPanel = new JPanel(new FlowLayout());
		this.buttonPanel.add(this.nextButton);
		this.buttonPanel.add(this.cancelButton);
	}

	protected void initData() {
	}

	/**
	 * Hides rather than disposes, so this window stays alive as owner of the next dialog and its
	 * period panel keeps the selection.
	 */
	private void next() {
		this.setVisible(false);
		new ClearupAccDocDialog(this);
	}

	/**
	 * Reads from the panel on each call instead of caching, and only works after initCenterPanel
	 * has created the panel.
	 */
	public Period getSelectedPeriod() {
		return this.periodSelectPanel.getSelectData();
	}

}
