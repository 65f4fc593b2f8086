package org.britenor.fm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fm.domain.Year;

/**
 * Persistence for Year rows; everything is inherited from the generic Hibernate base class.
 */
public class YearDAO extends BaseHibernateDAO<Year> {

}
