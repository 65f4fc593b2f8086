/*
 * Typed data-access object for Customer records; all its operations come from the generic
 * Hibernate base class.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.Customer;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class CustomerDAO extends BaseHibernateDAO<Customer> {
}
