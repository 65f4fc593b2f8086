package org.britenor.fm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fm.domain.ProjectItemCategory;

/**
 * Persistence for ProjectItemCategory rows; everything is inherited from the generic Hibernate base class.
 */
public class ProjectItemCategoryDAO extends BaseHibernateDAO<ProjectItemCategory> {

}
