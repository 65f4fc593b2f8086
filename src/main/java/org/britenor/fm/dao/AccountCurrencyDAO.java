package org.britenor.fm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fm.domain.AccountCurrency;

/**
 * Persistence for AccountCurrency rows; everything is inherited from the generic Hibernate base class.
 */
public class AccountCurrencyDAO extends BaseHibernateDAO<AccountCurrency> {

}
