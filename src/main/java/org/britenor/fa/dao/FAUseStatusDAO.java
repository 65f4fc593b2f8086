/*
 * Typed Hibernate DAO for FAUseStatus, with all behavior inherited from BaseHibernateDAO.
 */
package org.britenor.fa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fa.domain.FAUseStatus;

public class FAUseStatusDAO extends BaseHibernateDAO<FAUseStatus> {

}
