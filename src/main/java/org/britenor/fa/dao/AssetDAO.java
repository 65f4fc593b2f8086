/*
 * Typed Hibernate DAO for Asset, with all behavior inherited from BaseHibernateDAO.
 */
package org.britenor.fa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fa.domain.Asset;

public class AssetDAO extends BaseHibernateDAO<Asset> {

}
