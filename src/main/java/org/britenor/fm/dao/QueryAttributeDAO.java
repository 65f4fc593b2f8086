package org.britenor.fm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fm.domain.QueryAttribute;

/**
 * Persistence for QueryAttribute rows; everything is inherited from the generic Hibernate base class.
 */
public class QueryAttributeDAO extends BaseHibernateDAO<QueryAttribute> {

}
