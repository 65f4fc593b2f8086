package org.britenor.fm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fm.domain.Account;

/**
 * Persistence for Account rows; everything is inherited from the generic Hibernate base class.
 */
public class AccountDAO extends BaseHibernateDAO<Account> {

}
