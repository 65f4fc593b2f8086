/*
 * Sets up an account with two departments, opening data that includes Jan-Feb movement, and
 * vouchers in March and April, then runs the balance, daily, sum and detail queries through the fm
 * service. Each query is a list of SQL statements built here, which the service runs in turn. The
 * statements fill a temporary table keyed by subject code, or by subject and department, with
 * opening, before-period, in-period and year-to-date debit and credit columns, then select from
 * it. The result beans are turned into "code opening debit/credit closing" text, so each test
 * compares string lists. startAccount sets all the static state once, and the tests only read it.
 */
package org.britenor.gl.business;

import static java.util.Arrays.asList;
import static org.britenor.ServerTestSupport.LAST_YEAR;
import static org.britenor.ServerTestSupport.assertSuccess;
import static org.britenor.ServerTestSupport.saved;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.britenor.ServerTestSupport;
import org.britenor.ServerTestSupport.Client;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.common.service.IFMService;
import org.britenor.common.utils.StringUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.fm.dao.DepartmentDAO;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.Subject;
import org.britenor.fm.domain.Year;
import org.britenor.gl.bean.BalanceBean;
import org.britenor.gl.bean.QueryDetailBean;
import org.britenor.gl.bean.QuerySumBean;
import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocAttach;
import org.britenor.gl.domain.AccDocDetail;
import org.britenor.gl.domain.BegData;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The balance, daily, sum and detail queries through Hessian, with the SQL the condition dialogs
 * build, in an account of their own started at LAST_YEAR-03 (code rule 4-2-2-2). Opening data: 100201
 * 1000 debit (300 debit in Jan-Feb), 4001 1000 credit (300 credit in Jan-Feb). Kept vouchers:
 * M1 03-10 100201/6001 200 (dept A), M2/M3 03-12/13 1405/2221 50 and back, A1 04-05 100202/6001
 * 500 (dept B), A2 04-05 1001/100201 80; A3 04-20 100201/6001 70 (dept A) stays unkept, A4 04-25
 * 100202/6001 9 (dept B) is marked erroneous.
 */
public class BookQueryServiceTest {

	private static Client client;
	private static IFMService fm;
	private static long accountId;
	private static Year year;
	/**
	 * The department codes as saved, needed because the sum rows show department codes.
	 */
	private static String deptA, deptB;

	@BeforeClass
	public static void startAccount() throws Exception {
		client = ServerTestSupport.newAccountClient("Q", "账簿测试");
		fm = client.fmService;
		accountId = client.account.getId();
		// Department codes end with up to nine digits of the account id, so the expected strings
		// use deptA and deptB instead of fixed codes.
		long suffix = accountId % 1000000000L;
		long[] deptIds = new long[2];
		for (int i = 0; i < 2; i++) {
			Department dept = new Department();
			// These departments are saved through DepartmentDAO directly, so their ids are set
			// here rather than by the service.
			dept.setId(UUIDUtil.getUUIDLong());
			dept.setAccountId(accountId);
			dept.setCode((i == 0 ? "A" : "B") + suffix);
			dept.setName("部门" + dept.getCode());
			dept.setIsFinal(true);
			new DepartmentDAO().save(dept);
			deptIds[i] = dept.getId();
		}
		deptA = "A" + suffix;
		deptB = "B" + suffix;
		// Closes the Hibernate session the direct DAO saves used, before the rest goes through the
		// service.
		BaseHibernateDAO.closeSession();
		AccountConfig config;

		// as the init and GL start dialogs: the cash, bank and profit subjects named
		ServerTestSupport.nameSubjects(client);
		for (String code : new String[] { "100201", "100202" }) {
			Subject child = new Subject();
			child.setCode(code);
			child.setName("银行" + code);
			child.setHelpCode("");
			assertSuccess(fm.saveSubject(child));
		}
		// 100201 opens at 1000 debit with 300 debit of Jan-Feb movement; 4001 opens at 1000 credit
		// with 300 credit.
		begData("100201", true, 1000, 300);
		begData("4001", false, 1000, 300);
		config = new AccountConfig();
		// The ledger starts at the period holding LAST_YEAR-03-01, so March and April vouchers
		// fall inside it.
		config.setGlBegPeriodId(fm.queryPeriodByDate(LAST_YEAR + "-03-01").getId());
		assertSuccess(fm.startGL(config));
		config = fm.findAccountConfigById(accountId);
		config.setUncheckedDocAllowKeep(true);
		assertSuccess(fm.saveProfile(config, "GL"));
		// The year of April's period; the balance and sum processes need it for their year-to-date
		// figures.
		year = fm.queryPeriodByDate(LAST_YEAR + "-04-01").getYear();

		// The department id goes on the credit line, so 6001 carries deptA for M1 and deptB for
		// A1.
		keep(save(LAST_YEAR + "-03-10", "M1", "100201", "6001", 200, deptIds[0]));
		keep(save(LAST_YEAR + "-03-12", "M2", "1405", "2221", 50, 0));
		keep(save(LAST_YEAR + "-03-13", "M3", "2221", "1405", 50, 0));
		keep(save(LAST_YEAR + "-04-05", "A1", "100202", "6001", 500, deptIds[1]));
		keep(save(LAST_YEAR + "-04-05", "A2", "1001", "100201", 80, 0));
		// A3 is only saved, so it stays unkept.
		save(LAST_YEAR + "-04-20", "A3", "100201", "6001", 70, deptIds[0]);
		// A4 is marked erroneous, so like A3 it counts only when noKeep is true.
		assertSuccess(fm.markErrorAccDoc(save(LAST_YEAR + "-04-25", "A4", "100202", "6001", 9, deptIds[1])));
	}

	@Test
	public void balanceFiguresPerLevel() {
		// Arguments: no extra condition, kept only, levels 1 to 2, with roll-up, no money or
		// direction filter, keep rows with a balance but no voucher, drop rows with sums but no
		// balance.
		List<BalanceBean> rows = balance("", false, 1, 2, false, 0, 0, null, true, false);
		assertEquals(asList("1001 平0.0 80.0/0.0 借80.0", "1002 借1200.0 500.0/80.0 借1620.0",
				"100201 借1200.0 0.0/80.0 借1120.0", "100202 平0.0 500.0/0.0 借500.0", "4001 贷1000.0 0.0/0.0 贷1000.0",
				"6001 贷200.0 0.0/500.0 贷700.0", "合计 平0.0 580.0/580.0 平0.0"), rows(rows));
		// year to date: the opening data's Jan-Feb movement (the ledger started after the first period) and March
		assertEquals(1000, rows.get(1).getDebiteYearFSMoney(), 0);
		// The year credit of 1002 is A2's 80 alone; the year debit above adds 300 (Jan-Feb) + 200
		// (M1) + 500 (A1) = 1000.
		assertEquals(80, rows.get(1).getCreditYearFSMoney(), 0);
		assertEquals(300, rows.get(4).getCreditYearFSMoney(), 0);
		// Total: 1002's 1000 + 1001's 80 = 1080 debit, and 80 + 4001's 300 + 6001's 700 = 1080
		// credit.
		assertEquals(1080, rows.get(6).getDebiteYearFSMoney(), 0);
		assertEquals(1080, rows.get(6).getCreditYearFSMoney(), 0);
	}

	@Test
	public void balanceFilters() {
		// finalLevel true gives no 1002 parent row, and noKeep adds A3's 70 to 100201 and A4's 9
		// to 100202: 500 + 9 = 509, and 6001 500 + 70 + 9 = 579.
		assertEquals(asList("1001 平0.0 80.0/0.0 借80.0", "100201 借1200.0 70.0/80.0 借1190.0",
				"100202 平0.0 509.0/0.0 借509.0", "4001 贷1000.0 0.0/0.0 贷1000.0", "6001 贷200.0 0.0/579.0 贷779.0",
				"合计 平0.0 659.0/659.0 平0.0"), rows(balance("", true, 1, 2, true, 0, 0, null, true, false)));
		// With hasBalanceNoDoc false, 4001 drops out, as it has a balance but no April voucher.
		assertEquals(asList("1001", "1002", "100201", "100202", "6001", "合计"),
				codes(balance("", false, 1, 2, false, 0, 0, null, false, false)));
		// noBalanceHasSum brings in 1405 and 2221: their balance is zero after M2 and M3, but
		// their year sums are not.
		assertEquals(asList("1001", "1002", "100201", "100202", "1405", "2221", "4001", "6001", "合计"),
				codes(balance("", false, 1, 2, false, 0, 0, null, true, true)));
		// Only level-2 rows are listed, and the total adds them: 1200, 500/80, 1620.
		assertEquals(asList("100201 借1200.0 0.0/80.0 借1120.0", "100202 平0.0 500.0/0.0 借500.0",
				"合计 借1200.0 500.0/80.0 借1620.0"), rows(balance("", false, 2, 2, false, 0, 0, null, true, false)));
		// Of the rows in the first call, only 4001 (closing 1000) and 6001 (closing 700) have a
		// closing balance between 600 and 1000.
		assertEquals(asList("4001", "6001", "合计"), codes(balance("", false, 1, 2, false, 600, 1000, null, true, false)));
		// Direction false keeps the credit-balance rows; true keeps the debit ones.
		assertEquals(asList("4001", "6001", "合计"), codes(balance("", false, 1, 2, false, 0, 0, false, true, false)));
		assertEquals(asList("1001", "1002", "100201", "100202", "合计"),
				codes(balance("", false, 1, 2, false, 0, 0, true, true, false)));
		// The extra condition goes inside the account filter's parentheses, so only 1002 and its
		// children remain.
		assertEquals(asList("1002", "100201", "100202", "合计"),
				codes(balance("and(subject.code like '1002%')", false, 1, 2, false, 0, 0, null, true, false)));
	}

	@Test
	public void dailyFiguresAndFilters() {
		// These flags are set by ServerTestSupport.nameSubjects, which names the cash and bank
		// subjects.
		String capital = " and (subject.isCashSubject=true or subject.isBankSubject=true)";
		List<BalanceBean> rows = daily(capital, LAST_YEAR + "-04-05", false, false);
		assertEquals(asList("1001 平0.0 80.0/0.0 借80.0", "1002 借1200.0 500.0/80.0 借1620.0",
				"100201 借1200.0 0.0/80.0 借1120.0", "100202 平0.0 500.0/0.0 借500.0", "合计 借1200.0 580.0/80.0 借1700.0"),
				rows(rows));
		// On 04-05, 1002 has one debit line (A1 on 100202) and one credit line (A2 on 100201).
		assertEquals(1, rows.get(1).getDebiteFSDetailNum());
		assertEquals(1, rows.get(1).getCreditFSDetailNum());
		// The total counts 1001's A2 debit and 1002's A1 debit: 2 debits, and A2's single credit.
		assertEquals(2, rows.get(4).getDebiteFSDetailNum());
		assertEquals(1, rows.get(4).getCreditFSDetailNum());
		// Without the capital condition and with finalLevel, the leaf subjects that moved on 04-05
		// are listed; 4001 has no movement and is dropped.
		assertEquals(asList("1001", "100201", "100202", "6001", "合计"), codes(daily("", LAST_YEAR + "-04-05", false, true)));
		// No voucher on 04-06, and hasBalanceNoDoc false, so nothing is listed, not even a total.
		assertEquals(asList(), codes(daily(capital, LAST_YEAR + "-04-06", false, false)));
		// With hasBalanceNoDoc true, the subjects with balances come back even though nothing
		// moved.
		assertEquals(asList("1001", "1002", "100201", "100202", "合计"), codes(daily(capital, LAST_YEAR + "-04-06", true, false)));
	}

	@Test
	public void sumByKeys() {
		String[] keys = { "SubjectId", "DeptId" };
		// The having clause needs both ids non-zero, so only lines with a department count: 6001's
		// credit lines from M1 and A1.
		List<QuerySumBean> rows = sum(keys, "", false);
		assertEquals(asList("6001 " + deptA + " 贷200.0 0.0/0.0 贷200.0", "6001 " + deptB + " 平0.0 0.0/500.0 贷500.0"),
				sumRows(rows));
		// Year credit: deptA's 200 in March + deptB's 500 in April = 700.
		assertEquals(700, rows.get(0).getCreditYearFSMoney() + rows.get(1).getCreditYearFSMoney(), 0);
		// noKeep adds A3's 70 to deptA and A4's 9 to deptB.
		assertEquals(asList("6001 " + deptA + " 贷200.0 0.0/70.0 贷270.0", "6001 " + deptB + " 平0.0 0.0/509.0 贷509.0"),
				sumRows(sum(keys, "", true)));
		// A condition on "dept." makes keySQL join the department table under that alias.
		assertEquals(asList("6001 " + deptB + " 平0.0 0.0/500.0 贷500.0"),
				sumRows(sum(keys, "and(dept.code='" + deptB + "')", false)));
		// With the subject as the only key, each subject gets its own row, and no 1002 roll-up row
		// is added.
		assertEquals(asList("100201 借1200.0 0.0/80.0 借1120.0", "100202 平0.0 500.0/0.0 借500.0"),
				sumRows(sum(new String[] { "SubjectId" }, "and(subject.code like '1002%')", false)));
	}

	@Test
	public void detailRunningBalances() {
		String bank = "and(subject.code like '1002%')";
		// Each subject gets an opening row, its lines with a running balance, then a period-total
		// row: 1200 − 80 = 1120.
		assertEquals(asList("100201 期初余额 0.0/0.0 借1200.0", "100201 A2 0.0/80.0 借1120.0", "100201 本期合计 0.0/80.0 借1120.0",
				"100202 期初余额 0.0/0.0 平0.0", "100202 A1 500.0/0.0 借500.0", "100202 本期合计 500.0/0.0 借500.0"),
				detailRows(detail(bank, LAST_YEAR + "-04-01", LAST_YEAR + "-04-30", true, false)));
		// With noKeep, A3 adds 70 to 100201 (1120 + 70 = 1190) and A4 adds 9 to 100202 (500 + 9 =
		// 509).
		assertEquals(asList("100201 期初余额 0.0/0.0 借1200.0", "100201 A2 0.0/80.0 借1120.0", "100201 A3 70.0/0.0 借1190.0",
				"100201 本期合计 70.0/80.0 借1190.0", "100202 期初余额 0.0/0.0 平0.0", "100202 A1 500.0/0.0 借500.0",
				"100202 A4 9.0/0.0 借509.0", "100202 本期合计 509.0/0.0 借509.0"),
				detailRows(detail(bank, LAST_YEAR + "-04-01", LAST_YEAR + "-04-30", true, true)));
		// May has no voucher, and with hasBalanceNoDoc false the subjects are dropped entirely.
		assertEquals(asList(), detailRows(detail(bank, LAST_YEAR + "-05-01", LAST_YEAR + "-05-31", false, false)));
		// With hasBalanceNoDoc true, May shows only opening and total rows, both at April's
		// closing balance.
		assertEquals(asList("100201 期初余额 0.0/0.0 借1120.0", "100201 本期合计 0.0/0.0 借1120.0",
				"100202 期初余额 0.0/0.0 借500.0", "100202 本期合计 0.0/0.0 借500.0"),
				detailRows(detail(bank, LAST_YEAR + "-05-01", LAST_YEAR + "-05-31", true, false)));
	}

	// ---- the queries, with the SQL as BalanceConditionDialog, DailySumConditionDialog, SumConditionDialog
	// and query/detail DetailConditionDialog build it

	private static final String[] KINDS = { "Currency", "Amount", "Money" };

	/** "DebiteCurrency<s>,DebiteAmount<s>,DebiteMoney<s>,CreditCurrency<s>,..." with each column wrapped */
	private static String cols(String before, String suffix, String after) {
		StringBuilder sql = new StringBuilder();
		for (String side : new String[] { "Debite", "Credit" }) {
			for (String kind : KINDS) {
				String col = side + kind + suffix;
				// The separator is added before every column but the first; "#" in after becomes
				// the column name. Example: cols("", "FS", "=values(#)") gives
				// "DebiteCurrencyFS=values(DebiteCurrencyFS),...".
				sql.append(sql.length() > 0 ? "," : "").append(before).append(col).append(after.replace("#", col));
			}
		}
		return sql.toString();
	}

	/**
	 * Splits each detail line's currency, amount and money into debit or credit by its direction,
	 * in the same column order as cols.
	 */
	private static final String DOC_SUMS = "sum(if(detail.direction,moneyCurrency,0)),sum(if(detail.direction,amount,0)),sum(if(detail.direction,money,0)),"
			+ "sum(if(detail.direction,0,moneyCurrency)),sum(if(detail.direction,0,amount)),sum(if(detail.direction,0,money))";
	/**
	 * Opening columns of the opening data, feeding the BegData columns.
	 */
	private static final String BEG_SUMS = "sum(debiteCurrencyBegPeriod),sum(debiteAmountBegPeriod),sum(debiteBegPeriod),"
			+ "sum(creditCurrencyBegPeriod),sum(creditAmountBegPeriod),sum(creditBegPeriod)";
	/**
	 * The opening data's own movement columns, feeding the BegDataFS columns.
	 */
	private static final String BEG_FS_SUMS = "sum(debiteCurrency),sum(debiteAmount),sum(debite),sum(creditCurrency),sum(creditAmount),sum(credit)";

	private static String status(boolean noKeep) {
		// Callers that embed this without its leading " and " cut it with substring(5).
		return noKeep ? " and (doc.docStatus=0 or doc.docStatus=3 or doc.docStatus=4)" : " and (doc.docStatus=4)";
	}

	/** balance (year sums) or daily (line counts) SQL: create temp, create final, beg data, FS0, FS, [year FS], roll-up, select */
	private static List<String> bookSQL(boolean daily, String cond, String begDate, String endDate, boolean noKeep,
			int minLevel, int maxLevel, boolean finalLevel) {
		// Only the balance query carries year-to-date columns; the daily query carries line counts
		// instead.
		String[] parts = daily ? new String[] { "BegData", "BegDataFS", "FS0", "FS" } : new String[] { "BegData", "BegDataFS", "FS0", "FS", "YearFS" };
		String all = "", sums = daily ? "sum(DebiteFSDetailNum),sum(CreditFSDetailNum)," : "";
		for (String part : parts) {
			all += (all.length() > 0 ? "," : "") + cols("", part, "");
			// The daily sums start with the two count sums and end with a comma, so the first part
			// needs no separator.
			sums += (sums.endsWith(",") || sums.length() == 0 ? "" : ",") + cols("sum(", part, ")");
		}
		String nums = daily ? "DebiteFSDetailNum,CreditFSDetailNum," : "";
		// Each column name becomes a Double column; SubjectCode is the primary key, so later
		// inserts merge into the same row through ON DUPLICATE KEY UPDATE.
		String create = "Create Temporary Table %s(SubjectCode Varchar(100)," + (daily ? "DebiteFSDetailNum BigInt(20),CreditFSDetailNum BigInt(20)," : "")
				+ all.replace(",", " Double,") + " Double,PRIMARY KEY(SubjectCode));";
		String docFrom = "FROM fm_tbl_gl_accdocdetail as detail,fm_tbl_gl_accdoc as doc,fm_tbl_subject as subject where detail.docId=doc.id and detail.subjectId=subject.id " + cond;
		List<String> sql = new ArrayList<String>();
		sql.add(String.format(create, "BalanceQueryTempTable"));
		// With finalLevel there is no roll-up table, and this slot holds an empty string to keep
		// the statement positions fixed.
		sql.add(finalLevel ? "" : String.format(create, "BalanceQueryFinalTable"));
		// The opening data comes first, so the voucher inserts below update existing rows or add
		// new ones.
		sql.add("INSERT INTO BalanceQueryTempTable(SubjectCode," + cols("", "BegData", "") + "," + cols("", "BegDataFS", "") + ")(select subject.code,"
				+ BEG_SUMS + "," + BEG_FS_SUMS + "from fm_tbl_gl_begdata as detail,fm_tbl_subject as subject where detail.subjectId=subject.id " + cond + " group by subject.code);");
		// FS0 takes vouchers before begDate, FS those from begDate through endDate, and YearFS
		// those from Jan 1 of LAST_YEAR through endDate.
		String[] dates = { " and doc.makeDate <'" + begDate + "'", " and doc.makeDate >='" + begDate + "' and doc.makeDate<='" + endDate + "'",
				" and doc.makeDate >='" + LAST_YEAR + "-01-01' and doc.makeDate<='" + endDate + "'" };
		// The daily query stops after FS, so it returns seven statements, while the balance query
		// returns eight.
		for (int i = 0; i < (daily ? 2 : 3); i++) {
			String part = new String[] { "FS0", "FS", "YearFS" }[i];
			// Line counts are taken only for the in-period part of the daily query.
			String count = daily && i == 1 ? "DebiteFSDetailNum,CreditFSDetailNum," : "";
			// Each part updates only its own columns on a duplicate code, so earlier parts'
			// figures stay.
			sql.add("insert into BalanceQueryTempTable(SubjectCode," + count + cols("", part, "") + ")(select subject.code,"
					+ (count.length() > 0 ? "sum(if(detail.direction,1,0)),sum(if(detail.direction,0,1))," : "") + DOC_SUMS + docFrom + dates[i] + status(noKeep)
					+ " group by subject.code)ON DUPLICATE KEY UPDATE " + (count.length() > 0 ? "DebiteFSDetailNum=values(DebiteFSDetailNum),CreditFSDetailNum=values(CreditFSDetailNum)," : "")
					+ cols("", part, "=values(#)") + ";");
		}
		String nonFinal = "";
		// Each level groups the leaf rows by code prefix; the length check keeps codes shorter
		// than the prefix out of deeper levels.
		for (int level = minLevel; !finalLevel && level <= maxLevel; level++) {
			// Under rule 4-2-2-2 the level-1 prefix is the four-digit code, so 100201 and 100202
			// add up into the 1002 row (1200 + 0 opening).
			int length = StringUtil.calcLengthByLevel("4-2-2-2", level);
			// All levels go into one string, and it fills a single slot of the list.
			nonFinal += "insert into BalanceQueryFinalTable(SubjectCode," + nums + all + ")(select SUBSTRING(SubjectCode,1," + length + ")," + sums
					+ " FROM BalanceQueryTempTable where length(SubjectCode)>=" + length + " group by SUBSTRING(SubjectCode,1," + length + "));";
		}
		sql.add(nonFinal);
		// The temp tables hold codes only, so the join to subject is limited to this account to
		// pick each code's name.
		sql.add("select SubjectCode,subject.name as SubjectName,subject.fullName as SubjectFullName," + nums + all + " from "
				+ (finalLevel ? "BalanceQueryTempTable" : "BalanceQueryFinalTable") + " as detail,fm_tbl_subject as subject where detail.subjectCode=subject.code and subject.accountId="
				+ accountId + " order by SubjectCode");
		return sql;
	}

	private static List<BalanceBean> balance(String subjectCond, boolean noKeep, int minLevel, int maxLevel, boolean finalLevel,
			double begMoney, double endMoney, Boolean direction, boolean hasBalanceNoDoc, boolean noBalanceHasSum) {
		List<String> q = bookSQL(false, " and (subject.accountId=" + accountId + " " + subjectCond + ")", LAST_YEAR + "-04-01", LAST_YEAR + "-04-30", noKeep,
				minLevel, maxLevel, finalLevel);
		// The list slots are passed in order: create temp, create final, opening data, FS0, FS,
		// YearFS, roll-up, select.
		return fm.queryBookBalanceProcess(q.get(0), q.get(1), q.get(2), q.get(3), q.get(4), q.get(5), q.get(6), q.get(7), year, begMoney, endMoney,
				direction, hasBalanceNoDoc, noBalanceHasSum, minLevel, maxLevel, finalLevel);
	}

	private static List<BalanceBean> daily(String cond, String date, boolean hasBalanceNoDoc, boolean finalLevel) {
		// A single date serves as both begin and end, so FS holds that day's movement and FS0
		// everything before it.
		List<String> q = bookSQL(true, " and subject.accountId=" + accountId + cond, date, date, false, 1, 2, finalLevel);
		return fm.queryDailyBalanceProcess(q.get(0), q.get(1), q.get(2), q.get(3), q.get(4), q.get(5), q.get(6), hasBalanceNoDoc, 1, 2, finalLevel);
	}

	/** per key: insert column, grouping column, result columns, joined table, join, order */
	private static String[] key(String key) {
		// Any key other than SubjectId is treated as the department key.
		return "SubjectId".equals(key)
				? new String[] { "detail.subjectId", "subject.code as SubjectCode,subject.name as SubjectName", "fm_tbl_subject as subject", "detail.SubjectId=subject.id", "subject.code" }
				: new String[] { "detail.deptId", "department.code as DeptCode,department.name as DeptName", "fm_tbl_department as department", "detail.DeptId=department.id", "department.code" };
	}

	/** [0] create key columns, [1] insert keys, [2] group keys, [3] having, [4] result keys, [5] joins, [6] order, [7] from, [8] where */
	private static String[] keySQL(String[] keys, String baseCond) {
		// The subject table is always joined, so conditions on subject work for any choice of
		// keys.
		String[] s = { "", "", "", "", "", "", "", ",fm_tbl_subject as subject ", " and detail.subjectId=subject.id " };
		for (int i = 0; i < keys.length; i++) {
			String[] k = key(keys[i]);
			String comma = i > 0 ? "," : "";
			s[0] += keys[i] + " BigInt,";
			s[1] += comma + keys[i];
			s[2] += comma + k[0];
			// Rows whose key id is 0 are dropped by this having clause; for SubjectId plus DeptId
			// this keeps only lines with a department.
			s[3] += (i > 0 ? " and " : "") + k[0] + "!=0";
			s[4] += k[1] + ",";
			s[5] += " left join " + k[2] + " on " + k[3];
			s[6] += k[4] + ",";
		}
		// The department table is joined under "dept" only when the condition refers to that
		// alias.
		if (baseCond.contains("dept.")) {
			s[7] += ",fm_tbl_department as dept";
			s[8] += " and detail.deptId=dept.id ";
		}
		return s;
	}

	private static List<QuerySumBean> sum(String[] keys, String baseCond, boolean noKeep) {
		String[] k = keySQL(keys, baseCond);
		String all = cols("", "BegData", "") + "," + cols("", "BegDataFS", "") + "," + cols("", "FS0", "") + "," + cols("", "FS", "") + "," + cols("", "YearFS", "");
		// Closes the "(select" each insert opens, after grouping by the key columns.
		String having = " group by " + k[2] + " having " + k[3] + ")";
		// The status clause and baseCond share one pair of parentheses; baseCond must begin with
		// "and".
		String where = k[8] + " and (" + status(noKeep).substring(5) + baseCond + ")";
		List<String> sql = new ArrayList<String>();
		// The primary key over all key columns lets each voucher part merge into its key's row.
		sql.add("Create Temporary Table QueryTempTable(" + k[0] + all.replace(",", " Double,") + " Double,PRIMARY KEY(" + k[1] + "))");
		sql.add("INSERT INTO QueryTempTable(" + k[1] + "," + cols("", "BegData", "") + "," + cols("", "BegDataFS", "") + ")(select " + k[2] + "," + BEG_SUMS + ","
				+ BEG_FS_SUMS + "from fm_tbl_gl_begdata as detail" + k[7] + " where detail.accountId=" + accountId + " " + k[8] + baseCond + having);
		String[] dates = { " and doc.makeDate <'" + LAST_YEAR + "-04-01'", " and doc.makeDate >='" + LAST_YEAR + "-04-01' and doc.makeDate<='" + LAST_YEAR + "-04-30'",
				" and doc.makeDate >='" + LAST_YEAR + "-01-01' and doc.makeDate<='" + LAST_YEAR + "-04-30'" };
		for (int i = 0; i < 3; i++) {
			String part = new String[] { "FS0", "FS", "YearFS" }[i];
			sql.add("insert into QueryTempTable(" + k[1] + "," + cols("", part, "") + ")(select " + k[2] + "," + DOC_SUMS + "FROM fm_tbl_gl_accdocdetail as detail,fm_tbl_gl_accdoc as doc"
					+ k[7] + " where doc.accountId=" + accountId + " and detail.docId=doc.id " + where + dates[i] + having + " ON DUPLICATE KEY UPDATE " + cols("", part, "=values(#)"));
		}
		// The trailing comma of the order list is cut; the zeros, null, true and false turn off
		// the money and direction filters and keep rows that have a balance but no voucher.
		return fm.querySumBeanProcess(keys, sql.get(0), sql.get(1), sql.get(2), sql.get(3), sql.get(4), "select " + k[4] + all + " from QueryTempTable as detail "
				+ k[5] + " order by " + k[6].substring(0, k[6].length() - 1), year, 0, 0, null, true, false);
	}

	private static List<QueryDetailBean> detail(String baseCond, String begDate, String endDate, boolean hasBalanceNoDoc, boolean noKeep) {
		String[] keys = { "SubjectId" };
		String[] k = keySQL(keys, baseCond);
		String lines = "DebiteCurrency,DebiteAmount,DebiteMoney,CreditCurrency,CreditAmount,CreditMoney";
		// Lines with a key id of 0 are dropped here too, through the having text k[3] reused as a
		// where clause.
		String where = k[8] + " and ( (" + status(noKeep).substring(5) + " and doc.accountId=" + accountId + ")" + baseCond + ") and (" + k[3] + ")";
		String docFrom = " FROM fm_tbl_gl_accdocdetail as detail,fm_tbl_gl_accdoc as doc" + k[7] + " where doc.accountId=" + accountId + " and detail.docId=doc.id " + where;
		// Opening rows are DataType 0 with date 1900-01-01 and debit minus credit of opening data
		// plus FS0 in the Debite columns; the line rows are DataType 1, so ordering by key, then
		// DataType, puts each key's opening row first.
		return fm.queryDetailBeanProcess(keys,
				"Create Temporary Table BegPeriodDataTempTable(" + k[0] + cols("", "BegData", " Double default 0") + "," + cols("", "FS0", " Double default 0")
						+ ",PRIMARY KEY(" + k[1] + "))",
				"Create Temporary Table DetailTempTable(" + k[0] + "DataType Integer,DocId BigInt,MakeDate Date,DocType BigInt,DocNO Integer,LineNum Integer,DocSummary varchar(200),"
						+ lines.replace(",", " Double default 0,") + " Double default 0,PRIMARY KEY(" + k[1] + ",DataType,DocId,LineNum))",
				"INSERT INTO BegPeriodDataTempTable(" + k[1] + "," + cols("", "BegData", "") + ")(select " + k[2] + "," + BEG_SUMS + "from fm_tbl_gl_begdata as detail" + k[7]
						+ " where detail.accountId=" + accountId + " " + k[8] + baseCond + " group by " + k[2] + " having " + k[3] + ") ",
				"insert into BegPeriodDataTempTable(" + k[1] + "," + cols("", "FS0", "") + ")(select " + k[2] + "," + DOC_SUMS + docFrom + " and doc.makeDate <'" + begDate
						+ "' group by " + k[2] + " having " + k[3] + ") ON DUPLICATE KEY UPDATE " + cols("", "FS0", "=values(#)"),
				"insert into DetailTempTable(" + k[1] + ",DataType,DocId,MakeDate,DocType,DocNO,LineNum,DocSummary," + lines + ")(select " + k[2]
						+ ",1,doc.id,doc.makeDate,doc.docTypeId,doc.docNo,detail.lineNum,detail.summary,if(detail.direction,moneyCurrency,0),if(detail.direction,amount,0),"
						+ "if(detail.direction,money,0),if(detail.direction,0,moneyCurrency),if(detail.direction,0,amount),if(detail.direction,0,money)" + docFrom
						+ " and doc.makeDate >='" + begDate + "' and doc.makeDate<='" + endDate + "')",
				"insert into DetailTempTable(" + k[1] + ",DataType,DocId,MakeDate,DocType,DocNO,LineNum,DocSummary,DebiteCurrency,DebiteAmount,DebiteMoney)(select " + k[1]
						+ ",0,0,'1900-01-01',0,0,0,'',DebiteCurrencyBegData-CreditCurrencyBegData+DebiteCurrencyFS0-CreditCurrencyFS0,"
						+ "DebiteAmountBegData-CreditAmountBegData+DebiteAmountFS0-CreditAmountFS0,DebiteMoneyBegData-CreditMoneyBegData+DebiteMoneyFS0-CreditMoneyFS0 FROM BegPeriodDataTempTable as detail)",
				"select " + k[4] + "DataType,DocId,MakeDate,accdoctype.word as DocTypeName,DocNO,LineNum,DocSummary," + lines
						+ " from DetailTempTable as detail left join fm_tbl_accdoctype as accdoctype on detail.DocType=accdoctype.id " + k[5] + " order by " + k[6]
						+ "DataType,MakeDate,DocType,DocNo,LineNum",
				hasBalanceNoDoc);
	}

	// ---- rows as the tables show them: code, opening, debit/credit, closing

	private static String balanceText(double money, boolean direction) {
		// Same rule as in the journal tests, with money first: (700.0, false) gives "贷700.0", and
		// 0 gives "平0.0".
		return (money == 0 ? "平" : direction ? "借" : "贷") + money;
	}

	private static List<String> rows(List<BalanceBean> beans) {
		List<String> rows = new ArrayList<String>();
		for (BalanceBean b : beans) {
			// DataType 1 marks the total row, which shows 合计 instead of a subject code.
			rows.add((b.getDataType() == 1 ? "合计" : b.getSubject().getCode()) + " " + balanceText(b.getBegBalanceMoney(), b.getBegBalanceDirection()) + " "
					+ b.getDebiteFSMoney() + "/" + b.getCreditFSMoney() + " " + balanceText(b.getEndBalanceMoney(), b.getEndBalanceDirection()));
		}
		return rows;
	}

	private static List<String> codes(List<BalanceBean> beans) {
		List<String> codes = new ArrayList<String>();
		for (BalanceBean b : beans) {
			codes.add(b.getDataType() == 1 ? "合计" : b.getSubject().getCode());
		}
		return codes;
	}

	private static List<String> sumRows(List<QuerySumBean> beans) {
		List<String> rows = new ArrayList<String>();
		for (QuerySumBean b : beans) {
			Map<String, String> keyMap = b.getKeyMap();
			// The key map holds each key's code under the key name plus "Code"; the department
			// part is added only when that key was asked for.
			rows.add(keyMap.get("SubjectIdCode") + (keyMap.containsKey("DeptIdCode") ? " " + keyMap.get("DeptIdCode") : "") + " "
					+ balanceText(b.getBegBalanceMoney(), b.getBegBalanceDirection()) + " " + b.getDebiteFSMoney() + "/" + b.getCreditFSMoney() + " "
					+ balanceText(b.getEndBalanceMoney(), b.getEndBalanceDirection()));
		}
		return rows;
	}

	private static List<String> detailRows(List<QueryDetailBean> beans) {
		List<String> rows = new ArrayList<String>();
		for (QueryDetailBean b : beans) {
			rows.add(b.getKeyMap().get("SubjectIdCode") + " " + b.getDocSummary() + " " + b.getDebiteMoney() + "/" + b.getCreditMoney() + " "
					+ balanceText(b.getBalanceMoney(), b.getBalanceDirection()));
		}
		return rows;
	}

	// ---- the account's data

	private static Subject subject(String code) {
		return client.subject(code);
	}

	private static void begData(String code, boolean debite, double begPeriod, double fs) {
		BegData begData = new BegData();
		begData.setSubject(subject(code));
		if (debite) {
			begData.setDebiteBegPeriod(begPeriod);
			begData.setDebite(fs);
		} else {
			begData.setCreditBegPeriod(begPeriod);
			begData.setCredit(fs);
		}
		assertSuccess(fm.saveBegData(begData));
	}

	private static AccDoc save(String makeDate, String summary, String debite, String credit, double money, long creditDeptId) throws Exception {
		List<AccDocDetail> lines = client.lines(summary, debite, credit, money);
		lines.get(1).setDeptId(creditDeptId);
		return saved(fm.saveAccDoc(client.newDoc(makeDate), lines, new ArrayList<AccDocAttach>(), "GL"));
	}

	private static void keep(AccDoc doc) {
		assertSuccess(fm.keepAccDoc(doc));
	}

}
