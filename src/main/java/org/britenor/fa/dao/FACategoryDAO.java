/*
 * Typed Hibernate DAO for FACategory, with all behavior inherited from BaseHibernateDAO.
 */
package org.britenor.fa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fa.domain.FACategory;

public class FACategoryDAO extends BaseHibernateDAO<FACategory> {

}
