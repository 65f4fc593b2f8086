package org.britenor;

import com.caucho.hessian.client.HessianConnectionFactory;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

import org.britenor.cc.domain.Staff;
import org.britenor.client.common.hessian.CookieHessianURLConnectionFactory;
import org.britenor.client.common.hessian.FMHessianProxyFactory;
import org.britenor.common.service.IFMService;
import org.britenor.common.service.ILoginService;
import org.britenor.fm.domain.Account;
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
