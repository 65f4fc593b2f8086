/*
 * Declares login and logout for a session, the server time zone and an Account setter; login
 * reports back through a String-keyed Map.
 */
package org.britenor.common.service;

import java.util.Map;
import java.util.TimeZone;

import org.britenor.fm.domain.Account;

public interface ILoginService {	
	public String getSessionId();
	public Map<String,Object> login(String loginId, String password, String version);
	public void logout();	
	public void setAccount(Account account); 
	public TimeZone getServerTimeZone();
}
