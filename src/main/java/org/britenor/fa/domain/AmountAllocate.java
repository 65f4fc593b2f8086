package org.britenor.fa.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.britenor.fm.domain.AccountCurrency;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

/**
 * 固定资产原值的币种分配
 */
@Entity
@Table(name = "fm_tbl_fa_amountallocate", catalog = "stfoa")
public class AmountAllocate implements Serializable {

	/**
	 * Changing this makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 7157778516929446976L;

	/**
	 * Mapping annotations sit on the getters, so Hibernate uses property access. Renaming a
	 * getter/setter pair renames the property; fields may be renamed freely.
	 */
	private long id;
	/**
	 * This is a plain column, not a relation, so no join is made and nothing here cascades from
	 * the owner.
	 */
	private long assetId;
	private int orderNo;
	private AccountCurrency accountCurrency;
	/**
	 * Primitive fields cannot hold null, which matches the nullable=false columns. A NULL in the
	 * table fails on load.
	 */
	private double exchangeRate;
	private double foreignAmount;
	private double amount;
	private long relaId;

	/**
	 * The id has no generator; the business code assigns it (UUIDUtil or a random UUID's
	 * most significant bits) before the first save.
	 */
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Plain id of the owner: an asset, a FAStockDetail row, or an alter form.
	 */
	@Column(name = "AssetId", nullable = false)
	public long getAssetId() {
		return assetId;
	}

	public void setAssetId(long assetId) {
		this.assetId = assetId;
	}

	@Column(name = "OrderNo", nullable = false)
	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	/**
	 * The currency is loaded with the row instead of as a proxy, so it stays readable after the
	 * session closes. A currency must be set before saving.
	 */
	@ManyToOne
	@LazyToOne(LazyToOneOption.FALSE)
	@JoinColumn(name = "AccountCurrencyId", nullable = false)
	public AccountCurrency getAccountCurrency() {
		return accountCurrency;
	}

	public void setAccountCurrency(AccountCurrency accountCurrency) {
		this.accountCurrency = accountCurrency;
	}

	@Column(name = "ExchangeRate", nullable = false)
	public double getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(double exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	@Column(name = "ForeignAmount", nullable = false, precision = 16)
	public double getForeignAmount() {
		return foreignAmount;
	}

	public void setForeignAmount(double foreignAmount) {
		this.foreignAmount = foreignAmount;
	}

	@Column(name = "Amount", nullable = false, precision = 16)
	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	/**
	 * Id of the alter form that added this row; 0 for the rows entered with the asset.
	 */
	@Column(name = "RelaId", nullable = false)
	public long getRelaId() {
		return relaId;
	}

	public void setRelaId(long relaId) {
		this.relaId = relaId;
	}
}
