/*
 * Typed data-access object for Product records; all its operations come from the generic Hibernate
 * base class.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.Product;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class ProductDAO extends BaseHibernateDAO<Product> {

}
