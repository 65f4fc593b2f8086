/*
 * Gives GLPeriod entities the persistence operations inherited from BaseHibernateDAO, adding none.
 */
package org.britenor.gl.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.gl.domain.GLPeriod;

public class GLPeriodDAO extends BaseHibernateDAO<GLPeriod> {

}
