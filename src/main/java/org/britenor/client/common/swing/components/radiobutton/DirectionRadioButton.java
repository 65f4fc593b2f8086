/*
 * Panel with a debit and a credit radio button, both labeled from localized text keys. The buttons
 * share one ButtonGroup, so at most one is selected at a time. The direction is carried as a
 * boolean, where true means debit and false means credit.
 */
package org.britenor.client.common.swing.components.radiobutton;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.britenor.client.common.swing.utils.I18NUtil;

/**
 * 自定义枚举RadioButton，科目
 *
 */
public class DirectionRadioButton extends JPanel {

	private static final long serialVersionUID = 2264585184880980129L;

	/** 借 radio */
	private JRadioButton directionRadioButton_debite = new JRadioButton(I18NUtil.getLocText("subject.debite"));
	
	/** 贷 radio */
	private JRadioButton directionRadioButton_credit = new JRadioButton(I18NUtil.getLocText("subject.credit"));
	
	
	public DirectionRadioButton(){
		this.setLayout(new FlowLayout(FlowLayout.LEADING));
		ButtonGroup directionButtonGroup = new ButtonGroup();
		directionButtonGroup.add(directionRadioButton_debite);
		directionButtonGroup.add(directionRadioButton_credit);
		
		this.add(directionRadioButton_debite);
		this.add(directionRadioButton_credit);
	}
	
	
	/**
	 * Only the debit button is read, so when neither button is selected the result is false, the
	 * same as credit.
	 */
	public boolean getDirection(){
		return directionRadioButton_debite.isSelected();
	}
	
	/**
	 * Selecting either button through the group deselects the other, so no explicit clearing is
	 * needed.
	 */
	public void setDirection(boolean direction){
		if(direction)
			directionRadioButton_debite.setSelected(true);
		else
			directionRadioButton_credit.setSelected(true);
	}
	
	public void setDirectionEnabled(boolean enable){
		directionRadioButton_debite.setEnabled(enable);
		directionRadioButton_credit.setEnabled(enable);
	}
}
