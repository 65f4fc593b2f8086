package org.britenor.common.components.onlineuser;

import java.io.Serializable;

import org.britenor.cc.domain.Staff;
import org.britenor.fm.domain.Account;

/**
 * One logged-in user as OnlineUserManager keeps it, keyed there by staff id; not an entity. It
 * travels to the client for the online-user dialog, so it must stay serializable.
 */
public class OnlineUser implements Serializable {

	/**
	 * With a fixed serialVersionUID, client and server builds read each other's serialized form as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -1984544455108503786L;
	private String sessionId;
	/**
	 * Milliseconds since the epoch, set when the user logs in.
	 */
	private long lastAccessTime;
	/**
	 * Staff and Account are serialized along with this object, so any non-null value must be
	 * serializable too.
	 */
	private Staff staff;
	/**
	 * The account chosen after login; null until the user has chosen one.
	 */
	private Account account;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setLastAccessTime(long lastAccessTime) {
		this.lastAccessTime = lastAccessTime;
	}

	public Staff getStaff() {
		return staff;
	}

	public void setStaff(Staff staff) {
		this.staff = staff;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

}
