package org.britenor.fm.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fm.domain.FMAction;

/**
 * Persistence for FMAction rows; everything is inherited from the generic Hibernate base class.
 */
public class FMActionDAO extends BaseHibernateDAO<FMAction> {

}
