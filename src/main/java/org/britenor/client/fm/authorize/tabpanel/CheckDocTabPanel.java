/*
 * Builds the two staff lists for one staff member's check-authority tab. Of the staff eligible for
 * the current account, the left list holds those not named in the member's check authorization
 * string and the right list holds those named in it. initJList fills the inherited list fields
 * before the constructor calls initTabPanel.
 */
package org.britenor.client.fm.authorize.tabpanel;

import java.util.List;

import javax.swing.DefaultListModel;

import org.britenor.cc.domain.Staff;
import org.britenor.client.FMContext;
import org.britenor.client.fm.subject.handpoint.AbstractTabPanel;
import org.britenor.fm.domain.AccountAuthorize;
import org.jdesktop.swingx.JXList;

public class CheckDocTabPanel extends AbstractTabPanel {
	private static final long serialVersionUID = -5176737789527986061L;
	
	private Staff staff;
	
	public CheckDocTabPanel(Staff staff){
		this.staff=staff;
		initJList();
		initTabPanel();
	}
	/** 初始化左右列表 */
	@Override
	public void initJList(){
		//查询条件
		String where_l = "";
		// Starting the right condition with the always-false 1=2 lets each id be ORed on, so with
		// no authorization string the right list is empty. Ids "3,7" give " and staff.id!='3' and
		// staff.id!='7'" on the left and " and (1=2 or staff.id='3' or staff.id='7')" on the
		// right.
		String where_r = " and (1=2";
		List<Staff> staffList_l;
		List<Staff> staffList_r;
		// 查询限定人员
		AccountAuthorize authorize = FMContext.fmService.findAccountAuthorize(staff.getId());
		String checkAuthString = authorize==null?null:authorize.getCheckAuthString();
		// 存在例外设置限定......
		if(checkAuthString!=null){
			String[] userIds = checkAuthString.split(",");
			for(String userId : userIds){
				String literal = quoteLiteral(userId);
				where_l += " and staff.id!="+literal;
				where_r += " or staff.id="+literal;
			}
		}
		where_r += ")";
		// 实例化左列表
		listmodel_l = new DefaultListModel<Staff>();
		// 查询有本账套权限的人员
		String hql = "" +
				"from org.britenor.cc.domain.Staff as staff " +
				"where staff.loginId!='' and staff.useStatus=0 and staff.duty.fmRoleId!=0 and (staff.duty.fmAccountDataAuthType=1 or(staff.duty.fmAccountDataAuthType=2 and concat(',',staff.duty.fmAccountDataAuthString,',') like '%,"+FMContext.account.getId()+",%'))";
		String orderby = " order by staff.code";
		// 查询不限定......
		staffList_l = FMContext.fmService.queryStaffByHQL(hql+where_l+orderby);
		for(Staff staff : staffList_l){
			listmodel_l.addElement(staff);
		}
		list_l = new JXList(listmodel_l);
		// 实例化右列表
		listmodel_r = new DefaultListModel<Staff>();
		// 查询有特殊权限的人员
		staffList_r = FMContext.fmService.queryStaffByHQL(hql+where_r+orderby);
		for(Staff staff : staffList_r){
			listmodel_r.addElement(staff);
		}
		list_r = new JXList(listmodel_r);
	}

	/**
	 * Doubling each single quote keeps an entry inside one HQL string literal, so a'b becomes
	 * 'a''b'; entries are not trimmed.
	 */
	private static String quoteLiteral(String value){
		return "'" + value.replace("'", "''") + "'";
	}
}
