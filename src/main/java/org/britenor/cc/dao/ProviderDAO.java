/*
 * Typed data-access object for Provider records; all its operations come from the generic
 * Hibernate base class.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.Provider;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class ProviderDAO extends BaseHibernateDAO<Provider> {
}
