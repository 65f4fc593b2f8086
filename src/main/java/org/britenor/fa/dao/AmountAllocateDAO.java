/*
 * Typed Hibernate DAO for AmountAllocate, with all behavior inherited from BaseHibernateDAO.
 */
package org.britenor.fa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fa.domain.AmountAllocate;

public class AmountAllocateDAO extends BaseHibernateDAO<AmountAllocate> {

}
