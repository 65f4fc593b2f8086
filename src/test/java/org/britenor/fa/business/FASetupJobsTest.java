/*
 * Drives the fixed-asset set-up and business services of one shared account through Hessian, in
 * the shapes the FA dialogs send. startAccount creates the account, starts FA, adds one department
 * and saves a baseline card. The helpers then build cards, department rows and removal forms, and
 * query them back with HQL limited to this account. All tests share the static client and account,
 * so each names its cards uniquely and selects by name or id. The one test that opens another
 * account logs admin back in afterwards.
 */
package org.britenor.fa.business;

import static java.util.Arrays.asList;
import static org.britenor.ServerTestSupport.LAST_YEAR;
import static org.britenor.ServerTestSupport.assertSuccess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.britenor.ServerTestSupport;
import org.britenor.ServerTestSupport.Client;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.common.service.IFMService;
import org.britenor.fa.dao.FACategoryDAO;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.AssetEquipment;
import org.britenor.fa.domain.AssetMaintain;
import org.britenor.fa.domain.AssetSORecord;
import org.britenor.fa.domain.DeptAllocate;
import org.britenor.fa.domain.FAAlterTypeSubject;
import org.britenor.fa.domain.FAOutServeAsset;
import org.britenor.fa.domain.FARemoveForm;
import org.britenor.fa.domain.FAStock;
import org.britenor.fa.domain.FAStockDetail;
import org.britenor.fm.domain.Account;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Department;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The FA set-up and business screens (menu.fa.set.*, menu.fa.business.*) through Hessian, in an
 * account of its own with GL and FA started in LAST_YEAR-03. Every dated business is of LAST_YEAR-03-10 (the
 * sequence rule refuses dates before the latest one); initial cards began use on (LAST_YEAR-1)-05-01.
 */
public class FASetupJobsTest {

	/**
	 * The shared client every test calls through; its session has to be restored after any second
	 * admin login.
	 */
	private static Client main;

	private static IFMService fm;
	private static long accountId;
	private static Department dept;

	@BeforeClass
	public static void startAccount() throws Exception {
		main = ServerTestSupport.newAccountClient("J20", "资产设置");
		fm = main.fmService;
		accountId = main.account.getId();
		ServerTestSupport.startFA(main, LAST_YEAR + "-03-01");
		dept = main.dept("01", "行政部");
		// Saves one card up front, so the account already holds a business on LAST_YEAR-03-10
		// before any test runs.
		card("序时基准", 1);
	}

	private static Date date(String day) throws Exception {
		// parse throws ParseException on malformed text, which is why the callers declare
		// Exception.
		return new SimpleDateFormat("yyyy-MM-dd").parse(day);
	}

	private static List<DeptAllocate> depts() {
		// A single row that allocates 100 percent of the asset to the department, charged to
		// subject 6602 as the service returns it.
		DeptAllocate row = new DeptAllocate();
		row.setDept(dept);
		row.setRatio(100);
		row.setSubject(fm.findSubjectById(main.subject("6602").getId()));
		// A new list on each call, so no two saves share the same list.
		return new ArrayList<DeptAllocate>(asList(row));
	}

	/** An initial card as FAInitDetailDialog builds it: 12000, 1200 depreciated, salvage 600. */
	private static Asset asset(String name) throws Exception {
		Asset asset = new Asset();
		asset.setAccountId(accountId);
		asset.setBizDate(date(LAST_YEAR + "-03-10"));
		asset.setName(name);
		asset.setSpec("T14");
		asset.setPlace("三楼");
		asset.setCategory(fm.findFACategoryById(4));
		asset.setAlterType(fm.findFAAlterTypeById(1));
		asset.setUseStatus(fm.findFAUseStatusById(1));
		asset.setDepreMethod(fm.findDepreMethodById(2));
		// Use begins in the previous year, before the month of the business date, which the card
		// rules require.
		asset.setBegUseDate(date((LAST_YEAR - 1) + "-05-01"));
		asset.setOriginalAmount(12000);
		asset.setUsefulPeriods(60);
		asset.setDepredPeriods(10);
		asset.setDepredAmount(1200);
		asset.setSalvageRate(5);
		// 600 is the 5 percent salvage rate applied to 12000; the net book value is 12000 - 1200 =
		// 10800.
		asset.setSalvageAmount(600);
		asset.setWorkloadUnit("");
		return asset;
	}

	private static Map<String, Object> saveInit(Asset asset, int quantity) {
		// main.amounts supplies the amount rows for the original value; equipment, maintenance and
		// stop records go as empty lists, and quantity says how many cards this one template
		// makes.
		return fm.saveInitAsset(asset, depts(), main.amounts(asset.getOriginalAmount()), new ArrayList<AssetEquipment>(),
				new ArrayList<AssetMaintain>(), new ArrayList<AssetSORecord>(), quantity);
	}

	private static List<Asset> assets(String where) {
		// The where text is spliced into HQL on the alias asset; ordering by assetNo makes get(0)
		// the lowest number.
		return fm.queryAssetByHQL("from org.britenor.fa.domain.Asset as asset where asset.accountId=" + accountId + " and "
				+ where + " order by asset.assetNo");
	}

	private static Asset card(String name, int quantity) throws Exception {
		assertSuccess(saveInit(asset(name), quantity));
		// Returns the lowest-numbered card with that name, so names must stay unique within the
		// shared account.
		return assets("asset.name='" + name + "'").get(0);
	}

	/** As FARemoveFormDialog: the removal of the assets on LAST_YEAR-03-10 by sale (alter type 6). */
	private static Map<String, Object> remove(Asset... removed) throws Exception {
		FARemoveForm form = new FARemoveForm();
		form.setRemoveDate(date(LAST_YEAR + "-03-10"));
		form.setRemoveType(fm.findFAAlterTypeById(6));
		form.setRemoveIncome(800d);
		form.setRemoveCost(50d);
		form.setRemoveCause("出售");
		form.setDescription("");
		return fm.saveFARemoveForm(form, new ArrayList<Asset>(asList(removed)));
	}

	private static void assertRefused(String message, Map<String, Object> result) {
		// The whole result serves as the failure message, so a wrong outcome shows what came back.
		assertEquals(String.valueOf(result), "fail", result.get("result"));
		// Only a substring of the message is required.
		assertTrue(String.valueOf(result), String.valueOf(result.get("message")).contains(message));
	}

	@Test
	public void startFAInAPeriodOfTheLedgerAndOnlyOnce() {
		// a second login of admin ends the session of the first (OnlineUserManager): log in again at the end
		Account account = main.account;
		// The finally block logs admin back into the shared account even when startFA fails, so
		// the other tests keep a working session.
		try {
			startFA(ServerTestSupport.newAccountClient("J20", "资产启用"));
		} finally {
			main.login("admin", "admin").useAccount(account);
		}
	}

	private void startFA(Client client) {
		IFMService own = client.fmService;
		// The ledger starts in March, which sets the earliest period FA may start in.
		ServerTestSupport.startGL(client, LAST_YEAR + "-03-01");
		AccountConfig config = new AccountConfig();
		// February lies before the ledger's current period and is refused.
		config.setFaBegPeriodId(own.queryPeriodByDate(LAST_YEAR + "-02-01").getId());
		assertRefused("不允许早于总账子系统当前期间", own.startFA(config));
		// July is refused as too late a period.
		config.setFaBegPeriodId(own.queryPeriodByDate(LAST_YEAR + "-07-01").getId());
		assertRefused("不允许大于期间", own.startFA(config));
		// without the check against the ledger the check subjects are not kept
		config.setFaBegPeriodId(own.queryPeriodByDate(LAST_YEAR + "-04-01").getId());
		config.setFaCheckSubjectId(123);
		assertSuccess(own.startFA(config));
		AccountConfig saved = own.findAccountConfigById(client.account.getId());
		assertEquals(config.getFaBegPeriodId(), saved.getFaBegPeriodId());
		// The check subject 123 was dropped and reads back as 0.
		assertEquals(0, saved.getFaCheckSubjectId());
		// The make-document-before-close flag reads true after the start, though config never set
		// it.
		assertTrue(saved.getFaMakeDocBeforeClose());
		// The current FA period now begins on the chosen April start.
		assertEquals(LAST_YEAR + "-04-01", new SimpleDateFormat("yyyy-MM-dd").format(own.getCurrentFAPeriod().getBegDate()));
		// A second start of the same account is refused.
		assertRefused("已经启用", own.startFA(config));
	}

	@Test
	public void profileSavesOnlyTheFixedAssetSettings() {
		// A snapshot taken before the save, used to prove that the non-FA fields stay untouched.
		AccountConfig before = fm.findAccountConfigById(accountId);
		AccountConfig config = new AccountConfig();
		config.setFaMustCheck(true);
		config.setFaCheckSubjectId(main.subject("1601").getId());
		config.setFaDepreCheckSubjectId(main.subject("1602").getId());
		config.setFaAllowCloseNonCheck(true);
		config.setFaSubjectId(main.subject("1601").getId());
		config.setFaClearSubjectId(main.subject("1606").getId());
		// The save is tagged FA, so this print setting must not be stored.
		config.setPrintAccDocLineNumPerPage(99);
		assertSuccess(fm.saveProfile(config, "FA"));
		AccountConfig saved = fm.findAccountConfigById(accountId);
		assertTrue(saved.getFaMustCheck() && saved.getFaAllowCloseNonCheck());
		assertEquals(main.subject("1602").getId(), saved.getFaDepreCheckSubjectId());
		assertEquals(main.subject("1606").getId(), saved.getFaClearSubjectId());
		// Never set on config, and it reads back as 0.
		assertEquals(0, saved.getFaImpairSubjectId());
		assertEquals(before.getPrintAccDocLineNumPerPage(), saved.getPrintAccDocLineNumPerPage());
		assertEquals(before.getFaBegPeriodId(), saved.getFaBegPeriodId());
	}

	@Test
	public void alterTypeSubjectIsOneRowPerTypeAndAccount() {
		FAAlterTypeSubject row = new FAAlterTypeSubject();
		row.setAlterTypeId(2);
		row.setAccountId(accountId);
		row.setSubjectId(main.subject("1002").getId());
		assertSuccess(fm.saveFAAlterTypeSubject(row));
		row.setSubjectId(main.subject("1001").getId());
		// Saving again for the same type and account updates the one row instead of adding a
		// second.
		assertSuccess(fm.saveFAAlterTypeSubject(row));
		// a second row would make the look-up return null
		assertEquals(main.subject("1001").getId(), fm.findFAAlterTypeSubject(2).getSubjectId());
		// A subject of 0 clears the mapping but keeps the row, which is still found and reads 0.
		row.setSubjectId(0);
		assertSuccess(fm.saveFAAlterTypeSubject(row));
		assertEquals(0, fm.findFAAlterTypeSubject(2).getSubjectId());
		// Type 3 was never saved, so there is no row.
		assertNull(fm.findFAAlterTypeSubject(3));
	}

	@Test
	public void initialCardsWithAttachmentsAreViewedModifiedAndDeleted() throws Exception {
		AssetEquipment equipment = new AssetEquipment();
		equipment.setCode("E01");
		equipment.setName("显示器");
		equipment.setQuantity(1);
		equipment.setAmount(1200);
		equipment.setBegUseDate(date((LAST_YEAR - 1) + "-05-01"));
		AssetMaintain maintain = new AssetMaintain();
		maintain.setCode("M01");
		maintain.setBegDate(date((LAST_YEAR - 1) + "-09-01"));
		maintain.setEndDate(date((LAST_YEAR - 1) + "-09-03"));
		maintain.setCause("更换主板");
		AssetSORecord sorecord = new AssetSORecord();
		sorecord.setCode("S01");
		sorecord.setStopDate(date((LAST_YEAR - 1) + "-10-01"));
		Asset card = asset("办公电脑");
		// Quantity 2 makes two cards from the one template, each with its own equipment,
		// maintenance and stop records.
		assertSuccess(fm.saveInitAsset(card, depts(), main.amounts(12000), asList(equipment), asList(maintain),
				asList(sorecord), 2));
		// the list of FAInitListPanel: cards (no stock-in sheet) entered in the period
		List<Asset> cards = assets("asset.stockId=0 and asset.bizDate>='" + LAST_YEAR + "-03-01' and asset.bizDate<='" + LAST_YEAR + "-03-31'"
				+ " and asset.name='办公电脑'");
		// Exactly two, because the name is used by no other card in the account.
		assertEquals(2, cards.size());
		Asset first = cards.get(0), second = cards.get(1);
		// The two cards get consecutive asset numbers.
		assertEquals(first.getAssetNo() + 1, second.getAssetNo());
		assertEquals("M01", fm.queryAssetMaintainByHQL("from org.britenor.fa.domain.AssetMaintain where assetId="
				+ second.getId()).get(0).getCode());
		assertEquals(1, fm.queryAssetSORecordByHQL("from org.britenor.fa.domain.AssetSORecord where assetId="
				+ second.getId()).size());
		assertEquals(100, fm.queryAssetDeptAllocateByHQL("from org.britenor.fa.domain.DeptAllocate where assetId="
				+ second.getId()).get(0).getRatio(), 0);
		// AssetEditDialog: name and place change with a log each, the equipment list is replaced
		Asset edit = fm.findAssetById(first.getId());
		edit.setName("办公电脑甲");
		edit.setPlace("四楼");
		// The empty equipment list replaces the card's equipment, so none is left afterwards.
		assertSuccess(fm.modifyAsset(edit, new ArrayList<AssetEquipment>(), new ArrayList<AssetMaintain>(),
				asList(sorecord)));
		assertEquals("四楼", fm.findAssetById(first.getId()).getPlace());
		assertEquals(2, fm.queryFAAlterLogByHQL("from org.britenor.fa.domain.FAAlterLog where assetId=" + first.getId())
				.size());
		assertEquals(0, fm.queryAssetEquipmentByHQL("from org.britenor.fa.domain.AssetEquipment where assetId="
				+ first.getId()).size());
		// Deleting a card also removes its equipment rows.
		assertSuccess(fm.delAsset(asList(second)));
		assertNull(fm.findAssetById(second.getId()));
		assertEquals(0, fm.queryAssetEquipmentByHQL("from org.britenor.fa.domain.AssetEquipment where assetId="
				+ second.getId()).size());
		// A card that is already gone cannot be deleted again.
		assertRefused("已被删除", fm.delAsset(asList(second)));
	}

	@Test
	public void initialCardRules() throws Exception {
		Asset card = asset("规则");
		// April lies outside the current March period.
		card.setBizDate(date(LAST_YEAR + "-04-01"));
		assertRefused("业务日期必须在当前期间", saveInit(card, 1));
		// 03-09 is earlier than the latest business on 03-10, so the sequence rule refuses it.
		card.setBizDate(date(LAST_YEAR + "-03-09"));
		assertRefused("序时管理", saveInit(card, 1));
		// A fresh card for each rule makes only one field break at a time.
		card = asset("规则");
		// A use start inside the business month is refused.
		card.setBegUseDate(date(LAST_YEAR + "-03-02"));
		assertRefused("开始日期不能在本月或本月之后", saveInit(card, 1));
		card = asset("规则");
		// 61 depreciated periods is one more than the 60 usable ones.
		card.setDepredPeriods(61);
		assertRefused("已计提期间数必须小于或等于可使用期间数", saveInit(card, 1));
		card = asset("规则");
		// 10801 is one above the net book value of 12000 - 1200 = 10800.
		card.setSalvageAmount(10801);
		assertRefused("净残值不能大于账面价值", saveInit(card, 1));
		// FAAlterBusiness and FACloseBusiness look the category up with an Integer id
		assertEquals(4L, new FACategoryDAO().findById(Integer.valueOf(4)).getId());
		// The DAO here runs in the test process, outside Hessian, so the Hibernate session it
		// opened is released.
		BaseHibernateDAO.closeSession();
	}

	@Test
	public void inServeListWithConditions() throws Exception {
		Asset kept = card("在役甲", 1);
		Asset gone = card("在役乙", 1);
		// Depreciation must run in the period before a removal is accepted.
		assertSuccess(fm.depreAsset());
		assertSuccess(remove(gone));
		// FAInserveListPanel and a custom condition of FAInserveConditionDialog
		String inServe = "asset.assetStatus=0 and asset.bizDate>='" + LAST_YEAR + "-03-01' and asset.bizDate<='" + LAST_YEAR + "-03-31'";
		// The status 0 filter drops the removed card, leaving only the one kept.
		List<Asset> list = assets(inServe + " and asset.name like '在役%'");
		assertEquals(1, list.size());
		assertEquals(kept.getId(), list.get(0).getId());
		// The cards use category 4, so category 1 matches none of them.
		assertEquals(0, assets(inServe + " and asset.name like '在役%' and asset.category.id=1").size());
	}

	@Test
	public void stockInSheetAddsAssetsAndIsQueriedAndDeleted() throws Exception {
		FAStockDetail detail = new FAStockDetail();
		detail.setName("数控机床");
		detail.setSpec("CK6140");
		detail.setPlace("一车间");
		detail.setCategory(fm.findFACategoryById(2));
		detail.setAlterType(fm.findFAAlterTypeById(1));
		detail.setUseStatus(fm.findFAUseStatusById(1));
		detail.setDepreMethod(fm.findDepreMethodById(2));
		detail.setBegUseDate(date(LAST_YEAR + "-03-10"));
		detail.setOriginalAmount(50000);
		// Each unit carries 6500 of deductible tax; with 2 units the sheet totals 100000 and
		// 13000.
		detail.setDeductibleTax(6500);
		detail.setUsefulPeriods(120);
		detail.setSalvageRate(5);
		detail.setSalvageAmount(2500);
		detail.setWorkloadUnit("");
		detail.setQuantity(2);
		detail.deptList.addAll(depts());
		detail.amountList.addAll(main.amounts(50000));
		FAStock stock = new FAStock();
		stock.setAccountId(accountId);
		stock.setStockDate(date(LAST_YEAR + "-04-02"));
		// A stock date in April lies outside the current period.
		assertRefused("业务日期必须在当前期间", fm.saveFAStock(stock, asList(detail)));
		stock.setStockDate(date(LAST_YEAR + "-03-10"));
		// A use start in February lies before the current period.
		detail.setBegUseDate(date(LAST_YEAR + "-02-28"));
		assertRefused("开始使用日期必须在当前期间内", fm.saveFAStock(stock, asList(detail)));
		detail.setBegUseDate(date(LAST_YEAR + "-03-10"));
		Map<String, Object> result = fm.saveFAStock(stock, asList(detail));
		assertSuccess(result);
		// The new sheet's id comes back under StockId as a Long.
		long stockId = (Long) result.get("StockId");
		// FAStockListPanel and FAStockViewDialog
		List<FAStock> sheets = fm.queryFAStockByHQL("from org.britenor.fa.domain.FAStock as stock where stock.accountId="
				+ accountId + " and stock.stockDate>='" + LAST_YEAR + "-03-01' and stock.stockDate<='" + LAST_YEAR + "-03-31' order by stock.stockNo");
		// Ordered by stockNo, the last sheet of the month is the one just saved.
		assertEquals(stockId, sheets.get(sheets.size() - 1).getId());
		assertEquals(100000, sheets.get(sheets.size() - 1).getOriginalAmountTotal(), 0.001);
		assertEquals(13000, sheets.get(sheets.size() - 1).getDeductibleTaxTotal(), 0.001);
		List<FAStockDetail> details = fm.queryFAStockDetailByHQL(
				"from org.britenor.fa.domain.FAStockDetail where stockId=" + stockId + " order by orderNo");
		assertEquals(1, details.get(0).deptList.size());
		assertEquals(50000, details.get(0).amountList.get(0).getAmount(), 0.001);
		// Cards made from the sheet carry the detail's id as their stockId.
		String added = "asset.stockId=" + details.get(0).getId();
		assertEquals(2, assets(added).size());
		// Deleting the sheet deletes the cards it made.
		assertSuccess(fm.delFAStock(asList(fm.findFAStockById(stockId))));
		assertEquals(0, assets(added).size());
		assertNull(fm.findFAStockById(stockId));
	}

	@Test
	public void removalFormsAreSavedModifiedAndDeleted() throws Exception {
		Asset asset = card("清理甲", 1);
		Asset second = card("清理乙", 1);
		// Removal is refused until depreciation has run in this period.
		assertRefused("本期间还没有计提折旧", remove(asset));
		assertSuccess(fm.depreAsset());
		Map<String, Object> result = remove(asset, second);
		assertSuccess(result);
		// The saved form comes back under SaveData.
		FARemoveForm form = (FARemoveForm) result.get("SaveData");
		// every asset on a new form is removed under that form
		for (Asset removed : asList(asset, second)) {
			// Status 1 marks a card as removed.
			assertEquals(1, fm.findAssetById(removed.getId()).getAssetStatus());
			assertEquals(form.getId(), fm.findAssetById(removed.getId()).getRemoveFormId());
		}
		// A card that has already been removed cannot go on another form.
		assertRefused("已清理", remove(asset));
		// FARemoveFormDialog in edit: only income, cost, cause and remark change
		FARemoveForm edit = fm.findFARemoveFormById(form.getId());
		edit.setRemoveCost(60d);
		edit.setDescription("回收商");
		// Editing passes only the first asset, so only the form's own fields are saved again.
		assertSuccess(fm.saveFARemoveForm(edit, asList(fm.findAssetById(asset.getId()))));
		assertEquals(60d, fm.findFARemoveFormById(form.getId()).getRemoveCost(), 0.001);
		// FARemoveFormListPanel
		List<FARemoveForm> forms = fm.queryFARemoveFormByHQL("from org.britenor.fa.domain.FARemoveForm as removeForm"
				+ " where removeForm.accountId=" + accountId + " and removeForm.removeDate>='" + LAST_YEAR + "-03-01'"
				+ " and removeForm.removeDate<='" + LAST_YEAR + "-03-31' order by removeForm.formNo");
		// Compares by id, since the queried forms are different objects from the saved one.
		assertTrue(forms.stream().anyMatch(f -> f.getId() == form.getId()));
		// Deleting the form returns its assets to status 0 with no form id.
		assertSuccess(fm.delFARemoveForm(asList(fm.findFARemoveFormById(form.getId()))));
		assertNull(fm.findFARemoveFormById(form.getId()));
		Asset back = fm.findAssetById(asset.getId());
		assertEquals(0, back.getAssetStatus());
		assertEquals(0, back.getRemoveFormId());
	}

	@Test
	public void outOfServiceAssetsWithTheirRemovalForm() throws Exception {
		Asset asset = card("退役甲", 1);
		assertSuccess(fm.depreAsset());
		// A card has to be depreciated and then removed before it appears in the out-of-service
		// list.
		assertSuccess(remove(asset));
		// FAOutServeListPanel
		List<FAOutServeAsset> list = fm.queryFAOutServeAsset("from org.britenor.fa.domain.Asset as asset,"
				+ "org.britenor.fa.domain.FARemoveForm as removeForm where asset.removeFormId=removeForm.id"
				+ " and asset.assetStatus=1 and asset.accountId=" + accountId + " and removeForm.removeDate>='" + LAST_YEAR + "-03-01'"
				+ " and removeForm.removeDate<='" + LAST_YEAR + "-03-31' and asset.name='退役甲' order by asset.assetNo");
		// One row pairs the card with its form; the cause read from the form is the one the remove
		// helper set.
		assertEquals(1, list.size());
		assertEquals(asset.getId(), list.get(0).getAsset().getId());
		assertEquals("出售", list.get(0).getRemoveForm().getRemoveCause());
	}
}
