/*
 * Handles login, logout, account listing, password change and access-log lookup for the finance
 * client, reporting outcomes in maps with "result" and, on failure, "message" and sometimes
 * "detail". login checks, in order, client version, the system record, credentials, IP access,
 * duty status and role, and stops at the first failure. On success it stores StaffId, Staff and IP
 * in the session, registers the online user, saves a login log entry and sets the session timeout.
 * logout removes the online entry and saves a matching logout entry; both entries use code "1009",
 * which getAccessLogList reads back.
 */
package org.britenor.common.business;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.britenor.common.components.onlineuser.OnlineUserManager;
import org.britenor.common.utils.MD5Util;
import org.britenor.common.utils.SysConfUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.FMConstants;
import org.britenor.fm.dao.AccountDAO;
import org.britenor.fm.domain.Account;

public class LoginBusiness extends BaseBusiness{
	
	public LoginBusiness(HttpServletRequest request, HttpServletResponse response){
		super(request,response);
	}
	
	public Map<String, Object> login(String loginId, String password,String version){
		Map<String,Object> result = new HashMap<String,Object>();
		try{
			// A version mismatch fails with an empty UpdateURL and no message.
			if(!FMConstants.FMVERSION.equals(version)){
				result.put("result", "fail");
				result.put("UpdateURL", "");
				return result;
			}			
			org.britenor.cc.dao.SystemDAO sysdao = new org.britenor.cc.dao.SystemDAO();
			org.britenor.cc.domain.System sys = sysdao.findById(Integer.valueOf(9));
			// Per the messages, useStatus 0 means the finance system is not enabled and lockStatus
			// 1 means it has been paused by the administrator.
			if (sys.getUseStatus()==0) {
				result.put("result", "fail");
				result.put("message", "财务系统尚未启用！");
				return result;
			}
			if (sys.getLockStatus()==1) {
				result.put("result", "fail");
				result.put("message", "财务系统已被系统管理员设置为暂停使用，请稍后再试，或与系统管理员联系！！");
				return result;
			}
			org.britenor.cc.dao.StaffDAO staffdao = new org.britenor.cc.dao.StaffDAO();
			// Stored passwords are compared as "MD5" followed by the digest of the entered text,
			// the same format modifyPassword expects.
			String encodepassword = "MD5"+MD5Util.getInstance().getMD5ofStr(password);
			org.hibernate.Criteria criteria = staffdao.createCriteria()
					.add(org.hibernate.criterion.Restrictions.eq("useStatus", (short)0))
					.add(org.hibernate.criterion.Restrictions.eq("loginId", loginId))
					.add(org.hibernate.criterion.Restrictions.eq("password", encodepassword));
			List staffList = criteria.list();
			// Exactly one active staff must match; zero or several matches give the
			// name-or-password error key.
			if (staffList.size()== 1) {
				org.britenor.cc.domain.Staff staff = (org.britenor.cc.domain.Staff)staffList.get(0);
				String ip = this.request.getRemoteAddr();
				// A client IP outside the configured ranges is still allowed if the staff id
				// appears in the outside-access list as "P"+id+","; e.g. staff 15 needs "P15," in
				// that string.
				if(!ValidateUtil.isIpAccessable(SysConfUtil.getInstance().getIpParas(), ip)){
					if(SysConfUtil.getInstance().getOutAsscessEmpList().indexOf("P"+staff.getId()+",")<0){
						result.put("result", "fail");
						result.put("message","您的终端IP受限，请与系统管理员联系！");
						return result;	
					}
				}
				
				if(staff.getDuty().getUseStatus()==1){
					result.put("result", "fail");
					result.put("message","您的岗位已停用，不允许登录任何系统，请与系统管理员联系！");
					return result;
				}
				if(staff.getDuty().getFmRoleId()==0){
					result.put("result", "fail");
					result.put("message","您没有该系统权限，请与系统管理员联系！");
					return result;
				}
				result.put("result", "success");
				result.put("staff", staff);
				
				// StaffId must be in the session before getAccountList runs, because getStaff
				// reads it from there.
				this.request.getSession().setAttribute("StaffId", staff.getId());	
				this.request.getSession().setAttribute("Staff", staff);
				
				result.put("accountList", this.getAccountList());
				
				//更新在线用户信息
				OnlineUserManager.getInstance().addUserForLogin(request.getSession(), staff);
				
				//更新登录IP
				request.getSession().setAttribute("IP", ip);
				
				//更新登录日志
				org.britenor.cc.dao.SysLogDAO logdao = new org.britenor.cc.dao.SysLogDAO();			
				org.britenor.cc.domain.SysLog syslog = new org.britenor.cc.domain.SysLog();
				// Links the log entry to the session id, which the logout entry for the same
				// session also uses.
				syslog.setLogRelaId(request.getSession().getId());	
				syslog.setLogTime(new Date());
				syslog.setLogType((short) 1);
				syslog.setEmployee(staff);
				syslog.setLogIp(ip);			
				syslog.setLogContent("登录系统");
				syslog.setLogSysCode("1009");
				logdao.save(syslog);	
				
				//设置会话有效期为720秒
				request.getSession().setMaxInactiveInterval(60*12);
				
				return result;
			}else{
				result.put("result", "fail");
				result.put("message", "LoginFrame.error.NameOrPasswordError");
				return result;
			}
		}catch(Exception e){
			// Any exception ends in a failure with the ServerException key and the exception as
			// detail.
			result.put("result", "fail");
			result.put("message", "common.error.ServerException");
			result.put("detail", e);
			e.printStackTrace();
			return result;
		}
	}
		
	/**
	 * Does nothing when the session has no Staff, and swallows all exceptions, so logout never
	 * throws.
	 */
	public void logout(HttpSession session){
		try{
			if(session.getAttribute("Staff")!=null){
				org.britenor.cc.domain.Staff staff = (org.britenor.cc.domain.Staff)session.getAttribute("Staff");
				//更新在线用户信息
				OnlineUserManager.getInstance().removeUserForLogout(staff.getId(), session.getId());
				
				//更新登录日志
				org.britenor.cc.dao.SysLogDAO logdao = new org.britenor.cc.dao.SysLogDAO();			
				org.britenor.cc.domain.SysLog syslog = new org.britenor.cc.domain.SysLog();
				syslog.setLogRelaId(session.getId());	
				syslog.setLogTime(new Date());
				syslog.setLogType((short) 2);
				syslog.setEmployee(staff);
				// Reuses the IP stored in the session at login.
				syslog.setLogIp((String) session.getAttribute("IP"));			
				syslog.setLogContent("退出系统");
				syslog.setLogSysCode("1009");
				logdao.save(syslog);
			}				
		}catch(Exception e){
			
		}		
	}
	
	public List<Account> getAccountList(){
		AccountDAO accountdao = new AccountDAO();
		List<Account> accountList = new ArrayList<Account>();		
		org.britenor.cc.domain.Staff staff = this.getStaff();
		// Auth type 1 lists all active accounts ordered by code. Type 2 looks up each id in the
		// duty's comma-separated list and keeps the existing active ones in list order. Any other
		// type returns an empty list. A non-numeric id makes Long.valueOf throw.
		if(staff.getDuty().getFmAccountDataAuthType()==1){
			accountList = accountdao.queryByHQL("from org.britenor.fm.domain.Account where useStatus=0 order by code");
		}else if(staff.getDuty().getFmAccountDataAuthType()==2){
			String[] accountIdArray = staff.getDuty().getFmAccountDataAuthString().split(",");
			for(String accountId : accountIdArray){
				Account account = accountdao.findById(Long.valueOf(accountId));
				if(account != null && account.getUseStatus()==(short)0){
					accountList.add(account);
				}						
			}
			return accountList;
		}
		return accountList;
	}

	/**
	 * 修改当前用户的密码：staff带id和已按登录时的方式加密（"MD5"+MD5）的新密码
	 */
	public Map<String,Object> modifyPassword(org.britenor.cc.domain.Staff staff){
		Map<String,Object> result = new HashMap<String,Object>();
		try{
			org.britenor.cc.dao.StaffDAO staffdao = new org.britenor.cc.dao.StaffDAO();
			// Only the password is copied onto the stored record; any other fields on the incoming
			// staff are ignored.
			org.britenor.cc.domain.Staff saveStaff = staffdao.findById(staff.getId());
			saveStaff.setPassword(staff.getPassword());
			staffdao.save(saveStaff);
			result.put("result", "success");
		}catch(Exception e){
			// Any failure, including one from findById or save, returns the SaveFailed key with
			// the exception as detail.
			result.put("result", "fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail", e);
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 当前用户在本系统的登录、退出记录，最近的在前
	 */
	public List<org.britenor.cc.domain.SysLog> getAccessLogList(){
		org.britenor.cc.dao.SysLogDAO logdao = new org.britenor.cc.dao.SysLogDAO();
		// Filters by the session's staff id and the system code used when logging login and
		// logout.
		return logdao.createQuery("from org.britenor.cc.domain.SysLog where employee.id=:staffId"
				+ " and logSysCode='1009' order by logTime desc").setParameter("staffId", this.getStaffId()).list();
	}
}
