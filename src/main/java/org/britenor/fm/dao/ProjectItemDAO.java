package org.britenor.fm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fm.domain.ProjectItem;

/**
 * Persistence for ProjectItem rows; everything is inherited from the generic Hibernate base class.
 */
public class ProjectItemDAO extends BaseHibernateDAO<ProjectItem> {

}
