/*
 * Loads DepreMethod rows with useStatus 0 ordered by code and preselects the only one when exactly
 * one exists; setSelectedDepreMethod matches an outside instance to a listed item by id instead of
 * by object identity.
 */
package org.britenor.client.common.swing.components.combobox;

import java.util.List;

import javax.swing.JComboBox;

import org.britenor.client.FMContext;
import org.britenor.fa.domain.DepreMethod;

public class DepreMethodComboBox extends JComboBox {
	private static final long serialVersionUID = -7610906608595826580L;

	public DepreMethodComboBox() {		
		String hql = "from org.britenor.fa.domain.DepreMethod as method where method.useStatus=0";
		String orderby = " order by method.code";
		List<DepreMethod> queryList = FMContext.fmService.queryDepreMethodByHQL(hql + orderby);
		for(DepreMethod method : queryList){			
			this.addItem(method);
		}
		if(queryList.size() == 1)
			this.setSelectedIndex(0);
		else
			this.setSelectedItem(null);
	}

	public DepreMethod getSelectedDepreMethod(){
		if(this.getSelectedItem() == null) return null;
		return (DepreMethod)this.getSelectedItem();
	}
	
	public void setSelectedDepreMethod(DepreMethod method){
		if(method != null){
			for(int i=0; i<this.getItemCount(); i++){
				DepreMethod item = (DepreMethod)this.getItemAt(i);
				// The first item with the same id is selected and the search stops; when none
				// matches, the current selection is left unchanged.
				if(item.getId() == method.getId()){
					this.setSelectedIndex(i);
					return;
				}
			}
		}else{
			this.setSelectedItem(null);
		}
	}
}
