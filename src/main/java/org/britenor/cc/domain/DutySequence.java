/*
 * Maps rows of the duty sequence table to a persistent object that Duty refers to through a
 * many-to-one link. The mapping is declared on the getters, so Hibernate reads and writes state
 * through them. Every column is declared non-nullable, and the text columns are capped at 45
 * characters.
 */
package org.britenor.cc.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "hr_tbl_dutysequence", catalog = "stfoa")
public class DutySequence implements Serializable {

	private static final long serialVersionUID = 8658826937725266681L;
	/**
	 * The key is a primitive int generated under the default strategy, so it stays 0 until the
	 * instance is saved.
	 */
	private int sequenceId;
	private String sequenceName;
	private String sequenceCode;
	private String sequenceDesc;
	private short useStatus;

	@Id
	@GeneratedValue
	@Column(name = "SequenceId", unique = true, nullable = false)
	public int getSequenceId() {
		return this.sequenceId;
	}

	public void setSequenceId(int sequenceId) {
		this.sequenceId = sequenceId;
	}

	@Column(name = "SequenceName", nullable = false, length = 45)
	public String getSequenceName() {
		return this.sequenceName;
	}

	public void setSequenceName(String sequenceName) {
		this.sequenceName = sequenceName;
	}

	@Column(name = "SequenceCode", nullable = false, length = 45)
	public String getSequenceCode() {
		return this.sequenceCode;
	}

	public void setSequenceCode(String sequenceCode) {
		this.sequenceCode = sequenceCode;
	}

	/**
	 * Unlike the description column in Duty, this description is non-nullable, so it must be set
	 * before the object is saved.
	 */
	@Column(name = "SequenceDesc", nullable = false, length = 45)
	public String getSequenceDesc() {
		return this.sequenceDesc;
	}

	public void setSequenceDesc(String sequenceDesc) {
		this.sequenceDesc = sequenceDesc;
	}

	/**
	 * As a primitive short, this field defaults to 0 when it is not set.
	 */
	@Column(name = "UseStatus", nullable = false)
	public short getUseStatus() {
		return this.useStatus;
	}

	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}

}
