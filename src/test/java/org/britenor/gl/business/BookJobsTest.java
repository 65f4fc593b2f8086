/*
 * Builds one account with subjects, departments, opening data and six vouchers in different
 * states, then checks the journal, the bank and cash diaries, the detail ledger and opening
 * balances against it. startAccount fills the static fields and the data once, before any test,
 * and the tests only read them. journal, diary and subjectCodes build HQL strings and pass them to
 * the fm service. lines and balance turn the results into short "summary code 借/贷money" texts, so
 * each test compares plain string lists.
 */
package org.britenor.gl.business;

import static java.util.Arrays.asList;
import static org.britenor.ServerTestSupport.LAST_YEAR;
import static org.britenor.ServerTestSupport.assertSuccess;
import static org.britenor.ServerTestSupport.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.britenor.ServerTestSupport;
import org.britenor.ServerTestSupport.Client;
import org.britenor.common.service.IFMService;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.bean.BalanceBean;
import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocAttach;
import org.britenor.gl.domain.AccDocDetail;
import org.britenor.gl.domain.BegData;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The journal, day books and detail ledger through Hessian, with the HQL their screens build
 * (JournalConditionDialog, DiaryPanel, book/detail DetailPanel, CustQueryPanel), in an account
 * of its own started at LAST_YEAR-03. Opening data: 100201 1000 debit. Kept: K1 03-05 100201/6001
 * 300, K2 03-20 6602 (dept 0101 under 01)/100201 50, K3 04-02 100202/100201 200. Unkept: U1
 * 04-08 6602 (dept 02)/1001 30. Voided: V1 04-09 1001/6001 7. Erroneous: E1 04-10 100201/6001 11.
 */
public class BookJobsTest {

	/**
	 * Set once by startAccount and shared read-only by every test, so no test may change the
	 * account's data.
	 */
	private static Client client;
	private static IFMService fm;
	private static long accountId;
	/**
	 * Ids the server gives the saved departments; dept0101 has dept01 as its parent, and dept02
	 * stands apart.
	 */
	private static long dept01, dept0101, dept02;

	@BeforeClass
	public static void startAccount() throws Exception {
		client = ServerTestSupport.newAccountClient("J18", "账簿作业");
		fm = client.fmService;
		accountId = client.account.getId();
		// 100201 and 100202 start with 1002, so the "1002%" prefix queries below cover both of
		// them.
		for (String code : new String[] { "100201", "100202" }) {
			Subject child = new Subject();
			child.setCode(code);
			child.setName("银行" + code);
			child.setHelpCode("");
			assertSuccess(fm.saveSubject(child));
		}
		// 6602 gets the department flag, 1221 the staff flag; customQueryOnSubjectFlags reads
		// these flags back.
		Subject fee = subject("6602");
		fee.setIsDepartment(true);
		assertSuccess(fm.saveSubject(fee));
		Subject staffDebt = subject("1221");
		staffDebt.setIsStaff(true);
		assertSuccess(fm.saveSubject(staffDebt));
		// The parent must be saved first, because its id becomes the child's parentId; 0 makes a
		// top-level department.
		dept01 = dept("01", 0);
		dept0101 = dept("0101", dept01);
		dept02 = dept("02", 0);
		// The opening data is saved before startGL, and it is the only source of 100201's 1000
		// opening debit.
		BegData begData = new BegData();
		begData.setSubject(subject("100201"));
		begData.setDebiteBegPeriod(1000);
		assertSuccess(fm.saveBegData(begData));
		ServerTestSupport.startGL(client, LAST_YEAR + "-03-01");
		// Allowing unchecked vouchers to be kept must be saved before the first keepAccDoc,
		// because each kept voucher below is kept straight after saving.
		AccountConfig config = fm.findAccountConfigById(accountId);
		config.setUncheckedDocAllowKeep(true);
		assertSuccess(fm.saveProfile(config, "GL"));

		// Each save returns the stored voucher; the debit line carries the department id, and 0
		// means no department.
		assertSuccess(fm.keepAccDoc(save(LAST_YEAR + "-03-05", "K1", "100201", "6001", 300, 0)));
		assertSuccess(fm.keepAccDoc(save(LAST_YEAR + "-03-20", "K2", "6602", "100201", 50, dept0101)));
		assertSuccess(fm.keepAccDoc(save(LAST_YEAR + "-04-02", "K3", "100202", "100201", 200, 0)));
		// U1 is only saved, so its state stays unkept.
		save(LAST_YEAR + "-04-08", "U1", "6602", "1001", 30, dept02);
		// V1 is voided, and E1 is marked erroneous, straight after saving.
		assertSuccess(fm.undoAccDoc(save(LAST_YEAR + "-04-09", "V1", "1001", "6001", 7, 0), "GL"));
		assertSuccess(fm.markErrorAccDoc(save(LAST_YEAR + "-04-10", "E1", "100201", "6001", 11, 0)));
	}

	/** 序时账: kept lines only, or with 包含未记账凭证 also the unkept and erroneous ones; never the voided. */
	@Test
	public void journalByStatus() {
		// With no extra condition the April range applies, and K3 is the only kept voucher in
		// April.
		assertEquals(asList("K3 100202 借200.0", "K3 100201 贷200.0"), lines(journal("", false)));
		// The unkept and erroneous lines come in only when statuses 0 and 3 are added to 4; voided
		// V1 matches none of the three.
		assertEquals(asList("K3 100202 借200.0", "K3 100201 贷200.0", "U1 6602 借30.0", "U1 1001 贷30.0",
				"E1 100201 借11.0", "E1 6001 贷11.0"), lines(journal("", true)));
	}

	/** 序时账 by department: the department and its sub departments (parseSubDeptWhere). */
	@Test
	public void journalByDepartment() {
		// A department condition drops the April range, so March's K2 (dept 0101) shows up under
		// dept01 through its sub-department clause.
		assertEquals(asList("K2 6602 借50.0"), lines(journal(deptCondition(dept01), true)));
		assertEquals(asList("U1 6602 借30.0"), lines(journal(deptCondition(dept02), true)));
		// U1 is the only line on dept02, and it is unkept.
		assertEquals(asList(), lines(journal(deptCondition(dept02), false)));
	}

	/** 银行日记账 on 1002 for April: opening, the lines of the month and the month's sums. */
	@Test
	public void bankDiary() {
		Subject bank = subject("1002");
		BalanceBean opening = fm.queryPeriodBalanceBySubject(bank, LAST_YEAR + "-04-01", false);
		// 1000 opening + K1 300 debit − K2 50 credit, both before April = 借1250.
		assertEquals("借1250.0", balance(opening.getBegBalanceDirection(), opening.getBegBalanceMoney()));
		// The code prefix "1002%" matches both children, so both lines of K3 show, and voucher E1
		// is left out as not kept.
		assertEquals(asList("K3 100202 借200.0", "K3 100201 贷200.0"), lines(diary(bank, LAST_YEAR + "-04-01", LAST_YEAR + "-04-30", false)));
		// K3 moves 200 from one child to the other, so the parent's debit and credit both come to
		// 200.
		BalanceBean month = fm.queryPeriodFSBySubject(bank, LAST_YEAR + "-04-01", LAST_YEAR + "-04-30", false);
		assertEquals(200, month.getDebiteFSMoney(), 0);
		assertEquals(200, month.getCreditFSMoney(), 0);
		// Adding unkept and erroneous vouchers brings in E1's debit of 11: 200 + 11 = 211.
		month = fm.queryPeriodFSBySubject(bank, LAST_YEAR + "-04-01", LAST_YEAR + "-04-30", true);
		assertEquals(211, month.getDebiteFSMoney(), 0);
	}

	/** 现金日记账 on 1001 with unkept vouchers: the unkept line counts, the voided one never. */
	@Test
	public void cashDiary() {
		Subject cash = subject("1001");
		// V1 debits 1001 by 7 in April but is voided, so only U1's credit is listed.
		assertEquals(asList("U1 1001 贷30.0"), lines(diary(cash, LAST_YEAR + "-04-01", LAST_YEAR + "-04-30", true)));
		BalanceBean month = fm.queryPeriodFSBySubject(cash, LAST_YEAR + "-04-01", LAST_YEAR + "-04-30", true);
		assertEquals(0, month.getDebiteFSMoney(), 0);
		assertEquals(30, month.getCreditFSMoney(), 0);
	}

	/** 明细账 of 100201 over March-April: per-month sums and the opposite subjects of a line. */
	@Test
	public void detailLedger() {
		Subject bank = subject("100201");
		// Before any voucher, the opening balance is the opening data alone.
		BalanceBean opening = fm.queryPeriodBalanceBySubject(bank, LAST_YEAR + "-03-01", false);
		assertEquals("借1000.0", balance(opening.getBegBalanceDirection(), opening.getBegBalanceMoney()));
		// Lines are ordered by makeDate: K1 03-05, K2 03-20, K3 04-02.
		List<AccDocDetail> lines = diary(bank, LAST_YEAR + "-03-01", LAST_YEAR + "-04-30", false);
		assertEquals(asList("K1 100201 借300.0", "K2 100201 贷50.0", "K3 100201 贷200.0"), lines(lines));
		BalanceBean march = fm.queryPeriodFSBySubject(bank, LAST_YEAR + "-03-01", LAST_YEAR + "-03-31", false);
		assertEquals(300, march.getDebiteFSMoney(), 0);
		assertEquals(50, march.getCreditFSMoney(), 0);
		List<String> opposite = new ArrayList<String>();
		// lines.get(2) is K3's credit line on 100201, whose other side is 100202.
		for (Subject subject : fm.queryOppositeSubject(lines.get(2))) {
			opposite.add(subject.getCode());
		}
		assertEquals(asList("100202"), opposite);
	}

	/**
	 * The opening balance: initial data plus the vouchers before the date, of the subject and its
	 * children; unkept and erroneous vouchers only when asked, voided ones never.
	 */
	@Test
	public void openingBalanceRules() {
		// Only vouchers dated before the date count, so K3 on 04-02 is left out: 1000 + 300 − 50 =
		// 1250.
		assertEquals("借1250.0", openingText("100201", LAST_YEAR + "-04-02", false));
		// From 04-03 K3's credit of 200 is counted: 1250 − 200 = 1050.
		assertEquals("借1050.0", openingText("100201", LAST_YEAR + "-04-03", false));
		assertEquals("借1050.0", openingText("100201", LAST_YEAR + "-05-01", false));
		// E1 debits 11 more when unkept and erroneous vouchers count: 1061.
		assertEquals("借1061.0", openingText("100201", LAST_YEAR + "-05-01", true));
		// The parent adds up its children: 100201's 1050 + 100202's 200 = 1250.
		assertEquals("借1250.0", openingText("1002", LAST_YEAR + "-05-01", false));
		// K1's 300 credit; with noKeep E1 adds 11, while voided V1's 7 would have made it 318.
		assertEquals("贷300.0", openingText("6001", LAST_YEAR + "-05-01", false));
		assertEquals("贷311.0", openingText("6001", LAST_YEAR + "-05-01", true));
		// Money 0 prints as 平 whatever the direction; 1001 has only U1 (unkept) and V1 (voided).
		assertEquals("平0.0", openingText("1001", LAST_YEAR + "-05-01", false));
		assertEquals("贷30.0", openingText("1001", LAST_YEAR + "-05-01", true));
	}

	/** 自定义查询 on the subject's auxiliary flags (has / has not), as the detail ledger's condition runs it. */
	@Test
	public void customQueryOnSubjectFlags() {
		// The condition is placed inside "and( ... )" after the account filter, so it may use any
		// property of the subject alias.
		assertTrue(subjectCodes("subject.isStaff=true").contains("1221"));
		assertFalse(subjectCodes("subject.isStaff=false").contains("1221"));
		assertTrue(subjectCodes("subject.isDepartment=true").contains("6602"));
		assertFalse(subjectCodes("subject.isProject=true").contains("6602"));
	}

	// ---- the HQL of the screens

	private static List<AccDocDetail> journal(String extra, boolean noKeep) {
		String p = "detail.accDoc";
		// Status 4 is the kept state, as journalByStatus shows; noKeep widens the match to 0, 3
		// and 4.
		String status = noKeep ? " and (" + p + ".docStatus=0 or " + p + ".docStatus=3 or " + p + ".docStatus=4)" : " and (" + p + ".docStatus=4)";
		// A non-empty extra condition replaces the April date range rather than adding to it;
		// extra must begin with "and", because it is joined directly after the status clause.
		return fm.queryAccDocDetailByHQL("from org.britenor.gl.domain.AccDocDetail as detail  where (" + p + ".accountId=" + accountId + ") "
				+ (extra.length() > 0 ? "" : " and (" + p + ".makeDate>='" + LAST_YEAR + "-04-01') and (" + p + ".makeDate<='" + LAST_YEAR + "-04-30')") + status + extra
				+ "order by detail.accDoc.period.begDate,detail.accDoc.docType.code,detail.accDoc.docNo,lineNum");
	}

	private static String deptCondition(long deptId) {
		// parseSubDeptWhere adds the sub-department clause to "detail.deptId=id", so children such
		// as 0101 match a search on 01.
		return "and (detail.deptId=" + deptId + fm.parseSubDeptWhere(deptId, "detail.deptId") + ")";
	}

	private static List<AccDocDetail> diary(Subject subject, String begDate, String endDate, boolean noKeep) {
		// Same status rule as journal, with the account filter appended, because this HQL uses no
		// alias.
		String status = noKeep ? " (accDoc.docStatus=0 or accDoc.docStatus=3 or accDoc.docStatus=4) and accDoc.accountId=" + accountId
				: " (accDoc.docStatus=4) and accDoc.accountId=" + accountId;
		// Matching by code prefix brings a parent's children in; there is no department or extra
		// condition here.
		return fm.queryAccDocDetailByHQL("from org.britenor.gl.domain.AccDocDetail where subject.code like '" + subject.getCode() + "%' and accDoc.makeDate>='"
				+ begDate + "' and accDoc.makeDate<='" + endDate + "' and " + status + " order by accDoc.makeDate,accDoc.docType.code,accDoc.docNo,lineNum");
	}

	private static List<String> subjectCodes(String condition) {
		List<String> codes = new ArrayList<String>();
		// Rows come ordered by category and then by code.
		for (Subject subject : fm.querySubjectByHQL("from org.britenor.fm.domain.Subject as subject where accountId=" + accountId + " and( " + condition
				+ " ) order by subject.categoryId,subject.code")) {
			codes.add(subject.getCode());
		}
		return codes;
	}

	private static String openingText(String code, String date, boolean noKeep) {
		BalanceBean bean = fm.queryPeriodBalanceBySubject(subject(code), date, noKeep);
		return balance(bean.getBegBalanceDirection(), bean.getBegBalanceMoney());
	}

	private static String balance(boolean direction, double money) {
		// Example: (true, 1250.0) gives "借1250.0", (false, 300.0) gives "贷300.0", and any money of
		// 0 gives "平0.0".
		return (money == 0 ? "平" : direction ? "借" : "贷") + money;
	}

	private static List<String> lines(List<AccDocDetail> details) {
		List<String> lines = new ArrayList<String>();
		for (AccDocDetail d : details) {
			// A true direction is shown as 借 (debit), as the debit side of each saved voucher
			// shows.
			lines.add(d.getSummary() + " " + d.getSubject().getCode() + " " + (d.getDirection() ? "借" : "贷") + d.getMoney());
		}
		return lines;
	}

	// ---- the account's data

	private static Subject subject(String code) {
		return client.subject(code);
	}

	/** as DepartmentDetailDialog saves a new department */
	private static long dept(String code, long parentId) {
		Department dept = new Department();
		dept.setCode(code);
		dept.setName("部门" + code);
		dept.setParentId(parentId);
		dept.setIsFinal(true);
		dept.setAccountId(accountId);
		Map<String, Object> result = fm.saveDepartment(dept, true);
		assertSuccess(result);
		// The service returns the stored department under "saveData", and its server id is what
		// the vouchers refer to.
		return ((Department) result.get("saveData")).getId();
	}

	private static AccDoc save(String makeDate, String summary, String debite, String credit, double money, long debiteDeptId) throws Exception {
		List<AccDocDetail> lines = client.lines(summary, debite, credit, money);
		lines.get(0).setDeptId(debiteDeptId);
		return saved(fm.saveAccDoc(client.newDoc(makeDate), lines, new ArrayList<AccDocAttach>(), "GL"));
	}
}
