/*
 * Builds one account in the class setup with two departments and three identical cards, then gives
 * each test a card of its own. Card a takes all thirteen alteration kinds. Card b takes three
 * forms that are listed and then deleted. Card c takes only refused alterations. Every alteration
 * goes through alter, which turns name/before/after triples into FAAlterLog rows and calls
 * saveFAAlterForm; the tests then read the asset, its forms and its department rows back through
 * the HQL helpers. Within card a each kind starts from the values the kind before it left.
 */
package org.britenor.fa.business;

import static java.util.Arrays.asList;
import static org.britenor.ServerTestSupport.LAST_YEAR;
import static org.britenor.ServerTestSupport.assertSuccess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.britenor.ServerTestSupport;
import org.britenor.ServerTestSupport.Client;
import org.britenor.common.service.IFMService;
import org.britenor.fa.domain.AmountAllocate;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.DeptAllocate;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fa.domain.FAAlterLog;
import org.britenor.fm.domain.Department;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The alteration dialogs (menu.fa.alter.*) and the alteration list through Hessian, in an account
 * of its own with GL and FA started in LAST_YEAR-03. Each asset is an initial card of LAST_YEAR-03-05 as
 * FAInitDetailDialog saves it: original 10000, depreciated 1000, salvage 5% = 500, deductible tax
 * 1700, 120 periods, category 2, in use (1), straight line (2), department A at 100%, place 一号院.
 */
public class FAAlterJobsTest {

	private static Client client;
	private static IFMService fm;
	private static long accountId;
	/**
	 * The alteration date, LAST_YEAR-03-10, lies inside the March FA period and after the cards'
	 * business date of 03-05; the refusal test moves off it on purpose, to 04-02 and 03-04.
	 */
	private static Date day;
	private static Department deptA, deptB;
	/**
	 * Each card is altered by exactly one test, so no test sees another's changes to its asset.
	 */
	private static Asset a, b, c;

	@BeforeClass
	public static void startAccount() throws Exception {
		client = ServerTestSupport.newAccountClient("J21", "变动测试");
		fm = client.fmService;
		accountId = client.account.getId();
		// FA starts on LAST_YEAR-03-01, which makes March the current FA period for every
		// alteration below.
		ServerTestSupport.startFA(client, LAST_YEAR + "-03-01");
		deptA = client.dept("01", "行政部");
		deptB = client.dept("02", "生产部");
		day = new SimpleDateFormat("yyyy-MM-dd").parse(LAST_YEAR + "-03-10");
		// the cards first: a card may not be dated before the last alteration
		a = newAsset("办公楼A" + accountId);
		b = newAsset("办公楼B" + accountId);
		c = newAsset("办公楼C" + accountId);
	}

	/**
	 * A single allocation row at ratio 100, so one row carries the whole asset; the subject is
	 * looked up by code in this account.
	 */
	private static DeptAllocate deptRow(Department dept, String subjectCode) {
		DeptAllocate row = new DeptAllocate();
		row.setDept(dept);
		row.setRatio(100);
		row.setSubject(client.subject(subjectCode));
		return row;
	}

	/**
	 * Saves an initial card, then takes the card from an HQL query by account and name rather than
	 * from the save's result; if the name were used twice, get(0) would return whichever row came
	 * first.
	 */
	private static Asset newAsset(String name) throws Exception {
		Asset asset = new Asset();
		asset.setAccountId(accountId);
		asset.setBizDate(new SimpleDateFormat("yyyy-MM-dd").parse(LAST_YEAR + "-03-05"));
		asset.setName(name);
		asset.setSpec("");
		asset.setPlace("一号院");
		asset.setCategory(fm.findFACategoryById(2));
		asset.setAlterType(fm.findFAAlterTypeById(1));
		asset.setUseStatus(fm.findFAUseStatusById(1));
		asset.setDepreMethod(fm.findDepreMethodById(2));
		// Use began on LAST_YEAR-1-05-01, ten months before March (May to December is 8, January
		// and February 2), which matches the 10 depreciated periods set below.
		asset.setBegUseDate(new SimpleDateFormat("yyyy-MM-dd").parse((LAST_YEAR - 1) + "-05-01"));
		asset.setOriginalAmount(10000);
		asset.setDeductibleTax(1700);
		asset.setUsefulPeriods(120);
		asset.setDepredPeriods(10);
		asset.setDepredAmount(1000);
		asset.setSalvageRate(5);
		// 500 is 5% of the 10000 original, in line with the salvage rate above.
		asset.setSalvageAmount(500);
		asset.setWorkloadUnit("");
		// One department row (A, subject 6602) and amounts covering the full 10000 original.
		assertSuccess(fm.saveInitAsset(asset, asList(deptRow(deptA, "6602")), client.amounts(10000),
				new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), 1));
		return fm.queryAssetByHQL("from org.britenor.fa.domain.Asset where accountId=" + accountId + " and name='" + name
				+ "'").get(0);
	}

	/** As the dialogs' save(): the form of one kind and its logs, given as name, before, after. */
	private static Map<String, Object> alter(Asset asset, Date date, int type, String init, String current,
			List<AmountAllocate> amounts, List<DeptAllocate> depts, String... logs) {
		// init and current are the form's summary values, separate from the per-attribute logs
		// built below.
		FAAlterForm form = new FAAlterForm();
		form.setAlterCause("变动" + type);
		form.setAlterDate(date);
		form.setAlterType(type);
		form.setAsset(asset);
		form.setInitValue(init);
		form.setCurrentValue(current);
		List<FAAlterLog> logList = new ArrayList<FAAlterLog>();
		// logs is read in triples, so its length must be a multiple of three; a stray entry throws
		// ArrayIndexOutOfBoundsException at logs[i + 1] or logs[i + 2].
		for (int i = 0; i < logs.length; i += 3) {
			FAAlterLog log = new FAAlterLog();
			log.setAlterDate(date);
			log.setAttributeName(logs[i]);
			log.setInitValue(logs[i + 1]);
			log.setCurrentValue(logs[i + 2]);
			logList.add(log);
		}
		// The map is returned unchecked; callers test it with assertSuccess or read its result,
		// message and AlterFormId keys.
		return fm.saveFAAlterForm(form, logList, amounts, depts);
	}

	private static List<FAAlterForm> forms(Asset asset) {
		// Ordered by formNo, so get(0) is the asset's first form and index i is the (i+1)-th.
		return fm.queryFAAlterFormByHQL("from org.britenor.fa.domain.FAAlterForm as alterForm where alterForm.asset.id="
				+ asset.getId() + " order by alterForm.formNo");
	}

	/**
	 * key is matched against assetId: a card's id gives its current allocation, while the keys
	 * built in the tests find the rows stored for before and after a department alteration.
	 */
	private static List<DeptAllocate> depts(long key) {
		return fm.queryAssetDeptAllocateByHQL("from org.britenor.fa.domain.DeptAllocate where assetId=" + key);
	}

	/** One kind: the save its dialog makes, what the asset shows afterwards, and the value expected. */
	private static Object[] kind(Supplier<Map<String, Object>> save, Supplier<Object> shown, Object expected) {
		// The parts go out as plain Objects, so the test has to cast the suppliers back when it
		// runs them.
		return new Object[] { save, shown, expected };
	}

	/**
	 * Silences the unchecked casts of the stored suppliers inside the loop.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void eachAlterationDialogSavesItsFormAndChangesTheAsset() throws Exception {
		final long id = a.getId();
		// the keys the department dialog draws for the allocations before and after
		final String before = String.valueOf(accountId * 10 + 1), after = String.valueOf(accountId * 10 + 2);
		// Kind n is alteration type n, and each kind's before values are the previous kind's after
		// values: original 10000→12000 (salvage 600 at 5%), then 12000→11000 (salvage 550). Kind
		// 9's rate 7.272727 is 800/11000 as a percentage. Kind 12 reverses 100 of kind 11's 300
		// impairment, leaving 200. Some checks join values into one string: place, new department
		// and the department kept under the before key give 二号院生产部行政部.
		Object[][] kinds = {
			kind(() -> alter(a, day, 1, "10000.00", "12000.00", client.amounts(2000), null, "OriginalAmount", "10000.00", "12000.00",
					"SalvageRate", "5.000000", "5.000000", "SalvageAmount", "500.00", "600.00"),
				() -> fm.findAssetById(id).getOriginalAmount() + "/" + fm.findAssetById(id).getSalvageAmount(), "12000.0/600.0"),
			// a decrease stores its rows with the sign reversed: the rows add up to the new original value
			kind(() -> alter(a, day, 2, "12000.00", "11000.00", client.amounts(1000), null, "OriginalAmount", "12000.00", "11000.00",
					"SalvageRate", "5.000000", "5.000000", "SalvageAmount", "600.00", "550.00"),
				() -> fm.queryAssetAmountAllocateByHQL("from org.britenor.fa.domain.AmountAllocate where assetId=" + id)
						.stream().mapToDouble(AmountAllocate::getAmount).sum(), 11000.0),
			kind(() -> alter(a, day, 3, before, after, null, asList(deptRow(deptB, "5101")), "DeptAllocate", before, after,
					"Place", "一号院", "二号院"),
				() -> fm.findAssetById(id).getPlace() + depts(id).get(0).getDept().getName()
						+ depts(Long.parseLong(before)).get(0).getDept().getName(), "二号院生产部行政部"),
			kind(() -> alter(a, day, 4, "1", "4", null, null, "FAUseStatus", "1", "4"),
				() -> fm.findAssetById(id).getUseStatus().getId(), 4L),
			kind(() -> alter(a, day, 5, "2", "3", null, null, "DepreMethod", "2", "3", "WorkloadTotal", "0.0", "5000",
					"WorkloadDepred", "0.0", "500", "WorkloadUnit", "", "小时"),
				() -> fm.findAssetById(id).getDepreMethod().getId() + fm.findAssetById(id).getWorkloadUnit()
						+ fm.findAssetById(id).getWorkloadTotal(), "3小时5000.0"),
			kind(() -> alter(a, day, 6, "1000.00", "1500.00", null, null, "DepredAmount", "1000.00", "1500.00"),
				() -> fm.findAssetById(id).getDepredAmount(), 1500.0),
			kind(() -> alter(a, day, 7, "120", "150", null, null, "UsefulPeriods", "120", "150"),
				() -> fm.findAssetById(id).getUsefulPeriods(), 150),
			kind(() -> alter(a, day, 8, "5000.000", "6000.000", null, null, "WorkloadTotal", "5000.000", "6000.000"),
				() -> fm.findAssetById(id).getWorkloadTotal(), 6000.0),
			kind(() -> alter(a, day, 9, "550.0", "800.0", null, null, "SalvageAmount", "550.0", "800.0", "SalvageRate",
					"5.000000", "7.272727"),
				() -> fm.findAssetById(id).getSalvageAmount() + "/" + fm.findAssetById(id).getSalvageRate(), "800.0/7.272727"),
			kind(() -> alter(a, day, 10, "2", "4", null, null, "Category", "2", "4"),
				() -> fm.findAssetById(id).getCategory().getId(), 4L),
			kind(() -> alter(a, day, 11, "0.0", "300.00", null, null, "FAImpairAmount", "0.0", "300.00", "FAImpairAmountAss",
					"0.00", "300.00"),
				() -> fm.findAssetById(id).getImpairAmount(), 300.0),
			kind(() -> alter(a, day, 12, "0.0", "100.00", null, null, "FAReverseAmount", "0.0", "100.00", "FAReverseAmountAss",
					"300.00", "200.00"),
				() -> fm.findAssetById(id).getReverseAmount(), 100.0),
			kind(() -> alter(a, day, 13, "1700.00", "1500.00", null, null, "DeductibleTax", "1700.00", "1500.00",
					"DeductibleTaxAss", "0", "0"),
				() -> fm.findAssetById(id).getDeductibleTax(), 1500.0) };
		// Runs the kinds in array order, which the chained before values require.
		for (int i = 0; i < kinds.length; i++) {
			Map<String, Object> result = ((Supplier<Map<String, Object>>) kinds[i][0]).get();
			assertSuccess(result);
			// assertEquals(Object, Object) compares with equals, so each expected value is written
			// in the boxed type its check yields; a Long 4L does not equal an Integer 4.
			assertEquals("kind " + (i + 1), kinds[i][2], ((Supplier<Object>) kinds[i][1]).get());
			FAAlterForm form = fm.findFAAlterFormById((Long) result.get("AlterFormId"));
			assertEquals(i + 1, form.getAlterType());
			// Form numbers run without gaps: the i-th save gets the first form's number plus i.
			assertEquals(forms(a).get(0).getFormNo() + i, form.getFormNo());
			// Each saved form has at least one log row.
			assertTrue(fm.queryFAAlterLogByHQL("from org.britenor.fa.domain.FAAlterLog as log where log.alterFormId="
					+ form.getId()).size() > 0);
		}
		assertEquals(13, forms(a).size());
	}

	@Test
	public void theListShowsTheFormsAndDeletionUndoesThemFromTheLastOne() throws Exception {
		String before = String.valueOf(accountId * 10 + 3), after = String.valueOf(accountId * 10 + 4);
		// Three forms on b, saved as types 3, 1 and 10, each starting from the card's initial
		// values: 10000, salvage 500, category 2, department A.
		assertSuccess(alter(b, day, 3, before, after, null, asList(deptRow(deptB, "5101")), "DeptAllocate", before, after,
				"Place", "一号院", "三号院"));
		assertSuccess(alter(b, day, 1, "10000.00", "10500.00", client.amounts(500), null, "OriginalAmount", "10000.00", "10500.00",
				"SalvageRate", "5.000000", "5.000000", "SalvageAmount", "500.00", "525.00"));
		assertSuccess(alter(b, day, 10, "2", "1", null, null, "Category", "2", "1"));
		// FAAlterListPanel's query for the current FA period
		List<FAAlterForm> listed = fm.queryFAAlterFormByHQL("from org.britenor.fa.domain.FAAlterForm as alterForm where alterForm.asset.accountId="
				+ accountId + " and alterForm.alterDate>='" + LAST_YEAR + "-03-01' and alterForm.alterDate<='" + LAST_YEAR + "-03-31'order by alterForm.formNo");
		List<FAAlterForm> forms = forms(b);
		assertEquals(asList(3, 1, 10), asList(forms.get(0).getAlterType(), forms.get(1).getAlterType(), forms.get(2).getAlterType()));
		// The list query covers the whole account for March, so it may also hold a's forms;
		// containsAll only requires b's forms to be among them.
		assertTrue(listed.stream().map(FAAlterForm::getId).toList().containsAll(forms.stream().map(FAAlterForm::getId).toList()));

		// Deleting the oldest form first is refused; deletion has to begin at the asset's highest
		// form number.
		Map<String, Object> refused = fm.delFAAlterForm(asList(forms.get(0)));
		assertTrue(String.valueOf(refused.get("message")).contains("必须从该资产编号最大的变动单开始删除"));
		// Passed newest first, the three deletions undo the changes in reverse order.
		assertSuccess(fm.delFAAlterForm(asList(forms.get(2), forms.get(1), forms.get(0))));
		Asset restored = fm.findAssetById(b.getId());
		// Original, salvage, category and the single department row are all back to the card's
		// initial values, and the logs are gone with their forms.
		assertEquals(10000.0, restored.getOriginalAmount(), 0);
		assertEquals(500.0, restored.getSalvageAmount(), 0);
		assertEquals(2L, restored.getCategory().getId());
		assertEquals("行政部", depts(b.getId()).get(0).getDept().getName());
		assertEquals(1, depts(b.getId()).size());
		assertEquals(0, forms(b).size());
		assertEquals(0, fm.queryFAAlterLogByHQL("from org.britenor.fa.domain.FAAlterLog as log where log.assetId=" + b.getId()).size());
	}

	@Test
	public void refusedAlterationsLeaveTheAssetAsItWas() throws Exception {
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd");
		// Each row gives a date, a type, a new value and a fragment of the refusal message. The
		// six cases are a date in April, outside the current period; a date earlier than the
		// card's 03-05; a salvage above book value; a workload change on a straight-line card; a
		// reversal on a card that has no impairment; and a negative deductible tax.
		String[][] refusals = {
			{ LAST_YEAR + "-04-02", "9", "800.0", "变动日期必须在当前期间" },
			{ LAST_YEAR + "-03-04", "9", "800.0", "序时管理" },
			{ LAST_YEAR + "-03-10", "9", "99999.0", "净残值不能大于账面价值" },
			{ LAST_YEAR + "-03-10", "8", "6000.000", "不是“工作量法”" },
			{ LAST_YEAR + "-03-10", "12", "50.00", "转回减值准备金额不能大于" },
			{ LAST_YEAR + "-03-10", "13", "-1.00", "不允许小于0" } };
		for (String[] refusal : refusals) {
			// Every refusal carries a placeholder log X plus an unchanged SalvageRate log, with 0
			// as the form's before value.
			Map<String, Object> result = alter(c, iso.parse(refusal[0]), Integer.parseInt(refusal[1]), "0", refusal[2], null,
					null, "X", "0", refusal[2], "SalvageRate", "5.000000", "5.000000");
			assertEquals("fail", result.get("result"));
			// The assertion message puts the expected fragment next to the actual message.
			assertTrue(refusal[3] + " / " + result.get("message"), String.valueOf(result.get("message")).contains(refusal[3]));
		}
		// c still has its initial salvage 500, no reversal, tax 1700 and no forms after all six
		// refusals.
		Asset kept = fm.findAssetById(c.getId());
		assertEquals(500.0, kept.getSalvageAmount(), 0);
		assertEquals(0.0, kept.getReverseAmount(), 0);
		assertEquals(1700.0, kept.getDeductibleTax(), 0);
		assertEquals(0, forms(c).size());
	}
}
