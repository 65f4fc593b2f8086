/*
 * Typed data-access object for Currency records; all its operations come from the generic
 * Hibernate base class.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.Currency;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class CurrencyDAO extends BaseHibernateDAO<Currency> {
}
