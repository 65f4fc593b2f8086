/*
 * Maps one row of table fm_tbl_accdocsummary in catalog stfoa to a serializable bean. The JPA
 * annotations sit on the getters, so the provider reads and writes each column through these
 * getter and setter pairs.
 */
package org.britenor.gl.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A stock summary text of an account, picked by code when entering document lines.
 */
@Entity
@Table(name="fm_tbl_accdocsummary",catalog="stfoa")
public class AccDocSummary implements Serializable {

	private static final long serialVersionUID = -5380711482204918783L;
	private long id;
	private String code;
	private String content;
	private short useStatus;
	private long accountId;

	/**
	 * No generated-value annotation is declared, so the id must be assigned before the entity is
	 * persisted.
	 */
	@Id
	@Column(name="ID",unique=true,nullable=false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	@Column(name="Code",nullable=false,length=20)
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * Same length as a document line's summary, into which it is copied.
	 */
	@Column(name="Content",nullable=false,length=200)
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	@Column(name="UseStatus",nullable=false)
	public short getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}
	/**
	 * This is a primitive long, so an account id that was never set is stored as 0 rather than
	 * null.
	 */
	@Column(name="AccountId",nullable=false)
	public long getAccountId() {
		return accountId;
	}
	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

}
