/*
 * Typed Hibernate DAO for FADepreAllocate, with all behavior inherited from BaseHibernateDAO.
 */
package org.britenor.fa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fa.domain.FADepreAllocate;

public class FADepreAllocateDAO extends BaseHibernateDAO<FADepreAllocate> {

}
