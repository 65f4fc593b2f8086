/*
 * Offers two localized labels, debit then credit, optionally after a null entry, and converts
 * between selected index and a Boolean direction; isNullFirst shifts both label indexes up by one.
 */
package org.britenor.client.common.swing.components.combobox;

import javax.swing.JComboBox;

import org.britenor.client.common.swing.utils.I18NUtil;

public class DirectionComboBox extends JComboBox {
	private static final long serialVersionUID = -8260390171415165554L;
	
	private boolean isNullFirst = false;

	public DirectionComboBox(boolean isNullFirst) {
		this.isNullFirst = isNullFirst;
		
		if(isNullFirst) this.addItem(null);
		
		this.addItem(I18NUtil.getLocText("subject.debite"));
		this.addItem(I18NUtil.getLocText("subject.credit"));
	}
	
	/**
	 * true selects the debit label at index 0, or 1 when a null leads; false selects credit at 1,
	 * or 2.
	 */
	public void setDirection(boolean direction){
		if(direction)
			this.setSelectedIndex(isNullFirst?1:0);
		else
			this.setSelectedIndex(isNullFirst?2:1);
	}

	// return null or true(Debit) or false(Credit)
	public Boolean getDirection(){
		if(isNullFirst){
			if(getSelectedItem() == null) return null;
			if(getSelectedIndex() == 1) return true;
			return false;
		}
		
		if(getSelectedIndex() == 0) return true;
		return false;
	}
}
