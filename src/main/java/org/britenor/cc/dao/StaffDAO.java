/*
 * Typed data-access object for Staff records; all its operations come from the generic Hibernate
 * base class.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.Staff;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class StaffDAO extends BaseHibernateDAO<Staff> {

}
