package org.britenor.fm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fm.domain.QueryGroup;

/**
 * Persistence for QueryGroup rows; everything is inherited from the generic Hibernate base class.
 */
public class QueryGroupDAO extends BaseHibernateDAO<QueryGroup> {

}
