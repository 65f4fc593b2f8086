package org.britenor.gl.business;

import static org.britenor.ServerTestSupport.LAST_YEAR;
import static org.britenor.ServerTestSupport.assertSuccess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.britenor.ServerTestSupport;
import org.britenor.ServerTestSupport.Client;
import org.britenor.cc.dao.StaffDAO;
import org.britenor.cc.domain.Staff;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.common.service.IFMService;
import org.britenor.common.utils.MD5Util;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.fm.domain.Account;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocAttach;
import org.britenor.gl.domain.AccDocDetail;
import org.britenor.gl.domain.AccDocType;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Vouchers through the Hessian service, in an account of their own started at LAST_YEAR-01 with
 * cashier sign control on: admin makes, signs and keeps; a second staff checks. Each test uses a
 * period of its own.
 */
public class AccDocServiceTest {

	private static IFMService maker;
	private static IFMService checker;
	private static long accountId;
	private static AccDocType docType;
	private static Subject cash;
	private static Subject stock;
	private static Subject income;

	@BeforeClass
	public static void startAccount() throws Exception {
		// accounts and staff belong to the system administration tables, outside this program
		Client makerClient = ServerTestSupport.newAccountClient("T", "凭证测试");
		Account account = makerClient.account;
		accountId = account.getId();
		maker = makerClient.fmService;
		// staff belong to the system administration tables, outside this program
		long suffix = Math.abs(UUIDUtil.getUUIDLong() % 1000000000L);
		Staff admin = new StaffDAO().findById(1);
		Staff staff = new Staff();
		staff.setCode("C" + suffix);
		staff.setLoginId("checker" + suffix);
		staff.setName("审核" + suffix);
		staff.setPassword("MD5" + MD5Util.getInstance().getMD5ofStr("pw"));
		staff.setDuty(admin.getDuty());
		staff.setDepartment(admin.getDepartment());
		staff.setTitle(admin.getTitle());
		new StaffDAO().save(staff);
		BaseHibernateDAO.closeSession();
		Client checkerClient = ServerTestSupport.newClient().login(staff.getLoginId(), "pw");
		checkerClient.loginService.setAccount(account);
		checker = checkerClient.fmService;

		ServerTestSupport.startGL(makerClient, LAST_YEAR + "-01-01");
		AccountConfig config = maker.findAccountConfigById(accountId);
		config.setCashierSignControl(true);
		assertSuccess(maker.saveProfile(config, "GL"));

		docType = maker.queryAccDocTypeByHQL("from org.britenor.gl.domain.AccDocType where accountId=" + accountId).get(0);
		cash = subject("1001");
		stock = subject("1405");
		income = subject("6001");
	}

	@Test
	public void voucherLife() throws Exception {
		AccDoc doc = save(LAST_YEAR + "-02-10", cash, income, 100);
		assertEquals(1, doc.getDocNo());
		assertEquals(0, doc.getDocStatus());
		assertEquals(2, maker.queryAccDocDetailByHQL("from org.britenor.gl.domain.AccDocDetail where accDoc.id=" + doc.getId()
				+ " and accountId=" + accountId).size());

		assertSuccess(maker.cashierAccDoc(doc));
		assertSuccess(checker.checkAccDoc(doc));
		assertSuccess(maker.keepAccDoc(doc));
		AccDoc kept = maker.findAccDocById(doc.getId());
		assertEquals(4, kept.getDocStatus());
		assertNotNull(kept.getCashierTime());
		assertNotNull(kept.getCheckTime());
		assertNotNull(kept.getKeeper());
		AccDocDetail assets = maker.sumAccDocDetailByCategory(1, kept.getPeriod());
		assertEquals(true, assets.getDirection());
		assertEquals(100, assets.getMoney(), 0);

		assertSuccess(maker.undoKeepAccDoc(doc));
		assertSuccess(checker.undoCheckAccDoc(doc));
		assertSuccess(maker.undoCashierAccDoc(doc));
		AccDoc open = maker.findAccDocById(doc.getId());
		assertEquals(0, open.getDocStatus());
		assertNull(open.getKeeper());
		assertNull(open.getChecker());
		assertNull(open.getCashier());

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
		AccDoc first = save(LAST_YEAR + "-03-05", stock, income, 10);
		AccDoc second = save(LAST_YEAR + "-03-06", stock, income, 20);
		AccDoc third = save(LAST_YEAR + "-03-07", stock, income, 30);
		assertEquals(3, third.getDocNo());
		assertSuccess(maker.undoAccDoc(second, "GL"));
		assertSuccess(maker.clearupAccDoc(first.getPeriod(), Arrays.asList(second), 1));
		assertNull(maker.findAccDocById(second.getId()));
		assertEquals(1, maker.findAccDocById(first.getId()).getDocNo());
		assertEquals(2, maker.findAccDocById(third.getId()).getDocNo());
	}

	@Test
	public void refusedSteps() throws Exception {
		assertFail("accdoc.error.DocNotBalance", maker.saveAccDoc(doc(LAST_YEAR + "-04-10"), lines(stock, 50, income, 49.99), null, "GL"));
		AccDoc cashDoc = save(LAST_YEAR + "-04-10", cash, income, 50);
		AccDoc stockDoc = save(LAST_YEAR + "-04-11", stock, income, 50);
		// numbers follow the dates of the type (docOrderControl is on after startGL)
		assertFail("accdoc.error.DocOrderControl", maker.saveAccDoc(doc(LAST_YEAR + "-04-09"), lines(stock, 5, income, 5), null, "GL"));
		assertFail("accdoc.error.CheckerIsMaker", maker.checkAccDoc(cashDoc));
		assertFail("accdoc.error.NotCashierDoc", maker.cashierAccDoc(stockDoc));
		assertFail("accdoc.error.KeepNeedCheck", maker.keepAccDoc(stockDoc));
		assertSuccess(checker.checkAccDoc(cashDoc));
		assertFail("accdoc.error.KeepNeedCashier", maker.keepAccDoc(cashDoc));
		assertFail("accdoc.error.DocHasChecked", maker.undoAccDoc(cashDoc, "GL"));
		assertFail("accdoc.error.DocNotAllowModify", maker.saveAccDoc(cashDoc, lines(cash, 60, income, 60), null, "GL"));
		assertFail("accdoc.error.DocNotUndone", maker.recoverAccDoc(stockDoc, "GL"));
		// a closed period takes no voucher
		assertSuccess(maker.closeAccount(maker.queryPeriodByDate(LAST_YEAR + "-01-01")));
		assertFail("accdoc.error.PeriodClosed", maker.saveAccDoc(doc(LAST_YEAR + "-01-20"), lines(stock, 5, income, 5), null, "GL"));
	}

	private static Subject subject(String code) {
		return maker.querySubjectByHQL("from org.britenor.fm.domain.Subject where accountId=" + accountId + " and code='" + code + "'").get(0);
	}

	private static AccDoc doc(String makeDate) throws Exception {
		AccDoc doc = new AccDoc();
		doc.setDocType(docType);
		doc.setMakeDate(new SimpleDateFormat("yyyy-MM-dd").parse(makeDate));
		return doc;
	}

	private static List<AccDocDetail> lines(Subject debite, double debiteMoney, Subject credit, double creditMoney) {
		List<AccDocDetail> lines = new ArrayList<AccDocDetail>();
		for (int i = 0; i < 2; i++) {
			AccDocDetail line = new AccDocDetail();
			line.setSummary("测试");
			line.setDirection(i == 0);
			line.setSubject(i == 0 ? debite : credit);
			line.setMoney(i == 0 ? debiteMoney : creditMoney);
			lines.add(line);
		}
		return lines;
	}

	private static AccDoc save(String makeDate, Subject debite, Subject credit, double money) throws Exception {
		Map<String, Object> result = maker.saveAccDoc(doc(makeDate), lines(debite, money, credit, money), new ArrayList<AccDocAttach>(), "GL");
		assertSuccess(result);
		return (AccDoc) result.get("saveData");
	}


	private static void assertFail(String message, Map<String, Object> result) {
		assertEquals("fail", result.get("result"));
		assertEquals(message, result.get("message"));
	}
}
