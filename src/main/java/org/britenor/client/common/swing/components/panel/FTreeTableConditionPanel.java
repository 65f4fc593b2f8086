/*
 * Condition bar holding a check box labeled from common.toolbar.viewstop, a name label and a
 * 14-column name field. All three are added to the inherited FConditonPanel when the object is
 * built.
 */
package org.britenor.client.common.swing.components.panel;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.britenor.client.common.swing.utils.I18NUtil;

public class FTreeTableConditionPanel extends FConditonPanel {

    private static final long serialVersionUID = 6991787394135027173L;

    private JLabel            nameLabel        = new JLabel(I18NUtil.getLocTextWithColon("common.label.name"));

    private JTextField        nameTextField    = new JTextField(14);

    private JCheckBox         viewStopCheckBox = new JCheckBox();

    public FTreeTableConditionPanel() {
        viewStopCheckBox.setText(I18NUtil.getLocText("common.toolbar.viewstop"));
        // The order of these calls sets the order of the components: check box, then label, then
        // field.
        this.addConditonComponent(viewStopCheckBox);
        this.addConditonComponent(nameLabel);
        this.addConditonComponent(nameTextField);
    }

    public JLabel getNameLabel() {
        return nameLabel;
    }

    /**
     * The setters only replace the field. The component added in the constructor stays on screen,
     * while the getter then returns the new one.
     */
    public void setNameLabel(JLabel nameLabel) {
        this.nameLabel = nameLabel;
    }

    public JTextField getNameTextField() {
        return nameTextField;
    }

    public void setNameTextField(JTextField nameTextField) {
        this.nameTextField = nameTextField;
    }

    public JCheckBox getViewStopCheckBox() {
        return viewStopCheckBox;
    }

    public void setViewStopCheckBox(JCheckBox viewStopCheckBox) {
        this.viewStopCheckBox = viewStopCheckBox;
    }

}
