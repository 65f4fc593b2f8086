/*
 * Exercises the general-ledger set-up operations through a client's FM service: starting the
 * ledger, data authority, beginning balances with their auxiliary detail rows, refused inputs, and
 * the trial balance. Most tests share one account client whose ledger starts once for the class
 * and which logs in again before each test. Tests that need an unstarted or empty ledger make
 * their own account client. Helpers build balance beans, find rows by subject code and data type,
 * and sum the trial balance, and doubles are compared within 0.001.
 */
package org.britenor.gl.business;

import static org.britenor.ServerTestSupport.LAST_YEAR;
import static org.britenor.ServerTestSupport.assertFail;
import static org.britenor.ServerTestSupport.assertSuccess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.britenor.ServerTestSupport;
import org.britenor.ServerTestSupport.Client;
import org.britenor.common.service.IFMService;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.fm.domain.AccountAuthorize;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Account;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Subject;
import org.britenor.fm.domain.SubjectCategory;
import org.britenor.gl.bean.BegDataBean;
import org.britenor.gl.domain.AccDocAttach;
import org.britenor.gl.domain.BegData;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ledger set-up jobs (menu.gl.set.*) through the Hessian service as their screens call it:
 * GLStartDialog, AccountUserListDialog/DataAuthDialog, BegDataListDialog with its auxiliary
 * detail dialogs, and TrialBalanceDialog. The shared account starts its ledger in LAST_YEAR-03, so the
 * accumulated debit and credit columns apply.
 */
public class GLSetupJobsTest {

	/**
	 * Shared by all tests and the subject() and saveDoc() helpers; subjects and flags saved
	 * through it (100201, 160101, customer on 1122, provider on 2202) stay on its account for
	 * later tests.
	 */
	private static Client client;
	private static IFMService fm;

	@BeforeClass
	public static void startLedger() {
		client = ServerTestSupport.newAccountClient("J16", "设置测试");
		fm = client.fmService;
		ServerTestSupport.startGL(client, LAST_YEAR + "-03-01");
	}

	/** One session per staff member: another admin login ends this one, so log in again. */
	@Before
	public void loginAgain() {
		// Kept before logging in so the new session can be pointed back at the same account.
		Account account = client.account;
		client.login("admin", "admin").useAccount(account);
	}

	@Test
	public void ledgerStartsOnceAfterTheProfitSubjectsAreNamed() {
		// A fresh account is needed because the shared one has already started its ledger.
		Client c = ServerTestSupport.newAccountClient("J16", "启用测试");
		Period start = c.fmService.queryPeriodByDate(LAST_YEAR + "-03-01");
		AccountConfig config = new AccountConfig();
		config.setGlBegPeriodId(start.getId());
		assertFail("启用总账子系统前，必须先指定“以前年度损益调整科目、本年利润科目、未分配利润科目”！", c.fmService.startGL(config));
		// A start period of 0 shows the refused call stored nothing.
		assertEquals(0, c.fmService.findAccountConfigById(c.account.getId()).getGlBegPeriodId());

		ServerTestSupport.startGL(c, LAST_YEAR + "-03-01");
		AccountConfig stored = c.fmService.findAccountConfigById(c.account.getId());
		assertEquals(start.getId(), stored.getGlBegPeriodId());
		// Seven voucher lines per page is the value expected after a successful start.
		assertEquals(7, stored.getPrintAccDocLineNumPerPage());
		assertEquals(start.getId(), c.fmService.getCurrentGLPeriod().getId());
		assertFail("会计主体总账子系统已经启用！", c.fmService.startGL(config));
	}

	@Test
	public void dataAuthorityIsKeptPerStaffAndAccountAndLimitsVoucherSubjects() throws Exception {
		// The remainder lies in -999999..999999, so the id falls in 1000000..1999999; for example,
		// -123456 gives 1123456, which keeps repeated runs from meeting an older row.
		int staffId = 1000000 + (int) Math.abs(UUIDUtil.getUUIDLong() % 1000000);
		assertNull(fm.findAccountAuthorize(staffId));
		AccountAuthorize auth = new AccountAuthorize();
		auth.setStaffId(staffId);
		auth.setSubjectAuthString("11,12,");
		auth.setCheckAuthString("5,");
		assertSuccess(fm.saveAccountAuthorize(auth));
		// The id is kept to prove that the second save updates this row.
		long id = fm.findAccountAuthorize(staffId).getId();
		// DataAuthDialog sends null for an emptied list: the row is overwritten, not added
		auth.setSubjectAuthString(null);
		auth.setCheckAuthString("5,7,");
		assertSuccess(fm.saveAccountAuthorize(auth));
		AccountAuthorize stored = fm.findAccountAuthorize(staffId);
		assertEquals(id, stored.getId());
		assertNull(stored.getSubjectAuthString());
		assertEquals("5,7,", stored.getCheckAuthString());
		Client other = ServerTestSupport.adminClient();
		// A client on another account sees no row, so authority is kept per account.
		assertNull(other.fmService.findAccountAuthorize(staffId));
		// Logging in as admin for the other client ended this session.
		loginAgain();

		// the profile switch makes the voucher screens keep to the authorised subjects
		auth = new AccountAuthorize();
		auth.setStaffId(client.staff.getId());
		// Only 1001 and 6001 are authorised, so the voucher crediting 2001 is refused and the one
		// crediting 6001 is accepted.
		auth.setSubjectAuthString(subject("1001").getId() + "," + subject("6001").getId() + ",");
		assertSuccess(fm.saveAccountAuthorize(auth));
		AccountConfig config = fm.findAccountConfigById(client.account.getId());
		config.setMakeDocAuthToSubject(true);
		assertSuccess(fm.saveProfile(config, "GL"));
		assertFail("accdoc.error.SubjectNotAuthorized", saveDoc("1001", "2001"));
		assertSuccess(saveDoc("1001", "6001"));
	}

	@Test
	public void beginningBalancesRollUpWithAmountAndCurrencyRows() {
		Subject bank = new Subject();
		// Adding 100201 makes 1002 a parent, so its balance row is expected to roll up from this
		// child.
		bank.setCode("100201");
		bank.setName("工商银行");
		bank.setHelpCode("GSYH");
		bank.setCategoryId(1);
		bank.setDirection(true);
		assertSuccess(fm.saveSubject(bank));
		bank = subject("100201");
		// The account's first currency is set on the subject, paired with the data type 3 row;
		// 1405's amount unit is paired with type 2.
		bank.setCurrencyId(fm.queryAccountCurrencyByHQL("from org.britenor.fm.domain.AccountCurrency where accountId="
				+ client.account.getId()).get(0).getId());
		assertSuccess(fm.saveSubject(bank));
		Subject goods = subject("1405");
		goods.setAmountUnitId(3);
		assertSuccess(fm.saveSubject(goods));

		assertSuccess(fm.saveBegDataBean(bean(subject("100201"), 1, true, 5000, 300, 100), false));
		assertSuccess(fm.saveBegDataBean(bean(subject("100201"), 3, true, 700, 0, 0), false));
		assertSuccess(fm.saveBegDataBean(bean(subject("1405"), 1, true, 3000, 0, 0), false));
		assertSuccess(fm.saveBegDataBean(bean(subject("1405"), 2, true, 10, 0, 0), false));

		List<BegDataBean> rows = fm.queryBegDataBean();
		BegDataBean parent = row(rows, "1002", 1);
		assertFalse(parent.getSubject().getIsFinal());
		assertEquals(5000, parent.getMoneyBegPeriod(), 0.001);
		assertEquals(300, parent.getDebite(), 0.001);
		assertEquals(100, parent.getCredit(), 0.001);
		// year opening = period opening - accumulated debit + accumulated credit
		assertEquals(4800, parent.getMoneyBegYear(), 0.001);
		assertEquals(700, row(rows, "100201", 3).getMoneyBegPeriod(), 0.001);
		assertEquals(10, row(rows, "1405", 2).getMoneyBegPeriod(), 0.001);
		assertEquals(3000, row(rows, "1405", 1).getMoneyBegPeriod(), 0.001);
	}

	@Test
	public void auxiliaryDetailRowsAddUpOnTheirSubject() {
		Subject receivable = subject("1122");
		receivable.setIsCustomer(true);
		assertSuccess(fm.saveSubject(receivable));
		BegData detail = new BegData();
		detail.setSubject(subject("1122"));
		detail.setDebiteBegPeriod(2000);
		// A customer-tracked subject needs a customer on each detail row.
		assertFail("common.error.CustomerNotAllowNull", fm.saveBegData(detail));
		detail.setCustId(1);
		assertSuccess(fm.saveBegData(detail));
		BegData second = new BegData();
		second.setSubject(subject("1122"));
		second.setCustId(2);
		second.setDebiteBegPeriod(800);
		assertSuccess(fm.saveBegData(second));
		// The two detail rows add up to 2000 + 800 = 2800 on the subject's row.
		assertEquals(2800, row(fm.queryBegDataBean(), "1122", 1).getMoneyBegPeriod(), 0.001);

		List<BegData> details = fm.queryBegDataByHQL("from org.britenor.gl.domain.BegData where subject.id="
				+ subject("1122").getId() + " order by createTime");
		assertEquals(2, details.size());
		assertSuccess(fm.delBegData(details.get(1)));
		assertEquals(2000, row(fm.queryBegDataBean(), "1122", 1).getMoneyBegPeriod(), 0.001);
	}

	@Test
	public void refusedBeginningBalances() {
		Subject building = new Subject();
		building.setCode("160101");
		building.setName("房屋");
		building.setHelpCode("FW");
		building.setCategoryId(1);
		building.setDirection(true);
		assertSuccess(fm.saveSubject(building));
		// Subject 1601 stopped being final once 160101 was saved under it.
		assertFail("begdata.error.NonFinalSubjectNotAllowInputSave", fm.saveBegDataBean(bean(subject("1601"), 1, true, 9, 0, 0), false));
		assertFail("begdata.error.MoneyNotAllowNegative", fm.saveBegDataBean(bean(subject("1001"), 1, true, -5, 0, 0), false));
		Subject payable = subject("2202");
		payable.setIsProvider(true);
		assertSuccess(fm.saveSubject(payable));
		// A provider-tracked subject takes its balance through detail rows, not a direct bean.
		assertFail("begdata.error.SubjectWithAssNotAllowInputSave", fm.saveBegDataBean(bean(subject("2202"), 1, false, 9, 0, 0), false));
		BegData empty = new BegData();
		empty.setSubject(subject("2202"));
		empty.setProvId(1);
		// The detail row is refused only because its accumulated debit, accumulated credit and
		// opening amount are all zero.
		assertFail("累计借方、累计贷方、期初金额不允许全部为0！", fm.saveBegData(empty));
	}

	@Test
	public void trialBalanceShowsUnbalancedThenBalancedInput() {
		// Its own account keeps the shared account's balances out of the category sums.
		Client c = ServerTestSupport.newAccountClient("J16", "试算测试");
		ServerTestSupport.startGL(c, LAST_YEAR + "-03-01");
		IFMService f = c.fmService;
		assertSuccess(f.saveBegDataBean(bean(c.subject("1601"), 1, true, 700, 100, 0), false));
		assertEquals(700, f.sumBegDataByCategory(1).getDebiteBegPeriod(), 0.001);
		assertEquals(700, net(f, true), 0.001);
		// The year figure is 700 - (100 - 0) = 600.
		assertEquals(600, net(f, false), 0.001);

		assertSuccess(f.saveBegDataBean(bean(c.subject("4002"), 1, false, 700, 0, 100), false));
		assertEquals(700, f.sumBegDataByCategory(4).getCreditBegPeriod(), 0.001);
		// Category 4 adds 0 - 700 for the period and 0 - 700 - (0 - 100) = -600 for the year, so
		// both nets reach 0.
		assertEquals(0, net(f, true), 0.001);
		assertEquals(0, net(f, false), 0.001);
	}

	/** TrialBalanceDialog: the sum over all categories of period (or year) opening, debit minus credit. */
	private static double net(IFMService f, boolean period) {
		double net = 0;
		for (SubjectCategory category : f.querySubjectCategoryByHQL("from org.britenor.fm.domain.SubjectCategory")) {
			BegData sum = f.sumBegDataByCategory(category.getId());
			// With period false, each category's accumulated debit minus credit is also taken off
			// to give the year opening.
			net += sum.getDebiteBegPeriod() - sum.getCreditBegPeriod() - (period ? 0 : sum.getDebite() - sum.getCredit());
		}
		return net;
	}

	/**
	 * Direction true is the debit side; debite and credit are the accumulated figures.
	 */
	private static BegDataBean bean(Subject subject, int dataType, boolean direction, double money, double debite, double credit) {
		BegDataBean bean = new BegDataBean();
		bean.setSubject(subject);
		bean.setDataType((short) dataType);
		bean.setDirectionBegPeriod(direction);
		bean.setMoneyBegPeriod(money);
		bean.setDebite(debite);
		bean.setCredit(credit);
		return bean;
	}

	private static BegDataBean row(List<BegDataBean> rows, String code, int dataType) {
		for (BegDataBean row : rows) {
			if (row.getSubject().getCode().equals(code) && row.getDataType() == dataType) {
				return row;
			}
		}
		// Throwing an AssertionError makes a missing row fail the test and name the code and type
		// it looked for.
		throw new AssertionError("no row " + code + "/" + dataType);
	}

	private static Subject subject(String code) {
		return client.subject(code);
	}

	private static Map<String, Object> saveDoc(String debite, String credit) throws Exception {
		// Posts a voucher dated LAST_YEAR-03-10 with an amount of 50 on the given debit and credit
		// subjects, with no attachments.
		return fm.saveAccDoc(client.newDoc(LAST_YEAR + "-03-10"), client.lines("权限", debite, credit, 50), new ArrayList<AccDocAttach>(),
				"GL");
	}
}
