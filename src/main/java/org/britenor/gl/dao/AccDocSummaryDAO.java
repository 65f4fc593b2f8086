/*
 * Gives AccDocSummary entities the persistence operations inherited from BaseHibernateDAO, adding
 * none.
 */
package org.britenor.gl.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.gl.domain.AccDocSummary;

public class AccDocSummaryDAO extends BaseHibernateDAO<AccDocSummary> {

}
