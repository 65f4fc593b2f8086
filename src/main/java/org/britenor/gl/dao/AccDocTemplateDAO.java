/*
 * Gives AccDocTemplate entities the persistence operations inherited from BaseHibernateDAO, adding
 * none.
 */
package org.britenor.gl.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.gl.domain.AccDocTemplate;

public class AccDocTemplateDAO extends BaseHibernateDAO<AccDocTemplate> {

}
