/*
 * Typed data-access object for TitleCategory records; all its operations come from the generic
 * Hibernate base class.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.TitleCategory;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class TitleCategoryDAO extends BaseHibernateDAO<TitleCategory> {

}
