/*
 * Typed Hibernate DAO for FAStockDetail, with all behavior inherited from BaseHibernateDAO.
 */
package org.britenor.fa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fa.domain.FAStockDetail;

public class FAStockDetailDAO extends BaseHibernateDAO<FAStockDetail> {

}
