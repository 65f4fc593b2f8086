/*
 * Binds the generic Hibernate base DAO to the AccountBalance entity, adding no members.
 */
package org.britenor.fr.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fr.domain.AccountBalance;

public class AccountBalanceDAO extends BaseHibernateDAO<AccountBalance> {
	
}
