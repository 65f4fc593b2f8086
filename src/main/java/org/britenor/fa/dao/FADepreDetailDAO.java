/*
 * Typed Hibernate DAO for FADepreDetail, with all behavior inherited from BaseHibernateDAO.
 */
package org.britenor.fa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fa.domain.FADepreDetail;

public class FADepreDetailDAO extends BaseHibernateDAO<FADepreDetail> {

}
