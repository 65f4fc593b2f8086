/*
 * Exercises the main window's functions against a running server through ServerTestSupport
 * clients. It covers the online-user list and access log across logins and a logout, the password
 * change, the help file downloads, the menu tree built from an account's role and ledger state,
 * MainPanel's tabs, and the period lookup behind the date chooser. The menu and period tests fill
 * the static FMContext fields before building LeftPanel or calling PeriodUtils, because those read
 * the service, account and role from there. Tests that change logins or ledger state create their
 * own staff or account first.
 */
package org.britenor.common.service.hessian;

import static org.britenor.ServerTestSupport.LAST_YEAR;
import static org.britenor.ServerTestSupport.assertSuccess;
import static org.britenor.ServerTestSupport.newStaff;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.io.IOUtils;
import org.britenor.ServerTestSupport;
import org.britenor.ServerTestSupport.Client;
import org.britenor.cc.domain.Staff;
import org.britenor.cc.domain.SysLog;
import org.britenor.client.FMContext;
import org.britenor.client.LeftPanel;
import org.britenor.client.MainPanel;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.common.components.onlineuser.OnlineUser;
import org.britenor.common.utils.MD5Util;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.Account;
import org.britenor.fm.domain.FMAction;
import org.britenor.fm.domain.Period;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window's own functions (TopPanel, FootPanel, LeftPanel, MainPanel) with the service
 * calls their screens make.
 */
public class FrameJobsTest {

	/**
	 * The property must be set before any AWT toolkit starts, so it is set once, ahead of every
	 * test that builds Swing panels.
	 */
	@BeforeClass
	public static void headless() {
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	public void onlineListHoldsBothLoginsUntilLogout() {
		Client admin = ServerTestSupport.adminClient();
		Staff staff = newStaff("pw");
		Client other = ServerTestSupport.newClient().login(staff.getLoginId(), "pw");
		// Keyed by staff id, so each login is looked up by who made it rather than by its position
		// in the list.
		Map<Integer, OnlineUser> online = byStaff(admin.fmService.getOnlineUserList());
		// each with the account its session set (OnlineUserDialog's last column)
		assertEquals(admin.account.getId(), online.get(admin.staff.getId()).getAccount().getId());
		assertEquals(other.account.getId(), online.get(staff.getId()).getAccount().getId());

		other.loginService.logout();
		assertFalse(byStaff(admin.fmService.getOnlineUserList()).containsKey(staff.getId()));
		// AccessLogDialog: the staff's own rows, two logins and the logout between them
		int[] counts = new int[3];
		// The other client has logged out, so a fresh login supplies a session to read the log.
		// That login is itself logged, which makes two logins of type 1 and one logout of type 2;
		// a log type above 2 would overflow the three-slot array.
		for (SysLog log : ServerTestSupport.newClient().login(staff.getLoginId(), "pw").fmService.getAccessLogList()) {
			counts[log.getLogType()]++;
		}
		assertArrayEquals(new int[] { 0, 2, 1 }, counts);
	}

	@Test
	public void passwordChangeNeedsTheOldPasswordAndReplacesIt() {
		Staff staff = newStaff("old12345");
		Client client = ServerTestSupport.newClient().login(staff.getLoginId(), "old12345");
		// PasswordModifyDialog checks the old password on the client, against the staff of the login
		assertEquals(md5("old12345"), client.staff.getPassword());
		assertNotEquals(md5("wrong123"), client.staff.getPassword());
		// the new one needs letters and digits (and 8 characters, checked beside)
		assertFalse(ValidateUtil.validatePassword("abcdefgh"));
		assertFalse(ValidateUtil.validatePassword("12345678"));
		assertTrue(ValidateUtil.validatePassword("abcd1234"));

		// The staff sent to modifyPassword carries only the id and the already hashed new
		// password.
		Staff changed = new Staff();
		changed.setId(staff.getId());
		changed.setPassword(md5("abcd1234"));
		assertSuccess(client.fmService.modifyPassword(changed));
		// A successful login with the new password, followed by the old one being refused with the
		// message key, shows that the stored hash was replaced and not added beside it.
		ServerTestSupport.newClient().login(staff.getLoginId(), "abcd1234");
		assertEquals("LoginFrame.error.NameOrPasswordError", ServerTestSupport.newClient().loginService
				.login(staff.getLoginId(), "old12345", ServerTestSupport.VERSION).get("message"));
	}

	@Test
	public void helpDocumentsDownloadTheirFiles() throws Exception {
		// downGLDoc2 is in ServiceHessianTest
		String[][] docs = { { "downGLDoc1", "gl1.doc" }, { "downGLDoc3", "gl3.doc" }, { "downFADoc", "fa.doc" } };
		// Each pair is an actionmethod value and the webapp file whose bytes the response must
		// match exactly; the value doubles as the failure message.
		for (String[] doc : docs) {
			URL url = new URL(ServerTestSupport.serverURL() + "/downloadJava.do?actionmethod=" + doc[0]);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			assertEquals(200, conn.getResponseCode());
			try (InputStream in = conn.getInputStream()) {
				assertArrayEquals(doc[0], Files.readAllBytes(Paths.get("src/main/webapp", doc[1])), IOUtils.toByteArray(in));
			}
		}
	}

	@Test
	public void menuTreeFollowsTheAccountConfig() {
		// A fresh account keeps the ledger unstarted, which the first set of menu assertions
		// relies on.
		Client client = ServerTestSupport.newAccountClient("J13", "框架");
		// the account picker of the switch lists the new account
		boolean listed = false;
		for (Account account : client.fmService.getAccountList()) {
			// With |=, one match keeps listed true through the rest of the list.
			listed |= account.getId() == client.account.getId();
		}
		assertTrue(listed);
		// These three statics must be filled before LeftPanel is constructed, since it builds its
		// tree from them.
		FMContext.fmService = client.fmService;
		FMContext.account = client.account;
		FMContext.role = client.fmService.findFMRoleById(client.staff.getDuty().getFmRoleId());
		LeftPanel left = new LeftPanel(null);
		// initialised, ledger not started yet
		Set<String> keys = menuKeys(left);
		assertFalse(keys.contains("menu.base.init"));
		assertTrue(keys.contains("menu.gl.set.start"));
		assertTrue(keys.contains("menu.gl.doc.query"));

		// Starting the ledger from LAST_YEAR-01-01 and then calling refresh rebuilds the tree, so
		// the start entry drops out while the query entry stays.
		ServerTestSupport.startGL(client, LAST_YEAR + "-01-01");
		left.refresh();
		keys = menuKeys(left);
		assertFalse(keys.contains("menu.gl.set.start"));
		assertTrue(keys.contains("menu.gl.doc.query"));
	}

	@Test
	public void menuPageTabIsFoundByItsKeyAndCloseAllKeepsHome() {
		// Tab 0 is the home page, so the first page added sits at index 1, and the page added last
		// is the selected one.
		MainPanel main = new MainPanel(null);
		main.addPage("menu.gl.doc.query", "凭证查询", null, new JPanel(), true);
		main.addPage("menu.gl.book.journal", "序时账", null, new JPanel(), true);
		assertSame(main.getTabPanel().getTabAt(1), main.findTitledTabById("menu.gl.doc.query"));
		assertSame(main.getTabPanel().getSelectedTab(), main.findTitledTabById("menu.gl.book.journal"));
		// the home page is no menu page
		assertNull(main.findTitledTabById("home"));
		// closeAll leaves a single tab, the home page, and the closed menu pages can no longer be
		// found by their keys.
		main.closeAll();
		assertEquals(1, main.getTabPanel().getTabCount());
		assertNull(main.findTitledTabById("menu.gl.doc.query"));
	}

	@Test
	public void accountDateFindsThePeriodHoldingIt() {
		// PeriodUtils reads its service from FMContext, so the admin client's service is set there
		// first.
		FMContext.fmService = ServerTestSupport.adminClient().fmService;
		// the date chooser's range runs from the first period's begin to the last one's end
		List<Period> periods = FMContext.fmService.queryPeriodByHQL("from org.britenor.fm.domain.Period order by begDate");
		// The second period is used, so that dates one day outside the whole range exist on both
		// sides.
		Period second = periods.get(1);
		// Both the begin and the end date map to the period, so its bounds are inclusive.
		assertEquals(second.getId(), PeriodUtils.getPeriodByDate(second.getBegDate()).getId());
		assertEquals(second.getId(), PeriodUtils.getPeriodByDate(second.getEndDate()).getId());
		// outside every period: the chooser keeps the previous date
		long day = 24L * 3600 * 1000;
		assertNull(PeriodUtils.getPeriodByDate(new Date(periods.get(0).getBegDate().getTime() - day)));
		assertNull(PeriodUtils.getPeriodByDate(new Date(periods.get(periods.size() - 1).getEndDate().getTime() + day)));
	}

	private static String md5(String password) {
		// The result has the same form as the stored password.
		return "MD5" + MD5Util.getInstance().getMD5ofStr(password);
	}

	/**
	 * A later user with the same staff id replaces an earlier one in the map.
	 */
	private static Map<Integer, OnlineUser> byStaff(List<OnlineUser> users) {
		Map<Integer, OnlineUser> map = new HashMap<Integer, OnlineUser>();
		for (OnlineUser user : users) {
			map.put(user.getStaff().getId(), user);
		}
		return map;
	}

	private static Set<String> menuKeys(LeftPanel left) {
		// The tree is the view of the scroll pane at index 0 of the panel; the casts fail if that
		// arrangement changes.
		JTree tree = (JTree) ((JScrollPane) left.getComponent(0)).getViewport().getView();
		Set<String> keys = new HashSet<String>();
		// Walks every node breadth first; only nodes whose user object is an FMAction add a key,
		// and nodes holding anything else are skipped.
		Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			Object action = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
			if (action instanceof FMAction) {
				keys.add(((FMAction) action).getKey());
			}
		}
		return keys;
	}
}
