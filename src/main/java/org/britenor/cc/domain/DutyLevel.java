package org.britenor.cc.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Duty level row, kept beside hr_tbl_dutysequence; a Duty points at it through DutyLevelId.
 * Nothing here reads more of the row than its key.
 */
@Entity
@Table(name = "hr_tbl_dutylevel", catalog = "stfoa")
public class DutyLevel implements Serializable {

	private static final long serialVersionUID = -6599434382872361125L;
	/**
	 * The only mapped field; its key column is LevelId, not Id.
	 */
	private int levelId;

	/**
	 * Primitive int key stays 0 until Hibernate assigns the generated value on save.
	 */
	@Id
	@GeneratedValue
	@Column(name = "LevelId", unique = true, nullable = false)
	public int getLevelId() {
		return this.levelId;
	}

	public void setLevelId(int levelId) {
		this.levelId = levelId;
	}

}
