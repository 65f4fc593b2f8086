/*
 * Base class for server-side business classes; holds the current servlet request and response and
 * reads the logged-in staff, account and client MacAddress header from them.
 */
package org.britenor.common.business;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BaseBusiness {
	
	protected HttpServletRequest request;
	protected HttpServletResponse response;	
	
	public BaseBusiness(HttpServletRequest request,HttpServletResponse response){
		this.request = request;
		this.response = response;
	}
	
	protected int getStaffId(){
		// Unboxes the session attribute set at login; if it is absent the unboxing throws
		// NullPointerException.
		return (Integer) request.getSession().getAttribute("StaffId");	
	}
	
	protected org.britenor.cc.domain.Staff getStaff(){		
		org.britenor.cc.dao.StaffDAO staffdao = new org.britenor.cc.dao.StaffDAO();
		return staffdao.findById(this.getStaffId());
	}
	
	protected long getAccountId(){	
		return (Long) request.getSession().getAttribute("AccountId");	
	}
	
	protected String getMacAddress(){
		return request.getHeader("MacAddress");
	}
}
