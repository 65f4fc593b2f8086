package org.britenor.fm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fm.domain.SubjectRef;

/**
 * Persistence for SubjectRef rows; everything is inherited from the generic Hibernate base class.
 */
public class SubjectRefDAO extends BaseHibernateDAO<SubjectRef> {

}
