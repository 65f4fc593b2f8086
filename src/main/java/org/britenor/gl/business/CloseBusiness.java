/*
 * Closes and reopens a general-ledger accounting period for the current account. closeAccount
 * reloads the period and runs a fixed chain of checks, returning at the first one that fails: a
 * later fiscal year must exist, the period must not already be closed and must be the current GL
 * period, the fixed-asset subsystem must have closed it when enabled, no voucher may be unposted,
 * profit-and-loss subjects must net to zero, and both opening and period-end balances must
 * balance. Only when every check passes does it save a GLPeriod record with status 4.
 * uncloseAccount deletes that record, provided the next period has none. Both return a map whose
 * "result" is "success" or "fail", with "message" on failure and "detail" on exception.
 */
package org.britenor.gl.business;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.common.business.BaseBusiness;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.fa.domain.FAPeriod;
import org.britenor.fm.business.PeriodBusiness;
import org.britenor.fm.dao.AccountConfigDAO;
import org.britenor.fm.dao.PeriodDAO;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Period;
import org.britenor.gl.dao.GLPeriodDAO;
import org.britenor.gl.domain.GLPeriod;

/**
 * The inherited getAccountId() scopes every query below and the saved record, so a close or
 * unclose only ever touches the logged-in account's data.
 */
public class CloseBusiness extends BaseBusiness {
	public CloseBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	/**
	 * 结账
	 */
	public synchronized Map<String, Object> closeAccount(Period period) {
		PeriodDAO perioddao = null;
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			PeriodBusiness periodbusiness = new PeriodBusiness(request, response);
			perioddao = new PeriodDAO();
			// Only the id is taken from the argument; the reload makes every check below use the
			// stored period, including its year and end date.
			period = perioddao.findById(period.getId()); // 重新加载
			GLPeriodDAO glperioddao = new GLPeriodDAO();
			// The presence of a GLPeriod row for this period is what marks it as closed; a null
			// here is the only state in which closing may proceed.
			GLPeriod glperiod = periodbusiness.findGLPeriodById(period.getId());
			// Closing needs at least one fiscal year after the period's year to already exist.
			if (periodbusiness.getNextYear(period) == null) {
				result.put("result", "fail");
				result.put("message", new StringBuilder("当前会计年度").append(period.getYear()).append("年现在是系统中的最后一个会计年度，系统要求至少存在二个可使用的会计年度，请先增加本年度后面的各个会计年度。").toString());
				return result;
			}

			if (glperiod != null) {
				result.put("result", "fail");
				result.put("message", "本期间已结账，不能重复结账！");
				return result;
			}
			// Only the period reported as the current GL period may be closed, which forces
			// periods to be closed one after another.
			Period currentGLPeriod = periodbusiness.getCurrentGLPeriod();
			if (currentGLPeriod.getId() != period.getId()) {
				result.put("result", "fail");
				result.put("message", "上个期间还没有结账，本期间不能结账！");
				return result;
			}
			AccountConfigDAO configdao = new AccountConfigDAO();
			AccountConfig config = configdao.findById(getAccountId());
			// A non-zero faBegPeriodId is read as the fixed-asset subsystem being enabled; when it
			// is zero the fixed-asset check is skipped entirely.
			if (config.getFaBegPeriodId() != 0) { // 有启用固定资产子系统
				FAPeriod faperiod = periodbusiness.findFAPeriodById(period.getId());
				if (faperiod == null || faperiod.getFaStatus() != 4) { // 固定资产子系统没有结账，总账不能结账
					result.put("result", "fail");
					result.put("message", "固定资产子系统在本期间未结账，总账子系统不能结账！");
					return result;
				}
			}
			// Vouchers in status 0 or 3 count as not yet posted; the later sums only read status 4
			// vouchers.
			String noKeepHQL = new StringBuilder("select count(*) from org.britenor.gl.domain.AccDoc where (docStatus=0 or docStatus=3) and period.id=").append(period.getId()).append(" and accountId=").append(getAccountId()).toString();
			long noKeepCount = perioddao.queryCountByHQL(noKeepHQL);
			if (noKeepCount > 0) {
				result.put("result", "fail");
				result.put("message", "本期间存在未记账凭证，不能结账！");
				return result;
			}
			// Sums debit and credit amounts on category 6 subjects in this period's posted
			// vouchers. For example, debits 500 and credits 500 give money 0 and the check passes;
			// debits 500 and credits 300 give 200 and the close is refused.
			String debiteHQL = new StringBuilder("select sum(money) from org.britenor.gl.domain.AccDocDetail as detail where detail.direction=true and detail.subject.categoryId=6 and detail.accDoc.docStatus=4 and detail.accDoc.period.id=").append(period.getId()).append(" and detail.accDoc.accountId=").append(getAccountId()).toString();
			String creditHQL = new StringBuilder("select sum(money) from org.britenor.gl.domain.AccDocDetail as detail where detail.direction=false and detail.subject.categoryId=6 and detail.accDoc.docStatus=4 and detail.accDoc.period.id=").append(period.getId()).append(" and detail.accDoc.accountId=").append(getAccountId()).toString();
			// An aggregate sum over no rows comes back null, so it is replaced with 0 before
			// subtracting.
			Double debiteSum = (Double) perioddao.createQuery(debiteHQL).list().get(0);
			debiteSum = (debiteSum == null ? 0 : debiteSum);
			Double creditSum = (Double) perioddao.createQuery(creditHQL).list().get(0);
			creditSum = (creditSum == null ? 0 : creditSum);
			double money = MathUtil.sub(debiteSum, creditSum);
			if (money != 0) {
				result.put("result", "fail");
				result.put("message", "存在未结转的损益类科目，本期间不能结账。\r\n请先执行“期间损益结转”，并且对结转生成的凭证完成记账。");
				return result;
			}
			// 左手权益
			String leftBegDataHQL = new StringBuilder("select sum(begdata.debite),sum(begdata.credit),sum(begdata.debiteBegPeriod),sum(begdata.creditBegPeriod)  from org.britenor.gl.domain.BegData as begdata,org.britenor.fm.domain.SubjectCategory as subjectCategory where begdata.accountId=").append(getAccountId()).append(" and begdata.subject.categoryId=subjectCategory.id and subjectCategory.balanceType=1").toString();
			Object[] leftBegDataSumArray = (Object[]) configdao.getSession().createQuery(leftBegDataHQL).list().get(0);
			// Indexes 0 and 1 hold the summed debite and credit fields, and 2 and 3 the
			// debiteBegPeriod and creditBegPeriod fields, each null-guarded to 0.
			double leftBegDataDebiteFSSum = (leftBegDataSumArray[0] == null ? 0 : (Double) leftBegDataSumArray[0]);
			double leftBegDataCreditFSSum = (leftBegDataSumArray[1] == null ? 0 : (Double) leftBegDataSumArray[1]);
			double leftBegDataFSSum = MathUtil.sub(leftBegDataDebiteFSSum, leftBegDataCreditFSSum);
			double leftBegDebiteSum = (leftBegDataSumArray[2] == null ? 0 : (Double) leftBegDataSumArray[2]);
			double leftBegCreditSum = (leftBegDataSumArray[3] == null ? 0 : (Double) leftBegDataSumArray[3]);
			double leftBegSum = MathUtil.sub(leftBegDebiteSum, leftBegCreditSum);

			// 右手权益
			String rightBegDataHQL = new StringBuilder("select sum(begdata.debite),sum(begdata.credit),sum(begdata.debiteBegPeriod),sum(begdata.creditBegPeriod)  from org.britenor.gl.domain.BegData as begdata,org.britenor.fm.domain.SubjectCategory as subjectCategory where begdata.accountId=").append(getAccountId()).append(" and begdata.subject.categoryId=subjectCategory.id and subjectCategory.balanceType=0").toString();
			Object[] rightBegDataSumArray = (Object[]) configdao.getSession().createQuery(rightBegDataHQL).list().get(0);
			double rightBegDataDebiteFSSum = (rightBegDataSumArray[0] == null ? 0 : (Double) rightBegDataSumArray[0]);
			double rightBegDataCreditFSSum = (rightBegDataSumArray[1] == null ? 0 : (Double) rightBegDataSumArray[1]);
			double rightBegDataFSSum = MathUtil.sub(rightBegDataDebiteFSSum, rightBegDataCreditFSSum);
			double rightBegDebiteSum = (rightBegDataSumArray[2] == null ? 0 : (Double) rightBegDataSumArray[2]);
			double rightBegCreditSum = (rightBegDataSumArray[3] == null ? 0 : (Double) rightBegDataSumArray[3]);
			double rightBegSum = MathUtil.sub(rightBegDebiteSum, rightBegCreditSum);
			// Both pairs must cancel across the two sides: for example, a left net of 1000 and a
			// right net of -1000 add to 0 and pass, while -900 on the right leaves 100 and fails.
			if (MathUtil.add(leftBegDataFSSum, rightBegDataFSSum) != 0 || MathUtil.add(leftBegSum, rightBegSum) != 0) {
				result.put("result", "fail");
				result.put("message", "初始数据试算不平衡，本期间不允许结账。");
				return result;
			}

			// 期末数据试算
			// 左手，借方余额+贷方余额
			String leftSumSQL = new StringBuilder("select sum(if(detail.direction,money,0)),sum(if(detail.direction,0,money))")
					.append("from fm_tbl_gl_accdocdetail as detail,fm_tbl_gl_accdoc as doc,fm_tbl_subject as subject,fm_tbl_subjectcategory as category ")
					.append("where detail.docId=doc.id and detail.subjectId=subject.id and subject.categoryId=category.id and doc.docStatus=4 and doc.makeDate<='")
					.append(FormatUtil.formatDate("yyyy-MM-dd", period.getEndDate()))
					.append("' and subject.accountId=").append(getAccountId())
					.append(" and category.balanceType=1").toString();
			// Native SQL that totals every posted voucher made up to the period's end date, so it
			// is a cumulative balance and not just this period's movements; the if(direction,...)
			// calls split each amount into the debit or credit column.
			List<Object[]> leftSumList = configdao.getSession().createSQLQuery(leftSumSQL).list();
			// Native sums arrive as BigDecimal and are null when nothing matches, so they are
			// converted to double only when present.
			BigDecimal leftDebiteSum = (BigDecimal) leftSumList.get(0)[0];
			BigDecimal leftCreditSum = (BigDecimal) leftSumList.get(0)[1];
			double leftDebiteSumMoney = 0;
			double leftCreditSumMoney = 0;
			if (leftDebiteSum != null) {
				leftDebiteSumMoney = leftDebiteSum.doubleValue();
			}
			if (leftCreditSum != null) {
				leftCreditSumMoney = leftCreditSum.doubleValue();
			}
			double leftSum = MathUtil.sub(leftDebiteSumMoney, leftCreditSumMoney);

			// 右手，借方余额+贷方余额
			String rightSumSQL = new StringBuilder("select sum(if(detail.direction,money,0)),sum(if(detail.direction,0,money))")
					.append("from fm_tbl_gl_accdocdetail as detail,fm_tbl_gl_accdoc as doc,fm_tbl_subject as subject,fm_tbl_subjectcategory as category ")
					.append("where detail.docId=doc.id and detail.subjectId=subject.id and subject.categoryId=category.id and doc.docStatus=4 and doc.makeDate<='")
					.append(FormatUtil.formatDate("yyyy-MM-dd", period.getEndDate()))
					.append("' and subject.accountId=").append(getAccountId())
					.append(" and category.balanceType=0").toString();
			List<Object[]> rightSumList = configdao.getSession().createSQLQuery(rightSumSQL).list();
			BigDecimal rightDebiteSum = (BigDecimal) rightSumList.get(0)[0];
			BigDecimal rightCreditSum = (BigDecimal) rightSumList.get(0)[1];
			double rightDebiteSumMoney = 0;
			double rightCreditSumMoney = 0;
			if (rightDebiteSum != null) {
				rightDebiteSumMoney = rightDebiteSum.doubleValue();
			}
			if (rightCreditSum != null) {
				rightCreditSumMoney = rightCreditSum.doubleValue();
			}
			double rightSum = MathUtil.sub(rightDebiteSumMoney, rightCreditSumMoney);

			// The same cross-side rule as the opening check, applied to the period-end totals.
			if (MathUtil.add(leftSum, rightSum) != 0) {
				result.put("result", "fail");
				result.put("message", "期末数据试算不平衡，本期间不允许结账。");
				return result;
			}

			// Saving this row is the whole act of closing; uncloseAccount reverses it by deleting
			// the row.
			glperiod = new GLPeriod();
			glperiod.setId(UUIDUtil.getUUIDLong());
			glperiod.setAccountId(getAccountId());
			glperiod.setPeriod(period);
			glperiod.setGlStatus((short) 4); // 已结账
			glperioddao.save(glperiod);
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
	 * 反结账
	 */
	public synchronized Map<String, Object> uncloseAccount(Period period) {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			PeriodBusiness periodbusiness = new PeriodBusiness(request, response);
			GLPeriodDAO glperioddao = new GLPeriodDAO();
			// Only a period that already has a GL close record can be reopened.
			GLPeriod glperiod = periodbusiness.findGLPeriodById(period.getId());
			if (glperiod == null) {
				result.put("result", "fail");
				result.put("message", "本期间尚未结账，不允许反结账！");
				return result;
			}
			// 检查下一个期间有没有结账
			if (periodbusiness.findGLPeriodById(periodbusiness.getNextPeriod(period.getId()).getId()) != null) {
				result.put("result", "fail");
				result.put("message", "下个期间已结账，本期间不能执行反结账。！");
				return result;
			}

			// Removing the record reopens the period; no vouchers or balances are changed here.
			glperioddao.delete(glperiod); // 删除期间结账信息
			result.put("result", "success");
		} catch (Exception e) {
			result.put("result", "fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail", e);
			e.printStackTrace();
		}
		return result;
	}
}
