/*
 * Runs the base-data service calls of one freshly created account: subjects, voucher types,
 * projects, departments, foreign currencies with their rates, and the lookup lists. The account
 * and its service proxy are made once in the @BeforeClass method and kept in static fields, so
 * every test works on the same account. State carries over between tests, and several of them edit
 * the same subjects (1221, 1405). For that reason each step reads rows again by code instead of
 * reusing objects from earlier calls. The private helpers at the end build entities as the screens
 * do and find subjects by account and code. Each service result is checked by its success or its
 * failure message.
 */
package org.britenor.fm.business;

import static org.britenor.ServerTestSupport.THIS_YEAR;
import static org.britenor.ServerTestSupport.assertFail;
import static org.britenor.ServerTestSupport.assertSuccess;
import static org.britenor.ServerTestSupport.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.britenor.ServerTestSupport;
import org.britenor.common.service.IFMService;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.AccountCurrency;
import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.ExchangeRate;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Project;
import org.britenor.fm.domain.ProjectItem;
import org.britenor.fm.domain.ProjectItemCategory;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.domain.AccDocType;
import org.britenor.gl.domain.BegData;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The base data screens (menu.base.*) through the service calls they make, on an account of its
 * own initialised as InitDialog does it.
 */
public class BaseDataJobsTest {

	/**
	 * Proxy of the one test account; the private helpers read it too.
	 */
	private static IFMService fm;

	/**
	 * Goes into every HQL filter below, which keeps the queries on this test's own account.
	 */
	private static long accountId;

	@BeforeClass
	public static void account() {
		// One account for the whole class. Its service proxy and id are copied out so that the
		// static helpers can reach them.
		ServerTestSupport.Client client = ServerTestSupport.newAccountClient("J15", "基础测试");
		fm = client.fmService;
		accountId = client.account.getId();
	}

	/** InitDialog: the config, the preset chart, the local currency and the first doc type; once only. */
	@Test
	public void initAccountCopiesTheReferenceChartOnce() {
		// After initialisation the account's config holds the code rule 4-2-2-2, the rule that
		// later code checks apply.
		AccountConfig config = fm.findAccountConfigById(accountId);
		assertEquals("4-2-2-2", config.getSubjectCodeRule());
		// An empty prefix turns the helper's filter into like '%', which matches every subject of
		// the account. The count is set against the reference rows whose parentId is 0, so only
		// the top level of the reference chart is copied.
		assertEquals(fm.querySubjectRefByHQL("from org.britenor.fm.domain.SubjectRef where parentId=0").size(),
				subjects("").size());
		// Exactly one account currency is flagged as local, and the assertion requires it to be
		// the currency with id 1.
		AccountCurrency local = fm.queryAccountCurrencyByHQL("from org.britenor.fm.domain.AccountCurrency where isLocale=true and accountId=" + accountId).get(0);
		assertEquals(1, local.getCurrency().getId());
		assertEquals("记", fm.queryAccDocTypeByHQL("from org.britenor.gl.domain.AccDocType where accountId=" + accountId).get(0).getWord());
		// A second initAccount on an account that already holds a config is refused with this
		// message.
		assertFail("会计主体已经初始化，不允许重复操作！", fm.initAccount(config));
	}

	/** SubjectListDialog: add a child, hand-point, stop, delete the last child. */
	@Test
	public void subjectTreeAddHandPointStopAndDelete() {
		// The subject is read before the child is added, so this object still carries the parent's
		// old id for the comparison at the next assertion.
		Subject bank = subject("1002");
		assertSuccess(fm.saveSubject(newSubject("100201", "工商银行", bank)));
		// the first child takes over the parent's id (and with it what refers to it); the parent gets a new one
		Subject child = subject("100201");
		assertEquals(bank.getId(), child.getId());
		// Reading 1002 again yields its new id, and the child's parentId points at that new id.
		assertEquals(subject("1002").getId(), child.getParentId());
		assertFalse(subject("1002").getIsFinal());
		assertEquals("银行存款/工商银行", child.getFullName());
		// In the tree of category 1, the node for 1002 now lists exactly one child.
		assertEquals(1, fm.querySubjectTreeListByCategory(1).stream()
				.filter(node -> node.getSubject().getCode().equals("1002")).findFirst().get().getSubList().size());

		// Of the six list arguments, the first marks cash subjects and the second bank subjects.
		// Naming the parent 1002 here is enough for its final child 100201 to be flagged as a bank
		// subject and as a bank book.
		assertSuccess(fm.handpointSubject(Arrays.asList(subject("1001")), Arrays.asList(subject("1002")), null, null, null, null));
		assertTrue(subject("1001").getIsCashSubject());
		assertTrue(subject("100201").getIsBankSubject());
		assertTrue(subject("100201").getIsBankBook());

		// Read again so that the object sent back carries the flags set by hand-pointing, not the
		// ones fetched before.
		child = subject("100201");
		// Use status 1 is the stopped state that the assertion reads back.
		child.setUseStatus((short) 1);
		assertSuccess(fm.saveSubject(child));
		assertEquals(1, subject("100201").getUseStatus());
		assertFail("非末级科目不允许删除！", fm.delSubject(subject("1002")));
		// The only child can be deleted, and the parent then becomes final again.
		assertSuccess(fm.delSubject(subject("100201")));
		assertTrue(subject("1002").getIsFinal());
	}

	/** The code rule and the uniqueness, parent and use rules of saveSubject and delSubject. */
	@Test
	public void subjectRulesAndRefusals() {
		Subject stock = subject("1405");
		// Under 4-2-2-2 a code may have 4, 6, 8 or 10 digits; 14050 has 5, so it is refused.
		assertFail("该科目的编号不符合科目编码方案的要求。科目编码方案是4-2-2-2。", fm.saveSubject(newSubject("14050", "错码", stock)));
		// The parent is found from the code, not from the object passed in: 990101 needs a subject
		// 9901, which does not exist. The stock object only supplies the category and direction.
		assertFail("上级科目不存在，不能增加下级科目。", fm.saveSubject(newSubject("990101", "无上级", stock)));
		// A top-level subject coded 1405 already comes with the copied chart.
		assertFail("系统中已存在同样编号的科目！", fm.saveSubject(newSubject("1405", "库存重号", null)));
		assertFail("科目名称中不允许包含字符“/”", fm.saveSubject(newSubject("140501", "甲/乙", stock)));

		// a beginning balance by department makes the subject (and the department) used
		Subject other = subject("1221");
		// The department flag must be on before an opening balance split by department can be
		// saved on this subject.
		other.setIsDepartment(true);
		assertSuccess(fm.saveSubject(other));
		BegData beg = new BegData();
		beg.setSubject(subject("1221"));
		// Department 81 is saved and returned by the helper; only its id goes into the balance
		// row.
		beg.setDeptId(department("81", "已用部门", 0).getId());
		beg.setDebiteBegPeriod(100);
		assertSuccess(fm.saveBegData(beg));
		assertTrue(fm.hasSubjectUsed(subject("1221")));
		assertFail("已使用的科目不允许删除！", fm.delSubject(subject("1221")));
		Subject renamed = subject("1221");
		// Changing the code of a subject that has been used is refused, even though 1222 itself
		// fits the rule.
		renamed.setCode("1222");
		assertFail("该科目已使用，不允许修改科目编号！", fm.saveSubject(renamed));

		// the profit subjects named by hand-pointing can be neither stopped nor deleted
		assertSuccess(fm.handpointSubject(null, null, null, null, Arrays.asList(subject("4103")), null));
		Subject profit = subject("4103");
		profit.setUseStatus((short) 1);
		assertFail("本年利润科目不允许停用！", fm.saveSubject(profit));
		assertFail("本年利润科目不允许删除！", fm.delSubject(subject("4103")));

		// 1405 is still final, because the save of 140501 above was refused, so it has no lower
		// levels to copy.
		assertFail("源科目为末级科目，不存在可复制的下级！", fm.batchCopySubject("1405", "1601", false, false, false));
	}

	/**
	 * SubjectBatchCopyDialog: the source's lower levels become children of the final target, which becomes a parent;
	 * of the settings only the ticked groups are copied (here 辅助核算, not 数量核算).
	 */
	@Test
	public void batchCopyMakesChildrenUnderTarget() {
		// Builds the source tree: 2202 gets 220201, which has a child 22020101, and 220202, which
		// carries a department flag and amount unit 1.
		assertSuccess(fm.saveSubject(newSubject("220201", "甲公司", subject("2202"))));
		Subject kept = newSubject("220202", "乙公司", subject("2202"));
		kept.setIsDepartment(true);
		kept.setAmountUnitId(1);
		assertSuccess(fm.saveSubject(kept));
		assertSuccess(fm.saveSubject(newSubject("22020101", "甲一部", subject("220201"))));
		// Only the first of the three flags is set. The department flag is copied, but the amount
		// unit is not and stays 0 on 221102.
		assertSuccess(fm.batchCopySubject("2202", "2211", true, false, false));
		assertTrue(subject("221102").getIsDepartment());
		assertEquals(0, subject("221102").getAmountUnitId());
		assertFalse(subject("2211").getIsFinal());
		assertEquals(subject("2211").getId(), subject("221101").getParentId());
		assertEquals(subject("2211").getId(), subject("221102").getParentId());
		// Lower levels keep their depth; the source prefix 2202 is replaced by the target's 2211,
		// so 22020101 becomes 22110101 under 221101.
		assertEquals(subject("221101").getId(), subject("22110101").getParentId());
		assertFalse(subject("221101").getIsFinal());
		assertTrue(subject("221102").getIsFinal());
		// The full name is rebuilt from the target's own name followed by the copied level names.
		assertEquals("应付职工薪酬/甲公司/甲一部", subject("22110101").getFullName());
		// After the first copy 2211 is a parent, so copying into it again is refused.
		assertFail("目标科目必须是末级科目！", fm.batchCopySubject("2202", "2211", false, false, false));
	}

	/** AccDocTypeListDialog: a type with subject restrictions, its refusals, its deletion. */
	@Test
	public void docTypeWithSubjectRestrictions() {
		AccDocType type = docType("02", "收", "1001，1002 ");
		assertSuccess(fm.saveAccDocType(type));
		AccDocType saved = fm.queryAccDocTypeByHQL("from org.britenor.gl.domain.AccDocType where code='02' and accountId=" + accountId).get(0);
		assertEquals("1001,1002", saved.getDebiteMustHave());
		// The word 收 is already taken by code 02, so a second type with that word is refused even
		// though its code differs.
		assertFail("common.error.WordNotAllowRepeat", fm.saveAccDocType(docType("03", "收", "")));
		AccDocType wrong = docType("03", "付", "");
		// Only the credit-must-not field is filled; the other restriction fields stay empty as
		// docType sets them.
		wrong.setCreditMustNo("9999");
		assertFail("贷方必无输入规则有误，规则应为科目编号+逗号。如：1001,1002,1003", fm.saveAccDocType(wrong));
		assertSuccess(fm.delAccDocType(saved));
		// After deletion, lookup by id returns null.
		assertNull(fm.findAccDocTypeById(saved.getId()));
	}

	/** ProjectListDialog / ProjectSetDialog: project, item category, item, project subjects. */
	@Test
	public void projectCategoriesItemsAndSubjects() {
		Project project = new Project();
		project.setCode("01");
		project.setName("工程项目");
		assertSuccess(fm.saveProject(project));
		// The save returns only a result, so the project is read again by code to get its id.
		project = fm.queryProjectByHQL("from org.britenor.fm.domain.Project where code='01' and accountId=" + accountId).get(0);
		ProjectItemCategory category = new ProjectItemCategory();
		category.setProject(project);
		category.setCode("01");
		category.setName("厂房");
		assertSuccess(fm.saveProjectItemCategory(category));
		category = fm.queryProjectItemCategoryByHQL("from org.britenor.fm.domain.ProjectItemCategory where project.id=" + project.getId()).get(0);
		// A new category with no children is final.
		assertTrue(category.getIsFinal());
		ProjectItem item = new ProjectItem();
		item.setCode("001");
		item.setName("一号厂房");
		item.setCategory(category);
		item.setUseStatus((short) 0);
		assertSuccess(fm.saveProjectItem(item));
		assertEquals(1, fm.queryProjectItemByHQL("from org.britenor.fm.domain.ProjectItem where category.id=" + category.getId()).size());

		ProjectItemCategory sub = new ProjectItemCategory();
		sub.setProject(project);
		sub.setCode("0101");
		sub.setName("车间");
		sub.setParentId(category.getId());
		// Category 01 already holds item 001, so it may not take a sub-category.
		assertFail("该项目分类的上级已使用，不允许新增下级！", fm.saveProjectItemCategory(sub));

		Subject stock = subject("1405");
		// The project flag must be on before the subject can be assigned to a project.
		stock.setIsProject(true);
		assertSuccess(fm.saveSubject(stock));
		// The first list is empty and the second names 1405. Afterwards the subject carries the
		// project's id.
		assertSuccess(fm.projectSubject(Arrays.<Subject>asList(), Arrays.asList(subject("1405")), project));
		assertEquals(project.getId(), subject("1405").getProjectId());
	}

	/** DepartmentListDialog: the tree; the last child's deletion; a used department's refusals. */
	@Test
	public void departmentTree() {
		// Each call saves the department and returns the saved object, so its id can serve as the
		// child's parentId.
		Department parent = department("01", "财务部", 0);
		Department child = department("0101", "会计组", parent.getId());
		assertFalse(fm.findDepartmentById(parent.getId()).getIsFinal());
		assertFail("非末级部门不允许删除！", fm.delDepartment(parent));
		assertSuccess(fm.delDepartment(child));
		assertTrue(fm.findDepartmentById(parent.getId()).getIsFinal());
		// Code 01 is already held by 财务部 in this account, so the save is refused.
		assertFail("common.error.CodeNotAllowRepeat", fm.saveDepartment(newDepartment("01", "重号部", 0), false));

		Subject other = subject("1221");
		// Subject 1221 may already carry this flag from another test; it is set again so that this
		// test does not depend on test order.
		other.setIsDepartment(true);
		assertSuccess(fm.saveSubject(other));
		BegData beg = new BegData();
		beg.setSubject(subject("1221"));
		beg.setDeptId(parent.getId());
		beg.setDebiteBegPeriod(50);
		assertSuccess(fm.saveBegData(beg));
		// The opening balance on department 01 makes it used, so both adding a child and deleting
		// it are refused.
		assertFail("该部门已使用，不允许增加下级。", fm.saveDepartment(newDepartment("0102", "出纳组", parent.getId()), false));
		assertFail("该部门已使用，不允许删除！", fm.delDepartment(parent));
	}

	/** AccountCurrencyListDialog and ExchangeRateSetDialog: a foreign currency, fixed and floating rates. */
	@Test
	public void currencyAndRates() throws Exception {
		AccountCurrency usd = new AccountCurrency();
		usd.setCurrency(fm.queryCurrencyByHQL("from org.britenor.cc.domain.Currency where code='USD'").get(0));
		usd.setCalcType((short) 1);
		usd.setRateScale(5);
		usd.setMaxError(0.00001);
		assertSuccess(fm.saveAccountCurrency(usd));
		// Read back to get the saved row's id. Only USD was added, so the account has exactly one
		// foreign currency.
		List<AccountCurrency> foreign = fm.queryAccountCurrencyByHQL("from org.britenor.fm.domain.AccountCurrency as ac where ac.isLocale=false and ac.accountId=" + accountId);
		assertEquals(1, foreign.size());
		usd = foreign.get(0);

		// fixed (a new currency's type): one rate a period; a second edit of the same period changes that row
		assertEquals(1, usd.getRateType());
		Period january = fm.queryPeriodByDate(THIS_YEAR + "-01-15");
		fm.saveExchangeRate(rate(usd, january, 1, january.getBegDate(), 7.1, null));
		// Same period and type 1 as the line before: the row is updated with adjust rate 7.2, so
		// only one fixed row remains.
		fm.saveExchangeRate(rate(usd, january, 1, january.getBegDate(), 7.1, 7.2));
		String fixedHQL = "from org.britenor.fm.domain.ExchangeRate where exchangeType=1 and accCurrency.id=" + usd.getId();
		assertEquals(1, fm.queryExchangeRateByHQL(fixedHQL).size());
		assertEquals(7.2, fm.getAdjustRateByPeriod(usd, january).getAdjustRate(), 0);

		// floating: rates by date; the rate of a date is the latest one of its period up to it
		usd.setRateType((short) 2);
		assertSuccess(fm.saveAccountCurrency(usd));
		usd = fm.findAccountCurrencyById(usd.getId());
		assertEquals(2, usd.getRateType());
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		fm.saveExchangeRate(rate(usd, january, 2, day.parse(THIS_YEAR + "-01-05"), 7.3, null));
		fm.saveExchangeRate(rate(usd, january, 2, day.parse(THIS_YEAR + "-01-09"), 7.4, null));
		// Rates exist on 01-05 (7.3) and 01-09 (7.4). For 01-08 the latest one up to that date is
		// 01-05, giving 7.3; for 01-20 it is 01-09, giving 7.4.
		assertEquals(7.3, fm.getExchangeRateByDate(usd, day.parse(THIS_YEAR + "-01-08")).getKeepRate(), 0);
		assertEquals(7.4, fm.getExchangeRateByDate(usd, day.parse(THIS_YEAR + "-01-20")).getKeepRate(), 0);
	}

	/** The selection dialogs of these screens list the start data's rows. */
	@Test
	public void selectionListsHaveRows() {
		// These queries have no accountId filter, so they check the shared start data, not rows of
		// the test account.
		assertFalse(fm.queryAreaByHQL("from org.britenor.cc.domain.Area as area where area.parentId=0 and useStatus=0").isEmpty());
		assertFalse(fm.queryCustCategoryByHQL("from org.britenor.cc.domain.CustCategory where parentId=0").isEmpty());
		assertFalse(fm.queryProvCategoryByHQL("from org.britenor.cc.domain.ProvCategory where parentId=0").isEmpty());
		assertFalse(fm.queryCustomerByHQL("from org.britenor.cc.domain.Customer as customer where customer.useStatus=0").isEmpty());
		assertFalse(fm.queryProviderByHQL("from org.britenor.cc.domain.Provider as provider where provider.useStatus=0").isEmpty());
		assertFalse(fm.queryStaffByHQL("from org.britenor.cc.domain.Staff").isEmpty());
		assertFalse(fm.querySettleTypeByHQL("from org.britenor.cc.domain.SettleType where useStatus=0").isEmpty());
		assertFalse(fm.queryAmountUnitByHQL("from org.britenor.cc.domain.AmountUnit where useStatus=0 order by code").isEmpty());
	}

	private static List<Subject> subjects(String codePrefix) {
		// An empty prefix matches every subject of the account.
		return fm.querySubjectByHQL("from org.britenor.fm.domain.Subject where accountId=" + accountId + " and code like '" + codePrefix + "%'");
	}

	private static Subject subject(String code) {
		// get(0) throws when no subject has the code, so a missing subject fails the calling test
		// at this point.
		return fm.querySubjectByHQL("from org.britenor.fm.domain.Subject where accountId=" + accountId + " and code='" + code + "'").get(0);
	}

	/** As SubjectDetailDialog builds a new subject: category and direction follow the parent. */
	private static Subject newSubject(String code, String name, Subject parent) {
		Subject subject = new Subject();
		subject.setCode(code);
		subject.setName(name);
		subject.setHelpCode("");
		// A subject without a parent gets category 1 and direction true; a child copies both from
		// its parent.
		subject.setCategoryId(parent == null ? 1 : parent.getCategoryId());
		subject.setDirection(parent == null || parent.getDirection());
		return subject;
	}

	private static Department newDepartment(String code, String name, long parentId) {
		Department department = new Department();
		department.setCode(code);
		department.setName(name);
		department.setParentId(parentId);
		// The account id is set here, whereas newSubject leaves it to the service.
		department.setAccountId(accountId);
		return department;
	}

	private static Department department(String code, String name, long parentId) {
		// The false flag is passed to every save in this class, and the saved department is taken
		// out of the result.
		return saved(fm.saveDepartment(newDepartment(code, name, parentId), false));
	}

	private static AccDocType docType(String code, String word, String debiteMustHave) {
		AccDocType type = new AccDocType();
		type.setCode(code);
		type.setWord(word);
		// The name is the word followed by 款凭证, for example 收款凭证.
		type.setName(word + "款凭证");
		type.setAccountId(accountId);
		type.setDebiteMustHave(debiteMustHave);
		// the screen sends its six restriction fields as texts, empty when not filled
		type.setCreditMustHave("");
		type.setDocMustHave("");
		type.setDebiteMustNo("");
		type.setCreditMustNo("");
		type.setDocMustNo("");
		return type;
	}

	/**
	 * A type of 1 gives a fixed period rate and 2 a floating dated rate; either of the keep and
	 * adjust rates may be null.
	 */
	private static ExchangeRate rate(AccountCurrency currency, Period period, int type, java.util.Date date, Double keep, Double adjust) {
		ExchangeRate rate = new ExchangeRate();
		rate.setAccCurrency(currency);
		rate.setPeriod(period);
		rate.setExchangeType((short) type);
		rate.setExchangeDate(date);
		rate.setKeepRate(keep);
		rate.setAdjustRate(adjust);
		return rate;
	}
}
