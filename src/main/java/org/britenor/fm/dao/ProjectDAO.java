package org.britenor.fm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fm.domain.Project;

/**
 * Persistence for Project rows; everything is inherited from the generic Hibernate base class.
 */
public class ProjectDAO extends BaseHibernateDAO<Project> {

}
