/*
 * Typed data-access object for DutySequence records; all its operations come from the generic
 * Hibernate base class.
 */
package org.britenor.cc.dao;

import org.britenor.cc.domain.DutySequence;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

public class DutySequenceDAO extends BaseHibernateDAO<DutySequence> {

}
