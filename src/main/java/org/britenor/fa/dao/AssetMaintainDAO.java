/*
 * Typed Hibernate DAO for AssetMaintain, with all behavior inherited from BaseHibernateDAO.
 */
package org.britenor.fa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fa.domain.AssetMaintain;

public class AssetMaintainDAO extends BaseHibernateDAO<AssetMaintain> {

}
