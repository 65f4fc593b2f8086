package org.britenor.cc.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Currency row of the shared fi_tbl_currency table, which the ledger SQL joins by Id, Code and
 * Name; each account takes the currencies it uses through AccountCurrency.
 */
@Entity
@Table(name = "fi_tbl_currency", catalog = "stfoa")
public class Currency implements Serializable {

	private static final long serialVersionUID = -6326934264592545206L;
	/**
	 * The key is a long, to match the Long that CCBusiness.findCurrencyById takes.
	 */
	private long id;
	private String code;
	private String name;
	/**
	 * Shown as the currency symbol in the account currency dialog.
	 */
	private String currencyNo;
	private short useStatus;

	@Id
	@GeneratedValue
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Code allows 20 characters, Name 45. Both are required.
	 */
	@Column(name = "Code", nullable = false, length = 20)
	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "Name", nullable = false, length = 45)
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * This is the only column that may be null, so whatever shows the symbol must allow for a
	 * currency without one.
	 */
	@Column(name = "CurrencyNo", length = 20)
	public String getCurrencyNo() {
		return this.currencyNo;
	}

	public void setCurrencyNo(String currencyNo) {
		this.currencyNo = currencyNo;
	}

	@Column(name = "UseStatus", nullable = false)
	public short getUseStatus() {
		return this.useStatus;
	}

	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}

	/**
	 * Combo boxes without their own renderer show the currency by this text.
	 */
	@Override
	public String toString() {
		return this.name;
	}

}
