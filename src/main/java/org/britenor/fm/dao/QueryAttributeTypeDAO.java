package org.britenor.fm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fm.domain.QueryAttributeType;

/**
 * Persistence for QueryAttributeType rows; everything is inherited from the generic Hibernate base class.
 */
public class QueryAttributeTypeDAO extends BaseHibernateDAO<QueryAttributeType> {

}
