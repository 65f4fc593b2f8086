/*
 * Small white panel showing a document's attachment count in a read-only, underlined number field,
 * plus a button that opens the attachment viewer for the owning document dialog. The count moves
 * in and out as an int, with 0 kept as empty text.
 */
package org.britenor.client.gl.doc.view.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.britenor.client.common.swing.components.textfield.FNumberField;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.gl.doc.view.AccDocViewDialog;
import org.britenor.client.gl.doc.view.attach.AccDocAttachViewDialog;

/**
 * 附件张数面板
 */
public class AttachNumPanel extends JPanel {
	private static final long serialVersionUID = -4872820426965254172L;

	private JLabel attachNumLabel = new JLabel(
			I18NUtil.getLocTextWithColon("accdoc.attachNum"));

	/**
	 * The user cannot edit it; setAttachNum writes it, though getAttachNumTextField also hands the
	 * field itself out.
	 */
	private FNumberField attachNumTextField = new FNumberField(3);
	
	private JButton attchButton = new JButton(IconStore.IMG_SELECT);

	private AccDocViewDialog viewDialog;
	
	public AttachNumPanel(AccDocViewDialog viewDialog) {
		this.viewDialog = viewDialog;
		
		setLayout(new ParagraphLayout(0, 0, 0, 0, 0, 0));
		setBackground(Color.WHITE);
		attachNumTextField.setEditable(false);
		attachNumTextField.setBackground(Color.white);
		attachNumTextField.setPreferredSize(new Dimension(30, 20));
		// Only a 1-pixel black bottom edge, drawing the field as an underline.
		attachNumTextField.setBorder(BorderFactory.createMatteBorder(0, 0, 1,
				0, Color.BLACK));
		attchButton.setMargin(new Insets(0,0,0,0));
		attchButton.setPreferredSize(new Dimension(20, 20));
		attchButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The document dialog becomes the viewer's owner, which its table model casts back
				// to find the document; the viewer shows itself modally from its constructor, so
				// no reference is kept.
				new AccDocAttachViewDialog(AttachNumPanel.this.viewDialog);
			}
		});
		
		add(attachNumLabel);
		add(attachNumTextField);
		add(attchButton);
	}

	public FNumberField getAttachNumTextField() {
		return attachNumTextField;
	}

	public void setAttachNum(int num) {
		// Zero is shown as blank; getAttachNum maps blank back, so setAttachNum(0) then
		// getAttachNum() gives 0.
		if (num == 0)
			this.attachNumTextField.setText("");
		else
			this.attachNumTextField.setText(String.valueOf(num));
	}
	
	public int getAttachNum() {
		String text = attachNumTextField.getText();
		// 空文本表示 0 张附件
		if (text == null || text.isEmpty())
			return 0;
		// Integer.valueOf throws NumberFormatException for text that is not a whole number; the
		// result is unboxed to int.
		return Integer.valueOf(text);
	}
}
