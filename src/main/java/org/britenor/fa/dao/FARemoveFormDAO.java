/*
 * Typed Hibernate DAO for FARemoveForm, with all behavior inherited from BaseHibernateDAO.
 */
package org.britenor.fa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fa.domain.FARemoveForm;

public class FARemoveFormDAO extends BaseHibernateDAO<FARemoveForm> {

}
