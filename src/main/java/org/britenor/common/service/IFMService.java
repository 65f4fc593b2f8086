/*
 * Declares one service contract covering accounts and their settings, staff, departments and other
 * reference data, currencies and exchange rates, AccDoc records, subjects, BegData, periods,
 * balance and report queries, and FA assets. Lookups mostly come in pairs: a query that takes
 * caller-written HQL and a find by id. Every save and delete method returns a String-keyed Map
 * instead of a typed result. The interface holds no state and fixes no call order, so only the
 * implementation decides how each request is carried out.
 */
package org.britenor.common.service;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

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
import org.britenor.common.components.onlineuser.OnlineUser;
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
import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocAttach;
import org.britenor.gl.domain.AccDocDetail;
import org.britenor.gl.domain.AccDocSummary;
import org.britenor.gl.domain.AccDocTemplate;
import org.britenor.gl.domain.AccDocTemplateDetail;
import org.britenor.gl.domain.AccDocType;
import org.britenor.gl.domain.BegData;
import org.britenor.gl.domain.GLPeriod;

public interface IFMService{
	//date-time related
	public Date getServerTime();
	/**
	 * Same signature as on ILoginService, so one class implementing both interfaces satisfies both
	 * with a single method.
	 */
	public TimeZone getServerTimeZone(); 
	
	//onlineuser related
	public List<OnlineUser> getOnlineUserList();
	public List<SysLog> getAccessLogList();
	
	//fmaction related
	public List<FMAction> queryFMActionByHQL(String hql);	

	//fmrole related
	public FMRole findFMRoleById(int id);		

	//staff manager-related
	public Map<String,Object> modifyPassword(Staff staff);
	
	//account-related
	public List<Account> getAccountList();	
	/**
	 * Unlike the typed query methods, returns each row as an Object[], so callers index columns by
	 * their position in the HQL select list.
	 */
	public List<Object[]> queryObjectsByHQL(String hql);
	public AccountConfig findAccountConfigById(long id);
	/**
	 * Takes a module String alongside the AccountConfig; the interface declares no fixed set of
	 * accepted values for it.
	 */
	public Map<String,Object> saveProfile(AccountConfig accountConfig,String module);
	/**
	 * initAccount, startGL and startFA each take the whole AccountConfig and return a Map; the
	 * interface itself imposes no order among them.
	 */
	public Map<String,Object> initAccount(AccountConfig accountConfig);
	public Map<String,Object> startGL(AccountConfig accountConfig);
	public Map<String,Object> startFA(AccountConfig accountConfig);
	public Map<String,Object> saveAccountAuthorize(AccountAuthorize aa);
	/**
	 * Looked up by staff id as a primitive int, while findStaffById takes a boxed Integer.
	 */
	public AccountAuthorize findAccountAuthorize(int staffId);
		
	//account-info-manage-related
	public Map<String,Object> saveDepartment(Department department,boolean isSetSub);
	public Map<String,Object> delDepartment(Department department);
	/**
	 * Takes a complete HQL string, so building the query text falls to the caller here and in the
	 * many other query...ByHQL methods.
	 */
	public List<Department> queryDepartmentByHQL(String hql);
	public Department findDepartmentById(Long id);
	/**
	 * Takes a parent id and the caller's alias and returns a String; the same pair of parameters
	 * recurs for areas, customer and provider categories, and project item categories.
	 */
	public String parseSubDeptWhere(long parentId,String alias);
	
	public List<Staff> queryStaffByHQL(String hql);	
	/**
	 * Boxed Integer id, so a null can be passed, unlike primitive-id finders such as
	 * findSettleTypeById(int), which cannot take one.
	 */
	public Staff findStaffById(Integer id);
	
	public List<Area> queryAreaByHQL(String hql);
	public Area findAreaById(Long id);
	public String parseSubAreaWhere(long parentId,String alias);
	
	public List<CustCategory> queryCustCategoryByHQL(String hql);
	public CustCategory findCustCategoryById(Long id);
	public String parseSubCustCategoryWhere(long parentId,String alias);
	
	public List<Customer> queryCustomerByHQL(String hql);
	public Customer findCustomerById(Long id);
	
	public List<ProvCategory> queryProvCategoryByHQL(String hql);
	public ProvCategory findProvCategoryById(Long id);
	public String parseSubProvCategoryWhere(long parentId,String alias);
	
	public List<Provider> queryProviderByHQL(String hql);
	public Provider findProviderById(Long id);
	
	public Map<String,Object> saveProject(Project project);
	public Map<String,Object> delProject(Project project);
	public List<Project> queryProjectByHQL(String hql);
	public Project findProjectById(Long id);
	
	public Map<String,Object> saveProjectItem(ProjectItem pi);
	public List<ProjectItem> queryProjectItemByHQL(String hql);
	public ProjectItem findProjectItemById(Long id);
	
	public Map<String,Object> saveProjectItemCategory(ProjectItemCategory pic);
	public Map<String,Object> delProjectItemCategory(ProjectItemCategory pic);
	public List<ProjectItemCategory> queryProjectItemCategoryByHQL(String hql);
	public ProjectItemCategory findProjectItemCategoryById(Long id);
	public String parseSubProjectItemCategoryWhere(long parentId,String alias);
	
	public List<SettleType> querySettleTypeByHQL(String hql);
	public SettleType findSettleTypeById(int id);
	
	//currency-related
	public List<Currency> queryCurrencyByHQL(String hql);
	/**
	 * Currency ids are boxed Long, while several later finders such as findAccDocTemplateById take
	 * a primitive long; moving a caller between the two means handling null before unboxing.
	 */
	public Currency findCurrencyById(Long id);
	public Map<String,Object> saveAccountCurrency(AccountCurrency accountCurrency);
	public List<AccountCurrency> queryAccountCurrencyByHQL(String hql);
	public AccountCurrency findAccountCurrencyById(Long id);
	/**
	 * Two ways to get an ExchangeRate for an AccountCurrency: one keyed by a Period, one by a
	 * java.util.Date.
	 */
	public ExchangeRate getAdjustRateByPeriod(AccountCurrency ac,Period period);
	public ExchangeRate getExchangeRateByDate(AccountCurrency ac,Date date);
	
	public List<ExchangeRate> queryExchangeRateByHQL(String hql);
	public Map<String,Object> saveExchangeRate(ExchangeRate exchangeRate);
	
	public List<AmountUnit> queryAmountUnitByHQL(String hql);
	public AmountUnit findAmountUnitById(Long id);
	
	//accDoc-setting-related
	public Map<String,Object> saveAccDocType(AccDocType accDocType);
	public Map<String,Object> delAccDocType(AccDocType accDocType);
	public List<AccDocType> queryAccDocTypeByHQL(String hql);
	public AccDocType findAccDocTypeById(Long id);
	
	public Map<String,Object> saveAccDocSummary(AccDocSummary accDocSummary);
	public Map<String,Object> delAccDocSummary(AccDocSummary accDocSummary);
	public List<AccDocSummary> queryAccDocSummaryByHQL(String hql);
	public AccDocSummary findAccDocSummaryById(Long id);
	
	public AccDocTemplate findAccDocTemplateById(long id);
	public List<AccDocTemplate> queryAccDocTemplateByHQL(String hql);
	public List<AccDocTemplateDetail> queryAccDocTemplateDetailByHQL(String hql);
	public Map<String,Object> delAccDocTemplate(AccDocTemplate accDocTemplate);
	/**
	 * The template header and its detail rows arrive as separate arguments, whereas
	 * modifyAccDocTemplate below takes only the header.
	 */
	public Map<String,Object> saveAccDocTemplate(AccDocTemplate accDocTemplate,List<AccDocTemplateDetail> detailBeans);
	public Map<String,Object> modifyAccDocTemplate(AccDocTemplate accDocTemplate);
	//subject-related
	public List<SubjectRef> querySubjectRefByHQL(String hql);
	public Map<String,Object> saveSubject(Subject subject);
	public Map<String,Object> delSubject(Subject subject);
	public List<Subject> querySubjectByHQL(String hql);
	/**
	 * Returns a Map rather than a List, unlike querySubjectTreeListByCategory, and takes a
	 * condition String rather than full HQL.
	 */
	public Map<String,Object> querySubjectTreeList(String condition);
	
	public List<SubjectTreeNode> querySubjectTreeListByCategory(int subjectCategory);
	
	public List<SubjectCategory> querySubjectCategoryByHQL(String hql);
	/**
	 * Argument order here is hql, limit, offset, unlike the DAO's queryByHQLForPagination(hql,
	 * offset, length) and queryAccDocByHQLLimit(hql, from, to); all are int, so passing them in
	 * the wrong order still compiles.
	 */
	public List<Subject> querySubjectByHQLLimit(String hql,int limit,int offset);
	public Subject findSubjectById(Long id);
	public SubjectCategory findSubjectCategoryById(int id);
	public Subject findSubjectByCode(String code);
	/**
	 * Returns long, while IBaseHibernateDAO.queryCountByHQL returns int for the same kind of
	 * argument.
	 */
	public long queryCountByHQL(String hql);
	/**
	 * Six separate Subject lists of the same type, so swapping two of them at a call site compiles
	 * without complaint.
	 */
	public Map<String,Object> handpointSubject(List<Subject> cashList,List<Subject> bankList,
			List<Subject> cashFlowList,List<Subject> priorAdjustList,
			List<Subject> profitList,List<Subject> undistributedProfitList);
	/**
	 * By parameter name, the first list holds subjects to unlink and the second subjects to link
	 * against the Project; both are List<Subject>, so argument order matters.
	 */
	public Map<String,Object> projectSubject(List<Subject> subjectsToUnlink,List<Subject> subjectsToLink,Project project);
	public int getMaxSubjectCodeLength();
	public boolean hasSubjectUsed(Subject subject);
	/**
	 * Subjects are named here by code strings rather than ids; the three boolean flags sit side by
	 * side, so their order must match the declaration.
	 */
	public Map<String,Object> batchCopySubject(String fromCode,String toCode,boolean isAss,boolean isAmount,boolean isCurrency);
	
	public Map<String,Object> saveBegData(BegData begData);
	public Map<String,Object> delBegData(BegData begData);
	public List<BegData> queryBegDataByHQL(String hql);
	
	public List<BegDataBean> queryBegDataBean();
	public BegData sumBegDataByCategory(int subjectCategory);
	public Map<String,Object> saveBegDataBean(BegDataBean begDataBean,boolean isDirectionChange);
	
	//accDoc-related
	public AccDoc findAccDocById(long id);
	public List<AccDoc> queryAccDocByHQL(String hql);
	public List<AccDoc> queryAccDocByHQLLimit(String hql,int from,int to);
	public List<AccDocDetail> queryAccDocDetailByHQL(String hql);
	/**
	 * Header, detail rows, attachments and a subjectSumIndex String are passed together in one
	 * call.
	 */
	public Map<String,Object> saveAccDoc(AccDoc accDoc, List<AccDocDetail> detailList, List<AccDocAttach> attachList,String subjectSumIndex);
	public Map<String,Object> undoAccDoc(AccDoc accDoc,String undoReason);
	public Map<String,Object> recoverAccDoc(AccDoc accDoc,String recoverReason);
	/**
	 * Takes the Period, the selected AccDoc list and an int docMax in one call.
	 */
	public Map<String,Object> clearupAccDoc(Period period,List<AccDoc> selectedAccDocList,int docMax);
	/**
	 * Check, cashier and keep each have a single form, a batch form taking a List<AccDoc>, and
	 * undo forms for both; markError has only single and undo forms.
	 */
	public Map<String,Object> checkAccDoc(AccDoc accDoc);
	public Map<String,Object> undoCheckAccDoc(AccDoc accDoc);
	public Map<String,Object> checkAccDocBatch(List<AccDoc> accDocList);
	public Map<String,Object> undoCheckAccDocBatch(List<AccDoc> accDocList);
	public Map<String,Object> cashierAccDoc(AccDoc accDoc);
	public Map<String,Object> undoCashierAccDoc(AccDoc accDoc);
	public Map<String,Object> cashierAccDocBatch(List<AccDoc> accDocList);
	public Map<String,Object> undoCashierAccDocBatch(List<AccDoc> accDocList);
	public Map<String,Object> keepAccDoc(AccDoc accDoc);
	public Map<String,Object> undoKeepAccDoc(AccDoc accDoc);
	public Map<String,Object> keepAccDocBatch(List<AccDoc> accDocList);
	public Map<String,Object> undoKeepAccDocBatch(List<AccDoc> accDocList);
	public Map<String,Object> markErrorAccDoc(AccDoc accDoc);
	public Map<String,Object> undoMarkErrorAccDoc(AccDoc accDoc);
	public List<AccDocAttach> queryAccDocAttachByHQL(String hql);
	/**
	 * Works from a list of CarryForwardBean for one Period and returns a Map rather than a list of
	 * AccDocDetail.
	 */
	public Map<String,Object> getCarryForwardDocDetailList(List<CarryForwardBean> carryForwardBeanList,Period period);
	public List<ExchAdjustBean> getExchAdjustList();
	/**
	 * Takes ExchAdjustBean items, the same type getExchAdjustList returns, together with
	 * ExchangeRate rows and a Period.
	 */
	public Map<String,Object> getTestExchAdjustList(List<ExchAdjustBean> exchAdjustBeanList,
			List<ExchangeRate> exchangeRateList,Period period);
	public List<SubjectAmountBean> getCarryForwardSubjectAmount(Period period);
	public AccDocDetail sumAccDocDetailByCategory(int category,Period period);
	/**
	 * closeAccount and uncloseAccount both take a Period; FA periods have their own closeFAPeriod
	 * and unCloseFAPeriod further down.
	 */
	public Map<String,Object> closeAccount(Period period);
	public Map<String,Object> uncloseAccount(Period period);
	
	public List<Year> queryYearByHQL(String hql);
	public List<Period> queryPeriodByHQL(String hql);
	/**
	 * The date comes as a String, unlike getExchangeRateByDate, which takes a java.util.Date; this
	 * interface does not fix the accepted text format.
	 */
	public Period queryPeriodByDate(String date);
	/**
	 * Takes a period id plus an int offset, while getPreYearSamePeriod takes a Period object.
	 */
	public Period getPrePeriod(long periodId,int offset);
	public Period getNextPeriod(long periodId,int offset);
	public Period getPreYearSamePeriod(Period period);
	/**
	 * The current GL and FA periods are returned as plain Period, while the last closed ones come
	 * back as GLPeriod and FAPeriod.
	 */
	public Period getCurrentGLPeriod();
	public Period getCurrentFAPeriod();
	public GLPeriod getLastCloseGLPeriod();
	public FAPeriod getLastCloseFAPeriod();
	public Period findPeriodById(long id);
	public List<GLPeriod> queryGLPeriodByHQL(String hql);
	public GLPeriod findGLPeriodById(long id);
	public FAPeriod findFAPeriodById(long id);
	
	public QueryGroup findQueryGroupById(int id);
	public QueryPage findQueryPageById(int id);
	public QueryAttribute findQueryAttributeById(int id);
	
	public List<QueryGroup> queryQueryGroupByHQL(String hql);
	public List<QueryPage> queryQueryPageByHQL(String hql);
	public List<QueryAttribute> queryQueryAttributeByHQL(String hql);
	public List<QueryAttributeType> queryQueryAttributeTypeByHQL(String hql);
	public List<QueryAttributeTypeCondition> queryQueryAttributeTypeConditionByHQL(String hql);
	
	//query
	public List<QuerySumBean> querySumBeanProcess(
			String[] keyList,
			String createQueryTempTableSQL,String insertBegDataSQL,
			String insertFromBegFSSQL,String insertFSSQL,
			String insertYearFSSQL,String selectResultSQL,
			Year thisYear,
			double begMoney,double endMoney,
			Boolean balanceDirection,
			boolean showHasBalanceNoDoc,
			boolean showNoBalanceNoDocHasSum);
	
	/**
	 * Like querySumBeanProcess above, every SQL statement arrives as a prebuilt String. This
	 * variant adds final-table and non-final statements, plus a minLevel to maxLevel range and an
	 * isFinalLevel flag. balanceDirection is a boxed Boolean, so null is a possible value beside
	 * true and false.
	 */
	public List<BalanceBean> queryBookBalanceProcess(
			String createQueryTempTableSQL,String createQueryFinalTableSQL,
			String insertBegDataSQL,String insertFromBegFSSQL,
			String insertFSSQL,String insertYearFSSQL,
			String insertNonFinalSQL,String selectResultSQL,
			Year thisYear,
			double begMoney,double endMoney,
			Boolean balanceDirection,
			boolean showHasBalanceNoDoc,
			boolean showNoBalanceNoDocHasSum,
			int minLevel,
			int maxLevel,
			boolean isFinalLevel);	
	
	/**
	 * Takes fewer inputs than queryBookBalanceProcess: no year-FS statement, no Year, no money
	 * range, no direction and no showNoBalanceNoDocHasSum flag.
	 */
	public List<BalanceBean> queryDailyBalanceProcess(
			String createQueryTempTableSQL,String createQueryFinalTableSQL,
			String insertBegDataSQL,String insertFromBegFSSQL,
			String insertFSSQL,String insertNonFinalSQL,
			String selectResultSQL,
			boolean showHasBalanceNoDoc,
			int minLevel,
			int maxLevel,
			boolean isFinalLevel);	
	
	/**
	 * Unlike the neighbouring ...Process methods, takes no SQL text, only a Period and a
	 * containsNoKeep flag.
	 */
	public List<QCQMBean> queryQCQMProcess(
			Period period,
			boolean containsNoKeep);
	
	/**
	 * Takes two table-creation statements, one for BegPeriodData and one for detail rows, plus a
	 * keyList array; all SQL comes from the caller.
	 */
	public List<QueryDetailBean> queryDetailBeanProcess(
			String[] keyList,
			String createBegPeriodDataTempTableSQL,String createDetailTempTableSQL,
			String insertBegDataSQL,String insertFromBegFSSQL,
			String insertFSSQL,String insertBalanceSQL,
			String selectResultSQL,
			boolean showHasBalanceNoDoc);
	
	/**
	 * Dates in this group are Strings; queryPeriodBalanceBySubject takes only a begin date, the
	 * other two a begin and an end date.
	 */
	public BalanceBean queryBalanceBySubject(Subject subject,String begDate,String endDate,boolean containNoKeep);
	public BalanceBean queryPeriodBalanceBySubject(Subject subject,String begDate,boolean containNoKeep);
	public BalanceBean queryPeriodFSBySubject(Subject subject,String begDate,String endDate,boolean containNoKeep);
	public List<Subject> queryOppositeSubject(AccDocDetail docDetail);
	
	public List<Balance> queryBalanceByHQL(String hql);
	public Map<String,Object> saveBalance(Balance balance);
	/**
	 * Left and right Balance lists come as two arguments of the same type, so their order must
	 * follow the declaration.
	 */
	public Map<String,Object> saveBalanceList(List<Balance> leftBalanceList,List<Balance> rightBalanceList);
	
	public List<Profit> queryProfitByHQL(String hql);
	public Map<String,Object> saveProfit(Profit profit);
	public Map<String,Object> saveProfitList(List<Profit> profitList);
	
	/**
	 * Direction is a boxed Boolean here too, so callers may pass null; the NC variants take no
	 * dates and no containNoKeep flag.
	 */
	public double queryQC(Subject subject,String begDate,Boolean direction,boolean containNoKeep);
	public double queryBegDataNC(Subject subject,Boolean direction);
	public double queryQM(Subject subject,String endDate,Boolean direction,boolean containNoKeep);
	public double queryFS(Subject subject,String begDate,String endDate,Boolean direction,boolean containNoKeep);
	public double queryNCFS(Subject subject,Boolean direction);
	/**
	 * querySYJE and queryNCSYJE take no direction argument, unlike the other amount queries in
	 * this group.
	 */
	public double querySYJE(Subject subject,String begDate,String endDate,boolean containNoKeep);
	public double queryNCSYJE(Subject subject);
	public List<CustomTemplate> queryFRCustomTemplateByHQL(String hql);
	public Map<String,Object> saveFRCustomTemplate(CustomTemplate frCustomTemplate);
	public Map<String,Object> delFRCustomTemplate(CustomTemplate frCustomTemplate);
	public Map<String,Object> generateFRCustomReport(CustomTemplate frCustomTemplate);
	//asset-related
	public FACategory findFACategoryById(long id);
	public FAUseStatus findFAUseStatusById(long id);
	public DepreMethod findDepreMethodById(int id);
	
	public List<FACategory> queryFACategoryByHQL(String hql);
	public List<FAUseStatus> queryFAUseStatusByHQL(String hql);
	public List<DepreMethod> queryDepreMethodByHQL(String hql);
	
	public List<FAAlterType> queryFAAlterTypeByHQL(String hql);
	public FAAlterType findFAAlterTypeById(long id);
	/**
	 * Looked up by the FAAlterType id rather than by its own id.
	 */
	public FAAlterTypeSubject findFAAlterTypeSubject(long faAlterTypeId);
	public Map<String,Object> saveFAAlterTypeSubject(FAAlterTypeSubject faAlterTypeSubject);
	
	public List<Asset> queryAssetByHQL(String hql);
	public List<DeptAllocate> queryAssetDeptAllocateByHQL(String hql);
	public List<AmountAllocate> queryAssetAmountAllocateByHQL(String hql);
	public Asset findAssetById(long id);
	/**
	 * Deletes by a List of Asset, unlike the single-object del methods above; delFARemoveForm,
	 * delFAStock and delFAAlterForm follow the same list form.
	 */
	public Map<String,Object> delAsset(List<Asset> deletedAssetList);
	/**
	 * Besides the Asset, takes its department and amount allocations, equipment, maintain and SO
	 * records, and an int quantity.
	 */
	public Map<String,Object> saveInitAsset(Asset asset, List<DeptAllocate> deptAllocateList,
			List<AmountAllocate> amountAllocateList,
			List<AssetEquipment> assetEquipmentList,
			List<AssetMaintain> assetMaintainList,
			List<AssetSORecord> assetSORecordList,int quantity);
	/**
	 * Unlike saveInitAsset, takes no allocation lists and no quantity.
	 */
	public Map<String,Object> modifyAsset(
			Asset asset,
			List<AssetEquipment> assetEquipmentList,
			List<AssetMaintain> assetMaintailList,
			List<AssetSORecord> assetSORecordList);
	public List<AssetEquipment> queryAssetEquipmentByHQL(String hql);
	public List<AssetMaintain> queryAssetMaintainByHQL(String hql);
	public List<AssetSORecord> queryAssetSORecordByHQL(String hql);
	/**
	 * The form and the Asset list it covers are saved in one call.
	 */
	public Map<String,Object> saveFARemoveForm(FARemoveForm faRemoveForm,List<Asset> selectedAssetList);
	public List<FARemoveForm> queryFARemoveFormByHQL(String hql);
	public FARemoveForm findFARemoveFormById(long id);
	public Map<String,Object> delFARemoveForm(List<FARemoveForm> deletingForms);
	
	public AssetEquipment findAssetEquipmentById(long id);
	public AssetMaintain findAssetMaintainById(long id);
	public AssetSORecord findAssetSORecordById(long id);
	
	public FAStock findFAStockById(long id);
	public Map<String,Object> saveFAStock(FAStock faStock,List<FAStockDetail> details);
	public Map<String,Object> delFAStock(List<FAStock> faStockList);
	public List<FAStock> queryFAStockByHQL(String hql);
	public List<FAStockDetail> queryFAStockDetailByHQL(String hql);
	
	public Map<String,Object> saveFAAlterForm(FAAlterForm faAlterForm,
			List<FAAlterLog> faAlterLogList,
			List<AmountAllocate> amountAllocateList,
			List<DeptAllocate> deptAllocateList);
	public Map<String,Object> delFAAlterForm(List<FAAlterForm> faAlterFormList);
	public List<FAAlterForm> queryFAAlterFormByHQL(String hql);
	public List<FAAlterLog> queryFAAlterLogByHQL(String hql);
	public FAAlterForm findFAAlterFormById(long id);
	public List<FADepreDetail> queryFADepreDetailByHQL(String hql);
	/**
	 * depreAsset and allocateDepre take no arguments, so what they act on is chosen inside the
	 * implementation.
	 */
	public Map<String,Object> depreAsset();
	
	public List<FADepreAllocate> queryFADepreAllocateByHQL(String hql);
	/**
	 * Returns the FADepreAllocate list directly instead of a Map.
	 */
	public List<FADepreAllocate> allocateDepre();
	public List<FAWorkLoad> queryFAWorkLoadByHQL(String hql);
	public Map<String,Object> saveFAWorkLoad(FAWorkLoad faWorkLoad);
	public Map<String,Object> delFAWorkLoad(FAWorkLoad faWorkLoad);
	public List<FAWorkLoad> getFAWordLoadCurrentPeriod();
	
	//for system
	public int getFAWordLoadCurrentPeriodCount();
	/**
	 * Takes no Period, unlike closeFAPeriod and unCloseFAPeriod below.
	 */
	public Map<String,Object> getFACheckResult();
	public Map<String,Object> closeFAPeriod(Period period);
	public Map<String,Object> unCloseFAPeriod(Period period);
	
	public List<FAMakeDoc> getFAMakeDocList();
	
	public int getDocMoneyInputType();
	public int getDocMaxAttachSize();
	
	public List<FAOutServeAsset> queryFAOutServeAsset(String hql);
	
	/**
	 * Takes a single Asset and returns a primitive double, so the result is never null.
	 */
	public double getFAPreDepreAmount(Asset asset);
}
