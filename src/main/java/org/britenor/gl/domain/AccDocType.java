package org.britenor.gl.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Document type of an account (code, word such as "记", name) with its subject rules. Each rule
 * is a comma separated list of subject codes that the debit side, the credit side or the whole
 * document must have or must not have; an empty rule means no check.
 */
@Entity
@Table(name="fm_tbl_accdoctype",catalog="stfoa")
public class AccDocType implements Serializable {

	/**
	 * Keep this value as long as the fields stay compatible with instances serialized earlier.
	 */
	private static final long serialVersionUID = -6314662663873076633L;
	private long id;
	private String code;
	private String word;
	private String name;
	private String description;
	/**
	 * The six rule fields cover the debit side, the credit side and the whole document, each with
	 * a must-have and a must-not list.
	 */
	private String debiteMustHave;
	private String creditMustHave;
	private String docMustHave;
	private String debiteMustNo;
	private String creditMustNo;
	private String docMustNo;
	private short useStatus;
	private long accountId;

	/**
	 * The id has no generator, so callers must assign a unique value before saving.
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
	 * The short word printed before a document number, for example "记-0001".
	 */
	@Column(name="Word",nullable=false,length=20)
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	@Column(name="Name",nullable=false,length=100)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	@Column(name="Description",length=200)
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * All six rule columns allow null and hold at most 1000 characters of comma separated subject
	 * codes.
	 */
	@Column(name="DebiteMustHave",length=1000)
	public String getDebiteMustHave() {
		return debiteMustHave;
	}
	public void setDebiteMustHave(String debiteMustHave) {
		this.debiteMustHave = debiteMustHave;
	}
	@Column(name="CreditMustHave",length=1000)
	public String getCreditMustHave() {
		return creditMustHave;
	}
	public void setCreditMustHave(String creditMustHave) {
		this.creditMustHave = creditMustHave;
	}
	@Column(name="DocMustHave",length=1000)
	public String getDocMustHave() {
		return docMustHave;
	}
	public void setDocMustHave(String docMustHave) {
		this.docMustHave = docMustHave;
	}
	@Column(name="DebiteMustNo",length=1000)
	public String getDebiteMustNo() {
		return debiteMustNo;
	}
	public void setDebiteMustNo(String debiteMustNo) {
		this.debiteMustNo = debiteMustNo;
	}
	@Column(name="CreditMustNo",length=1000)
	public String getCreditMustNo() {
		return creditMustNo;
	}
	public void setCreditMustNo(String creditMustNo) {
		this.creditMustNo = creditMustNo;
	}
	@Column(name="DocMustNo",length=1000)
	public String getDocMustNo() {
		return docMustNo;
	}
	public void setDocMustNo(String docMustNo) {
		this.docMustNo = docMustNo;
	}
	/**
	 * 0 is in use; other values mark the type as stopped.
	 */
	@Column(name="UseStatus",nullable=false)
	public short getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}
	/**
	 * Primitive, so a type whose account was never set saves as 0 instead of failing the not-null
	 * column.
	 */
	@Column(name="AccountId",nullable=false)
	public long getAccountId() {
		return accountId;
	}
	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	/**
	 * Combo boxes list document types by this text, the word.
	 */
	@Override
	public String toString() {
		// Answers null on an instance whose word is not yet set, though the column itself never
		// holds null.
		return word;
	}

}
