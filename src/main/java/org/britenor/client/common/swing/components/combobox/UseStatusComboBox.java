/*
 * Maps between a short status and two localized labels by position: index 0 reads as status 0, any
 * other index, including -1 for no selection, reads as 1, and setUseStatus uses the value directly
 * as the index.
 */
package org.britenor.client.common.swing.components.combobox;

import javax.swing.JComboBox;

import org.britenor.client.common.swing.utils.I18NUtil;

public class UseStatusComboBox extends JComboBox {
	private static final long serialVersionUID = -2316510046345671124L;

	public UseStatusComboBox() {
		addItem(I18NUtil.getLocText("common.label.useStatus_0"));
		addItem(I18NUtil.getLocText("common.label.useStatus_1"));
	}
	
	public short getUseStatus(){
		return getSelectedIndex()==0?(short)0:(short)1;
	}
	
	public void setUseStatus(short useStatus){
		setSelectedIndex(useStatus);
	}
}
