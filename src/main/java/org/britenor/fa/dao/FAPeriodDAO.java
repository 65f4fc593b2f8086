/*
 * Typed Hibernate DAO for FAPeriod, with all behavior inherited from BaseHibernateDAO.
 */
package org.britenor.fa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fa.domain.FAPeriod;

public class FAPeriodDAO extends BaseHibernateDAO<FAPeriod> {

}
