/*
 * Standard condition row: a name label, a 14-column name field and a three-item use-status combo
 * box, added left to right through addConditonComponent. getUseStatus turns the combo box index
 * into the status code. The setters only replace the stored reference: components already added
 * stay in the panel and keep being shown.
 */
package org.britenor.client.common.swing.components.panel;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.britenor.client.common.swing.utils.I18NUtil;

public class FDefaultConditionPanel extends FConditonPanel {

	private static final long serialVersionUID = 9009489170196454740L;

	private JLabel nameLabel;
	private JTextField nameTextField;
	private JComboBox<String> useStatusComboBox;

	public FDefaultConditionPanel() {
		nameLabel = new JLabel(I18NUtil.getLocTextWithColon("common.label.name"));
		nameTextField = new JTextField(14);
		useStatusComboBox = new JComboBox<String>();
		addConditonComponent(nameLabel);
		addConditonComponent(nameTextField);
		// getUseStatus depends on this item order: status 0, status 1, then all.
		useStatusComboBox.addItem(I18NUtil.getLocText("common.label.useStatus_0"));
		useStatusComboBox.addItem(I18NUtil.getLocText("common.label.useStatus_1"));
		useStatusComboBox.addItem(I18NUtil.getLocText("common.label.useStatus_all"));
		addConditonComponent(useStatusComboBox);
	}

	public JLabel getNameLabel() {
		return nameLabel;
	}

	public void setNameLabel(JLabel nameLabel) {
		this.nameLabel = nameLabel;
	}

	public JTextField getNameTextField() {
		return nameTextField;
	}

	public void setNameTextField(JTextField nameTextField) {
		this.nameTextField = nameTextField;
	}

	public JComboBox getUseStatusComboBox() {
		return useStatusComboBox;
	}

	public void setUseStatusComboBox(JComboBox useStatusComboBox) {
		this.useStatusComboBox = useStatusComboBox;
	}
	
	public short getUseStatus(){
		// Index 0 maps to 0, 1 to 1 and 2, the "all" item, to -1. No selection, index -1, falls to
		// default and gives 0.
		switch (useStatusComboBox.getSelectedIndex() ){
			case 0:  return 0;
			case 1:  return 1;
			case 2:  return -1;
			default: return 0;
		}
	}
	

}
