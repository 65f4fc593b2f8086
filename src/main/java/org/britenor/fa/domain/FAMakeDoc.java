package org.britenor.fa.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 固定资产未制凭证的业务。
 * Not mapped: FACloseBusiness.getFAMakeDocList() builds one per stock-in, removal or alter
 * form of the current period that still has no voucher.
 */
public class FAMakeDoc implements Serializable {

	private static final long serialVersionUID = 5596429112517004787L;

	private int bizType;
	/**
	 * This id means something only together with bizType, which tells which form table it refers
	 * to.
	 */
	private long bizRelaId;
	private String bizNo;
	private Date bizDate;
	private String bizDesc;
	private double amount;

	/**
	 * 1 stock-in, 2 removal, 3 to 8 alter forms of type 1, 2, 6, 11, 12 and 13.
	 */
	public int getBizType() {
		return bizType;
	}

	public void setBizType(int bizType) {
		this.bizType = bizType;
	}

	/**
	 * Id of the stock-in, removal or alter form the voucher is to be made from.
	 */
	public long getBizRelaId() {
		return bizRelaId;
	}

	public void setBizRelaId(long bizRelaId) {
		this.bizRelaId = bizRelaId;
	}

	public String getBizNo() {
		return bizNo;
	}

	public void setBizNo(String bizNo) {
		this.bizNo = bizNo;
	}

	public Date getBizDate() {
		return bizDate;
	}

	public void setBizDate(Date bizDate) {
		this.bizDate = bizDate;
	}

	public String getBizDesc() {
		return bizDesc;
	}

	public void setBizDesc(String bizDesc) {
		this.bizDesc = bizDesc;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
