/*
 * Typed Hibernate DAO for FAAlterType, with all behavior inherited from BaseHibernateDAO.
 */
package org.britenor.fa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fa.domain.FAAlterType;

public class FAAlterTypeDAO extends BaseHibernateDAO<FAAlterType> {

}
