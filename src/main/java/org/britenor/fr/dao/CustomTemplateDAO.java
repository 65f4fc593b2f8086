/*
 * Binds the generic Hibernate base DAO to the CustomTemplate entity, adding no members.
 */
package org.britenor.fr.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fr.domain.CustomTemplate;

public class CustomTemplateDAO extends BaseHibernateDAO<CustomTemplate> {

}
