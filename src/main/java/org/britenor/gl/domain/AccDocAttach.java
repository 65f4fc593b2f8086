package org.britenor.gl.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * An image attached to an accounting document. The file bytes are stored in the row itself and
 * always loaded with it.
 */
@Entity
@Table(name="fm_tbl_gl_accdocattach",catalog="stfoa")
public class AccDocAttach implements Serializable {

	private static final long serialVersionUID = 1907888644891388438L;
	private long id;
	private long docId;
	private int attachNo;
	private String attachName;
	private byte[] attachFile;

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
	/**
	 * This holds a plain id rather than a relation, so loading an attachment never loads its
	 * document.
	 */
	@Column(name="DocId",nullable=false)
	public long getDocId() {
		return docId;
	}
	public void setDocId(long docId) {
		this.docId = docId;
	}
	/**
	 * Order of the attachment within its document; lists are sorted by it.
	 */
	@Column(name="AttachNo",nullable=false)
	public int getAttachNo() {
		return attachNo;
	}
	public void setAttachNo(int attachNo) {
		this.attachNo = attachNo;
	}
	/**
	 * The original file name.
	 */
	@Column(name="AttachName",nullable=false,length=200)
	public String getAttachName() {
		return attachName;
	}
	public void setAttachName(String attachName) {
		this.attachName = attachName;
	}
	/**
	 * A LOB (LONGBLOB on MySQL); a plain byte[] column would be far too short for an image.
	 */
	@Lob
	@Column(name="AttachFile",nullable=false)
	public byte[] getAttachFile() {
		return attachFile;
	}
	/**
	 * The caller's array is kept as given, not copied, so later changes to it are seen here.
	 */
	public void setAttachFile(byte[] attachFile) {
		this.attachFile = attachFile;
	}

}
