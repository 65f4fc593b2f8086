/*
 * Typed data-access object for AmountUnit records; all its operations come from the generic
 * Hibernate base class.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.AmountUnit;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class AmountUnitDAO extends BaseHibernateDAO<AmountUnit> {

}
