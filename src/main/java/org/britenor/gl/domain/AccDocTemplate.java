/*
 * Maps one row of fm_tbl_accdoctemplate in catalog stfoa to a serializable bean, with the JPA
 * annotations on the getters so access goes through the properties. It holds only plain column
 * values: the document type and the account are kept as numeric ids, not mapped associations, so
 * loading a template loads no other entity.
 */
package org.britenor.gl.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A document template of an account. Its lines are AccDocTemplateDetail rows that point back
 * through templateId.
 */
@Entity
@Table(name="fm_tbl_accdoctemplate",catalog="stfoa")
public class AccDocTemplate implements Serializable {

	private static final long serialVersionUID = 4931712779356652104L;
	private long id;
	private String code;
	private String name;
	private String description;
	private long docTypeId;
	private short useStatus;
	private long accountId;

	/**
	 * No generation strategy is declared, so callers set the id before saving, and two templates
	 * given the same id clash on this unique key.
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
	@Column(name="Name",nullable=false,length=100)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Description is the only column here that the mapping leaves nullable, while code and name
	 * must be set.
	 */
	@Column(name="Description",length=200)
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * The document type preselected when the template is used; 0 means none.
	 */
	@Column(name="DocTypeId",nullable=false)
	public long getDocTypeId() {
		return docTypeId;
	}
	public void setDocTypeId(long docTypeId) {
		this.docTypeId = docTypeId;
	}
	@Column(name="UseStatus",nullable=false)
	public short getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}
	@Column(name="AccountId",nullable=false)
	public long getAccountId() {
		return accountId;
	}
	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

}
