package org.britenor.fm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fm.domain.ExchangeRate;

/**
 * Persistence for ExchangeRate rows; everything is inherited from the generic Hibernate base class.
 */
public class ExchangeRateDAO extends BaseHibernateDAO<ExchangeRate> {

}
