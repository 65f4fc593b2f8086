/*
 * Lets the user fill in the arguments of an FS report formula and hands the finished formula text
 * to the owning FunctionDialog. A code field and two combo boxes hold the input. ok() quotes the
 * subject text and the two selected items into one comma-separated call, stores it with setResult
 * and hides the dialog. cancel() only hides it.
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

public class FSFormPanel extends AbstractFormPanel {

    private static final long serialVersionUID = 6722967957130086413L;

    /**
     * Owning dialog, fixed at construction. Both buttons end by hiding it, and only ok() writes
     * its result.
     */
    private FunctionDialog functionDialog;

    private JLabel subjectLabel;

    private JTextField subjectTextField;

    private JLabel directionLabel;

    private JComboBox directionComboBox;

    private JLabel yearLabel;

    private JComboBox yearComboBox;

    /**
     * The dialog is stored before initPanel(), the AbstractFormPanel setup entry, runs.
     */
    public FSFormPanel(FunctionDialog functionDialog) {
        this.functionDialog = functionDialog;
        initPanel();
    }

    @Override
    public void initBannerPanel() {
        // Left-aligned row with the localized FS description, inside a titled border that has 5,
        // 5, 8, 5 pixels of empty space outside it.
        bannerPanel = new JPanel();
        JLabel label_tip = new JLabel(I18NUtil.getLocText("fr.function.FSDescHTML"));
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
        // The text is set after setAction because a button takes its text from the action's name,
        // which these actions leave unset.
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
        // Each later label added with NEW_PARAGRAPH starts a new row, giving three rows: subject,
        // mode, direction.
        contentPanel = new JPanel(new ParagraphLayout());

        subjectLabel = LabelUtil.createJLabelWithColon("fr.function.Subject");
        contentPanel.add(subjectLabel);

        // A 20-column code field; the 180x24 preferred size is shared by all three inputs so they
        // line up.
        subjectTextField = new FCodeField(20);
        subjectTextField.setPreferredSize(new Dimension(180, 24));
        contentPanel.add(subjectTextField);

        yearLabel = LabelUtil.createJLabelWithColon("方式");
        // The first item added becomes the selection, so ok() gets a non-null item even if the
        // user never opens the list.
        yearComboBox = new JComboBox();
        yearComboBox.setPreferredSize(new Dimension(180, 24));
        yearComboBox.addItem(I18NUtil.getLocText("fr.function.Month"));
        yearComboBox.addItem(I18NUtil.getLocText("fr.function.Year"));
        yearComboBox.addItem("累计");
        contentPanel.add(yearLabel, ParagraphLayout.NEW_PARAGRAPH);
        contentPanel.add(yearComboBox);

        directionLabel = LabelUtil.createJLabelWithColon("fr.function.Direction");
        // Unlike QC and QM there is no blank entry, so FS always passes a debit or credit
        // argument.
        directionComboBox = new JComboBox();
        directionComboBox.setPreferredSize(new Dimension(180, 24));
        directionComboBox.addItem(I18NUtil.getLocText("subject.debite"));
        directionComboBox.addItem(I18NUtil.getLocText("subject.credit"));
        contentPanel.add(directionLabel, ParagraphLayout.NEW_PARAGRAPH);
        contentPanel.add(directionComboBox);
    }

    /**
     * Hides without calling setResult, so the dialog keeps its previous result, which is null for
     * a new dialog.
     */
    private void cancel() {
        functionDialog.setVisible(false);
    }

    private void ok() {
        // Each argument is wrapped in double quotes and inserted as it stands. Subject 1001 with
        // the first item of each list gives FS("1001","M","D"), where M and D are the localized
        // Month and debit texts.
        StringBuilder sb = new StringBuilder("FS(\"");
        sb.append(subjectTextField.getText()).append("\",\"");
        sb.append(yearComboBox.getSelectedItem()).append("\",\"");
        sb.append(directionComboBox.getSelectedItem()).append("\")");
        // The result is set before hiding because hiding the modal dialog lets the
        // setVisible(true) call in its constructor return.
        functionDialog.setResult(sb.toString());
        functionDialog.setVisible(false);
    }
}
