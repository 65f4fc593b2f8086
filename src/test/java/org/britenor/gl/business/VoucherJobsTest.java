/*
 * Exercises the voucher jobs on one account that is opened and started once in @BeforeClass and
 * then shared by all tests. The static fields hold the client, the services, the checker, the
 * first voucher type, and the department and dollar currency built in setup. Each test dates its
 * vouchers in its own month of LAST_YEAR, from February to July. This keeps counts, numbering and
 * period queries apart whatever order the tests run in. The line, details and attachments helpers
 * build voucher lines and read back lines and attachments through HQL. checkJob and clearJob
 * change AccountConfig on the shared account and set the flags back afterwards.
 */
package org.britenor.gl.business;

import static org.britenor.ServerTestSupport.LAST_YEAR;
import static org.britenor.ServerTestSupport.assertFail;
import static org.britenor.ServerTestSupport.assertSuccess;
import static org.britenor.ServerTestSupport.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.britenor.ServerTestSupport;
import org.britenor.ServerTestSupport.Client;
import org.britenor.cc.domain.Staff;
import org.britenor.client.FMContext;
import org.britenor.client.common.utils.GLPrintUtils;
import org.britenor.client.common.utils.SubjectUtils;
import org.britenor.common.service.IFMService;
import org.britenor.fm.domain.AccountAuthorize;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.AccountCurrency;
import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.ExchangeRate;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocAttach;
import org.britenor.gl.domain.AccDocDetail;
import org.britenor.gl.domain.AccDocSummary;
import org.britenor.gl.domain.AccDocTemplate;
import org.britenor.gl.domain.AccDocTemplateDetail;
import org.britenor.gl.domain.AccDocType;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The voucher jobs (menu.gl.doc.*) through the calls their screens make, in an account of its own
 * started at LAST_YEAR-01 with a department, a quantity subject (1405) and a US dollar subject (1122).
 * Admin makes, signs and keeps; a second staff checks. Each test uses a period of its own.
 */
public class VoucherJobsTest {

	private static Client client;
	private static IFMService fm;
	private static IFMService checker;
	private static Staff checkerStaff;
	private static long accountId;
	private static AccDocType docType;
	private static Department dept;
	private static AccountCurrency usd;

	@BeforeClass
	public static void startAccount() throws Exception {
		client = ServerTestSupport.newAccountClient("J17", "凭证作业");
		ServerTestSupport.startGL(client, LAST_YEAR + "-01-01");
		fm = client.fmService;
		accountId = client.account.getId();
		// The account's first voucher type, used later when saving the voucher template.
		docType = fm.queryAccDocTypeByHQL("from org.britenor.gl.domain.AccDocType where accountId=" + accountId).get(0);
		Client checkerClient = ServerTestSupport.checkerClient(client);
		checkerStaff = checkerClient.staff;
		checker = checkerClient.fmService;

		// as the department, currency, rate and subject screens
		dept = client.dept("01", "财务部");
		usd = new AccountCurrency();
		usd.setCurrency(fm.findCurrencyById(2L));
		usd.setCalcType((short) 1);
		usd.setRateScale(4);
		// The dollar setup: calculation type 1, four-place rates and a maximum error of 0.01.
		usd.setMaxError(0.01);
		usd = saved(fm.saveAccountCurrency(usd));
		ExchangeRate rate = new ExchangeRate();
		rate.setAccCurrency(usd);
		// The only rate is tied to the February period, so February vouchers find a booking rate
		// of 7.0.
		rate.setPeriod(fm.queryPeriodByDate(LAST_YEAR + "-02-01"));
		rate.setExchangeType((short) 1);
		rate.setExchangeDate(date(LAST_YEAR + "-02-01"));
		rate.setKeepRate(7.0);
		assertSuccess(fm.saveExchangeRate(rate));
		Subject expense = client.subject("6602");
		// 6602 takes a department, 1405 takes a quantity unit, and 1122 takes the dollar currency.
		expense.setIsDepartment(true);
		assertSuccess(fm.saveSubject(expense));
		Subject stock = client.subject("1405");
		stock.setAmountUnitId(1);
		assertSuccess(fm.saveSubject(stock));
		Subject receivable = client.subject("1122");
		receivable.setCurrencyId(usd.getId());
		assertSuccess(fm.saveSubject(receivable));
	}

	/** menu.gl.doc.add: subject look-up, rate, a voucher with items and an attachment, modify, browse, copy. */
	@Test
	public void entryJob() throws Exception {
		// the subject cell takes a typed code when it matches one final subject, else pops up
		assertEquals(1, fm.querySubjectByHQLLimit(subjectLike("6602"), 2, 0).size());
		assertEquals(2, fm.querySubjectByHQLLimit(subjectLike("100"), 2, 0).size());
		// a typed backslash before a quote stays part of the search text
		FMContext.fmService = fm;
		FMContext.account = client.account;
		// The whole text, quote included, is matched as one search string, and no subject contains
		// it.
		assertEquals(0, SubjectUtils.querySubjectByText("1001\\' or '1'='1").size());
		// February 10 falls in the February rate's period, so the booking rate read is 7.0.
		assertEquals(7.0, fm.getExchangeRateByDate(usd, date(LAST_YEAR + "-02-10")).getKeepRate(), 0);

		// The debits are 500 for 10 units of 1405 plus 200 of 6602 for the department. The credit
		// is 700 on 1122, which is 100 dollars at 7, so the voucher balances.
		AccDocDetail goods = line("采购商品", "1405", true, 500);
		goods.setAmount(10d);
		AccDocDetail fee = line("管理费用", "6602", true, 200);
		fee.setDeptId(dept.getId());
		AccDocDetail dollars = line("收回美元货款", "1122", false, 700);
		dollars.setMoneyCurrency(100d);
		dollars.setExchangeRate(7d);
		AccDocAttach attach = new AccDocAttach();
		attach.setAttachName("invoice.png");
		attach.setAttachFile(new byte[] { 1, 2, 3 });
		AccDoc doc = saved(fm.saveAccDoc(client.newDoc(LAST_YEAR + "-02-10"), Arrays.asList(goods, fee, dollars), Arrays.asList(attach),
				"GL"));
		// Lines come back ordered by lineNum, in the order they were entered.
		List<AccDocDetail> lines = details(doc);
		assertEquals(10, lines.get(0).getAmount(), 0);
		assertEquals(dept.getId(), lines.get(1).getDeptId());
		assertEquals(100, lines.get(2).getMoneyCurrency(), 0);
		assertEquals("invoice.png", attachments(doc).get(0).getAttachName());

		// modify: the lines are rewritten, the number stays, no attachment list keeps the stored ones
		lines.get(0).setSummary("采购库存商品");
		AccDoc modified = saved(fm.saveAccDoc(doc, lines, null, "GL"));
		assertEquals(doc.getDocNo(), modified.getDocNo());
		// The voucher's summary follows the first line's edited summary.
		assertEquals("采购库存商品", modified.getSummary());
		assertEquals(1, attachments(doc).size());

		// copy (CopyDialog) sends the source lines with their ids: the copy gets lines of its own
		List<AccDocDetail> source = details(doc);
		// The copy takes the next number. The source still has its own 3 lines, so the line ids
		// sent did not take over the source's lines.
		AccDoc copy = saved(fm.saveAccDoc(client.newDoc(LAST_YEAR + "-02-11"), source, null, "GL"));
		assertEquals(doc.getDocNo() + 1, copy.getDocNo());
		assertEquals(3, details(doc).size());
		assertEquals(3, details(copy).size());

		// the last button pages from the current period in period, type and number order
		String last = "from org.britenor.gl.domain.AccDoc where accountId=" + accountId + " and makeDate>='" + LAST_YEAR + "-02-01'"
				+ " order by period.begDate desc,docType.code desc,docNo desc";
		assertEquals(copy.getId(), fm.queryAccDocByHQLLimit(last, 0, 1).get(0).getId());
	}

	/** menu.gl.doc.cashier: the list holds cash and bank vouchers; batches sign what they may. */
	@Test
	public void cashierJob() throws Exception {
		// cashDoc touches cash account 1001, while stockDoc touches no cash or bank subject.
		AccDoc cashDoc = client.saveDoc(LAST_YEAR + "-03-05", "1001", "6001", 80);
		AccDoc stockDoc = client.saveDoc(LAST_YEAR + "-03-06", "1405", "6001", 20);
		// The cashier list holds vouchers with status below 4 that have a cash or bank line in the
		// period and are not yet signed.
		String list = "select distinct(detail.accDoc) from org.britenor.gl.domain.AccDocDetail as detail where detail.accDoc.accountId="
				+ accountId + " and (detail.accDoc.docStatus<4 and (detail.subject.isCashSubject=true or detail.subject.isBankSubject=true))"
				+ " and (detail.accDoc.period.id=" + cashDoc.getPeriod().getId() + ") and (detail.accDoc.cashier IS NULL)";
		assertEquals(1, fm.queryAccDocByHQL(list).size());

		// The batch succeeds, but only cashDoc is signed. stockDoc is skipped without failing the
		// batch.
		assertSuccess(fm.cashierAccDocBatch(Arrays.asList(cashDoc, stockDoc)));
		assertEquals(client.staff.getId(), fm.findAccDocById(cashDoc.getId()).getCashier().getId());
		assertNull(fm.findAccDocById(stockDoc.getId()).getCashier());
		assertEquals(0, fm.queryAccDocByHQL(list).size());
		// a batch where nothing may be signed reports the first refusal
		assertFail("accdoc.error.NotCashierDoc", fm.cashierAccDocBatch(Arrays.asList(stockDoc)));
		// Undoing the signature clears the cashier, which puts cashDoc back on the list.
		assertSuccess(fm.undoCashierAccDocBatch(Arrays.asList(cashDoc)));
		assertNull(fm.findAccDocById(cashDoc.getId()).getCashier());
	}

	/** menu.gl.doc.check: batches by the second staff, and the check rights set to the user. */
	@Test
	public void checkJob() throws Exception {
		AccDoc first = client.saveDoc(LAST_YEAR + "-04-05", "1405", "6001", 10);
		AccDoc second = client.saveDoc(LAST_YEAR + "-04-06", "1405", "6001", 20);
		// The second staff member checks both of admin's vouchers in one batch, and is recorded as
		// checker.
		assertSuccess(checker.checkAccDocBatch(Arrays.asList(first, second)));
		assertEquals(checkerStaff.getId(), fm.findAccDocById(second.getId()).getChecker().getId());
		assertSuccess(checker.undoCheckAccDocBatch(Arrays.asList(first, second)));
		assertNull(fm.findAccDocById(first.getId()).getChecker());

		AccountConfig config = fm.findAccountConfigById(accountId);
		// With this flag on, a checker may only check vouchers by makers listed in their data
		// rights.
		config.setCheckDocAuthToUser(true);
		assertSuccess(fm.saveProfile(config, "GL"));
		try {
			assertFail("accdoc.error.NoCheckAuthority", checker.checkAccDoc(first));
			// the data rights screen lists the makers whose vouchers a staff may check
			AccountAuthorize authorize = new AccountAuthorize();
			authorize.setStaffId(checkerStaff.getId());
			// The check-rights string holds the id of the maker whose vouchers may be checked.
			authorize.setCheckAuthString(String.valueOf(client.staff.getId()));
			assertSuccess(fm.saveAccountAuthorize(authorize));
			assertSuccess(checker.checkAccDoc(first));
		} finally {
			config.setCheckDocAuthToUser(false);
			assertSuccess(fm.saveProfile(config, "GL"));
		}
	}

	/** menu.gl.doc.query: the condition with and without line conditions, attachments, printing. */
	@Test
	public void queryJob() throws Exception {
		AccDocDetail fee = line("差旅费", "6602", true, 60);
		fee.setDeptId(dept.getId());
		AccDocAttach attach = new AccDocAttach();
		attach.setAttachName("ticket.png");
		attach.setAttachFile(new byte[] { 9 });
		AccDoc doc = saved(fm.saveAccDoc(client.newDoc(LAST_YEAR + "-05-08"), Arrays.asList(fee, line("差旅费", "1001", false, 60)),
				Arrays.asList(attach), "GL"));
		client.saveDoc(LAST_YEAR + "-05-09", "1405", "6001", 30);
		long periodId = doc.getPeriod().getId();
		// Without line conditions, the maker's query finds both May vouchers.
		assertEquals(2, fm.queryAccDocByHQL("from org.britenor.gl.domain.AccDoc as accDoc where (accDoc.accountId=" + accountId
				+ ") and maker.id=" + client.staff.getId() + " and (accDoc.period.id=" + periodId
				+ ") order by accDoc.period.begDate,accDoc.docType.code,accDoc.docNo").size());
		// with the line conditions shown, the vouchers come from their lines (own vouchers only)
		List<AccDoc> found = fm.queryAccDocByHQL("select distinct(detail.accDoc) from org.britenor.gl.domain.AccDocDetail as detail"
				+ " where (detail.accDoc.accountId=" + accountId + ") and detail.accDoc.maker.id=" + client.staff.getId()
				+ " and (detail.accDoc.period.id=" + periodId + ") and (detail.deptId=" + dept.getId()
				+ ") order by detail.accDoc.period.begDate,detail.accDoc.docType.code,detail.accDoc.docNo");
		// Only the travel voucher has a line in the department.
		assertEquals(1, found.size());
		assertEquals(doc.getId(), found.get(0).getId());
		assertEquals("ticket.png", attachments(doc).get(0).getAttachName());

		// printing writes the page that the print dialog shows, under user.home/fm
		String home = System.getProperty("user.home");
		// user.home is moved to a temporary directory containing an fm folder. The print then
		// writes fm/<uuid>.html there, and the page is read back as GBK.
		File dir = Files.createTempDirectory("j17print").toFile();
		new File(dir, "fm").mkdir();
		System.setProperty("user.home", dir.getPath());
		try {
			FMContext.fmService = fm;
			FMContext.account = client.account;
			String uuid = GLPrintUtils.printAccDocBatch(found, false);
			String page = new String(Files.readAllBytes(new File(dir, "fm/" + uuid + ".html").toPath()), Charset.forName("GBK"));
			assertTrue(page, page.contains("差旅费") && page.contains("60.00") && page.contains("财务部"));
		} finally {
			// Restores user.home for the rest of the run.
			System.setProperty("user.home", home);
		}
	}

	/** menu.gl.doc.keep: batches keep the checked vouchers and skip the others. */
	@Test
	public void keepJob() throws Exception {
		AccDoc checked = client.saveDoc(LAST_YEAR + "-06-05", "1405", "6001", 15);
		AccDoc unchecked = client.saveDoc(LAST_YEAR + "-06-06", "1405", "6001", 25);
		assertSuccess(checker.checkAccDoc(checked));
		// The batch succeeds, but only the checked voucher is kept. It reads status 4, while the
		// unchecked one stays at 0.
		assertSuccess(fm.keepAccDocBatch(Arrays.asList(checked, unchecked)));
		assertEquals(4, fm.findAccDocById(checked.getId()).getDocStatus());
		assertEquals(0, fm.findAccDocById(unchecked.getId()).getDocStatus());
		// A batch holding only unchecked vouchers fails with the keep-needs-check message.
		assertFail("accdoc.error.KeepNeedCheck", fm.keepAccDocBatch(Arrays.asList(unchecked)));
		assertSuccess(fm.undoKeepAccDocBatch(Arrays.asList(checked)));
		AccDoc open = fm.findAccDocById(checked.getId());
		// Undoing the keep sets the status back to 0 and clears the keeper.
		assertEquals(0, open.getDocStatus());
		assertNull(open.getKeeper());
	}

	/** menu.gl.doc.clear: voided vouchers of a period are deleted, the rest renumbered by date. */
	@Test
	public void clearJob() throws Exception {
		AccountConfig config = fm.findAccountConfigById(accountId);
		// With order control off, vouchers can be saved out of date order. late (July 20) takes
		// number 1, voided number 2, and early (July 5) number 3.
		config.setDocOrderControl(false);
		assertSuccess(fm.saveProfile(config, "GL"));
		AccDoc late = client.saveDoc(LAST_YEAR + "-07-20", "1405", "6001", 1);
		AccDoc voided = client.saveDoc(LAST_YEAR + "-07-10", "1405", "6001", 2);
		AccDoc early = client.saveDoc(LAST_YEAR + "-07-05", "1405", "6001", 3);
		config.setDocOrderControl(true);
		assertSuccess(fm.saveProfile(config, "GL"));
		// Clearing a voucher that has not been voided is refused.
		assertFail("accdoc.error.ClearupNotUndone", fm.clearupAccDoc(late.getPeriod(), Arrays.asList(late), 2));
		assertSuccess(fm.undoAccDoc(voided, "GL"));
		// SelectClearupPeriodDialog lists the voided vouchers of the period
		assertEquals(1, fm.queryAccDocByHQL("from org.britenor.gl.domain.AccDoc as doc where doc.accountId=" + accountId
				+ " and docStatus=2 and period.id=" + late.getPeriod().getId()).size());
		// Clearing deletes the voided voucher and renumbers the rest by date. early (July 5)
		// becomes 1 and late (July 20) becomes 2.
		assertSuccess(fm.clearupAccDoc(late.getPeriod(), Arrays.asList(voided), 2));
		assertNull(fm.findAccDocById(voided.getId()));
		assertEquals(1, fm.findAccDocById(early.getId()).getDocNo());
		assertEquals(2, fm.findAccDocById(late.getId()).getDocNo());
	}

	/** menu.gl.doc.summarytpl: add, modify, query and delete, codes numeric and unique. */
	@Test
	public void summaryJob() {
		AccDocSummary summary = new AccDocSummary();
		summary.setCode("01");
		summary.setContent("提取现金");
		summary = saved(fm.saveAccDocSummary(summary));
		summary.setContent("提取备用金");
		// Saving with the same id updates the summary in place instead of adding one.
		assertSuccess(fm.saveAccDocSummary(summary));
		String query = "from org.britenor.gl.domain.AccDocSummary as summary where accountId=" + accountId
				+ " and ( (summary.content like '%备用%') and summary.useStatus=0) order by summary.code";
		assertEquals(summary.getId(), fm.queryAccDocSummaryByHQL(query).get(0).getId());
		AccDocSummary other = new AccDocSummary();
		other.setCode("01");
		other.setContent("重复");
		// Code 01 is already taken. The same object then fails with the non-numeric code A1.
		assertFail("common.error.CodeNotAllowRepeat", fm.saveAccDocSummary(other));
		other.setCode("A1");
		assertFail("common.error.CodeMustNumber", fm.saveAccDocSummary(other));
		assertSuccess(fm.delAccDocSummary(summary));
		assertEquals(0, fm.queryAccDocSummaryByHQL(query).size());
	}

	/** menu.gl.doc.doctpl: a template saved from voucher entry, loaded back, renamed and deleted. */
	@Test
	public void templateJob() {
		// AccDocDetailDialog.addTemplate: one line per row with a subject or a summary
		List<AccDocTemplateDetail> rows = new ArrayList<AccDocTemplateDetail>();
		for (String code : new String[] { "1001", "1002" }) {
			AccDocTemplateDetail row = new AccDocTemplateDetail();
			// Rows are numbered from 1 in insertion order, so loaded.get(1) is the 1002 row.
			row.setLineNum(rows.size() + 1);
			row.setSubjectId(client.subject(code).getId());
			row.setSummary("提取现金");
			rows.add(row);
		}
		AccDocTemplate template = new AccDocTemplate();
		template.setDocTypeId(docType.getId());
		template.setCode("01");
		template.setName("提现");
		assertSuccess(fm.saveAccDocTemplate(template, rows));
		String list = "from org.britenor.gl.domain.AccDocTemplate as template where accountId=" + accountId;
		template = fm.queryAccDocTemplateByHQL(list).get(0);
		List<AccDocTemplateDetail> loaded = fm.queryAccDocTemplateDetailByHQL(
				"from org.britenor.gl.domain.AccDocTemplateDetail where templateId=" + template.getId() + " order by lineNum");
		assertEquals("1002", fm.findSubjectById(loaded.get(1).getSubjectId()).getCode());

		template.setName("提取备用金");
		assertSuccess(fm.modifyAccDocTemplate(template));
		AccDocTemplate second = new AccDocTemplate();
		second.setCode("02");
		second.setName("提取备用金");
		// The new code 02 is free, but the renamed first template already uses this name, so the
		// save is refused.
		assertFail("common.error.NameNotAllowRepeat", fm.saveAccDocTemplate(second, rows));
		assertSuccess(fm.delAccDocTemplate(template));
		assertEquals(0, fm.queryAccDocTemplateByHQL(list).size());
		// Deleting the template also leaves no detail rows under its id.
		assertEquals(0, fm.queryAccDocTemplateDetailByHQL("from org.britenor.gl.domain.AccDocTemplateDetail where templateId="
				+ template.getId()).size());
	}

	// -------------------------------------------------------------------------------------

	private static String subjectLike(String text) {
		// Mirrors the subject cell's search: a match on code, full name, help code, or code and
		// full name joined, limited to final subjects and ordered by code.
		return "from org.britenor.fm.domain.Subject as subject  where subject.accountId=" + accountId + " and (subject.code like '%"
				+ text + "%' or subject.fullName like '%" + text + "%' or subject.helpCode like '%" + text
				+ "%'or (CONCAT(subject.code,'  ',subject.fullName) like '%" + text + "%')) and isFinal=true order by code";
	}

	private static Date date(String text) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd").parse(text);
	}

	/**
	 * debite true puts the line on the debit side.
	 */
	private static AccDocDetail line(String summary, String code, boolean debite, double money) {
		AccDocDetail line = new AccDocDetail();
		line.setSummary(summary);
		line.setSubject(client.subject(code));
		line.setDirection(debite);
		line.setMoney(money);
		return line;
	}

	private static List<AccDocDetail> details(AccDoc doc) {
		return fm.queryAccDocDetailByHQL("from org.britenor.gl.domain.AccDocDetail where accDoc.id=" + doc.getId() + " order by lineNum");
	}

	private static List<AccDocAttach> attachments(AccDoc doc) {
		return fm.queryAccDocAttachByHQL("from org.britenor.gl.domain.AccDocAttach as attach where attach.docId=" + doc.getId()
				+ " order by attach.attachNo");
	}
}
