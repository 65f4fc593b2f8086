/*
 * Checks the GL options save on an account of its own. Changed fields are stored, while a change
 * to a subject code level that is already in use is refused and nothing is stored. Both tests
 * share the account made in @BeforeClass. The second test builds its rule from whatever is stored
 * at that moment, so it holds in either order.
 */
package org.britenor.fm.business;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.britenor.ServerTestSupport;
import org.britenor.ServerTestSupport.Client;
import org.britenor.common.service.IFMService;
import org.britenor.fm.domain.AccountConfig;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The GL options (saveProfile "GL") through the Hessian service, in an account of its own
 * initialised with the preset subjects (4-digit codes) under the rule 4-2-2-2.
 */
public class ProfileServiceTest {

	private static IFMService service;
	private static long accountId;

	@BeforeClass
	public static void initAccount() {
		Client client = ServerTestSupport.newAccountClient("P", "选项测试");
		service = client.fmService;
		accountId = client.account.getId();
	}

	@Test
	public void validChangeIsStored() {
		AccountConfig config = service.findAccountConfigById(accountId);
		config.setDocCodeGenerateType((short) 2);
		config.setDeficitControl(true);
		config.setPrintBookLineNumPerPage(40);
		// only level 1 is used by the preset subjects: the later levels may change
		config.setSubjectCodeRule("4-3-2");
		// saveProfile answers with a map whose "result" entry is "success" or "fail".
		assertEquals("success", service.saveProfile(config, "GL").get("result"));

		AccountConfig stored = service.findAccountConfigById(accountId);
		assertEquals(2, stored.getDocCodeGenerateType());
		assertEquals(true, stored.getDeficitControl());
		assertEquals(40, stored.getPrintBookLineNumPerPage());
		assertEquals("4-3-2", stored.getSubjectCodeRule());
	}

	@Test
	public void changingAUsedCodeLevelIsRefusedAndSavesNothing() {
		AccountConfig before = service.findAccountConfigById(accountId);
		AccountConfig config = service.findAccountConfigById(accountId);
		// A print setting is changed as well, so the check afterwards shows that a refused save
		// stores none of the fields.
		config.setPrintAccDocLineNumPerPage(before.getPrintAccDocLineNumPerPage() + 1);
		// Only level 1 changes, from 4 to 3: a stored rule of 4-3-2 gives 3-3-2, and 4-2-2-2 gives
		// 3-2-2-2.
		config.setSubjectCodeRule("3-" + before.getSubjectCodeRule().substring(2));
		Map<String, Object> result = service.saveProfile(config, "GL");
		assertEquals("fail", result.get("result"));
		assertEquals("已使用的科目级次不允许修改！", result.get("message"));

		AccountConfig stored = service.findAccountConfigById(accountId);
		assertEquals(before.getSubjectCodeRule(), stored.getSubjectCodeRule());
		assertEquals(before.getPrintAccDocLineNumPerPage(), stored.getPrintAccDocLineNumPerPage());
	}
}
