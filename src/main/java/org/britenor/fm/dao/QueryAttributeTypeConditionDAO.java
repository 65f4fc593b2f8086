package org.britenor.fm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fm.domain.QueryAttributeTypeCondition;

/**
 * Persistence for QueryAttributeTypeCondition rows; everything is inherited from the generic Hibernate base class.
 */
public class QueryAttributeTypeConditionDAO extends BaseHibernateDAO<QueryAttributeTypeCondition> {

}
