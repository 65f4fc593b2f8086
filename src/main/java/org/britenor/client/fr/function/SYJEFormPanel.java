/*
 * Collects the two arguments of an SYJE formula, a subject code and a period, and returns the
 * formula text to FunctionDialog. There is no direction control, so the widgets form two rows. OK
 * builds SYJE("subject","period"), calls setResult and hides the dialog; Cancel only hides it.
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

public class SYJEFormPanel extends AbstractFormPanel {

    private static final long serialVersionUID = 4587304973106110770L;

    /**
     * Receives the result in ok(), and both buttons hide it.
     */
    private FunctionDialog functionDialog;

    private JLabel subjectLabel;

    private JTextField subjectTextField;

    private JLabel yearLabel;

    private JComboBox yearComboBox;

    /**
     * Stores the dialog before the inherited initPanel() runs.
     */
    public SYJEFormPanel(FunctionDialog functionDialog) {
        this.functionDialog = functionDialog;
        initPanel();
    }

    @Override
    public void initBannerPanel() {
        bannerPanel = new JPanel();
        // Banner shows the localized SYJE description, left-aligned inside a padded titled border.
        JLabel label_tip = new JLabel(I18NUtil.getLocText("fr.function.SYJEDescHTML"));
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
        // Text comes after setAction since the action carries no name to supply it.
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
        // Only two rows: subject, then the period row started by NEW_PARAGRAPH.
        contentPanel = new JPanel(new ParagraphLayout());

        subjectLabel = LabelUtil.createJLabelWithColon("fr.function.Subject");
        contentPanel.add(subjectLabel);

        subjectTextField = new FCodeField(20);
        subjectTextField.setPreferredSize(new Dimension(180, 24));
        contentPanel.add(subjectTextField);

        yearLabel = LabelUtil.createJLabelWithColon("fr.function.Period");
        yearComboBox = new JComboBox();
        yearComboBox.setPreferredSize(new Dimension(180, 24));
        // Month is added first and so is the default selection, giving a non-null period even if
        // untouched.
        yearComboBox.addItem(I18NUtil.getLocText("fr.function.Month"));
        yearComboBox.addItem(I18NUtil.getLocText("fr.function.Year"));
        // A third, localized choice; unlike FS, all three items come from I18NUtil.
        yearComboBox.addItem(I18NUtil.getLocText("fr.function.LeiJi"));
        contentPanel.add(yearLabel, ParagraphLayout.NEW_PARAGRAPH);
        contentPanel.add(yearComboBox);
    }

    /**
     * The result is left unchanged, so a new dialog still returns null from getResult().
     */
    private void cancel() {
        functionDialog.setVisible(false);
    }

    private void ok() {
        // Two quoted arguments only. Subject 4103 with the default period gives SYJE("4103","M"),
        // where M is the localized Month text.
        StringBuilder sb = new StringBuilder("SYJE(\"");
        sb.append(subjectTextField.getText()).append("\",\"");
        sb.append(yearComboBox.getSelectedItem()).append("\")");
        // Set before hiding so the value is in place when the modal setVisible(true) call returns.
        functionDialog.setResult(sb.toString());
        functionDialog.setVisible(false);
    }

}
