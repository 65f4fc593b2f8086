/*
 * Typed Hibernate DAO for FAAlterLog, with all behavior inherited from BaseHibernateDAO.
 */
package org.britenor.fa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fa.domain.FAAlterLog;

public class FAAlterLogDAO extends BaseHibernateDAO<FAAlterLog> {

}
