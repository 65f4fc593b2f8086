/*
 * Maps one fm_tbl_account row in catalog stfoa onto a serializable bean that holds an id, a code,
 * short and full names and a use status. The JPA annotations sit on the getters, so Hibernate uses
 * property access and fills the fields through the setters.
 */
package org.britenor.fm.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Account (accounting entity, 会计主体). Its id is the accountId that the other finance tables carry.
 */
@Entity
@Table(name = "fm_tbl_account", catalog = "stfoa")
public class Account implements Serializable {

	private static final long serialVersionUID = 2505588107170674402L;
	private long id;
	private String code;
	private String shortName;
	private String name;
	private short useStatus;

	@Id
	@Column(name = "ID", unique = true, nullable = false)
	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * The lengths 20, 50 and 100 on these columns bound what the database accepts, but the setters
	 * store any string given to them, null included.
	 */
	@Column(name = "Code", nullable = false, length = 20)
	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "ShortName", nullable = false, length = 50)
	public String getShortName() {
		return this.shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	@Column(name = "Name", nullable = false, length = 100)
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 0 is in use; LoginBusiness lists only accounts with useStatus 0.
	 */
	@Column(name = "UseStatus", nullable = false)
	public short getUseStatus() {
		return this.useStatus;
	}

	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}
}
