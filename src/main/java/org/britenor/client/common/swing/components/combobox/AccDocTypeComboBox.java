/*
 * Fills a combo box with the current FMContext account's AccDocType rows, fetched through
 * FMContext.fmService by an HQL query ordered by code, optionally after a leading null entry;
 * getSelectedAccDocType casts the choice back.
 */
package org.britenor.client.common.swing.components.combobox;

import java.util.List;

import javax.swing.JComboBox;

import org.britenor.client.FMContext;
import org.britenor.gl.domain.AccDocType;

public class AccDocTypeComboBox extends JComboBox {
	private static final long serialVersionUID = -1895233602712260679L;	

	public AccDocTypeComboBox(boolean isContainsStop, boolean isNullFirst) {
		if (isNullFirst) addItem(null);
		
		String hql = "from org.britenor.gl.domain.AccDocType as type where type.accountId=" 
			+ FMContext.account.getId();
		// When isContainsStop is false, only rows with useStatus 0 are fetched.
		if (!isContainsStop) hql +=  " and type.useStatus=0";
		
		String orderby = " order by code";
		List<AccDocType> typeList = FMContext.fmService.queryAccDocTypeByHQL(hql + orderby);
		for(AccDocType accDocType : typeList){			
			this.addItem(accDocType);
		}		
		// The count includes any leading null, so with isNullFirst and no types index 0, the null,
		// is selected; two or more items start with no selection.
		if(this.getItemCount() == 1)
			this.setSelectedIndex(0);	
		else
			this.setSelectedItem(null);
	}

	public AccDocType getSelectedAccDocType(){
		if(this.getSelectedItem() == null) return null;
		return (AccDocType)this.getSelectedItem();
	}
}
