/*
 * Wraps DAO calls for custom query definitions. Each lookup or HQL method creates a new DAO for
 * its entity, passes the id or HQL string through unchanged and returns the DAO's result. The
 * class keeps no state of its own beyond what BaseBusiness holds. The last two methods use an
 * untyped base DAO for counts and multi-column selects.
 */
package org.britenor.fm.business;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.common.business.BaseBusiness;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.fm.dao.QueryAttributeDAO;
import org.britenor.fm.dao.QueryAttributeTypeConditionDAO;
import org.britenor.fm.dao.QueryAttributeTypeDAO;
import org.britenor.fm.dao.QueryGroupDAO;
import org.britenor.fm.dao.QueryPageDAO;
import org.britenor.fm.domain.QueryAttribute;
import org.britenor.fm.domain.QueryAttributeType;
import org.britenor.fm.domain.QueryAttributeTypeCondition;
import org.britenor.fm.domain.QueryGroup;
import org.britenor.fm.domain.QueryPage;

/**
 * 自定义查询的定义（查询页、分组、属性、属性类型、条件），以及按HQL的计数和多列查询
 */
public class QueryBusiness extends BaseBusiness {
	/**
	 * Passes the request and response up to BaseBusiness unchanged.
	 */
	public QueryBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	public QueryGroup findQueryGroupById(int id) {
		// A new DAO is created on every call, so no DAO instance is shared between calls or
		// threads.
		QueryGroupDAO dao = new QueryGroupDAO();
		return dao.findById(id);
	}

	public QueryPage findQueryPageById(int id) {
		QueryPageDAO dao = new QueryPageDAO();
		return dao.findById(id);
	}

	public QueryAttribute findQueryAttributeById(int id) {
		QueryAttributeDAO dao = new QueryAttributeDAO();
		return dao.findById(id);
	}

	/**
	 * The HQL is run as given, so the caller builds the whole statement, entity name and
	 * conditions included.
	 */
	public List<QueryGroup> queryQueryGroupByHQL(String hql) {
		QueryGroupDAO dao = new QueryGroupDAO();
		return dao.queryByHQL(hql);
	}

	public List<QueryPage> queryQueryPageByHQL(String hql) {
		QueryPageDAO dao = new QueryPageDAO();
		return dao.queryByHQL(hql);
	}

	public List<QueryAttribute> queryQueryAttributeByHQL(String hql) {
		QueryAttributeDAO dao = new QueryAttributeDAO();
		return dao.queryByHQL(hql);
	}

	public List<QueryAttributeType> queryQueryAttributeTypeByHQL(String hql) {
		QueryAttributeTypeDAO dao = new QueryAttributeTypeDAO();
		return dao.queryByHQL(hql);
	}

	public List<QueryAttributeTypeCondition> queryQueryAttributeTypeConditionByHQL(String hql) {
		QueryAttributeTypeConditionDAO dao = new QueryAttributeTypeConditionDAO();
		return dao.queryByHQL(hql);
	}

	/**
	 * select count(*) ... 形式的HQL，返回第一行第一列的数值
	 */
	public long queryCountByHQL(String hql) {
		// BaseHibernateDAO is typed with Object because a count query returns no entity.
		BaseHibernateDAO<Object> dao = new BaseHibernateDAO<Object>();
		return dao.queryCountByHQL(hql);
	}

	/**
	 * 多列的HQL查询（select a,sum(b) ...），每行为一个Object[]
	 */
	public List<Object[]> queryObjectsByHQL(String hql) {
		BaseHibernateDAO<Object> dao = new BaseHibernateDAO<Object>();
		return dao.queryByHQL(hql);
	}
}
