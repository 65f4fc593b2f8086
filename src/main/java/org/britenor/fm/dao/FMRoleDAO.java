package org.britenor.fm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fm.domain.FMRole;

/**
 * Persistence for FMRole rows; everything is inherited from the generic Hibernate base class.
 */
public class FMRoleDAO extends BaseHibernateDAO<FMRole> {

}
