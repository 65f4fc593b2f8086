/*
 * Collects the arguments for a QC formula and returns it to FunctionDialog as text. The user types
 * a subject code and picks a period and an optional direction. ok() joins them into a
 * three-argument quoted call, passes it to setResult and hides the dialog; cancel() hides it with
 * no result. It matches QMFormPanel except for the function name and banner text, and differs from
 * FSFormPanel in its period label, its two period choices and its blank direction entry.
 */
package org.britenor.client.fr.function;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.britenor.client.common.swing.components.panel.AbstractFormPanel;
import org.britenor.client.common.swing.components.textfield.FCodeField;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.LabelUtil;

/**
 * QC("科目编码","期间","借贷")
 */
public class QCFormPanel extends AbstractFormPanel {

    private static final long serialVersionUID = -4809666005712054086L;

    /**
     * Target of the result; set once in the constructor before initPanel() builds the widgets.
     */
    private FunctionDialog functionDialog;

    private JLabel subjectLabel;

    private JTextField subjectTextField;

    private JLabel directionLabel;

    private JComboBox directionComboBox;

    private JLabel yearLabel;

    private JComboBox yearComboBox;

    public QCFormPanel(FunctionDialog functionDialog) {
        this.functionDialog = functionDialog;
        initPanel();
    }

    @Override
    public void initBannerPanel() {
        // Banner holds the localized QC description, padded 5, 5, 8, 5 pixels outside a titled
        // border.
        bannerPanel = new JPanel();
        JLabel label_tip = new JLabel(I18NUtil.getLocText("fr.function.QCDescHTML"));
        bannerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        bannerPanel.add(label_tip);
        bannerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 8, 5), BorderFactory.createTitledBorder("说明")));
    }

    @Override
    public void initButtonPanel() {
        JButton okButton = new JButton();
        okButton.setAction(new AbstractAction() {

            private static final long serialVersionUID = -7213828731196285282L;

            @Override
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });
        // Applied after setAction, since the action has no name and would otherwise leave the
        // button text empty.
        okButton.setText(I18NUtil.getLocText("common.button.ok"));
        JButton cancelButton = new JButton();
        cancelButton.setAction(new AbstractAction() {

            private static final long serialVersionUID = -4697987954473264995L;

            @Override
            public void actionPerformed(ActionEvent e) {
                cancel();

            }
        });

        cancelButton.setText(I18NUtil.getLocText("common.button.cancel"));

        buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
    }

    @Override
    public void initContentPanel() {
        // ParagraphLayout puts the subject field on the first row, and each NEW_PARAGRAPH label
        // opens the period and direction rows.
        contentPanel = new JPanel(new ParagraphLayout());

        subjectLabel = LabelUtil.createJLabelWithColon("fr.function.Subject");
        contentPanel.add(subjectLabel);

        subjectTextField = new FCodeField(20);
        subjectTextField.setPreferredSize(new Dimension(180, 24));
        contentPanel.add(subjectTextField);

        yearLabel = LabelUtil.createJLabelWithColon("fr.function.Period");
        yearComboBox = new JComboBox();
        yearComboBox.setPreferredSize(new Dimension(180, 24));
        // The first item added, Month, is selected by default, so the period argument is never
        // null.
        yearComboBox.addItem(I18NUtil.getLocText("fr.function.Month"));
        yearComboBox.addItem(I18NUtil.getLocText("fr.function.Year"));
        contentPanel.add(yearLabel, ParagraphLayout.NEW_PARAGRAPH);
        contentPanel.add(yearComboBox);

        directionLabel = LabelUtil.createJLabelWithColon("fr.function.Direction");
        directionComboBox = new JComboBox();
        directionComboBox.setPreferredSize(new Dimension(180, 24));
        // The blank first item is the default selection, so without a choice the third argument is
        // an empty quoted string.
        directionComboBox.addItem("");
        directionComboBox.addItem(I18NUtil.getLocText("subject.debite"));
        directionComboBox.addItem(I18NUtil.getLocText("subject.credit"));
        contentPanel.add(directionLabel, ParagraphLayout.NEW_PARAGRAPH);
        contentPanel.add(directionComboBox);
    }

    /**
     * Leaves the dialog's result untouched; for a new dialog getResult() then returns null.
     */
    private void cancel() {
        functionDialog.setVisible(false);
    }

    private void ok() {
        // Subject 1001 with the defaults gives QC("1001","M",""), where M is the localized Month
        // text; the subject is inserted unescaped between the quotes.
        StringBuilder sb = new StringBuilder("QC(\"");
        sb.append(subjectTextField.getText()).append("\",\"");
        sb.append(yearComboBox.getSelectedItem()).append("\",\"");
        sb.append(directionComboBox.getSelectedItem()).append("\")");
        // Set before hiding, because hiding returns control to the code that showed the modal
        // dialog.
        functionDialog.setResult(sb.toString());
        functionDialog.setVisible(false);
    }
}
