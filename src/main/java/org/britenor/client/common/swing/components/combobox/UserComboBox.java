/*
 * Lists Staff rows as user choices for the current account, optionally after a null entry, ordered
 * by code; getSelectedUser casts the selection back to Staff.
 */
package org.britenor.client.common.swing.components.combobox;

import java.util.List;

import javax.swing.JComboBox;

import org.britenor.cc.domain.Staff;
import org.britenor.client.FMContext;

public class UserComboBox extends JComboBox {
	private static final long serialVersionUID = -2943555653161733626L;

	public UserComboBox(boolean isContainsStop, boolean isNullFirst) {
		if (isNullFirst) addItem(null);
		
		// A row qualifies with a non-empty loginId, nonzero duty.fmRoleId, and
		// fmAccountDataAuthType 1, or 2 with the account id in the comma list; wrapping that list
		// in commas makes id 5 match ",5," but not ",15,".
		String hql = "from org.britenor.cc.domain.Staff as staff where staff.loginId!='' " +
			"and staff.duty.fmRoleId!=0 and (staff.duty.fmAccountDataAuthType=1" 
			+ " or(staff.duty.fmAccountDataAuthType=2" 
			+ " and concat(',',staff.duty.fmAccountDataAuthString,',') like '%," + FMContext.account.getId() + ",%'))";
		if (!isContainsStop) hql +=  " and staff.useStatus=0";
		String orderby = " order by code";
		List<Staff> list = FMContext.fmService.queryStaffByHQL(hql + orderby);
		for(Staff staff : list){		
			this.addItem(staff);
		}		
	}

	public Staff getSelectedUser(){
		if(this.getSelectedItem() == null) return null;
		return (Staff)this.getSelectedItem();
	}
}
