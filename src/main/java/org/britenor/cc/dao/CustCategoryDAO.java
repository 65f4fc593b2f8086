/*
 * Typed data-access object for CustCategory records; all its operations come from the generic
 * Hibernate base class.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.CustCategory;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class CustCategoryDAO extends BaseHibernateDAO<CustCategory> {
}
