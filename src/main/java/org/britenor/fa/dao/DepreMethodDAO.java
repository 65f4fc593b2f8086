/*
 * Typed Hibernate DAO for DepreMethod, with all behavior inherited from BaseHibernateDAO.
 */
package org.britenor.fa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fa.domain.DepreMethod;

public class DepreMethodDAO extends BaseHibernateDAO<DepreMethod> {

}
