package org.britenor.fm.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Subject category (asset, liability, ...). Its name is an I18N key that the client resolves.
 */
@Entity
@Table(name = "fm_tbl_subjectcategory", catalog = "stfoa")
public class SubjectCategory implements Serializable {

	private static final long serialVersionUID = 2925928210642454090L;
	/**
	 * Subjects hold this int as categoryId (SubjectRef.categoryId, and subject.categoryId in the
	 * voucher sums), so an id must not change once subjects use it.
	 */
	private int id;
	private String code;
	private String name;
	/**
	 * true means a debit-side default, matching how the deficit check reads Subject.direction.
	 */
	private boolean direction;
	private short balanceType;

	@Id
	@Column(name = "ID", unique = true, nullable = false)
	public int getId() {
		return this.id;
	}

	public void setId(int id) {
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

	/**
	 * Default balance direction of new subjects of this category.
	 */
	@Column(name = "Direction", nullable = false)
	public boolean getDirection() {
		return this.direction;
	}

	public void setDirection(boolean direction) {
		this.direction = direction;
	}

	/**
	 * Side of the trial balance: 1 left (assets), 0 right (liabilities and equity).
	 */
	@Column(name = "BalanceType", nullable = false)
	public short getBalanceType() {
		return this.balanceType;
	}

	public void setBalanceType(short balanceType) {
		this.balanceType = balanceType;
	}

	/**
	 * The category combo boxes show the name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
