package org.britenor.cc.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

/**
 * Access log row written at login (logType 1) and logout (logType 2); uses wrapper types, so
 * unset fields are null.
 */
@Entity
@Table(name = "sysadmin_tbl_syslog", catalog = "stfoa")
public class SysLog implements Serializable {

	private static final long serialVersionUID = -1071871319994355828L;
	/**
	 * Integer id stays null until first save.
	 */
	private Integer logId;
	/**
	 * The HTTP session id the entry belongs to.
	 */
	private String logRelaId;
	/**
	 * logTime, logType, employee and logSysCode map to not-null columns but start out null, so
	 * each must be set before the row is saved.
	 */
	private Date logTime;
	private Short logType;
	private Staff employee;
	/**
	 * Fifty characters holds any address in text form; an IPv6 address needs at most 45.
	 */
	private String logIp;
	/**
	 * Free text of at most 200 characters; it may be left null.
	 */
	private String logContent;
	/**
	 * Code of the subsystem that wrote the entry; the finance system writes "1009".
	 */
	private String logSysCode;

	@Id
	@GeneratedValue
	@Column(name = "LogId", unique = true, nullable = false)
	public Integer getLogId() {
		return logId;
	}

	public void setLogId(Integer logId) {
		this.logId = logId;
	}

	@Column(name = "LogRelaId", length = 100)
	public String getLogRelaId() {
		return logRelaId;
	}

	public void setLogRelaId(String logRelaId) {
		this.logRelaId = logRelaId;
	}

	/**
	 * Length 19 matches the width of yyyy-MM-dd HH:mm:ss.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "LogTime", nullable = false, length = 19)
	public Date getLogTime() {
		return logTime;
	}

	public void setLogTime(Date logTime) {
		this.logTime = logTime;
	}

	@Column(name = "LogType", nullable = false)
	public Short getLogType() {
		return logType;
	}

	public void setLogType(Short logType) {
		this.logType = logType;
	}

	/**
	 * Loaded eagerly, as the rows are sent to the client detached.
	 */
	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
	@JoinColumn(name = "EmpId", nullable = false)
	public Staff getEmployee() {
		return employee;
	}

	public void setEmployee(Staff employee) {
		this.employee = employee;
	}

	/**
	 * Null when the session held no address, as on a logout after the session lost it.
	 */
	@Column(name = "LogIp", length = 50)
	public String getLogIp() {
		return logIp;
	}

	public void setLogIp(String logIp) {
		this.logIp = logIp;
	}

	@Column(name = "LogContent", length = 200)
	public String getLogContent() {
		return logContent;
	}

	public void setLogContent(String logContent) {
		this.logContent = logContent;
	}

	@Column(name = "LogSysCode", nullable = false, length = 20)
	public String getLogSysCode() {
		return logSysCode;
	}

	public void setLogSysCode(String logSysCode) {
		this.logSysCode = logSysCode;
	}

}
