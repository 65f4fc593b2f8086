/*
 * Shows an error in a JIDE StandardDialog: an HTML label with the caller's message and fixed
 * guidance text, plus a close button and a details toggle. The toggle reveals a hidden panel with
 * the full stack trace and a copy-to-clipboard button. StandardDialog calls the create methods to
 * build its parts, and the overridden pane layout stacks them vertically and appends the details
 * panel hidden. The public fields message and ex must be set before those parts are built, because
 * the content panel and the details panel read them.
 */
package org.britenor.client.common.swing.components.dialog;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.dialog.StandardDialogPane;
import com.jidesoft.swing.JideBoxLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.britenor.client.common.swing.utils.IconStore;

public class FErrorDialog extends StandardDialog {

	private static final long serialVersionUID = -1235894042655791764L;

	/**
	 * This panel is created inside layoutComponents and shown or hidden by the detail button.
	 */
	public JComponent panel_details;
	/**
	 * This must be non-null when the details panel is built, since getStackTrace dereferences it.
	 */
	public Throwable ex;
	public String message;
	public JTextArea textArea;

	@Override
	public JComponent createBannerPanel() {
		// Returning null leaves the dialog without a banner, and layoutComponents skips a null
		// banner.
		return null;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		final JButton closeButton = new JButton();
		JButton detailButton = new JButton();

		detailButton.setMnemonic('D');

		closeButton.setName("确定");
		buttonPanel.addButton(closeButton, ButtonPanel.AFFIRMATIVE_BUTTON);
		buttonPanel.addButton(detailButton, ButtonPanel.OTHER_BUTTON);

		// Closing records an affirmed result, then hides and disposes the dialog.
		closeButton.setAction(new AbstractAction("确定") {
			public void actionPerformed(ActionEvent e) {
				setDialogResult(RESULT_AFFIRMED);
				setVisible(false);
				dispose();
			}
		});
		detailButton.setAction(new AbstractAction("详细信息 >>") {
			public void actionPerformed(ActionEvent e) {

				// Each press flips the panel's visibility and swaps the arrow in the button text,
				// then pack() resizes the dialog to fit the panel or shrink back.
				if (panel_details.isVisible()) {
					panel_details.setVisible(false);
					putValue(NAME, "详细信息 <<");
					pack();

				} else {
					panel_details.setVisible(true);
					putValue(NAME, "<< 详细信息");
					pack();
				}
			}
		});

		// The close action serves as both the default and the cancel action, and the close button
		// is the root pane's default button, so Enter and Escape both dismiss the dialog.
		setDefaultCancelAction(closeButton.getAction());
		setDefaultAction(closeButton.getAction());
		getRootPane().setDefaultButton(closeButton);
		buttonPanel.setBorder(BorderFactory
				.createEmptyBorder(10, 10, 10, 10));
		buttonPanel.setSizeConstraint(1);

		return buttonPanel;
	}

	@Override
	public JComponent createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setIconImage(IconStore.IMG_LOGO);
		// The message is placed directly before the fixed text with no separator, and the label's
		// preferred size is fixed at 430 by 90, so the combined text has to fit that area.
		String html = new StringBuilder("<html>").append(message).append(
				"请检查是否存在异常情况，比如服务器或网络故障、").append("<br>").append(
				"基础信息的设置有问题、或者做了非正常操作。").append("<br>").append(
				"如果您无法确定原因，可以点击“详细信息”按钮，此时会显示").append("<br>").append(
				"系统提示信息。用户无需关心这些具体内容，可以点击“复制到").append("<br>").append("剪切板”，将这些提示信息复制后交给系统管理员或者开发人员。")
				.append("</html>").toString();
		JLabel label = new JLabel(html);
		label.setIcon(UIManager.getIcon("OptionPane.errorIcon"));
		label.setPreferredSize(new Dimension(430, 90));
		label.setHorizontalAlignment(SwingConstants.LEFT);
		panel.add(label, BorderLayout.CENTER);
		return panel;
	}

	public JComponent createDetailsPanel() {

		// The text area starts with a fixed note for the user, followed by the full stack trace of
		// ex; it cannot be edited but can still be selected.
		textArea = new JTextArea(new StringBuilder(
				"用户无需关心以下内容，可以点击“复制到剪切板”，将这些提示信息复制后交给系统管理员或者开发人员。")
				.append("\n").append(getStackTrace(ex)).toString());
		textArea.setRows(10);
		textArea.setColumns(60);
		textArea.setEditable(false);
		JLabel label = new JLabel("详细信息:");

		JPanel panel = new JPanel(new BorderLayout(6, 6));
		JScrollPane scrollpanel = new JScrollPane(textArea);
		panel.add(scrollpanel);
		panel.add(label, BorderLayout.PAGE_START);
		label.setLabelFor(textArea);		
		

		panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		
		JPanel panel_copy=new JPanel(new BorderLayout());
		JButton button_copy=new JButton("复制到剪切板");
		
		button_copy.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				// The whole text area is copied, note line included. The null owner means nothing
				// is notified when another program replaces the clipboard contents.
				Transferable tText =new StringSelection(textArea.getText());
				clipboard.setContents(tText,null); 
			}	
		});
		panel_copy.add(button_copy,BorderLayout.EAST);
		panel.add(panel_copy, BorderLayout.SOUTH);
		
		return panel;
	}

	@Override
	protected StandardDialogPane createStandardDialogPane() {
		StandardDialogPane dialogPane = new DefaultStandardDialogPane() {
			@Override
			protected void layoutComponents(Component bannerPanel,
					Component contentPanel, ButtonPanel buttonPanel) {
				// The layout stacks the banner (if any), the content, the buttons at a fixed size,
				// and then the details panel, which takes any varying space.
				setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS));
				if (bannerPanel != null) {
					add(bannerPanel);
				}
				if (contentPanel != null) {
					add(contentPanel);
				}
				add(buttonPanel, "fix");
				// The details panel is built at layout time and added hidden, so only the detail
				// button makes it appear.
				panel_details = createDetailsPanel();
				add(panel_details, "vary");
				panel_details.setVisible(false);
			}
		};
		return dialogPane;
	}

	/**
	 * Renders the printStackTrace output of t, causes included, into a string; a null t throws
	 * NullPointerException.
	 */
	public static String getStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw, true);
		t.printStackTrace(pw);
		pw.flush();
		sw.flush();
		return sw.toString();

	}

}
