package org.britenor.gl.business;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.common.business.BaseBusiness;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.fm.business.PeriodBusiness;
import org.britenor.fm.domain.Subject;
import org.britenor.fm.domain.Year;
import org.britenor.gl.bean.BalanceBean;
import org.britenor.gl.dao.AccDocDetailDAO;
import org.britenor.gl.dao.BegDataDAO;
import org.britenor.gl.domain.AccDocDetail;

public class BookQueryBusiness extends BaseBusiness {

	public BookQueryBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	/**
	 * Returns the subjects on the opposite side of the same document as docDetail, in line order.
	 * Duplicates are kept. If the query fails, whatever had been collected so far is returned.
	 */
	public List<Subject> queryOppositeSubject(AccDocDetail docDetail) {
		AccDocDetailDAO dao = null;

		List<Subject> subjectList = new ArrayList<Subject>();
		try {
			dao = new AccDocDetailDAO();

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
			// Errors are printed and swallowed, so callers cannot tell a failure apart from an
			// empty result.
			e.printStackTrace();
		}
		return subjectList;

	}

	/**
	 * Only the opening balance is filled in, built from initial data plus postings dated before
	 * begDate. The period and end fields keep whatever defaults BalanceBean has.
	 */
	public BalanceBean queryPeriodBalanceBySubject(Subject subject, String begDate, boolean containNoKeep) {
		BegDataDAO begDataDAO = null;
		BalanceBean bean = new BalanceBean();
		bean.setDataType(1);

		bean.setSubject(subject);

		// containNoKeep widens the filter so that documents with status 0 and 3 are counted as
		// well as status 4. Every document filter here is also restricted to the current account.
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
			begDataDAO = new BegDataDAO();

			// The code is bound as a LIKE prefix, so the sums cover the subject and every subject
			// whose code starts with it. Each aggregate query returns exactly one row, and a sum
			// over no rows comes back as null; null is read as 0.
			String begDataHQL = "select sum(debiteBegPeriod),sum(creditBegPeriod),sum(debiteCurrencyBegPeriod),sum(creditCurrencyBegPeriod),sum(debiteAmountBegPeriod),sum(creditAmountBegPeriod) from org.britenor.gl.domain.BegData as begdata where subject.code like :code and accountId="
					+ this.getAccountId();

			Object[] begDataSumArray = (Object[]) begDataDAO.getSession().createQuery(begDataHQL)
					.setParameter("code", subject.getCode() + "%").list().get(0);

			// The sum columns are cast to Double, so the mapped properties are assumed to be
			// double-valued.
			double begDataDebiteMoney = begDataSumArray[0] == null ? 0 : ((Double) begDataSumArray[0]).doubleValue();
			double begDataCreditMoney = begDataSumArray[1] == null ? 0 : ((Double) begDataSumArray[1]).doubleValue();
			double begDataDebiteCurrency = begDataSumArray[2] == null ? 0
					: ((Double) begDataSumArray[2]).doubleValue();
			double begDataCreditCurrency = begDataSumArray[3] == null ? 0
					: ((Double) begDataSumArray[3]).doubleValue();
			double begDataDebiteAmount = begDataSumArray[4] == null ? 0 : ((Double) begDataSumArray[4]).doubleValue();
			double begDataCreditAmount = begDataSumArray[5] == null ? 0 : ((Double) begDataSumArray[5]).doubleValue();

			// Postings dated strictly before begDate are rolled into the opening balance. The date
			// is compared as a bound string parameter.
			String fromBegFSDebiteHQL = "select  sum(moneyCurrency),sum(amount),sum(money) from org.britenor.gl.domain.AccDocDetail where direction=true and accDoc.makeDate < :begDate"
					+ " and subject.code like :code and " + docStatusHQL;

			Object[] fromBegFSDebiteArray = (Object[]) begDataDAO.getSession().createQuery(fromBegFSDebiteHQL)
					.setParameter("begDate", begDate)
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
					.setParameter("begDate", begDate)
					.setParameter("code", subject.getCode() + "%")
					.list()
					.get(0);

			double fromBegFSCreditCurrency = fromBegFSCreditArray[0] == null ? 0
					: ((Double) fromBegFSCreditArray[0]).doubleValue();
			double fromBegFSCreditAmount = fromBegFSCreditArray[1] == null ? 0
					: ((Double) fromBegFSCreditArray[1]).doubleValue();
			double fromBegFSCreditMoney = fromBegFSCreditArray[2] == null ? 0
					: ((Double) fromBegFSCreditArray[2]).doubleValue();

			double begBalanceMoney = MathUtil.add(MathUtil.sub(begDataDebiteMoney, begDataCreditMoney),
					MathUtil.sub(fromBegFSDebiteMoney, fromBegFSCreditMoney));
			double begBalanceCurrency = MathUtil.add(MathUtil.sub(begDataDebiteCurrency, begDataCreditCurrency),
					MathUtil.sub(fromBegFSDebiteCurrency, fromBegFSCreditCurrency));
			double begBalanceAmount = MathUtil.add(MathUtil.sub(begDataDebiteAmount, begDataCreditAmount),
					MathUtil.sub(fromBegFSDebiteAmount, fromBegFSCreditAmount));

			// A zero balance counts as debit direction. Money is stored as an absolute value,
			// while currency and quantity are negated together with it. This keeps them signed
			// relative to the money's direction, so they are not forced positive.
			boolean begBalanceDirection = begBalanceMoney >= 0.0 ? true : false;
			bean.setBegBalanceDirection(begBalanceDirection);
			bean.setBegBalanceMoney(Math.abs(begBalanceMoney));
			bean.setBegBalanceCurrency(begBalanceDirection ? begBalanceCurrency : (-begBalanceCurrency));
			bean.setBegBalanceAmount(begBalanceDirection ? begBalanceAmount : (-begBalanceAmount));

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return bean;
	}

	/**
	 * Only the debit and credit totals for the period are filled in, with no opening balance and
	 * no subject. On failure the bean is returned with its defaults.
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

			String peridDebiteSumHQL = "select sum(moneyCurrency),sum(amount),sum(money) from org.britenor.gl.domain.AccDocDetail where direction=true and subject.code like :code"
					+ " and accDoc.makeDate >= :begDate and accDoc.makeDate <= :endDate and " + docStatusHQL;

			Object[] debiteArray = (Object[]) dao.getSession().createQuery(peridDebiteSumHQL)
					.setParameter("code", subject.getCode() + "%")
					.setParameter("begDate", begDate)
					.setParameter("endDate", endDate)
					.list().get(0);

			double debiteCurrency = debiteArray[0] == null ? 0 : ((Double) debiteArray[0]).doubleValue();

			double debiteAmount = debiteArray[1] == null ? 0 : ((Double) debiteArray[1]).doubleValue();

			double debiteMoney = debiteArray[2] == null ? 0 : ((Double) debiteArray[2]).doubleValue();

			String peridCreditSumHQL = "select sum(moneyCurrency),sum(amount),sum(money) from org.britenor.gl.domain.AccDocDetail where direction=false and subject.code like :code"
					+ " and accDoc.makeDate >= :begDate and accDoc.makeDate <= :endDate and " + docStatusHQL;

			Object[] creditArray = (Object[]) dao.getSession().createQuery(peridCreditSumHQL)
					.setParameter("code", subject.getCode() + "%")
					.setParameter("begDate", begDate)
					.setParameter("endDate", endDate)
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
	 * Fills in the opening balance, the period totals, the end balance and the year-to-date totals
	 * for a subject and all its child codes. If any query fails, the exception is printed and a
	 * partly filled bean is returned.
	 */
	public BalanceBean queryBalanceBySubject(Subject subject, String begDate, String endDate, boolean containNoKeep) {
		BegDataDAO begDataDAO = null;

		PeriodBusiness periodbusiness = new PeriodBusiness(request, response);

		BalanceBean bean = new BalanceBean();
		bean.setDataType(1);
		bean.setSubject(subject);

		// The conditions are wrapped in parentheses so the OR list stays grouped once the string
		// is joined after "and".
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

			// The first six sums are the initial data's year-to-date debit and credit amounts. The
			// last six are its opening balances, in the same order as queryPeriodBalanceBySubject.
			String begDataHQL = "select sum(debite),sum(credit),sum(debiteCurrency),sum(creditCurrency),sum(debiteAmount),sum(creditAmount),sum(debiteBegPeriod),sum(creditBegPeriod),sum(debiteCurrencyBegPeriod),sum(creditCurrencyBegPeriod),sum(debiteAmountBegPeriod),sum(creditAmountBegPeriod) from org.britenor.gl.domain.BegData as begdata where subject.code like :code and begdata.accountId="
					+ this.getAccountId();

			Object[] begDataSumArray = (Object[]) begDataDAO.getSession().createQuery(begDataHQL)
					.setParameter("code", subject.getCode() + "%").list().get(0);

			double begFSDebiteMoney = begDataSumArray[0] == null ? 0 : ((Double) begDataSumArray[0]).doubleValue();
			double begFSCreditMoney = begDataSumArray[1] == null ? 0 : ((Double) begDataSumArray[1]).doubleValue();
			double begFSDebiteCurrency = begDataSumArray[2] == null ? 0
					: ((Double) begDataSumArray[2]).doubleValue();
			double begFSCreditCurrency = begDataSumArray[3] == null ? 0
					: ((Double) begDataSumArray[3]).doubleValue();
			double begFSDebiteAmount = begDataSumArray[4] == null ? 0 : ((Double) begDataSumArray[4]).doubleValue();
			double begFSCreditAmount = begDataSumArray[5] == null ? 0 : ((Double) begDataSumArray[5]).doubleValue();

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
					.setParameter("begDate", begDate)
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
					.setParameter("begDate", begDate)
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

			Object[] periodFSDebiteArray = (Object[]) begDataDAO.getSession().createQuery(peridFSDebiteHQL)
					.setParameter("begDate", begDate)
					.setParameter("endDate", endDate)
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
					.setParameter("begDate", begDate)
					.setParameter("endDate", endDate)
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

			Object[] yearFSDebiteArray = (Object[]) begDataDAO.getSession().createQuery(YearFSDebiteHQL)
					.setParameter("yearBegDate", FormatUtil.formatDate("yyyy-MM-dd", thisYear.getBegDate()))
					.setParameter("endDate", endDate)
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
					.setParameter("yearBegDate", FormatUtil.formatDate("yyyy-MM-dd", thisYear.getBegDate()))
					.setParameter("endDate", endDate)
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
			// The initial-data totals are only added when the ledger started in this year and its
			// first period is not the year's first period. In any other case the year-to-date
			// totals come from postings alone.
			if (periodbusiness.isGLStartThisYear(thisYear) && !periodbusiness.isGLYearStartFirstPeriod(thisYear)) {
				needAddBegDataFS = true;
			}

			// The initial data's own debit and credit columns (indexes 0..5) are added only to the
			// year-to-date totals. The period totals and the opening balance never include them.
			if (needAddBegDataFS) {
				yearFSDebiteCurrency = MathUtil.add(begFSDebiteCurrency, yearFSDebiteCurrency);
				yearFSDebiteAmount = MathUtil.add(begFSDebiteAmount, yearFSDebiteAmount);
				yearFSDebiteMoney = MathUtil.add(begFSDebiteMoney, yearFSDebiteMoney);

				yearFSCreditCurrency = MathUtil.add(begFSCreditCurrency, yearFSCreditCurrency);
				yearFSCreditAmount = MathUtil.add(begFSCreditAmount, yearFSCreditAmount);
				yearFSCreditMoney = MathUtil.add(begFSCreditMoney, yearFSCreditMoney);
			}

			// Signed opening balance, where debit minus credit is positive. Initial-data opening
			// sums come first, then postings dated before begDate. Example: opening 100 debit and
			// 30 credit, then 50 debit and 200 credit before begDate, gives 70 + (-150) = -80.
			double begBalanceMoney = MathUtil.add(MathUtil.sub(begDataDebiteMoney, begDataCreditMoney),
					MathUtil.sub(fromBegFSDebiteMoney, fromBegFSCreditMoney));
			double begBalanceCurrency = MathUtil.add(MathUtil.sub(begDataDebiteCurrency, begDataCreditCurrency),
					MathUtil.sub(fromBegFSDebiteCurrency, fromBegFSCreditCurrency));
			double begBalanceAmount = MathUtil.add(MathUtil.sub(begDataDebiteAmount, begDataCreditAmount),
					MathUtil.sub(fromBegFSDebiteAmount, fromBegFSCreditAmount));

			// A zero balance counts as debit direction. Money is stored as its absolute value;
			// currency and quantity are negated alongside it rather than taken as abs.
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

			// The signed opening balance is used here, before any abs or sign flip is applied.
			// Example: -80 opening with 40 debit and 10 credit in the period gives -50. The bean
			// then stores credit direction and 50.
			double endBalanceMoney = MathUtil.add(begBalanceMoney, MathUtil.sub(periodFSDebiteMoney,
					periodFSCreditMoney));
			double endBalanceCurrency = MathUtil.add(begBalanceCurrency, MathUtil.sub(periodFSDebiteCurrency,
					periodFSCreditCurrency));
			double endBalanceAmount = MathUtil.add(begBalanceAmount, MathUtil.sub(periodFSDebiteAmount,
					periodFSCreditAmount));

			// The sign rule is the same as for the opening balance. A zero end balance is shown as
			// debit.
			boolean endBalanceDirection = endBalanceMoney >= 0.0 ? true : false;
			bean.setEndBalanceDirection(endBalanceDirection);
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

}
