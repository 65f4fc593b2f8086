package org.britenor.cc.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One row per subsystem of the suite; the finance system is the row with id 9, and login is
 * refused while it is not in use (useStatus 0) or locked (lockStatus 1). Users name this class
 * fully qualified, since its simple name hides java.lang.System.
 */
@Entity
@Table(name = "sysadmin_tbl_system", catalog = "stfoa")
public class System implements Serializable {

	private static final long serialVersionUID = -616194178376362550L;
	private int sysId;
	/**
	 * The sense is the reverse of Staff and Customer, where 0 means in use; here 0 means not
	 * started.
	 */
	private short useStatus;
	/**
	 * This is checked apart from useStatus: a row with useStatus 1 and lockStatus 1 is in use, yet
	 * login is still refused.
	 */
	private short lockStatus;

	/**
	 * The int key reads 0 until saved; login looks up the finance row by key 9.
	 */
	@Id
	@GeneratedValue
	@Column(name = "SysId", unique = true, nullable = false)
	public int getSysId() {
		return this.sysId;
	}

	public void setSysId(int sysId) {
		this.sysId = sysId;
	}

	/**
	 * 0 means the system has not been started yet; any other value means it is in use.
	 */
	@Column(name = "UseStatus", nullable = false)
	public short getUseStatus() {
		return this.useStatus;
	}

	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}

	/**
	 * 1 while the administrator has suspended the system.
	 */
	@Column(name = "LockStatus", nullable = false)
	public short getLockStatus() {
		return this.lockStatus;
	}

	public void setLockStatus(short lockStatus) {
		this.lockStatus = lockStatus;
	}

}
