package org.britenor.fm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fm.domain.Subject;

/**
 * Persistence for Subject rows; everything is inherited from the generic Hibernate base class.
 */
public class SubjectDAO extends BaseHibernateDAO<Subject> {

}
