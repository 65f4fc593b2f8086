/*
 * Typed Hibernate DAO for FAWorkLoad, with all behavior inherited from BaseHibernateDAO.
 */
package org.britenor.fa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fa.domain.FAWorkLoad;

public class FAWorkLoadDAO extends BaseHibernateDAO<FAWorkLoad> {

}
