/*
 * Typed data-access object for the domain System entity; all its operations come from the generic
 * Hibernate base class.
 */
package org.britenor.cc.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;

/**
 * The name is fully qualified because a bare System would resolve to java.lang.System.
 */
public class SystemDAO extends BaseHibernateDAO<org.britenor.cc.domain.System> {

}
