package org.britenor;

import com.caucho.hessian.client.HessianConnectionFactory;

import java.net.InetSocketAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

import org.britenor.cc.dao.StaffDAO;
import org.britenor.cc.domain.Staff;
import org.britenor.client.common.hessian.CookieHessianURLConnectionFactory;
import org.britenor.client.common.hessian.FMHessianProxyFactory;
import org.britenor.common.service.IFMService;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.common.service.ILoginService;
import org.britenor.common.utils.MD5Util;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.fa.domain.AmountAllocate;
import org.britenor.fm.dao.AccountDAO;
import org.britenor.fm.domain.Account;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocAttach;
import org.britenor.gl.domain.AccDocDetail;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The server for tests: the webapp of src/main/webapp, started once per JVM with Jetty on a free
 * localhost port, against the database of hibernate.cfg.xml (MariaDB stfoa on localhost, loaded by
 * src/main/resources/db/setup.sh). Clients reach it through Hessian proxies built as LoginFrame
 * builds them.
 *
 * <pre>
 * ServerTestSupport.Client c = ServerTestSupport.adminClient();   // logged in, first account set
 * c.fmService.queryPeriodByHQL(...);  c.account;  c.staff
 * ServerTestSupport.newClient();   // own new session, not logged in
 * ServerTestSupport.serverURL();   // e.g. http://127.0.0.1:40123/fm
 * </pre>
 */
public final class ServerTestSupport {

	/** the version the client sends at login (FMContext.FMVERSION) */
	public static final String VERSION = "F12.2_sp0_20120411";

	/** the current year and the one before; the start data holds the periods of last, this and next year */
	public static final int THIS_YEAR = Calendar.getInstance().get(Calendar.YEAR);
	/**
	 * Computed once when the class loads, so a run that spans New Year keeps the year it started
	 * with.
	 */
	public static final int LAST_YEAR = THIS_YEAR - 1;

	/**
	 * Set only after the webapp has started, so a failed start leaves it null and the next call
	 * tries again.
	 */
	private static Server server;

	private static String serverURL;

	private ServerTestSupport() {
	}

	/** The base URL of the webapp, which the client's server field takes; starts the server on first use. */
	public static synchronized String serverURL() {
		// Because the method is synchronized, concurrent first calls start only one server.
		if (server == null) {
			try {
				// Port 0 lets the system pick a free port; the real port is read back after start.
				Server jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
				WebAppContext webapp = new WebAppContext();
				webapp.setContextPath("/fm");
				webapp.setResourceBase("src/main/webapp");
				// the classes come from the test classpath
				webapp.setParentLoaderPriority(true);
				jetty.setHandler(webapp);
				jetty.start();
				// start() can return while the webapp failed to deploy; without this check the
				// tests would call a dead context.
				if (!webapp.isAvailable()) {
					throw new IllegalStateException("the webapp did not start", webapp.getUnavailableException());
				}
				// This server has the single connector created for the address above.
				int port = ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
				server = jetty;
				serverURL = "http://127.0.0.1:" + port + "/fm";
			} catch (Exception e) {
				throw new IllegalStateException("cannot start the webapp", e);
			}
		}
		return serverURL;
	}

	/** A client with a session of its own, not logged in. */
	public static Client newClient() {
		return new Client(serverURL());
	}

	/** A new client logged in as admin/admin, with the first account of its account list set. */
	public static Client adminClient() {
		Client client = newClient();
		client.login("admin", "admin");
		return client;
	}

	/**
	 * A new admin client on an account of its own: the account row gets a unique code (accounts
	 * belong to the system tables, no screen adds them) and is initialised as InitDialog does it,
	 * with the preset subjects under the code rule 4-2-2-2 and currency 1.
	 */
	public static Client newAccountClient(String codePrefix, String name) {
		// Math.abs after the remainder keeps the suffix in 0..999999999, so ids fall in
		// 900000000000..900999999999; a remainder of -42 gives id 900000000042.
		long suffix = Math.abs(UUIDUtil.getUUIDLong() % 1000000000L);
		Account account = new Account();
		account.setId(900000000000L + suffix);
		account.setCode(codePrefix + suffix);
		account.setName(name + suffix);
		account.setShortName(name);
		new AccountDAO().save(account);
		BaseHibernateDAO.closeSession();
		Client client = adminClient().useAccount(account);
		AccountConfig config = new AccountConfig();
		config.setAccountId(account.getId());
		config.setIsSubjectPreset(true);
		config.setLocaleCurrencyId(1);
		// nameSubjects and subject(code) rely on the preset four-digit first-level codes such as
		// 1001 under this rule.
		config.setSubjectCodeRule("4-2-2-2");
		assertSuccess(client.fmService.initAccount(config));
		return client;
	}

	/**
	 * As the subject screen and GLStartDialog: names the cash, bank and profit subjects
	 * (nameSubjects), then starts the ledger in the period of begDate (yyyy-MM-dd).
	 */
	public static void startGL(Client client, String begDate) {
		nameSubjects(client);
		AccountConfig config = new AccountConfig();
		config.setGlBegPeriodId(client.fmService.queryPeriodByDate(begDate).getId());
		assertSuccess(client.fmService.startGL(config));
	}

	/** As the subject screen: names the cash (1001), bank (1002) and profit subjects (4103, 4104, 6901). */
	public static void nameSubjects(Client client) {
		IFMService fm = client.fmService;
		for (Subject subject : fm.querySubjectByHQL("from org.britenor.fm.domain.Subject where accountId="
				+ client.account.getId() + " and code in ('1001','1002','4103','4104','6901')")) {
			// Each flag is true on its own code and false on the other four, so a rerun still
			// leaves exactly one subject per flag.
			subject.setIsCashSubject("1001".equals(subject.getCode()));
			subject.setIsBankSubject("1002".equals(subject.getCode()));
			subject.setIsProfit("4103".equals(subject.getCode()));
			subject.setIsUnDistributedProfit("4104".equals(subject.getCode()));
			subject.setIsPriorAdjust("6901".equals(subject.getCode()));
			assertSuccess(fm.saveSubject(subject));
		}
	}

	/** Starts the ledger (as startGL) and then the fixed assets, both in the period of begDate. */
	public static void startFA(Client client, String begDate) {
		startGL(client, begDate);
		AccountConfig config = new AccountConfig();
		config.setFaBegPeriodId(client.fmService.queryPeriodByDate(begDate).getId());
		assertSuccess(client.fmService.startFA(config));
	}

	/** A staff of its own with the admin's duty and this password (staff belong to the system tables, no screen adds them). */
	public static Staff newStaff(String password) {
		long suffix = Math.abs(UUIDUtil.getUUIDLong() % 1000000000L);
		// Staff id 1 must exist; its duty, department and title are copied.
		Staff admin = new StaffDAO().findById(1);
		Staff staff = new Staff();
		staff.setCode("S" + suffix);
		staff.setLoginId("staff" + suffix);
		staff.setName("职员" + suffix);
		// The "MD5" prefix plus the digest is the stored form that lets checkerClient log in with
		// the plain "pw".
		staff.setPassword("MD5" + MD5Util.getInstance().getMD5ofStr(password));
		staff.setDuty(admin.getDuty());
		staff.setDepartment(admin.getDepartment());
		staff.setTitle(admin.getTitle());
		new StaffDAO().save(staff);
		BaseHibernateDAO.closeSession();
		return staff;
	}

	/** A new staff (newStaff, password pw) logged in on the owner's account: the maker may not check his own vouchers. */
	public static Client checkerClient(Client owner) {
		// Login first sets the staff's own first account; useAccount then switches the session to
		// the owner's account.
		return newClient().login(newStaff("pw").getLoginId(), "pw").useAccount(owner.account);
	}

	public static void assertSuccess(Map<String, Object> result) {
		// The whole result map is the failure message, so a refused call shows its reason.
		assertEquals(String.valueOf(result), "success", result.get("result"));
	}

	/** Asserts that the call was refused with this message. */
	public static void assertFail(String message, Map<String, Object> result) {
		assertEquals(String.valueOf(result), "fail", result.get("result"));
		assertEquals(message, result.get("message"));
	}

	/** Asserts that the save succeeded and answers what it saved (saveData). */
	@SuppressWarnings("unchecked")
	public static <T> T saved(Map<String, Object> result) {
		assertSuccess(result);
		// Unchecked: the caller's target type must match what the service put under saveData, or a
		// ClassCastException follows at the assignment.
		return (T) result.get("saveData");
	}

	/** The two services of one client session. */
	public static final class Client {
		public final ILoginService loginService;
		public final IFMService fmService;
		/** set by login(): what the login returned, its staff and the account set */
		public Map<String, Object> loginResult;
		public Staff staff;
		public Account account;

		Client(String serverURL) {
			// as LoginFrame: the property names the connection factory, then the proxies are created
			System.setProperty(HessianConnectionFactory.class.getName(), CookieHessianURLConnectionFactory.class.getName());
			FMHessianProxyFactory factory = new FMHessianProxyFactory();
			try {
				loginService = (ILoginService) factory.create(ILoginService.class, serverURL + "/login.hessian");
				fmService = (IFMService) factory.create(IFMService.class, serverURL + "/fm.hessian");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		/** Logs in and sets the first account of the list; fails when the login fails. */
		@SuppressWarnings("unchecked")
		public Client login(String loginId, String password) {
			loginResult = loginService.login(loginId, password, VERSION);
			if (!"success".equals(loginResult.get("result"))) {
				throw new IllegalStateException("login failed: " + loginResult);
			}
			staff = (Staff) loginResult.get("staff");
			// An empty account list makes get(0) throw.
			account = ((List<Account>) loginResult.get("accountList")).get(0);
			loginService.setAccount(account);
			return this;
		}

		/** Sets the account of this session, as the account switch does. */
		public Client useAccount(Account account) {
			this.account = account;
			loginService.setAccount(account);
			return this;
		}

		/** The account's subject of this code. */
		public Subject subject(String code) {
			// get(0) throws when the account has no subject of this code.
			return fmService.querySubjectByHQL("from org.britenor.fm.domain.Subject where accountId=" + account.getId() + " and code='"
					+ code + "'").get(0);
		}

		/** A new voucher of the account's first voucher type, made on makeDate (yyyy-MM-dd). */
		public AccDoc newDoc(String makeDate) throws ParseException {
			AccDoc doc = new AccDoc();
			// Takes the first row the query returns; the query gives no order.
			doc.setDocType(fmService.queryAccDocTypeByHQL("from org.britenor.gl.domain.AccDocType where accountId=" + account.getId())
					.get(0));
			// Parsing is lenient: an out-of-range day rolls into the next month instead of
			// failing.
			doc.setMakeDate(new SimpleDateFormat("yyyy-MM-dd").parse(makeDate));
			return doc;
		}

		/** The two lines of a simple voucher: the debite and the credit subject (codes), each of money. */
		public List<AccDocDetail> lines(String summary, String debite, String credit, double money) {
			List<AccDocDetail> lines = new ArrayList<AccDocDetail>();
			for (int i = 0; i < 2; i++) {
				AccDocDetail line = new AccDocDetail();
				line.setSummary(summary);
				line.setDirection(i == 0);
				line.setSubject(subject(i == 0 ? debite : credit));
				line.setMoney(money);
				lines.add(line);
			}
			return lines;
		}

		/** Saves a simple voucher (lines, summary 测试) in GL without attachments and answers it as saved. */
		public AccDoc saveDoc(String makeDate, String debite, String credit, double money) throws ParseException {
			return saved(fmService.saveAccDoc(newDoc(makeDate), lines("测试", debite, credit, money), new ArrayList<AccDocAttach>(), "GL"));
		}

		/** Saves a department of the account as the department screen does and answers it as stored. */
		public Department dept(String code, String name) {
			Department dept = new Department();
			dept.setAccountId(account.getId());
			dept.setCode(code);
			dept.setName(name);
			assertSuccess(fmService.saveDepartment(dept, false));
			// Read back by code; get(0) throws when nothing with this code was stored.
			return fmService.queryDepartmentByHQL("from org.britenor.fm.domain.Department where accountId=" + account.getId()
					+ " and code='" + code + "'").get(0);
		}

		/** One amount row in the account's first currency at rate 1, as the FA card dialogs send it. */
		public List<AmountAllocate> amounts(double value) {
			AmountAllocate row = new AmountAllocate();
			row.setAccountCurrency(fmService.queryAccountCurrencyByHQL("from org.britenor.fm.domain.AccountCurrency where accountId="
					+ account.getId()).get(0));
			// Rate 1 keeps amount and foreign amount equal; a value of 500 gives 500 in both.
			row.setExchangeRate(1);
			row.setForeignAmount(value);
			row.setAmount(value);
			// Wrapped in an ArrayList so that the caller can add rows; Arrays.asList alone is
			// fixed-size.
			return new ArrayList<AmountAllocate>(Arrays.asList(row));
		}
	}
}
