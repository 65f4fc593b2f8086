package org.britenor.fm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fm.domain.AccountAuthorize;

/**
 * Persistence for AccountAuthorize rows; everything is inherited from the generic Hibernate base class.
 */
public class AccountAuthorizeDAO extends BaseHibernateDAO<AccountAuthorize> {

}
