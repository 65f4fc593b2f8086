/*
 * Typed data-access object for Title records; all its operations come from the generic Hibernate
 * base class.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.Title;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class TitleDAO extends BaseHibernateDAO<Title> {

}
