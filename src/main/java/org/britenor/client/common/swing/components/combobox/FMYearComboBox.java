/*
 * Lists every Year row ordered by year, with no start-period limit, and lets callers read the
 * selection as a Year or select one by matching id.
 */
package org.britenor.client.common.swing.components.combobox;

import java.util.List;

import javax.swing.JComboBox;

import org.britenor.client.FMContext;
import org.britenor.fm.domain.Year;

public class FMYearComboBox extends JComboBox {
	private static final long serialVersionUID = 7772574371343534406L;

	public FMYearComboBox() {		
		String hql = "from org.britenor.fm.domain.Year";
		String orderby = " order by year";
		List<Year> yearList = FMContext.fmService.queryYearByHQL(hql + orderby);
		for(Year year : yearList){
			this.addItem(year);
		}
	}

	public Year getSelectedYear(){
		if(this.getSelectedItem() == null) return null;
		return (Year)this.getSelectedItem();
	}
	
	/**
	 * The loop stops at the first item whose id equals selectYear's; with no match the current
	 * selection is unchanged.
	 */
	public void setSelectedYear(Year selectYear){
		for(int i=0; i<this.getItemCount(); i++){
			if(this.getItemAt(i) != null){
				Year year = (Year)this.getItemAt(i);
				if(year.getId() == selectYear.getId()){
					this.setSelectedIndex(i);
					return;
				}
			}
		}
	}
}
