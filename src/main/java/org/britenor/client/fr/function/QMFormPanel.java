/*
 * Builds the text of a QM formula from a subject code, a period and an optional direction, and
 * hands it to FunctionDialog. Pressing OK concatenates the three values into QM("…","…","…"),
 * stores the string with setResult and hides the dialog. Cancel hides the dialog without storing
 * anything. Widget layout and defaults are the same as in QCFormPanel; only the function name and
 * the banner key differ.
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

public class QMFormPanel extends AbstractFormPanel {

    private static final long serialVersionUID = 4185800714605261605L;

    /**
     * Dialog that receives the formula; the panel never shows or disposes it, it only hides it.
     */
    private FunctionDialog functionDialog;

    private JLabel subjectLabel;

    private JTextField subjectTextField;

    private JLabel yearLabel;

    private JComboBox yearComboBox;

    private JLabel directionLabel;

    private JComboBox directionComboBox;

    /**
     * functionDialog is assigned before initPanel(), the inherited setup call, runs.
     */
    public QMFormPanel(FunctionDialog functionDialog) {
        this.functionDialog = functionDialog;
        initPanel();
    }

    @Override
    public void initBannerPanel() {
        // Left-aligned localized QM description in a titled border, with 5, 5, 8, 5 pixels of
        // empty margin around it.
        bannerPanel = new JPanel();
        JLabel label_tip = new JLabel(I18NUtil.getLocText("fr.function.QMDescHTML"));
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
        // Set after setAction, because the nameless action would reset the text when it is
        // attached.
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
        // Three rows: the subject row first, then one row per label added with NEW_PARAGRAPH.
        contentPanel = new JPanel(new ParagraphLayout());
        subjectLabel = LabelUtil.createJLabelWithColon("fr.function.Subject"); 
        contentPanel.add(subjectLabel);

        // Code field of 20 columns; every input here uses the same 180x24 preferred size so the
        // rows align.
        subjectTextField = new FCodeField(20);
        subjectTextField.setPreferredSize(new Dimension(180, 24));
        contentPanel.add(subjectTextField);

        yearLabel = LabelUtil.createJLabelWithColon("fr.function.Period");
        yearComboBox = new JComboBox();
        yearComboBox.setPreferredSize(new Dimension(180, 24));
        yearComboBox.addItem(I18NUtil.getLocText("fr.function.Month"));
        yearComboBox.addItem(I18NUtil.getLocText("fr.function.Year"));
        contentPanel.add(yearLabel, ParagraphLayout.NEW_PARAGRAPH);
        contentPanel.add(yearComboBox);

        directionLabel = LabelUtil.createJLabelWithColon("fr.function.Direction");
        directionComboBox = new JComboBox();
        directionComboBox.setPreferredSize(new Dimension(180, 24));
        // Empty first entry is selected by default and makes direction optional: left alone, it
        // yields "" as the third argument.
        directionComboBox.addItem("");
        directionComboBox.addItem(I18NUtil.getLocText("subject.debite"));
        directionComboBox.addItem(I18NUtil.getLocText("subject.credit"));
        contentPanel.add(directionLabel, ParagraphLayout.NEW_PARAGRAPH);
        contentPanel.add(directionComboBox);

    }

    /**
     * No setResult call, so a new dialog reports null from getResult() after cancel.
     */
    private void cancel() {
        functionDialog.setVisible(false);
    }

    private void ok() {
        // For subject 1002, Year and the debit entry the result is QM("1002","Y","D"), with Y and
        // D the localized texts from the lists.
        StringBuilder sb = new StringBuilder("QM(\"");
        sb.append(subjectTextField.getText()).append("\",\"");
        sb.append(yearComboBox.getSelectedItem()).append("\",\"");
        sb.append(directionComboBox.getSelectedItem()).append("\")");
        // Must precede setVisible(false): hiding the modal dialog lets the caller blocked in
        // setVisible(true) go on.
        functionDialog.setResult(sb.toString());
        functionDialog.setVisible(false);
    }

}
