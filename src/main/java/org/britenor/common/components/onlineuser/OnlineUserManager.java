/*
 * Keeps an in-memory registry of logged-in staff in one process-wide instance from getInstance,
 * holding one OnlineUser per staff id. At login, the session id and a timestamp are stored under
 * the staff id, and any earlier entry for that id is replaced. Later checks compare a session's id
 * with the stored one. Logout removes an entry by staff id and session id. The other removal path
 * drops every entry whose session id matches.
 */
package org.britenor.common.components.onlineuser;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

import org.britenor.cc.domain.Staff;

public class OnlineUserManager {
	private static OnlineUserManager singleton=null;
	private OnlineUserManager(){}
	/**
	 * Synchronized so two first calls cannot each create an instance; every later call returns the
	 * same object.
	 */
	public static synchronized OnlineUserManager getInstance(){
		return singleton == null ? 
				singleton = new OnlineUserManager(): singleton;
	}
	
	private Map<Integer,OnlineUser> userMap=new ConcurrentHashMap<Integer,OnlineUser>();
	
	/**
	 * Returns the live map itself, so callers see later logins and removals and can change entries
	 * directly.
	 */
	public Map<Integer,OnlineUser> getAllUser(){
		return userMap;
	}
	
	public int getOnlineCount(){
		return userMap.size();
	}
	
	public synchronized void addUserForLogin(HttpSession session,Staff staff){
		String sessionID=session.getId();
		OnlineUser onlineuser=new OnlineUser();
		onlineuser.setSessionId(sessionID);
		onlineuser.setLastAccessTime(System.currentTimeMillis());
		onlineuser.setStaff(staff);
		// A second login for the same staff id replaces the first entry, so a request from the
		// earlier session id then fails isValidUser.
		if(userMap.containsKey(staff.getId())){
			userMap.remove(staff.getId());
		}
		userMap.put(staff.getId(),onlineuser);
	}
	public boolean isUserOnline(Integer staffId){
		if(userMap.containsKey(staffId)){
			return true;
		}else{
			return false;
		}
	}
	public synchronized boolean isValidUser(HttpSession session,Staff staff){
		if(userMap.containsKey(staff.getId())){
			String sessionID=session.getId();
			if(sessionID.equals(userMap.get(staff.getId()).getSessionId())){
				return true;
			}
		}
		return false;
	}
	public synchronized void removeUserForLogout(Integer staffId,String sessionId){
		if(userMap.containsKey(staffId)){
			if(sessionId.equals(userMap.get(staffId).getSessionId())){
				userMap.remove(staffId);
			}
		}
	}
	
	public synchronized void removeUserForException(String sessionId,String ip){
		Set<Integer> keyset=userMap.keySet();
		Iterator<Integer> iter=keyset.iterator();
		while(iter.hasNext()){
			Integer staffId=iter.next();
			OnlineUser element=userMap.get(staffId);
			if(element.getSessionId().equals(sessionId)){
				iter.remove();
			}
		}
	}
	
	public synchronized boolean checkSessionId(HttpSession session){
		Set<Integer> keyset=userMap.keySet();
		Iterator<Integer> iter=keyset.iterator();
		while(iter.hasNext()){
			Integer staffId=iter.next();
			OnlineUser element=userMap.get(staffId);
			if(element.getSessionId().equals(session.getId())){
				return true;
			}
		}
		return false;
	}
}
