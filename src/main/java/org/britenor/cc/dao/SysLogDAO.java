/*
 * Typed data-access object for SysLog records; all its operations come from the generic Hibernate
 * base class.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.SysLog;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class SysLogDAO extends BaseHibernateDAO<SysLog> {

}
