package org.britenor.fm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fm.domain.SubjectCategory;

/**
 * Persistence for SubjectCategory rows; everything is inherited from the generic Hibernate base class.
 */
public class SubjectCategoryDAO extends BaseHibernateDAO<SubjectCategory> {

}
