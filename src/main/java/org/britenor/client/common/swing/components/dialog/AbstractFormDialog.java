/*
 * Serves as a template for modal form dialogs. initUI calls four abstract panel hooks, lays out
 * whichever of topPanel, centerPanel, buttonPanel and tipPanel they assigned in a BorderLayout,
 * skipping any left null, and then calls initData before the window is shown. Closing the window
 * runs cancel, which hides and disposes the dialog.
 */
package org.britenor.client.common.swing.components.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JPanel;

import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;

public abstract class AbstractFormDialog extends FDialog {

	private static final long serialVersionUID = 5733317127634840810L;

	public static final Dimension DEFAULT_LABEL_DIMENSION = new Dimension(55, 24);
	public static final Dimension DEFAULT_TEXTFIELD_DIMENSION = new Dimension(160, 24);
	public static final Dimension DEFAULT_TEXTAREA_DIMENSION = new Dimension(160, 56);

	protected JPanel topPanel;
	protected JPanel centerPanel;
	protected JPanel buttonPanel;
	protected JPanel tipPanel;

	public AbstractFormDialog(Window owner) {
		super(owner);
	}

	protected void initUI(boolean isPack) {
		initTopPanel();
		initCenterPanel();
		initButtonPanel();
		initTipPanel();
		setLayout(new BorderLayout());
		if (topPanel != null) {
			add(topPanel, BorderLayout.NORTH);
		}
		if (centerPanel != null) {
			add(centerPanel, BorderLayout.CENTER);
		}
		// BorderLayout's SOUTH region holds one component, so when both bottom panels exist they
		// are stacked in a nested panel; otherwise whichever one exists goes to SOUTH by itself.
		if (buttonPanel != null && tipPanel != null) {
			JPanel bottomPanel = new JPanel(new BorderLayout());
			bottomPanel.add(buttonPanel, BorderLayout.CENTER);
			bottomPanel.add(tipPanel, BorderLayout.SOUTH);
			add(bottomPanel, BorderLayout.SOUTH);
		} else {
			if (buttonPanel != null) {
				add(buttonPanel, BorderLayout.SOUTH);
			}
			if (tipPanel != null) {
				add(tipPanel, BorderLayout.SOUTH);
			}
		}
		initData();
		setModal(true);
		setIconImage(IconStore.IMG_LOGO);
		setResizable(false);
		// Together with the listener below, this sends the window close button through cancel, so
		// any subclass override of cancel also handles that path.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		SwingUIUtil.centerWindow(this);
		if (isPack) {
			pack();
		}
		// Because the dialog is modal, this call does not return until the dialog is hidden, so
		// initUI blocks for the dialog's whole lifetime.
		setVisible(true);
	}

	protected abstract void initTopPanel();

	protected abstract void initCenterPanel();

	protected abstract void initButtonPanel();
	
	protected abstract void initTipPanel();

	protected abstract void initData();

	protected void cancel() {
		setVisible(false);
		dispose();
	}
}
