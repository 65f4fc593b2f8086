/*
 * Typed data-access object for Area records; all its operations come from the generic Hibernate
 * base class.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.Area;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class AreaDAO extends BaseHibernateDAO<Area> {

}
