/*
 * Typed Hibernate DAO for FAAlterForm, with all behavior inherited from BaseHibernateDAO.
 */
package org.britenor.fa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fa.domain.FAAlterForm;

public class FAAlterFormDAO extends BaseHibernateDAO<FAAlterForm> {

}
