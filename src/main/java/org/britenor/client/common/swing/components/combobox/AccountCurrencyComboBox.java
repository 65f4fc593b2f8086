/*
 * Lists the current account's AccountCurrency rows whose isLocale is false, ordered by currency
 * code and optionally after a null entry; getSelectedCurrency returns the choice cast to
 * AccountCurrency.
 */
package org.britenor.client.common.swing.components.combobox;

import java.util.List;

import javax.swing.JComboBox;

import org.britenor.client.FMContext;
import org.britenor.fm.domain.AccountCurrency;

public class AccountCurrencyComboBox extends JComboBox {
	private static final long serialVersionUID = -7083566116762287358L;

	public AccountCurrencyComboBox(boolean isContainsStop, boolean isNullFirst) {
		if (isNullFirst) addItem(null);
		
		String hql = "from org.britenor.fm.domain.AccountCurrency as ac where ac.isLocale=false and ac.accountId=" 
			+ FMContext.account.getId();
		// The status filter tests the linked currency's useStatus, not the AccountCurrency row
		// itself; only 0 passes when isContainsStop is false.
		if (!isContainsStop) hql += " and ac.currency.useStatus=0";		
		String orderby = " order by ac.currency.code";
		List<AccountCurrency> currencyList = FMContext.fmService.queryAccountCurrencyByHQL(hql + orderby);
		for(AccountCurrency currency : currencyList){			
			this.addItem(currency);
		}
	}

	public AccountCurrency getSelectedCurrency(){
		if(this.getSelectedItem() == null) return null;
		return (AccountCurrency)this.getSelectedItem();
	}
}
