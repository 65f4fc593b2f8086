package org.britenor.common.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.britenor.cc.domain.Staff;
import org.britenor.fm.business.FMRoleBusiness;
import org.britenor.fm.dao.FMActionDAO;
import org.britenor.fm.domain.Account;
import org.britenor.fm.domain.FMAction;
import org.britenor.fm.domain.FMRole;
import org.junit.Test;

/**
 * The start data of src/main/resources/db (loaded by setup.sh) against LoginBusiness: the
 * administrator admin/admin logs in from this machine and sees the accounts, and his role names
 * every menu action.
 */
public class LoginDataTest {

	private static final String VERSION = "F12.2_sp0_20120411";

	// a request from 127.0.0.1 whose session keeps its attributes
	private static HttpServletRequest localRequest() {
		final Map<Object, Object> attributes = new HashMap<Object, Object>();
		final HttpSession session = (HttpSession) Proxy.newProxyInstance(LoginDataTest.class.getClassLoader(),
				new Class<?>[] { HttpSession.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getId":
						return "LoginDataTest";
					case "setAttribute":
						attributes.put(args[0], args[1]);
						return null;
					case "getAttribute":
						return attributes.get(args[0]);
					default:
						return null;
					}
				});
		return (HttpServletRequest) Proxy.newProxyInstance(LoginDataTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getRemoteAddr":
						return "127.0.0.1";
					case "getSession":
						return session;
					default:
						return null;
					}
				});
	}

	@Test
	public void administratorLogsInAndSeesBothAccounts() {
		Map<String, Object> result = new LoginBusiness(localRequest(), null).login("admin", "admin", VERSION);
		assertEquals(result.toString(), "success", result.get("result"));
		assertEquals("admin", ((Staff) result.get("staff")).getLoginId());
		List<Long> accountIds = new ArrayList<Long>();
		for (Object account : (List<?>) result.get("accountList")) {
			accountIds.add(((Account) account).getId());
		}
		assertTrue(accountIds.toString(), accountIds.contains(1L) && accountIds.contains(2L));
	}

	@Test
	public void wrongPasswordIsRefused() {
		Map<String, Object> result = new LoginBusiness(localRequest(), null).login("admin", "Admin", VERSION);
		assertEquals("fail", result.get("result"));
		assertEquals("LoginFrame.error.NameOrPasswordError", result.get("message"));
	}

	@Test
	public void administratorRoleNamesEveryAction() {
		Map<String, Object> result = new LoginBusiness(localRequest(), null).login("admin", "admin", VERSION);
		Staff staff = (Staff) result.get("staff");
		FMRole role = new FMRoleBusiness(null, null).findFMRoleById(staff.getDuty().getFmRoleId());
		List<FMAction> actions = new FMActionDAO().queryByHQL("from org.britenor.fm.domain.FMAction");
		assertTrue(!actions.isEmpty());
		for (FMAction action : actions) {
			// LeftPanel shows an action when the role's string contains ",id,"
			assertTrue(action.getKey(), role.getActions().contains("," + action.getId() + ","));
		}
	}
}
