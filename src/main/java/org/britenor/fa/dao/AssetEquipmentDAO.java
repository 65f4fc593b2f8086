/*
 * Typed Hibernate DAO for AssetEquipment, with all behavior inherited from BaseHibernateDAO.
 */
package org.britenor.fa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fa.domain.AssetEquipment;

public class AssetEquipmentDAO extends BaseHibernateDAO<AssetEquipment> {

}
