package org.britenor.fr.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 资产负债表各会计主体的公式配置信息。
 */
@Entity
@Table(name="fm_tbl_fr_accountbalance",catalog="stfoa")
public class AccountBalance implements Serializable {

	/**
	 * Changing this breaks deserialization of AccountBalance instances that were serialized
	 * earlier.
	 */
	private static final long serialVersionUID = -467341810869982684L;

	private long id;
	private int balanceId;
	/**
	 * Replaces Balance.function1 of row balanceId for this account; function2 likewise replaces
	 * Balance.function2.
	 */
	private String function1;
	private String function2;
	private long accountId;

	/**
	 * The id has no generator, so callers must assign a unique value before saving.
	 */
	@Id
	@Column(name = "ID", unique = true, nullable = false)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * An int like Balance.id, the row it configures.
	 */
	@Column(name = "BalanceId", unique = false, nullable = false)
	public int getBalanceId() {
		return balanceId;
	}

	public void setBalanceId(int balanceId) {
		this.balanceId = balanceId;
	}

	/**
	 * TEXT columns: a VARCHAR of 65535 characters is longer than MySQL allows for a row.
	 */
	@Column(name = "Function1", unique = false, nullable = false, length = 65535, columnDefinition = "text")
	public String getFunction1() {
		return function1;
	}

	public void setFunction1(String function1) {
		this.function1 = function1;
	}

	/**
	 * TEXT, like function1; Balance keeps its own functions to 400 characters.
	 */
	@Column(name = "Function2", unique = false, nullable = false, length = 65535, columnDefinition = "text")
	public String getFunction2() {
		return function2;
	}

	public void setFunction2(String function2) {
		this.function2 = function2;
	}

	/**
	 * Rows with accountId 0 are the template copied to each new account.
	 */
	@Column(name = "AccountId", unique = false, nullable = false)
	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

}
