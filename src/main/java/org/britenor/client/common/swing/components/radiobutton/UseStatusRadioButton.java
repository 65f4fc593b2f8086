/*
 * Panel offering a two-state use status as localized radio buttons in one ButtonGroup, so only one
 * can be selected. The first button maps to code 0 and the second to code 1. Callers read and
 * write the status as a short and can enable or disable both buttons together.
 */
package org.britenor.client.common.swing.components.radiobutton;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.britenor.client.common.swing.utils.I18NUtil;

/**
 * 自定义枚举RadioButton，基础档案
 *
 */
public class UseStatusRadioButton extends JPanel {

	private static final long serialVersionUID = -9085912217043681199L;

	/** 停用 radio */
	private JRadioButton useStatusRadioButton_0 = new JRadioButton(I18NUtil.getLocText("common.label.useStatus_0"));
	
	/** 正常 radio */
	private JRadioButton useStatusRadioButton_1 = new JRadioButton(I18NUtil.getLocText("common.label.useStatus_1"));
	
	
	public UseStatusRadioButton(){
		this.setLayout(new FlowLayout(FlowLayout.LEADING));
		ButtonGroup useStatusButtonGroup = new ButtonGroup();
		useStatusButtonGroup.add(useStatusRadioButton_0);
		useStatusButtonGroup.add(useStatusRadioButton_1);
		
		this.add(useStatusRadioButton_0);
		this.add(useStatusRadioButton_1);
	}
	
	
	/**
	 * Returns 0 only when the first button is selected; if neither button is selected the result
	 * is still 1.
	 */
	public short getUseStatus(){
		if(useStatusRadioButton_0.isSelected())
			return 0;
		else
			return 1;
	}
	
	/**
	 * Codes other than 0 and 1 are ignored and keep whatever selection was there before.
	 */
	public void setUseStatus(short useStatus){
		if(useStatus == 0)
			useStatusRadioButton_0.setSelected(true);
		else if(useStatus == 1)
			useStatusRadioButton_1.setSelected(true);
	}
	
	public void setUseStatusEnabled(boolean enable){
		useStatusRadioButton_0.setEnabled(enable);
		useStatusRadioButton_1.setEnabled(enable);
	}
}
