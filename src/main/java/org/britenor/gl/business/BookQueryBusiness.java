/*
 * Computes general-ledger balance and movement figures per subject or key group, and builds the
 * rows of the balance, daily, summary and detail reports. The single-subject methods sum initial
 * data (BegData) and voucher lines (AccDocDetail) with HQL, restricted to one account and a set of
 * voucher statuses. The report methods take SQL texts that callers have already built and run them
 * on one JDBC connection through runTempTableQuery, which hands each result row to a RowReader
 * callback. readFigures turns a row into signed RowFigures, isShown filters it, and toBalanceBean
 * stores each balance as an amount plus a direction. Totals assume the rows arrive ordered by
 * code, and detail grouping assumes they arrive ordered by keys.
 */
package org.britenor.gl.business;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.britenor.common.business.BaseBusiness;
import org.britenor.common.utils.MathUtil;
import org.britenor.fm.business.PeriodBusiness;
import org.britenor.fm.domain.Subject;
import org.britenor.fm.domain.Year;
import org.britenor.gl.bean.BalanceBean;
import org.britenor.gl.bean.QueryDetailBean;
import org.britenor.gl.bean.QuerySumBean;
import org.britenor.gl.dao.AccDocDetailDAO;
import org.britenor.gl.dao.BegDataDAO;
import org.britenor.gl.domain.AccDocDetail;
import org.hibernate.jdbc.Work;

/**
 * Each instance is bound to one request and response. These are passed on to the PeriodBusiness
 * instances it creates, and getAccountId, from the base class, limits every HQL sum to one
 * account.
 */
public class BookQueryBusiness extends BaseBusiness {

	public BookQueryBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	/**
	 * Collects the subjects of the same voucher's lines that lie on the other side, in line order.
	 * Duplicates are kept. On any exception it returns the subjects gathered so far, which may be
	 * none.
	 */
	public List<Subject> queryOppositeSubject(AccDocDetail docDetail) {
		AccDocDetailDAO dao = null;

		List<Subject> subjectList = new ArrayList<Subject>();
		try {
			dao = new AccDocDetailDAO();

			// The direction is negated, so a debit line (true) looks for lines with
			// direction=false, and a credit line looks for debit lines.
			String hql = "from org.britenor.gl.domain.AccDocDetail as detail where detail.accDoc.id="
					+ docDetail.getAccDoc().getId() + " and detail.direction=" + !docDetail.getDirection();

			String orderBy = " order by detail.lineNum";

			List<AccDocDetail> detailList = dao.queryByHQL(hql + orderBy);
			for (AccDocDetail accDocDetail : detailList) {
				subjectList.add(accDocDetail.getSubject());
			}

			return subjectList;
		}
		catch (Exception e) {
			// The exception is only printed. The caller still gets a list, and it is empty when
			// the query itself failed.
			e.printStackTrace();
		}
		return subjectList;

	}

	/**
	 * Fills only the opening balance as of begDate, plus the subject and dataType. The movement
	 * and closing fields are left unset. The subject is matched by code prefix, so a parent's
	 * figures include all of its descendants.
	 */
	public BalanceBean queryPeriodBalanceBySubject(Subject subject, String begDate, boolean containNoKeep) {
		BegDataDAO begDataDAO = null;
		BalanceBean bean = new BalanceBean();
		bean.setDataType(1);

		bean.setSubject(subject);

		String docStatusHQL = "";
		// With containNoKeep, vouchers with status 0, 3 or 4 count. Otherwise only status 4
		// counts. Either way only vouchers of the current account are included.
		if (containNoKeep) {
			docStatusHQL = " (accDoc.docStatus=0 or accDoc.docStatus=3 or accDoc.docStatus=4) and accDoc.accountId="
					+ this.getAccountId();
		}
		else {
			docStatusHQL = " (accDoc.docStatus=4) and accDoc.accountId="
					+ this.getAccountId();
		}

		try {
			begDataDAO = new BegDataDAO();

			// Sums only the opening-period columns of the initial data. The pattern "code%" makes
			// code 1001 also match child codes such as 100101.
			String begDataHQL = "select sum(debiteBegPeriod),sum(creditBegPeriod),sum(debiteCurrencyBegPeriod),sum(creditCurrencyBegPeriod),sum(debiteAmountBegPeriod),sum(creditAmountBegPeriod) from org.britenor.gl.domain.BegData as begdata where subject.code like :code and accountId="
					+ this.getAccountId();

			// An aggregate select without group by always yields exactly one row. When nothing
			// matches, each sum in that row is null, which is why every element below is
			// null-checked.
			Object[] begDataSumArray = (Object[]) begDataDAO.getSession().createQuery(begDataHQL)
					.setParameter("code", subject.getCode() + "%").list().get(0);

			// A null sum reads as 0. The cast assumes the summed properties are mapped as double.
			double begDataDebiteMoney = begDataSumArray[0] == null ? 0 : ((Double) begDataSumArray[0]).doubleValue();
			double begDataCreditMoney = begDataSumArray[1] == null ? 0 : ((Double) begDataSumArray[1]).doubleValue();
			double begDataDebiteCurrency = begDataSumArray[2] == null ? 0
					: ((Double) begDataSumArray[2]).doubleValue();
			double begDataCreditCurrency = begDataSumArray[3] == null ? 0
					: ((Double) begDataSumArray[3]).doubleValue();
			double begDataDebiteAmount = begDataSumArray[4] == null ? 0 : ((Double) begDataSumArray[4]).doubleValue();
			double begDataCreditAmount = begDataSumArray[5] == null ? 0 : ((Double) begDataSumArray[5]).doubleValue();

			// Postings dated strictly before begDate are rolled into the opening balance. The date
			// (yyyy-MM-dd) is bound as a date parameter.
			String fromBegFSDebiteHQL = "select  sum(moneyCurrency),sum(amount),sum(money) from org.britenor.gl.domain.AccDocDetail where direction=true and accDoc.makeDate < :begDate"
					+ " and subject.code like :code and " + docStatusHQL;

			// java.sql.Date.valueOf needs begDate in the form yyyy-MM-dd. Any other form throws,
			// the catch below swallows it, and the bean goes back without balances.
			Object[] fromBegFSDebiteArray = (Object[]) begDataDAO.getSession().createQuery(fromBegFSDebiteHQL)
					.setParameter("begDate", java.sql.Date.valueOf(begDate))
					.setParameter("code", subject.getCode() + "%")
					.list()
					.get(0);

			double fromBegFSDebiteCurrency = fromBegFSDebiteArray[0] == null ? 0
					: ((Double) fromBegFSDebiteArray[0]).doubleValue();
			double fromBegFSDebiteAmount = fromBegFSDebiteArray[1] == null ? 0
					: ((Double) fromBegFSDebiteArray[1]).doubleValue();
			double fromBegFSDebiteMoney = fromBegFSDebiteArray[2] == null ? 0
					: ((Double) fromBegFSDebiteArray[2]).doubleValue();

			String fromBegFSCreditHQL = "select  sum(moneyCurrency),sum(amount),sum(money) from org.britenor.gl.domain.AccDocDetail where direction=false and accDoc.makeDate < :begDate"
					+ " and subject.code like :code and "
					+ docStatusHQL;

			Object[] fromBegFSCreditArray = (Object[]) begDataDAO.getSession().createQuery(fromBegFSCreditHQL)
					.setParameter("begDate", java.sql.Date.valueOf(begDate))
					.setParameter("code", subject.getCode() + "%")
					.list()
					.get(0);

			double fromBegFSCreditCurrency = fromBegFSCreditArray[0] == null ? 0
					: ((Double) fromBegFSCreditArray[0]).doubleValue();
			double fromBegFSCreditAmount = fromBegFSCreditArray[1] == null ? 0
					: ((Double) fromBegFSCreditArray[1]).doubleValue();
			double fromBegFSCreditMoney = fromBegFSCreditArray[2] == null ? 0
					: ((Double) fromBegFSCreditArray[2]).doubleValue();

			// Opening = (initial debit − initial credit) + (debit − credit of postings before
			// begDate). For example, 500 − 200 + 100 − 50 gives 350 on the debit side.
			double begBalanceMoney = MathUtil.add(MathUtil.sub(begDataDebiteMoney, begDataCreditMoney),
					MathUtil.sub(fromBegFSDebiteMoney, fromBegFSCreditMoney));
			double begBalanceCurrency = MathUtil.add(MathUtil.sub(begDataDebiteCurrency, begDataCreditCurrency),
					MathUtil.sub(fromBegFSDebiteCurrency, fromBegFSCreditCurrency));
			double begBalanceAmount = MathUtil.add(MathUtil.sub(begDataDebiteAmount, begDataCreditAmount),
					MathUtil.sub(fromBegFSDebiteAmount, fromBegFSCreditAmount));

			// A zero balance counts as debit. For −120, the direction is false, the money is 120,
			// and currency and amount are negated along with it.
			boolean begBalanceDirection = begBalanceMoney >= 0.0 ? true : false;
			bean.setBegBalanceDirection(begBalanceDirection);
			bean.setBegBalanceMoney(Math.abs(begBalanceMoney));
			// Currency and amount follow the sign of the money, not their own. If the currency has
			// the opposite sign to the money, it stays negative here.
			bean.setBegBalanceCurrency(begBalanceDirection ? begBalanceCurrency : (-begBalanceCurrency));
			bean.setBegBalanceAmount(begBalanceDirection ? begBalanceAmount : (-begBalanceAmount));

		}
		catch (Exception e) {
			// On failure the bean keeps whatever was set before the exception, which at least
			// includes the subject and dataType.
			e.printStackTrace();
		}

		return bean;
	}

	/**
	 * Sums debit and credit movement for the subject and its descendants from begDate through
	 * endDate, with both days included. The bean gets only the six movement fields: no subject, no
	 * dataType, no balances.
	 */
	public BalanceBean queryPeriodFSBySubject(Subject subject, String begDate, String endDate, boolean containNoKeep) {
		BalanceBean bean = new BalanceBean();
		AccDocDetailDAO dao = null;

		String docStatusHQL = "";
		if (containNoKeep) {
			docStatusHQL = " (accDoc.docStatus=0 or accDoc.docStatus=3 or accDoc.docStatus=4) and accDoc.accountId="
					+ this.getAccountId();
		}
		else {
			docStatusHQL = " (accDoc.docStatus=4) and accDoc.accountId="
					+ this.getAccountId();
		}
		try {
			dao = new AccDocDetailDAO();

			// Both bounds are inclusive, so a single-day range uses the same date for begDate and
			// endDate.
			String peridDebiteSumHQL = "select sum(moneyCurrency),sum(amount),sum(money) from org.britenor.gl.domain.AccDocDetail where direction=true and subject.code like :code"
					+ " and accDoc.makeDate >= :begDate and accDoc.makeDate <= :endDate and " + docStatusHQL;

			Object[] debiteArray = (Object[]) dao.getSession().createQuery(peridDebiteSumHQL)
					.setParameter("code", subject.getCode() + "%")
					.setParameter("begDate", java.sql.Date.valueOf(begDate))
					.setParameter("endDate", java.sql.Date.valueOf(endDate))
					.list().get(0);

			// Index 0 is foreign currency, 1 is quantity, and 2 is money. This order is set by the
			// select list, not by the layout of the bean.
			double debiteCurrency = debiteArray[0] == null ? 0 : ((Double) debiteArray[0]).doubleValue();

			double debiteAmount = debiteArray[1] == null ? 0 : ((Double) debiteArray[1]).doubleValue();

			double debiteMoney = debiteArray[2] == null ? 0 : ((Double) debiteArray[2]).doubleValue();

			String peridCreditSumHQL = "select sum(moneyCurrency),sum(amount),sum(money) from org.britenor.gl.domain.AccDocDetail where direction=false and subject.code like :code"
					+ " and accDoc.makeDate >= :begDate and accDoc.makeDate <= :endDate and " + docStatusHQL;

			Object[] creditArray = (Object[]) dao.getSession().createQuery(peridCreditSumHQL)
					.setParameter("code", subject.getCode() + "%")
					.setParameter("begDate", java.sql.Date.valueOf(begDate))
					.setParameter("endDate", java.sql.Date.valueOf(endDate))
					.list().get(0);

			double creditCurrency = creditArray[0] == null ? 0 : ((Double) creditArray[0]).doubleValue();

			double creditAmount = creditArray[1] == null ? 0 : ((Double) creditArray[1]).doubleValue();

			double creditMoney = creditArray[2] == null ? 0 : ((Double) creditArray[2]).doubleValue();

			bean.setDebiteFSCurrency(debiteCurrency);
			bean.setDebiteFSAmount(debiteAmount);
			bean.setDebiteFSMoney(debiteMoney);

			bean.setCreditFSCurrency(creditCurrency);
			bean.setCreditFSAmount(creditAmount);
			bean.setCreditFSMoney(creditMoney);

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Fills every balance field for one subject: the opening balance at begDate, the movement in
	 * the range, the year-to-date movement up to endDate, and the closing balance. The figures are
	 * built from ten sums across six queries.
	 */
	public BalanceBean queryBalanceBySubject(Subject subject, String begDate, String endDate, boolean containNoKeep) {
		BegDataDAO begDataDAO = null;

		PeriodBusiness periodbusiness = new PeriodBusiness(request, response);

		BalanceBean bean = new BalanceBean();
		bean.setDataType(1);
		bean.setSubject(subject);

		String docStatusHQL = "";
		if (containNoKeep) {
			docStatusHQL = " ((accDoc.docStatus=0 or accDoc.docStatus=3 or accDoc.docStatus=4) and accDoc.accountId="
					+ this.getAccountId()
					+ ")";

		}
		else {
			docStatusHQL = " ((accDoc.docStatus=4) and accDoc.accountId="
					+ this.getAccountId()
					+ ")";
		}

		try {
			begDataDAO = new BegDataDAO();

			// Twelve sums are read. Elements 0–5 are the initial data's own debit and credit
			// movement, which is used only for the year-to-date figures. Elements 6–11 are its
			// opening-period columns, which feed the opening balance.
			String begDataHQL = "select sum(debite),sum(credit),sum(debiteCurrency),sum(creditCurrency),sum(debiteAmount),sum(creditAmount),sum(debiteBegPeriod),sum(creditBegPeriod),sum(debiteCurrencyBegPeriod),sum(creditCurrencyBegPeriod),sum(debiteAmountBegPeriod),sum(creditAmountBegPeriod) from org.britenor.gl.domain.BegData as begdata where subject.code like :code and begdata.accountId="
					+ this.getAccountId();

			Object[] begDataSumArray = (Object[]) begDataDAO.getSession().createQuery(begDataHQL)
					.setParameter("code", subject.getCode() + "%").list().get(0);

			// Initial-data movement (elements 0–5). These are added to the year totals only under
			// the rule checked further down.
			double begFSDebiteMoney = begDataSumArray[0] == null ? 0 : ((Double) begDataSumArray[0]).doubleValue();
			double begFSCreditMoney = begDataSumArray[1] == null ? 0 : ((Double) begDataSumArray[1]).doubleValue();
			double begFSDebiteCurrency = begDataSumArray[2] == null ? 0
					: ((Double) begDataSumArray[2]).doubleValue();
			double begFSCreditCurrency = begDataSumArray[3] == null ? 0
					: ((Double) begDataSumArray[3]).doubleValue();
			double begFSDebiteAmount = begDataSumArray[4] == null ? 0 : ((Double) begDataSumArray[4]).doubleValue();
			double begFSCreditAmount = begDataSumArray[5] == null ? 0 : ((Double) begDataSumArray[5]).doubleValue();

			// Initial-data opening columns (elements 6–11). They play the same part as in
			// queryPeriodBalanceBySubject.
			double begDataDebiteMoney = begDataSumArray[6] == null ? 0 : ((Double) begDataSumArray[6]).doubleValue();
			double begDataCreditMoney = begDataSumArray[7] == null ? 0 : ((Double) begDataSumArray[7]).doubleValue();
			double begDataDebiteCurrency = begDataSumArray[8] == null ? 0
					: ((Double) begDataSumArray[8]).doubleValue();
			double begDataCreditCurrency = begDataSumArray[9] == null ? 0
					: ((Double) begDataSumArray[9]).doubleValue();
			double begDataDebiteAmount = begDataSumArray[10] == null ? 0 : ((Double) begDataSumArray[10]).doubleValue();
			double begDataCreditAmount = begDataSumArray[11] == null ? 0 : ((Double) begDataSumArray[11]).doubleValue();

			String fromBegFSDebiteHQL = "select  sum(moneyCurrency),sum(amount),sum(money) from org.britenor.gl.domain.AccDocDetail where direction=true and accDoc.makeDate < :begDate"
					+ " and subject.code like :code and " + docStatusHQL;

			Object[] fromBegFSDebiteArray = (Object[]) begDataDAO.getSession().createQuery(fromBegFSDebiteHQL)
					.setParameter("begDate", java.sql.Date.valueOf(begDate))
					.setParameter("code", subject.getCode() + "%")
					.list()
					.get(0);

			double fromBegFSDebiteCurrency = fromBegFSDebiteArray[0] == null ? 0
					: ((Double) fromBegFSDebiteArray[0]).doubleValue();
			double fromBegFSDebiteAmount = fromBegFSDebiteArray[1] == null ? 0
					: ((Double) fromBegFSDebiteArray[1]).doubleValue();
			double fromBegFSDebiteMoney = fromBegFSDebiteArray[2] == null ? 0
					: ((Double) fromBegFSDebiteArray[2]).doubleValue();

			String fromBegFSCreditHQL = "select  sum(moneyCurrency),sum(amount),sum(money) from org.britenor.gl.domain.AccDocDetail where direction=false and accDoc.makeDate < :begDate"
					+ " and subject.code like :code and "
					+ docStatusHQL;

			Object[] fromBegFSCreditArray = (Object[]) begDataDAO.getSession().createQuery(fromBegFSCreditHQL)
					.setParameter("begDate", java.sql.Date.valueOf(begDate))
					.setParameter("code", subject.getCode() + "%")
					.list()
					.get(0);

			double fromBegFSCreditCurrency = fromBegFSCreditArray[0] == null ? 0
					: ((Double) fromBegFSCreditArray[0]).doubleValue();
			double fromBegFSCreditAmount = fromBegFSCreditArray[1] == null ? 0
					: ((Double) fromBegFSCreditArray[1]).doubleValue();
			double fromBegFSCreditMoney = fromBegFSCreditArray[2] == null ? 0
					: ((Double) fromBegFSCreditArray[2]).doubleValue();

			// amounts within the period
			String peridFSDebiteHQL = "select  sum(moneyCurrency),sum(amount),sum(money) from org.britenor.gl.domain.AccDocDetail where direction=true and accDoc.makeDate >= :begDate"
					+ " and accDoc.makeDate <= :endDate and subject.code like :code and " + docStatusHQL;

			// These are the movement figures for the range itself. They feed both the debit and
			// credit columns and the closing balance.
			Object[] periodFSDebiteArray = (Object[]) begDataDAO.getSession().createQuery(peridFSDebiteHQL)
					.setParameter("begDate", java.sql.Date.valueOf(begDate))
					.setParameter("endDate", java.sql.Date.valueOf(endDate))
					.setParameter("code", subject.getCode() + "%")
					.list()
					.get(0);

			double periodFSDebiteCurrency = periodFSDebiteArray[0] == null ? 0
					: ((Double) periodFSDebiteArray[0]).doubleValue();
			double periodFSDebiteAmount = periodFSDebiteArray[1] == null ? 0
					: ((Double) periodFSDebiteArray[1]).doubleValue();
			double periodFSDebiteMoney = periodFSDebiteArray[2] == null ? 0
					: ((Double) periodFSDebiteArray[2]).doubleValue();

			String peridFSCreditHQL = "select  sum(moneyCurrency),sum(amount),sum(money) from org.britenor.gl.domain.AccDocDetail where direction=false and accDoc.makeDate >= :begDate"
					+ " and accDoc.makeDate <= :endDate and subject.code like :code and "
					+ docStatusHQL;

			Object[] periodFSCreditArray = (Object[]) begDataDAO.getSession().createQuery(peridFSCreditHQL)
					.setParameter("begDate", java.sql.Date.valueOf(begDate))
					.setParameter("endDate", java.sql.Date.valueOf(endDate))
					.setParameter("code", subject.getCode() + "%")
					.list()
					.get(0);

			double periodFSCreditCurrency = periodFSCreditArray[0] == null ? 0
					: ((Double) periodFSCreditArray[0]).doubleValue();
			double periodFSCreditAmount = periodFSCreditArray[1] == null ? 0
					: ((Double) periodFSCreditArray[1]).doubleValue();
			double periodFSCreditMoney = periodFSCreditArray[2] == null ? 0
					: ((Double) periodFSCreditArray[2]).doubleValue();

			// year-to-date amounts
			Year thisYear = periodbusiness.queryPeriodByDate(endDate).getYear();

			String YearFSDebiteHQL = "select  sum(moneyCurrency),sum(amount),sum(money) from org.britenor.gl.domain.AccDocDetail where direction=true and accDoc.makeDate >= :yearBegDate"
					+ " and accDoc.makeDate <= :endDate and subject.code like :code and "
					+ docStatusHQL;

			// The year start comes straight from thisYear.getBegDate() and is bound as it is,
			// while endDate goes through java.sql.Date.valueOf.
			Object[] yearFSDebiteArray = (Object[]) begDataDAO.getSession().createQuery(YearFSDebiteHQL)
					.setParameter("yearBegDate", thisYear.getBegDate())
					.setParameter("endDate", java.sql.Date.valueOf(endDate))
					.setParameter("code", subject.getCode() + "%")
					.list()
					.get(0);

			double yearFSDebiteCurrency = yearFSDebiteArray[0] == null ? 0
					: ((Double) yearFSDebiteArray[0]).doubleValue();
			double yearFSDebiteAmount = yearFSDebiteArray[1] == null ? 0
					: ((Double) yearFSDebiteArray[1]).doubleValue();
			double yearFSDebiteMoney = yearFSDebiteArray[2] == null ? 0
					: ((Double) yearFSDebiteArray[2]).doubleValue();

			String YearFSCreditHQL = "select  sum(moneyCurrency),sum(amount),sum(money) from org.britenor.gl.domain.AccDocDetail where direction=false and accDoc.makeDate >= :yearBegDate"
					+ " and accDoc.makeDate <= :endDate and subject.code like :code and "
					+ docStatusHQL;

			Object[] yearFSCreditArray = (Object[]) begDataDAO.getSession().createQuery(YearFSCreditHQL)
					.setParameter("yearBegDate", thisYear.getBegDate())
					.setParameter("endDate", java.sql.Date.valueOf(endDate))
					.setParameter("code", subject.getCode() + "%")
					.list()
					.get(0);

			double yearFSCreditCurrency = yearFSCreditArray[0] == null ? 0
					: ((Double) yearFSCreditArray[0]).doubleValue();
			double yearFSCreditAmount = yearFSCreditArray[1] == null ? 0
					: ((Double) yearFSCreditArray[1]).doubleValue();
			double yearFSCreditMoney = yearFSCreditArray[2] == null ? 0
					: ((Double) yearFSCreditArray[2]).doubleValue();

			boolean needAddBegDataFS = false;
			// The initial data's own debit and credit count toward the year totals only when the
			// ledger started in thisYear and not at its first period. In every other case the year
			// totals come from vouchers alone.
			if (periodbusiness.isGLStartThisYear(thisYear) && !periodbusiness.isGLYearStartFirstPeriod(thisYear)) {
				needAddBegDataFS = true;
			}

			if (needAddBegDataFS) {
				yearFSDebiteCurrency = MathUtil.add(begFSDebiteCurrency, yearFSDebiteCurrency);
				yearFSDebiteAmount = MathUtil.add(begFSDebiteAmount, yearFSDebiteAmount);
				yearFSDebiteMoney = MathUtil.add(begFSDebiteMoney, yearFSDebiteMoney);

				yearFSCreditCurrency = MathUtil.add(begFSCreditCurrency, yearFSCreditCurrency);
				yearFSCreditAmount = MathUtil.add(begFSCreditAmount, yearFSCreditAmount);
				yearFSCreditMoney = MathUtil.add(begFSCreditMoney, yearFSCreditMoney);
			}

			// Same derivation as in queryPeriodBalanceBySubject. The signed values are kept
			// because the closing balance is built on them.
			double begBalanceMoney = MathUtil.add(MathUtil.sub(begDataDebiteMoney, begDataCreditMoney),
					MathUtil.sub(fromBegFSDebiteMoney, fromBegFSCreditMoney));
			double begBalanceCurrency = MathUtil.add(MathUtil.sub(begDataDebiteCurrency, begDataCreditCurrency),
					MathUtil.sub(fromBegFSDebiteCurrency, fromBegFSCreditCurrency));
			double begBalanceAmount = MathUtil.add(MathUtil.sub(begDataDebiteAmount, begDataCreditAmount),
					MathUtil.sub(fromBegFSDebiteAmount, fromBegFSCreditAmount));

			boolean begBalanceDirection = begBalanceMoney >= 0.0 ? true : false;
			bean.setBegBalanceDirection(begBalanceDirection);
			bean.setBegBalanceMoney(Math.abs(begBalanceMoney));
			bean.setBegBalanceCurrency(begBalanceDirection ? begBalanceCurrency : (-begBalanceCurrency));
			bean.setBegBalanceAmount(begBalanceDirection ? begBalanceAmount : (-begBalanceAmount));

			bean.setDebiteFSMoney(periodFSDebiteMoney);
			bean.setDebiteFSCurrency(periodFSDebiteCurrency);
			bean.setDebiteFSAmount(periodFSDebiteAmount);

			bean.setCreditFSMoney(periodFSCreditMoney);
			bean.setCreditFSCurrency(periodFSCreditCurrency);
			bean.setCreditFSAmount(periodFSCreditAmount);

			// Closing = signed opening + range debit − range credit. For example, opening 350,
			// debit 100 and credit 500 give −50, which is stored as credit 50.
			double endBalanceMoney = MathUtil.add(begBalanceMoney, MathUtil.sub(periodFSDebiteMoney,
					periodFSCreditMoney));
			double endBalanceCurrency = MathUtil.add(begBalanceCurrency, MathUtil.sub(periodFSDebiteCurrency,
					periodFSCreditCurrency));
			double endBalanceAmount = MathUtil.add(begBalanceAmount, MathUtil.sub(periodFSDebiteAmount,
					periodFSCreditAmount));

			boolean endBalanceDirection = endBalanceMoney >= 0.0 ? true : false;
			bean.setEndBalanceDirection(endBalanceDirection);
			// Same as taking the absolute value for money. Currency and amount are negated along
			// with the money, exactly as for the opening balance.
			bean.setEndBalanceMoney(endBalanceDirection ? endBalanceMoney : -endBalanceMoney);
			bean.setEndBalanceCurrency(endBalanceDirection ? endBalanceCurrency : -endBalanceCurrency);
			bean.setEndBalanceAmount(endBalanceDirection ? endBalanceAmount : -endBalanceAmount);

			bean.setDebiteYearFSAmount(yearFSDebiteAmount);
			bean.setDebiteYearFSCurrency(yearFSDebiteCurrency);
			bean.setDebiteYearFSMoney(yearFSDebiteMoney);
			bean.setCreditYearFSAmount(yearFSCreditAmount);
			bean.setCreditYearFSCurrency(yearFSCreditCurrency);
			bean.setCreditYearFSMoney(yearFSCreditMoney);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 科目余额表（client/gl/book/balance）. The condition dialog builds the SQL: the temporary tables,
	 * the sums of the initial data, of the vouchers before the range, in the range and from the year
	 * start to the range end (its status condition: kept vouchers, docStatus 4, or with "contains
	 * not kept" also 0 and 3), the roll-up per level from minLevel to maxLevel (createQueryFinalTableSQL
	 * and insertNonFinalSQL stay empty when only final subjects are asked) and the select of the rows
	 * by subject code. The texts run as given on one connection; each row then becomes a subject row
	 * (dataType 0) with its opening balance, the range's debit and credit, the year's debit and credit
	 * and the closing balance, and a total row (dataType 1) closes the list.
	 * Year-to-date totals add the initial data's own debit and credit only when the ledger started in
	 * thisYear after its first period, as in queryBalanceBySubject.
	 * Rows kept: rows with debit or credit in the range; rows with a balance but no movement only when
	 * showHasBalanceNoDoc; rows with neither but with year-to-date movement only when
	 * showNoBalanceNoDocHasSum; rows with nothing never. begMoney..endMoney (both 0: no limit, endMoney
	 * 0: no upper limit) and balanceDirection (null: both) filter on the closing balance.
	 */
	public List<BalanceBean> queryBookBalanceProcess(String createQueryTempTableSQL,
			String createQueryFinalTableSQL, String insertBegDataSQL, String insertFromBegFSSQL,
			String insertFSSQL, String insertYearFSSQL, String insertNonFinalSQL, String selectResultSQL,
			Year thisYear, final double begMoney, final double endMoney, final Boolean balanceDirection,
			final boolean showHasBalanceNoDoc, final boolean showNoBalanceNoDocHasSum, int minLevel,
			int maxLevel, boolean isFinalLevel) {
		// Rows are added in the order the select returns them, and the total row is appended last.
		final List<BalanceBean> queryList = new ArrayList<BalanceBean>();
		// Holds the running sum, in signed form, of the figures of shown rows that fall under no
		// earlier shown row.
		final RowFigures total = new RowFigures();
		try {
			// Worked out once before any row is read, so the same year rule applies to every row
			// of this query.
			final boolean addBegDataFS = isAddBegDataFS(thisYear);
			runTempTableQuery(new RowReader() {
				// The code of the last row that went into the total. As a field of the callback
				// object, it persists from one row to the next.
				private String topCode = null;

				public void read(ResultSet rs) throws SQLException {
					// Year sums are read and, when addBegDataFS is set, each one includes the
					// initial data's own movement.
					RowFigures figures = readFigures(rs, true, addBegDataFS);
					if (!figures.isShown(showHasBalanceNoDoc, showNoBalanceNoDocHasSum, begMoney, endMoney,
							balanceDirection)) {
						return;
					}
					BalanceBean bean = toSubjectRow(rs, figures);
					queryList.add(bean);
					// The rows come ordered by code, so a parent comes before its children. Only the
					// rows under no shown parent go into the total, so no amount counts twice.
					if (topCode == null || !bean.getSubject().getCode().startsWith(topCode)) {
						topCode = bean.getSubject().getCode();
						// If a parent row is filtered out by isShown, its shown children each go
						// into the total, since topCode is set only by shown rows. With rows 1001,
						// 100101, 1002, for example, only 1001 and 1002 are added.
						total.add(figures);
					}
				}
			}, selectResultSQL, createQueryTempTableSQL, createQueryFinalTableSQL, insertBegDataSQL,
					insertFromBegFSSQL, insertFSSQL, insertYearFSSQL, insertNonFinalSQL);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// The total row is appended only when at least one row was shown. After a failure partway
		// through, it covers only the rows read before the failure.
		if (queryList.size() > 0) {
			BalanceBean totalBean = total.toBalanceBean();
			totalBean.setDataType(1);
			queryList.add(totalBean);
		}
		return queryList;
	}

	/**
	 * 日报表 and 现金日报表（client/gl/book/dailysum）: like queryBookBalanceProcess for one day, without
	 * year-to-date sums but with the number of debit and credit lines of the day. Rows without a line
	 * that day are shown only when showHasBalanceNoDoc and they carry a balance. A total row (dataType 1,
	 * no subject) closes the list.
	 */
	public List<BalanceBean> queryDailyBalanceProcess(String createQueryTempTableSQL,
			String createQueryFinalTableSQL, String insertBegDataSQL, String insertFromBegFSSQL,
			String insertFSSQL, String insertNonFinalSQL, String selectResultSQL,
			final boolean showHasBalanceNoDoc, int minLevel, int maxLevel, boolean isFinalLevel) {
		final List<BalanceBean> queryList = new ArrayList<BalanceBean>();
		final RowFigures total = new RowFigures();
		// Element 0 holds the total count of debit lines and element 1 the total count of credit
		// lines. An array is used so the callback can update it.
		final long[] totalDetailNum = new long[2];
		try {
			runTempTableQuery(new RowReader() {
				private String topCode = null;

				public void read(ResultSet rs) throws SQLException {
					// The daily select has no YearFS columns, so year sums are not read and the
					// initial-data rule does not apply.
					RowFigures figures = readFigures(rs, false, false);
					long debiteDetailNum = rs.getLong("DebiteFSDetailNum");
					long creditDetailNum = rs.getLong("CreditFSDetailNum");
					// A row with at least one line that day is kept even if its amounts net to
					// zero. Only the opening money is checked, so a row whose balance exists in
					// currency or quantity alone is dropped.
					if (debiteDetailNum + creditDetailNum == 0 && (!showHasBalanceNoDoc || figures.beg[0] == 0)) {
						return;
					}
					BalanceBean bean = toSubjectRow(rs, figures);
					bean.setDebiteFSDetailNum(debiteDetailNum);
					bean.setCreditFSDetailNum(creditDetailNum);
					queryList.add(bean);
					if (topCode == null || !bean.getSubject().getCode().startsWith(topCode)) {
						topCode = bean.getSubject().getCode();
						total.add(figures);
						// Line counts go into the total under the same top-level rule as the
						// amounts, so lines of shown children are not counted twice.
						totalDetailNum[0] += debiteDetailNum;
						totalDetailNum[1] += creditDetailNum;
					}
				}
			}, selectResultSQL, createQueryTempTableSQL, createQueryFinalTableSQL, insertBegDataSQL,
					insertFromBegFSSQL, insertFSSQL, insertNonFinalSQL);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (queryList.size() > 0) {
			BalanceBean totalBean = total.toBalanceBean();
			totalBean.setDataType(1);
			totalBean.setDebiteFSDetailNum(totalDetailNum[0]);
			totalBean.setCreditFSDetailNum(totalDetailNum[1]);
			queryList.add(totalBean);
		}
		return queryList;
	}

	/**
	 * 汇总查询（client/gl/query/sum）: the rows are grouped by the chosen keys (subject, department,
	 * customer, project, currency…, named by keyList); the select returns each key's code and name
	 * first, in keyList order, and they go into keyMap as key+"Code" and key+"Name". Figures, year
	 * rule and row filters are those of queryBookBalanceProcess; there is no total row.
	 */
	public List<QuerySumBean> querySumBeanProcess(final String[] keyList, String createQueryTempTableSQL,
			String insertBegDataSQL, String insertFromBegFSSQL, String insertFSSQL, String insertYearFSSQL,
			String selectResultSQL, Year thisYear, final double begMoney, final double endMoney,
			final Boolean balanceDirection, final boolean showHasBalanceNoDoc,
			final boolean showNoBalanceNoDocHasSum) {
		final List<QuerySumBean> queryList = new ArrayList<QuerySumBean>();
		try {
			final boolean addBegDataFS = isAddBegDataFS(thisYear);
			runTempTableQuery(new RowReader() {
				public void read(ResultSet rs) throws SQLException {
					RowFigures figures = readFigures(rs, true, addBegDataFS);
					if (!figures.isShown(showHasBalanceNoDoc, showNoBalanceNoDocHasSum, begMoney, endMoney,
							balanceDirection)) {
						return;
					}
					QuerySumBean bean = new QuerySumBean();
					try {
						// Copies the BalanceBean properties that QuerySumBean can also accept. Any
						// failure is rethrown as SQLException, which stops the row loop. The catch
						// below then returns the rows collected so far.
						PropertyUtils.copyProperties(bean, figures.toBalanceBean());
					}
					catch (Exception e) {
						throw new SQLException(e);
					}
					// The key columns are read by position, so the select must list them first,
					// before any figure column.
					bean.setKeyMap(readKeyMap(rs, keyList));
					queryList.add(bean);
				}
			}, selectResultSQL, createQueryTempTableSQL, insertBegDataSQL, insertFromBegFSSQL, insertFSSQL,
					insertYearFSSQL);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return queryList;
	}

	/**
	 * 辅助核算明细账（client/gl/query/detail）: the select returns per key group (keyList as in
	 * querySumBeanProcess) one opening row (DataType 0, the signed opening balance in the debit
	 * columns) and the voucher lines of the range (DataType 1) ordered by date, voucher type, number
	 * and line. Each group becomes an opening row (dataType 0, "期初余额"), its lines with the running
	 * balance (dataType 1) and a total row (dataType 2, "本期合计": the range's debit and credit and the
	 * closing balance). A group without lines in the range is shown only when showHasBalanceNoDoc and
	 * it has an opening balance.
	 */
	public List<QueryDetailBean> queryDetailBeanProcess(final String[] keyList,
			String createBegPeriodDataTempTableSQL, String createDetailTempTableSQL, String insertBegDataSQL,
			String insertFromBegFSSQL, String insertFSSQL, String insertBalanceSQL, String selectResultSQL,
			boolean showHasBalanceNoDoc) {
		// Collects every row in select order. The report rows are built from it only after the
		// connection work has finished.
		final List<QueryDetailBean> rowList = new ArrayList<QueryDetailBean>();
		List<QueryDetailBean> queryList = new ArrayList<QueryDetailBean>();
		try {
			runTempTableQuery(new RowReader() {
				public void read(ResultSet rs) throws SQLException {
					QueryDetailBean bean = new QueryDetailBean();
					bean.setKeyMap(readKeyMap(rs, keyList));
					// DataType 0 marks the opening row of a group and 1 marks a voucher line.
					// Anything other than 0 is treated as a line further down.
					bean.setDataType(rs.getInt("DataType"));
					bean.setDocId(rs.getLong("DocId"));
					Date makeDate = rs.getDate("MakeDate");
					// Converts the java.sql.Date from JDBC into a plain java.util.Date with the
					// same milliseconds. A NULL date stays null.
					bean.setMakeDate(makeDate == null ? null : new Date(makeDate.getTime()));
					bean.setDocType(rs.getString("DocTypeName"));
					bean.setDocNO(rs.getInt("DocNO"));
					bean.setLineNum(rs.getInt("LineNum"));
					bean.setDocSummary(rs.getString("DocSummary"));
					// getDouble returns 0 for a SQL NULL, so any amount column left empty reads as
					// zero.
					bean.setDebiteMoney(rs.getDouble("DebiteMoney"));
					bean.setDebiteCurrency(rs.getDouble("DebiteCurrency"));
					bean.setDebiteAmount(rs.getDouble("DebiteAmount"));
					bean.setCreditMoney(rs.getDouble("CreditMoney"));
					bean.setCreditCurrency(rs.getDouble("CreditCurrency"));
					bean.setCreditAmount(rs.getDouble("CreditAmount"));
					rowList.add(bean);
				}
			}, selectResultSQL, createBegPeriodDataTempTableSQL, createDetailTempTableSQL, insertBegDataSQL,
					insertFromBegFSSQL, insertFSSQL, insertBalanceSQL);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// The rows of one key group come together, as the select orders by the keys first.
		int groupBeg = 0;
		while (groupBeg < rowList.size()) {
			Map<String, String> keyMap = rowList.get(groupBeg).getKeyMap();
			int groupEnd = groupBeg;
			// For example, rows with keys A, A, B give the group [0, 2) first and then [2, 3).
			while (groupEnd < rowList.size() && rowList.get(groupEnd).getKeyMap().equals(keyMap)) {
				groupEnd++;
			}
			// subList is a view over rowList. This is safe because rowList is no longer changed,
			// and the lines put into queryList are these same objects.
			List<QueryDetailBean> groupRows = rowList.subList(groupBeg, groupEnd);
			groupBeg = groupEnd;

			// signed balance, debit positive: money, currency, amount
			double[] balance = new double[3];
			List<QueryDetailBean> lineList = new ArrayList<QueryDetailBean>();
			for (QueryDetailBean row : groupRows) {
				// When a group has several opening rows, the last one wins. When it has none, the
				// balance starts at zero.
				if (row.getDataType() == 0) {
					balance = new double[] { row.getDebiteMoney(), row.getDebiteCurrency(), row.getDebiteAmount() };
				}
				else {
					lineList.add(row);
				}
			}
			if (lineList.isEmpty() && (!showHasBalanceNoDoc || balance[0] == 0)) {
				continue;
			}

			QueryDetailBean begBean = new QueryDetailBean();
			begBean.setKeyMap(keyMap);
			begBean.setDataType(0);
			begBean.setDocSummary("期初余额");
			// setBalance copies the values out of the array, so the running updates below do not
			// change the opening row.
			setBalance(begBean, balance);
			queryList.add(begBean);

			QueryDetailBean totalBean = new QueryDetailBean();
			totalBean.setKeyMap(keyMap);
			totalBean.setDataType(2);
			totalBean.setDocSummary("本期合计");
			for (QueryDetailBean line : lineList) {
				// Running balance example: with an opening debit of 100, a line crediting 30
				// leaves 70, and a following line debiting 50 brings it to 120.
				balance[0] = MathUtil.add(balance[0], MathUtil.sub(line.getDebiteMoney(), line.getCreditMoney()));
				balance[1] = MathUtil.add(balance[1], MathUtil.sub(line.getDebiteCurrency(), line.getCreditCurrency()));
				balance[2] = MathUtil.add(balance[2], MathUtil.sub(line.getDebiteAmount(), line.getCreditAmount()));
				// Each line shows the balance after its own amounts have been applied.
				setBalance(line, balance);
				queryList.add(line);

				totalBean.setDebiteMoney(MathUtil.add(totalBean.getDebiteMoney(), line.getDebiteMoney()));
				totalBean.setDebiteCurrency(MathUtil.add(totalBean.getDebiteCurrency(), line.getDebiteCurrency()));
				totalBean.setDebiteAmount(MathUtil.add(totalBean.getDebiteAmount(), line.getDebiteAmount()));
				totalBean.setCreditMoney(MathUtil.add(totalBean.getCreditMoney(), line.getCreditMoney()));
				totalBean.setCreditCurrency(MathUtil.add(totalBean.getCreditCurrency(), line.getCreditCurrency()));
				totalBean.setCreditAmount(MathUtil.add(totalBean.getCreditAmount(), line.getCreditAmount()));
			}
			// The total row's balance is the balance after the last line, which is the closing
			// balance. A group with no lines keeps its opening balance here.
			setBalance(totalBean, balance);
			queryList.add(totalBean);
		}
		return queryList;
	}

	/**
	 * Whether year-to-date sums take in the initial data's own debit and credit: only when the ledger
	 * started in this year, after its first period (the rule of queryBalanceBySubject).
	 */
	private boolean isAddBegDataFS(Year thisYear) {
		PeriodBusiness periodBusiness = new PeriodBusiness(request, response);
		// Boolean.TRUE.equals and Boolean.FALSE.equals treat a null answer as not matching, so a
		// null from either check yields false.
		return Boolean.TRUE.equals(periodBusiness.isGLStartThisYear(thisYear))
				&& Boolean.FALSE.equals(periodBusiness.isGLYearStartFirstPeriod(thisYear));
	}

	/**
	 * Sets a detail row's balance from the signed balance: the direction follows the money (zero
	 * counts as debit), currency and amount turn with it.
	 */
	private static void setBalance(QueryDetailBean bean, double[] balance) {
		// A balance of exactly zero is shown as debit with amount 0.
		boolean direction = balance[0] >= 0;
		bean.setBalanceDirection(direction);
		bean.setBalanceMoney(direction ? balance[0] : -balance[0]);
		bean.setBalanceCurrency(direction ? balance[1] : -balance[1]);
		bean.setBalanceAmount(direction ? balance[2] : -balance[2]);
	}

	/**
	 * A subject row (dataType 0) of the balance selects: the subject's code and names, and figures.
	 */
	private static BalanceBean toSubjectRow(ResultSet rs, RowFigures figures) throws SQLException {
		Subject subject = new Subject();
		// The select must supply SubjectCode, SubjectName and SubjectFullName. The Subject built
		// here carries only these three fields.
		subject.setCode(rs.getString("SubjectCode"));
		subject.setName(rs.getString("SubjectName"));
		subject.setFullName(rs.getString("SubjectFullName"));
		BalanceBean bean = figures.toBalanceBean();
		bean.setSubject(subject);
		bean.setDataType(0);
		return bean;
	}

	/**
	 * The key columns of a grouped select: code and name of each key, in keyList order.
	 */
	private static Map<String, String> readKeyMap(ResultSet rs, String[] keyList) throws SQLException {
		Map<String, String> keyMap = new HashMap<String, String>();
		for (int i = 0; i < keyList.length; i++) {
			// JDBC columns count from 1. With keyList {"subject", "dept"}, column 1 holds
			// subjectCode, column 2 subjectName, column 3 deptCode and column 4 deptName.
			keyMap.put(keyList[i] + "Code", rs.getString(i * 2 + 1));
			keyMap.put(keyList[i] + "Name", rs.getString(i * 2 + 2));
		}
		return keyMap;
	}

	/**
	 * This order fixes the array index used throughout RowFigures: 0 money, 1 currency, 2 amount.
	 */
	private static final String[] FIGURE_KINDS = { "Money", "Currency", "Amount" };

	/**
	 * Reads the sums of one row of the query tables (Debite/Credit + Money/Currency/Amount +
	 * BegData, BegDataFS, FS0, FS, YearFS). A column never filled is NULL and reads as 0.
	 */
	private static RowFigures readFigures(ResultSet rs, boolean hasYearFS, boolean addBegDataFS)
			throws SQLException {
		RowFigures figures = new RowFigures();
		for (int i = 0; i < FIGURE_KINDS.length; i++) {
			String kind = FIGURE_KINDS[i];
			// opening balance: initial data plus the vouchers before the range
			figures.beg[i] = MathUtil.add(
					MathUtil.sub(rs.getDouble("Debite" + kind + "BegData"), rs.getDouble("Credit" + kind + "BegData")),
					MathUtil.sub(rs.getDouble("Debite" + kind + "FS0"), rs.getDouble("Credit" + kind + "FS0")));
			figures.debiteFS[i] = rs.getDouble("Debite" + kind + "FS");
			figures.creditFS[i] = rs.getDouble("Credit" + kind + "FS");
			// Only the balance and summary selects carry YearFS columns. When hasYearFS is false
			// they are never read, so the daily select does not need them.
			if (hasYearFS) {
				figures.debiteYearFS[i] = rs.getDouble("Debite" + kind + "YearFS");
				figures.creditYearFS[i] = rs.getDouble("Credit" + kind + "YearFS");
				// Adds the BegDataFS columns, which are the initial data's own movement, following
				// the same rule as queryBalanceBySubject.
				if (addBegDataFS) {
					figures.debiteYearFS[i] = MathUtil.add(figures.debiteYearFS[i],
							rs.getDouble("Debite" + kind + "BegDataFS"));
					figures.creditYearFS[i] = MathUtil.add(figures.creditYearFS[i],
							rs.getDouble("Credit" + kind + "BegDataFS"));
				}
			}
		}
		return figures;
	}

	/**
	 * The figures of one balance row, index 0 money, 1 foreign currency, 2 amount; balances signed,
	 * debit positive.
	 */
	private static class RowFigures {
		/**
		 * beg holds signed balances, while the four movement arrays hold sums that are not signed.
		 */
		double[] beg = new double[3];
		double[] debiteFS = new double[3];
		double[] creditFS = new double[3];
		double[] debiteYearFS = new double[3];
		double[] creditYearFS = new double[3];

		/**
		 * The signed closing balance for index i, recomputed on every call.
		 */
		double end(int i) {
			return MathUtil.add(beg[i], MathUtil.sub(debiteFS[i], creditFS[i]));
		}

		/**
		 * Adds every array element by element. Used to build the total row from the shown rows.
		 */
		void add(RowFigures figures) {
			for (int i = 0; i < 3; i++) {
				beg[i] = MathUtil.add(beg[i], figures.beg[i]);
				debiteFS[i] = MathUtil.add(debiteFS[i], figures.debiteFS[i]);
				creditFS[i] = MathUtil.add(creditFS[i], figures.creditFS[i]);
				debiteYearFS[i] = MathUtil.add(debiteYearFS[i], figures.debiteYearFS[i]);
				creditYearFS[i] = MathUtil.add(creditYearFS[i], figures.creditYearFS[i]);
			}
		}

		/**
		 * Decides in three steps whether a row appears: first the movement rule, then the range on
		 * the closing money, then its direction. The row must pass all three.
		 */
		boolean isShown(boolean showHasBalanceNoDoc, boolean showNoBalanceNoDocHasSum, double begMoney,
				double endMoney, Boolean balanceDirection) {
			// Only money is checked, so a row whose only movement is in currency or quantity
			// counts as having no movement in the range.
			if (debiteFS[0] == 0 && creditFS[0] == 0) {
				if (beg[0] != 0) {
					if (!showHasBalanceNoDoc) {
						return false;
					}
				}
				else if (debiteYearFS[0] != 0 || creditYearFS[0] != 0) {
					if (!showNoBalanceNoDocHasSum) {
						return false;
					}
				}
				else {
					return false;
				}
			}
			double endBalance = end(0);
			// The range is applied to the closing money's absolute value. With begMoney 100 and
			// endMoney 0, rows with |closing| ≥ 100 stay; with 0 and 500, rows up to 500 stay.
			if (begMoney != 0 || endMoney != 0) {
				if (Math.abs(endBalance) < begMoney || (endMoney != 0 && Math.abs(endBalance) > endMoney)) {
					return false;
				}
			}
			if (balanceDirection != null) {
				// Once a direction is asked for, a closing balance of zero is always dropped. true
				// keeps balances above zero (debit), and false keeps those below zero.
				if (endBalance == 0 || (endBalance > 0) != balanceDirection.booleanValue()) {
					return false;
				}
			}
			return true;
		}

		/**
		 * As queryBalanceBySubject stores them: each balance as its amount and a direction taken from
		 * the money (zero counts as debit), currency and amount turned with it.
		 */
		BalanceBean toBalanceBean() {
			BalanceBean bean = new BalanceBean();
			boolean begDirection = beg[0] >= 0;
			bean.setBegBalanceDirection(begDirection);
			bean.setBegBalanceMoney(begDirection ? beg[0] : -beg[0]);
			bean.setBegBalanceCurrency(begDirection ? beg[1] : -beg[1]);
			bean.setBegBalanceAmount(begDirection ? beg[2] : -beg[2]);

			bean.setDebiteFSMoney(debiteFS[0]);
			bean.setDebiteFSCurrency(debiteFS[1]);
			bean.setDebiteFSAmount(debiteFS[2]);
			bean.setCreditFSMoney(creditFS[0]);
			bean.setCreditFSCurrency(creditFS[1]);
			bean.setCreditFSAmount(creditFS[2]);

			bean.setDebiteYearFSMoney(debiteYearFS[0]);
			bean.setDebiteYearFSCurrency(debiteYearFS[1]);
			bean.setDebiteYearFSAmount(debiteYearFS[2]);
			bean.setCreditYearFSMoney(creditYearFS[0]);
			bean.setCreditYearFSCurrency(creditYearFS[1]);
			bean.setCreditYearFSAmount(creditYearFS[2]);

			// end(0) decides the direction of all three closing figures, so a row's currency and
			// quantity follow the sign of its money.
			boolean endDirection = end(0) >= 0;
			bean.setEndBalanceDirection(endDirection);
			bean.setEndBalanceMoney(endDirection ? end(0) : -end(0));
			bean.setEndBalanceCurrency(endDirection ? end(1) : -end(1));
			bean.setEndBalanceAmount(endDirection ? end(2) : -end(2));
			return bean;
		}
	}

	/**
	 * Reads one row of a query's select.
	 */
	private interface RowReader {
		void read(ResultSet rs) throws SQLException;
	}

	/**
	 * Captures the word that follows "create temporary table" at the start of a statement. \w+
	 * takes letters, digits and underscores only.
	 */
	private static final Pattern CREATE_TEMPORARY_TABLE = Pattern
			.compile("^\\s*create\\s+temporary\\s+table\\s+(\\w+)", Pattern.CASE_INSENSITIVE);

	/**
	 * Runs the SQL texts in order on one connection, since the temporary tables they create live only
	 * there, then the select, handing each row to reader. A text may hold several statements ended by
	 * ";" (one per subject level) or be empty. The temporary tables are dropped before they are made
	 * and when done, so the pooled connection can serve the next query.
	 */
	private void runTempTableQuery(final RowReader reader, final String selectSQL, final String... sqls) {
		// doWork passes the Hibernate session's JDBC connection to execute, so the SQL texts and
		// the select share it.
		new AccDocDetailDAO().getSession().doWork(new Work() {
			public void execute(Connection conn) throws SQLException {
				List<String> tableList = new ArrayList<String>();
				// A single Statement runs every text and then the select.
				Statement stmt = conn.createStatement();
				try {
					for (String sql : sqls) {
						for (String oneSQL : splitStatements(sql)) {
							Matcher matcher = CREATE_TEMPORARY_TABLE.matcher(oneSQL);
							// A table of the same name left on the connection is dropped first, so
							// the create does not fail because the table already exists.
							if (matcher.find()) {
								tableList.add(matcher.group(1));
								stmt.execute("drop temporary table if exists " + matcher.group(1));
							}
							// Every split statement runs here, whether it creates a table or not,
							// and in the order the arguments were given.
							stmt.execute(oneSQL);
						}
					}
					// The select runs only after all texts have executed, so it sees the temporary
					// tables already filled.
					ResultSet rs = stmt.executeQuery(selectSQL);
					while (rs.next()) {
						// An exception thrown by the reader ends the loop and leaves this method.
						// The finally block still drops the tables.
						reader.read(rs);
					}
					rs.close();
				}
				finally {
					// Drops only the tables whose create statement was reached, including when an
					// exception cut the run short.
					for (String table : tableList) {
						stmt.execute("drop temporary table if exists " + table);
					}
					stmt.close();
				}
			}
		});
	}

	/**
	 * Splits a text at the semicolons outside quoted literals; blank parts are left out.
	 */
	private static List<String> splitStatements(String sql) {
		List<String> sqlList = new ArrayList<String>();
		// A null text yields no statements, so a null argument is simply skipped.
		if (sql == null) {
			return sqlList;
		}
		StringBuilder oneSQL = new StringBuilder();
		boolean quoted = false;
		for (char c : sql.toCharArray()) {
			// Each single quote flips the state, so a doubled quote inside a literal flips it
			// twice and leaves it unchanged. In "insert … values ('a;b'); select 1", only the
			// second semicolon splits.
			if (c == '\'') {
				quoted = !quoted;
			}
			if (c == ';' && !quoted) {
				// Empty parts between consecutive semicolons are dropped. A trailing part with no
				// semicolon after it is added below.
				if (oneSQL.toString().trim().length() > 0) {
					sqlList.add(oneSQL.toString().trim());
				}
				oneSQL.setLength(0);
			}
			else {
				oneSQL.append(c);
			}
		}
		if (oneSQL.toString().trim().length() > 0) {
			sqlList.add(oneSQL.toString().trim());
		}
		return sqlList;
	}

}
