/*
 * Computes balances and movement totals for the subjects of the current account. The single-value
 * methods each run one to four aggregate HQL queries through a new DAO session. They match
 * subjects by code prefix, so a parent code also sums its child codes, and they print any
 * exception the queries raise. queryQCQMProcess builds nine SQL statements as text and passes them
 * to a stored procedure. That procedure fills temporary tables and returns one row per subject
 * code at every level of the code rule. Every query reads the account id from the base class, and
 * no method depends on another having run first.
 */
package org.britenor.fr.business;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.common.business.BaseBusiness;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.StringUtil;
import org.britenor.fm.business.PeriodBusiness;
import org.britenor.fm.business.SubjectBusiness;
import org.britenor.fm.dao.AccountConfigDAO;
import org.britenor.fm.dao.QueryAttributeTypeConditionDAO;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.bean.QCQMBean;
import org.britenor.gl.dao.AccDocDetailDAO;
import org.britenor.gl.dao.BegDataDAO;
import org.hibernate.jdbc.Work;

/**
 * 各类函数查询的业务类
 */
public class FunctionBusiness extends BaseBusiness {
	/**
	 * The base class keeps the request and response; queryQCQMProcess passes them on to the
	 * SubjectBusiness and PeriodBusiness it creates.
	 */
	public FunctionBusiness(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}

	/**
	 * 根据期初时间查询期初余额(是期初不是期末)
	 * 
	 * @param subject
	 *            科目
	 * @param begDate
	 *            期初时间
	 * @param direction
	 *            余额方向
	 * @param containNoKeep
	 *            是否包含未过账的凭证
	 * @return 期初余额金额
	 */
	public double queryQC(Subject subject, String begDate, Boolean direction,
			boolean containNoKeep) {
		double result = 0d;
		BegDataDAO begDataDAO = null;
		String docStatusHQL = "";
		// Builds the HQL condition that limits document details to the current account and to
		// status 4, or to status 0, 3 or 4 when unposted documents are included. It is appended
		// after the final "and" of each detail query, so it has to stay one complete parenthesised
		// condition.
		if (containNoKeep) {
			docStatusHQL = new StringBuilder(
					" ((accDoc.docStatus=0 or accDoc.docStatus=3 or accDoc.docStatus=4) and accDoc.accountId=")
					.append(getAccountId()).append(")").toString();
		} else {
			docStatusHQL = new StringBuilder(
					" ((accDoc.docStatus=4)  and accDoc.accountId=").append(
					getAccountId()).append(")").toString();
		}
		try {
			begDataDAO = new BegDataDAO();
			// 取得期初数
			String begDataHQL = new StringBuilder(
					"select sum(debiteBegPeriod),sum(creditBegPeriod) "
							+ "from org.britenor.gl.domain.BegData as begdata where begdata.accountId=")
					.append(getAccountId()).append(" and subject.code like :subjectCode").toString();
			// An aggregate query without group by returns one row, so get(0) has a row to read.
			// Each sum in that row is null when no opening-data row matches, and the next two
			// lines turn it into 0. The trailing % makes the code a prefix match, so child
			// subjects whose codes start with this code are summed too.
			Object[] begDataSumArray = (Object[]) begDataDAO.getSession()
					.createQuery(begDataHQL)
					.setString("subjectCode", subject.getCode() + "%").list().get(0);
			double begDataDebiteMoney = begDataSumArray[0] == null ? 0d
					: (Double) begDataSumArray[0];
			double begDataCreditMoney = begDataSumArray[1] == null ? 0d
					: (Double) begDataSumArray[1];
			// 取得指定期初前的借方发生数
			String fromBegFSDebiteHQL = new StringBuilder(
					"select sum(money) from org.britenor.gl.domain.AccDocDetail "
							+ "where direction=true and "
							+ "accDoc.makeDate < :begDate and subject.code like :subjectCode and ")
					.append(docStatusHQL).toString();
			// Movement strictly before begDate is used here, so documents made on begDate count
			// toward the period and not toward its opening balance.
			Double fromBegFSDebiteMoney = (Double) begDataDAO.getSession()
					.createQuery(fromBegFSDebiteHQL).setString("begDate", begDate)
					.setString("subjectCode", subject.getCode() + "%").list().get(0);
			fromBegFSDebiteMoney = fromBegFSDebiteMoney == null ? 0d
					: fromBegFSDebiteMoney;
			// 取得指定期初前的贷方金额合计
			String fromBegFSCreditHQL = new StringBuilder(
					"select sum(money) from org.britenor.gl.domain.AccDocDetail "
							+ "where direction=false and "
							+ "accDoc.makeDate < :begDate and subject.code like :subjectCode and ")
					.append(docStatusHQL).toString();
			Double fromBegFSCreditMoney = (Double) begDataDAO.getSession()
					.createQuery(fromBegFSCreditHQL).setString("begDate", begDate)
					.setString("subjectCode", subject.getCode() + "%").list().get(0);
			fromBegFSCreditMoney = fromBegFSCreditMoney == null ? 0d
					: fromBegFSCreditMoney;
			// 结余数，用期初余额表如果是累计数则加上借方发生数减去贷方发生数
			double begBalanceMoney = MathUtil.add(MathUtil.sub(begDataDebiteMoney, begDataCreditMoney), MathUtil.sub(fromBegFSDebiteMoney, fromBegFSCreditMoney));
			// true marks a debit-side balance, and a zero balance counts as debit. This matches
			// the true-is-debit convention of subject.getDirection() and the direction argument.
			boolean begBalanceDirection = begBalanceMoney >= 0d;
			// 根据方向传入参数来定结果，会出现被当成非方向函数来使用
			if (direction == null) {// 无方向传入
				if (begBalanceDirection == subject.getDirection()) {// 余额的方向与科目的方向一致
					result = Math.abs(begBalanceMoney);
				} else {
					result = -Math.abs(begBalanceMoney);
				}
			} else if (begBalanceDirection == direction) {// 余额与给出方向一致
				result = Math.abs(begBalanceMoney);
			} else {
				result = 0d;
			}

		} catch (Exception e) {
			// The exception is printed and result is returned as it stood, which is 0, because
			// result is only assigned after every query has succeeded.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 查询年初在科目期初表的期初值
	 * 
	 * @param subject
	 *            科目
	 * @param direction
	 *            余额方向
	 * @return 年初结余
	 */
	public double queryBegDataNC(Subject subject, Boolean direction) {
		double result = 0d;
		BegDataDAO begDataDAO = null;
		try {
			begDataDAO = new BegDataDAO();
			// 取得期初数
			String begDataHQL = new StringBuilder(
					"select sum(debite),sum(credit),sum(debiteBegPeriod),sum(creditBegPeriod) "
							+ "from org.britenor.gl.domain.BegData as begdata where begdata.accountId=")
					.append(getAccountId()).append(" and subject.code like :subjectCode").toString();
			// One query reads four sums. Indexes 0 and 1 are the debite and credit columns, which
			// the existing comment below calls the year's movement, and indexes 2 and 3 are the
			// opening debit and credit.
			Object[] begDataSumArray = (Object[]) begDataDAO.getSession()
					.createQuery(begDataHQL)
					.setString("subjectCode", subject.getCode() + "%").list().get(0);
			double begFSDebiteMoney = begDataSumArray[0] == null ? 0d
					: (Double) begDataSumArray[0];
			double begFSCreditMoney = begDataSumArray[1] == null ? 0d
					: (Double) begDataSumArray[1];
			double begDataDebiteMoney = begDataSumArray[2] == null ? 0d
					: (Double) begDataSumArray[2];
			double begDataCreditMoney = begDataSumArray[3] == null ? 0d
					: (Double) begDataSumArray[3];
			// Here the opening figures and the year's pre-entered debit/credit amounts both come
			// from the opening-data table; no document details are read. The year opening is the
			// opening balance less the year's movement before it, as queryQCQMProcess takes it.
			double begBalanceMoney = MathUtil
					.sub(MathUtil.sub(begDataDebiteMoney, begDataCreditMoney),
							MathUtil.sub(begFSDebiteMoney, begFSCreditMoney));
			// Worked example: opening 1000 and 200 give a net 800, year movement 300 and 100 give
			// a net 200, and 800 less 200 is 600, a debit balance. Direction handling is the same
			// as in queryQC.
			boolean begBalanceDirection = begBalanceMoney >= 0d;
			// 根据方向传入参数来定结果，会出现被当成非方向函数来使用
			if (direction == null) {// 无方向传入
				if (begBalanceDirection == subject.getDirection()) {// 余额的方向与科目的方向一致
					result = Math.abs(begBalanceMoney);
				} else {
					result = -Math.abs(begBalanceMoney);
				}
			} else if (begBalanceDirection == direction) {// 余额与给出方向一致
				result = Math.abs(begBalanceMoney);
			} else {
				result = 0d;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 根据期末时间查询期末余额(而不是期初余额)
	 * 
	 * @param subject
	 *            科目
	 * @param endDate
	 *            期末时间
	 * @param direction
	 *            余额方向
	 * @param containNoKeep
	 *            是否包含未过账的金额
	 * @return 期末余额金额
	 */
	public double queryQM(Subject subject, String endDate, Boolean direction,
			boolean containNoKeep) {
		double result = 0d;
		BegDataDAO begDataDAO = null;
		String docStatusHQL = "";
		if (containNoKeep) {
			docStatusHQL = new StringBuilder(
					" ((accDoc.docStatus=0 or accDoc.docStatus=3 or accDoc.docStatus=4) and accDoc.accountId=")
					.append(getAccountId()).append(")").toString();
		} else {
			docStatusHQL = new StringBuilder(
					" ((accDoc.docStatus=4)  and accDoc.accountId=").append(
					getAccountId()).append(")").toString();
		}
		try {
			begDataDAO = new BegDataDAO();
			// 取得期初数
			String begDataHQL = new StringBuilder(
					"select sum(debiteBegPeriod),sum(creditBegPeriod) "
							+ "from org.britenor.gl.domain.BegData as begdata where begdata.accountId=")
					.append(getAccountId()).append(" and subject.code like :subjectCode").toString();
			Object[] begDataSumArray = (Object[]) begDataDAO.getSession()
					.createQuery(begDataHQL)
					.setString("subjectCode", subject.getCode() + "%").list().get(0);
			double begDataDebiteMoney = begDataSumArray[0] == null ? 0d
					: (Double) begDataSumArray[0];
			double begDataCreditMoney = begDataSumArray[1] == null ? 0d
					: (Double) begDataSumArray[1];
			// 取得截至期末(含)的借方发生数
			String fromBegFSDebiteHQL = new StringBuilder(
					"select sum(money) from org.britenor.gl.domain.AccDocDetail "
							+ "where direction=true and "
							+ "accDoc.makeDate <= :endDate and subject.code like :subjectCode and ")
					.append(docStatusHQL).toString();
			// Unlike queryQC, this query uses <=, so documents made on endDate itself fall into
			// the closing balance.
			Double fromBegFSDebiteMoney = (Double) begDataDAO.getSession()
					.createQuery(fromBegFSDebiteHQL).setString("endDate", endDate)
					.setString("subjectCode", subject.getCode() + "%").list().get(0);
			fromBegFSDebiteMoney = fromBegFSDebiteMoney == null ? 0d
					: fromBegFSDebiteMoney;
			// 取得截至期末(含)的贷方金额合计
			String fromBegFSCreditHQL = new StringBuilder(
					"select sum(money) from org.britenor.gl.domain.AccDocDetail "
							+ "where direction=false and "
							+ "accDoc.makeDate <= :endDate and subject.code like :subjectCode and ")
					.append(docStatusHQL).toString();
			Double fromBegFSCreditMoney = (Double) begDataDAO.getSession()
					.createQuery(fromBegFSCreditHQL).setString("endDate", endDate)
					.setString("subjectCode", subject.getCode() + "%").list().get(0);
			fromBegFSCreditMoney = fromBegFSCreditMoney == null ? 0d
					: fromBegFSCreditMoney;
			// 结余数，用期初余额表如果是累计数则加上借方发生数减去贷方发生数
			double begBalanceMoney = MathUtil.add(MathUtil.sub(begDataDebiteMoney, begDataCreditMoney), 
					MathUtil.sub(fromBegFSDebiteMoney, fromBegFSCreditMoney));
			// The closing balance is the opening figures plus all movement up to and including
			// endDate. For example, an opening net 800 with 150 debit and 400 credit to date gives
			// 550.
			boolean begBalanceDirection = begBalanceMoney >= 0d;
			// 根据方向传入参数来定结果
			if (direction == null) {// 无方向传入
				if (begBalanceDirection == subject.getDirection()) {// 余额的方向与科目的方向一致
					result = Math.abs(begBalanceMoney);
				} else {
					result = -Math.abs(begBalanceMoney);
				}
			} else if (begBalanceDirection == direction) {// 余额与给出方向一致
				result = Math.abs(begBalanceMoney);
			} else {
				result = 0d;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 查询指定时间段的发生数
	 * 
	 * @param subject
	 *            科目
	 * @param begDate
	 *            开始时间
	 * @param endDate
	 *            结束时间 <br>
	 *            如果开始时间==结束时间,则查询开始时间的发生数 <br>
	 * @param direction
	 *            方向 true为借，false为贷
	 * @param containNoKeep
	 *            是否包含未过账的凭证
	 * @return 发生数金额
	 */
	public double queryFS(Subject subject, String begDate, String endDate,
			Boolean direction, boolean containNoKeep) {
		// A boxed Double lets the nullable sum from the query be assigned directly, before the
		// null check replaces it with 0.
		Double result = 0d;
		AccDocDetailDAO dao = null;
		String docStatusHQL = "";
		if (containNoKeep) {
			docStatusHQL = new StringBuilder(
					" ((accDoc.docStatus=0 or accDoc.docStatus=3 or accDoc.docStatus=4) and accDoc.accountId=")
					.append(getAccountId()).append(")").toString();
		} else {
			docStatusHQL = new StringBuilder(
					" ((accDoc.docStatus=4)  and accDoc.accountId=").append(
					getAccountId()).append(")").toString();
		}
		try {
			dao = new AccDocDetailDAO();
			// direction is unboxed here, so a null value raises a NullPointerException inside the
			// try; it is printed and the method returns 0.
			if (direction) { // 借
				String peridDebiteSumHQL = new StringBuilder(
						"select sum(money) from org.britenor.gl.domain.AccDocDetail "
								+ "where direction=true and subject.code like :subjectCode"
								+ " and accDoc.makeDate >= :begDate and accDoc.makeDate<= :endDate and ")
						.append(docStatusHQL)
						.toString();
				// The date range includes both ends, so passing the same date as begDate and
				// endDate sums the movement of that single day.
				result = (Double) dao.getSession().createQuery(peridDebiteSumHQL)
						.setString("subjectCode", subject.getCode() + "%").setString("begDate", begDate)
						.setString("endDate", endDate).list().get(0);
				result = result == null ? 0d : result;
			} else {
				// 贷
				String peridCreditSumHQL = new StringBuilder(
						"select sum(money) from org.britenor.gl.domain.AccDocDetail "
								+ "where direction=false and subject.code like :subjectCode"
								+ " and accDoc.makeDate >= :begDate and accDoc.makeDate<= :endDate and ")
						.append(docStatusHQL)
						.toString();
				result = (Double) dao.getSession().createQuery(peridCreditSumHQL)
						.setString("subjectCode", subject.getCode() + "%").setString("begDate", begDate)
						.setString("endDate", endDate).list().get(0);
				result = result == null ? 0d : result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 查询年初在科目期初表的发生值
	 * 
	 * @param subject
	 *            科目
	 * @param direction
	 *            方向 true为借，false为贷
	 * @return 发生数金额
	 */
	public double queryNCFS(Subject subject, Boolean direction) {
		Double result = 0d;
		BegDataDAO begDataDAO = null;
		try {
			begDataDAO = new BegDataDAO();
			// Reads the debite or credit column of the opening-data table and no document details.
			// queryQCQMProcess subtracts these same columns in the first year. direction is
			// unboxed, as in queryFS.
			if (direction) { // 借
				String begFSHQL = new StringBuilder(
						"select sum(debite) from org.britenor.gl.domain.BegData as begdata where begdata.accountId=")
						.append(getAccountId()).append(" and subject.code like :subjectCode").toString();
				result = (Double) begDataDAO.getSession()
						.createQuery(begFSHQL)
						.setString("subjectCode", subject.getCode() + "%").list().get(0);
				result = result == null ? 0d : result;
			} else { // 贷
				String begFSHQL = new StringBuilder(
						"select sum(credit) from org.britenor.gl.domain.BegData as begdata where begdata.accountId=")
						.append(getAccountId()).append(" and subject.code like :subjectCode").toString();
				result = (Double) begDataDAO.getSession()
						.createQuery(begFSHQL)
						.setString("subjectCode", subject.getCode() + "%").list().get(0);
				result = result == null ? 0d : result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 查询指定时间段的损益金额，不包含结转损益的凭证
	 * 
	 * @param subject
	 *            科目
	 * @param begDate
	 *            开始时间
	 * @param endDate
	 *            结束时间,同 queryFS
	 * @param containNoKeep
	 *            是否包含未过账的凭证
	 * @return 损益金额
	 */
	public double querySYJE(Subject subject, String begDate, String endDate,
			boolean containNoKeep) {
		double result = 0d;
		AccDocDetailDAO dao = null;
		String docStatusHQL = "";
		if (containNoKeep) {
			docStatusHQL = new StringBuilder(
					" ((accDoc.docStatus=0 or accDoc.docStatus=3 or accDoc.docStatus=4) and accDoc.accountId=")
					.append(getAccountId()).append(")").toString();
		} else {
			docStatusHQL = new StringBuilder(
					" ((accDoc.docStatus=4)  and accDoc.accountId=").append(
					getAccountId()).append(")").toString();
		}
		try {
			dao = new AccDocDetailDAO();

			// 借，抛开结转损益的凭证
			String peridDebiteSumHQL = new StringBuilder(
					"select sum(money) from org.britenor.gl.domain.AccDocDetail "
							+ "where accDoc.docFrom!=1 and direction=true and subject.code like :subjectCode"
							+ " and accDoc.makeDate >= :begDate and accDoc.makeDate<= :endDate and ")
					.append(docStatusHQL).toString();
			// Both sums drop documents whose docFrom is 1. Otherwise they use the same prefix
			// match, inclusive date range and status filter as queryFS.
			Double debiteSum = (Double) dao.getSession().createQuery(peridDebiteSumHQL)
					.setString("subjectCode", subject.getCode() + "%").setString("begDate", begDate)
					.setString("endDate", endDate).list().get(0);
			debiteSum = debiteSum == null ? 0d : debiteSum;

			// 贷，抛开结转损益的凭证
			String peridCreditSumHQL = new StringBuilder(
					"select sum(money) from org.britenor.gl.domain.AccDocDetail "
							+ "where accDoc.docFrom!=1 and direction=false and subject.code like :subjectCode"
							+ " and accDoc.makeDate >= :begDate and accDoc.makeDate<= :endDate and ")
					.append(docStatusHQL).toString();
			Double creditSum = (Double) dao.getSession().createQuery(peridCreditSumHQL)
					.setString("subjectCode", subject.getCode() + "%").setString("begDate", begDate)
					.setString("endDate", endDate).list().get(0);
			creditSum = creditSum == null ? 0d : creditSum;

			// 计算损益，本科目与科目的借贷方一致则借-贷，否则贷-借
			if (subject.getDirection()) { // 科目是借，则损益的结算也是借-贷
				result = MathUtil.sub(debiteSum, creditSum);
			} else {
				result = MathUtil.sub(creditSum, debiteSum);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 查询年初在科目期初表的损益值
	 * 
	 * @param subject
	 *            科目
	 * @return 损益金额
	 */
	public double queryNCSYJE(Subject subject) {
		Double result = null;
		BegDataDAO begDataDAO = null;
		try {
			begDataDAO = new BegDataDAO();
			String sumHQL = new StringBuilder(
					"select sum(actualProfit) from org.britenor.gl.domain.BegData as begdata where begdata.accountId=")
					.append(getAccountId()).append(" and subject.code like :subjectCode").toString();
			// Sums actualProfit over the prefix-matched opening-data rows of the account. When no
			// row matches, the sum is null and becomes 0.
			result = (Double) begDataDAO.getSession()
					.createQuery(sumHQL)
					.setString("subjectCode", subject.getCode() + "%").list().get(0);
			result = result == null ? 0d : result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 查询科目期初、期末的所有数据
	 * 
	 * @param period
	 *            要查看的时间
	 * @param containsNoKeep
	 *            是否包含未过账的数据
	 * @return 查出的数据项
	 */
	public List<QCQMBean> queryQCQMProcess(Period period, boolean containsNoKeep) {
		// The four dates are formatted as yyyy-MM-dd text and spliced into the SQL as quoted
		// literals, because all statements reach the stored procedure as plain strings and cannot
		// bind parameters.
		String begDate = FormatUtil.formatDate("yyyy-MM-dd", period.getBegDate());// 查询期间，开始时间
		String endDate = FormatUtil.formatDate("yyyy-MM-dd", period.getEndDate());// 查询期间，结束时间
		String yearBegDate = FormatUtil.formatDate("yyyy-MM-dd", period
				.getYear().getBegDate());// 查询期间，所属年度的开始时间
		String yearEndDate = FormatUtil.formatDate("yyyy-MM-dd", period
				.getYear().getEndDate());// 查询期间，所属年度的结束时间

		// This fragment restricts every staging insert, including the opening-data insert, to
		// subjects of the current account.
		String subjectConditionSQL = new StringBuilder(" and subject.accountId=")
				.append(getAccountId()).append(" ").toString();

		// Selects movement strictly before the period start; it feeds the FS0 columns used in the
		// period opening balance.
		String insertFromBegFSDateSQL = new StringBuilder(" and doc.makeDate <'")
				.append(begDate).append("'").toString();

		// Selects movement inside the period, including both ends; it feeds the FS columns that
		// turn the period opening into the period closing balance.
		String insertFSDateSQL = new StringBuilder(
				" and doc.makeDate >='").append(begDate).append("' and doc.makeDate<='")
				.append(endDate).append("'").toString();

		// Selects movement before the start of the period's year; it feeds the YearBegFS columns.
		String insertFromBegToYearBegFSDateSQL = new StringBuilder(
				" and doc.makeDate <'").append(yearBegDate).append("'").toString();

		// Selects movement across the whole year that contains the period; it feeds the YearFS
		// columns.
		String insertYearFSDateSQL = new StringBuilder(
				" and doc.makeDate >='").append(yearBegDate).append("' and doc.makeDate<='")
				.append(yearEndDate).append("'").toString();
		// This is the same status filter as the HQL methods use, written against the doc alias of
		// the SQL joins.
		String advanceConditionSQL = "";
		if (containsNoKeep) {
			advanceConditionSQL = " and (doc.docStatus=0 or doc.docStatus=3 or doc.docStatus=4)";
		} else {
			advanceConditionSQL = " and (doc.docStatus=4)";
		}
		// The staging table is keyed by full subject code. Each insert fills only its own pair of
		// columns, so a code with no rows in some insert keeps NULL in those columns.
		StringBuffer createQueryTempTableSQL = new StringBuffer();
		createQueryTempTableSQL
				.append(
						"Create Temporary Table BalanceQueryTempTable(SubjectCode Varchar(100),")
				.append("DebiteMoneyBegData Double,")
				.append("CreditMoneyBegData Double,")
				.append("DebiteMoneyBegDataFS Double,")
				.append("CreditMoneyBegDataFS Double,").append(
						"DebiteMoneyFS0 Double,").append("CreditMoneyFS0 Double,")
				.append("DebiteMoneyFS Double,").append("CreditMoneyFS Double,")
				.append("DebiteMoneyYearBegFS Double,")
				.append("CreditMoneyYearBegFS Double,")
				.append("DebiteMoneyYearFS Double,")
				.append("CreditMoneyYearFS Double,")
				.append("PRIMARY KEY(SubjectCode));");
		// Seeds rows from the opening data, grouped by subject code. debiteBegPeriod and
		// creditBegPeriod go to the BegData columns, and debite and credit go to the BegDataFS
		// columns.
		StringBuffer insertBegDataSQL = new StringBuffer();
		insertBegDataSQL
				.append("INSERT INTO BalanceQueryTempTable(SubjectCode")
				.append(",DebiteMoneyBegData,").append("CreditMoneyBegData,")
				.append("DebiteMoneyBegDataFS,").append("CreditMoneyBegDataFS)")
				.append("(select subject.code")
				.append(",sum(debiteBegPeriod),").append("sum(creditBegPeriod),")
				.append("sum(debite),").append("sum(credit)")
				.append("from fm_tbl_gl_begdata as detail,fm_tbl_subject as subject ")
				.append("where detail.subjectId=subject.id ").append(
						subjectConditionSQL).append("group by subject.code);");
		// if(direction, money, 0) splits each detail's money into a debit sum and a credit sum. ON
		// DUPLICATE KEY UPDATE merges these sums into a row that an earlier insert already created
		// for the same code, instead of failing on the primary key.
		StringBuffer insertFromBegFSSQL = new StringBuffer();
		insertFromBegFSSQL
				.append("insert into BalanceQueryTempTable(SubjectCode").append(
						",DebiteMoneyFS0,").append("CreditMoneyFS0)").append(
						"(select subject.code").append(
						",sum(if(detail.direction,money,0)),").append(
						"sum(if(detail.direction,0,money))").append(
						"FROM fm_tbl_gl_accdocdetail as detail,fm_tbl_gl_accdoc as doc,fm_tbl_subject as subject ").append(
						"where detail.docId=doc.id and detail.subjectId=subject.id ").append(
						subjectConditionSQL).append(insertFromBegFSDateSQL)
				.append(advanceConditionSQL).append(" group by subject.code)")
				.append("ON DUPLICATE KEY UPDATE ").append(
						"DebiteMoneyFS0=values(DebiteMoneyFS0),").append(
						"CreditMoneyFS0=values(CreditMoneyFS0);");

		// Same shape as the previous insert, but restricted to the dates of the period.
		StringBuffer insertFSSQL = new StringBuffer();
		insertFSSQL.append("insert into BalanceQueryTempTable(SubjectCode")
				.append(",DebiteMoneyFS,").append("CreditMoneyFS)").append(
				"(select subject.code").append(",sum(if(detail.direction,money,0)),").append(
				"sum(if(detail.direction,0,money))").append(
				"FROM fm_tbl_gl_accdocdetail as detail,fm_tbl_gl_accdoc as doc,fm_tbl_subject as subject ").append(
				"where detail.docId=doc.id and detail.subjectId=subject.id ")
				.append(subjectConditionSQL).append(insertFSDateSQL).append(
						advanceConditionSQL).append(" group by subject.code)")
				.append("ON DUPLICATE KEY UPDATE ").append(
						"DebiteMoneyFS=values(DebiteMoneyFS),").append(
						"CreditMoneyFS=values(CreditMoneyFS);");
		// Same shape again, covering every document before the year start.
		StringBuffer insertYearFSBegSQL = new StringBuffer();
		insertYearFSBegSQL
				.append("insert into BalanceQueryTempTable(SubjectCode").append(
						",DebiteMoneyYearBegFS,").append("CreditMoneyYearBegFS)").append(
						"(select subject.code").append(
						",sum(if(detail.direction,money,0)),").append(
						"sum(if(detail.direction,0,money))").append(
						"FROM fm_tbl_gl_accdocdetail as detail,fm_tbl_gl_accdoc as doc,fm_tbl_subject as subject ").append(
						"where detail.docId=doc.id and detail.subjectId=subject.id ").append(
						subjectConditionSQL).append(insertFromBegToYearBegFSDateSQL).append(
						advanceConditionSQL).append(" group by subject.code)")
				.append("ON DUPLICATE KEY UPDATE ").append(
						"DebiteMoneyYearBegFS=values(DebiteMoneyYearBegFS),").append(
						"CreditMoneyYearBegFS=values(CreditMoneyYearBegFS);");
		// Same shape again, covering the year of the requested period.
		StringBuffer insertYearFSSQL = new StringBuffer();
		insertYearFSSQL.append("insert into BalanceQueryTempTable(SubjectCode")
				.append(",DebiteMoneyYearFS,").append("CreditMoneyYearFS)")
				.append(
						"(select subject.code").append(",sum(if(detail.direction,money,0)),").append(
						"sum(if(detail.direction,0,money))").append(
						"FROM fm_tbl_gl_accdocdetail as detail,fm_tbl_gl_accdoc as doc,fm_tbl_subject as subject ")
				.append("where detail.docId=doc.id and detail.subjectId=subject.id ").append(
						subjectConditionSQL).append(
						insertYearFSDateSQL).append(advanceConditionSQL).append(
						" group by subject.code)")
				.append("ON DUPLICATE KEY UPDATE ").append(
						"DebiteMoneyYearFS=values(DebiteMoneyYearFS),").append(
						"CreditMoneyYearFS=values(CreditMoneyYearFS);");
		StringBuffer insertNonFinalSQL = new StringBuffer();
		StringBuffer createQueryFinalTableSQL = new StringBuffer();
		StringBuffer selectResultSQL = new StringBuffer();
		// The final table has the same columns as the staging table and receives one row per code
		// prefix at each level. Prefixes of different lengths are different strings, so the
		// primary key holds as long as each level has its own prefix length.
		createQueryFinalTableSQL
				.append("Create Temporary Table BalanceQueryFinalTable(SubjectCode Varchar(100),")
				.append("DebiteMoneyBegData Double,")
				.append("CreditMoneyBegData Double,")
				.append("DebiteMoneyBegDataFS Double,")
				.append("CreditMoneyBegDataFS Double,")
				.append("DebiteMoneyFS0 Double,").append("CreditMoneyFS0 Double,")
				.append("DebiteMoneyFS Double,").append("CreditMoneyFS Double,")
				.append("DebiteMoneyYearBegFS Double,")
				.append("CreditMoneyYearBegFS Double,")
				.append("DebiteMoneyYearFS Double,")
				.append("CreditMoneyYearFS Double,")
				.append("PRIMARY KEY(SubjectCode));");

		SubjectBusiness business = new SubjectBusiness(request, response);
		AccountConfigDAO confdao = new AccountConfigDAO();
		// These lookups run before the try, so any exception they raise reaches the caller. The
		// config supplies the subject code rule and the first ledger period.
		AccountConfig config = confdao.findById(Long.valueOf(getAccountId()));
		// 获取开始年度的id
		PeriodBusiness periodBusiness = new PeriodBusiness(request, response);
		// Resolves the configured starting period to the id of its year. That id is compared with
		// the requested period's year to decide isFirstYear.
		long startYearId = periodBusiness.findPeriodById(
				config.getGlBegPeriodId()).getYear().getId();
		// 判断要查询的期间是否属于开始启用期间的年度，如果是第一年则年初结余用期初数据减去期初以前的发生数
		boolean isFirstYear = period.getYear().getId() == startYearId;
		// 这里用动态拼装SQL，运行存储过程的方式来查询数据
		int minLevel = 1;// 默认查询第一级的科目
		// maxLevel is the level that the longest subject code reaches under the code rule. The
		// loop below appends one insert for each level from 1 up to it.
		int maxLevel = StringUtil.calcLevelByMaxLength(config
				.getSubjectCodeRule(), business.getMaxSubjectCodeLength());// 取得到末级的计数
		for (int i = minLevel; i <= maxLevel; i++) {
			// Worked example: if level 1 has length 4 and level 2 has length 6, staging code
			// 100201 is summed into 1002 at level 1 and into 100201 at level 2. Code 1002 itself
			// is shorter than 6, so the length filter skips it at level 2.
			int length = StringUtil.calcLengthByLevel(config.getSubjectCodeRule(), i);
			// 按每一级科目编码的长度截取编码，把下级科目的金额汇总到该级科目
			insertNonFinalSQL.append(
					"insert into BalanceQueryFinalTable(SubjectCode,").append(
					"DebiteMoneyBegData,").append("CreditMoneyBegData,").append(
					"DebiteMoneyBegDataFS,").append("CreditMoneyBegDataFS,")
					.append("DebiteMoneyFS0,").append("CreditMoneyFS0,")
					.append("DebiteMoneyFS,").append("CreditMoneyFS,").append(
							"DebiteMoneyYearBegFS,").append(
							"CreditMoneyYearBegFS,").append("DebiteMoneyYearFS,")
					.append("CreditMoneyYearFS)").append(
					new StringBuilder("(select SUBSTRING(SubjectCode,1,").append(
							length).append("),").toString()).append(
					"sum(DebiteMoneyBegData),").append(
					"sum(CreditMoneyBegData),").append(
					"sum(DebiteMoneyBegDataFS),").append(
					"sum(CreditMoneyBegDataFS),").append("sum(DebiteMoneyFS0),")
					.append("sum(CreditMoneyFS0),").append("sum(DebiteMoneyFS),")
					.append("sum(CreditMoneyFS),").append(
							"sum(DebiteMoneyYearBegFS),").append(
							"sum(CreditMoneyYearBegFS),").append(
							"sum(DebiteMoneyYearFS),")
					.append("sum(CreditMoneyYearFS) ").append(
							"FROM BalanceQueryTempTable ").append(
							new StringBuilder("where length(SubjectCode)>=")
									.append(length).toString()).append(
							new StringBuilder(" group by SUBSTRING(SubjectCode,1,")
									.append(length).append("));").toString());
		}
		// Joins the final rows to the subject table by code within the account, so only prefixes
		// that are real subject codes are returned. Sorting by code puts each parent before its
		// children.
		selectResultSQL
				.append(
						"select SubjectCode,subject.name as SubjectName,subject.fullName as SubjectFullName,")
				.append("DebiteMoneyBegData,").append("CreditMoneyBegData,")
				.append("DebiteMoneyBegDataFS,").append("CreditMoneyBegDataFS,")
				.append("DebiteMoneyFS0,").append("CreditMoneyFS0,").append(
						"DebiteMoneyFS,").append("CreditMoneyFS,").append(
						"DebiteMoneyYearBegFS,").append("CreditMoneyYearBegFS,")
				.append("DebiteMoneyYearFS,").append("CreditMoneyYearFS ")
				.append(new StringBuilder(
						" from BalanceQueryFinalTable as detail,fm_tbl_subject as subject ").append(
						"where detail.subjectCode=subject.code and subject.accountId=").append(
						getAccountId()).append(" order by SubjectCode")
						.toString());
		// The list is final because the Work callback fills it. doWork runs the callback before it
		// returns, so the list is complete afterwards.
		final List<QCQMBean> querylist = new ArrayList<QCQMBean>();
		try {
			QueryAttributeTypeConditionDAO dao = new QueryAttributeTypeConditionDAO();
			dao.getSession().doWork(new Work() {
				@Override
				public void execute(Connection conn) throws SQLException {
					CallableStatement stmt = null;
					ResultSet rs = null;
					try {
					stmt = conn
							.prepareCall("{call stfoa.sp_fm_qcqmquery(?,?,?,?,?,?,?,?,?)}");
					stmt.setString(1, createQueryTempTableSQL.toString());
					stmt.setString(2, createQueryFinalTableSQL.toString());
					stmt.setString(3, insertBegDataSQL.toString());
					stmt.setString(4, insertFromBegFSSQL.toString());
					stmt.setString(5, insertFSSQL.toString());
					stmt.setString(6, insertYearFSBegSQL.toString());
					stmt.setString(7, insertYearFSSQL.toString());
					stmt.setString(8, insertNonFinalSQL.toString());
					stmt.setString(9, selectResultSQL.toString());
					// execute() returns true only when the first result is a result set, and only
					// that first result set is read.
					if (stmt.execute()) {
						rs = stmt.getResultSet();
						while (rs.next()) {
							QCQMBean bean = new QCQMBean();
							String subjectCode = rs.getString("SubjectCode");
							String subjectName = rs.getString("SubjectName");
							String subjectFullName = rs.getString("SubjectFullName");
							Subject subject = new Subject();
							subject.setCode(subjectCode);
							subject.setName(subjectName);
							subject.setFullName(subjectFullName);
							bean.setSubject(subject);
							// getDouble returns 0 for SQL NULL, so columns that no insert filled
							// count as zero in the sums below.
							double DebiteMoneyBegData = rs
									.getDouble("DebiteMoneyBegData");
							double CreditMoneyBegData = rs
									.getDouble("CreditMoneyBegData");
							double DebiteMoneyBegDataFS = rs
									.getDouble("DebiteMoneyBegDataFS");
							double CreditMoneyBegDataFS = rs
									.getDouble("CreditMoneyBegDataFS");
							double DebiteMoneyFS0 = rs.getDouble("DebiteMoneyFS0");
							double CreditMoneyFS0 = rs
									.getDouble("CreditMoneyFS0");
							double DebiteMoneyFS = rs.getDouble("DebiteMoneyFS");
							double CreditMoneyFS = rs.getDouble("CreditMoneyFS");
							double DebiteMoneyYearBegFS = rs
									.getDouble("DebiteMoneyYearBegFS");
							double CreditMoneyYearBegFS = rs
									.getDouble("CreditMoneyYearBegFS");
							double DebiteMoneyYearFS = rs
									.getDouble("DebiteMoneyYearFS");
							double CreditMoneyYearFS = rs
									.getDouble("CreditMoneyYearFS");
							// 期初余额
							double peridBegBalanceMoney = MathUtil
									.add(MathUtil.sub(DebiteMoneyBegData,
											CreditMoneyBegData), MathUtil.sub(
											DebiteMoneyFS0, CreditMoneyFS0));
							bean.setPeriodBegBalanceMoney(peridBegBalanceMoney);
							// 期末余额
							double periodEndBalanceMoney = MathUtil.add(
									peridBegBalanceMoney, MathUtil.sub(
											DebiteMoneyFS, CreditMoneyFS));
							bean.setPeriodEndBalanceMoney(periodEndBalanceMoney);
							// 年初余额，如果是查询第一年的数据，则用当前的期初数减去到当前年的发生数，如不是第一年则用年初数加上到当前年的发生数
							if (isFirstYear) {
								double yearBegBalanceMoney = MathUtil.sub(
										MathUtil.sub(DebiteMoneyBegData,
												CreditMoneyBegData), MathUtil
												.sub(DebiteMoneyBegDataFS,
														CreditMoneyBegDataFS));
								bean.setYearBegBalanceMoney(yearBegBalanceMoney);
							} else {
								double yearBegBalanceMoney = MathUtil.add(MathUtil
										.sub(DebiteMoneyBegData,
												CreditMoneyBegData), MathUtil
										.sub(DebiteMoneyYearBegFS,
												CreditMoneyYearBegFS));
								bean.setYearBegBalanceMoney(yearBegBalanceMoney);
							}
							// 年末余额
							double yearEndBalanceMoney = MathUtil.add(MathUtil.add(
									MathUtil.sub(DebiteMoneyBegData,
											CreditMoneyBegData), MathUtil.sub(
											DebiteMoneyYearBegFS,
											CreditMoneyYearBegFS)), MathUtil.sub(
											DebiteMoneyYearFS,
											CreditMoneyYearFS));
							bean.setYearEndBalanceMoney(yearEndBalanceMoney);
							querylist.add(bean);
						}
					}
					} finally {
						// Closes the result set before its statement. The connection comes from
						// the Hibernate session and is left open here.
						if (rs != null) rs.close();
						if (stmt != null) stmt.close();
					}
				}
			});
		} catch (Exception ex) {
			// A failure during the procedure call is printed, and the list is returned with
			// whatever rows were added before the failure, possibly none.
			ex.printStackTrace();
		}
		return querylist;
	}

}
