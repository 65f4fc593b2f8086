/*
 * Panel that lays out a voucher-type word picker, the word label and the voucher number field on
 * one line. The number field's border and editability follow the account's code generation
 * setting, which the constructor reads once. getAccDocNo and setAccDocNo convert between the field
 * text and an int, with 0 standing for an empty field.
 */
package org.britenor.client.gl.doc.add.components;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.textfield.FCodeField;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.gl.domain.AccDocType;

/**
 * 会计凭证类别面板
 */
public class AccDocTypePanel extends JPanel {
    private static final long serialVersionUID = -7096517523382534309L;
    /**
     * 凭证类别选择控件
     */
    private AccDocTypeSelectPanel docTypeSelectPanel;
    /**
     * 凭证字号标签
     */
    private JLabel docTypeSymbolLabel = new JLabel(
            I18NUtil.getLocText("accdoc.docTypeSymbol"));
    /**
     * 代码文本框
     */
    private FCodeField codeTextFiled = new FCodeField(8);

    /**
     * 构造函数
     */
    public AccDocTypePanel() {
        setLayout(new ParagraphLayout(0, 0, 0, 0, 0, 0));
        setBackground(Color.WHITE);
        // 代码文本框
        codeTextFiled.setPreferredSize(new Dimension(60, 20));
        codeTextFiled.setBackground(Color.WHITE);
        // Value 1 makes the number read-only and borderless, since it is generated. Value 2 gives
        // an underlined, editable field. Any other value keeps the field's defaults.
        short codeGenerateType = FMContext.getAccountConfig()
                .getDocCodeGenerateType();
        // 如果凭证代码生成方式为自动生成
        if (codeGenerateType == 1) {
            codeTextFiled.setBorder(null);
            codeTextFiled.setEditable(false);
        }
        // 否则为手动设置
        else if (codeGenerateType == 2) {
            codeTextFiled.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
                    Color.BLACK));
            codeTextFiled.setEditable(true);
        }
        // 凭证类别下拉面板
        docTypeSelectPanel = new AccDocTypeSelectPanel();
        docTypeSelectPanel.setPreferredSize(new Dimension(40, 20));
        add(docTypeSelectPanel);
        add(docTypeSymbolLabel);
        add(codeTextFiled);
    }

    public FCodeField getCodeTextFiled() {
        return codeTextFiled;
    }

    public AccDocType getSelectedAccDocType() {
        return docTypeSelectPanel.getSelectData();
    }

    public void setSelectedAccDocType(AccDocType docType) {
        docTypeSelectPanel.setSelectData(docType);
    }

    public int getAccDocNo() {
        // Empty text gives 0. Any other text goes through Integer.valueOf, which throws
        // NumberFormatException for text that is not a plain integer.
        if (ValidateUtil.isNull(codeTextFiled.getText())) {
            return 0;
        }
        return Integer.valueOf(codeTextFiled.getText());
    }

    public void setAccDocNo(int docNo) {
        // 0 clears the field so an unnumbered voucher shows blank; other numbers are formatted by
        // FormatUtil.formatDocNo.
        if (docNo == 0) {
            codeTextFiled.setText("");
        } else {
            codeTextFiled.setText(FormatUtil.formatDocNo(docNo));
        }
    }

    /**
     * Only the picker and the number field are toggled. super.setEnabled is not called, so the
     * panel's own enabled state does not change.
     */
    @Override
    public void setEnabled(boolean enable) {
        docTypeSelectPanel.setEnabled(enable);
        codeTextFiled.setEnabled(enable);
    }

    public AccDocTypeSelectPanel getDocTypeSelectPanel() {
        return docTypeSelectPanel;
    }

}
