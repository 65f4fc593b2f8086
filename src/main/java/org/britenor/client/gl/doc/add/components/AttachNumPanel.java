/*
 * Panel holding the attachment count label, a number field and a button that asks the owning
 * voucher dialog to open its attachment dialog through showAttachDialog. getAttachNum and
 * setAttachNum convert between the field text and an int, with 0 shown as an empty field.
 */
package org.britenor.client.gl.doc.add.components;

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
import org.britenor.client.gl.doc.add.AbstractAccDocDetailDialog;
import org.britenor.common.utils.ValidateUtil;

/**
 * 附件数量面板
 */
public class AttachNumPanel extends JPanel {
    private static final long serialVersionUID = -6784766204113954808L;
    /**
     * 附件标签
     */
    private JLabel attachNumLabel = new JLabel(
            I18NUtil.getLocTextWithColon("accdoc.attachNum"));
    /**
     * 附件数量框
     */
    private FNumberField attachNumTextField = new FNumberField(3);
    /**
     * 附件按钮
     */
    private JButton attchButton = new JButton(IconStore.IMG_SELECT);
    /**
     * 记账凭证明细对话框
     */
    private AbstractAccDocDetailDialog detailDialog;

    /**
     * 构造函数
     */
    public AttachNumPanel(AbstractAccDocDetailDialog dialog) {
        this.detailDialog = dialog;
        setLayout(new ParagraphLayout(0, 0, 0, 0, 0, 0));
        setBackground(Color.WHITE);
        // 附件数量框
        attachNumTextField.setPreferredSize(new Dimension(30, 20));
        attachNumTextField.setBorder(BorderFactory.createMatteBorder(0, 0, 1,
                0, Color.BLACK));
        attchButton.setMargin(new Insets(0, 0, 0, 0));
        attchButton.setPreferredSize(new Dimension(20, 20));
        attchButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The count field is left unchanged here; the button only asks the dialog to show
                // the attachments.
                AttachNumPanel.this.detailDialog.showAttachDialog();
            }
        });
        add(attachNumLabel);
        add(attachNumTextField);
        add(attchButton);
    }

    public FNumberField getAttachNumTextField() {
        return attachNumTextField;
    }

    public int getAttachNum() {
        int num = 0;
        // Text that ValidateUtil does not treat as numeric gives 0 instead of a parse error.
        if (ValidateUtil.isNumeric(attachNumTextField.getText())) {
            num = Integer.valueOf(attachNumTextField.getText());
        }
        return num;
    }

    public void setAttachNum(int num) {
        // 0 clears the field, matching the 0 that getAttachNum returns for text that is not
        // numeric.
        if (num == 0) {
            attachNumTextField.setText("");
        } else {
            attachNumTextField.setText(String.valueOf(num));
        }
    }
}
