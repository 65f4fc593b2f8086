/*
 * Fills the box with Year rows ordered by year, starting at the PeriodUtils.getGLStartPeriod()
 * year when that period is set; setSelectedYear finds the listed Year with the same id as its
 * argument.
 */
package org.britenor.client.common.swing.components.combobox;

import java.util.List;

import javax.swing.JComboBox;

import org.britenor.client.FMContext;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.fm.domain.Year;

public class GLYearComboBox extends JComboBox {
	private static final long serialVersionUID = 1278501747424196333L;

	public GLYearComboBox() {		
		String hql = "from org.britenor.fm.domain.Year";
		// Example: a start period in year 2015 adds "where year>=2015", so earlier years never
		// appear in the list.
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
	
	/**
	 * Matching uses ids, not object identity; selectYear must be non-null, and no match leaves the
	 * selection as it was.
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
