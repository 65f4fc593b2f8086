/*
 * Typed data-access object for Company records; all its operations come from the generic Hibernate
 * base class.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.Company;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class CompanyDAO extends BaseHibernateDAO<Company> {

}
