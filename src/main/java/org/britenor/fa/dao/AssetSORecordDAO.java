/*
 * Typed Hibernate DAO for AssetSORecord, with all behavior inherited from BaseHibernateDAO.
 */
package org.britenor.fa.dao;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fa.domain.AssetSORecord;

public class AssetSORecordDAO extends BaseHibernateDAO<AssetSORecord> {

}
