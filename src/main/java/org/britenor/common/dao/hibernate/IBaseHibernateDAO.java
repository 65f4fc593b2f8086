/*
 * Declares HQL and SQL data access over a Hibernate Session: whole result lists, pages chosen by
 * offset and length, and int row counts.
 */
package org.britenor.common.dao.hibernate;

import java.util.List;

import org.hibernate.Session;

public interface IBaseHibernateDAO<T> {
	public Session getSession();
	public List queryByHQL(String hql);
	public List queryBySQL(String sql);
	public List queryByHQLForPagination(String hql, int offset, int length);
	public List queryBySQLForPagination(String sql, int offset, int length);
	public int queryCountByHQL(String hql);
	public int queryCountBySQL(String sql);

}
