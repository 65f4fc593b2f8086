/*
 * Typed Hibernate DAO for FAAlterTypeSubject, with all behavior inherited from BaseHibernateDAO.
 */
package org.britenor.fa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fa.domain.FAAlterTypeSubject;

public class FAAlterTypeSubjectDAO extends BaseHibernateDAO<FAAlterTypeSubject> {

}
