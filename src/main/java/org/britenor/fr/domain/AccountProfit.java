/*
 * JPA entity for one row of table fm_tbl_fr_accountprofit in catalog stfoa. Each row ties an
 * account id and a profit id to two long text columns, Function1 and Function2. The mapping
 * annotations sit on the getters, so JPA reads and writes the row through these accessors rather
 * than through the fields.
 */
package org.britenor.fr.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 其他模板Bean配置信息。
 */
@Entity
@Table(name="fm_tbl_fr_accountprofit",catalog="stfoa")
public class AccountProfit implements Serializable {

	private static final long serialVersionUID = 6320351436714870481L;

	private long id;
	private int profitId;
	private String function1;
	private String function2;
	private long accountId;
	
	/**
	 * The id has no generation annotation, so the caller must assign it before persisting. Two
	 * rows with the same id collide on the unique key.
	 */
	@Id
	@Column(name = "ID", unique = true, nullable = false)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "ProfitId", unique = false, nullable = false)
	public int getProfitId() {
		return profitId;
	}

	public void setProfitId(int profitId) {
		this.profitId = profitId;
	}

	/**
	 * The declared length of 65535 lets Function1 hold far longer text than the 400-character
	 * Function columns on Profit. Changing it only affects schema generation, not existing tables.
	 */
	@Column(name = "Function1", unique = false, nullable = false, length = 65535)
	public String getFunction1() {
		return function1;
	}

	public void setFunction1(String function1) {
		this.function1 = function1;
	}

	/**
	 * Declared not-null like Function1, so a row must carry a non-null string here when the schema
	 * enforces the mapping.
	 */
	@Column(name = "Function2", unique = false, nullable = false, length = 65535)
	public String getFunction2() {
		return function2;
	}

	public void setFunction2(String function2) {
		this.function2 = function2;
	}

	@Column(name = "AccountId", unique = false, nullable = false)
	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

}
