package org.britenor.common.service.hessian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caucho.hessian.client.HessianConnectionException;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.britenor.ServerTestSupport;
import org.britenor.ServerTestSupport.Client;
import org.britenor.cc.domain.SysLog;
import org.britenor.fm.domain.Account;
import org.britenor.fm.domain.FMAction;
import org.britenor.fm.domain.FMRole;
import org.junit.Test;

/**
 * The Hessian services and the help download, called over HTTP as the client calls them.
 */
public class ServiceHessianTest {

	@Test
	@SuppressWarnings("unchecked")
	public void adminLogsInWithAccountList() {
		Client client = ServerTestSupport.newClient();
		Map<String, Object> result = client.loginService.login("admin", "admin", ServerTestSupport.VERSION);
		assertEquals("success", result.get("result"));
		List<Account> accounts = (List<Account>) result.get("accountList");
		// the start data has two accounts in use, so the client offers the account picker
		assertTrue(accounts.size() >= 2);
		assertNotNull(accounts.get(0).getName());
	}

	@Test
	public void wrongPasswordFailsWithMessageKey() {
		Client client = ServerTestSupport.newClient();
		Map<String, Object> result = client.loginService.login("admin", "not-the-password", ServerTestSupport.VERSION);
		assertEquals("fail", result.get("result"));
		assertEquals("LoginFrame.error.NameOrPasswordError", result.get("message"));
	}

	@Test
	public void fmServiceNeedsLoginAndAccount() {
		Client client = ServerTestSupport.newClient();
		// Refused before any login.
		assertRefused(client);
		assertEquals("success", client.loginService.login("admin", "admin", ServerTestSupport.VERSION).get("result"));
		// logged in, but no account chosen yet
		assertRefused(client);
	}

	@Test
	public void fmServiceAnswersAfterSetAccount() {
		Client client = ServerTestSupport.adminClient();
		long now = System.currentTimeMillis();
		// The server clock must be within one minute of the test's clock.
		assertTrue(Math.abs(client.fmService.getServerTime().getTime() - now) < 60000);
		List<FMAction> actions = client.fmService.queryFMActionByHQL("from org.britenor.fm.domain.FMAction");
		assertFalse(actions.isEmpty());
		FMRole role = client.fmService.findFMRoleById(client.staff.getDuty().getFmRoleId());
		assertEquals(client.staff.getDuty().getFmRoleId(), role.getId());
		for (FMAction action : actions) {
			// LeftPanel shows an action when the role's string contains ",id,"
			assertTrue(action.getKey(), role.getActions().contains("," + action.getId() + ","));
		}
	}

	@Test
	public void accessLogHoldsTheLoginOfThisSession() {
		Client client = ServerTestSupport.adminClient();
		// the login was logged under the session that /fm.hessian now answers in
		String sessionId = client.loginService.getSessionId();
		boolean found = false;
		for (SysLog log : client.fmService.getAccessLogList()) {
			found |= sessionId.equals(log.getLogRelaId()) && log.getLogType() == 1;
		}
		assertTrue(found);
	}

	@Test
	public void helpDownloadReturnsItsFile() throws Exception {
		URL url = new URL(ServerTestSupport.serverURL() + "/downloadJava.do?actionmethod=downGLDoc2");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		assertEquals(200, conn.getResponseCode());
		// The file is sent as an attachment.
		assertTrue(conn.getHeaderField("Content-Disposition").startsWith("attachment;"));
		try (InputStream in = conn.getInputStream()) {
			assertArrayEquals(Files.readAllBytes(Paths.get("src/main/webapp/gl2.doc")), IOUtils.toByteArray(in));
		}
	}

	/**
	 * Any call on fm.hessian would do; getServerTime needs no arguments. The AssertionError from
	 * fail() is not a HessianConnectionException, so it is not caught here.
	 */
	private static void assertRefused(Client client) {
		try {
			client.fmService.getServerTime();
			fail("fm.hessian answered without login and account");
		} catch (HessianConnectionException e) {
			// the filter answers 9494, which Jetty 9.4 cannot write as a status line (the client
			// reads -1); a failure of the service itself would be a 500
			assertFalse(e.getMessage(), e.getMessage().startsWith("500"));
		}
	}
}
