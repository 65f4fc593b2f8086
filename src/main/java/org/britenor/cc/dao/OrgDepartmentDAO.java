/*
 * Typed data-access object for OrgDepartment records; all its operations come from the generic
 * Hibernate base class.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.OrgDepartment;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class OrgDepartmentDAO extends BaseHibernateDAO<OrgDepartment> {

}
