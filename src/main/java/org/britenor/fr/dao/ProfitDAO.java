/*
 * Binds the generic Hibernate base DAO to the Profit entity, adding no members.
 */
package org.britenor.fr.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fr.domain.Profit;

public class ProfitDAO extends BaseHibernateDAO<Profit> {

}
