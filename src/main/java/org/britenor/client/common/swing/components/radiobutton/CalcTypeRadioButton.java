/*
 * Panel holding two radio buttons with localized labels, exposing the choice as a short code of 1
 * or 2. Both buttons share one ButtonGroup, so selecting one clears the other. Callers read and
 * write the choice through the getter and setter, and can enable or disable both buttons together.
 */
package org.britenor.client.common.swing.components.radiobutton;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.britenor.client.common.swing.utils.I18NUtil;

public class CalcTypeRadioButton extends JPanel {

	private static final long serialVersionUID = -9085912217043681199L;

	/** 方式1 radio */
	private JRadioButton calcTypeRadioButton_1 = new JRadioButton(I18NUtil.getLocText("currency.calcType_1"));
	
	/** 方式2 radio */
	private JRadioButton calcTypeRadioButton_2 = new JRadioButton(I18NUtil.getLocText("currency.calcType_2"));
	
	
	public CalcTypeRadioButton(){
		this.setLayout(new FlowLayout(FlowLayout.LEADING));
		ButtonGroup calcTypeButtonGroup = new ButtonGroup();
		calcTypeButtonGroup.add(calcTypeRadioButton_1);
		calcTypeButtonGroup.add(calcTypeRadioButton_2);
		
		this.add(calcTypeRadioButton_1);
		this.add(calcTypeRadioButton_2);
	}
	
	
	/**
	 * Returns 1 only when the first button is selected; any other state, including neither button
	 * selected, yields 2.
	 */
	public short getCalcType(){
		if(calcTypeRadioButton_1.isSelected())
			return 1;
		else
			return 2;
	}
	
	/**
	 * Codes other than 1 and 2 leave the current selection unchanged.
	 */
	public void setCalcType(short calcType){
		if(calcType == 1)
			calcTypeRadioButton_1.setSelected(true);
		else if(calcType == 2)
			calcTypeRadioButton_2.setSelected(true);
	}
	
	public void setCalcTypeEnabled(boolean enable){
		calcTypeRadioButton_1.setEnabled(enable);
		calcTypeRadioButton_2.setEnabled(enable);
	}
	
	
	
}
