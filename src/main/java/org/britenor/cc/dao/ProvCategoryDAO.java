/*
 * Typed data-access object for ProvCategory records; all its operations come from the generic
 * Hibernate base class.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.ProvCategory;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class ProvCategoryDAO extends BaseHibernateDAO<ProvCategory> {

}
