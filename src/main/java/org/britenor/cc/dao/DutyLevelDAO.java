/*
 * Typed data-access object for DutyLevel records; all its operations come from the generic
 * Hibernate base class.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.DutyLevel;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class DutyLevelDAO extends BaseHibernateDAO<DutyLevel> {

}
