/*
 * Account-level configuration for a bookkeeping account: initializing an account, switching on its
 * general-ledger (GL) and fixed-asset (FA) modules, editing module settings, and storing per-staff
 * authorization strings. Each public write method loads or creates records through its own DAO and
 * returns a map with "result" set to "success" or "fail". On failure the map also carries
 * "message" (either literal text or the key "common.error.SaveFailed") and, for caught exceptions,
 * "detail". initAccount must run first because the other write methods load the existing
 * AccountConfig by getAccountId() and dereference it. startGL and startFA each check the other
 * module's start period, so the two can be started in either order.
 */
package org.britenor.fm.business;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.dao.CurrencyDAO;
import org.britenor.common.business.BaseBusiness;
import org.britenor.common.utils.StringUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.fm.dao.AccountAuthorizeDAO;
import org.britenor.fm.dao.AccountConfigDAO;
import org.britenor.fm.dao.SubjectRefDAO;
import org.britenor.fm.domain.AccountAuthorize;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.AccountCurrency;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Subject;
import org.britenor.fm.domain.SubjectRef;
import org.britenor.fr.dao.AccountBalanceDAO;
import org.britenor.fr.dao.AccountProfitDAO;
import org.britenor.fr.domain.AccountBalance;
import org.britenor.fr.domain.AccountProfit;
import org.britenor.gl.domain.AccDocType;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class AccountConfigBusiness extends BaseBusiness {

	public AccountConfigBusiness(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}

	/**
	 * Uses the id passed in, not getAccountId(), so it can read any account's configuration.
	 */
	public AccountConfig findAccountConfigById(long id) {
		AccountConfigDAO dao = new AccountConfigDAO();
		return dao.findById(id);
	}

	/**
	 * Copies the GL or FA group of settings from the submitted config onto the stored one, so
	 * fields outside the chosen group keep their saved values. Any other module value saves the
	 * stored config unchanged.
	 */
	public Map<String, Object> saveProfile(AccountConfig config, String module) {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			AccountConfigDAO dao = new AccountConfigDAO();
			// Loads the stored config for the current account rather than trusting the id inside
			// the submitted object.
			AccountConfig saveConfig = dao.findById(getAccountId());
			if ("GL".equals(module)) {
				saveConfig.setCashierSignControl(config.getCashierSignControl());
				saveConfig.setUncheckedDocAllowKeep(config
						.getUncheckedDocAllowKeep());
				saveConfig.setDeficitControl(config.getDeficitControl());
				saveConfig.setDocCodeGenerateType(config
						.getDocCodeGenerateType());
				saveConfig.setDocOrderControl(config.getDocOrderControl());
				saveConfig.setAutoFillBrokenNo(config.getAutoFillBrokenNo());
				saveConfig.setAllowViewOtherDoc(config.getAllowViewOtherDoc());
				saveConfig.setAllowModifyOtherDoc(config
						.getAllowModifyOtherDoc());
				saveConfig.setCheckDocAuthToUser(config.getCheckDocAuthToUser());
				saveConfig.setMakeDocAuthToSubject(config
						.getMakeDocAuthToSubject());

				saveConfig.setPrintAccDocLineNumPerPage(config
						.getPrintAccDocLineNumPerPage());
				saveConfig.setPrintAccDocSummaryWidth(config
						.getPrintAccDocSummaryWidth());
				saveConfig.setPrintAccDocSubjectWidth(config
						.getPrintAccDocSubjectWidth());
				saveConfig.setPrintAccDocMoneyWidth(config
						.getPrintAccDocMoneyWidth());

				saveConfig.setPrintBookLineNumPerPage(config
						.getPrintBookLineNumPerPage());
				saveConfig.setPrintBookSummaryWidth(config
						.getPrintBookSummaryWidth());
				saveConfig.setPrintBookMoneyWidth(config
						.getPrintBookMoneyWidth());
				saveConfig.setPrintBookSubjectCodeWidth(config
						.getPrintBookSubjectCodeWidth());
				saveConfig.setPrintBookSubjectNameWidth(config
						.getPrintBookSubjectNameWidth());
				saveConfig.setPrintBookCurrencyWidth(config
						.getPrintBookCurrencyWidth());
				saveConfig.setPrintBookAmountWidth(config
						.getPrintBookAmountWidth());
				saveConfig.setPrintBookAssCodeWidth(config
						.getPrintBookAssCodeWidth());
				saveConfig.setPrintBookAssNameWidth(config
						.getPrintBookAssNameWidth());

				// Finds the longest subject code already used in this account, so the code rule
				// cannot be changed at levels that existing codes occupy.
				String subjectHQL = new StringBuilder(
						"select Max(LENGTH(code)) from org.britenor.fm.domain.Subject where accountId=")
						.append(getAccountId())
						.toString();
				int maxLength = dao.queryCountByHQL(subjectHQL);
				// 最大长度找出了，下面要判断新旧编码的值
				String oldCodeRule = saveConfig.getSubjectCodeRule();
				// maxLevel is how many levels of the old rule the longest existing code reaches,
				// as computed by StringUtil. The new rule must keep that many leading segments
				// unchanged.
				int maxLevel = StringUtil.calcLevelByMaxLength(oldCodeRule,
						maxLength);
				// 新编码的数组长度必须大于等于最大级次
				String[] newCodeRuleArray = config.getSubjectCodeRule().split(
						"-");
				// Rejects a new rule with fewer segments than the levels in use, before the loop
				// below indexes newCodeRuleArray up to maxLevel.
				if (newCodeRuleArray.length < maxLevel) {
					result.put("result", "fail");
					result.put("message",
							"已使用的科目级次不允许修改！");
					return result;
				}

				// 将新旧编码进行比较
				String[] oldCodeRuleArray = oldCodeRule.split("-");
				// Example: old rule "4-2-2" with maxLevel 2 accepts "4-2-3-2", because the first
				// two segments match, but rejects "4-3". Segments are compared as strings, so "04"
				// does not equal "4".
				for (int i = 0; i < maxLevel; i++) {
					if (!oldCodeRuleArray[i].equals(newCodeRuleArray[i])) {
						result.put("result", "fail");
						result.put("message",
								"已使用的科目级次不允许修改！");
						return result;
					}
				}
				// 如果没有提示，前面的级次都没改过，可以保存
				saveConfig.setSubjectCodeRule(config.getSubjectCodeRule());

			} else if ("FA".equals(module)) {
				// The FA branch does no validation and copies the subject ids as given.
				saveConfig.setFaMustCheck(config.getFaMustCheck());
				saveConfig.setFaCheckSubjectId(config.getFaCheckSubjectId());
				saveConfig.setFaDepreCheckSubjectId(config
						.getFaDepreCheckSubjectId());
				saveConfig.setFaAllowCloseNonCheck(config
						.getFaAllowCloseNonCheck());
				saveConfig.setFaMakeDocAfterBiz(config.getFaMakeDocAfterBiz());
				saveConfig.setFaMakeDocBeforeClose(config
						.getFaMakeDocBeforeClose());

				saveConfig.setFaSubjectId(config.getFaSubjectId());
				saveConfig.setFaDepreSubjectId(config.getFaDepreSubjectId());
				saveConfig.setFaImpairSubjectId(config.getFaImpairSubjectId());
				saveConfig.setFaImpairOppSubjectId(config
						.getFaImpairOppSubjectId());
				saveConfig.setFaDeductibleTaxSubjectId(config
						.getFaDeductibleTaxSubjectId());

				saveConfig.setFaClearSubjectId(config.getFaClearSubjectId());
			}
			dao.save(saveConfig);
			result.put("result", "success");
		} catch (Exception e) {
			// The exception is returned under "detail" as well as printed. Any earlier return
			// leaves the stored config unsaved.
			result.put("result", "fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail", e);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Creates the configuration for a new account. It fails when a config already exists for
	 * config.getAccountId(), so it cannot run twice for the same account.
	 */
	public Map<String, Object> initAccount(AccountConfig config) {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			AccountConfigDAO confdao = new AccountConfigDAO();
			CurrencyDAO currencydao = new CurrencyDAO();
			if (confdao.findById(config.getAccountId()) != null) {
				result.put("result", "fail");
				result.put("message",
						"会计主体已经初始化，不允许重复操作！");
				return result;
			}
			// Every record below is saved through this one session and committed together once at
			// the end.
			Session session = confdao.getSession();
			Transaction tx = session.beginTransaction();
			// Preset subjects and report rows are copied from templates only when the caller asks
			// for them.
			if (config.getIsSubjectPreset()) {
				// 生成科目
				createSubSubject(session, 0, 0);
				// 生成财务报表
				presetFReport(session);
			}
			// These two defaults overwrite whatever the caller submitted. startGL later resets
			// them along with the other GL print settings.
			config.setDocCodeGenerateType((short) 1);
			config.setPrintAccDocLineNumPerPage(5); 
			session.save(config);

			// Links the account to its local currency, looked up by getLocaleCurrencyId() and
			// flagged as the local one.
			AccountCurrency accCurrency = new AccountCurrency();
			accCurrency.setId(UUIDUtil.getUUIDLong());
			accCurrency.setAccountId(config.getAccountId());
			accCurrency.setCurrency(currencydao.findById(config
					.getLocaleCurrencyId()));
			accCurrency.setIsLocale(true);
			session.save(accCurrency);

			// 默认预设会计凭证类别
			AccDocType docType = new AccDocType();
			// A single default document type, code "01", with useStatus 0 and all of its must-have
			// and must-not rule strings empty.
			docType.setId(UUIDUtil.getUUIDLong());
			docType.setAccountId(config.getAccountId());
			docType.setCode("01");
			docType.setName("记账凭证");
			docType.setWord("记");
			docType.setUseStatus((short) 0);
			docType.setDocMustNo("");
			docType.setDocMustHave("");
			docType.setCreditMustHave("");
			docType.setCreditMustNo("");
			docType.setDebiteMustHave("");
			docType.setDebiteMustNo("");
			session.save(docType);

			// Only reached if every save succeeded.
			tx.commit();
			result.put("result", "success");
		} catch (Exception e) {
			result.put("result", "fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail", e);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Copies the SubjectRef template rows whose parentId equals refParentId into new Subject rows
	 * for the current account. Each copy gets a fresh UUID-based id and realParentId as its
	 * parent. It reads one level only, so initAccount's call with 0, 0 copies the rows under
	 * template parent 0 as top-level subjects.
	 */
	private void createSubSubject(Session session, long refParentId,
			long realParentId) {
		long accountId = this.getAccountId();
		SubjectRefDAO refdao = new SubjectRefDAO();
		List<SubjectRef> reflist = refdao.queryByHQL(new StringBuilder(
				"from org.britenor.fm.domain.SubjectRef as ref where ref.parentId=")
				.append(refParentId).toString());
		// An empty template list creates no subjects and raises no error.
		for (SubjectRef subjectRef : reflist) {
			Subject subject = new Subject();
			subject.setId(UUIDUtil.getUUIDLong());
			subject.setCategoryId(subjectRef.getCategoryId());
			subject.setCode(subjectRef.getCode());
			subject.setHelpCode(subjectRef.getHelpCode());
			subject.setName(subjectRef.getName());
			// The full name starts as the plain name because these subjects have no parent path.
			subject.setFullName(subjectRef.getName());
			subject.setParentId(realParentId);
			subject.setAccountId(accountId);
			subject.setIsFinal(subjectRef.getIsFinal());
			subject.setDirection(subjectRef.getDirection());
			// This overwrites the help code copied from the template a few lines earlier, so the
			// saved help code is the pinyin of the name.
			subject.setHelpCode(StringUtil.getPinYin(subjectRef.getName()));

			session.save(subject);
		}
	}

	/**
	 * Copies the balance-sheet and profit-statement template rows, stored under accountId 0, into
	 * rows owned by the current account. Each copy keeps the template's balance or profit id and
	 * its two function fields but gets a new id.
	 */
	private void presetFReport(Session session) {
		long accountId = this.getAccountId();
		// 资产负债表
		AccountBalanceDAO balanceDAO = new AccountBalanceDAO();
		String balanceHQL = "from org.britenor.fr.domain.AccountBalance where accountId=0";
		List<AccountBalance> balanceList = balanceDAO.queryByHQL(balanceHQL);
		for (AccountBalance balance0 : balanceList) {
			AccountBalance balance1 = new AccountBalance();
			balance1.setId(UUIDUtil.getUUIDLong());
			balance1.setBalanceId(balance0.getBalanceId());
			balance1.setFunction1(balance0.getFunction1());
			balance1.setFunction2(balance0.getFunction2());
			balance1.setAccountId(accountId);
			session.save(balance1);
		}
		// 利润表
		AccountProfitDAO profitDAO = new AccountProfitDAO();
		String profitHQL = "from org.britenor.fr.domain.AccountProfit where accountId=0";
		List<AccountProfit> profitList = profitDAO.queryByHQL(profitHQL);
		for (AccountProfit profit0 : profitList) {
			AccountProfit profit1 = new AccountProfit();
			profit1.setId(UUIDUtil.getUUIDLong());
			profit1.setProfitId(profit0.getProfitId());
			profit1.setFunction1(profit0.getFunction1());
			profit1.setFunction2(profit0.getFunction2());
			profit1.setAccountId(accountId);
			session.save(profit1);
		}
	}

	/**
	 * Switches on the GL module. It stores the start period and resets every GL option and print
	 * width to fixed defaults, but only after several checks. The first failing check returns its
	 * message and nothing is saved.
	 */
	public Map<String, Object> startGL(AccountConfig config) {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			AccountConfigDAO confdao = new AccountConfigDAO();
			AccountConfig saveConfig = confdao.findById(getAccountId());
			// A nonzero glBegPeriodId means GL is already running, and 0 means it is not. startFA
			// relies on the same convention.
			if (saveConfig.getGlBegPeriodId() != 0) {
				result.put("result", "fail");
				result.put("message",
						"会计主体总账子系统已经启用！");
				return result;
			}
			// 启用总账子系统前要判断：
			// 1、是否指定了以前年度损益调整科目、本年利润科目、未分配利润科目
			String checkProfitSubjectHQL = new StringBuilder(
					"select count(*) from org.britenor.fm.domain.Subject where accountId=")
					.append(getAccountId())
					.append(" and useStatus=0 and isFinal=true and categoryId=4 and isProfit=true")
					.toString();
			// Requires at least one active leaf subject in category 4 flagged isProfit. The next
			// two checks look for an isUnDistributedProfit leaf and a top-level isPriorAdjust
			// subject in category 6, and all three share one message.
			if (confdao.queryCountByHQL(checkProfitSubjectHQL) == 0) {
				result.put("result", "fail");
				result.put("message",
						"启用总账子系统前，必须先指定“以前年度损益调整科目、本年利润科目、未分配利润科目”！");
				return result;
			}
			String checkUnDistributedProfitSubjectHQL = new StringBuilder(
					"select count(*) from org.britenor.fm.domain.Subject where accountId=")
					.append(getAccountId())
					.append(" and useStatus=0 and isFinal=true and categoryId=4 and isUnDistributedProfit=true")
					.toString();
			if (confdao.queryCountByHQL(checkUnDistributedProfitSubjectHQL) == 0) {
				result.put("result", "fail");
				result.put("message",
						"启用总账子系统前，必须先指定“以前年度损益调整科目、本年利润科目、未分配利润科目”！");
				return result;
			}
			String checkPriorAdjustSubjectHQL = new StringBuilder(
					"select count(*) from org.britenor.fm.domain.Subject where accountId=")
					.append(getAccountId())
					.append(" and useStatus=0 and parentId=0 and categoryId=6 and isPriorAdjust=true")
					.toString();
			if (confdao.queryCountByHQL(checkPriorAdjustSubjectHQL) == 0) {
				result.put("result", "fail");
				result.put("message",
						"启用总账子系统前，必须先指定“以前年度损益调整科目、本年利润科目、未分配利润科目”！");
				return result;
			}
			// 2、固定资产子系统已启用时，总账启用期间不能早于固定资产当前期间，也不能晚于其后续期间
			if (saveConfig.getFaBegPeriodId() != 0) {
				// Runs only when FA is already started. The requested GL start period must lie
				// within a window around FA's current period.
				PeriodBusiness periodBusiness = new PeriodBusiness(request,
						response);
				Period startPeriod = periodBusiness.findPeriodById(config
						.getGlBegPeriodId());
				Period lastPeriod = periodBusiness.getCurrentFAPeriod();
				// Lower bound: fails when the requested period ends before the current FA period
				// begins, so it may overlap or follow that period but not precede it.
				if (startPeriod.getEndDate().before(lastPeriod.getBegDate())) {
					result.put("result", "fail");
					result.put(
							"message",
							new StringBuilder(
									"会计主体总账子系统启用期间不允许早于固定资产子系统当前期间")
									.append(lastPeriod).append("！")
									.toString());
					return result;
				}
				// Upper bound: the period returned by getNextPeriod with argument 3. When that
				// returns null, the upper check is skipped.
				lastPeriod = periodBusiness.getNextPeriod(
						lastPeriod.getId(), 3);
				// Fails when the requested period starts after the bound period ends. The message
				// embeds the bound period through its toString.
				if (lastPeriod != null
						&& startPeriod.getBegDate().after(
								lastPeriod.getEndDate())) {
					result.put("result", "fail");
					result.put(
							"message",
							new StringBuilder(
									"会计主体总账子系统启用期间不允许大于期间")
									.append(lastPeriod).append("！").toString());
					return result;
				}
			}
			// 3、确定期初期间
			saveConfig.setGlBegPeriodId(config.getGlBegPeriodId());
			// 默认信息
			saveConfig.setCashierSignControl(false);
			// From here on, these defaults replace any GL settings saved earlier through
			// saveProfile.
			saveConfig.setUncheckedDocAllowKeep(false);
			saveConfig.setDocCodeGenerateType((short) 1);
			saveConfig.setDocOrderControl(true);
			saveConfig.setAutoFillBrokenNo(false);
			saveConfig.setAllowViewOtherDoc(true);
			saveConfig.setAllowModifyOtherDoc(true);
			saveConfig.setCheckDocAuthToUser(false);
			saveConfig.setMakeDocAuthToSubject(false);
			saveConfig.setPrintAccDocLineNumPerPage(7);
			saveConfig.setPrintAccDocSummaryWidth(18);
			saveConfig.setPrintAccDocSubjectWidth(18);
			saveConfig.setPrintAccDocMoneyWidth(16);
			saveConfig.setPrintBookLineNumPerPage(50);
			saveConfig.setPrintBookSummaryWidth(12);
			saveConfig.setPrintBookMoneyWidth(12);
			saveConfig.setPrintBookSubjectCodeWidth(12);
			saveConfig.setPrintBookSubjectNameWidth(10);
			saveConfig.setPrintBookCurrencyWidth(12);
			saveConfig.setPrintBookAmountWidth(12);
			saveConfig.setPrintBookAssCodeWidth(8);
			saveConfig.setPrintBookAssNameWidth(10);
			// The config is saved only after every check has passed.
			confdao.save(saveConfig);
			result.put("result", "success");
		} catch (Exception e) {
			result.put("result", "fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail", e);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Switches on the FA module in the same way startGL does, with the roles of GL and FA swapped
	 * in the period window check.
	 */
	public Map<String, Object> startFA(AccountConfig config) {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			AccountConfigDAO confdao = new AccountConfigDAO();
			AccountConfig saveConfig = confdao.findById(getAccountId());
			// A nonzero faBegPeriodId means FA is already running.
			if (saveConfig.getFaBegPeriodId() != 0) {
				result.put("result", "fail");
				result.put("message",
						"会计主体固定资产子系统已经启用！");
				return result;
			}
			// 1、总账子系统已启用时，固定资产启用期间不能早于总账当前期间，也不能晚于其后续期间
			if (saveConfig.getGlBegPeriodId() != 0) {
				PeriodBusiness periodBusiness = new PeriodBusiness(request,
						response);
				Period startPeriod = periodBusiness.findPeriodById(config
						.getFaBegPeriodId());
				Period lastPeriod = periodBusiness.getCurrentGLPeriod();
				if (startPeriod.getEndDate().before(lastPeriod.getBegDate())) {
					result.put("result", "fail");
					result.put(
							"message",
							new StringBuilder(
									"会计主体固定资产子系统启用期间不允许早于总账子系统当前期间")
									.append(lastPeriod).append("！")
									.toString());
					return result;
				}
				lastPeriod = periodBusiness.getNextPeriod(
						lastPeriod.getId(), 3);
				if (lastPeriod != null
						&& startPeriod.getBegDate().after(
								lastPeriod.getEndDate())) {
					result.put("result", "fail");
					result.put(
							"message",
							new StringBuilder(
									"会计主体固定资产子系统启用期间不允许大于期间")
									.append(lastPeriod).append("！").toString());
					return result;
				}
			}
			// 2、确定期初期间
			saveConfig.setFaBegPeriodId(config.getFaBegPeriodId());
			// The check-related settings come from the caller only when checking is required.
			// Otherwise they are forced off and both check subject ids are cleared to 0.
			if (config.getFaMustCheck()) {
				saveConfig.setFaMustCheck(true);
				saveConfig.setFaAllowCloseNonCheck(config
						.getFaAllowCloseNonCheck());
				saveConfig.setFaCheckSubjectId(config.getFaCheckSubjectId());
				saveConfig.setFaDepreCheckSubjectId(config
						.getFaDepreCheckSubjectId());
			} else {
				saveConfig.setFaMustCheck(false);
				saveConfig.setFaAllowCloseNonCheck(false);
				saveConfig.setFaCheckSubjectId(0);
				saveConfig.setFaDepreCheckSubjectId(0);
			}
			// Documents are never made after each business event at start-up.
			saveConfig.setFaMakeDocAfterBiz(false);
			// Documents are made before closing only when GL is already running, because a GL
			// ledger must exist to receive them.
			if (saveConfig.getGlBegPeriodId() == 0) {
				saveConfig.setFaMakeDocBeforeClose(false);
			} else {
				saveConfig.setFaMakeDocBeforeClose(true);
			}
			// The asset and depreciation subject ids start cleared, so they must be set afterwards
			// through saveProfile with module "FA".
			saveConfig.setFaSubjectId(0);
			saveConfig.setFaDepreSubjectId(0);

			// 3、保存固定资产部分
			confdao.save(saveConfig);
			result.put("result", "success");
		} catch (Exception e) {
			result.put("result", "fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail", e);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Inserts or updates the authorization row for one staff member in the current account, keyed
	 * by the pair (staffId, accountId). The three authorization strings are always replaced with
	 * the submitted values, even when those values are null.
	 */
	public Map<String, Object> saveAccountAuthorize(AccountAuthorize auth) {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			AccountAuthorizeDAO dao = new AccountAuthorizeDAO();
			String hql = "from org.britenor.fm.domain.AccountAuthorize where staffId=? and accountId=?";
			// The account id comes from getAccountId(), so a caller cannot write rows for another
			// account even if auth carries a different account id.
			AccountAuthorize saveAuth = (AccountAuthorize) dao.findUnique(hql,
					auth.getStaffId(), getAccountId());
			// With no existing row, a new one is created with a fresh id. With an existing row,
			// its id and keys are kept.
			if (saveAuth == null) {
				saveAuth = new AccountAuthorize();
				saveAuth.setId(UUIDUtil.getUUIDLong());
				saveAuth.setAccountId(getAccountId());
				saveAuth.setStaffId(auth.getStaffId());
			}
			saveAuth.setSubjectAuthString(auth.getSubjectAuthString());
			saveAuth.setCheckAuthString(auth.getCheckAuthString());
			saveAuth.setDetailQueryAuthString(auth.getDetailQueryAuthString());
			dao.save(saveAuth);
			result.put("result", "success");
		} catch (Exception e) {
			result.put("result", "fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail", e);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Uses the same query as saveAccountAuthorize, so it returns exactly the row that method
	 * writes, or whatever findUnique gives when no row matches.
	 */
	public AccountAuthorize findAccountAuthorize(int staffId) {
		AccountAuthorizeDAO dao = new AccountAuthorizeDAO();
		String hql = "from org.britenor.fm.domain.AccountAuthorize where staffId=? and accountId=?";
		return (AccountAuthorize) dao.findUnique(hql, staffId, getAccountId());
	}
}
