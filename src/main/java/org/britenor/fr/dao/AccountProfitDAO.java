/*
 * Binds the generic Hibernate base DAO to the AccountProfit entity, adding no members.
 */
package org.britenor.fr.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fr.domain.AccountProfit;

public class AccountProfitDAO extends BaseHibernateDAO<AccountProfit> {

}
