/*
 * Binds the generic Hibernate base DAO to the Balance entity, adding no members.
 */
package org.britenor.fr.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fr.domain.Balance;

public class BalanceDAO extends BaseHibernateDAO<Balance> {

}
