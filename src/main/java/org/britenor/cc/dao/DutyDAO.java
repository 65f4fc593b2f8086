/*
 * Typed data-access object for Duty records; all its operations come from the generic Hibernate
 * base class.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.Duty;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class DutyDAO extends BaseHibernateDAO<Duty> {

}
