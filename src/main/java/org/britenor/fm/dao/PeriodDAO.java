package org.britenor.fm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fm.domain.Period;

/**
 * Persistence for Period rows; everything is inherited from the generic Hibernate base class.
 */
public class PeriodDAO extends BaseHibernateDAO<Period> {

}
