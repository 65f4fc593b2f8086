/*
 * Typed Hibernate DAO for DeptAllocate, with all behavior inherited from BaseHibernateDAO.
 */
package org.britenor.fa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fa.domain.DeptAllocate;

public class DeptAllocateDAO extends BaseHibernateDAO<DeptAllocate> {

}
