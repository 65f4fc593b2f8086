/*
 * Drives the report and period-end services end to end, test by test, each on a fresh Books. A
 * Books opens a new account, saves any opening rows, starts the ledger and logs the shared checker
 * into that account. Vouchers then go through save, check and keep before any report or closing
 * call runs. Report formulas run in a jeval Evaluator carrying the client's QC, QM and SYJE
 * functions. evaluator() repoints the static FMContext fields and I18NUtil.bundle at the calling
 * Books before building it, so the class saves the bundle first and restores it after all tests.
 */
package org.britenor.fr.business;

import static org.britenor.ServerTestSupport.LAST_YEAR;
import static org.britenor.ServerTestSupport.THIS_YEAR;
import static org.britenor.ServerTestSupport.assertFail;
import static org.britenor.ServerTestSupport.saved;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import net.sourceforge.jeval.EvaluationException;
import net.sourceforge.jeval.Evaluator;

import org.britenor.ServerTestSupport;
import org.britenor.ServerTestSupport.Client;
import org.britenor.cc.domain.Currency;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.fr.function.evaluate.QCFunction;
import org.britenor.client.fr.function.evaluate.QMFunction;
import org.britenor.client.fr.function.evaluate.SYJEFunction;
import org.britenor.client.fr.function.validate.QMFunctionValidate;
import org.britenor.common.service.IFMService;
import org.britenor.fm.domain.AccountCurrency;
import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.ExchangeRate;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Subject;
import org.britenor.fr.domain.Balance;
import org.britenor.fr.domain.CustomTemplate;
import org.britenor.fr.domain.Profit;
import org.britenor.gl.bean.CarryForwardBean;
import org.britenor.gl.bean.ExchAdjustBean;
import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocAttach;
import org.britenor.gl.domain.AccDocDetail;
import org.britenor.gl.domain.BegData;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The screens of the financial reports (balance sheet, income statement, custom templates) and of
 * the period end (carry-forward, exchange adjustment, close), through the IFMService calls they
 * make. Each test keeps books of its own: admin makes and keeps the vouchers, a second staff
 * checks them.
 */
public class ReportPeriodEndJobsTest {

	/**
	 * Login of a second staff member, created once for the class. Every Books logs a new client in
	 * with it, so vouchers made by admin are checked by a different staff member.
	 */
	private static String checkerId;

	/** the client's texts, set for the report functions and put back after the class */
	private static ResourceBundle bundle;

	/**
	 * Runs before any test. It captures the bundle before evaluator() first replaces it, which
	 * lets texts() put the original back.
	 */
	@BeforeClass
	public static void checker() {
		bundle = I18NUtil.bundle;
		checkerId = ServerTestSupport.newStaff("pw").getLoginId();
	}

	@AfterClass
	public static void texts() {
		I18NUtil.bundle = bundle;
	}

	@Test
	public void balanceSheetFormulasAreCheckedSavedAndEvaluated() throws Exception {
		Books b = new Books(LAST_YEAR + "-01-01");
		b.keep(LAST_YEAR + "-01-05", "1002", "4001", 10000);
		b.keep(LAST_YEAR + "-01-08", "1001", "1002", 1000);
		b.keep(LAST_YEAR + "-02-10", "1122", "6001", 5000);
		List<Balance> left = b.fm.queryBalanceByHQL("from org.britenor.fr.domain.Balance where columnNo=1");
		List<Balance> right = b.fm.queryBalanceByHQL("from org.britenor.fr.domain.Balance where columnNo=2");
		// The balance-sheet template gives 33 left-column rows, and row 1 starts with an empty
		// first formula.
		assertEquals(33, left.size());
		assertEquals("", left.get(1).getFunction1());
		// Row 1's first formula adds the month balances of 1001 and 1002. Its second formula takes
		// 1001's balance for the whole year.
		left.get(1).setFunction1("QM(\"1001\",\"月\",\"\")+QM(\"1002\",\"月\",\"\")");
		left.get(1).setFunction2("QC(\"1001\",\"全年\",\"\")");
		right.get(25).setFunction1("QM(\"4001\",\"月\",\"\")");
		// A validating evaluator holding only QMFunctionValidate. It accepts the month form of QM,
		// and assertRefused shows it throws on the quarter argument.
		Evaluator check = new Evaluator();
		check.setQuoteCharacter('"');
		check.putFunction(new QMFunctionValidate());
		check.evaluate(right.get(25).getFunction1());
		assertRefused(check, "QM(\"4001\",\"季\",\"\")");
		// Both columns are saved together. Reading the left column back proves that the second
		// formula was stored.
		ServerTestSupport.assertSuccess(b.fm.saveBalanceList(left, right));
		left = b.fm.queryBalanceByHQL("from org.britenor.fr.domain.Balance where columnNo=1");
		assertEquals("QC(\"1001\",\"全年\",\"\")", left.get(1).getFunction2());

		// as BalanceViewDialog: the balances of the period come from queryQCQMProcess
		Period january = b.fm.queryPeriodByDate(LAST_YEAR + "-01-15");
		// These are the variables the balance view sets. QCQMBalanceList holds January's
		// precomputed balances, so the functions read this list instead of querying per call.
		Map<String, Object> variables = new HashMap<String, Object>();
		variables.put("QCQMBalanceList", b.fm.queryQCQMProcess(january, false));
		variables.put("IsCalc", "true");
		variables.put("period", LAST_YEAR + "-01-31");
		variables.put("containNoKeep", "false");
		Evaluator view = b.evaluator();
		view.setVariables(variables);
		// January: 1002 takes 10000, then pays 1000 into 1001. That leaves 1000 + 9000 = 10000 for
		// the row, and 4001 holds the 10000 credit.
		assertEquals(10000, Double.valueOf(view.evaluate(left.get(1).getFunction1())), 0);
		assertEquals(10000, Double.valueOf(view.evaluate(right.get(25).getFunction1())), 0);
		// 1122 is still 0 in January because its only voucher is dated February.
		assertEquals(0, Double.valueOf(view.evaluate("QM(\"1122\",\"月\",\"\")")), 0);

		// a later year's year-end balance takes in the movement of the years before it
		variables.put("QCQMBalanceList", b.fm.queryQCQMProcess(b.fm.queryPeriodByDate(THIS_YEAR + "-01-15"), false));
		variables.put("period", THIS_YEAR + "-01-31");
		view.setVariables(variables);
		// The list is rebuilt for THIS_YEAR's January. 1002's whole-year balance is last year's
		// 10000 - 1000 = 9000.
		assertEquals(9000, Double.valueOf(view.evaluate("QM(\"1002\",\"全年\",\"\")")), 0);
		// with a direction, a balance counts only on its own side, as the database path answers
		assertEquals(10000, Double.valueOf(view.evaluate("QC(\"4001\",\"月\",\"贷\")")), 0);
		assertEquals(0, Double.valueOf(view.evaluate("QM(\"4001\",\"月\",\"借\")")), 0);
	}

	@Test
	public void incomeStatementTakesProfitAndLossWithoutCarryForward() throws Exception {
		Books b = new Books(LAST_YEAR + "-01-01");
		b.keep(LAST_YEAR + "-01-10", "1122", "6001", 5000);
		b.keep(LAST_YEAR + "-01-20", "6602", "1001", 500);
		b.keep(LAST_YEAR + "-02-15", "1122", "6001", 1500);
		List<Profit> rows = b.fm.queryProfitByHQL("from org.britenor.fr.domain.Profit where columnNo=1");
		// The income-statement template has 17 first-column rows. Row 0 gets both formulas, and
		// the second one is checked after saving.
		assertEquals(17, rows.size());
		rows.get(0).setFunction1("SYJE(\"6001\",\"月\")");
		rows.get(0).setFunction2("SYJE(\"6001\",\"累计\")");
		ServerTestSupport.assertSuccess(b.fm.saveProfitList(rows));
		assertEquals("SYJE(\"6001\",\"累计\")",
				b.fm.queryProfitByHQL("from org.britenor.fr.domain.Profit where columnNo=1").get(0).getFunction2());
		// Only January is carried forward. Its voucher debits 6001 by 5000 and credits 6602 by
		// 500, with targets in 4103.
		b.carryForward(LAST_YEAR + "-01-31");
		Evaluator view = b.evaluator(LAST_YEAR + "-02-28");
		// February's own 6001 movement is just the 1500 sale, since no carry-forward was made for
		// February.
		assertEquals(1500, Double.valueOf(view.evaluate("SYJE(\"6001\",\"月\")")), 0);
		// the carry-forward voucher of January is left out
		assertEquals(6500, Double.valueOf(view.evaluate("SYJE(\"6001\",\"累计\")")), 0);
		// 6602 still shows its 500 January expense, even though the carry-forward voucher in the
		// same period credits it back.
		assertEquals(500, Double.valueOf(b.evaluator(LAST_YEAR + "-01-31").evaluate("SYJE(\"6602\",\"月\")")), 0);
	}

	@Test
	public void customTemplatesAreSavedGeneratedAndDeleted() throws Exception {
		Books b = new Books(LAST_YEAR + "-01-01");
		b.keep(LAST_YEAR + "-01-10", "1122", "6001", 5000);
		b.keep(LAST_YEAR + "-02-15", "1002", "1122", 2000);
		CustomTemplate template = new CustomTemplate();
		template.setCode("A1");
		template.setName("应收报表");
		// A non-numeric code is refused before the missing file is noticed.
		assertFail("common.error.CodeMustNumber", b.fm.saveFRCustomTemplate(template));
		template.setCode("01");
		// A numeric code without a report file is refused.
		assertFail("请上传报表文件！", b.fm.saveFRCustomTemplate(template));
		template.setFileName("应收.xls");
		template.fileBinaryData = new byte[] { 1, 2, 3 };
		ServerTestSupport.assertSuccess(b.fm.saveFRCustomTemplate(template));
		// Saving the same code a second time is refused as a duplicate.
		assertFail("common.error.CodeNotAllowRepeat", b.fm.saveFRCustomTemplate(template));
		CustomTemplate saved = b.fm.queryFRCustomTemplateByHQL("from org.britenor.fr.domain.CustomTemplate where accountId="
				+ b.client.account.getId()).get(0);
		Map<String, Object> report = b.fm.generateFRCustomReport(saved);
		ServerTestSupport.assertSuccess(report);
		// Generating returns the stored file bytes unchanged under ReportFile.
		assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) report.get("ReportFile"));

		// the cells of a generated report are evaluated against the database, as of the period end
		Evaluator cells = b.evaluator(LAST_YEAR + "-02-28");
		// 1122's February opening is January's 5000 debit. Its month-end is 5000 less February's
		// 2000 credit, which gives 3000.
		assertEquals(5000, Double.valueOf(cells.evaluate("QC(\"1122\",\"月\",\"\")")), 0);
		assertEquals(3000, Double.valueOf(cells.evaluate("QM(\"1122\",\"月\",\"\")")), 0);

		ServerTestSupport.assertSuccess(b.fm.delFRCustomTemplate(saved));
		// saved keeps the deleted template's id. Both a second delete and a generate are refused
		// with their own messages.
		assertFail("该自定义报表已删除，不允许重复删除！", b.fm.delFRCustomTemplate(saved));
		assertFail("该自定义报表已删除，无法生成报表！", b.fm.generateFRCustomReport(saved));
		// a ledger started in April: the year opening is the opening balance less the year's movement before it
		Books april = new Books(LAST_YEAR + "-04-01", "1001", 1200.0, 0.0, 400.0, 100.0, "4001", 0.0, 1200.0, 100.0, 400.0);
		// 1001's year opening is 1200 - (400 - 100) = 900.
		assertEquals(900, Double.valueOf(april.evaluator(LAST_YEAR + "-04-30").evaluate("QC(\"1001\",\"全年\",\"\")")), 0);
	}

	@Test
	public void carryForwardMakesTheVoucherThatEmptiesProfitAndLoss() throws Exception {
		Books b = new Books(LAST_YEAR + "-01-01");
		b.keep(LAST_YEAR + "-01-10", "1122", "6001", 5000);
		b.keep(LAST_YEAR + "-01-20", "6401", "1122", 3000);
		Period january = b.fm.queryPeriodByDate(LAST_YEAR + "-01-01");
		// Two profit-and-loss subjects hold January balances: 6001 with a 5000 credit and 6401
		// with a 3000 debit.
		assertEquals(2, b.fm.getCarryForwardSubjectAmount(january).size());
		Map<String, Object> lines = b.fm.getCarryForwardDocDetailList(b.carryForwardBeans(), january);
		List<AccDocDetail> to = list(lines, "carryForwardToDocDetailList");
		List<AccDocDetail> from = list(lines, "carryForwardDocDetailList");
		// The net 5000 - 3000 = 2000 goes to 4103 as one line with direction false, the credit
		// side.
		assertEquals(1, to.size());
		assertEquals("4103", to.get(0).getSubject().getCode());
		assertEquals(false, to.get(0).getDirection());
		assertEquals(2000, to.get(0).getMoney(), 0);
		// There is one source line per subject that has a balance.
		assertEquals(2, from.size());
		b.carryForward(LAST_YEAR + "-01-31");
		// Once the carry-forward voucher is kept, no subject has an amount left, and listing the
		// lines again fails.
		assertEquals(0, b.fm.getCarryForwardSubjectAmount(january).size());
		assertFail("本期间各个损益类科目的期末余额全部为0，不需要结转。没有生成结转凭证。",
				b.fm.getCarryForwardDocDetailList(b.carryForwardBeans(), january));
	}

	@Test
	public void carryForwardToADepartmentTargetLeavesVoidedVouchersOut() throws Exception {
		Books b = new Books(LAST_YEAR + "-01-01");
		Department dept = b.client.dept("01", "财务部");
		// Both the source 6602 and its target 4103 are set to department accounting.
		for (String code : new String[] { "6602", "4103" }) {
			Subject subject = b.subject(code);
			subject.setIsDepartment(true);
			ServerTestSupport.assertSuccess(b.fm.saveSubject(subject));
		}
		List<AccDocDetail> kept = b.client.lines("管理费用", "6602", "1001", 500);
		kept.get(0).setDeptId(dept.getId());
		AccDoc doc = b.save(LAST_YEAR + "-01-10", 0, kept);
		b.check(doc);
		b.keep(doc);
		List<AccDocDetail> voided = b.client.lines("管理费用", "6602", "1001", 300);
		voided.get(0).setDeptId(dept.getId());
		// The 300 voucher is saved and then voided by undoAccDoc without ever being checked.
		ServerTestSupport.assertSuccess(b.fm.undoAccDoc(b.save(LAST_YEAR + "-01-12", 0, voided), "GL"));
		// only 6602 is carried forward: the target's department accounting must match its sources'
		List<CarryForwardBean> beans = b.carryForwardBeans();
		// Every other profit-and-loss bean is dropped, so only 6602 is carried forward.
		beans.removeIf(bean -> !"6602".equals(bean.getCarryForwardSubject().getCode()));
		Map<String, Object> lines = b.fm.getCarryForwardDocDetailList(beans, b.fm.queryPeriodByDate(LAST_YEAR + "-01-01"));
		List<AccDocDetail> to = list(lines, "carryForwardToDocDetailList");
		assertEquals(1, to.size());
		// Only the kept 500 is carried. The voided 300 appears in neither the target lines nor the
		// source lines.
		assertEquals(500, to.get(0).getMoney(), 0);
		assertEquals(500, list(lines, "carryForwardDocDetailList").get(0).getMoney(), 0);
	}

	@Test
	public void exchangeAdjustmentRevaluesForeignBalances() throws Exception {
		Books b = new Books(LAST_YEAR + "-01-01");
		AccountCurrency usd = new AccountCurrency();
		Currency currency = new Currency();
		currency.setId(2);
		usd.setCurrency(currency);
		usd.setRateScale(4);
		usd.setCalcType((short) 1);
		usd.setRateType((short) 1);
		// The saved currency comes back under saveData and carries the id used by the rate and the
		// subject.
		usd = (AccountCurrency) b.fm.saveAccountCurrency(usd).get("saveData");
		Period january = b.fm.queryPeriodByDate(LAST_YEAR + "-01-01");
		ExchangeRate rate = new ExchangeRate();
		rate.setAccCurrency(usd);
		rate.setPeriod(january);
		rate.setExchangeType((short) 1);
		rate.setExchangeDate(january.getBegDate());
		// January's rates are 7.0 for booking and 7.2 for adjustment.
		rate.setKeepRate(7.0);
		rate.setAdjustRate(7.2);
		b.fm.saveExchangeRate(rate);
		Subject loan = b.subject("1221");
		loan.setCurrencyId(usd.getId());
		ServerTestSupport.assertSuccess(b.fm.saveSubject(loan));
		// 100 dollars lent at the booking rate 7
		List<AccDocDetail> lines = new ArrayList<AccDocDetail>();
		// Index 0 is the 1221 debit of 100 dollars at rate 7, which is 700. Index 1 is the 1002
		// credit of 700 in local money only.
		for (int i = 0; i < 2; i++) {
			AccDocDetail line = new AccDocDetail();
			line.setSummary("美元借款");
			line.setDirection(i == 0);
			line.setSubject(b.subject(i == 0 ? "1221" : "1002"));
			line.setMoney(700);
			line.setMoneyCurrency(i == 0 ? 100 : 0);
			line.setExchangeRate(i == 0 ? 7 : 0);
			lines.add(line);
		}
		AccDoc doc = b.save(LAST_YEAR + "-01-20", 0, lines);
		b.check(doc);
		b.keep(doc);

		// 1221 is the only subject given a currency in this account, so it is the only one listed.
		List<ExchAdjustBean> subjects = b.fm.getExchAdjustList();
		assertEquals(1, subjects.size());
		List<ExchangeRate> rates = new ArrayList<ExchangeRate>();
		rates.add(b.fm.getAdjustRateByPeriod(usd, january));
		// rates holds January's adjustment rate for usd, and result carries the adjustments under
		// AdjustList.
		Map<String, Object> result = b.fm.getTestExchAdjustList(subjects, rates, january);
		@SuppressWarnings("unchecked")
		List<ExchAdjustBean> adjust = (List<ExchAdjustBean>) result.get("AdjustList");
		// 100 x 7.2 = 720 against 700 on the books: 20 more on the debit side
		assertEquals(1, adjust.size());
		assertEquals(720, adjust.get(0).getAdjustAmount(), 0);
		assertEquals(true, adjust.get(0).getDocDetail().getDirection());
		assertEquals(20, adjust.get(0).getDocDetail().getMoney(), 0);

		// a divisor rate of 0 is refused
		subjects.get(0).getAccCurrency().setCalcType((short) 2);
		rates.get(0).setAdjustRate(0.0);
		assertFail("美元的调整汇率不允许为0！", b.fm.getTestExchAdjustList(subjects, rates, january));
	}

	@Test
	public void closeOnlyWhenTheChecksPassAndUncloseFromTheLast() throws Exception {
		Books b = new Books(LAST_YEAR + "-01-01");
		Period january = b.fm.queryPeriodByDate(LAST_YEAR + "-01-01");
		Period february = b.fm.queryPeriodByDate(LAST_YEAR + "-02-01");
		b.keep(LAST_YEAR + "-01-10", "1122", "6001", 5000);
		// January still has an uncarried 6001 balance, so the close is refused.
		assertFail("存在未结转的损益类科目，本期间不能结账。\r\n请先执行“期间损益结转”，并且对结转生成的凭证完成记账。", b.fm.closeAccount(january));
		b.carryForward(LAST_YEAR + "-01-31");
		// A voucher that is saved but not yet checked or kept blocks the close, even after the
		// carry-forward.
		AccDoc open = b.save(LAST_YEAR + "-01-31", 0, b.client.lines("作业", "1001", "1122", 100));
		assertFail("本期间存在未记账凭证，不能结账！", b.fm.closeAccount(january));
		b.check(open);
		b.keep(open);
		// February cannot close while January is open.
		assertFail("上个期间还没有结账，本期间不能结账！", b.fm.closeAccount(february));
		ServerTestSupport.assertSuccess(b.fm.closeAccount(january));
		assertFail("本期间已结账，不能重复结账！", b.fm.closeAccount(january));
		// Closing January moves the current GL period on to February.
		assertEquals(february.getId(), b.fm.getCurrentGLPeriod().getId());
		ServerTestSupport.assertSuccess(b.fm.closeAccount(february));
		// Reopening has to start from the last closed period: first February, then January.
		assertFail("下个期间已结账，本期间不能执行反结账。！", b.fm.uncloseAccount(january));
		ServerTestSupport.assertSuccess(b.fm.uncloseAccount(february));
		ServerTestSupport.assertSuccess(b.fm.uncloseAccount(january));
		// Reopening a period that is already open is refused.
		assertFail("本期间尚未结账，不允许反结账！", b.fm.uncloseAccount(january));
	}

	@Test
	public void decemberClosesOnlyWhenTheNextYearExists() throws Exception {
		int year = THIS_YEAR;
		Books thisYear = new Books(year + "-12-01");
		// December of THIS_YEAR closes successfully.
		ServerTestSupport.assertSuccess(thisYear.fm.closeAccount(thisYear.fm.queryPeriodByDate(year + "-12-01")));
		// This Books has its ledger started at December of the following year. Closing that
		// December returns a fail result whose message contains 最后一个会计年度.
		Books lastYear = new Books((year + 1) + "-12-01");
		Map<String, Object> result = lastYear.fm.closeAccount(lastYear.fm.queryPeriodByDate((year + 1) + "-12-01"));
		assertEquals("fail", result.get("result"));
		assertTrue(String.valueOf(result.get("message")).contains("最后一个会计年度"));
	}

	/** An account of its own with its ledger started, and a checker logged in on it. */
	private static final class Books {
		final Client client;
		final IFMService fm;
		final IFMService checker;

		/** begData: rows of BegDataDialog entered before the start, each code, opening debit and credit, the year's debit and credit. */
		Books(String begDate, Object... begData) {
			// Every Books opens a new account under the same code and name, so tests do not share
			// vouchers or balances.
			client = ServerTestSupport.newAccountClient("J19", "报表期末");
			// The values are cast to Double, so opening amounts must be written as 1200.0 and not
			// 1200. An int literal would box to Integer and throw ClassCastException.
			for (int i = 0; i < begData.length; i += 5) {
				BegData row = new BegData();
				row.setAccountId(client.account.getId());
				row.setSubject(client.subject((String) begData[i]));
				row.setDebiteBegPeriod((Double) begData[i + 1]);
				row.setCreditBegPeriod((Double) begData[i + 2]);
				row.setDebite((Double) begData[i + 3]);
				row.setCredit((Double) begData[i + 4]);
				ServerTestSupport.assertSuccess(client.fmService.saveBegData(row));
			}
			// Opening rows are saved before startGL, matching the screen that enters them before
			// the start.
			ServerTestSupport.startGL(client, begDate);
			fm = client.fmService;
			// The checker gets a new client logged in as checkerId, switched to this Books'
			// account.
			checker = ServerTestSupport.newClient().login(checkerId, "pw").useAccount(client.account).fmService;
		}

		Subject subject(String code) {
			return client.subject(code);
		}

		AccDoc save(String date, int docFrom, List<AccDocDetail> lines) throws Exception {
			AccDoc doc = client.newDoc(date);
			doc.setDocFrom(docFrom);
			// A docFrom of 0 saves under GL and any other value saves under FA. saved() unwraps
			// the stored voucher from the result map.
			return saved(fm.saveAccDoc(doc, lines, new ArrayList<AccDocAttach>(), docFrom == 0 ? "GL" : "FA"));
		}

		void check(AccDoc doc) {
			ServerTestSupport.assertSuccess(checker.checkAccDoc(doc));
		}

		void keep(AccDoc doc) {
			ServerTestSupport.assertSuccess(fm.keepAccDoc(doc));
		}

		/**
		 * Makes a two-line voucher with one debit and one credit. It then runs save, check and
		 * keep in that order, because keeping needs a checked voucher.
		 */
		void keep(String date, String debite, String credit, double money) throws Exception {
			AccDoc doc = save(date, 0, client.lines("作业", debite, credit, money));
			check(doc);
			keep(doc);
		}

		/** The rows of PeriodCFDialog: final profit and loss subjects, each to its single target. */
		List<CarryForwardBean> carryForwardBeans() {
			List<CarryForwardBean> beans = new ArrayList<CarryForwardBean>();
			// Subjects are ordered by isPriorAdjust and then by code. Prior-adjustment subjects
			// target 4104, and all others target 4103.
			for (Subject subject : fm.querySubjectByHQL("from org.britenor.fm.domain.Subject where categoryId=6 and isFinal=true and accountId="
					+ client.account.getId() + " order by isPriorAdjust,code")) {
				CarryForwardBean bean = new CarryForwardBean();
				bean.setCarryForwardSubject(subject);
				bean.setCarryForwardToSubject(subject(subject.getIsPriorAdjust() ? "4104" : "4103"));
				beans.add(bean);
			}
			return beans;
		}

		/** As PeriodCFDialog and the voucher it hands on: target lines first, then the sources. */
		void carryForward(String date) throws Exception {
			// The target lines come first and the source lines are appended to them, each line
			// getting the same summary.
			Map<String, Object> result = fm.getCarryForwardDocDetailList(carryForwardBeans(), fm.queryPeriodByDate(date));
			List<AccDocDetail> lines = list(result, "carryForwardToDocDetailList");
			lines.addAll(list(result, "carryForwardDocDetailList"));
			for (AccDocDetail line : lines) {
				line.setSummary("期间损益结转");
			}
			// The voucher is saved with docFrom 1, so it goes under FA. It is then checked and
			// kept, so the closing checks see it posted.
			AccDoc doc = save(date, 1, lines);
			check(doc);
			keep(doc);
		}

		/** The evaluator of the report views, on this account, for the period ending at periodEnd. */
		Evaluator evaluator(String periodEnd) {
			// periodEnd becomes the period variable. Unlike the balance-sheet block, no
			// QCQMBalanceList is set here.
			Evaluator evaluator = evaluator();
			evaluator.putVariable("IsCalc", "true");
			evaluator.putVariable("period", periodEnd);
			evaluator.putVariable("containNoKeep", "false");
			return evaluator;
		}

		Evaluator evaluator() {
			// The static context is overwritten on every call, so the last Books to build an
			// evaluator owns it.
			FMContext.fmService = fm;
			FMContext.account = client.account;
			// as FMAppMain: the functions compare their arguments with the client's texts
			I18NUtil.bundle = ResourceBundle.getBundle("org/britenor/client/common/resource/locale/fm", FMContext.localLocale);
			Evaluator evaluator = new Evaluator();
			// Double quotes delimit string arguments, as in QM("1001",...).
			evaluator.setQuoteCharacter('"');
			evaluator.putFunction(new QCFunction());
			evaluator.putFunction(new QMFunction());
			evaluator.putFunction(new SYJEFunction());
			return evaluator;
		}
	}

	@SuppressWarnings("unchecked")
	private static List<AccDocDetail> list(Map<String, Object> result, String key) {
		return (List<AccDocDetail>) result.get(key);
	}

	/**
	 * Passes only when evaluation throws EvaluationException. Other exceptions propagate, and a
	 * normal return fails with the formula in the message.
	 */
	private static void assertRefused(Evaluator evaluator, String formula) {
		try {
			evaluator.evaluate(formula);
		} catch (EvaluationException e) {
			return;
		}
		throw new AssertionError(formula + " was accepted");
	}
}
