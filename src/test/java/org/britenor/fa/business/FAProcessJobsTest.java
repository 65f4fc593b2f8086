/*
 * Drives one account through a fixed-asset month end, with the tests running in name order and
 * each one starting from what the previous one left. A missing workload blocks depreciation; the
 * workload is then entered, each method is charged, and the charges are listed and allocated into
 * a voucher. After that the ledger is checked, the period is closed, and a February alteration
 * waits for its voucher. The static client, fm and accountId are read by every helper; h_ points
 * them at a second account and restores them in its finally block.
 */
package org.britenor.fa.business;

import static org.britenor.ServerTestSupport.LAST_YEAR;
import static org.britenor.ServerTestSupport.assertSuccess;
import static org.britenor.ServerTestSupport.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.britenor.ServerTestSupport;
import org.britenor.ServerTestSupport.Client;
import org.britenor.common.service.IFMService;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.DeptAllocate;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fa.domain.FAAlterLog;
import org.britenor.fa.domain.FADepreAllocate;
import org.britenor.fa.domain.FADepreDetail;
import org.britenor.fa.domain.FAMakeDoc;
import org.britenor.fa.domain.FAWorkLoad;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocAttach;
import org.britenor.gl.domain.AccDocDetail;
import org.britenor.gl.domain.BegData;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The fixed-asset processing and period-end jobs (menu.fa.process.*, menu.fa.end.*) in order, on one
 * account with GL and FA started in LAST_YEAR-01 (checked against 1601/1602). Cards begun (LAST_YEAR-1)-03-01 and
 * their LAST_YEAR-01 amounts by hand: A straight line 12000, 60 periods, 7 done, 1400, salvage 600:
 * 10000/53 = 188.68; E straight line in its last period: 1200-1000-60 = 140; B workload 50000,
 * 10000 km, 2000 done, 9000, salvage 1000: 40000*w/8000; C double declining 24000, 60 periods, year
 * 1: 24000*0.4/12 = 800; F double declining in its last 24 periods: (6000-4000-300)/20 = 85; D none.
 * A, D, E go to 行政部/6602, C and F to 生产部/5101, B 40% 行政部 and 60% 生产部.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FAProcessJobsTest {

	private static Client client;
	/**
	 * fm makes the vouchers and runs the jobs; checker is used only to check and keep them.
	 */
	private static IFMService fm, checker;
	private static long accountId;
	private static Department deptA, deptB;
	private static Asset a, b, c, d, e, f;
	/**
	 * The January depreciation voucher, made in e_ and posted in f_.
	 */
	private static AccDoc depreDoc;

	@BeforeClass
	public static void startAccount() throws Exception {
		client = ServerTestSupport.newAccountClient("J22", "资产处理");
		fm = client.fmService;
		accountId = client.account.getId();
		// a second staff posts the vouchers: the maker may not check his own
		checker = ServerTestSupport.checkerClient(client).fmService;

		// The opening balances equal the cards below: originals 12000+50000+24000+3000+1200+6000 =
		// 96200 on 1601, depreciation 1400+9000+5600+0+1000+4000 = 21000 on 1602, and 4001 takes
		// the difference, 75200.
		begData("1601", 96200, 0);
		begData("1602", 0, 21000);
		begData("4001", 0, 75200);
		// The balances go in before the books are started.
		startBooks();
		AccountConfig config = fm.findAccountConfigById(accountId);
		config.setFaSubjectId(client.subject("1601").getId());
		config.setFaDepreSubjectId(client.subject("1602").getId());
		// Names 1601 and 1602 as the FA asset and depreciation subjects on the account's profile.
		assertSuccess(fm.saveProfile(config, "FA"));
		deptA = client.dept("01", "行政部");
		deptB = client.dept("02", "生产部");
		// B is the only workload card and the only one split between departments, 40% and 60%.
		a = card("A", 2, 12000, 60, 7, 1400, 600, 0, 0, 100);
		b = card("B", 3, 50000, 60, 10, 9000, 1000, 10000, 2000, 40);
		c = card("C", 4, 24000, 60, 7, 5600, 1200, 0, 0, 0);
		d = card("D", 1, 3000, 0, 0, 0, 0, 0, 0, 100);
		e = card("E", 2, 1200, 12, 11, 1000, 60, 0, 0, 100);
		f = card("F", 4, 6000, 60, 40, 4000, 300, 0, 0, 0);
	}

	/** As GLStartDialog, then FAStartDialog with the check against 1601 and 1602 required, both in January. */
	private static void startBooks() {
		ServerTestSupport.startGL(client, LAST_YEAR + "-01-01");
		AccountConfig config = new AccountConfig();
		config.setFaBegPeriodId(fm.queryPeriodByDate(LAST_YEAR + "-01-01").getId());
		config.setFaMustCheck(true);
		config.setFaCheckSubjectId(client.subject("1601").getId());
		config.setFaDepreCheckSubjectId(client.subject("1602").getId());
		assertSuccess(fm.startFA(config));
	}

	private static void begData(String code, double debite, double credit) {
		BegData row = new BegData();
		row.setAccountId(accountId);
		row.setSubject(client.subject(code));
		row.setDebiteBegPeriod(debite);
		row.setCreditBegPeriod(credit);
		assertSuccess(fm.saveBegData(row));
	}

	private static DeptAllocate deptRow(Department dept, String subjectCode, double ratio) {
		DeptAllocate row = new DeptAllocate();
		row.setDept(dept);
		row.setRatio(ratio);
		row.setSubject(client.subject(subjectCode));
		return row;
	}

	/** An initial card as FAInitDetailDialog saves it; ratioA is 行政部's share. */
	private static Asset card(String name, int method, double original, int useful, int done, double depred,
			double salvage, double workTotal, double workDone, double ratioA) throws Exception {
		// The card is read back by name alone; the account id appended to the name keeps that
		// query to this account's card.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Asset asset = new Asset();
		asset.setAccountId(accountId);
		asset.setBizDate(day.parse(LAST_YEAR + "-01-05"));
		// details() keys on the first letter of this name, so the card names are single letters.
		asset.setName(name + accountId);
		asset.setSpec("");
		asset.setPlace("一号院");
		asset.setCategory(fm.findFACategoryById(2));
		asset.setAlterType(fm.findFAAlterTypeById(1));
		asset.setUseStatus(fm.findFAUseStatusById(1));
		asset.setDepreMethod(fm.findDepreMethodById(method));
		asset.setBegUseDate(day.parse((LAST_YEAR - 1) + "-03-01"));
		asset.setOriginalAmount(original);
		asset.setUsefulPeriods(useful);
		asset.setDepredPeriods(done);
		asset.setDepredAmount(depred);
		asset.setSalvageAmount(salvage);
		asset.setWorkloadTotal(workTotal);
		asset.setWorkLoadDepred(workDone);
		// Only the workload method (3) gets a unit.
		asset.setWorkloadUnit(method == 3 ? "公里" : "");
		List<DeptAllocate> depts = new ArrayList<DeptAllocate>();
		// ratioA 100 gives one 行政部 row, 0 gives one 生产部 row, and anything in between gives a row
		// for each with the rest going to 生产部, e.g. 40 and 60 for B.
		if (ratioA > 0) {
			depts.add(deptRow(deptA, "6602", ratioA));
		}
		if (ratioA < 100) {
			depts.add(deptRow(deptB, "5101", 100 - ratioA));
		}
		assertSuccess(fm.saveInitAsset(asset, depts, client.amounts(original), new ArrayList<>(), new ArrayList<>(),
				new ArrayList<>(), 1));
		return fm.queryAssetByHQL("from org.britenor.fa.domain.Asset where name='" + name + accountId + "'").get(0);
	}

	/** The period amount of each asset's detail in the current FA period, by card letter. */
	private static Map<String, Double> details() {
		Map<String, Double> amounts = new HashMap<String, Double>();
		for (FADepreDetail detail : fm.queryFADepreDetailByHQL("from org.britenor.fa.domain.FADepreDetail as detail where "
				+ "detail.period.id=" + fm.getCurrentFAPeriod().getId() + " and detail.asset.accountId=" + accountId)) {
			// Keyed by card letter; a second detail for the same card in the period would
			// overwrite the first.
			amounts.put(detail.getAsset().getName().substring(0, 1), detail.getPeriodAmount());
		}
		return amounts;
	}

	/** LeftPanel's count of workload assets with no workload in the current period. */
	private static long missingWorkloads() {
		Period period = fm.getCurrentFAPeriod();
		// Counts cards with assetStatus 0 on the workload method whose use status depreciates,
		// that began before the period and still have workload left, and that have no workload row
		// for the period; in January only B matches.
		return fm.queryCountByHQL("select count(*) from org.britenor.fa.domain.Asset as asset where asset.assetStatus=0"
				+ " and asset.accountId=" + accountId + " and asset.depreMethod.id=3 and asset.useStatus.isDeprecicate=true "
				+ "and asset.begUseDate<'" + new SimpleDateFormat("yyyy-MM-dd").format(period.getBegDate()) + "' "
				+ "and asset.workloadTotal>workLoadDepred and (select count(*) from org.britenor.fa.domain.FAWorkLoad as workload "
				+ "where workload.asset.id=asset.id and workload.period.id=" + period.getId() + ")=0");
	}

	/** Saves a voucher as AccDocExternalDialog does: lines are subject, direction, money. */
	private static AccDoc voucher(int docFrom, long relaId, String makeDate, Object... lines) throws Exception {
		// The lines are read in triples and cast to Subject, Boolean and Double, so money must be
		// written as a double: 1000 would box to Integer and fail the cast.
		AccDoc doc = client.newDoc(makeDate);
		doc.setDocFrom(docFrom);
		doc.setRelaId(relaId);
		doc.setAccountId(accountId);
		List<AccDocDetail> details = new ArrayList<AccDocDetail>();
		for (int i = 0; i < lines.length; i += 3) {
			AccDocDetail line = new AccDocDetail();
			line.setSummary("固定资产");
			line.setSubject((Subject) lines[i]);
			line.setDirection((Boolean) lines[i + 1]);
			line.setMoney((Double) lines[i + 2]);
			details.add(line);
		}
		return saved(fm.saveAccDoc(doc, details, new ArrayList<AccDocAttach>(), "FA"));
	}

	private static void post(AccDoc doc) {
		// The voucher is checked first and read again afterwards, so keep receives the stored copy
		// rather than the instance the check was given.
		assertSuccess(checker.checkAccDoc(doc));
		assertSuccess(checker.keepAccDoc(fm.queryAccDocByHQL("from org.britenor.gl.domain.AccDoc where id=" + doc.getId()).get(0)));
	}

	@Test
	public void a_depreciationAndCloseAreRefusedWhileAWorkloadIsMissing() {
		assertEquals(1, missingWorkloads());
		// Depreciation is refused while B's workload is missing.
		Map<String, Object> result = fm.depreAsset();
		assertEquals("fail", result.get("result"));
		assertTrue(String.valueOf(result.get("message")).startsWith("存在应录入工作量的资产"));
		// nothing of the run is kept
		assertTrue(details().isEmpty());
		// A keeps its initial 1400; the refused run charged nothing.
		assertEquals(1400, fm.findAssetById(a.getId()).getDepredAmount(), 0.001);
		result = fm.closeFAPeriod(fm.getCurrentFAPeriod());
		// Closing also requires depreciation to have run first.
		assertEquals("必须先执行计提折旧后，才可以结账。", result.get("message"));
	}

	@Test
	public void b_workloadIsEnteredChangedAndCleared() {
		// B is offered once, as a placeholder with workload -1.
		assertEquals(1, fm.getFAWordLoadCurrentPeriodCount());
		List<FAWorkLoad> rows = fm.getFAWordLoadCurrentPeriod();
		assertEquals(1, rows.size());
		FAWorkLoad row = rows.get(0);
		assertEquals(b.getId(), row.getAsset().getId());
		assertEquals(-1, row.getWorkload(), 0);
		// the placeholder's -1 is not stored
		assertSuccess(fm.saveFAWorkLoad(row));
		// Saving the placeholder stores nothing: the row offered again still has id 0.
		assertEquals(0, fm.getFAWordLoadCurrentPeriod().get(0).getId());
		row.setWorkload(200);
		Map<String, Object> result = fm.saveFAWorkLoad(row);
		assertSuccess(result);
		// The stored row comes back under SaveData with its new id; updating it keeps that id.
		row = (FAWorkLoad) result.get("SaveData");
		assertNotEquals(0, row.getId());
		row.setWorkload(300);
		assertSuccess(fm.saveFAWorkLoad(row));
		assertEquals(300, fm.getFAWordLoadCurrentPeriod().get(0).getWorkload(), 0);
		assertEquals(0, missingWorkloads());
		// Deleting the row brings back the -1 placeholder.
		assertSuccess(fm.delFAWorkLoad(row));
		assertEquals(-1, fm.getFAWordLoadCurrentPeriod().get(0).getWorkload(), 0);
		// The deleted row's id is cleared so the next save inserts it again with 300, which c_
		// needs for its charge.
		row.setId(0);
		assertSuccess(fm.saveFAWorkLoad(row));
		// FAWorkloadListPanel: the sum per asset over a range of periods
		Period period = fm.getCurrentFAPeriod();
		// Sums the workload rows above zero per asset across January; only B's 300 is there.
		List<Object[]> sums = fm.queryObjectsByHQL("select workload,sum(workload.workload)from org.britenor.fa.domain.FAWorkLoad as workload "
				+ "where workload.workload>0 and workload.period.begDate>='" + LAST_YEAR + "-01-01' and workload.period.endDate<='" + LAST_YEAR + "-01-31'"
				+ " and workload.asset.accountId=" + accountId + " group by workload.asset.id order by workload.asset.assetNo");
		assertEquals(1, sums.size());
		assertEquals(300.0, sums.get(0)[1]);
		assertEquals(period.getId(), ((FAWorkLoad) sums.get(0)[0]).getPeriod().getId());
	}

	@Test
	public void c_eachMethodDepreciatesAsWorkedOutByHand() {
		// Hand-worked charges for A to F: 10000/53 = 188.68; B runs 300 km at 40000/8000 = 5 each,
		// giving 1500; C 800; D 0; E 140; F 85.
		double[] expected = { 188.68, 1500, 800, 0, 140, 85 };
		Asset[] assets = { a, b, c, d, e, f };
		for (int i = 0; i < assets.length; i++) {
			// The preview of each charge already equals the hand figure before the run.
			assertEquals(assets[i].getName(), expected[i], fm.getFAPreDepreAmount(assets[i]), 0.001);
		}
		assertSuccess(fm.depreAsset());
		Map<String, Double> amounts = details();
		for (int i = 0; i < assets.length; i++) {
			assertEquals(assets[i].getName(), expected[i], amounts.get(assets[i].getName().substring(0, 1)), 0.001);
		}
		// B after the run: 9000+1500 = 10500 depreciated, 2000+300 = 2300 worked, 10+1 = 11
		// periods.
		Asset truck = fm.findAssetById(b.getId());
		assertEquals(10500, truck.getDepredAmount(), 0.001);
		assertEquals(2300, truck.getWorkLoadDepred(), 0.001);
		assertEquals(11, truck.getDepredPeriods());
		// a second run finds every asset handled
		assertSuccess(fm.depreAsset());
		// Still six details, so the second run adds no duplicate.
		assertEquals(6, details().size());
		// a changed workload takes back the asset's charge; the next run charges the new one
		FAWorkLoad row = fm.getFAWordLoadCurrentPeriod().get(0);
		row.setWorkload(400);
		assertSuccess(fm.saveFAWorkLoad(row));
		// B's 1500 charge is taken back: its depreciation returns to 9000 and its detail leaves
		// the period.
		assertEquals(9000, fm.findAssetById(b.getId()).getDepredAmount(), 0.001);
		assertEquals(5, details().size());
		assertSuccess(fm.depreAsset());
		// 400 km × 5 = 2000.
		assertEquals(2000, details().get("B"), 0.001);
	}

	@Test
	public void d_depreciationListSumsPeriods() {
		// FADepreDetailQueryListPanel's query (全部) for LAST_YEAR-01
		List<Object[]> rows = fm.queryObjectsByHQL("select detail,sum(detail.periodAmount),sum(periodWorkload),"
				+ "(select depredAmount from org.britenor.fa.domain.FADepreDetail as _detail where _detail.depreStatus=1"
				+ " and _detail.period.id=" + fm.getCurrentFAPeriod().getId() + " and _detail.asset.accountId=" + accountId
				+ " and _detail.asset.id=detail.asset.id) from org.britenor.fa.domain.FADepreDetail as detail"
				+ " where detail.depreStatus=1 and detail.period.begDate>='" + LAST_YEAR + "-01-01' and detail.period.endDate<='" + LAST_YEAR + "-01-31'"
				+ " and detail.asset.accountId=" + accountId + " group by detail.asset.id order by detail.asset.assetNo");
		// the asset without depreciation has no charged row
		assertEquals(5, rows.size());
		for (Object[] row : rows) {
			FADepreDetail detail = (FADepreDetail) row[0];
			// B's row shows January's 2000 charge on 400 km, and the depredAmount on its charged
			// detail, 9000, the figure B had before the charge.
			if (detail.getAsset().getId() == b.getId()) {
				assertEquals(2000.0, row[1]);
				assertEquals(400.0, row[2]);
				assertEquals(9000.0, row[3]);
			}
		}
	}

	@Test
	public void e_allocationMakesTheDepreciationVoucherThatLocksThePeriod() throws Exception {
		Map<String, Double> bySubject = new HashMap<String, Double>();
		// One allocation row per department and subject, keyed here by department name plus
		// subject code.
		for (FADepreAllocate row : fm.allocateDepre()) {
			bySubject.put(row.getDept().getName() + row.getSubject().getCode(), row.getDepreAmount());
		}
		// 行政部: A 188.68 + E 140 + 40% of B 2000; 生产部: C 800 + F 85 + 60% of B
		assertEquals(2, bySubject.size());
		// The sums are 188.68+140+800 = 1128.68 and 800+85+1200 = 2085, which together make
		// 3213.68, the credit on the voucher below.
		assertEquals(1128.68, bySubject.get("行政部6602"), 0.001);
		assertEquals(2085.00, bySubject.get("生产部5101"), 0.001);
		// AccDocUtils.makeDocByFADepre: a debit per allocation, one credit to the depreciation subject
		depreDoc = voucher(14, 0, LAST_YEAR + "-01-31", client.subject("6602"), true, 1128.68, client.subject("5101"), true, 2085.0,
				client.subject("1602"), false, 3213.68);
		// Saving the depreciation voucher (docFrom 14) records its id on the current FA period.
		assertEquals(depreDoc.getId(), fm.findFAPeriodById(fm.getCurrentFAPeriod().getId()).getDepreAccDocId());
		// LeftPanel then refuses depreciation; workload can no longer change
		FAWorkLoad row = fm.getFAWordLoadCurrentPeriod().get(0);
		row.setWorkload(100);
		// Once that voucher exists, saving and deleting a workload are both refused.
		assertTrue(String.valueOf(fm.saveFAWorkLoad(row).get("message")).startsWith("当前期间已经生成折旧凭证"));
		assertTrue(String.valueOf(fm.delFAWorkLoad(row).get("message")).startsWith("当前期间已经生成折旧凭证"));
		// The 400 entered in c_ is still stored.
		assertEquals(400, fm.getFAWordLoadCurrentPeriod().get(0).getWorkload(), 0);
		// FADocQueryListPanel lists the fixed-asset vouchers of the period
		List<AccDoc> docs = fm.queryAccDocByHQL("from org.britenor.gl.domain.AccDoc as doc where doc.accountId=" + accountId
				+ " and doc.makeDate>='" + LAST_YEAR + "-01-01' and doc.makeDate<='" + LAST_YEAR + "-01-31' and doc.docFrom>=11 and doc.docFrom<=14"
				+ " order by doc.period.begDate,doc.docType.code,doc.docNo");
		// docFrom 11 to 14 selects the fixed-asset vouchers; January has only the depreciation
		// one.
		assertEquals(1, docs.size());
		assertEquals(3213.68, docs.get(0).getDebiteTotal(), 0.001);
	}

	@Test
	public void f_checkAndCloseNeedTheLedgerInBalance() {
		Period period = fm.getCurrentFAPeriod();
		Map<String, Object> check = fm.getFACheckResult();
		assertEquals(96200.0, check.get("faAssetAmountTotal"));
		assertEquals(96200.0, check.get("glAssetAmountTotal"));
		// FA side: 21000 opening depreciation plus 3213.68 charged gives 24213.68.
		assertEquals(24213.68, (Double) check.get("faDepreAmountTotal"), 0.001);
		// only posted vouchers count in the ledger
		assertEquals(21000.0, check.get("glDepreAmountTotal"));
		assertEquals(false, check.get("isBalance"));
		Map<String, Object> result = fm.closeFAPeriod(period);
		// An unbalanced check blocks closing, and the result still carries the check.
		assertEquals("对账不平衡，本期间不能结账。", result.get("message"));
		assertNotNull(result.get("checkResult"));
		// Posting the voucher brings the credit on 1602 to 21000+3213.68 = 24213.68, which
		// balances the check.
		post(depreDoc);
		assertEquals(true, fm.getFACheckResult().get("isBalance"));
		result = fm.closeFAPeriod(period);
		assertSuccess(result);
		assertEquals(period + "结账完成。\r\n", ((Map<?, ?>) result.get("checkResult")).get("TipMessage"));
		// Closing makes February the current FA period.
		assertEquals(LAST_YEAR + "-02-01", new SimpleDateFormat("yyyy-MM-dd").format(fm.getCurrentFAPeriod().getBegDate()));
		assertEquals("本期间已经结过账，不允许重复结账！", fm.closeFAPeriod(period).get("message"));
		// reopening January takes back this account's February workloads, and no other account's
		FAWorkLoad february = fm.getFAWordLoadCurrentPeriod().get(0);
		february.setWorkload(100);
		// A February workload for B, so that reopening January has something of this account to
		// remove.
		assertSuccess(fm.saveFAWorkLoad(february));
		String others = "select count(*) from org.britenor.fa.domain.FAWorkLoad as w where w.period.id="
				+ february.getPeriod().getId() + " and w.asset.accountId!=" + accountId;
		// The count of other accounts' February workload rows, taken before the reopen and
		// compared after it.
		long otherCount = fm.queryCountByHQL(others);
		assertSuccess(fm.unCloseFAPeriod(period));
		assertTrue(fm.queryFAWorkLoadByHQL("from org.britenor.fa.domain.FAWorkLoad as w where w.asset.accountId=" + accountId
				+ " and w.period.id=" + february.getPeriod().getId()).isEmpty());
		assertEquals(otherCount, fm.queryCountByHQL(others));
		// Reopening makes January current again; a second reopen is then refused because January
		// is open.
		assertEquals(period.getId(), fm.getCurrentFAPeriod().getId());
		assertEquals("本期间尚未结账，不允许反结账！", fm.unCloseFAPeriod(period).get("message"));
		// Closed again so that g_ starts in February.
		assertSuccess(fm.closeFAPeriod(period));
	}

	@Test
	public void g_batchVouchersForThePeriodsBusiness() throws Exception {
		Period january = fm.queryPeriodByDate(LAST_YEAR + "-01-01");
		// A February increase on A: original 12000→13000 and salvage 600→650 at 5%, adding 1000.
		FAAlterForm form = new FAAlterForm();
		form.setAlterCause("加装");
		form.setAlterDate(new SimpleDateFormat("yyyy-MM-dd").parse(LAST_YEAR + "-02-10"));
		form.setAlterType(1);
		form.setAsset(fm.findAssetById(a.getId()));
		form.setInitValue("12000.00");
		form.setCurrentValue("13000.00");
		List<FAAlterLog> logs = new ArrayList<FAAlterLog>();
		String[] changes = { "OriginalAmount", "12000.00", "13000.00", "SalvageRate", "5.000000", "5.000000", "SalvageAmount",
				"600.00", "650.00" };
		for (int i = 0; i < changes.length; i += 3) {
			FAAlterLog log = new FAAlterLog();
			log.setAlterDate(form.getAlterDate());
			log.setAttributeName(changes[i]);
			log.setInitValue(changes[i + 1]);
			log.setCurrentValue(changes[i + 2]);
			logs.add(log);
		}
		assertSuccess(fm.saveFAAlterForm(form, logs, client.amounts(1000), null));
		// The saved increase is the one business waiting for a voucher: bizType 3, amount 1000.
		List<FAMakeDoc> pending = fm.getFAMakeDocList();
		assertEquals(1, pending.size());
		assertEquals(3, pending.get(0).getBizType());
		assertEquals(1000, pending.get(0).getAmount(), 0);
		// AccDocExternalDialog saves the voucher with the form as its relation
		AccDoc doc = voucher(13, pending.get(0).getBizRelaId(), LAST_YEAR + "-02-10", client.subject("1601"), true, 1000.0,
				client.subject("1002"), false, 1000.0);
		// The voucher tied to the increase through relaId clears the waiting list.
		assertTrue(fm.getFAMakeDocList().isEmpty());
		// January cannot be reopened while February holds fixed-asset vouchers
		assertTrue(String.valueOf(fm.unCloseFAPeriod(january).get("message")).startsWith("固定资产子系统在该期间后面的期间已生成了凭证"));
		// FADocQueryListPanel's 撤销 voids it and the business waits for a voucher again
		assertSuccess(fm.undoAccDoc(doc, "FA"));
		// Undoing the voucher puts the increase back on the list.
		assertEquals(1, fm.getFAMakeDocList().size());
	}

	/** FACheckDialog on books whose card amounts sum with a double's rounding: balanced to the cent; FACloseDialog then closes and reopens. */
	@Test
	public void h_checkComparesToTheCentAndReopeningGoesBackFromTheLastClose() throws Exception {
		// The statics are switched so every helper works on the new account, and the finally block
		// points them at the first account again whatever the outcome.
		Client first = client;
		try {
			client = ServerTestSupport.newAccountClient("J23", "对账");
			fm = client.fmService;
			accountId = client.account.getId();
			// 0.3 opening on 1601 against cards of 0.1 and 0.2, whose double sum is
			// 0.30000000000000004; compared to the cent, the check still balances.
			begData("1601", 0.3, 0);
			begData("4001", 0, 0.3);
			startBooks();
			card("G", 1, 0.1, 0, 0, 0, 0, 0, 0, 100);
			card("H", 1, 0.2, 0, 0, 0, 0, 0, 0, 100);
			assertEquals(true, fm.getFACheckResult().get("isBalance"));
			// FACloseDialog: a period is reopened only while the one after it is open
			Period january = fm.getCurrentFAPeriod();
			// Each period is depreciated before it is closed, since closing requires a run.
			assertSuccess(fm.depreAsset());
			assertSuccess(fm.closeFAPeriod(january));
			Period february = fm.getCurrentFAPeriod();
			assertSuccess(fm.depreAsset());
			assertSuccess(fm.closeFAPeriod(february));
			// January cannot be reopened while February is closed, so February is reopened first,
			// then January.
			assertEquals("下个期间已结账，本期间不能执行反结账。！", fm.unCloseFAPeriod(january).get("message"));
			assertSuccess(fm.unCloseFAPeriod(february));
			assertSuccess(fm.unCloseFAPeriod(january));
		} finally {
			client = first;
			fm = first.fmService;
			accountId = first.account.getId();
		}
	}
}
