/*
 * Lists Year rows ordered by year, limited to years from the PeriodUtils.getGLStartPeriod() year
 * onward when that period exists; setSelectedYear selects the item whose id equals the given
 * year's id.
 */
package org.britenor.client.common.swing.components.combobox;

import java.util.List;

import javax.swing.JComboBox;

import org.britenor.client.FMContext;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.fm.domain.Year;

public class FAYearComboBox extends JComboBox {
	private static final long serialVersionUID = 7772574371343534406L;

	public FAYearComboBox() {		
		String hql = "from org.britenor.fm.domain.Year";
		// Without a start period no where clause is added and every Year row is listed.
		if(PeriodUtils.getGLStartPeriod() != null)
			hql += " where year>=" + PeriodUtils.getGLStartPeriod().getYear().getYear();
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
	
	public void setSelectedYear(Year selectYear){
		// selectYear is read for each non-null item, so it must not be null; with no matching id
		// the selection stays as it was.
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
