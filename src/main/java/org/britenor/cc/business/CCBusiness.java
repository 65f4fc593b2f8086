/*
 * Looks up the shared base records (staff, areas, customer and provider categories, customers,
 * providers, settlement types, currencies and amount units) for the business layer. Each query and
 * find method builds a new DAO on every call and returns that DAO's result as is. Callers pass
 * complete HQL statements to the query methods. The three parseSub*Where methods all go through
 * parseSubWhere, which walks a parentId tree and builds an or-chain of ids for the caller to
 * append to its own where clause.
 */
package org.britenor.cc.business;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.dao.AmountUnitDAO;
import org.britenor.cc.dao.AreaDAO;
import org.britenor.cc.dao.CurrencyDAO;
import org.britenor.cc.dao.CustCategoryDAO;
import org.britenor.cc.dao.CustomerDAO;
import org.britenor.cc.dao.ProvCategoryDAO;
import org.britenor.cc.dao.ProviderDAO;
import org.britenor.cc.dao.SettleTypeDAO;
import org.britenor.cc.dao.StaffDAO;
import org.britenor.cc.domain.AmountUnit;
import org.britenor.cc.domain.Area;
import org.britenor.cc.domain.Currency;
import org.britenor.cc.domain.CustCategory;
import org.britenor.cc.domain.Customer;
import org.britenor.cc.domain.ProvCategory;
import org.britenor.cc.domain.Provider;
import org.britenor.cc.domain.SettleType;
import org.britenor.cc.domain.Staff;
import org.britenor.common.business.BaseBusiness;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;

/**
 * 公共基础资料（人员、地区、客户、供应商、结算方式、币种、计量单位）的查询，各账套共用
 */
public class CCBusiness extends BaseBusiness {
	/**
	 * Passes the request and response on to BaseBusiness; none of the methods here read them.
	 */
	public CCBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	public List<Staff> queryStaffByHQL(String hql) {
		StaffDAO dao = new StaffDAO();
		return dao.queryByHQL(hql);
	}

	/**
	 * Takes an Integer because the Staff key is an int, and findSettleTypeById likewise takes an
	 * int. The other finders take a Long to match their long keys.
	 */
	public Staff findStaffById(Integer id) {
		StaffDAO dao = new StaffDAO();
		return dao.findById(id);
	}

	public List<Area> queryAreaByHQL(String hql) {
		AreaDAO dao = new AreaDAO();
		return dao.queryByHQL(hql);
	}

	public Area findAreaById(Long id) {
		AreaDAO dao = new AreaDAO();
		return dao.findById(id);
	}

	/**
	 * 递归查询所有下级地区，返回 " or sqlVarName=id" 形式的条件
	 */
	public String parseSubAreaWhere(long parentId, String sqlVarName) {
		// The fully qualified entity name is passed because parseSubWhere puts it straight into
		// its HQL from clause.
		return parseSubWhere("org.britenor.cc.domain.Area", parentId, sqlVarName);
	}

	public List<CustCategory> queryCustCategoryByHQL(String hql) {
		CustCategoryDAO dao = new CustCategoryDAO();
		return dao.queryByHQL(hql);
	}

	public CustCategory findCustCategoryById(Long id) {
		CustCategoryDAO dao = new CustCategoryDAO();
		return dao.findById(id);
	}

	/**
	 * 递归查询所有下级客户类别，返回 " or sqlVarName=id" 形式的条件
	 */
	public String parseSubCustCategoryWhere(long parentId, String sqlVarName) {
		return parseSubWhere("org.britenor.cc.domain.CustCategory", parentId, sqlVarName);
	}

	public List<Customer> queryCustomerByHQL(String hql) {
		CustomerDAO dao = new CustomerDAO();
		return dao.queryByHQL(hql);
	}

	public Customer findCustomerById(Long id) {
		CustomerDAO dao = new CustomerDAO();
		return dao.findById(id);
	}

	public List<ProvCategory> queryProvCategoryByHQL(String hql) {
		ProvCategoryDAO dao = new ProvCategoryDAO();
		return dao.queryByHQL(hql);
	}

	public ProvCategory findProvCategoryById(Long id) {
		ProvCategoryDAO dao = new ProvCategoryDAO();
		return dao.findById(id);
	}

	/**
	 * 递归查询所有下级供应商类别，返回 " or sqlVarName=id" 形式的条件
	 */
	public String parseSubProvCategoryWhere(long parentId, String sqlVarName) {
		return parseSubWhere("org.britenor.cc.domain.ProvCategory", parentId, sqlVarName);
	}

	public List<Provider> queryProviderByHQL(String hql) {
		ProviderDAO dao = new ProviderDAO();
		return dao.queryByHQL(hql);
	}

	public Provider findProviderById(Long id) {
		ProviderDAO dao = new ProviderDAO();
		return dao.findById(id);
	}

	public List<SettleType> querySettleTypeByHQL(String hql) {
		SettleTypeDAO dao = new SettleTypeDAO();
		return dao.queryByHQL(hql);
	}

	public SettleType findSettleTypeById(int id) {
		SettleTypeDAO dao = new SettleTypeDAO();
		return dao.findById(id);
	}

	public List<Currency> queryCurrencyByHQL(String hql) {
		CurrencyDAO dao = new CurrencyDAO();
		return dao.queryByHQL(hql);
	}

	public Currency findCurrencyById(Long id) {
		CurrencyDAO dao = new CurrencyDAO();
		return dao.findById(id);
	}

	public List<AmountUnit> queryAmountUnitByHQL(String hql) {
		AmountUnitDAO dao = new AmountUnitDAO();
		return dao.queryByHQL(hql);
	}

	public AmountUnit findAmountUnitById(Long id) {
		AmountUnitDAO dao = new AmountUnitDAO();
		return dao.findById(id);
	}

	// the " or sqlVarName=id" conditions of every row below parentId in a tree of entityName
	private String parseSubWhere(String entityName, long parentId, String sqlVarName) {
		// Starts empty, so a node with no children yields the empty string and the recursion stops
		// at that node.
		String subWhereStr = "";
		// Fetches only the direct children of parentId. The result is read as Long because the id
		// properties of Area, CustCategory and ProvCategory are long.
		List<Long> subIdList = new BaseHibernateDAO<Object>().createQuery("select id from " + entityName + " where parentId=:parentId")
				.setParameter("parentId", parentId).list();
		// Works depth first, so each child's condition is followed at once by those of its own
		// subtree. Example: if parent 1 has children 2 and 3, and 4 sits under 2, the result for
		// sqlVarName v is " or v=2 or v=4 or v=3". The parent's own id is never added, so the
		// caller must supply the first condition itself. The parentId links must form a tree, or
		// the recursion never ends.
		for (Long subId : subIdList) {
			subWhereStr += " or " + sqlVarName + "=" + subId;
			subWhereStr += parseSubWhere(entityName, subId, sqlVarName);
		}
		return subWhereStr;
	}
}
