package org.britenor.fm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fm.domain.Department;

/**
 * Persistence for Department rows; everything is inherited from the generic Hibernate base class.
 */
public class DepartmentDAO extends BaseHibernateDAO<Department> {

}
