package org.britenor;

import com.caucho.hessian.client.HessianConnectionFactory;

import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

import org.britenor.cc.domain.Staff;
import org.britenor.client.common.hessian.CookieHessianURLConnectionFactory;
import org.britenor.client.common.hessian.FMHessianProxyFactory;
import org.britenor.common.service.IFMService;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.common.service.ILoginService;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.fm.dao.AccountDAO;
import org.britenor.fm.domain.Account;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Subject;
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
	public static final int LAST_YEAR = THIS_YEAR - 1;

	private static Server server;

	private static String serverURL;

	private ServerTestSupport() {
	}

	/** The base URL of the webapp, which the client's server field takes; starts the server on first use. */
	public static synchronized String serverURL() {
		if (server == null) {
			try {
				Server jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
				WebAppContext webapp = new WebAppContext();
				webapp.setContextPath("/fm");
				webapp.setResourceBase("src/main/webapp");
				// the classes come from the test classpath
				webapp.setParentLoaderPriority(true);
				jetty.setHandler(webapp);
				jetty.start();
				if (!webapp.isAvailable()) {
					throw new IllegalStateException("the webapp did not start", webapp.getUnavailableException());
				}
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
		long suffix = Math.abs(UUIDUtil.getUUIDLong() % 1000000000L);
		Account account = new Account();
		account.setId(900000000000L + suffix);
		account.setCode(codePrefix + suffix);
		account.setName(name + suffix);
		account.setShortName(name);
		new AccountDAO().save(account);
		BaseHibernateDAO.closeSession();
		Client client = adminClient();
		client.account = account;
		client.loginService.setAccount(account);
		AccountConfig config = new AccountConfig();
		config.setAccountId(account.getId());
		config.setIsSubjectPreset(true);
		config.setLocaleCurrencyId(1);
		config.setSubjectCodeRule("4-2-2-2");
		assertSuccess(client.fmService.initAccount(config));
		return client;
	}

	/**
	 * As the subject screen and GLStartDialog: names the cash (1001), bank (1002) and profit
	 * subjects (4103, 4104, 6901), then starts the ledger in the period of begDate (yyyy-MM-dd).
	 */
	public static void startGL(Client client, String begDate) {
		IFMService fm = client.fmService;
		for (Subject subject : fm.querySubjectByHQL("from org.britenor.fm.domain.Subject where accountId="
				+ client.account.getId() + " and code in ('1001','1002','4103','4104','6901')")) {
			subject.setIsCashSubject("1001".equals(subject.getCode()));
			subject.setIsBankSubject("1002".equals(subject.getCode()));
			subject.setIsProfit("4103".equals(subject.getCode()));
			subject.setIsUnDistributedProfit("4104".equals(subject.getCode()));
			subject.setIsPriorAdjust("6901".equals(subject.getCode()));
			assertSuccess(fm.saveSubject(subject));
		}
		AccountConfig config = new AccountConfig();
		config.setGlBegPeriodId(fm.queryPeriodByDate(begDate).getId());
		assertSuccess(fm.startGL(config));
	}

	public static void assertSuccess(Map<String, Object> result) {
		assertEquals(String.valueOf(result), "success", result.get("result"));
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
			account = ((List<Account>) loginResult.get("accountList")).get(0);
			loginService.setAccount(account);
			return this;
		}
	}
}
