/*
 * Reads and writes opening balances (BegData rows) for the current account's subjects and turns
 * them into display beans. Reading has two paths. queryBegDataBean sends MySQL temporary-table
 * statements to a stored procedure that rolls child balances up to each prefix level of the
 * subject code. queryBegDataBean0 runs one prefix-sum query per subject through sumBegDataByCode.
 * Both emit a type-1 bean per subject, plus type-2 and type-3 beans when amountUnitId or
 * currencyId is non-zero. saveBegData stores a caller's entity and saveBegDataBean merges one bean
 * into the subject's row; both refuse deleted, non-final or status-1 subjects and any input once a
 * closed GL period exists, and report through a map whose "result" is "success" or "fail".
 */
package org.britenor.gl.business;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.britenor.common.business.BaseBusiness;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.StringUtil;
import org.britenor.common.utils.SubjectUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.fm.business.PeriodBusiness;
import org.britenor.fm.business.SubjectBusiness;
import org.britenor.fm.dao.AccountConfigDAO;
import org.britenor.fm.dao.SubjectDAO;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.bean.BalanceBean;
import org.britenor.gl.bean.BegDataBean;
import org.britenor.gl.dao.BegDataDAO;
import org.britenor.gl.domain.BegData;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.jdbc.Work;

/**
 * Account filters use getAccountId() from BaseBusiness, and the request and response kept by the
 * base class are handed on to SubjectBusiness and PeriodBusiness by the methods below.
 */
public class BegDataBusiness extends BaseBusiness
{

	/**
	 * The request and response go to BaseBusiness and are passed again to the other business
	 * objects built in the query and save methods.
	 */
	public BegDataBusiness(HttpServletRequest request,
			HttpServletResponse response)
	{
		super(request,response);
	}
	
	/**
	 * Runs the caller's HQL as given through a fresh DAO; no account filter is added, so the query
	 * text must carry its own.
	 */
	public List<BegData> queryBegDataByHQL(String hql)
	{
		BegDataDAO dao = new BegDataDAO();
		return dao.queryByHQL(hql);
	}
	
	/**
	 * Builds the whole display list in one call. The inner Work assembles six SQL texts, hands
	 * them to a stored procedure and maps each returned subject row to one to three BegDataBean
	 * entries. Any exception is printed and the list built so far is returned, so callers can get
	 * a partial or empty list rather than an error.
	 */
	public List<BegDataBean> queryBegDataBean()
	{
		List<BegDataBean> begdataList = new ArrayList<BegDataBean>();
		try
		{
			AccountConfigDAO configDAO = new AccountConfigDAO();
			// The subject code rule and the longest code length in use feed
			// StringUtil.calcLevelByMaxLength, which sets the highest roll-up level built below.
			String codeRule = configDAO.findById(getAccountId()).getSubjectCodeRule();
			SubjectBusiness business = new SubjectBusiness(request,response);
			int subjectMaxLength = business.getMaxSubjectCodeLength();
			BegDataDAO dao = new BegDataDAO();
			// doWork hands the callback the Hibernate session's own JDBC connection, and the
			// stored procedure call is made on it.
			dao.getSession().doWork(new Work(){
				@Override
				public void execute(Connection conn) throws SQLException
				{	
					//创建查询用先临时表并添加初始化数据	
					StringBuffer createQueryTempTableSQL = new StringBuffer();
					// One row per subject code holds summed opening (BegData) and accumulated (FS)
					// debit and credit for three measures, currency, amount and money, plus
					// ActualProfit.
					createQueryTempTableSQL.append("Create Temporary Table BegDataQueryTempTable(SubjectCode Varchar(100),")
					.append("DebiteCurrencyBegData Double,DebiteAmountBegData Double,DebiteMoneyBegData Double,")
					.append("CreditCurrencyBegData Double,CreditAmountBegData Double,CreditMoneyBegData Double,")
					.append("DebiteCurrencyBegDataFS Double,DebiteAmountBegDataFS Double,DebiteMoneyBegDataFS Double,")
					.append("CreditCurrencyBegDataFS Double,CreditAmountBegDataFS Double,CreditMoneyBegDataFS Double,ActualProfit Double,")
					.append("PRIMARY KEY(SubjectCode));");
					
					StringBuffer insertBegDataSQL = new StringBuffer();
					// Fills the temporary table with per-code sums of the raw rows: the *BegPeriod
					// columns go to the ...BegData columns and the plain debite/credit columns to
					// the ...FS columns. Only subjects with at least one row for this account
					// appear here.
					insertBegDataSQL.append("INSERT INTO BegDataQueryTempTable(SubjectCode")
					.append(",DebiteCurrencyBegData,DebiteAmountBegData,DebiteMoneyBegData,")
					.append("CreditCurrencyBegData,CreditAmountBegData,CreditMoneyBegData,")
					.append("DebiteCurrencyBegDataFS,DebiteAmountBegDataFS,DebiteMoneyBegDataFS,")
					.append("CreditCurrencyBegDataFS,CreditAmountBegDataFS,CreditMoneyBegDataFS,")
					.append("ActualProfit)")
					.append("(select subject.code")
					.append(",sum(debiteCurrencyBegPeriod),sum(debiteAmountBegPeriod),sum(debiteBegPeriod),")
					.append("sum(creditCurrencyBegPeriod),sum(creditAmountBegPeriod),sum(creditBegPeriod),")
					.append("sum(debiteCurrency),sum(debiteAmount),sum(debite),")
					.append("sum(creditCurrency),sum(creditAmount),sum(credit),")
					.append("sum(actualProfit)")
					.append("from fm_tbl_gl_begdata as detail,fm_tbl_subject as subject ")
					.append("where detail.subjectId=subject.id and detail.accountId=")
					.append(getAccountId())
					.append(" group by subject.code);");	
					
					// Collects one roll-up statement per level; the texts are joined by their
					// trailing semicolons and passed as a single parameter.
					StringBuffer insertNonFinalSQL = new StringBuffer();
					
					//创建查询最终的汇总后数据临时表并添加存在的科目数据
					StringBuffer createQueryFinalTableSQL = new StringBuffer();
					
					// Levels run from 1 to maxLevel inclusive; if maxLevel is below 1 the loop
					// adds no statement.
					int minLevel = 1;
					int maxLevel = StringUtil.calcLevelByMaxLength(codeRule, subjectMaxLength);

					StringBuffer selectResultSQL = new StringBuffer();
					
					// Same columns as the temporary table; the SubjectCode primary key is what
					// lets the roll-up statements update existing rows through ON DUPLICATE KEY
					// UPDATE.
					createQueryFinalTableSQL.append("Create Temporary Table BegDataQueryFinalTable(SubjectCode Varchar(100),")
					.append("DebiteCurrencyBegData Double,DebiteAmountBegData Double,DebiteMoneyBegData Double,")
					.append("CreditCurrencyBegData Double,CreditAmountBegData Double,CreditMoneyBegData Double,")
					.append("DebiteCurrencyBegDataFS Double,DebiteAmountBegDataFS Double,DebiteMoneyBegDataFS Double,")
					.append("CreditCurrencyBegDataFS Double,CreditAmountBegDataFS Double,CreditMoneyBegDataFS Double,ActualProfit Double,")
					.append("PRIMARY KEY(SubjectCode));");
					
					StringBuffer insertSubjectSQL = new StringBuffer();
					// Seeds the final table with every subject code of the account and null
					// figures, so subjects without opening data still produce a result row; JDBC
					// getDouble reads those nulls as 0.
					insertSubjectSQL.append("INSERT INTO BegDataQueryFinalTable(SubjectCode)")
					.append("(select subject.code from fm_tbl_subject as subject where subject.accountId=")
					.append(getAccountId()).append(" order by subject.code);");	
					
					//循环生成汇总级别数据查询SQL
					for(int i=minLevel;i<=maxLevel;i++)
					{
						// Example: if level 1 maps to length 4 and level 2 to length 6, codes
						// 100201 (debit money 10) and 100202 (debit money 20) give 1002 = 30 at
						// level 1 and keep 10 and 20 at level 2. Codes shorter than the length are
						// skipped by the where clause. Each level's sums replace the row for that
						// prefix if it exists, otherwise insert one; prefixes that are not subject
						// codes are dropped by the join in the final select.
						int length = StringUtil.calcLengthByLevel(codeRule, i);
						insertNonFinalSQL.append("insert into BegDataQueryFinalTable(SubjectCode,")
						.append("DebiteCurrencyBegData,DebiteAmountBegData,DebiteMoneyBegData,")
						.append("CreditCurrencyBegData,CreditAmountBegData,CreditMoneyBegData,")
						.append("DebiteCurrencyBegDataFS,DebiteAmountBegDataFS,DebiteMoneyBegDataFS,")
						.append("CreditCurrencyBegDataFS,CreditAmountBegDataFS,CreditMoneyBegDataFS,ActualProfit)")
						.append("(select SUBSTRING(SubjectCode,1,").append(length).append("),")
						.append("sum(DebiteCurrencyBegData),sum(DebiteAmountBegData),sum(DebiteMoneyBegData),")
						.append("sum(CreditCurrencyBegData),sum(CreditAmountBegData),sum(CreditMoneyBegData),")
						.append("sum(DebiteCurrencyBegDataFS),sum(DebiteAmountBegDataFS),sum(DebiteMoneyBegDataFS),")
						.append("sum(CreditCurrencyBegDataFS),sum(CreditAmountBegDataFS),sum(CreditMoneyBegDataFS), ")
						.append("sum(ActualProfit) ")
						.append("FROM BegDataQueryTempTable ")
						.append("where length(SubjectCode)>=")
						.append(length)
						.append(" group by SUBSTRING(SubjectCode,1,")
						.append(length).append("))")
						.append("ON DUPLICATE KEY UPDATE ")
						.append("DebiteCurrencyBegData=values(DebiteCurrencyBegData),DebiteAmountBegData=values(DebiteAmountBegData),DebiteMoneyBegData=values(DebiteMoneyBegData),")
						.append("CreditCurrencyBegData=values(CreditCurrencyBegData),CreditAmountBegData=values(CreditAmountBegData),CreditMoneyBegData=values(CreditMoneyBegData),")
						.append("DebiteCurrencyBegDataFS=values(DebiteCurrencyBegDataFS),DebiteAmountBegDataFS=values(DebiteAmountBegDataFS),DebiteMoneyBegDataFS=values(DebiteMoneyBegDataFS),")
						.append("CreditCurrencyBegDataFS=values(CreditCurrencyBegDataFS),CreditAmountBegDataFS=values(CreditAmountBegDataFS),CreditMoneyBegDataFS=values(CreditMoneyBegDataFS),")
						.append("ActualProfit=values(ActualProfit);");
					}
					
					//构造最终查询语句
					selectResultSQL.append("select SubjectCode,subject.id as SubjectId,subject.name as SubjectName,subject.fullName as SubjectFullName,subject.direction as SubjectDirection,")
					.append("subject.amountUnitId as SubjectAmountUnitId,subject.currencyId as SubjectCurrencyId,")
					.append("subject.isStaff as IsStaff,subject.isCustomer as IsCustomer,subject.isProvider as IsProvider,subject.isDepartment as IsDepartment,subject.isProject as IsProject,")
					.append("subject.isFinal as IsFinal,subject.categoryId as SubjectCategoryId,subject.useStatus as SubjectUseStatus,")
					.append("DebiteCurrencyBegData,DebiteAmountBegData,DebiteMoneyBegData,")
					.append("CreditCurrencyBegData,CreditAmountBegData,CreditMoneyBegData,")
					.append("DebiteCurrencyBegDataFS,DebiteAmountBegDataFS,DebiteMoneyBegDataFS,")
					.append("CreditCurrencyBegDataFS,CreditAmountBegDataFS,CreditMoneyBegDataFS,ActualProfit")
					.append(" from BegDataQueryFinalTable as detail,fm_tbl_subject as subject where detail.subjectCode=subject.code and subject.accountId=")
					.append(getAccountId()).append(" order by SubjectCode");
					
					// The final select joins the final table to fm_tbl_subject for this account
					// and orders by code, so a prefix sorts before the longer codes under it; its
					// column aliases are the names the loop reads.
					CallableStatement stmt = null;
					ResultSet rs = null;
					try
					{
					// Binds the six texts by position: 1 and 2 create the two tables, 3 seeds the
					// subject codes, 4 inserts the detail sums, 5 holds the roll-up statements and
					// 6 the final select.
					stmt = conn.prepareCall("{call stfoa.sp_fm_begdataquery(?,?,?,?,?,?)}");
					stmt.setString(1, createQueryTempTableSQL.toString());
					stmt.setString(2, createQueryFinalTableSQL.toString());
					stmt.setString(3, insertSubjectSQL.toString());
					stmt.setString(4, insertBegDataSQL.toString());
					stmt.setString(5, insertNonFinalSQL.toString());
					stmt.setString(6, selectResultSQL.toString());
					// execute returns true only when the first result is a result set; otherwise
					// nothing is read and the list stays empty.
					if(stmt.execute())
					{
						rs = stmt.getResultSet();
						while(rs.next())
						{
							BalanceBean bean = new BalanceBean();
							//提取科目数据
							String subjectCode = rs.getString("SubjectCode");
							String subjectName = rs.getString("SubjectName");
							String subjectFullName = rs.getString("SubjectFullName");
							// A Subject is rebuilt from the joined columns rather than loaded
							// through Hibernate, and the same instance is shared by every bean
							// made for this row.
							Subject subject = new Subject();
							subject.setId(rs.getLong("SubjectId"));
							subject.setCode(subjectCode);
							subject.setName(subjectName);
							subject.setFullName(subjectFullName);
							subject.setDirection(rs.getBoolean("SubjectDirection"));
							subject.setAmountUnitId(rs.getLong("SubjectAmountUnitId"));
							subject.setCurrencyId(rs.getLong("SubjectCurrencyId"));
							subject.setIsDepartment(rs.getBoolean("IsDepartment"));
							subject.setIsCustomer(rs.getBoolean("IsCustomer"));
							subject.setIsStaff(rs.getBoolean("IsStaff"));
							subject.setIsProvider(rs.getBoolean("IsProvider"));
							subject.setIsProject(rs.getBoolean("IsProject"));
							subject.setIsFinal(rs.getBoolean("IsFinal"));
							subject.setCategoryId(rs.getInt("SubjectCategoryId"));
							subject.setUseStatus(rs.getShort("SubjectUseStatus"));
							bean.setSubject(subject);
							
							double DebiteCurrencyBegData = rs.getDouble("DebiteCurrencyBegData");
							double DebiteAmountBegData = rs.getDouble("DebiteAmountBegData");
							double DebiteMoneyBegData = rs.getDouble("DebiteMoneyBegData");
							double CreditCurrencyBegData = rs.getDouble("CreditCurrencyBegData");
							double CreditAmountBegData = rs.getDouble("CreditAmountBegData");
							double CreditMoneyBegData = rs.getDouble("CreditMoneyBegData");
							
							double DebiteCurrencyBegDataFS = rs.getDouble("DebiteCurrencyBegDataFS");
							double DebiteAmountBegDataFS = rs.getDouble("DebiteAmountBegDataFS");
							double DebiteMoneyBegDataFS = rs.getDouble("DebiteMoneyBegDataFS");
							double CreditCurrencyBegDataFS = rs.getDouble("CreditCurrencyBegDataFS");
							double CreditAmountBegDataFS = rs.getDouble("CreditAmountBegDataFS");
							double CreditMoneyBegDataFS = rs.getDouble("CreditMoneyBegDataFS");
							
							double ActualProfit = rs.getDouble("ActualProfit");
							
							//提取期初数
							BegDataBean begDataBean = new BegDataBean();
							begDataBean.setSubject(subject);
							// Data type 1 carries the Money columns; types 2 and 3 below carry the
							// Amount and Currency columns.
							begDataBean.setDataType((short)1);
							//特殊处理损益类科目
							if(subject.getCategoryId()==6){
								// Only category 6 receives ActualProfit; beans of other categories
								// keep the bean's default.
								begDataBean.setActualProfit(ActualProfit);
							}
							// The bean's debit and credit are the accumulated (FS) figures, not
							// the opening ones.
							begDataBean.setDebite(DebiteMoneyBegDataFS);
							begDataBean.setCredit(CreditMoneyBegDataFS);
							// Opening balance is the net of debit and credit money kept as an
							// absolute value, with its side chosen by SubjectUtil.calcDirection
							// from the subject's direction and the two figures. Example: debit 500
							// and credit 120 give 380.
							begDataBean.setDirectionBegPeriod(SubjectUtil.calcDirection(subject.getDirection(),DebiteMoneyBegData,CreditMoneyBegData));
							begDataBean.setMoneyBegPeriod(Math.abs(MathUtil.sub(DebiteMoneyBegData, CreditMoneyBegData)));
							//计算期初年初金额
							double debiteBegYear = MathUtil.sub(DebiteMoneyBegData, DebiteMoneyBegDataFS);
							double creditBegYear = MathUtil.sub(CreditMoneyBegData, CreditMoneyBegDataFS);
							begDataBean.setDirectionBegYear(SubjectUtil.calcDirection(subject.getDirection(),debiteBegYear,creditBegYear));
							begDataBean.setMoneyBegYear(Math.abs(MathUtil.sub(debiteBegYear, creditBegYear)));
							begdataList.add(begDataBean);
							
							//如果科目启用了外币，则添加期初数到集合中
							if(subject.getAmountUnitId()!=0)
							{
								BegDataBean begDataBeanAmount = new BegDataBean();
								begDataBeanAmount.setSubject(subject);
								begDataBeanAmount.setDataType((short)2);
								begDataBeanAmount.setDebite(DebiteAmountBegDataFS);
								begDataBeanAmount.setCredit(CreditAmountBegDataFS);
								begDataBeanAmount.setDirectionBegYear(begDataBean.getDirectionBegYear());
								begDataBeanAmount.setDirectionBegPeriod(begDataBean.getDirectionBegPeriod());
								begDataBeanAmount.setMoneyBegPeriod((SubjectUtil.calcAmountAndCurrency(begDataBean.getDirectionBegPeriod(),DebiteAmountBegData,CreditAmountBegData)));
								double debiteAmountBegYear = MathUtil.sub(DebiteAmountBegData, DebiteAmountBegDataFS);
								double creditAmountBegYear = MathUtil.sub(CreditAmountBegData, CreditAmountBegDataFS);
								begDataBeanAmount.setMoneyBegYear(SubjectUtil.calcAmountAndCurrency(begDataBean.getDirectionBegYear(),debiteAmountBegYear,creditAmountBegYear));
								begdataList.add(begDataBeanAmount);
							}
							
							// The type-3 row follows the same rule for a non-zero currencyId,
							// using the Currency columns.
							if(subject.getCurrencyId()!=0)
							{
								BegDataBean begDataBeanCurrency = new BegDataBean();
								begDataBeanCurrency.setSubject(subject);
								begDataBeanCurrency.setDataType((short)3);
								begDataBeanCurrency.setDebite(DebiteCurrencyBegDataFS);
								begDataBeanCurrency.setCredit(CreditCurrencyBegDataFS);
								begDataBeanCurrency.setDirectionBegYear(begDataBean.getDirectionBegYear());
								begDataBeanCurrency.setDirectionBegPeriod(begDataBean.getDirectionBegPeriod());
								begDataBeanCurrency.setMoneyBegPeriod((SubjectUtil.calcAmountAndCurrency(begDataBean.getDirectionBegPeriod(),DebiteCurrencyBegData,CreditCurrencyBegData)));
								double debiteCurrencyBegYear = MathUtil.sub(DebiteCurrencyBegData, DebiteCurrencyBegDataFS);
								double creditCurrencyBegYear = MathUtil.sub(CreditCurrencyBegData, CreditCurrencyBegDataFS);
								begDataBeanCurrency.setMoneyBegYear(SubjectUtil.calcAmountAndCurrency(begDataBean.getDirectionBegYear(),debiteCurrencyBegYear,creditCurrencyBegYear));
								begdataList.add(begDataBeanCurrency);
							}
						}
					}
					}
					finally
					{
						// Closes the result set before the statement; the connection belongs to
						// the Hibernate session and is left open.
						if(rs!=null) rs.close();
						if(stmt!=null) stmt.close();
					}
				}	
			});
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return begdataList;
	}
	
	/**
	 * Builds the same kind of list as queryBegDataBean without the stored procedure: loads the
	 * account's subjects in code order and runs one prefix-sum query per subject, so each parent's
	 * figures include every code that starts with its code.
	 */
	public List<BegDataBean> queryBegDataBean0()
	{
		
		String hql_subject = "from org.britenor.fm.domain.Subject as subject where subject.accountId="+getAccountId()+" order by subject.code";
		SubjectDAO subjectDAO = new SubjectDAO();
		List<Subject> subjectlist = (List<Subject>)subjectDAO.queryByHQL(hql_subject);
		
		List<BegDataBean> begdataList = new ArrayList<BegDataBean>();
		
		for(Subject subject:subjectlist)
		{
			//计算科目年初数、期初数
			BegData begdataSum=this.sumBegDataByCode(subject.getCode());
			//提取期初数
			BegDataBean begDataBean = new BegDataBean();
			begDataBean.setSubject(subject);
			begDataBean.setDataType((short)1);
			//特殊处理损益类科目
			if(subject.getCategoryId()==6){
				begDataBean.setActualProfit(begdataSum.getActualProfit());
			}
			begDataBean.setDebite(begdataSum.getDebite());
			begDataBean.setCredit(begdataSum.getCredit());
			// Same derivation as the SQL path: net of the summed opening debit and credit, side
			// from calcDirection.
			begDataBean.setDirectionBegPeriod(SubjectUtil.calcDirection(subject.getDirection(),begdataSum.getDebiteBegPeriod(),begdataSum.getCreditBegPeriod()));
			begDataBean.setMoneyBegPeriod(Math.abs(MathUtil.sub(begdataSum.getDebiteBegPeriod(), begdataSum.getCreditBegPeriod())));
			//计算期初年初金额
			double debiteBegYear = MathUtil.sub(begdataSum.getDebiteBegPeriod(), begdataSum.getDebite());
			double creditBegYear = MathUtil.sub(begdataSum.getCreditBegPeriod(), begdataSum.getCredit());
			begDataBean.setDirectionBegYear(SubjectUtil.calcDirection(subject.getDirection(),debiteBegYear,creditBegYear));
			begDataBean.setMoneyBegYear(Math.abs(MathUtil.sub(debiteBegYear, creditBegYear)));
			begdataList.add(begDataBean);
			
			//如果科目启用了外币，则添加期初数到集合中
			if(subject.getAmountUnitId()!=0)
			{
				BegDataBean begDataBeanAmount = new BegDataBean();
				begDataBeanAmount.setSubject(subject);
				begDataBeanAmount.setDataType((short)2);
				begDataBeanAmount.setDebite(begdataSum.getDebiteAmount());
				begDataBeanAmount.setCredit(begdataSum.getCreditAmount());
				begDataBeanAmount.setDirectionBegYear(begDataBean.getDirectionBegYear());
				begDataBeanAmount.setDirectionBegPeriod(begDataBean.getDirectionBegPeriod());
				// The type-1 period direction is passed to calcAmountAndCurrency, so the money
				// side decides how the amount figures are presented.
				begDataBeanAmount.setMoneyBegPeriod((SubjectUtil.calcAmountAndCurrency(begDataBean.getDirectionBegPeriod(),begdataSum.getDebiteAmountBegPeriod(),begdataSum.getCreditAmountBegPeriod())));
				double debiteAmountBegYear = MathUtil.sub(begdataSum.getDebiteAmountBegPeriod(), begdataSum.getDebiteAmount());
				double creditAmountBegYear = MathUtil.sub(begdataSum.getCreditAmountBegPeriod(), begdataSum.getCreditAmount());
				begDataBeanAmount.setMoneyBegYear(SubjectUtil.calcAmountAndCurrency(begDataBean.getDirectionBegYear(),debiteAmountBegYear,creditAmountBegYear));
				begdataList.add(begDataBeanAmount);
			}
			
			if(subject.getCurrencyId()!=0)
			{
				BegDataBean begDataBeanCurrency = new BegDataBean();
				begDataBeanCurrency.setSubject(subject);
				begDataBeanCurrency.setDataType((short)3);
				begDataBeanCurrency.setDebite(begdataSum.getDebiteCurrency());
				begDataBeanCurrency.setCredit(begdataSum.getCreditCurrency());
				begDataBeanCurrency.setDirectionBegYear(begDataBean.getDirectionBegYear());
				begDataBeanCurrency.setDirectionBegPeriod(begDataBean.getDirectionBegPeriod());
				// Currency figures are derived exactly like the amount figures above, from the
				// Currency fields of the same aggregate.
				begDataBeanCurrency.setMoneyBegPeriod((SubjectUtil.calcAmountAndCurrency(begDataBean.getDirectionBegPeriod(),begdataSum.getDebiteCurrencyBegPeriod(),begdataSum.getCreditCurrencyBegPeriod())));
				double debiteCurrencyBegYear = MathUtil.sub(begdataSum.getDebiteCurrencyBegPeriod(), begdataSum.getDebiteCurrency());
				double creditCurrencyBegYear = MathUtil.sub(begdataSum.getCreditCurrencyBegPeriod(), begdataSum.getCreditCurrency());
				begDataBeanCurrency.setMoneyBegYear(SubjectUtil.calcAmountAndCurrency(begDataBean.getDirectionBegYear(),debiteCurrencyBegYear,creditCurrencyBegYear));
				begdataList.add(begDataBeanCurrency);
			}
		}
	
		return begdataList;
	}

	/**
	 * 保存期初数
	 * @param begData
	 */
	public synchronized Map<String,Object> saveBegData(BegData begData)
	{
		// Stores a BegData entity from the caller: id 0 creates a new row, any other id loads the
		// stored row and overwrites it with the caller's properties. Checks run in order and the
		// first failure returns; synchronized locks this instance only.
		Map<String,Object> result = new HashMap<String,Object>();
		BegDataDAO dao = null;
		try
		{
			dao = new BegDataDAO();
			BegData saveBegData = null;
			//新建期初数
			if(begData.getId()==0)
			{
				saveBegData = new BegData();
				begData.setId(UUIDUtil.getUUIDLong());
				begData.setCreateTime(new Date());
			}
			//修改期初数
			else
			{
				// For an edit the stored row is the copy target; if findById yields null,
				// copyProperties throws and the catch reports SaveFailed.
				saveBegData = dao.findById(begData.getId());
			}
			
			//检测科目是否存在
			Subject subject = begData.getSubject();
			Session session = dao.getSession();
			// The subject is reloaded by id so the checks use stored flags rather than what the
			// client sent; null means it has been deleted.
			subject = session.get(Subject.class, subject.getId());
			if(subject==null){
				result.put("result", "fail");
				result.put("message", "此科目已被删除，禁止再录入初始数据！");
				return result;
			}
			//检测本期间是否已经结账
			PeriodBusiness periodbusiness = new PeriodBusiness(request,response);
			// Entry is refused as soon as getLastCloseGLPeriod returns any period.
			if(periodbusiness.getLastCloseGLPeriod()!=null){
				result.put("result", "fail");
				result.put("message", "本期间已结账，禁止再录入初始数据！");
				return result;
			}
			// Only subjects flagged final accept input; their parents' figures come from the
			// prefix roll-ups in the query methods.
			if(!subject.getIsFinal())
			{
				result.put("result", "fail");
				result.put("message", "begdata.error.NonFinalSubjectNotAllowInputSave");
				return result;
			}
			// Use status 1 is refused; the message is a resource key, unlike the literal texts
			// returned above.
			if(subject.getUseStatus()==(short)1)
			{
				result.put("result", "fail");
				result.put("message", "begdata.error.StopSubjectNotAllowInputSave");
				return result;
			}
			// Each auxiliary flag on the subject requires the matching id on the row, and an id of
			// 0 counts as missing.
			if(subject.getIsDepartment()&&begData.getDeptId()==0)
			{
				result.put("result", "fail");
				result.put("message", "common.error.DepartmentAllowNull");
				return result;
			}
			if(subject.getIsStaff()&&begData.getStaffId()==0)
			{
				result.put("result", "fail");
				result.put("message", "common.error.StaffNotAllowNull");
				return result;
			}
			if(subject.getIsCustomer()&&begData.getCustId()==0)
			{
				result.put("result", "fail");
				result.put("message", "common.error.CustomerNotAllowNull");
				return result;
			}
			if(subject.getIsProvider()&&begData.getProvId()==0)
			{
				result.put("result", "fail");
				result.put("message", "common.error.ProviderNotAllowNull");
				return result;
			}
			if(subject.getIsProject()&&begData.getProjectItemId()==0)
			{
				result.put("result", "fail");
				result.put("message", "common.error.ProjectNotAllowNull");
				return result;
			}
			
			//金额校验
			if(begData.getDebite()==0&&begData.getCredit()==0&&begData.getDebiteBegPeriod()==0&&begData.getCreditBegPeriod()==0)
			{
				result.put("result", "fail");
				result.put("message", "累计借方、累计贷方、期初金额不允许全部为0！");
				return result;
			}
			
			// Copies each matching property, including id, subject and createTime, from the
			// incoming object, then forces the account to the current one whatever the client
			// sent.
			BeanUtils.copyProperties(saveBegData, begData);
			saveBegData.setAccountId(getAccountId());
			
			//特殊处理损益类科目
			if(begData.getSubject().getCategoryId()==6){
				saveBegData.setCreditBegPeriod(0.0);
				saveBegData.setDebiteBegPeriod(0.0);
				saveBegData.setDebite(begData.getCredit());
			}
			
			// Unlike saveBegDataBean, this method opens no transaction itself before dao.save.
			dao.save(saveBegData);
			result.put("result", "success");
		}
		catch(Exception e)
		{
			// The exception itself is stored under detail next to the generic message key.
			result.put("result", "fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail", e);
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 计算同一科目大类的所有科目的期初数
	 * @param categoryId
	 */
	public BegData sumBegDataByCategory(int categoryId)
	{
		// Sums all thirteen figures over each BegData row of the account whose subject has the
		// given category. The aggregate query returns one row; each sum is null when no row
		// matches and is read as 0. Any exception yields null instead of a zero object, so callers
		// must check.
		BegData begdataSum = new BegData();
		BegDataDAO dao = null;
		try
		{
			dao = new BegDataDAO();
			String hql = "select sum(debite),sum(credit),sum(debiteCurrency),sum(creditCurrency)," +
					"sum(debiteAmount),sum(creditAmount),sum(debiteBegPeriod),sum(creditBegPeriod)," +
					"sum(debiteCurrencyBegPeriod),sum(creditCurrencyBegPeriod)," +
					"sum(debiteAmountBegPeriod),sum(creditAmountBegPeriod),sum(actualProfit) from " +
					"org.britenor.gl.domain.BegData as begdata where " +
					"subject.categoryId="+categoryId +" and accountId="+getAccountId();
			List list = dao.getSession().createQuery(hql).list();
			// Array positions follow the select order: 0-1 accumulated debit and credit, 2-3
			// currency, 4-5 amount, 6-11 the BegPeriod figures, 12 actualProfit; reordering the
			// select means reordering these reads.
			Object[] begDataSumArray = (Object[]) (list.get(0));
			double debite = begDataSumArray[0]==null?0:(Double) begDataSumArray[0];
			double credit = begDataSumArray[1]==null?0:(Double) begDataSumArray[1];
			double debiteCurrency = begDataSumArray[2]==null?0:(Double) begDataSumArray[2];
			double creditCurrency = begDataSumArray[3]==null?0:(Double) begDataSumArray[3];
			double debiteAmount = begDataSumArray[4]==null?0:(Double) begDataSumArray[4];
			double creditAmount = begDataSumArray[5]==null?0:(Double) begDataSumArray[5];
			double debiteBegPeriod = begDataSumArray[6]==null?0:(Double) begDataSumArray[6];
			double creditBegPeriod = begDataSumArray[7]==null?0:(Double) begDataSumArray[7];
			double debiteCurrencyBegPeriod = begDataSumArray[8]==null?0:(Double) begDataSumArray[8];
			double creditCurrencyBegPeriod = begDataSumArray[9]==null?0:(Double) begDataSumArray[9];
			double debiteAmountBegPeriod = begDataSumArray[10]==null?0:(Double) begDataSumArray[10];
			double creditAmountBegPeriod = begDataSumArray[11]==null?0:(Double) begDataSumArray[11];
			double actualProfit = begDataSumArray[12]==null?0:(Double) begDataSumArray[12];
			begdataSum.setDebite(debite);
			begdataSum.setCredit(credit);
			begdataSum.setDebiteCurrency(debiteCurrency);
			begdataSum.setCreditCurrency(creditCurrency);
			begdataSum.setDebiteAmount(debiteAmount);
			begdataSum.setCreditAmount(creditAmount);
			begdataSum.setDebiteBegPeriod(debiteBegPeriod);
			begdataSum.setCreditBegPeriod(creditBegPeriod);
			begdataSum.setDebiteCurrencyBegPeriod(debiteCurrencyBegPeriod);
			begdataSum.setCreditCurrencyBegPeriod(creditCurrencyBegPeriod);
			begdataSum.setDebiteAmountBegPeriod(debiteAmountBegPeriod);
			begdataSum.setCreditAmountBegPeriod(creditAmountBegPeriod);
			begdataSum.setActualProfit(actualProfit);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			begdataSum = null;
		}
		return begdataSum;
	}
	
	/**
	 * 计算同一编码前缀的所有科目的期初数
	 * @param code
	 */
	public BegData sumBegDataByCode(String code)
	{
		// Same thirteen sums as sumBegDataByCategory, but over rows whose subject code starts with
		// the given code; returns null on any exception.
		try
		{
			BegData begdataSum = new BegData();
			BegDataDAO dao = new BegDataDAO();
			String hql = "select sum(debite),sum(credit),sum(debiteCurrency),sum(creditCurrency)," +
					"sum(debiteAmount),sum(creditAmount),sum(debiteBegPeriod),sum(creditBegPeriod)," +
					"sum(debiteCurrencyBegPeriod),sum(creditCurrencyBegPeriod)," +
					"sum(debiteAmountBegPeriod),sum(creditAmountBegPeriod),sum(actualProfit) from " +
					"org.britenor.gl.domain.BegData as begdata where " +
					"subject.code like :code and accountId="+getAccountId();
			// The prefix is bound as a parameter with % appended: code 1002 binds 1002%, matching
			// 1002 itself and longer codes such as 100201.
			List list = dao.getSession().createQuery(hql).setParameter("code", code+"%").list();
			Object[] begDataSumArray = (Object[]) (list.get(0));
			double debite = begDataSumArray[0]==null?0:(Double) begDataSumArray[0];
			double credit = begDataSumArray[1]==null?0:(Double) begDataSumArray[1];
			double debiteCurrency = begDataSumArray[2]==null?0:(Double) begDataSumArray[2];
			double creditCurrency = begDataSumArray[3]==null?0:(Double) begDataSumArray[3];
			double debiteAmount = begDataSumArray[4]==null?0:(Double) begDataSumArray[4];
			double creditAmount = begDataSumArray[5]==null?0:(Double) begDataSumArray[5];
			double debiteBegPeriod = begDataSumArray[6]==null?0:(Double) begDataSumArray[6];
			double creditBegPeriod = begDataSumArray[7]==null?0:(Double) begDataSumArray[7];
			double debiteCurrencyBegPeriod = begDataSumArray[8]==null?0:(Double) begDataSumArray[8];
			double creditCurrencyBegPeriod = begDataSumArray[9]==null?0:(Double) begDataSumArray[9];
			double debiteAmountBegPeriod = begDataSumArray[10]==null?0:(Double) begDataSumArray[10];
			double creditAmountBegPeriod = begDataSumArray[11]==null?0:(Double) begDataSumArray[11];
			double actualProfit = begDataSumArray[12]==null?0:(Double) begDataSumArray[12];
			begdataSum.setDebite(debite);
			begdataSum.setCredit(credit);
			begdataSum.setDebiteCurrency(debiteCurrency);
			begdataSum.setCreditCurrency(creditCurrency);
			begdataSum.setDebiteAmount(debiteAmount);
			begdataSum.setCreditAmount(creditAmount);
			begdataSum.setDebiteBegPeriod(debiteBegPeriod);
			begdataSum.setCreditBegPeriod(creditBegPeriod);
			begdataSum.setDebiteCurrencyBegPeriod(debiteCurrencyBegPeriod);
			begdataSum.setCreditCurrencyBegPeriod(creditCurrencyBegPeriod);
			begdataSum.setDebiteAmountBegPeriod(debiteAmountBegPeriod);
			begdataSum.setCreditAmountBegPeriod(creditAmountBegPeriod);
			begdataSum.setActualProfit(actualProfit);
			return begdataSum;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 保存期初数BEAN
	 * @param begDataBean
	 * @param isDirectionChange
	 */
	public synchronized Map<String,Object> saveBegDataBean(BegDataBean begDataBean,boolean isDirectionChange)
	{
		
		// Merges one edited bean into the subject's stored row. Type 1 writes money fields, 2
		// amount fields and 3 currency fields; each sets accumulated debit and credit and puts the
		// opening figure on the side chosen by directionBegPeriod. isDirectionChange acts only for
		// type 1 and swaps the amount and currency opening sides. Checks run first and return on
		// the first failure.
		Map<String,Object> result = new HashMap<String,Object>();
		BegDataDAO dao = null;
		try
		{
			dao = new BegDataDAO();
			//检测科目是否存在
			Session session = dao.getSession();
			Subject subject = session.get(Subject.class, begDataBean.getSubject().getId());
			if(subject==null){
				result.put("result", "fail");
				result.put("message", "此科目已被删除，禁止再录入初始数据！");
				return result;
			}
			//检测本期间是否已经结账
			PeriodBusiness periodbusiness = new PeriodBusiness(request,response);
			if(periodbusiness.getLastCloseGLPeriod()!=null){
				result.put("result", "fail");
				result.put("message", "本期间已结账，禁止再录入初始数据！");
				return result;
			}
			if(!subject.getIsFinal())
			{
				result.put("result", "fail");
				result.put("message", "begdata.error.NonFinalSubjectNotAllowInputSave");
				return result;
			}
			//禁止录入带核算项的期初数
			if(SubjectUtil.isAssSubject(subject))
			{
				result.put("result", "fail");
				result.put("message", "begdata.error.SubjectWithAssNotAllowInputSave");
				return result;
			}
			if(subject.getUseStatus()==(short)1)
			{
				result.put("result", "fail");
				result.put("message", "begdata.error.StopSubjectNotAllowInputSave");
				return result;
			}
			//检测人民币金额
			if(begDataBean.getDataType()==(short)1&&(begDataBean.getMoneyBegPeriod()<0||begDataBean.getDebite()<0||begDataBean.getCredit()<0))
			{
				result.put("result", "fail");
				result.put("message", "begdata.error.MoneyNotAllowNegative");
				return result;
			}
			
			String hql = "from org.britenor.gl.domain.BegData where subject.id="+subject.getId();
			// All rows stored for this subject id decide between create, edit in place and merge.
			List<BegData> begDataList = dao.queryByHQL(hql);
			
			// The transaction starts on the DAO's session before the delete and save below and is
			// committed only after the save.
			Transaction tx = session.beginTransaction();
			BegData begData = new BegData();
			//不存在期初
			if(begDataList.size()==0)
			{
				// A new row starts with every figure at 0, so the fields this data type does not
				// set are saved as 0.
				begData.setId(UUIDUtil.getUUIDLong());
				begData.setSubject(subject);
				begData.setDebite(0);
				begData.setCredit(0);
				begData.setDebiteCurrency(0);
				begData.setCreditCurrency(0);
				begData.setDebiteAmount(0);
				begData.setCreditAmount(0);
				begData.setDebiteBegPeriod(0);
				begData.setCreditBegPeriod(0);
				begData.setDebiteCurrencyBegPeriod(0);
				begData.setCreditCurrencyBegPeriod(0);
				begData.setDebiteAmountBegPeriod(0);
				begData.setCreditAmountBegPeriod(0);
				begData.setActualProfit(0);
				begData.setAccountId(getAccountId());
				begData.setCreateTime(new Date());
			}
			//存在单个期初
			else if(begDataList.size()==1)
			{
				begData = begDataList.get(0);
			}
			//存在多个期初
			else
			{
				// Several rows are collapsed: their sums from sumBegDataByCode on this subject's
				// code become a new row with a fresh id, and every old row of this subject is
				// deleted in the same transaction before the new one is saved.
				BegData sumBegData = this.sumBegDataByCode(subject.getCode());
				begData = sumBegData;
				begData.setId(UUIDUtil.getUUIDLong());
				begData.setSubject(subject);
				begData.setCreateTime(new Date());
				String delHQL = "delete from org.britenor.gl.domain.BegData where subject.id="+subject.getId();
				session.createQuery(delHQL).executeUpdate();
			}
			//录入人民币
			if(begDataBean.getDataType()==(short)1)
			{
				begData.setActualProfit(begDataBean.getActualProfit());
				begData.setDebite(begDataBean.getDebite());
				begData.setCredit(begDataBean.getCredit());
				// directionBegPeriod true puts the opening money on the debit side and zeroes the
				// credit; false does the reverse. Example: moneyBegPeriod 800 with false gives
				// debit 0 and credit 800.
				if(begDataBean.getDirectionBegPeriod())
				{
					begData.setDebiteBegPeriod(begDataBean.getMoneyBegPeriod());
					begData.setCreditBegPeriod(0);
					// When the direction flips, the stored amount and currency opening figures
					// swap sides to follow the money. Example: debiteAmountBegPeriod 5 and
					// creditAmountBegPeriod 0 become 0 and 5.
					if(isDirectionChange){
						//计算外币金额、数据转移
						double debiteAmountBegPeriod = begData.getDebiteAmountBegPeriod();
						double creditAmountBegPeriod = begData.getCreditAmountBegPeriod();
						begData.setDebiteAmountBegPeriod(creditAmountBegPeriod);
						begData.setCreditAmountBegPeriod(debiteAmountBegPeriod);

						//计算数量、数据转移
						double debiteCurrencyBegPeriod = begData.getDebiteCurrencyBegPeriod();
						double creditCurrencyBegPeriod = begData.getCreditCurrencyBegPeriod();
						begData.setDebiteCurrencyBegPeriod(creditCurrencyBegPeriod);
						begData.setCreditCurrencyBegPeriod(debiteCurrencyBegPeriod);
					}
				}
				else
				{
					begData.setDebiteBegPeriod(0);
					begData.setCreditBegPeriod(begDataBean.getMoneyBegPeriod());
					// Same swap for a credit-side opening balance, so amount and currency follow
					// the money either way.
					if(isDirectionChange){
						//计算外币金额、数据转移
						double debiteAmountBegPeriod = begData.getDebiteAmountBegPeriod();
						double creditAmountBegPeriod = begData.getCreditAmountBegPeriod();
						begData.setDebiteAmountBegPeriod(creditAmountBegPeriod);
						begData.setCreditAmountBegPeriod(debiteAmountBegPeriod);

						//计算数量、数据转移
						double debiteCurrencyBegPeriod = begData.getDebiteCurrencyBegPeriod();
						double creditCurrencyBegPeriod = begData.getCreditCurrencyBegPeriod();
						begData.setDebiteCurrencyBegPeriod(creditCurrencyBegPeriod);
						begData.setCreditCurrencyBegPeriod(debiteCurrencyBegPeriod);
					}
				}
			}
			//录入外币
			else if(begDataBean.getDataType()==(short)2)
			{
				begDataBean.getDebite();
				begData.setDebiteAmount(begDataBean.getDebite());
				begData.setCreditAmount(begDataBean.getCredit());
				if(begDataBean.getDirectionBegPeriod())
				{
					begData.setDebiteAmountBegPeriod(begDataBean.getMoneyBegPeriod());
					begData.setCreditAmountBegPeriod(0);
				}
				else
				{
					begData.setDebiteAmountBegPeriod(0);
					begData.setCreditAmountBegPeriod(begDataBean.getMoneyBegPeriod());
				}
			}
			//录入数量
			else if(begDataBean.getDataType()==(short)3)
			{
				begData.setDebiteCurrency(begDataBean.getDebite());
				begData.setCreditCurrency(begDataBean.getCredit());
				if(begDataBean.getDirectionBegPeriod())
				{
					begData.setDebiteCurrencyBegPeriod(begDataBean.getMoneyBegPeriod());
					begData.setCreditCurrencyBegPeriod(0);
				}
				else
				{
					begData.setDebiteCurrencyBegPeriod(0);
					begData.setCreditCurrencyBegPeriod(begDataBean.getMoneyBegPeriod());
				}
			}
			// Account id is set in each case, including a row loaded from the database.
			begData.setAccountId(getAccountId());
			//特殊处理损益类科目
			if(begData.getSubject().getCategoryId()==6){
				begData.setCreditBegPeriod(0.0);
				begData.setDebiteBegPeriod(0.0);
				begData.setDebite(begData.getCredit());
			}
			session.save(begData);
			// Commit makes the delete of old rows and the save of the merged row take effect
			// together.
			tx.commit();
			result.put("result", "success");
		}
		catch(Exception e)
		{
			// The exception is returned under detail next to the generic SaveFailed key.
			result.put("result", "fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail", e);
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 删除期初数
	 * @param begData
	 */
	public Map<String,Object> delBegData(BegData begData)
	{
		// Loads the row by the caller's id and deletes it; unlike the save methods it checks
		// neither closed periods nor subject state and is not synchronized. Any exception is
		// reported as DeleteFailed with the exception under detail.
		Map<String,Object> result = new HashMap<String,Object>();
		BegDataDAO dao = null;
		try
		{
			dao=new BegDataDAO();
			dao.delete(dao.findById(begData.getId()));
			result.put("result", "success");
		}
		catch(Exception e)
		{
			result.put("result", "fail");
			result.put("message", "common.error.DeleteFailed");
			result.put("detail", e);
			e.printStackTrace();
		}
		return result;
	}

}
