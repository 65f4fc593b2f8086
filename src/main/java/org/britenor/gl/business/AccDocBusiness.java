/*
 * Runs the voucher workflow against the database through DAOs and a Hibernate session. saveAccDoc
 * checks the header, lines, number, date order and fixed asset link before it opens a transaction,
 * then writes the voucher, rewrites its lines and attachments, and runs the deficit check before
 * committing. Every status step goes through changeStatus, which reloads each voucher, asks
 * checkStep for a refusal key and, when there is none, lets applyStep set the fields, all in one
 * transaction. saveAccDoc and clearupAccDoc lock on the class so that numbering and renumbering
 * cannot interleave, while the status steps take no lock.
 */
package org.britenor.gl.business;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.domain.Staff;
import org.britenor.common.business.BaseBusiness;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fa.dao.FAAlterFormDAO;
import org.britenor.fa.dao.FAPeriodDAO;
import org.britenor.fa.dao.FARemoveFormDAO;
import org.britenor.fa.dao.FAStockDAO;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fa.domain.FAPeriod;
import org.britenor.fa.domain.FARemoveForm;
import org.britenor.fa.domain.FAStock;
import org.britenor.fm.business.AccountConfigBusiness;
import org.britenor.fm.business.PeriodBusiness;
import org.britenor.fm.dao.AccountConfigDAO;
import org.britenor.fm.dao.PeriodDAO;
import org.britenor.fm.dao.SubjectDAO;
import org.britenor.fm.domain.AccountAuthorize;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.dao.AccDocAttachDAO;
import org.britenor.gl.dao.AccDocDAO;
import org.britenor.gl.dao.AccDocDetailDAO;
import org.britenor.gl.dao.AccDocTypeDAO;
import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocAttach;
import org.britenor.gl.domain.AccDocDetail;
import org.britenor.gl.domain.AccDocType;
import org.britenor.gl.domain.GLPeriod;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Accounting documents (vouchers): entry, void and restore, clear-up, and the check, cashier
 * sign, keep (post) and error-mark steps.
 *
 * docStatus: 0 normal (it may carry a checker and a cashier), 2 voided, 3 marked as erroneous,
 * 4 kept (posted to the books). docFrom: 0 GL entry, 1 profit and loss carry forward, 2 exchange
 * adjustment, 11 to 14 fixed asset business (stock, remove form, alter form, depreciation), whose
 * form holds the voucher id while the voucher is not voided.
 *
 * A step refused by a rule returns "result" = "fail" with "message" = an i18n key; an exception
 * returns "fail" with "detail" as well.
 */
public class AccDocBusiness extends BaseBusiness {

	/**
	 * Stored docStatus values; 2 and 4 also appear as literals in the HQL of hasDeficit and
	 * sumAccDocDetailByCategory, so a change here must be made there too.
	 */
	private static final short STATUS_NORMAL = 0;
	private static final short STATUS_UNDONE = 2;
	private static final short STATUS_ERROR = 3;
	private static final short STATUS_KEPT = 4;

	/**
	 * Step codes used only inside this class: the public wrappers pass them to changeStatus, and
	 * checkStep and applyStep switch on them.
	 */
	private static final int CHECK = 1;
	private static final int UNDO_CHECK = 2;
	private static final int CASHIER = 3;
	private static final int UNDO_CASHIER = 4;
	private static final int KEEP = 5;
	private static final int UNDO_KEEP = 6;
	private static final int MARK_ERROR = 7;
	private static final int UNDO_MARK_ERROR = 8;
	private static final int UNDO = 9;
	private static final int RECOVER = 10;

	/**
	 * request and response are handed on to the PeriodBusiness and AccountConfigBusiness helpers
	 * that the methods build.
	 */
	public AccDocBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	public AccDoc findAccDocById(long id) {
		AccDocDAO dao = new AccDocDAO();
		return dao.findById(id);
	}

	public List<AccDoc> queryAccDocByHQL(String hql) {
		AccDocDAO dao = new AccDocDAO();
		return dao.queryByHQL(hql);
	}

	/**
	 * The rows from index from (0 based) up to index to, not included: (hql, 0, 10) gives the
	 * first ten.
	 */
	public List<AccDoc> queryAccDocByHQLLimit(String hql, int from, int to) {
		AccDocDAO dao = new AccDocDAO();
		// The DAO takes a start and a count, hence to - from; (hql, 20, 30) asks for ten rows from
		// index 20.
		return dao.queryByHQLForPagination(hql, from, to - from);
	}

	public List<AccDocDetail> queryAccDocDetailByHQL(String hql) {
		AccDocDetailDAO dao = new AccDocDetailDAO();
		return dao.queryByHQL(hql);
	}

	public List<AccDocAttach> queryAccDocAttachByHQL(String hql) {
		AccDocAttachDAO dao = new AccDocAttachDAO();
		return dao.queryByHQL(hql);
	}

	/**
	 * Saves a new voucher (id 0) or the changes of a stored one. The period follows the make date,
	 * the maker is the session's staff, the totals are summed from the lines, and the number is
	 * given by the account's numbering setting. attachList null leaves the stored attachments as
	 * they are; otherwise it replaces them. The last argument names the calling module ("GL" or
	 * "FA"); the fixed asset link is made by docFrom. On success "saveData" holds the stored
	 * voucher.
	 */
	public Map<String, Object> saveAccDoc(AccDoc accDoc, List<AccDocDetail> detailList,
			List<AccDocAttach> attachList, String subjectSumIndex) {
		Map<String, Object> result = new HashMap<String, Object>();
		// numbers are given from the stored ones, so two saves must not interleave
		synchronized (AccDocBusiness.class) {
			AccDocDAO docdao = new AccDocDAO();
			Transaction tx = null;
			try {
				// Account and staff come from BaseBusiness, not from the client's voucher, and
				// this accountId is the one every ownership check below compares against.
				long accountId = getAccountId();
				Staff staff = getStaff();
				AccountConfig config = new AccountConfigDAO().findById(accountId);
				PeriodBusiness periodBusiness = new PeriodBusiness(request, response);

				// 表头
				AccDocType docType = null;
				if (accDoc.getDocType() != null) {
					// The type is reloaded by id, so its account and its subject rules come from
					// the stored row.
					docType = new AccDocTypeDAO().findById(accDoc.getDocType().getId());
				}
				if (docType == null || docType.getAccountId() != accountId) {
					return fail(result, "accdoc.error.PleaseSelectDocType");
				}
				if (accDoc.getMakeDate() == null) {
					return fail(result, "accdoc.error.MakeDateNotAllowNull");
				}
				// A glBegPeriodId of 0 means no GL start period is set.
				if (config.getGlBegPeriodId() == 0) {
					return fail(result, "accdoc.error.GLNotStarted");
				}
				// The period is looked up by the make date formatted as yyyy-MM-dd; a date inside
				// no period fails.
				Period period = periodBusiness.queryPeriodByDate(FormatUtil.formatDate("yyyy-MM-dd", accDoc.getMakeDate()));
				if (period == null) {
					return fail(result, "accdoc.error.PeriodNotExist");
				}
				Period glBegPeriod = periodBusiness.findPeriodById(config.getGlBegPeriodId());
				// Comparing the periods' start dates refuses a make date in any period before the
				// GL start period.
				if (period.getBegDate().before(glBegPeriod.getBegDate())) {
					return fail(result, "accdoc.error.BeforeGLStart");
				}
				if (isPeriodClosed(periodBusiness, period)) {
					return fail(result, "accdoc.error.PeriodClosed");
				}

				// 原凭证：只有未审核、未签字、未记账、未作废的凭证可以修改
				boolean isNew = accDoc.getId() == 0;
				// An id of 0 marks a new voucher; any other id must be a stored voucher of this
				// account.
				AccDoc saveDoc = null;
				if (!isNew) {
					saveDoc = docdao.findById(accDoc.getId());
					if (saveDoc == null || saveDoc.getAccountId() != accountId) {
						return fail(result, "accdoc.error.DocNotExist");
					}
					// Vouchers with status 0 or 3 (marked erroneous) may be saved again, and only
					// while they are neither checked nor signed by the cashier.
					if ((saveDoc.getDocStatus() != STATUS_NORMAL && saveDoc.getDocStatus() != STATUS_ERROR)
							|| saveDoc.getCashier() != null || saveDoc.getChecker() != null) {
						return fail(result, "accdoc.error.DocNotAllowModify");
					}
					// A stored voucher that has no maker passes this owner check.
					if (!config.getAllowModifyOtherDoc() && saveDoc.getMaker() != null
							&& saveDoc.getMaker().getId() != staff.getId()) {
						return fail(result, "accdoc.error.NotAllowModifyOtherDoc");
					}
				}

				// 分录
				if (detailList == null || detailList.size() < 2) {
					return fail(result, "accdoc.error.DetailNotEnough");
				}
				SubjectDAO subjectdao = new SubjectDAO();
				List<Subject> authSubjects = null;
				if (config.getMakeDocAuthToSubject()) {
					// authSubjects stays null when subject control is off; when it is on, a staff
					// with no subject authorization gets an empty list, and then every line is
					// refused.
					authSubjects = getAuthSubjects(staff.getId());
				}
				double debiteTotal = 0d;
				double creditTotal = 0d;
				for (AccDocDetail detail : detailList) {
					if (detail.getSubject() == null) {
						return fail(result, "accdoc.error.DetailNotFinished");
					}
					// The client's subject is replaced by the stored one, so the leaf, status,
					// auxiliary and cash flags checked here and in hasDeficit are the database's.
					// Only leaf subjects with useStatus 0 of this account may take a line.
					Subject subject = subjectdao.findById(detail.getSubject().getId());
					if (subject == null || subject.getAccountId() != accountId || !subject.getIsFinal()
							|| subject.getUseStatus() != 0) {
						return fail(result, "accdoc.error.SubjectNotUsable");
					}
					detail.setSubject(subject);
					if (!isDetailFinished(detail)) {
						return fail(result, "accdoc.error.DetailNotFinished");
					}
					if (authSubjects != null && !isSubjectAuthorized(subject, authSubjects)) {
						return fail(result, "accdoc.error.SubjectNotAuthorized");
					}
					// direction true is a debit line; money is above 0, because isDetailFinished
					// requires it.
					if (detail.getDirection()) {
						debiteTotal = MathUtil.add(debiteTotal, detail.getMoney());
					} else {
						creditTotal = MathUtil.add(creditTotal, detail.getMoney());
					}
				}
				// The two totals must be exactly equal: debit lines of 100 and 50 against a credit
				// of 150 pass, but 150 against 149.99 fails.
				if (debiteTotal != creditTotal) {
					return fail(result, "accdoc.error.DocNotBalance");
				}
				String typeRuleMessage = checkDocTypeRules(docType, detailList);
				if (typeRuleMessage != null) {
					return fail(result, typeRuleMessage);
				}

				// 凭证号
				long selfId = isNew ? 0 : saveDoc.getId();
				// selfId, which is 0 for a new voucher, keeps the voucher's own row out of the
				// number queries, so saving it again does not clash with its own number.
				int docNo;
				// Numbering type 2 takes the number the user typed; every other setting gives the
				// number here.
				if (config.getDocCodeGenerateType() == 2) {
					docNo = accDoc.getDocNo();
					if (docNo <= 0) {
						return fail(result, "accdoc.error.DocNoNotAllowNull");
					}
					// The typed number must be unused within the same account, period and voucher
					// type.
					long count = (Long) docdao.findUnique("select count(*) from org.britenor.gl.domain.AccDoc where accountId=? and period.id=? and docType.id=? and docNo=? and id<>?",
							accountId, period.getId(), docType.getId(), docNo, selfId);
					if (count > 0) {
						return fail(result, "accdoc.error.DocNoNotAllowRepeat");
					}
				} else if (isNew || saveDoc.getPeriod().getId() != period.getId()
						|| saveDoc.getDocType().getId() != docType.getId()) {
					// A new voucher, or one moved to another period or type, gets a fresh number;
					// an unchanged voucher keeps its own in the else branch.
					docNo = nextDocNo(docdao, accountId, period, docType, selfId, config.getAutoFillBrokenNo());
				} else {
					docNo = saveDoc.getDocNo();
				}
				// 序时控制：同一期间同一类别内，凭证号越大日期不能越早
				if (config.getDocOrderControl()) {
					// Counts other vouchers of the period and type that break date order against
					// this one: a smaller number with a later date, or a larger number with an
					// earlier date. For example, a stored No. 3 dated the 5th makes a new No. 4
					// dated the 3rd fail.
					long count = (Long) docdao.findUnique("select count(*) from org.britenor.gl.domain.AccDoc where accountId=? and period.id=? and docType.id=? and id<>?"
							+ " and ((docNo<? and makeDate>?) or (docNo>? and makeDate<?))",
							accountId, period.getId(), docType.getId(), selfId, docNo, accDoc.getMakeDate(), docNo, accDoc.getMakeDate());
					if (count > 0) {
						return fail(result, "accdoc.error.DocOrderControl");
					}
				}

				// 固定资产业务单据只能生成一张凭证
				int docFrom = isNew ? accDoc.getDocFrom() : saveDoc.getDocFrom();
				// For a stored voucher the source and its form id are read from the row, so a save
				// cannot move a voucher to another form.
				long relaId = isNew ? accDoc.getRelaId() : saveDoc.getRelaId();
				// A new fixed asset voucher needs an existing form (a result of -1 means the form
				// is gone) that holds no voucher yet (0).
				if (isNew && isFADoc(docFrom)) {
					long linkedId = getBizFormDocId(periodBusiness, docFrom, relaId);
					if (linkedId < 0) {
						return fail(result, "accdoc.error.BizFormNotExist");
					}
					if (linkedId != 0) {
						return fail(result, "accdoc.error.BizFormHasDoc");
					}
				}

				// Every check above runs before the transaction opens, so a refusal leaves nothing
				// to roll back.
				Session session = docdao.getSession();
				tx = session.beginTransaction();
				Date now = new Date();
				// Only a new voucher gets its id, account, status, source, form id and create
				// time; these stay fixed on later saves.
				if (isNew) {
					saveDoc = new AccDoc();
					saveDoc.setId(UUIDUtil.getUUIDLong());
					saveDoc.setAccountId(accountId);
					saveDoc.setDocStatus(STATUS_NORMAL);
					saveDoc.setDocFrom(docFrom);
					saveDoc.setRelaId(relaId);
					saveDoc.setCreateTime(now);
				}
				saveDoc.setPeriod(period);
				saveDoc.setDocType(docType);
				saveDoc.setDocNo(docNo);
				saveDoc.setMakeDate(accDoc.getMakeDate());
				saveDoc.setAttachNum(accDoc.getAttachNum());
				// Whoever saves becomes the maker, and later saves and the CHECK step test against
				// that maker.
				saveDoc.setMaker(staff);
				saveDoc.setModifyTime(now);
				// The first line's summary becomes the voucher's summary.
				saveDoc.setSummary(detailList.get(0).getSummary());
				saveDoc.setDebiteTotal(debiteTotal);
				saveDoc.setCreditTotal(creditTotal);
				if (isNew) {
					session.save(saveDoc);
				}

				// 分录全部重写
				if (!isNew) {
					// The old lines are deleted by HQL and every line is saved again under a new
					// id, so line ids change on each save.
					session.createQuery("delete from org.britenor.gl.domain.AccDocDetail where accDoc.id=:docId")
							.setParameter("docId", saveDoc.getId()).executeUpdate();
				}
				// Line numbers run from 1 in list order.
				int lineNum = 0;
				for (AccDocDetail detail : detailList) {
					lineNum++;
					detail.setId(UUIDUtil.getUUIDLong());
					detail.setAccDoc(saveDoc);
					detail.setLineNum(lineNum);
					detail.setAccountId(accountId);
					session.save(detail);
				}

				// 附件
				if (attachList != null) {
					if (!isNew) {
						session.createQuery("delete from org.britenor.gl.domain.AccDocAttach where docId=:docId")
								.setParameter("docId", saveDoc.getId()).executeUpdate();
					}
					// Attachment numbers run from 1 in list order.
					int attachNo = 0;
					for (AccDocAttach attach : attachList) {
						attachNo++;
						attach.setId(UUIDUtil.getUUIDLong());
						attach.setDocId(saveDoc.getId());
						attach.setAttachNo(attachNo);
						session.save(attach);
					}
				}

				if (isNew && isFADoc(docFrom)) {
					// The form is linked after the voucher is saved, so it receives the new id
					// inside the same transaction.
					setBizFormDocId(session, periodBusiness, saveDoc, saveDoc.getId());
				}
				// The flush writes the inserts and deletes before hasDeficit sums the stored
				// lines, so the sums count this voucher's new lines and not its old ones.
				session.flush();

				// 赤字控制：现金、银行科目的余额不能出现赤字
				if (config.getDeficitControl() && hasDeficit(docdao, accountId, detailList)) {
					// The rollback undoes the voucher, its lines, its attachments and the form
					// link; clearing the session drops the objects saved above.
					tx.rollback();
					session.clear();
					return fail(result, "accdoc.error.Deficit");
				}
				tx.commit();
				result.put("result", "success");
				result.put("saveData", saveDoc);
			} catch (Exception ex) {
				// The helper copes with a transaction that never began and clears the session.
				rollback(docdao, tx);
				result.put("result", "fail");
				result.put("message", "common.error.SaveFailed");
				result.put("detail", ex);
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Voids a voucher; the maker becomes the session's staff. A fixed asset voucher frees its
	 * business form, which may then get a new voucher or be deleted.
	 */
	public Map<String, Object> undoAccDoc(AccDoc accDoc, String undoReason) {
		return changeStatus(single(accDoc), UNDO, false);
	}

	/**
	 * Restores a voided voucher. Carry forward and exchange adjustment vouchers (docFrom 1 and 2)
	 * are not restored; a fixed asset voucher is restored only while its form is free.
	 */
	public Map<String, Object> recoverAccDoc(AccDoc accDoc, String recoverReason) {
		return changeStatus(single(accDoc), RECOVER, false);
	}

	public Map<String, Object> checkAccDoc(AccDoc accDoc) {
		return changeStatus(single(accDoc), CHECK, false);
	}

	public Map<String, Object> undoCheckAccDoc(AccDoc accDoc) {
		return changeStatus(single(accDoc), UNDO_CHECK, false);
	}

	/**
	 * The batch forms apply the step to every listed voucher that the rules allow and pass over
	 * the others; they fail, with the first refusal's message, only when none could be done.
	 */
	public Map<String, Object> checkAccDocBatch(List<AccDoc> accDocList) {
		// true makes changeStatus collect refusals instead of stopping at the first one.
		return changeStatus(accDocList, CHECK, true);
	}

	public Map<String, Object> undoCheckAccDocBatch(List<AccDoc> accDocList) {
		return changeStatus(accDocList, UNDO_CHECK, true);
	}

	public Map<String, Object> cashierAccDoc(AccDoc accDoc) {
		return changeStatus(single(accDoc), CASHIER, false);
	}

	public Map<String, Object> undoCashierAccDoc(AccDoc accDoc) {
		return changeStatus(single(accDoc), UNDO_CASHIER, false);
	}

	public Map<String, Object> cashierAccDocBatch(List<AccDoc> accDocList) {
		return changeStatus(accDocList, CASHIER, true);
	}

	public Map<String, Object> undoCashierAccDocBatch(List<AccDoc> accDocList) {
		return changeStatus(accDocList, UNDO_CASHIER, true);
	}

	public Map<String, Object> keepAccDoc(AccDoc accDoc) {
		return changeStatus(single(accDoc), KEEP, false);
	}

	public Map<String, Object> undoKeepAccDoc(AccDoc accDoc) {
		return changeStatus(single(accDoc), UNDO_KEEP, false);
	}

	public Map<String, Object> keepAccDocBatch(List<AccDoc> accDocList) {
		return changeStatus(accDocList, KEEP, true);
	}

	public Map<String, Object> undoKeepAccDocBatch(List<AccDoc> accDocList) {
		return changeStatus(accDocList, UNDO_KEEP, true);
	}

	public Map<String, Object> markErrorAccDoc(AccDoc accDoc) {
		return changeStatus(single(accDoc), MARK_ERROR, false);
	}

	public Map<String, Object> undoMarkErrorAccDoc(AccDoc accDoc) {
		return changeStatus(single(accDoc), UNDO_MARK_ERROR, false);
	}

	/**
	 * Deletes the chosen voided vouchers of an open period, with their lines and attachments, then
	 * renumbers every voucher type of the period from 1: docMax 1 keeps the order of the numbers,
	 * 2 orders by make date, 0 renumbers nothing.
	 */
	public Map<String, Object> clearupAccDoc(Period period, List<AccDoc> selectedAccDocList, int docMax) {
		Map<String, Object> result = new HashMap<String, Object>();
		synchronized (AccDocBusiness.class) {
			AccDocDAO docdao = new AccDocDAO();
			Transaction tx = null;
			try {
				long accountId = getAccountId();
				PeriodBusiness periodBusiness = new PeriodBusiness(request, response);
				// The period is reloaded from its id, so the closed check and the period match
				// below use the stored row.
				period = periodBusiness.findPeriodById(period.getId());
				if (isPeriodClosed(periodBusiness, period)) {
					return fail(result, "accdoc.error.PeriodClosed");
				}
				List<AccDoc> delList = new ArrayList<AccDoc>();
				// A null list deletes nothing but still renumbers the period.
				if (selectedAccDocList != null) {
					// Every chosen voucher is checked before anything is deleted; a single voucher
					// that is not a voided voucher of this period fails the whole call.
					for (AccDoc doc : selectedAccDocList) {
						AccDoc delDoc = docdao.findById(doc.getId());
						if (delDoc == null || delDoc.getAccountId() != accountId) {
							return fail(result, "accdoc.error.DocNotExist");
						}
						if (delDoc.getDocStatus() != STATUS_UNDONE || delDoc.getPeriod().getId() != period.getId()) {
							return fail(result, "accdoc.error.ClearupNotUndone");
						}
						delList.add(delDoc);
					}
				}

				Session session = docdao.getSession();
				tx = session.beginTransaction();
				for (AccDoc delDoc : delList) {
					// Lines and attachments are deleted first by HQL, and then the voucher row is
					// deleted through the session.
					session.createQuery("delete from org.britenor.gl.domain.AccDocDetail where accDoc.id=:docId")
							.setParameter("docId", delDoc.getId()).executeUpdate();
					session.createQuery("delete from org.britenor.gl.domain.AccDocAttach where docId=:docId")
							.setParameter("docId", delDoc.getId()).executeUpdate();
					session.delete(delDoc);
				}
				// The flush removes the deleted vouchers before the renumbering query lists the
				// period.
				session.flush();

				// Renumbering covers every voucher of the period in any status, kept ones
				// included.
				if (docMax == 1 || docMax == 2) {
					String orderby = docMax == 1 ? " order by doc.docType.code,doc.docNo,doc.createTime"
							: " order by doc.docType.code,doc.makeDate,doc.docNo,doc.createTime";
					List<AccDoc> docList = session.createQuery("from org.britenor.gl.domain.AccDoc as doc where doc.accountId=:accountId and doc.period.id=:periodId" + orderby)
							.setParameter("accountId", accountId).setParameter("periodId", period.getId()).list();
					long docTypeId = 0;
					int docNo = 0;
					for (AccDoc doc : docList) {
						// The list is ordered by type code first, so the counter restarts whenever
						// the type id changes; type A numbers 1, 3 and 4 become 1, 2 and 3.
						if (doc.getDocType().getId() != docTypeId) {
							docTypeId = doc.getDocType().getId();
							docNo = 0;
						}
						docNo++;
						// These vouchers come from this session's query, so the new numbers are
						// written at commit without any save call.
						doc.setDocNo(docNo);
					}
				}
				tx.commit();
				result.put("result", "success");
			} catch (Exception ex) {
				rollback(docdao, tx);
				result.put("result", "fail");
				result.put("message", "common.error.SaveFailed");
				result.put("detail", ex);
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * The balance of a subject category at the end of period, from the opening data and the kept
	 * vouchers made up to the period's end date: money is its size and direction true a debit
	 * balance (a zero balance reads as debit 0).
	 */
	public AccDocDetail sumAccDocDetailByCategory(int category, Period period) {
		AccDocDetailDAO dao = new AccDocDetailDAO();
		long accountId = getAccountId();
		// The period is reloaded to get its end date.
		period = new PeriodDAO().findById(period.getId());
		// Opening data is summed over the category and account, with no period filter.
		Object[] begSum = (Object[]) dao.findUnique("select sum(debiteBegPeriod),sum(creditBegPeriod) from org.britenor.gl.domain.BegData where subject.categoryId=? and accountId=?",
				category, accountId);
		String docSumHQL = "select sum(money) from org.britenor.gl.domain.AccDocDetail as detail where detail.direction=? and detail.subject.categoryId=?"
				+ " and detail.accDoc.accountId=? and detail.accDoc.docStatus=4 and detail.accDoc.makeDate<=?";
		Object debite = dao.findUnique(docSumHQL, true, category, accountId, period.getEndDate());
		Object credit = dao.findUnique(docSumHQL, false, category, accountId, period.getEndDate());
		// Example: an opening debit of 100 and credit of 30, with kept debits of 50 and credits of
		// 200, give 70 + (50 - 200) = -80, so direction is false and money is 80.
		double balance = MathUtil.sub(toDouble(begSum[0]), toDouble(begSum[1]));
		balance = MathUtil.add(balance, MathUtil.sub(toDouble(debite), toDouble(credit)));
		AccDocDetail sum = new AccDocDetail();
		sum.setDirection(balance >= 0);
		sum.setMoney(Math.abs(balance));
		return sum;
	}

	// ---------------------------------------------------------------------------------------

	private Map<String, Object> changeStatus(List<AccDoc> accDocList, int step, boolean batch) {
		Map<String, Object> result = new HashMap<String, Object>();
		AccDocDAO docdao = new AccDocDAO();
		Transaction tx = null;
		try {
			long accountId = getAccountId();
			Staff staff = getStaff();
			AccountConfig config = new AccountConfigDAO().findById(accountId);
			PeriodBusiness periodBusiness = new PeriodBusiness(request, response);
			Session session = docdao.getSession();
			// One transaction covers the whole list; in non-batch mode a refusal rolls it back
			// before returning.
			tx = session.beginTransaction();
			String firstRefusal = null;
			int done = 0;
			for (AccDoc accDoc : accDocList) {
				// Each voucher is reloaded, so only the id of the client's object is used.
				AccDoc doc = docdao.findById(accDoc.getId());
				String refusal = null;
				if (doc == null || doc.getAccountId() != accountId) {
					refusal = "accdoc.error.DocNotExist";
				} else {
					refusal = checkStep(docdao, periodBusiness, config, staff, doc, step);
				}
				if (refusal != null) {
					if (!batch) {
						tx.rollback();
						return fail(result, refusal);
					}
					if (firstRefusal == null) {
						firstRefusal = refusal;
					}
					// In batch mode a refused voucher is passed over, and only the first refusal
					// key is kept.
					continue;
				}
				applyStep(session, periodBusiness, staff, doc, step);
				done++;
			}
			// An empty list, or one in which at least one step was done, commits and reports
			// success; refusals next to a done step are not reported.
			if (done == 0 && firstRefusal != null) {
				tx.rollback();
				return fail(result, firstRefusal);
			}
			tx.commit();
			result.put("result", "success");
		} catch (Exception ex) {
			rollback(docdao, tx);
			result.put("result", "fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail", ex);
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * The message key refusing step on doc, or null when the step is allowed.
	 */
	private String checkStep(AccDocDAO docdao, PeriodBusiness periodBusiness, AccountConfig config, Staff staff,
			AccDoc doc, int step) {
		// A closed period refuses every step before the status is even looked at.
		if (isPeriodClosed(periodBusiness, doc.getPeriod())) {
			return "accdoc.error.PeriodClosed";
		}
		short status = doc.getDocStatus();
		switch (step) {
		// Steps that leave a special status are settled in this switch and return; all other steps
		// fall through to the normal-status checks.
		case UNDO_KEEP:
			return status == STATUS_KEPT ? null : "accdoc.error.DocNotKept";
		case UNDO_MARK_ERROR:
			return status == STATUS_ERROR ? null : "accdoc.error.DocNotError";
		case RECOVER:
			if (status != STATUS_UNDONE) {
				return "accdoc.error.DocNotUndone";
			}
			// Carry forward and exchange adjustment vouchers stay voided.
			if (doc.getDocFrom() == 1 || doc.getDocFrom() == 2) {
				return "accdoc.error.RecoverNotAllowed";
			}
			if (isFADoc(doc.getDocFrom())) {
				long linkedId = getBizFormDocId(periodBusiness, doc.getDocFrom(), doc.getRelaId());
				if (linkedId < 0) {
					return "accdoc.error.BizFormNotExist";
				}
				// Depreciation (14) is compared against the current FA period's voucher, so it is
				// also refused when the voucher belongs to another period.
				if (linkedId != 0 || (doc.getDocFrom() == 14
						&& periodBusiness.getCurrentFAPeriod().getId() != doc.getPeriod().getId())) {
					return "accdoc.error.BizFormHasDoc";
				}
			}
			return null;
		}
		// the other steps need a normal voucher
		if (status == STATUS_UNDONE) {
			// From here on, only status 0 is accepted.
			return "accdoc.error.DocHasUndone";
		} else if (status == STATUS_ERROR) {
			return "accdoc.error.DocHasError";
		} else if (status == STATUS_KEPT) {
			return "accdoc.error.DocHasKept";
		}
		switch (step) {
		case CHECK:
			if (doc.getChecker() != null) {
				return "accdoc.error.DocHasChecked";
			}
			// The maker may not check their own voucher; a voucher with no maker passes this test
			// but then fails hasCheckAuthority when that control is on.
			if (doc.getMaker() != null && doc.getMaker().getId() == staff.getId()) {
				return "accdoc.error.CheckerIsMaker";
			}
			if (config.getCheckDocAuthToUser() && !hasCheckAuthority(staff, doc.getMaker())) {
				return "accdoc.error.NoCheckAuthority";
			}
			return null;
		case UNDO_CHECK:
			return doc.getChecker() == null ? "accdoc.error.DocNotChecked" : null;
		case CASHIER:
			if (doc.getCashier() != null) {
				return "accdoc.error.DocHasCashiered";
			}
			// Only vouchers with a cash or bank line can be signed by the cashier.
			return isCashierDoc(docdao, doc) ? null : "accdoc.error.NotCashierDoc";
		case UNDO_CASHIER:
			return doc.getCashier() == null ? "accdoc.error.DocNotCashiered" : null;
		case KEEP:
			// Keeping needs a check unless the account allows unchecked keeping, and, when sign
			// control is on, a cashier sign on cash vouchers.
			if (!config.getUncheckedDocAllowKeep() && doc.getChecker() == null) {
				return "accdoc.error.KeepNeedCheck";
			}
			if (config.getCashierSignControl() && doc.getCashier() == null && isCashierDoc(docdao, doc)) {
				return "accdoc.error.KeepNeedCashier";
			}
			return null;
		case MARK_ERROR:
			// A checked voucher must be unchecked before it can be marked erroneous or voided.
			return doc.getChecker() != null ? "accdoc.error.DocHasChecked" : null;
		case UNDO:
			if (doc.getChecker() != null) {
				return "accdoc.error.DocHasChecked";
			}
			if (doc.getCashier() != null) {
				return "accdoc.error.DocHasCashiered";
			}
			return null;
		}
		// An unknown step code is allowed here and then changes nothing in applyStep.
		return null;
	}

	private void applyStep(Session session, PeriodBusiness periodBusiness, Staff staff, AccDoc doc, int step) {
		// All the times one call sets share this instant.
		Date now = new Date();
		switch (step) {
		case CHECK:
			doc.setChecker(staff);
			doc.setCheckTime(now);
			break;
		case UNDO_CHECK:
			doc.setChecker(null);
			doc.setCheckTime(null);
			break;
		case CASHIER:
			doc.setCashier(staff);
			doc.setCashierTime(now);
			break;
		case UNDO_CASHIER:
			doc.setCashier(null);
			doc.setCashierTime(null);
			break;
		case KEEP:
			// Keeping sets status 4 but leaves checker and cashier as they are, so undoing the
			// keep returns status 0 with them still in place.
			doc.setDocStatus(STATUS_KEPT);
			doc.setKeeper(staff);
			doc.setKeepTime(now);
			break;
		case UNDO_KEEP:
			doc.setDocStatus(STATUS_NORMAL);
			doc.setKeeper(null);
			doc.setKeepTime(null);
			break;
		case MARK_ERROR:
			doc.setDocStatus(STATUS_ERROR);
			break;
		case UNDO_MARK_ERROR:
			doc.setDocStatus(STATUS_NORMAL);
			break;
		case UNDO:
			doc.setDocStatus(STATUS_UNDONE);
			// Voiding and restoring make the acting staff the maker, as saveAccDoc does.
			doc.setMaker(staff);
			doc.setModifyTime(now);
			if (isFADoc(doc.getDocFrom())) {
				// Voiding writes 0 into the form so it can take a new voucher; restoring writes
				// this voucher's id back.
				setBizFormDocId(session, periodBusiness, doc, 0);
			}
			break;
		case RECOVER:
			doc.setDocStatus(STATUS_NORMAL);
			doc.setMaker(staff);
			doc.setModifyTime(now);
			if (isFADoc(doc.getDocFrom())) {
				setBizFormDocId(session, periodBusiness, doc, doc.getId());
			}
			break;
		}
	}

	private boolean isPeriodClosed(PeriodBusiness periodBusiness, Period period) {
		GLPeriod glPeriod = periodBusiness.findGLPeriodById(period.getId());
		// glStatus 4 closes a period; a period with no GL period row counts as open.
		return glPeriod != null && glPeriod.getGlStatus() == 4;
	}

	// 出纳凭证：有现金或银行科目的分录
	private boolean isCashierDoc(AccDocDAO docdao, AccDoc doc) {
		// Reads the voucher's stored lines, not any lines held in memory.
		long count = (Long) docdao.findUnique("select count(*) from org.britenor.gl.domain.AccDocDetail as detail where detail.accDoc.id=?"
				+ " and (detail.subject.isCashSubject=true or detail.subject.isBankSubject=true)", doc.getId());
		return count > 0;
	}

	// 审核权限控制到操作员：审核人的授权中列出了制单人
	private boolean hasCheckAuthority(Staff checker, Staff maker) {
		if (maker == null) {
			return false;
		}
		AccountAuthorize authorize = new AccountConfigBusiness(request, response).findAccountAuthorize(checker.getId());
		if (authorize == null || authorize.getCheckAuthString() == null) {
			return false;
		}
		// checkAuthString is a comma-separated list of staff ids; "12, 15" authorizes makers 12
		// and 15, because each part is trimmed before it is compared.
		for (String id : authorize.getCheckAuthString().split(",")) {
			if (id.trim().equals(String.valueOf(maker.getId()))) {
				return true;
			}
		}
		return false;
	}

	// 制单权限控制到科目：授权的科目（含其下级）
	private List<Subject> getAuthSubjects(int staffId) {
		List<Subject> list = new ArrayList<Subject>();
		AccountAuthorize authorize = new AccountConfigBusiness(request, response).findAccountAuthorize(staffId);
		if (authorize == null || authorize.getSubjectAuthString() == null) {
			return list;
		}
		SubjectDAO subjectdao = new SubjectDAO();
		for (String id : authorize.getSubjectAuthString().split(",")) {
			// Blank parts, such as those left by a trailing comma, are skipped, and ids with no
			// stored subject are dropped.
			if (ValidateUtil.isNull(id.trim())) {
				continue;
			}
			Subject subject = subjectdao.findById(Long.valueOf(id.trim()));
			if (subject != null) {
				list.add(subject);
			}
		}
		return list;
	}

	private boolean isSubjectAuthorized(Subject subject, List<Subject> authSubjects) {
		for (Subject authSubject : authSubjects) {
			// Authorization works by code prefix: authorizing 1002 also covers 100201 and 100202.
			if (subject.getCode().startsWith(authSubject.getCode())) {
				return true;
			}
		}
		return false;
	}

	// 分录填写完整：摘要、科目、金额，以及科目要求的辅助核算项
	private boolean isDetailFinished(AccDocDetail detail) {
		Subject subject = detail.getSubject();
		// A line needs a non-blank summary and money above 0; a zero or negative amount is
		// refused, not moved to the other side.
		if (ValidateUtil.isNull(detail.getSummary()) || detail.getMoney() <= 0) {
			return false;
		}
		// Each auxiliary flag on the subject requires the matching id to be set, where 0 means not
		// chosen.
		if (subject.getIsDepartment() && detail.getDeptId() == 0L) return false;
		if (subject.getIsCustomer() && detail.getCustId() == 0L) return false;
		if (subject.getIsProvider() && detail.getProvId() == 0L) return false;
		if (subject.getIsStaff() && detail.getStaffId() == 0) return false;
		if (subject.getIsProject() && detail.getProjectItemId() == 0L) return false;
		return true;
	}

	/**
	 * The voucher type's subject rules: each "must have" list needs a line on that side (or either
	 * side, for the voucher rule) whose subject is one of the listed codes or below one; each "must
	 * not" list allows none. Returns the message key of the first broken rule, or null.
	 */
	private String checkDocTypeRules(AccDocType docType, List<AccDocDetail> detailList) {
		List<String> debiteCodes = new ArrayList<String>();
		List<String> creditCodes = new ArrayList<String>();
		List<String> allCodes = new ArrayList<String>();
		// Codes are collected by line side, and allCodes serves the voucher-wide rules.
		for (AccDocDetail detail : detailList) {
			String code = detail.getSubject().getCode();
			if (detail.getDirection()) {
				debiteCodes.add(code);
			} else {
				creditCodes.add(code);
			}
			allCodes.add(code);
		}
		// Rules are checked in a fixed order (must-have debit, credit, voucher, then must-not
		// debit, credit, voucher), and the first broken one is reported.
		if (!ValidateUtil.isNull(docType.getDebiteMustHave()) && !matchesRule(debiteCodes, docType.getDebiteMustHave())) {
			return "accdoc.error.DebiteMustHave";
		}
		if (!ValidateUtil.isNull(docType.getCreditMustHave()) && !matchesRule(creditCodes, docType.getCreditMustHave())) {
			return "accdoc.error.CreditMustHave";
		}
		if (!ValidateUtil.isNull(docType.getDocMustHave()) && !matchesRule(allCodes, docType.getDocMustHave())) {
			return "accdoc.error.DocMustHave";
		}
		if (!ValidateUtil.isNull(docType.getDebiteMustNo()) && matchesRule(debiteCodes, docType.getDebiteMustNo())) {
			return "accdoc.error.DebiteMustNo";
		}
		if (!ValidateUtil.isNull(docType.getCreditMustNo()) && matchesRule(creditCodes, docType.getCreditMustNo())) {
			return "accdoc.error.CreditMustNo";
		}
		if (!ValidateUtil.isNull(docType.getDocMustNo()) && matchesRule(allCodes, docType.getDocMustNo())) {
			return "accdoc.error.DocMustNo";
		}
		return null;
	}

	// true when a code is one of the rule's codes or below one
	private boolean matchesRule(List<String> codes, String rule) {
		// Example: the rule " 1001, ,1002" with code 100201 skips the blank part, and 100201
		// starts with 1002, so the result is true.
		for (String ruleCode : rule.split(",")) {
			ruleCode = ruleCode.trim();
			if (ruleCode.length() == 0) {
				continue;
			}
			for (String code : codes) {
				if (code.startsWith(ruleCode)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The next number of the type in the period: with broken-number filling the smallest number not
	 * in use, else the largest in use plus one.
	 */
	private int nextDocNo(AccDocDAO docdao, long accountId, Period period, AccDocType docType, long selfId, boolean fillBrokenNo) {
		if (fillBrokenNo) {
			// The numbers come sorted, so one pass finds the first gap: used 1, 2, 4 gives 3, used
			// 2, 3 gives 1, and a repeated number is passed over.
			List<Integer> usedList = docdao.createQuery("select docNo from org.britenor.gl.domain.AccDoc where accountId=:accountId and period.id=:periodId"
					+ " and docType.id=:docTypeId and id<>:selfId order by docNo")
					.setParameter("accountId", accountId).setParameter("periodId", period.getId())
					.setParameter("docTypeId", docType.getId()).setParameter("selfId", selfId).list();
			int docNo = 1;
			for (Integer used : usedList) {
				if (used > docNo) {
					break;
				}
				if (used == docNo) {
					docNo++;
				}
			}
			return docNo;
		}
		// With no number in use, max is null and numbering starts at 1; used 1, 2, 4 gives 5.
		Object max = docdao.findUnique("select max(docNo) from org.britenor.gl.domain.AccDoc where accountId=? and period.id=? and docType.id=? and id<>?",
				accountId, period.getId(), docType.getId(), selfId);
		return max == null ? 1 : ((Number) max).intValue() + 1;
	}

	/**
	 * True when a cash or bank subject of the lines has a balance against its direction, counting
	 * the opening data and every voucher that is not voided.
	 */
	private boolean hasDeficit(AccDocDAO docdao, long accountId, List<AccDocDetail> detailList) {
		Set<Long> done = new HashSet<Long>();
		for (AccDocDetail detail : detailList) {
			Subject subject = detail.getSubject();
			// Only cash and bank subjects are checked, and each subject only once, even when
			// several lines use it.
			if (!(subject.getIsCashSubject() || subject.getIsBankSubject()) || !done.add(subject.getId())) {
				continue;
			}
			Object[] begSum = (Object[]) docdao.findUnique("select sum(debiteBegPeriod),sum(creditBegPeriod) from org.britenor.gl.domain.BegData where subject.id=? and accountId=?",
					subject.getId(), accountId);
			String docSumHQL = "select sum(money) from org.britenor.gl.domain.AccDocDetail as detail where detail.direction=? and detail.subject.id=?"
					+ " and detail.accDoc.accountId=? and detail.accDoc.docStatus<>2";
			double debite = MathUtil.add(toDouble(begSum[0]), toDouble(docdao.findUnique(docSumHQL, true, subject.getId(), accountId)));
			double credit = MathUtil.add(toDouble(begSum[1]), toDouble(docdao.findUnique(docSumHQL, false, subject.getId(), accountId)));
			// The balance is taken on the subject's own side: a debit subject with an opening
			// debit of 500 and lines of debit 100 and credit 700 gives -100, which is a deficit.
			double balance = subject.getDirection() ? MathUtil.sub(debite, credit) : MathUtil.sub(credit, debite);
			if (balance < 0) {
				return true;
			}
		}
		return false;
	}

	private boolean isFADoc(int docFrom) {
		// Sources 11 to 14 are the fixed asset forms.
		return docFrom >= 11 && docFrom <= 14;
	}

	/**
	 * The voucher id held by the fixed asset form of a voucher (0 when free), or -1 when the form
	 * no longer exists. For depreciation (14) the form is the current FA period.
	 */
	private long getBizFormDocId(PeriodBusiness periodBusiness, int docFrom, long relaId) {
		if (docFrom == 11) {
			FAStock stock = new FAStockDAO().findById(relaId);
			return stock == null ? -1 : stock.getAccDocId();
		} else if (docFrom == 12) {
			FARemoveForm removeForm = new FARemoveFormDAO().findById(relaId);
			return removeForm == null ? -1 : removeForm.getAccDocId();
		} else if (docFrom == 13) {
			FAAlterForm alterForm = new FAAlterFormDAO().findById(relaId);
			return alterForm == null ? -1 : alterForm.getAccDocId();
		}
		// Any other source, which is depreciation in the calls here, reads the current FA period;
		// a missing FAPeriod row means no voucher yet, so the result is 0 rather than -1.
		FAPeriod faPeriod = periodBusiness.findFAPeriodById(periodBusiness.getCurrentFAPeriod().getId());
		return faPeriod == null ? 0 : faPeriod.getDepreAccDocId();
	}

	/**
	 * Writes docId (0 to free it) into the fixed asset form of doc, in the caller's transaction.
	 */
	private void setBizFormDocId(Session session, PeriodBusiness periodBusiness, AccDoc doc, long docId) {
		if (doc.getDocFrom() == 11) {
			FAStock stock = new FAStockDAO().findById(doc.getRelaId());
			// A missing form is passed over without an error.
			if (stock != null) {
				stock.setAccDocId(docId);
			}
		} else if (doc.getDocFrom() == 12) {
			FARemoveForm removeForm = new FARemoveFormDAO().findById(doc.getRelaId());
			if (removeForm != null) {
				removeForm.setAccDocId(docId);
			}
		} else if (doc.getDocFrom() == 13) {
			FAAlterForm alterForm = new FAAlterFormDAO().findById(doc.getRelaId());
			if (alterForm != null) {
				alterForm.setAccDocId(docId);
			}
		} else if (docId == 0) {
			// Freeing a depreciation voucher clears it from every FA period of the account that
			// holds it, not only from the current one.
			List<FAPeriod> list = new FAPeriodDAO().createQuery("from org.britenor.fa.domain.FAPeriod where accountId=:accountId and depreAccDocId=:docId")
					.setParameter("accountId", getAccountId()).setParameter("docId", doc.getId()).list();
			for (FAPeriod faPeriod : list) {
				faPeriod.setDepreAccDocId(0L);
			}
		} else {
			Period currentFAPeriod = periodBusiness.getCurrentFAPeriod();
			FAPeriod faPeriod = periodBusiness.findFAPeriodById(currentFAPeriod.getId());
			// Linking creates the current period's FAPeriod row with faStatus 0 when none exists,
			// and saves it in the caller's session.
			if (faPeriod == null) {
				faPeriod = new FAPeriod();
				faPeriod.setId(UUIDUtil.getUUIDLong());
				faPeriod.setAccountId(getAccountId());
				faPeriod.setPeriod(currentFAPeriod);
				faPeriod.setFaStatus((short) 0);
				faPeriod.setDepreAccDocId(docId);
				session.save(faPeriod);
			} else {
				faPeriod.setDepreAccDocId(docId);
			}
		}
	}

	private static List<AccDoc> single(AccDoc accDoc) {
		// A mutable one-element list, so the single steps share the batch path with batch set to
		// false.
		List<AccDoc> list = new ArrayList<AccDoc>();
		list.add(accDoc);
		return list;
	}

	private static double toDouble(Object value) {
		// An SQL sum over no rows gives null, which counts as 0.
		return value == null ? 0d : ((Number) value).doubleValue();
	}

	private static Map<String, Object> fail(Map<String, Object> result, String message) {
		// Fills and returns the caller's map, so callers can write return fail(...).
		result.put("result", "fail");
		result.put("message", message);
		return result;
	}

	private static void rollback(AccDocDAO docdao, Transaction tx) {
		// Errors raised while rolling back are swallowed, so the caller still returns its failure
		// map.
		try {
			// tx is null when the failure came before beginTransaction; canRollback avoids rolling
			// back a transaction that has already finished.
			if (tx != null && tx.getStatus().canRollback()) {
				tx.rollback();
			}
			// Clearing drops the objects changed or saved in the failed attempt, so they are not
			// flushed later.
			docdao.getSession().clear();
		} catch (RuntimeException ignore) {
		}
	}
}
