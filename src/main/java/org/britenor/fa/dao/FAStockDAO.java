/*
 * Typed Hibernate DAO for FAStock, with all behavior inherited from BaseHibernateDAO.
 */
package org.britenor.fa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fa.domain.FAStock;

public class FAStockDAO extends BaseHibernateDAO<FAStock> {

}
