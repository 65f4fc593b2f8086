/*
 * Exposes the service methods to Hessian clients. service stores the servlet request and response
 * of the current call in two fields, lets HessianServlet decode the call and invoke the matching
 * IFMService method, and then closes the thread's Hibernate session. Most methods construct a new
 * business object for one area, pass it those two fields, and return its result unchanged. A few
 * read the clock, the default time zone, the online-user registry or system configuration instead.
 * The two fields are the state shared between service and the methods, so they hold meaningful
 * values only while service is running; SingleThreadModel keeps the container from sending two
 * calls through one instance at the same time.
 */
package org.britenor.common.service.hessian;

import com.caucho.hessian.server.HessianServlet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.business.CCBusiness;
import org.britenor.cc.domain.AmountUnit;
import org.britenor.cc.domain.Area;
import org.britenor.cc.domain.Currency;
import org.britenor.cc.domain.CustCategory;
import org.britenor.cc.domain.Customer;
import org.britenor.cc.domain.ProvCategory;
import org.britenor.cc.domain.Provider;
import org.britenor.cc.domain.SettleType;
import org.britenor.cc.domain.Staff;
import org.britenor.cc.domain.SysLog;
import org.britenor.common.business.LoginBusiness;
import org.britenor.common.components.onlineuser.OnlineUser;
import org.britenor.common.components.onlineuser.OnlineUserManager;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.common.service.IFMService;
import org.britenor.common.utils.SysConfUtil;
import org.britenor.fa.business.AlterTypeBusiness;
import org.britenor.fa.business.AssetBusiness;
import org.britenor.fa.business.FAAlterBusiness;
import org.britenor.fa.business.FACategoryBusiness;
import org.britenor.fa.business.FACloseBusiness;
import org.britenor.fa.business.FADepreBusiness;
import org.britenor.fa.business.FARemoveBusiness;
import org.britenor.fa.business.FAStockBusiness;
import org.britenor.fa.business.FAUseStatusBusiness;
import org.britenor.fa.business.FAWorkloadBusiness;
import org.britenor.fa.domain.AmountAllocate;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.AssetEquipment;
import org.britenor.fa.domain.AssetMaintain;
import org.britenor.fa.domain.AssetSORecord;
import org.britenor.fa.domain.DepreMethod;
import org.britenor.fa.domain.DeptAllocate;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fa.domain.FAAlterLog;
import org.britenor.fa.domain.FAAlterType;
import org.britenor.fa.domain.FAAlterTypeSubject;
import org.britenor.fa.domain.FACategory;
import org.britenor.fa.domain.FADepreAllocate;
import org.britenor.fa.domain.FADepreDetail;
import org.britenor.fa.domain.FAMakeDoc;
import org.britenor.fa.domain.FAOutServeAsset;
import org.britenor.fa.domain.FAPeriod;
import org.britenor.fa.domain.FARemoveForm;
import org.britenor.fa.domain.FAStock;
import org.britenor.fa.domain.FAStockDetail;
import org.britenor.fa.domain.FAUseStatus;
import org.britenor.fa.domain.FAWorkLoad;
import org.britenor.fm.bean.SubjectTreeNode;
import org.britenor.fm.business.AccountConfigBusiness;
import org.britenor.fm.business.DepartmentBusiness;
import org.britenor.fm.business.ExchangeRateBusiness;
import org.britenor.fm.business.FMActionBusiness;
import org.britenor.fm.business.FMRoleBusiness;
import org.britenor.fm.business.PeriodBusiness;
import org.britenor.fm.business.ProjectBusiness;
import org.britenor.fm.business.QueryBusiness;
import org.britenor.fm.business.SubjectBusiness;
import org.britenor.fm.domain.Account;
import org.britenor.fm.domain.AccountAuthorize;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.AccountCurrency;
import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.ExchangeRate;
import org.britenor.fm.domain.FMAction;
import org.britenor.fm.domain.FMRole;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Project;
import org.britenor.fm.domain.ProjectItem;
import org.britenor.fm.domain.ProjectItemCategory;
import org.britenor.fm.domain.QueryAttribute;
import org.britenor.fm.domain.QueryAttributeType;
import org.britenor.fm.domain.QueryAttributeTypeCondition;
import org.britenor.fm.domain.QueryGroup;
import org.britenor.fm.domain.QueryPage;
import org.britenor.fm.domain.Subject;
import org.britenor.fm.domain.SubjectCategory;
import org.britenor.fm.domain.SubjectRef;
import org.britenor.fm.domain.Year;
import org.britenor.fr.business.BalanceBusiness;
import org.britenor.fr.business.CustomTemplateBusiness;
import org.britenor.fr.business.FunctionBusiness;
import org.britenor.fr.business.ProfitBusiness;
import org.britenor.fr.domain.Balance;
import org.britenor.fr.domain.CustomTemplate;
import org.britenor.fr.domain.Profit;
import org.britenor.gl.bean.BalanceBean;
import org.britenor.gl.bean.BegDataBean;
import org.britenor.gl.bean.CarryForwardBean;
import org.britenor.gl.bean.ExchAdjustBean;
import org.britenor.gl.bean.QCQMBean;
import org.britenor.gl.bean.QueryDetailBean;
import org.britenor.gl.bean.QuerySumBean;
import org.britenor.gl.bean.SubjectAmountBean;
import org.britenor.gl.business.AccDocBusiness;
import org.britenor.gl.business.AccDocSummaryBusiness;
import org.britenor.gl.business.AccDocTemplateBusiness;
import org.britenor.gl.business.AccDocTypeBusiness;
import org.britenor.gl.business.BegDataBusiness;
import org.britenor.gl.business.BookQueryBusiness;
import org.britenor.gl.business.CarryForwardBusiness;
import org.britenor.gl.business.CloseBusiness;
import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocAttach;
import org.britenor.gl.domain.AccDocDetail;
import org.britenor.gl.domain.AccDocSummary;
import org.britenor.gl.domain.AccDocTemplate;
import org.britenor.gl.domain.AccDocTemplateDetail;
import org.britenor.gl.domain.AccDocType;
import org.britenor.gl.domain.BegData;
import org.britenor.gl.domain.GLPeriod;

/**
 * The server side of /fm.hessian: each call creates the business class of its area with the request
 * and response of the call and returns what it returns. SessionControlFilter lets only logged-in
 * sessions with an account through.
 */
public class FMServiceHessianImpl extends HessianServlet implements IFMService, SingleThreadModel {
	/**
	 * Servlets are Serializable through GenericServlet, and the fixed value keeps the serialized
	 * form's version stable when the class is recompiled.
	 */
	private static final long serialVersionUID = 3274817752962871347L;

	/**
	 * Holds the request of the call in progress. It is written by service before dispatch and read
	 * by the constructor of every business object below. After a call it still refers to the last
	 * request, so it must not be read from another thread or after service has returned.
	 */
	private HttpServletRequest request;

	/**
	 * Paired with request and set at the same moment, so a business object always receives the
	 * request and response of the same call.
	 */
	private HttpServletResponse response;

	/**
	 * The order matters here: the fields are assigned before super.service because the dispatched
	 * method reads them while it runs. A method of this class called by some other route would see
	 * whatever the previous call left behind.
	 */
	public void service(ServletRequest request, ServletResponse response) throws IOException, ServletException {
		// The cast throws ClassCastException for a non-HTTP request. Because the cast comes before
		// the try, the session close in the finally block does not run in that case.
		this.request = (HttpServletRequest) request;
		this.response = (HttpServletResponse) response;
		// With try/finally, the session close runs both after a normal return and after an
		// exception thrown by the dispatched method, so an error does not skip it.
		try {
			// HessianServlet reads the Hessian-encoded call from the request body, invokes the
			// IFMService method it names, and writes the serialized result or fault to the
			// response.
			super.service(request, response);
		} finally {
			// the Hibernate session of this thread ends with the call
			BaseHibernateDAO.closeSession();
		}
	}

	/**
	 * Needs neither a business object nor the request. new Date() captures the server JVM clock at
	 * the moment the call is handled, so the client receives server time, not its own.
	 */
	public Date getServerTime() {
		return new Date();
	}

	/**
	 * TimeZone.getDefault returns the JVM default zone, which comes from the user.timezone
	 * property or the host settings. Together with getServerTime it gives the client enough to
	 * show the server instant in server local time.
	 */
	public TimeZone getServerTimeZone() {
		return TimeZone.getDefault();
	}

	/**
	 * Reads the OnlineUserManager singleton directly, not through a business object, so the
	 * request and response fields play no part here.
	 */
	public List<OnlineUser> getOnlineUserList() {
		// The ArrayList constructor copies the map's values into a new list. For example, three
		// registered users give a three-element list in the map's iteration order, and logins or
		// logouts after the copy do not change the returned list.
		return new ArrayList<OnlineUser>(OnlineUserManager.getInstance().getAllUser().values());
	}

	/**
	 * LoginBusiness is created anew for each call. getAccessLogList, modifyPassword and
	 * getAccountList all go through it, and this class keeps nothing between calls.
	 */
	public List<SysLog> getAccessLogList() {
		LoginBusiness business = new LoginBusiness(request, response);
		return business.getAccessLogList();
	}

	/**
	 * The query string goes to FMActionBusiness unchanged. This class builds no query text itself,
	 * so what the string may contain is settled between the caller and the business layer.
	 */
	public List<FMAction> queryFMActionByHQL(String hql) {
		FMActionBusiness business = new FMActionBusiness(request, response);
		return business.queryFMActionByHQL(hql);
	}

	/**
	 * Takes a primitive int id, so a null id cannot reach FMRoleBusiness through this method.
	 */
	public FMRole findFMRoleById(int id) {
		FMRoleBusiness business = new FMRoleBusiness(request, response);
		return business.findFMRoleById(id);
	}

	/**
	 * The Staff object arrives deserialized from the client and is handed on without checks here.
	 * The map LoginBusiness returns travels back to the client as the call result.
	 */
	public Map<String,Object> modifyPassword(Staff staff) {
		LoginBusiness business = new LoginBusiness(request, response);
		return business.modifyPassword(staff);
	}

	public List<Account> getAccountList() {
		LoginBusiness business = new LoginBusiness(request, response);
		return business.getAccountList();
	}

	/**
	 * Uses the same QueryBusiness as queryCountByHQL and the query-group lookups further down. The
	 * result is a list of Object arrays whose layout is fixed by the select clause of the query
	 * string, not by an entity type.
	 */
	public List<Object[]> queryObjectsByHQL(String hql) {
		QueryBusiness business = new QueryBusiness(request, response);
		return business.queryObjectsByHQL(hql);
	}

	/**
	 * AccountConfigBusiness backs everything from here through findAccountAuthorize. The primitive
	 * long id cannot be null, unlike the Long ids of the department, area and customer lookups
	 * below.
	 */
	public AccountConfig findAccountConfigById(long id) {
		AccountConfigBusiness business = new AccountConfigBusiness(request, response);
		return business.findAccountConfigById(id);
	}

	/**
	 * module is passed as the second argument exactly as received. This class does not check its
	 * value.
	 */
	public Map<String,Object> saveProfile(AccountConfig accountConfig, String module) {
		AccountConfigBusiness business = new AccountConfigBusiness(request, response);
		return business.saveProfile(accountConfig, module);
	}

	public Map<String,Object> initAccount(AccountConfig accountConfig) {
		AccountConfigBusiness business = new AccountConfigBusiness(request, response);
		return business.initAccount(accountConfig);
	}

	/**
	 * startGL and startFA take the same AccountConfig type and differ only in which
	 * AccountConfigBusiness method they call.
	 */
	public Map<String,Object> startGL(AccountConfig accountConfig) {
		AccountConfigBusiness business = new AccountConfigBusiness(request, response);
		return business.startGL(accountConfig);
	}

	public Map<String,Object> startFA(AccountConfig accountConfig) {
		AccountConfigBusiness business = new AccountConfigBusiness(request, response);
		return business.startFA(accountConfig);
	}

	public Map<String,Object> saveAccountAuthorize(AccountAuthorize aa) {
		AccountConfigBusiness business = new AccountConfigBusiness(request, response);
		return business.saveAccountAuthorize(aa);
	}

	/**
	 * Looks up authorization by the staff member's int id, not by an authorization id.
	 */
	public AccountAuthorize findAccountAuthorize(int staffId) {
		AccountConfigBusiness business = new AccountConfigBusiness(request, response);
		return business.findAccountAuthorize(staffId);
	}

	/**
	 * isSetSub is passed through unchanged as the second argument. Whatever it changes for
	 * sub-departments is handled inside DepartmentBusiness.
	 */
	public Map<String,Object> saveDepartment(Department department, boolean isSetSub) {
		DepartmentBusiness business = new DepartmentBusiness(request, response);
		return business.saveDepartment(department, isSetSub);
	}

	public Map<String,Object> delDepartment(Department department) {
		DepartmentBusiness business = new DepartmentBusiness(request, response);
		return business.delDepartment(department);
	}

	public List<Department> queryDepartmentByHQL(String hql) {
		DepartmentBusiness business = new DepartmentBusiness(request, response);
		return business.queryDepartmentByHQL(hql);
	}

	/**
	 * Goes to the generically named findById of DepartmentBusiness, not to a findDepartmentById
	 * method. A null Long id is passed through unchanged.
	 */
	public Department findDepartmentById(Long id) {
		DepartmentBusiness business = new DepartmentBusiness(request, response);
		return business.findById(id);
	}

	/**
	 * Calls parseSubDepartmentWhere, whose name differs from this method's. The returned String is
	 * built by DepartmentBusiness from parentId and alias. The same parentId/alias signature
	 * recurs in parseSubAreaWhere, parseSubCustCategoryWhere, parseSubProvCategoryWhere and
	 * parseSubProjectItemCategoryWhere.
	 */
	public String parseSubDeptWhere(long parentId, String alias) {
		DepartmentBusiness business = new DepartmentBusiness(request, response);
		return business.parseSubDepartmentWhere(parentId, alias);
	}

	/**
	 * CCBusiness backs staff, areas, customer categories, customers, provider categories,
	 * providers, settle types, currencies and amount units. Those methods are spread through the
	 * class, so a change to CCBusiness's constructor touches all of them.
	 */
	public List<Staff> queryStaffByHQL(String hql) {
		CCBusiness business = new CCBusiness(request, response);
		return business.queryStaffByHQL(hql);
	}

	/**
	 * The id is a boxed Integer here, while areas, customers and providers use Long. The boxed
	 * types let a null id reach CCBusiness unchanged.
	 */
	public Staff findStaffById(Integer id) {
		CCBusiness business = new CCBusiness(request, response);
		return business.findStaffById(id);
	}

	public List<Area> queryAreaByHQL(String hql) {
		CCBusiness business = new CCBusiness(request, response);
		return business.queryAreaByHQL(hql);
	}

	public Area findAreaById(Long id) {
		CCBusiness business = new CCBusiness(request, response);
		return business.findAreaById(id);
	}

	/**
	 * Same pattern as parseSubDeptWhere, but the String is built by CCBusiness for areas.
	 */
	public String parseSubAreaWhere(long parentId, String alias) {
		CCBusiness business = new CCBusiness(request, response);
		return business.parseSubAreaWhere(parentId, alias);
	}

	public List<CustCategory> queryCustCategoryByHQL(String hql) {
		CCBusiness business = new CCBusiness(request, response);
		return business.queryCustCategoryByHQL(hql);
	}

	public CustCategory findCustCategoryById(Long id) {
		CCBusiness business = new CCBusiness(request, response);
		return business.findCustCategoryById(id);
	}

	/**
	 * Customer categories get their sub-tree String from CCBusiness, just as areas do.
	 */
	public String parseSubCustCategoryWhere(long parentId, String alias) {
		CCBusiness business = new CCBusiness(request, response);
		return business.parseSubCustCategoryWhere(parentId, alias);
	}

	public List<Customer> queryCustomerByHQL(String hql) {
		CCBusiness business = new CCBusiness(request, response);
		return business.queryCustomerByHQL(hql);
	}

	public Customer findCustomerById(Long id) {
		CCBusiness business = new CCBusiness(request, response);
		return business.findCustomerById(id);
	}

	public List<ProvCategory> queryProvCategoryByHQL(String hql) {
		CCBusiness business = new CCBusiness(request, response);
		return business.queryProvCategoryByHQL(hql);
	}

	public ProvCategory findProvCategoryById(Long id) {
		CCBusiness business = new CCBusiness(request, response);
		return business.findProvCategoryById(id);
	}

	/**
	 * Provider categories use the same parentId/alias pair as the other parseSub methods.
	 */
	public String parseSubProvCategoryWhere(long parentId, String alias) {
		CCBusiness business = new CCBusiness(request, response);
		return business.parseSubProvCategoryWhere(parentId, alias);
	}

	public List<Provider> queryProviderByHQL(String hql) {
		CCBusiness business = new CCBusiness(request, response);
		return business.queryProviderByHQL(hql);
	}

	public Provider findProviderById(Long id) {
		CCBusiness business = new CCBusiness(request, response);
		return business.findProviderById(id);
	}

	/**
	 * ProjectBusiness backs projects, project items and project item categories through
	 * parseSubProjectItemCategoryWhere. Each wrapper creates its own instance, so no state carries
	 * over from one of these calls to the next.
	 */
	public Map<String,Object> saveProject(Project project) {
		ProjectBusiness business = new ProjectBusiness(request, response);
		return business.saveProject(project);
	}

	public Map<String,Object> delProject(Project project) {
		ProjectBusiness business = new ProjectBusiness(request, response);
		return business.delProject(project);
	}

	public List<Project> queryProjectByHQL(String hql) {
		ProjectBusiness business = new ProjectBusiness(request, response);
		return business.queryProjectByHQL(hql);
	}

	public Project findProjectById(Long id) {
		ProjectBusiness business = new ProjectBusiness(request, response);
		return business.findProjectById(id);
	}

	/**
	 * Project items can be saved, queried and looked up through this class; the map result is
	 * passed back as returned.
	 */
	public Map<String,Object> saveProjectItem(ProjectItem pi) {
		ProjectBusiness business = new ProjectBusiness(request, response);
		return business.saveProjectItem(pi);
	}

	public List<ProjectItem> queryProjectItemByHQL(String hql) {
		ProjectBusiness business = new ProjectBusiness(request, response);
		return business.queryProjectItemByHQL(hql);
	}

	public ProjectItem findProjectItemById(Long id) {
		ProjectBusiness business = new ProjectBusiness(request, response);
		return business.findProjectItemById(id);
	}

	public Map<String,Object> saveProjectItemCategory(ProjectItemCategory pic) {
		ProjectBusiness business = new ProjectBusiness(request, response);
		return business.saveProjectItemCategory(pic);
	}

	public Map<String,Object> delProjectItemCategory(ProjectItemCategory pic) {
		ProjectBusiness business = new ProjectBusiness(request, response);
		return business.delProjectItemCategory(pic);
	}

	public List<ProjectItemCategory> queryProjectItemCategoryByHQL(String hql) {
		ProjectBusiness business = new ProjectBusiness(request, response);
		return business.queryProjectItemCategoryByHQL(hql);
	}

	public ProjectItemCategory findProjectItemCategoryById(Long id) {
		ProjectBusiness business = new ProjectBusiness(request, response);
		return business.findProjectItemCategoryById(id);
	}

	/**
	 * Builds the sub-tree String through ProjectBusiness rather than CCBusiness or
	 * DepartmentBusiness, using the same parentId/alias pair.
	 */
	public String parseSubProjectItemCategoryWhere(long parentId, String alias) {
		ProjectBusiness business = new ProjectBusiness(request, response);
		return business.parseSubProjectItemCategoryWhere(parentId, alias);
	}

	public List<SettleType> querySettleTypeByHQL(String hql) {
		CCBusiness business = new CCBusiness(request, response);
		return business.querySettleTypeByHQL(hql);
	}

	/**
	 * Settle types take a primitive int id, unlike the Long ids of currencies and amount units
	 * handled by the same CCBusiness.
	 */
	public SettleType findSettleTypeById(int id) {
		CCBusiness business = new CCBusiness(request, response);
		return business.findSettleTypeById(id);
	}

	/**
	 * Plain currencies come from CCBusiness. Currencies attached to the account and their exchange
	 * rates go through ExchangeRateBusiness just below.
	 */
	public List<Currency> queryCurrencyByHQL(String hql) {
		CCBusiness business = new CCBusiness(request, response);
		return business.queryCurrencyByHQL(hql);
	}

	public Currency findCurrencyById(Long id) {
		CCBusiness business = new CCBusiness(request, response);
		return business.findCurrencyById(id);
	}

	/**
	 * ExchangeRateBusiness backs account currencies and exchange rates from here through
	 * saveExchangeRate.
	 */
	public Map<String,Object> saveAccountCurrency(AccountCurrency accountCurrency) {
		ExchangeRateBusiness business = new ExchangeRateBusiness(request, response);
		return business.saveAccountCurrency(accountCurrency);
	}

	public List<AccountCurrency> queryAccountCurrencyByHQL(String hql) {
		ExchangeRateBusiness business = new ExchangeRateBusiness(request, response);
		return business.queryAccountCurrencyByHQL(hql);
	}

	public AccountCurrency findAccountCurrencyById(Long id) {
		ExchangeRateBusiness business = new ExchangeRateBusiness(request, response);
		return business.findAccountCurrencyById(id);
	}

	/**
	 * The rate is chosen by Period here, while getExchangeRateByDate chooses it by Date. Both take
	 * the account currency first and pass their arguments in the order received.
	 */
	public ExchangeRate getAdjustRateByPeriod(AccountCurrency ac, Period period) {
		ExchangeRateBusiness business = new ExchangeRateBusiness(request, response);
		return business.getAdjustRateByPeriod(ac, period);
	}

	public ExchangeRate getExchangeRateByDate(AccountCurrency ac, Date date) {
		ExchangeRateBusiness business = new ExchangeRateBusiness(request, response);
		return business.getExchangeRateByDate(ac, date);
	}

	public List<ExchangeRate> queryExchangeRateByHQL(String hql) {
		ExchangeRateBusiness business = new ExchangeRateBusiness(request, response);
		return business.queryExchangeRateByHQL(hql);
	}

	public Map<String,Object> saveExchangeRate(ExchangeRate exchangeRate) {
		ExchangeRateBusiness business = new ExchangeRateBusiness(request, response);
		return business.saveExchangeRate(exchangeRate);
	}

	public List<AmountUnit> queryAmountUnitByHQL(String hql) {
		CCBusiness business = new CCBusiness(request, response);
		return business.queryAmountUnitByHQL(hql);
	}

	public AmountUnit findAmountUnitById(Long id) {
		CCBusiness business = new CCBusiness(request, response);
		return business.findAmountUnitById(id);
	}

	/**
	 * AccDocTypeBusiness backs the save, delete, query and lookup of document types in the four
	 * methods from here.
	 */
	public Map<String,Object> saveAccDocType(AccDocType accDocType) {
		AccDocTypeBusiness business = new AccDocTypeBusiness(request, response);
		return business.saveAccDocType(accDocType);
	}

	public Map<String,Object> delAccDocType(AccDocType accDocType) {
		AccDocTypeBusiness business = new AccDocTypeBusiness(request, response);
		return business.delAccDocType(accDocType);
	}

	public List<AccDocType> queryAccDocTypeByHQL(String hql) {
		AccDocTypeBusiness business = new AccDocTypeBusiness(request, response);
		return business.queryAccDocTypeByHQL(hql);
	}

	public AccDocType findAccDocTypeById(Long id) {
		AccDocTypeBusiness business = new AccDocTypeBusiness(request, response);
		return business.findAccDocTypeById(id);
	}

	/**
	 * AccDocSummaryBusiness serves the four summary methods. Like the other wrappers, a failed
	 * save or delete is reported through whatever the returned map carries.
	 */
	public Map<String,Object> saveAccDocSummary(AccDocSummary accDocSummary) {
		AccDocSummaryBusiness business = new AccDocSummaryBusiness(request, response);
		return business.saveAccDocSummary(accDocSummary);
	}

	public Map<String,Object> delAccDocSummary(AccDocSummary accDocSummary) {
		AccDocSummaryBusiness business = new AccDocSummaryBusiness(request, response);
		return business.delAccDocSummary(accDocSummary);
	}

	public List<AccDocSummary> queryAccDocSummaryByHQL(String hql) {
		AccDocSummaryBusiness business = new AccDocSummaryBusiness(request, response);
		return business.queryAccDocSummaryByHQL(hql);
	}

	public AccDocSummary findAccDocSummaryById(Long id) {
		AccDocSummaryBusiness business = new AccDocSummaryBusiness(request, response);
		return business.findAccDocSummaryById(id);
	}

	/**
	 * AccDocTemplateBusiness backs templates and their detail rows. The lookup takes a primitive
	 * long id, unlike the boxed ids used for document types and summaries.
	 */
	public AccDocTemplate findAccDocTemplateById(long id) {
		AccDocTemplateBusiness business = new AccDocTemplateBusiness(request, response);
		return business.findAccDocTemplateById(id);
	}

	public List<AccDocTemplate> queryAccDocTemplateByHQL(String hql) {
		AccDocTemplateBusiness business = new AccDocTemplateBusiness(request, response);
		return business.queryAccDocTemplateByHQL(hql);
	}

	public List<AccDocTemplateDetail> queryAccDocTemplateDetailByHQL(String hql) {
		AccDocTemplateBusiness business = new AccDocTemplateBusiness(request, response);
		return business.queryAccDocTemplateDetailByHQL(hql);
	}

	public Map<String,Object> delAccDocTemplate(AccDocTemplate accDocTemplate) {
		AccDocTemplateBusiness business = new AccDocTemplateBusiness(request, response);
		return business.delAccDocTemplate(accDocTemplate);
	}

	/**
	 * Saves the template together with its detail list in one call, whereas modifyAccDocTemplate
	 * below takes only the template object.
	 */
	public Map<String,Object> saveAccDocTemplate(AccDocTemplate accDocTemplate, List<AccDocTemplateDetail> detailBeans) {
		AccDocTemplateBusiness business = new AccDocTemplateBusiness(request, response);
		return business.saveAccDocTemplate(accDocTemplate, detailBeans);
	}

	public Map<String,Object> modifyAccDocTemplate(AccDocTemplate accDocTemplate) {
		AccDocTemplateBusiness business = new AccDocTemplateBusiness(request, response);
		return business.modifyAccDocTemplate(accDocTemplate);
	}

	/**
	 * SubjectBusiness backs every subject method through batchCopySubject, except queryCountByHQL,
	 * which uses QueryBusiness.
	 */
	public List<SubjectRef> querySubjectRefByHQL(String hql) {
		SubjectBusiness business = new SubjectBusiness(request, response);
		return business.querySubjectRefByHQL(hql);
	}

	public Map<String,Object> saveSubject(Subject subject) {
		SubjectBusiness business = new SubjectBusiness(request, response);
		return business.saveSubject(subject);
	}

	public Map<String,Object> delSubject(Subject subject) {
		SubjectBusiness business = new SubjectBusiness(request, response);
		return business.delSubject(subject);
	}

	public List<Subject> querySubjectByHQL(String hql) {
		SubjectBusiness business = new SubjectBusiness(request, response);
		return business.querySubjectByHQL(hql);
	}

	/**
	 * Takes a condition string rather than a full query and returns a map, not a list. The map's
	 * keys are fixed by SubjectBusiness.
	 */
	public Map<String,Object> querySubjectTreeList(String condition) {
		SubjectBusiness business = new SubjectBusiness(request, response);
		return business.querySubjectTreeList(condition);
	}

	/**
	 * Selects the tree by an int category number, not by a SubjectCategory object.
	 */
	public List<SubjectTreeNode> querySubjectTreeListByCategory(int subjectCategory) {
		SubjectBusiness business = new SubjectBusiness(request, response);
		return business.querySubjectTreeListByCategory(subjectCategory);
	}

	public List<SubjectCategory> querySubjectCategoryByHQL(String hql) {
		SubjectBusiness business = new SubjectBusiness(request, response);
		return business.querySubjectCategoryByHQL(hql);
	}

	/**
	 * The arguments go through in the order hql, limit, offset. queryAccDocByHQLLimit below uses
	 * hql, from, to, so the two must not be assumed to page the same way.
	 */
	public List<Subject> querySubjectByHQLLimit(String hql, int limit, int offset) {
		SubjectBusiness business = new SubjectBusiness(request, response);
		return business.querySubjectByHQLLimit(hql, limit, offset);
	}

	public Subject findSubjectById(Long id) {
		SubjectBusiness business = new SubjectBusiness(request, response);
		return business.findSubjectById(id);
	}

	public SubjectCategory findSubjectCategoryById(int id) {
		SubjectBusiness business = new SubjectBusiness(request, response);
		return business.findSubjectCategoryById(id);
	}

	/**
	 * Looks up a subject by its code string instead of its id.
	 */
	public Subject findSubjectByCode(String code) {
		SubjectBusiness business = new SubjectBusiness(request, response);
		return business.findSubjectByCode(code);
	}

	/**
	 * Returns a primitive long, so the query's count arrives without boxing. The work is done by
	 * QueryBusiness, not SubjectBusiness.
	 */
	public long queryCountByHQL(String hql) {
		QueryBusiness business = new QueryBusiness(request, response);
		return business.queryCountByHQL(hql);
	}

	/**
	 * Six lists of the same type are passed by position. Swapping two of them would still compile
	 * but hand SubjectBusiness the wrong group, so the order must match its signature.
	 */
	public Map<String,Object> handpointSubject(List<Subject> cashList, List<Subject> bankList,
			List<Subject> cashFlowList, List<Subject> priorAdjustList, List<Subject> profitList,
			List<Subject> undistributedProfitList) {
		SubjectBusiness business = new SubjectBusiness(request, response);
		return business.handpointSubject(cashList, bankList, cashFlowList, priorAdjustList,
				profitList, undistributedProfitList);
	}

	/**
	 * The subjects to unlink come before the subjects to link, and the project comes last. Both
	 * lists are List<Subject>, so only their order tells them apart.
	 */
	public Map<String,Object> projectSubject(List<Subject> subjectsToUnlink, List<Subject> subjectsToLink,
			Project project) {
		SubjectBusiness business = new SubjectBusiness(request, response);
		return business.projectSubject(subjectsToUnlink, subjectsToLink, project);
	}

	public int getMaxSubjectCodeLength() {
		SubjectBusiness business = new SubjectBusiness(request, response);
		return business.getMaxSubjectCodeLength();
	}

	/**
	 * Only the subject's id crosses to SubjectBusiness. A null subject throws NullPointerException
	 * in this method before any business object is used.
	 */
	public boolean hasSubjectUsed(Subject subject) {
		SubjectBusiness business = new SubjectBusiness(request, response);
		return business.hasSubjectUsed(subject.getId());
	}

	/**
	 * The two codes and the three boolean flags are passed by position. isAss, isAmount and
	 * isCurrency are all plain booleans, so their order must match batchCopySubject.
	 */
	public Map<String,Object> batchCopySubject(String fromCode, String toCode, boolean isAss, boolean isAmount, boolean isCurrency) {
		SubjectBusiness business = new SubjectBusiness(request, response);
		return business.batchCopySubject(fromCode, toCode, isAss, isAmount, isCurrency);
	}

	/**
	 * BegDataBusiness backs the begin-data methods from here through saveBegDataBean.
	 */
	public Map<String,Object> saveBegData(BegData begData) {
		BegDataBusiness business = new BegDataBusiness(request, response);
		return business.saveBegData(begData);
	}

	public Map<String,Object> delBegData(BegData begData) {
		BegDataBusiness business = new BegDataBusiness(request, response);
		return business.delBegData(begData);
	}

	public List<BegData> queryBegDataByHQL(String hql) {
		BegDataBusiness business = new BegDataBusiness(request, response);
		return business.queryBegDataByHQL(hql);
	}

	public List<BegDataBean> queryBegDataBean() {
		BegDataBusiness business = new BegDataBusiness(request, response);
		return business.queryBegDataBean();
	}

	/**
	 * Sums by an int category and returns a single BegData, not a list.
	 */
	public BegData sumBegDataByCategory(int subjectCategory) {
		BegDataBusiness business = new BegDataBusiness(request, response);
		return business.sumBegDataByCategory(subjectCategory);
	}

	/**
	 * isDirectionChange is passed through unchanged alongside the bean.
	 */
	public Map<String,Object> saveBegDataBean(BegDataBean begDataBean, boolean isDirectionChange) {
		BegDataBusiness business = new BegDataBusiness(request, response);
		return business.saveBegDataBean(begDataBean, isDirectionChange);
	}

	/**
	 * AccDocBusiness backs documents, their details and attachments, and the check, cashier, keep
	 * and mark-error steps, plus sumAccDocDetailByCategory further down.
	 */
	public AccDoc findAccDocById(long id) {
		AccDocBusiness business = new AccDocBusiness(request, response);
		return business.findAccDocById(id);
	}

	public List<AccDoc> queryAccDocByHQL(String hql) {
		AccDocBusiness business = new AccDocBusiness(request, response);
		return business.queryAccDocByHQL(hql);
	}

	/**
	 * from and to are passed as the second and third arguments. Their meaning is set by
	 * AccDocBusiness and differs in name from querySubjectByHQLLimit's limit and offset.
	 */
	public List<AccDoc> queryAccDocByHQLLimit(String hql, int from, int to) {
		AccDocBusiness business = new AccDocBusiness(request, response);
		return business.queryAccDocByHQLLimit(hql, from, to);
	}

	public List<AccDocDetail> queryAccDocDetailByHQL(String hql) {
		AccDocBusiness business = new AccDocBusiness(request, response);
		return business.queryAccDocDetailByHQL(hql);
	}

	/**
	 * The header, detail list, attachment list and subjectSumIndex string all go in one call, so
	 * AccDocBusiness receives the whole document at once.
	 */
	public Map<String,Object> saveAccDoc(AccDoc accDoc, List<AccDocDetail> detailList,
			List<AccDocAttach> attachList, String subjectSumIndex) {
		AccDocBusiness business = new AccDocBusiness(request, response);
		return business.saveAccDoc(accDoc, detailList, attachList, subjectSumIndex);
	}

	/**
	 * undoAccDoc and recoverAccDoc each take the document and a reason string, in that order.
	 */
	public Map<String,Object> undoAccDoc(AccDoc accDoc, String undoReason) {
		AccDocBusiness business = new AccDocBusiness(request, response);
		return business.undoAccDoc(accDoc, undoReason);
	}

	public Map<String,Object> recoverAccDoc(AccDoc accDoc, String recoverReason) {
		AccDocBusiness business = new AccDocBusiness(request, response);
		return business.recoverAccDoc(accDoc, recoverReason);
	}

	/**
	 * The period, the selected documents and the int docMax are passed through in that order.
	 */
	public Map<String,Object> clearupAccDoc(Period period, List<AccDoc> selectedAccDocList, int docMax) {
		AccDocBusiness business = new AccDocBusiness(request, response);
		return business.clearupAccDoc(period, selectedAccDocList, docMax);
	}

	/**
	 * The check, cashier, keep and mark-error steps each come as a pair of do and undo calls, and
	 * the first three also have batch forms that take a List of documents.
	 */
	public Map<String,Object> checkAccDoc(AccDoc accDoc) {
		AccDocBusiness business = new AccDocBusiness(request, response);
		return business.checkAccDoc(accDoc);
	}

	public Map<String,Object> undoCheckAccDoc(AccDoc accDoc) {
		AccDocBusiness business = new AccDocBusiness(request, response);
		return business.undoCheckAccDoc(accDoc);
	}

	/**
	 * The batch form passes the whole list to AccDocBusiness in one call and returns one map for
	 * all of it.
	 */
	public Map<String,Object> checkAccDocBatch(List<AccDoc> accDocList) {
		AccDocBusiness business = new AccDocBusiness(request, response);
		return business.checkAccDocBatch(accDocList);
	}

	public Map<String,Object> undoCheckAccDocBatch(List<AccDoc> accDocList) {
		AccDocBusiness business = new AccDocBusiness(request, response);
		return business.undoCheckAccDocBatch(accDocList);
	}

	public Map<String,Object> cashierAccDoc(AccDoc accDoc) {
		AccDocBusiness business = new AccDocBusiness(request, response);
		return business.cashierAccDoc(accDoc);
	}

	public Map<String,Object> undoCashierAccDoc(AccDoc accDoc) {
		AccDocBusiness business = new AccDocBusiness(request, response);
		return business.undoCashierAccDoc(accDoc);
	}

	public Map<String,Object> cashierAccDocBatch(List<AccDoc> accDocList) {
		AccDocBusiness business = new AccDocBusiness(request, response);
		return business.cashierAccDocBatch(accDocList);
	}

	public Map<String,Object> undoCashierAccDocBatch(List<AccDoc> accDocList) {
		AccDocBusiness business = new AccDocBusiness(request, response);
		return business.undoCashierAccDocBatch(accDocList);
	}

	public Map<String,Object> keepAccDoc(AccDoc accDoc) {
		AccDocBusiness business = new AccDocBusiness(request, response);
		return business.keepAccDoc(accDoc);
	}

	public Map<String,Object> undoKeepAccDoc(AccDoc accDoc) {
		AccDocBusiness business = new AccDocBusiness(request, response);
		return business.undoKeepAccDoc(accDoc);
	}

	public Map<String,Object> keepAccDocBatch(List<AccDoc> accDocList) {
		AccDocBusiness business = new AccDocBusiness(request, response);
		return business.keepAccDocBatch(accDocList);
	}

	public Map<String,Object> undoKeepAccDocBatch(List<AccDoc> accDocList) {
		AccDocBusiness business = new AccDocBusiness(request, response);
		return business.undoKeepAccDocBatch(accDocList);
	}

	/**
	 * Mark-error has only single-document forms; no batch variant is provided.
	 */
	public Map<String,Object> markErrorAccDoc(AccDoc accDoc) {
		AccDocBusiness business = new AccDocBusiness(request, response);
		return business.markErrorAccDoc(accDoc);
	}

	public Map<String,Object> undoMarkErrorAccDoc(AccDoc accDoc) {
		AccDocBusiness business = new AccDocBusiness(request, response);
		return business.undoMarkErrorAccDoc(accDoc);
	}

	public List<AccDocAttach> queryAccDocAttachByHQL(String hql) {
		AccDocBusiness business = new AccDocBusiness(request, response);
		return business.queryAccDocAttachByHQL(hql);
	}

	/**
	 * CarryForwardBusiness serves the carry-forward and exchange-adjust methods from here through
	 * getCarryForwardSubjectAmount.
	 */
	public Map<String,Object> getCarryForwardDocDetailList(List<CarryForwardBean> carryForwardBeanList, Period period) {
		CarryForwardBusiness business = new CarryForwardBusiness(request, response);
		return business.getCarryForwardDocDetailList(carryForwardBeanList, period);
	}

	public List<ExchAdjustBean> getExchAdjustList() {
		CarryForwardBusiness business = new CarryForwardBusiness(request, response);
		return business.getExchAdjustList();
	}

	/**
	 * Calls the three-argument getExchAdjustList overload of CarryForwardBusiness. No method named
	 * getTestExchAdjustList is called, and the no-argument getExchAdjustList above reaches a
	 * different overload.
	 */
	public Map<String,Object> getTestExchAdjustList(List<ExchAdjustBean> exchAdjustBeanList,
			List<ExchangeRate> exchangeRateList, Period period) {
		CarryForwardBusiness business = new CarryForwardBusiness(request, response);
		return business.getExchAdjustList(exchAdjustBeanList, exchangeRateList, period);
	}

	public List<SubjectAmountBean> getCarryForwardSubjectAmount(Period period) {
		CarryForwardBusiness business = new CarryForwardBusiness(request, response);
		return business.getCarryForwardSubjectAmount(period);
	}

	/**
	 * Goes to AccDocBusiness, not CarryForwardBusiness, even though it sits among the
	 * carry-forward methods.
	 */
	public AccDocDetail sumAccDocDetailByCategory(int category, Period period) {
		AccDocBusiness business = new AccDocBusiness(request, response);
		return business.sumAccDocDetailByCategory(category, period);
	}

	/**
	 * CloseBusiness handles closing and reopening by Period. The FA period close further down goes
	 * through FACloseBusiness instead.
	 */
	public Map<String,Object> closeAccount(Period period) {
		CloseBusiness business = new CloseBusiness(request, response);
		return business.closeAccount(period);
	}

	public Map<String,Object> uncloseAccount(Period period) {
		CloseBusiness business = new CloseBusiness(request, response);
		return business.uncloseAccount(period);
	}

	/**
	 * PeriodBusiness backs years, periods, GL periods and FA periods from here through
	 * findFAPeriodById.
	 */
	public List<Year> queryYearByHQL(String hql) {
		PeriodBusiness business = new PeriodBusiness(request, response);
		return business.queryYearByHQL(hql);
	}

	public List<Period> queryPeriodByHQL(String hql) {
		PeriodBusiness business = new PeriodBusiness(request, response);
		return business.queryPeriodByHQL(hql);
	}

	/**
	 * Takes the date as a String. Its expected format is decided by PeriodBusiness, since this
	 * method does no parsing.
	 */
	public Period queryPeriodByDate(String date) {
		PeriodBusiness business = new PeriodBusiness(request, response);
		return business.queryPeriodByDate(date);
	}

	/**
	 * periodId and offset are passed as received. getNextPeriod takes the same pair, so the two
	 * differ only in which business method they call.
	 */
	public Period getPrePeriod(long periodId, int offset) {
		PeriodBusiness business = new PeriodBusiness(request, response);
		return business.getPrePeriod(periodId, offset);
	}

	public Period getNextPeriod(long periodId, int offset) {
		PeriodBusiness business = new PeriodBusiness(request, response);
		return business.getNextPeriod(periodId, offset);
	}

	public Period getPreYearSamePeriod(Period period) {
		PeriodBusiness business = new PeriodBusiness(request, response);
		return business.getPreYearSamePeriod(period);
	}

	/**
	 * Needs no argument: the current GL period is found from what PeriodBusiness reads, and
	 * getCurrentFAPeriod does the same for FA.
	 */
	public Period getCurrentGLPeriod() {
		PeriodBusiness business = new PeriodBusiness(request, response);
		return business.getCurrentGLPeriod();
	}

	public Period getCurrentFAPeriod() {
		PeriodBusiness business = new PeriodBusiness(request, response);
		return business.getCurrentFAPeriod();
	}

	/**
	 * Returns a GLPeriod rather than a Period, and getLastCloseFAPeriod returns an FAPeriod,
	 * matching the types of the GL and FA lookups below.
	 */
	public GLPeriod getLastCloseGLPeriod() {
		PeriodBusiness business = new PeriodBusiness(request, response);
		return business.getLastCloseGLPeriod();
	}

	public FAPeriod getLastCloseFAPeriod() {
		PeriodBusiness business = new PeriodBusiness(request, response);
		return business.getLastCloseFAPeriod();
	}

	public Period findPeriodById(long id) {
		PeriodBusiness business = new PeriodBusiness(request, response);
		return business.findPeriodById(id);
	}

	public List<GLPeriod> queryGLPeriodByHQL(String hql) {
		PeriodBusiness business = new PeriodBusiness(request, response);
		return business.queryGLPeriodByHQL(hql);
	}

	public GLPeriod findGLPeriodById(long id) {
		PeriodBusiness business = new PeriodBusiness(request, response);
		return business.findGLPeriodById(id);
	}

	public FAPeriod findFAPeriodById(long id) {
		PeriodBusiness business = new PeriodBusiness(request, response);
		return business.findFAPeriodById(id);
	}

	/**
	 * QueryBusiness backs the query-group, query-page and query-attribute lookups and queries, all
	 * keyed by int ids.
	 */
	public QueryGroup findQueryGroupById(int id) {
		QueryBusiness business = new QueryBusiness(request, response);
		return business.findQueryGroupById(id);
	}

	public QueryPage findQueryPageById(int id) {
		QueryBusiness business = new QueryBusiness(request, response);
		return business.findQueryPageById(id);
	}

	public QueryAttribute findQueryAttributeById(int id) {
		QueryBusiness business = new QueryBusiness(request, response);
		return business.findQueryAttributeById(id);
	}

	public List<QueryGroup> queryQueryGroupByHQL(String hql) {
		QueryBusiness business = new QueryBusiness(request, response);
		return business.queryQueryGroupByHQL(hql);
	}

	public List<QueryPage> queryQueryPageByHQL(String hql) {
		QueryBusiness business = new QueryBusiness(request, response);
		return business.queryQueryPageByHQL(hql);
	}

	public List<QueryAttribute> queryQueryAttributeByHQL(String hql) {
		QueryBusiness business = new QueryBusiness(request, response);
		return business.queryQueryAttributeByHQL(hql);
	}

	public List<QueryAttributeType> queryQueryAttributeTypeByHQL(String hql) {
		QueryBusiness business = new QueryBusiness(request, response);
		return business.queryQueryAttributeTypeByHQL(hql);
	}

	public List<QueryAttributeTypeCondition> queryQueryAttributeTypeConditionByHQL(String hql) {
		QueryBusiness business = new QueryBusiness(request, response);
		return business.queryQueryAttributeTypeConditionByHQL(hql);
	}

	/**
	 * Thirteen arguments are passed in the order received. Six of them are adjacent SQL strings,
	 * so swapping two would compile yet give BookQueryBusiness the wrong statement.
	 * balanceDirection is a boxed Boolean and can carry null.
	 */
	public List<QuerySumBean> querySumBeanProcess(String[] keyList, String createQueryTempTableSQL,
			String insertBegDataSQL, String insertFromBegFSSQL, String insertFSSQL, String insertYearFSSQL,
			String selectResultSQL, Year thisYear, double begMoney, double endMoney, Boolean balanceDirection,
			boolean showHasBalanceNoDoc, boolean showNoBalanceNoDocHasSum) {
		BookQueryBusiness business = new BookQueryBusiness(request, response);
		return business.querySumBeanProcess(keyList, createQueryTempTableSQL, insertBegDataSQL,
				insertFromBegFSSQL, insertFSSQL, insertYearFSSQL, selectResultSQL, thisYear, begMoney, endMoney,
				balanceDirection, showHasBalanceNoDoc, showNoBalanceNoDocHasSum);
	}

	/**
	 * Seventeen arguments go through by position, including eight SQL strings and the minLevel,
	 * maxLevel and isFinalLevel bounds. The parameter order must stay aligned with
	 * BookQueryBusiness.
	 */
	public List<BalanceBean> queryBookBalanceProcess(String createQueryTempTableSQL,
			String createQueryFinalTableSQL, String insertBegDataSQL, String insertFromBegFSSQL,
			String insertFSSQL, String insertYearFSSQL, String insertNonFinalSQL, String selectResultSQL,
			Year thisYear, double begMoney, double endMoney, Boolean balanceDirection,
			boolean showHasBalanceNoDoc, boolean showNoBalanceNoDocHasSum, int minLevel,
			int maxLevel, boolean isFinalLevel) {
		BookQueryBusiness business = new BookQueryBusiness(request, response);
		return business.queryBookBalanceProcess(createQueryTempTableSQL, createQueryFinalTableSQL,
				insertBegDataSQL, insertFromBegFSSQL, insertFSSQL, insertYearFSSQL, insertNonFinalSQL,
				selectResultSQL, thisYear, begMoney, endMoney, balanceDirection, showHasBalanceNoDoc,
				showNoBalanceNoDocHasSum, minLevel, maxLevel, isFinalLevel);
	}

	/**
	 * Takes seven SQL strings and has no thisYear, money range, balanceDirection, year statement
	 * or showNoBalanceNoDocHasSum argument, unlike queryBookBalanceProcess. Its argument list is
	 * therefore not interchangeable with that method's.
	 */
	public List<BalanceBean> queryDailyBalanceProcess(String createQueryTempTableSQL,
			String createQueryFinalTableSQL, String insertBegDataSQL, String insertFromBegFSSQL,
			String insertFSSQL, String insertNonFinalSQL, String selectResultSQL,
			boolean showHasBalanceNoDoc, int minLevel, int maxLevel, boolean isFinalLevel) {
		BookQueryBusiness business = new BookQueryBusiness(request, response);
		return business.queryDailyBalanceProcess(createQueryTempTableSQL, createQueryFinalTableSQL,
				insertBegDataSQL, insertFromBegFSSQL, insertFSSQL, insertNonFinalSQL, selectResultSQL,
				showHasBalanceNoDoc, minLevel, maxLevel, isFinalLevel);
	}

	/**
	 * Uses FunctionBusiness, not BookQueryBusiness. containsNoKeep is passed through unchanged
	 * with the period.
	 */
	public List<QCQMBean> queryQCQMProcess(Period period, boolean containsNoKeep) {
		FunctionBusiness business = new FunctionBusiness(request, response);
		return business.queryQCQMProcess(period, containsNoKeep);
	}

	/**
	 * keyList is followed by seven SQL strings and one flag, all passed in this order to
	 * BookQueryBusiness.
	 */
	public List<QueryDetailBean> queryDetailBeanProcess(String[] keyList, String createBegPeriodDataTempTableSQL,
			String createDetailTempTableSQL, String insertBegDataSQL, String insertFromBegFSSQL,
			String insertFSSQL, String insertBalanceSQL, String selectResultSQL, boolean showHasBalanceNoDoc) {
		BookQueryBusiness business = new BookQueryBusiness(request, response);
		return business.queryDetailBeanProcess(keyList, createBegPeriodDataTempTableSQL, createDetailTempTableSQL,
				insertBegDataSQL, insertFromBegFSSQL, insertFSSQL, insertBalanceSQL, selectResultSQL,
				showHasBalanceNoDoc);
	}

	/**
	 * begDate and endDate are Strings whose format this method leaves to BookQueryBusiness.
	 * containNoKeep is passed last.
	 */
	public BalanceBean queryBalanceBySubject(Subject subject, String begDate, String endDate, boolean containNoKeep) {
		BookQueryBusiness business = new BookQueryBusiness(request, response);
		return business.queryBalanceBySubject(subject, begDate, endDate, containNoKeep);
	}

	/**
	 * Takes only a begin date, while queryPeriodFSBySubject below takes both dates. Both return a
	 * BalanceBean.
	 */
	public BalanceBean queryPeriodBalanceBySubject(Subject subject, String begDate, boolean containNoKeep) {
		BookQueryBusiness business = new BookQueryBusiness(request, response);
		return business.queryPeriodBalanceBySubject(subject, begDate, containNoKeep);
	}

	public BalanceBean queryPeriodFSBySubject(Subject subject, String begDate, String endDate,
			boolean containNoKeep) {
		BookQueryBusiness business = new BookQueryBusiness(request, response);
		return business.queryPeriodFSBySubject(subject, begDate, endDate, containNoKeep);
	}

	/**
	 * Passes one document detail row and returns the list of subjects BookQueryBusiness finds for
	 * it.
	 */
	public List<Subject> queryOppositeSubject(AccDocDetail docDetail) {
		BookQueryBusiness business = new BookQueryBusiness(request, response);
		return business.queryOppositeSubject(docDetail);
	}

	/**
	 * BalanceBusiness backs the Balance queries and saves. saveBalanceList takes the left list and
	 * then the right list, both of the same type.
	 */
	public List<Balance> queryBalanceByHQL(String hql) {
		BalanceBusiness business = new BalanceBusiness(request, response);
		return business.queryBalanceByHQL(hql);
	}

	public Map<String,Object> saveBalance(Balance balance) {
		BalanceBusiness business = new BalanceBusiness(request, response);
		return business.saveBalance(balance);
	}

	public Map<String,Object> saveBalanceList(List<Balance> leftBalanceList, List<Balance> rightBalanceList) {
		BalanceBusiness business = new BalanceBusiness(request, response);
		return business.saveBalanceList(leftBalanceList, rightBalanceList);
	}

	/**
	 * ProfitBusiness backs Profit queries, single saves and list saves through saveProfitList.
	 */
	public List<Profit> queryProfitByHQL(String hql) {
		ProfitBusiness business = new ProfitBusiness(request, response);
		return business.queryProfitByHQL(hql);
	}

	public Map<String,Object> saveProfit(Profit profit) {
		ProfitBusiness business = new ProfitBusiness(request, response);
		return business.saveProfit(profit);
	}

	public Map<String,Object> saveProfitList(List<Profit> profitList) {
		ProfitBusiness business = new ProfitBusiness(request, response);
		return business.saveProfitList(profitList);
	}

	/**
	 * FunctionBusiness backs queryQC, queryBegDataNC, queryQM, queryFS, queryNCFS, querySYJE and
	 * queryNCSYJE. Each returns a primitive double, and the Boolean direction is boxed, so a null
	 * direction reaches FunctionBusiness unchanged.
	 */
	public double queryQC(Subject subject, String begDate, Boolean direction, boolean containNoKeep) {
		FunctionBusiness business = new FunctionBusiness(request, response);
		return business.queryQC(subject, begDate, direction, containNoKeep);
	}

	public double queryBegDataNC(Subject subject, Boolean direction) {
		FunctionBusiness business = new FunctionBusiness(request, response);
		return business.queryBegDataNC(subject, direction);
	}

	public double queryQM(Subject subject, String endDate, Boolean direction, boolean containNoKeep) {
		FunctionBusiness business = new FunctionBusiness(request, response);
		return business.queryQM(subject, endDate, direction, containNoKeep);
	}

	/**
	 * Both date strings and the direction are passed in the order received, followed by
	 * containNoKeep.
	 */
	public double queryFS(Subject subject, String begDate, String endDate, Boolean direction, boolean containNoKeep) {
		FunctionBusiness business = new FunctionBusiness(request, response);
		return business.queryFS(subject, begDate, endDate, direction, containNoKeep);
	}

	public double queryNCFS(Subject subject, Boolean direction) {
		FunctionBusiness business = new FunctionBusiness(request, response);
		return business.queryNCFS(subject, direction);
	}

	public double querySYJE(Subject subject, String begDate, String endDate, boolean containNoKeep) {
		FunctionBusiness business = new FunctionBusiness(request, response);
		return business.querySYJE(subject, begDate, endDate, containNoKeep);
	}

	/**
	 * Takes only the subject, with no dates, direction or flag.
	 */
	public double queryNCSYJE(Subject subject) {
		FunctionBusiness business = new FunctionBusiness(request, response);
		return business.queryNCSYJE(subject);
	}

	/**
	 * Calls the generically named queryByHQL of CustomTemplateBusiness. The save and delete below
	 * likewise call saveCustomTemplate and delCustomTemplate, not methods with the FR prefix.
	 */
	public List<CustomTemplate> queryFRCustomTemplateByHQL(String hql) {
		CustomTemplateBusiness business = new CustomTemplateBusiness(request, response);
		return business.queryByHQL(hql);
	}

	public Map<String,Object> saveFRCustomTemplate(CustomTemplate frCustomTemplate) {
		CustomTemplateBusiness business = new CustomTemplateBusiness(request, response);
		return business.saveCustomTemplate(frCustomTemplate);
	}

	public Map<String,Object> delFRCustomTemplate(CustomTemplate frCustomTemplate) {
		CustomTemplateBusiness business = new CustomTemplateBusiness(request, response);
		return business.delCustomTemplate(frCustomTemplate);
	}

	/**
	 * The template is passed whole, and the report comes back in the returned map.
	 */
	public Map<String,Object> generateFRCustomReport(CustomTemplate frCustomTemplate) {
		CustomTemplateBusiness business = new CustomTemplateBusiness(request, response);
		return business.generateFRCustomReport(frCustomTemplate);
	}

	/**
	 * The FA category, use-status and depreciation-method lookups use three different business
	 * classes, FACategoryBusiness, FAUseStatusBusiness and FADepreBusiness, though they sit side
	 * by side here.
	 */
	public FACategory findFACategoryById(long id) {
		FACategoryBusiness business = new FACategoryBusiness(request, response);
		return business.findFACategoryById(id);
	}

	public FAUseStatus findFAUseStatusById(long id) {
		FAUseStatusBusiness business = new FAUseStatusBusiness(request, response);
		return business.findFAUseStatusById(id);
	}

	public DepreMethod findDepreMethodById(int id) {
		FADepreBusiness business = new FADepreBusiness(request, response);
		return business.findDepreMethodById(id);
	}

	public List<FACategory> queryFACategoryByHQL(String hql) {
		FACategoryBusiness business = new FACategoryBusiness(request, response);
		return business.queryFACategoryByHQL(hql);
	}

	public List<FAUseStatus> queryFAUseStatusByHQL(String hql) {
		FAUseStatusBusiness business = new FAUseStatusBusiness(request, response);
		return business.queryFAUseStatusByHQL(hql);
	}

	public List<DepreMethod> queryDepreMethodByHQL(String hql) {
		FADepreBusiness business = new FADepreBusiness(request, response);
		return business.queryDepreMethodByHQL(hql);
	}

	/**
	 * AlterTypeBusiness backs alter types and their subject settings from here through
	 * saveFAAlterTypeSubject.
	 */
	public List<FAAlterType> queryFAAlterTypeByHQL(String hql) {
		AlterTypeBusiness business = new AlterTypeBusiness(request, response);
		return business.queryFAAlterTypeByHQL(hql);
	}

	public FAAlterType findFAAlterTypeById(long id) {
		AlterTypeBusiness business = new AlterTypeBusiness(request, response);
		return business.findFAAlterTypeById(id);
	}

	/**
	 * Calls findFAAlterTypeSubjectByAccount with the alter type id. The business method's name
	 * differs from this one's.
	 */
	public FAAlterTypeSubject findFAAlterTypeSubject(long faAlterTypeId) {
		AlterTypeBusiness business = new AlterTypeBusiness(request, response);
		return business.findFAAlterTypeSubjectByAccount(faAlterTypeId);
	}

	public Map<String,Object> saveFAAlterTypeSubject(FAAlterTypeSubject faAlterTypeSubject) {
		AlterTypeBusiness business = new AlterTypeBusiness(request, response);
		return business.saveFAAlterTypeSubject(faAlterTypeSubject);
	}

	/**
	 * AssetBusiness backs assets, their department and amount allocations, equipment, maintenance
	 * and SO records, and queryFAOutServeAsset at the end of the class.
	 */
	public List<Asset> queryAssetByHQL(String hql) {
		AssetBusiness business = new AssetBusiness(request, response);
		return business.queryAssetByHQL(hql);
	}

	public List<DeptAllocate> queryAssetDeptAllocateByHQL(String hql) {
		AssetBusiness business = new AssetBusiness(request, response);
		return business.queryAssetDeptAllocateByHQL(hql);
	}

	public List<AmountAllocate> queryAssetAmountAllocateByHQL(String hql) {
		AssetBusiness business = new AssetBusiness(request, response);
		return business.queryAssetAmountAllocateByHQL(hql);
	}

	public Asset findAssetById(long id) {
		AssetBusiness business = new AssetBusiness(request, response);
		return business.findAssetById(id);
	}

	/**
	 * Deletes a whole list in one call and returns one map for all of it, not one result per
	 * asset.
	 */
	public Map<String,Object> delAsset(List<Asset> deletedAssetList) {
		AssetBusiness business = new AssetBusiness(request, response);
		return business.delAsset(deletedAssetList);
	}

	/**
	 * Six object arguments and the int quantity are passed by position. Three of the lists are of
	 * different element types, so the compiler catches most reorderings, but not all.
	 */
	public Map<String,Object> saveInitAsset(Asset asset, List<DeptAllocate> deptAllocateList,
			List<AmountAllocate> amountAllocateList, List<AssetEquipment> assetEquipmentList,
			List<AssetMaintain> assetMaintainList, List<AssetSORecord> assetSORecordList, int quantity) {
		AssetBusiness business = new AssetBusiness(request, response);
		return business.saveInitAsset(asset, deptAllocateList, amountAllocateList, assetEquipmentList,
				assetMaintainList, assetSORecordList, quantity);
	}

	/**
	 * Takes no department or amount allocation lists, unlike saveInitAsset and saveFAAlterForm.
	 * The maintenance list parameter is named assetMaintailList here.
	 */
	public Map<String,Object> modifyAsset(Asset asset, List<AssetEquipment> assetEquipmentList,
			List<AssetMaintain> assetMaintailList, List<AssetSORecord> assetSORecordList) {
		AssetBusiness business = new AssetBusiness(request, response);
		return business.modifyAsset(asset, assetEquipmentList, assetMaintailList, assetSORecordList);
	}

	public List<AssetEquipment> queryAssetEquipmentByHQL(String hql) {
		AssetBusiness business = new AssetBusiness(request, response);
		return business.queryAssetEquipmentByHQL(hql);
	}

	public List<AssetMaintain> queryAssetMaintainByHQL(String hql) {
		AssetBusiness business = new AssetBusiness(request, response);
		return business.queryAssetMaintainByHQL(hql);
	}

	public List<AssetSORecord> queryAssetSORecordByHQL(String hql) {
		AssetBusiness business = new AssetBusiness(request, response);
		return business.queryAssetSORecordByHQL(hql);
	}

	/**
	 * FARemoveBusiness backs removal forms: save with the selected assets, query, lookup and list
	 * delete.
	 */
	public Map<String,Object> saveFARemoveForm(FARemoveForm faRemoveForm, List<Asset> selectedAssetList) {
		FARemoveBusiness business = new FARemoveBusiness(request, response);
		return business.saveFARemoveForm(faRemoveForm, selectedAssetList);
	}

	public List<FARemoveForm> queryFARemoveFormByHQL(String hql) {
		FARemoveBusiness business = new FARemoveBusiness(request, response);
		return business.queryFARemoveFormByHQL(hql);
	}

	public FARemoveForm findFARemoveFormById(long id) {
		FARemoveBusiness business = new FARemoveBusiness(request, response);
		return business.findFARemoveFormById(id);
	}

	public Map<String,Object> delFARemoveForm(List<FARemoveForm> deletingForms) {
		FARemoveBusiness business = new FARemoveBusiness(request, response);
		return business.delFARemoveForm(deletingForms);
	}

	/**
	 * Equipment, maintenance and SO record lookups by long id go back to AssetBusiness.
	 */
	public AssetEquipment findAssetEquipmentById(long id) {
		AssetBusiness business = new AssetBusiness(request, response);
		return business.findAssetEquipmentById(id);
	}

	public AssetMaintain findAssetMaintainById(long id) {
		AssetBusiness business = new AssetBusiness(request, response);
		return business.findAssetMaintainById(id);
	}

	public AssetSORecord findAssetSORecordById(long id) {
		AssetBusiness business = new AssetBusiness(request, response);
		return business.findAssetSORecordById(id);
	}

	/**
	 * FAStockBusiness backs stock headers and their details. saveFAStock takes the header and its
	 * detail list together.
	 */
	public FAStock findFAStockById(long id) {
		FAStockBusiness business = new FAStockBusiness(request, response);
		return business.findFAStockById(id);
	}

	public Map<String,Object> saveFAStock(FAStock faStock, List<FAStockDetail> details) {
		FAStockBusiness business = new FAStockBusiness(request, response);
		return business.saveFAStock(faStock, details);
	}

	public Map<String,Object> delFAStock(List<FAStock> faStockList) {
		FAStockBusiness business = new FAStockBusiness(request, response);
		return business.delFAStock(faStockList);
	}

	public List<FAStock> queryFAStockByHQL(String hql) {
		FAStockBusiness business = new FAStockBusiness(request, response);
		return business.queryFAStockByHQL(hql);
	}

	public List<FAStockDetail> queryFAStockDetailByHQL(String hql) {
		FAStockBusiness business = new FAStockBusiness(request, response);
		return business.queryFAStockDetailByHQL(hql);
	}

	/**
	 * The form, its alter logs and both allocation lists go to FAAlterBusiness in one call, in
	 * this order.
	 */
	public Map<String,Object> saveFAAlterForm(FAAlterForm faAlterForm, List<FAAlterLog> faAlterLogList,
			List<AmountAllocate> amountAllocateList, List<DeptAllocate> deptAllocateList) {
		FAAlterBusiness business = new FAAlterBusiness(request, response);
		return business.saveFAAlterForm(faAlterForm, faAlterLogList, amountAllocateList, deptAllocateList);
	}

	public Map<String,Object> delFAAlterForm(List<FAAlterForm> faAlterFormList) {
		FAAlterBusiness business = new FAAlterBusiness(request, response);
		return business.delFAAlterForm(faAlterFormList);
	}

	public List<FAAlterForm> queryFAAlterFormByHQL(String hql) {
		FAAlterBusiness business = new FAAlterBusiness(request, response);
		return business.queryFAAlterFormByHQL(hql);
	}

	public List<FAAlterLog> queryFAAlterLogByHQL(String hql) {
		FAAlterBusiness business = new FAAlterBusiness(request, response);
		return business.queryFAAlterLogByHQL(hql);
	}

	public FAAlterForm findFAAlterFormById(long id) {
		FAAlterBusiness business = new FAAlterBusiness(request, response);
		return business.findFAAlterFormById(id);
	}

	/**
	 * FADepreBusiness backs depreciation details, depreciation runs, allocations and
	 * getFAPreDepreAmount.
	 */
	public List<FADepreDetail> queryFADepreDetailByHQL(String hql) {
		FADepreBusiness business = new FADepreBusiness(request, response);
		return business.queryFADepreDetailByHQL(hql);
	}

	/**
	 * No arguments cross the wire, so what is depreciated is decided entirely inside
	 * FADepreBusiness from the state it reads.
	 */
	public Map<String,Object> depreAsset() {
		FADepreBusiness business = new FADepreBusiness(request, response);
		return business.depreAsset();
	}

	public List<FADepreAllocate> queryFADepreAllocateByHQL(String hql) {
		FADepreBusiness business = new FADepreBusiness(request, response);
		return business.queryFADepreAllocateByHQL(hql);
	}

	/**
	 * Returns the allocations as a List, not as the result map used by depreAsset.
	 */
	public List<FADepreAllocate> allocateDepre() {
		FADepreBusiness business = new FADepreBusiness(request, response);
		return business.allocateDepre();
	}

	/**
	 * FAWorkloadBusiness backs workload queries, saves, deletes and the current-period list and
	 * count.
	 */
	public List<FAWorkLoad> queryFAWorkLoadByHQL(String hql) {
		FAWorkloadBusiness business = new FAWorkloadBusiness(request, response);
		return business.queryFAWorkLoadByHQL(hql);
	}

	public Map<String,Object> saveFAWorkLoad(FAWorkLoad faWorkLoad) {
		FAWorkloadBusiness business = new FAWorkloadBusiness(request, response);
		return business.saveFAWorkLoad(faWorkLoad);
	}

	public Map<String,Object> delFAWorkLoad(FAWorkLoad faWorkLoad) {
		FAWorkloadBusiness business = new FAWorkloadBusiness(request, response);
		return business.delFAWorkLoad(faWorkLoad);
	}

	/**
	 * The method name getFAWordLoadCurrentPeriod is kept the same on both sides, and the count
	 * method below follows the same name.
	 */
	public List<FAWorkLoad> getFAWordLoadCurrentPeriod() {
		FAWorkloadBusiness business = new FAWorkloadBusiness(request, response);
		return business.getFAWordLoadCurrentPeriod();
	}

	public int getFAWordLoadCurrentPeriodCount() {
		FAWorkloadBusiness business = new FAWorkloadBusiness(request, response);
		return business.getFAWordLoadCurrentPeriodCount();
	}

	/**
	 * FACloseBusiness backs the check result, closing and reopening an FA period, and the
	 * FAMakeDoc list.
	 */
	public Map<String,Object> getFACheckResult() {
		FACloseBusiness business = new FACloseBusiness(request, response);
		return business.getFACheckResult();
	}

	public Map<String,Object> closeFAPeriod(Period period) {
		FACloseBusiness business = new FACloseBusiness(request, response);
		return business.closeFAPeriod(period);
	}

	public Map<String,Object> unCloseFAPeriod(Period period) {
		FACloseBusiness business = new FACloseBusiness(request, response);
		return business.unCloseFAPeriod(period);
	}

	public List<FAMakeDoc> getFAMakeDocList() {
		FACloseBusiness business = new FACloseBusiness(request, response);
		return business.getFAMakeDocList();
	}

	/**
	 * Reads the setting from the SysConfUtil singleton. It creates no business object and does not
	 * use the request or response.
	 */
	public int getDocMoneyInputType() {
		return SysConfUtil.getInstance().getDocMoneyInputType();
	}

	/**
	 * Also comes from SysConfUtil, so neither configuration getter depends on the current request.
	 */
	public int getDocMaxAttachSize() {
		return SysConfUtil.getInstance().getDocMaxAttachSize();
	}

	/**
	 * Takes a query string like the ByHQL methods although its name lacks that suffix, and hands
	 * it to AssetBusiness unchanged.
	 */
	public List<FAOutServeAsset> queryFAOutServeAsset(String hql) {
		AssetBusiness business = new AssetBusiness(request, response);
		return business.queryFAOutServeAsset(hql);
	}

	/**
	 * Returns a primitive double from FADepreBusiness for the asset passed in.
	 */
	public double getFAPreDepreAmount(Asset asset) {
		FADepreBusiness business = new FADepreBusiness(request, response);
		return business.getFAPreDepreAmount(asset);
	}
}
