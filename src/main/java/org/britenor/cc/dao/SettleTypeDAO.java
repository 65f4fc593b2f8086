/*
 * Typed data-access object for SettleType records; all its operations come from the generic
 * Hibernate base class.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.SettleType;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class SettleTypeDAO extends BaseHibernateDAO<SettleType> {

}
