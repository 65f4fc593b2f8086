package org.britenor.fm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fm.domain.AccountConfig;

/**
 * Persistence for AccountConfig rows; everything is inherited from the generic Hibernate base class.
 */
public class AccountConfigDAO extends BaseHibernateDAO<AccountConfig> {

}
