package org.britenor.fm.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Department of one account, kept as a tree through parentId (0 for a top level department).
 */
@Entity
@Table(name = "fm_tbl_department", catalog = "stfoa")
public class Department implements Serializable {

	/**
	 * Pins the serialized form; instances serialized under another value fail to deserialize.
	 */
	private static final long serialVersionUID = 4005249738831805807L;
	private long id;
	private String code;
	private String name;
	/**
	 * A plain id, not an association, so Hibernate checks neither that the parent exists nor that
	 * it belongs to the same account.
	 */
	private long parentId;
	/**
	 * The getter is getIsFinal, so queries name the property isFinal. Nothing in this class keeps
	 * it consistent with whether other departments name this one as parent.
	 */
	private boolean isFinal;
	private short useStatus;
	private long depreSubjectId;
	private String telephone;
	private String address;
	private String description;
	/**
	 * Plain id of the owning Account, with no join mapped.
	 */
	private long accountId;

	/**
	 * The id has no generator; the business code assigns it from UUIDUtil before the first save,
	 * and 0 marks an instance that was never saved.
	 */
	@Id
	@Column(name = "ID", unique = true, nullable = false)
	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "Code", nullable = false, length = 20)
	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "Name", nullable = false, length = 100)
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "ParentId", nullable = false)
	public long getParentId() {
		return this.parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	@Column(name = "IsFinal", nullable = false)
	public boolean getIsFinal() {
		return this.isFinal;
	}

	public void setIsFinal(boolean isFinal) {
		this.isFinal = isFinal;
	}

	@Column(name = "UseStatus", nullable = false)
	public short getUseStatus() {
		return this.useStatus;
	}

	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}

	/**
	 * Depreciation subject for fixed assets of this department; 0 when none is set.
	 */
	@Column(name = "DepreSubjectId", nullable = false)
	public long getDepreSubjectId() {
		return this.depreSubjectId;
	}

	public void setDepreSubjectId(long depreSubjectId) {
		this.depreSubjectId = depreSubjectId;
	}

	@Column(name = "Telephone", length = 50)
	public String getTelephone() {
		return this.telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	@Column(name = "Address", length = 200)
	public String getAddress() {
		return this.address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Column(name = "Description", length = 500)
	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "AccountId", nullable = false)
	public long getAccountId() {
		return this.accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	/**
	 * Code, two spaces and name, as the select trees and lists show it.
	 */
	@Override
	public String toString() {
		// StringBuilder appends a null field as the text "null", so code "01" with name null gives
		// "01  null".
		return new StringBuilder().append(code).append("  ").append(name)
				.toString();
	}
}
