package org.britenor.fm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fm.domain.QueryPage;

/**
 * Persistence for QueryPage rows; everything is inherited from the generic Hibernate base class.
 */
public class QueryPageDAO extends BaseHibernateDAO<QueryPage> {

}
