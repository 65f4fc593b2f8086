/*
 * Typed data-access object for SysConf records; all its operations come from the generic Hibernate
 * base class.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.SysConf;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class SysConfDAO extends BaseHibernateDAO<SysConf> {

}
