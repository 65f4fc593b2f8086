package org.britenor.fa.domain;

import java.io.Serializable;

/**
 * 已清理资产及其清理单。
 * Not mapped: AssetBusiness.queryFAOutServeAsset() fills one from each row of an HQL join of
 * Asset and FARemoveForm.
 */
public class FAOutServeAsset implements Serializable {

	private static final long serialVersionUID = -7177877990345315253L;

	/**
	 * Both fields come from the same joined result row, so the asset and the removal form belong
	 * together.
	 */
	private Asset asset;
	private FARemoveForm removeForm;

	public Asset getAsset() {
		return asset;
	}

	public void setAsset(Asset asset) {
		this.asset = asset;
	}

	public FARemoveForm getRemoveForm() {
		return removeForm;
	}

	public void setRemoveForm(FARemoveForm removeForm) {
		this.removeForm = removeForm;
	}
}
