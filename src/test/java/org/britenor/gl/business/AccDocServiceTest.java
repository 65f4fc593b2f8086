/*
 * Takes vouchers through their states with two service proxies on one account. The admin client
 * makes, signs as cashier and keeps the vouchers, and a second staff proxy from checkerClient
 * checks them. @BeforeClass starts GL at LAST_YEAR-01-01 and turns cashier sign control on, which
 * is why a cash voucher must be signed before it can be kept. Each test dates its vouchers in its
 * own month (February, March, April), so numbers restart at 1. The refusal test closes January
 * last.
 */
package org.britenor.gl.business;

import static org.britenor.ServerTestSupport.LAST_YEAR;
import static org.britenor.ServerTestSupport.assertFail;
import static org.britenor.ServerTestSupport.assertSuccess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.britenor.ServerTestSupport;
import org.britenor.ServerTestSupport.Client;
import org.britenor.common.service.IFMService;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocDetail;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Vouchers through the Hessian service, in an account of their own started at LAST_YEAR-01 with
 * cashier sign control on: admin makes, signs and keeps; a second staff checks. Each test uses a
 * period of its own.
 */
public class AccDocServiceTest {

	private static Client makerClient;
	private static IFMService maker;
	private static IFMService checker;
	private static long accountId;

	@BeforeClass
	public static void startAccount() throws Exception {
		// accounts and staff belong to the system administration tables, outside this program
		makerClient = ServerTestSupport.newAccountClient("T", "凭证测试");
		accountId = makerClient.account.getId();
		maker = makerClient.fmService;
		// The checker proxy works on the same account under another staff, so the checks are not
		// done by the maker.
		checker = ServerTestSupport.checkerClient(makerClient).fmService;

		ServerTestSupport.startGL(makerClient, LAST_YEAR + "-01-01");
		AccountConfig config = maker.findAccountConfigById(accountId);
		config.setCashierSignControl(true);
		assertSuccess(maker.saveProfile(config, "GL"));
	}

	@Test
	public void voucherLife() throws Exception {
		AccDoc doc = makerClient.saveDoc(LAST_YEAR + "-02-10", "1001", "6001", 100);
		// The first voucher of February is numbered 1, and a new voucher has status 0 (open).
		assertEquals(1, doc.getDocNo());
		assertEquals(0, doc.getDocStatus());
		assertEquals(2, maker.queryAccDocDetailByHQL("from org.britenor.gl.domain.AccDocDetail where accDoc.id=" + doc.getId()
				+ " and accountId=" + accountId).size());

		// The order matters: cashier sign, then check by another staff, then keep. Status 4 marks
		// a kept voucher.
		assertSuccess(maker.cashierAccDoc(doc));
		assertSuccess(checker.checkAccDoc(doc));
		assertSuccess(maker.keepAccDoc(doc));
		AccDoc kept = maker.findAccDocById(doc.getId());
		assertEquals(4, kept.getDocStatus());
		assertNotNull(kept.getCashierTime());
		assertNotNull(kept.getCheckTime());
		assertNotNull(kept.getKeeper());
		// February holds only this voucher, so category 1 sums to its 100 on direction true.
		AccDocDetail assets = maker.sumAccDocDetailByCategory(1, kept.getPeriod());
		assertEquals(true, assets.getDirection());
		assertEquals(100, assets.getMoney(), 0);

		// The steps are undone in reverse order, and each one clears the staff it had set.
		assertSuccess(maker.undoKeepAccDoc(doc));
		assertSuccess(checker.undoCheckAccDoc(doc));
		assertSuccess(maker.undoCashierAccDoc(doc));
		AccDoc open = maker.findAccDocById(doc.getId());
		assertEquals(0, open.getDocStatus());
		assertNull(open.getKeeper());
		assertNull(open.getChecker());
		assertNull(open.getCashier());

		// An undone (voided) voucher has status 2; recovering it returns it to 0. A voucher marked
		// as an error has status 3.
		assertSuccess(maker.undoAccDoc(doc, "GL"));
		assertEquals(2, maker.findAccDocById(doc.getId()).getDocStatus());
		assertSuccess(maker.recoverAccDoc(doc, "GL"));
		assertEquals(0, maker.findAccDocById(doc.getId()).getDocStatus());
		assertSuccess(checker.markErrorAccDoc(doc));
		assertEquals(3, maker.findAccDocById(doc.getId()).getDocStatus());
		assertSuccess(checker.undoMarkErrorAccDoc(doc));
		assertEquals(0, maker.findAccDocById(doc.getId()).getDocStatus());
	}

	@Test
	public void clearupDeletesVoidedAndRenumbers() throws Exception {
		AccDoc first = makerClient.saveDoc(LAST_YEAR + "-03-05", "1405", "6001", 10);
		AccDoc second = makerClient.saveDoc(LAST_YEAR + "-03-06", "1405", "6001", 20);
		AccDoc third = makerClient.saveDoc(LAST_YEAR + "-03-07", "1405", "6001", 30);
		assertEquals(3, third.getDocNo());
		// Status 2 is what lets clearup select the second voucher.
		assertSuccess(maker.undoAccDoc(second, "GL"));
		// The voided voucher is deleted and the later numbers close the gap: third goes from 3 to
		// 2, while first keeps 1.
		assertSuccess(maker.clearupAccDoc(first.getPeriod(), Arrays.asList(second), 1));
		assertNull(maker.findAccDocById(second.getId()));
		assertEquals(1, maker.findAccDocById(first.getId()).getDocNo());
		assertEquals(2, maker.findAccDocById(third.getId()).getDocNo());
	}

	@Test
	public void refusedSteps() throws Exception {
		List<AccDocDetail> unbalanced = makerClient.lines("测试", "1405", "6001", 50);
		// The credit line becomes 49.99 against a 50 debit, so the voucher is off by 0.01.
		unbalanced.get(1).setMoney(49.99);
		assertFail("accdoc.error.DocNotBalance", maker.saveAccDoc(makerClient.newDoc(LAST_YEAR + "-04-10"), unbalanced, null, "GL"));
		AccDoc cashDoc = makerClient.saveDoc(LAST_YEAR + "-04-10", "1001", "6001", 50);
		AccDoc stockDoc = makerClient.saveDoc(LAST_YEAR + "-04-11", "1405", "6001", 50);
		// numbers follow the dates of the type (docOrderControl is on after startGL)
		assertFail("accdoc.error.DocOrderControl", maker.saveAccDoc(makerClient.newDoc(LAST_YEAR + "-04-09"),
				makerClient.lines("测试", "1405", "6001", 5), null, "GL"));
		// The maker may not check a voucher of their own.
		assertFail("accdoc.error.CheckerIsMaker", maker.checkAccDoc(cashDoc));
		// The stock voucher touches no cash subject, so it takes no cashier sign.
		assertFail("accdoc.error.NotCashierDoc", maker.cashierAccDoc(stockDoc));
		assertFail("accdoc.error.KeepNeedCheck", maker.keepAccDoc(stockDoc));
		assertSuccess(checker.checkAccDoc(cashDoc));
		// The cash voucher is checked but not signed by the cashier, and sign control is on, so
		// keeping it is refused.
		assertFail("accdoc.error.KeepNeedCashier", maker.keepAccDoc(cashDoc));
		// Once a voucher is checked it can be neither undone nor modified until the check is
		// undone.
		assertFail("accdoc.error.DocHasChecked", maker.undoAccDoc(cashDoc, "GL"));
		assertFail("accdoc.error.DocNotAllowModify", maker.saveAccDoc(cashDoc, makerClient.lines("测试", "1001", "6001", 60), null, "GL"));
		// Only an undone voucher can be recovered; the stock voucher is still open.
		assertFail("accdoc.error.DocNotUndone", maker.recoverAccDoc(stockDoc, "GL"));
		// a closed period takes no voucher
		assertSuccess(maker.closeAccount(maker.queryPeriodByDate(LAST_YEAR + "-01-01")));
		assertFail("accdoc.error.PeriodClosed", maker.saveAccDoc(makerClient.newDoc(LAST_YEAR + "-01-20"),
				makerClient.lines("测试", "1405", "6001", 5), null, "GL"));
	}
}
