/*
 * Builds the voucher lines for two period-end jobs from posted voucher details and opening
 * balances: carrying subject balances into target subjects, and revaluing foreign-currency
 * subjects at an adjustment rate. getCarryForwardDocDetailList first checks each requested pair
 * against the database and groups source subjects by target. It then produces target-side lines
 * and then source-side lines, sharing one running line number. The no-argument getExchAdjustList
 * lists the candidate currency subjects, and the three-argument overload turns them into
 * adjustment lines through createExchAdjustBean. getCarryForwardSubjectAmount reports net balances
 * per subject for one period. Each query runs on the session of a SubjectDAO created inside the
 * method.
 */
package org.britenor.gl.business;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.common.business.BaseBusiness;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.SubjectUtil;
import org.britenor.fm.dao.SubjectDAO;
import org.britenor.fm.domain.AccountCurrency;
import org.britenor.fm.domain.ExchangeRate;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.bean.CarryForwardBean;
import org.britenor.gl.bean.ExchAdjustBean;
import org.britenor.gl.bean.SubjectAmountBean;
import org.britenor.gl.domain.AccDocDetail;
import org.britenor.gl.domain.BegData;
import org.hibernate.Session;

/**
 * Failures are reported as a map with "result" set to "fail" plus a "message", not as exceptions;
 * getAccountId comes from BaseBusiness and scopes several queries to the current account.
 */
public class CarryForwardBusiness extends BaseBusiness{

	public CarryForwardBusiness(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}
	
	
	/**
	 * On success the map holds only the two line lists, with no "result" key, so callers must test
	 * for "fail" rather than for success. Target lines come first in numbering, and each source
	 * pair then gets lines that reverse its net balance.
	 */
	public Map<String,Object> getCarryForwardDocDetailList(List<CarryForwardBean> carryForwardList
			,Period period){
		Map<String,Object> result=new HashMap<String,Object>();
		try{
			List<AccDocDetail> carryForwardDocDetailList=new ArrayList<AccDocDetail>();
			List<AccDocDetail> carryForwardToDocDetailList=new ArrayList<AccDocDetail>();
			SubjectDAO subjectdao=new SubjectDAO();
			Session session=subjectdao.getSession();
			// A single counter numbers both lists: if two target lines take 1 and 2, the first
			// source line gets 3, so the lists must be joined target-first to keep the numbering
			// continuous.
			int lineNum=1;
			// Maps a target subject id to an OR-joined filter over its source subject ids: sources
			// 11 and 12 both feeding target 50 give "subject.id=11 or subject.id=12". Because it
			// is a HashMap, targets are visited in hash order, which decides their line numbers.
			Map<Long,String> carryForwardToMap=new HashMap<Long,String>();
			for(CarryForwardBean bean:carryForwardList){
				// A missing source or target ends the method at once; beans already visited in
				// this loop have by then had their subjects replaced.
				Subject carryForwardSubject=subjectdao.findById(bean.getCarryForwardSubject().getId());
				if(carryForwardSubject==null){
					result.put("result", "fail");
					result.put("message", "损益结转科目“"+bean.getCarryForwardSubject()+"”已删除，不允许结转！");
					return result;
				}
				
				Subject carryForwardToSubject=subjectdao.findById(bean.getCarryForwardToSubject().getId());
				if(carryForwardToSubject==null){
					result.put("result", "fail");
					result.put("message", "转入科目“"+bean.getCarryForwardToSubject()+"”已删除，不允许结转！");
					return result;
				}
				
				bean.setCarryForwardSubject(carryForwardSubject);   //把录入的转出科目 换成 数据库中查询出来的最新科目
				bean.setCarryForwardToSubject(carryForwardToSubject);  //把录入的转入科目 换成 数据库中查询出来的最新科目
			
				// A target with auxiliary accounting only accepts a source whose department,
				// customer, provider, staff and project flags and projectId all match. That way
				// the grouped auxiliary ids from the source vouchers fit the target.
				if(SubjectUtil.isAssSubject(carryForwardToSubject)){
					if(carryForwardSubject.getIsDepartment()!=carryForwardToSubject.getIsDepartment()
							||carryForwardSubject.getIsCustomer()!=carryForwardToSubject.getIsCustomer()
							||carryForwardSubject.getIsProvider()!=carryForwardToSubject.getIsProvider()
							||carryForwardSubject.getIsStaff()!=carryForwardToSubject.getIsStaff()
							||carryForwardSubject.getIsProject()!=carryForwardToSubject.getIsProject()
							||carryForwardSubject.getProjectId()!=carryForwardToSubject.getProjectId()){
						result.put("result", "fail");
						result.put("message", "损益科目“"+carryForwardSubject+"”" +
								"与对应转入科目“"+carryForwardToSubject+"”的辅助核算不一致。");
						return result;
					}
				}
				
				// The first source for a target starts the filter, and later sources are appended
				// with " or ", so the target's sums cover all its sources together.
				if(carryForwardToMap.containsKey(carryForwardToSubject.getId())==false){
					String subjectWhere="subject.id="+carryForwardSubject.getId();
					carryForwardToMap.put(carryForwardToSubject.getId(), subjectWhere);
				}else{
					String subjectWhere=carryForwardToMap.get(carryForwardToSubject.getId())+" or subject.id="+carryForwardSubject.getId();
					carryForwardToMap.put(carryForwardToSubject.getId(), subjectWhere);
				}
			}
			
			for(Long carryForwordToSubjectId:carryForwardToMap.keySet()){
				Subject carryForwardToSubject=subjectdao.findById(carryForwordToSubjectId);
				// For an auxiliary target, sums are grouped by the five auxiliary ids, so each
				// distinct combination becomes its own target line carrying those ids.
				if(SubjectUtil.isAssSubject(carryForwardToSubject)){
					
					// This SQL has no account filter, unlike the non-auxiliary branch below, and
					// sums only status-4 vouchers in the period.
					String assSQL="select sum(if(detail.direction,money,0)),sum(if(detail.direction,0,money))," +
							"deptId,staffId,custId,provId,projectItemId from fm_tbl_gl_accdocdetail as detail," +
							"fm_tbl_gl_accdoc as doc,fm_tbl_subject as subject " +
							"where detail.docId=doc.id and detail.subjectId=subject.id" +
							" and ("+carryForwardToMap.get(carryForwordToSubjectId)+")" +
							" and doc.docStatus=4" +
							" and doc.periodId="+period.getId() +
							" group by deptId,staffId,custId,provId,projectItemId";
					List<Object[]> debiteSumList=session.createSQLQuery(assSQL).list();  //分别是相应的借方金额、贷方金额、部门、员工、客户、供应商、项目 的id
					
					for(Object[] objects:debiteSumList){
						
						// Columns 0 and 1 are the debit and credit sums, and columns 2 to 6 are
						// the department, staff, customer, provider and project ids in the order
						// of the select list.
						BigDecimal debiteSum = (BigDecimal)objects[0];
						BigDecimal creditSum = (BigDecimal)objects[1];
						
						BigInteger deptId = (BigInteger)objects[2];
						BigInteger staffId = (BigInteger)objects[3];
						BigInteger custId = (BigInteger)objects[4];
						BigInteger provId = (BigInteger)objects[5];
						BigInteger projectItemId = (BigInteger)objects[6];
						// The net is debit minus credit. The target line keeps the sign of the
						// source balance: debit 500 and credit 300 give 200, so there is a debit
						// line of 200. Debit 300 and credit 500 give a credit line of 200, and a
						// net of zero adds no line.
						double money=MathUtil.sub(debiteSum.doubleValue(), creditSum.doubleValue());
						
						if(money>0){
							AccDocDetail docDetail=new AccDocDetail();
							docDetail.setMoney(money);
							docDetail.setSubject(carryForwardToSubject); //在系统中存在的、要结转到的科目
							docDetail.setDirection(true);
							docDetail.setDeptId(deptId.longValue());
							docDetail.setStaffId(staffId.intValue());
							docDetail.setCustId(custId.longValue());
							docDetail.setProvId(provId.longValue());
							docDetail.setProjectItemId(projectItemId.longValue());
							docDetail.setLineNum(lineNum);
							
							lineNum++;
							carryForwardToDocDetailList.add(docDetail);
						}else if(money<0){
							AccDocDetail docDetail=new AccDocDetail();
							docDetail.setMoney(-money);
							docDetail.setSubject(carryForwardToSubject);
							docDetail.setDirection(false);
							docDetail.setDeptId(deptId.longValue());
							docDetail.setStaffId(staffId.intValue());
							docDetail.setCustId(custId.longValue());
							docDetail.setProvId(provId.longValue());
							docDetail.setProjectItemId(projectItemId.longValue());
							docDetail.setLineNum(lineNum);
							
							lineNum++;
							carryForwardToDocDetailList.add(docDetail);
						}
					}
				}else{
				// A non-auxiliary target gets one line from two separate HQL sums over all its
				// sources. These are restricted to the current account as well as to status and
				// period.
				String debiteHQL="select sum(money) from org.britenor.gl.domain.AccDocDetail as detail " +
						"where detail.direction=true and (" +carryForwardToMap.get(carryForwordToSubjectId)+")" +
						" and detail.accDoc.docStatus=4" +
						" and detail.accDoc.period.id="+period.getId() +
						" and detail.accDoc.accountId="+getAccountId();
				String creditHQL="select sum(money) from org.britenor.gl.domain.AccDocDetail as detail " +
				"where detail.direction=false and (" +carryForwardToMap.get(carryForwordToSubjectId)+")" +
				" and detail.accDoc.docStatus=4" +
				" and detail.accDoc.period.id="+period.getId() +
				" and detail.accDoc.accountId="+getAccountId();
				
				// SUM yields null when no detail matches, so a missing side counts as 0 before the
				// subtraction.
				Double debiteSum=(Double)session.createQuery(debiteHQL).list().get(0);
				debiteSum = (debiteSum==null?0:debiteSum);
				Double creditSum=(Double)session.createQuery(creditHQL).list().get(0);
				creditSum = (creditSum==null?0:creditSum);
				double money=MathUtil.sub(debiteSum, creditSum);
				if(money>0){
					AccDocDetail docDetail=new AccDocDetail();
					docDetail.setMoney(money);
					docDetail.setSubject(carryForwardToSubject);
					docDetail.setDirection(true);
					docDetail.setLineNum(lineNum);
					
					lineNum++;
					carryForwardToDocDetailList.add(docDetail);
				}else if(money<0){
					AccDocDetail docDetail=new AccDocDetail();
					docDetail.setMoney(-money);
					docDetail.setSubject(carryForwardToSubject);
					docDetail.setDirection(false);
					docDetail.setLineNum(lineNum);
					
					lineNum++;
					carryForwardToDocDetailList.add(docDetail);
				}
				}
			}
			
			// This check comes before the source pass, so when every target net is zero no source
			// queries run and no lines are returned.
			if(carryForwardToDocDetailList.size()==0){
				result.put("result", "fail");
				result.put("message", "本期间各个损益类科目的期末余额全部为0，不需要结转。没有生成结转凭证。");
				return result;
			}
			
			// The source pass works per request bean rather than per target. Each bean's lines
			// carry the opposite direction to its net, so each pair's source balance is cleared
			// against what was credited or debited to the target.
			for(CarryForwardBean bean:carryForwardList){
				// Grouping here depends on the source subject's own auxiliary setting, and each
				// source line carries the auxiliary ids of its group.
				if(SubjectUtil.isAssSubject(bean.getCarryForwardSubject())){
					// Here only vouchers with status 4 count, as in the target-side SQL above.
					String assSQL="select sum(if(detail.direction,money,0)),sum(if(detail.direction,0,money))," +
							"deptId,staffId,custId,provId,projectItemId from fm_tbl_gl_accdocdetail as detail," +
							"fm_tbl_gl_accdoc as doc " +
							"where detail.docId=doc.id and detail.subjectId="+bean.getCarryForwardSubject().getId()+
							" and doc.docStatus=4" +
							" and doc.periodId="+period.getId() +
							" group by deptId,staffId,custId,provId,projectItemId";
					List<Object[]> assSumList=session.createSQLQuery(assSQL).list();
					for(Object[] objects:assSumList){
						
						BigDecimal debiteSum = (BigDecimal)objects[0];
						BigDecimal creditSum = (BigDecimal)objects[1];
						BigInteger deptId = (BigInteger)objects[2];
						BigInteger staffId = (BigInteger)objects[3];
						BigInteger custId = (BigInteger)objects[4];
						BigInteger provId = (BigInteger)objects[5];
						BigInteger projectItemId = (BigInteger)objects[6];
						double money=MathUtil.sub(debiteSum.doubleValue(), creditSum.doubleValue());
						// A net debit balance of 200 on the source becomes a credit line of 200
						// (direction false), and a net credit balance becomes a debit line. This
						// mirrors the target line with the same amount.
						if(money>0){
							AccDocDetail docDetail=new AccDocDetail();
							docDetail.setMoney(money);
							docDetail.setSubject(bean.getCarryForwardSubject());
							docDetail.setDirection(false);
							docDetail.setDeptId(deptId.longValue());
							docDetail.setStaffId(staffId.intValue());
							docDetail.setCustId(custId.longValue());
							docDetail.setProvId(provId.longValue());
							docDetail.setProjectItemId(projectItemId.longValue());
							docDetail.setLineNum(lineNum);
							lineNum++;
							carryForwardDocDetailList.add(docDetail);
						}else if(money<0){
							AccDocDetail docDetail=new AccDocDetail();
							docDetail.setMoney(-money);
							docDetail.setSubject(bean.getCarryForwardSubject());
							docDetail.setDirection(true);
							docDetail.setDeptId(deptId.longValue());
							docDetail.setStaffId(staffId.intValue());
							docDetail.setCustId(custId.longValue());
							docDetail.setProvId(provId.longValue());
							docDetail.setProjectItemId(projectItemId.longValue());
							docDetail.setLineNum(lineNum);
							lineNum++;
							carryForwardDocDetailList.add(docDetail);
						}
					}
				}else{
				// The non-auxiliary source sums filter by subject, status and period; each side
				// defaults to 0 when SUM returns null.
				String debiteHQL="select sum(money) from org.britenor.gl.domain.AccDocDetail as detail " +
								"where detail.direction=true and detail.subject.id="+bean.getCarryForwardSubject().getId() +
								" and detail.accDoc.docStatus=4" +
								" and detail.accDoc.period.id="+period.getId();
				String creditHQL="select sum(money) from org.britenor.gl.domain.AccDocDetail as detail " +
								"where detail.direction=false and detail.subject.id="+bean.getCarryForwardSubject().getId()+
								" and detail.accDoc.docStatus=4" +
								" and detail.accDoc.period.id="+period.getId();
				Double debiteSum=(Double)session.createQuery(debiteHQL).list().get(0);
				debiteSum = (debiteSum==null?0:debiteSum);
				Double creditSum=(Double)session.createQuery(creditHQL).list().get(0);
				creditSum = (creditSum==null?0:creditSum);
				double money=MathUtil.sub(debiteSum, creditSum);
				if(money>0){
					AccDocDetail docDetail=new AccDocDetail();
					docDetail.setMoney(money);
					docDetail.setSubject(bean.getCarryForwardSubject());
					docDetail.setDirection(false);
					docDetail.setLineNum(lineNum);
					lineNum++;
					carryForwardDocDetailList.add(docDetail);
				}else if(money<0){
					AccDocDetail docDetail=new AccDocDetail();
					docDetail.setMoney(-money);
					docDetail.setSubject(bean.getCarryForwardSubject());
					docDetail.setDirection(true);
					docDetail.setLineNum(lineNum);
					lineNum++;
					carryForwardDocDetailList.add(docDetail);
				}
				}
			}
			
			result.put("carryForwardDocDetailList", carryForwardDocDetailList);		
			result.put("carryForwardToDocDetailList", carryForwardToDocDetailList);
		}catch(Exception ex){
			result.put("result", "fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail", ex);
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Lists the current account's subjects that carry a currency, joined to an account currency
	 * for which both useStatus fields are 0. The result is sorted by currency code, then subject
	 * code. Because the HQL selects two entities without a select clause, each row is an Object[]
	 * of {Subject, AccountCurrency}.
	 */
	public List<ExchAdjustBean> getExchAdjustList(){
		String subjectHQL="from org.britenor.fm.domain.Subject as subject," +
				"org.britenor.fm.domain.AccountCurrency as ac " +
				" where subject.currencyId!=0 and subject.currencyId=ac.id" +
				" and ac.currency.useStatus=0 and ac.useStatus=0" +
				" and subject.accountId="+getAccountId()+" order by ac.currency.code,subject.code";
		SubjectDAO subjectdao=new SubjectDAO();
		List<Object[]> querylist=subjectdao.getSession().createQuery(subjectHQL).list();
		
		List<ExchAdjustBean> adjustList=new ArrayList<ExchAdjustBean>();
		for(Object[] objects:querylist){
			ExchAdjustBean bean=new ExchAdjustBean();
			bean.setSubject((Subject)objects[0]);
			bean.setAccCurrency((AccountCurrency)objects[1]);
			adjustList.add(bean);
		}
		return adjustList;
	}
	
	/**
	 * Computes each subject's balance up to the period end date and revalues its foreign amount at
	 * the matched adjustment rate. The difference is emitted as adjustment lines under
	 * "AdjustList", one per subject, or per auxiliary combination, where the difference is
	 * non-zero.
	 */
	public Map<String,Object> getExchAdjustList(List<ExchAdjustBean> adjustList
			,List<ExchangeRate> exchangeRateList
			,Period period){
		Map<String,Object> result=new HashMap<String,Object>();
		try{
			SubjectDAO subjectDAO=new SubjectDAO();
			// The input beans serve as scratch space: their amounts are overwritten on each pass,
			// and every emitted result is a fresh bean copied from them.
			List<ExchAdjustBean> testAdjustList=new ArrayList<ExchAdjustBean>();
			for(ExchAdjustBean bean:adjustList){
				Subject adjustSubject = subjectDAO.findById(bean.getSubject().getId());
				if(adjustSubject==null){
					result.put("result", "fail");
					result.put("message", "汇兑损益调整科目“"+bean.getSubject()+"”已删除，不允许结转！");
					return result;
				}
				
				bean.setSubject(adjustSubject);
			
				// The rate is taken from the first entry whose account currency id matches; if
				// none matches, the bean keeps whatever exchange rate it already held.
				for(ExchangeRate rate:exchangeRateList){
					if(bean.getAccCurrency().getId()==rate.getAccCurrency().getId()){
						bean.setExchangeRate(rate.getAdjustRate());
						break;
					}
				}
				// A zero rate is rejected only when calcType is 2, the case that later divides by
				// the rate; with calcType 1 a zero rate simply yields an adjusted amount of 0.
				if(bean.getExchangeRate()==0&&bean.getAccCurrency().getCalcType()==2){
					result.put("result", "fail");
					result.put("message",bean.getAccCurrency().getCurrency().getName()+"的调整汇率不允许为0！");
					return result;
				}
				if(SubjectUtil.isAssSubject(bean.getSubject())){
					// Builds the group-by list in a fixed order: department, staff, customer,
					// provider, project. The row-reading code below must use the same order; for
					// example, department plus project gives "deptId,projectItemId" and row
					// columns 4 and 5.
					String groupby="";
					int num=0;
					if(bean.getSubject().getIsDepartment()){
						groupby+="deptId";
						num++;
					}
					if(bean.getSubject().getIsStaff()){
						if(num>0){
							groupby+=",";
						}
						groupby+="staffId";
						num++;
					}
					if(bean.getSubject().getIsCustomer()){
						if(num>0){
							groupby+=",";
						}
						groupby+="custId";
						num++;
					}
					if(bean.getSubject().getIsProvider()){
						if(num>0){
							groupby+=",";
						}
						groupby+="provId";
						num++;
					}
					if(bean.getSubject().getIsProject()){
						if(num>0){
							groupby+=",";
						}
						groupby+="projectItemId";
						num++;
					}
					
					//取期初余额表中的期初借贷方金额
					String begAssSQL="select sum(debiteBegPeriod),sum(creditBegPeriod)," +
							"sum(debiteCurrencyBegPeriod),sum(creditCurrencyBegPeriod)," +
							groupby+" from fm_tbl_gl_begdata as begdata " +
							"where begdata.subjectId="+bean.getSubject().getId()+" group by "+groupby;
					// Opening balances are grouped by the same columns. They are not limited by
					// period, so they are the starting point to which the vouchers up to period
					// end are added.
					List<Object[]> begAssSumList=subjectDAO.getSession().createSQLQuery(begAssSQL).list();
					
					List<BegData> begDataList=new ArrayList<BegData>();
					
					for(Object[] objects:begAssSumList){
						BigDecimal debiteSum = (BigDecimal)objects[0];
						BigDecimal creditSum = (BigDecimal)objects[1];
						BigDecimal debiteCurrencySum = (BigDecimal)objects[2];
						BigDecimal creditCurrencySum = (BigDecimal)objects[3];
						long deptId=0;
						int staffId=0;
						long custId=0;
						long provId=0;
						long projectItemId=0;
						// Index 4 skips the four sums; ids for dimensions the subject does not use
						// stay 0, which is also what the merge below compares against.
						int index=4;
						
						if(bean.getSubject().getIsDepartment()){
							deptId=((BigInteger)objects[index]).longValue();
							index++;
						}
						if(bean.getSubject().getIsStaff()){
							staffId=((BigInteger)objects[index]).intValue();
							index++;
						}
						if(bean.getSubject().getIsCustomer()){
							custId=((BigInteger)objects[index]).longValue();
							index++;
						}
						if(bean.getSubject().getIsProvider()){
							provId=((BigInteger)objects[index]).longValue();
							index++;
						}
						if(bean.getSubject().getIsProject()){
							projectItemId=((BigInteger)objects[index]).longValue();
							index++;
						}
						
						BegData begdata=new BegData();
						begdata.setDeptId(deptId);
						begdata.setStaffId(staffId);
						begdata.setCustId(custId);
						begdata.setProvId(provId);
						begdata.setProjectItemId(projectItemId);
						begdata.setDebiteBegPeriod(debiteSum.doubleValue());
						begdata.setCreditBegPeriod(creditSum.doubleValue());
						begdata.setDebiteCurrencyBegPeriod(debiteCurrencySum.doubleValue());
						begdata.setCreditCurrencyBegPeriod(creditCurrencySum.doubleValue());
						
						begDataList.add(begdata);
					}
					
					// Posted vouchers are summed from the start up to and including the period end
					// date, not only within the period, because the revaluation needs the full
					// balance at period end.
					String assSQL="select sum(if(detail.direction,money,0))," +
							"sum(if(detail.direction,0,money))," +
							"sum(if(detail.direction,moneyCurrency,0))," +
							"sum(if(detail.direction,0,moneyCurrency))," +
							groupby+" from fm_tbl_gl_accdocdetail as detail," +
							"fm_tbl_gl_accdoc as doc where detail.docId=doc.id " +
							"and detail.subjectId="+bean.getSubject().getId()+
							" and doc.docStatus=4" +
							" and doc.makeDate<='"+FormatUtil.formatDate("yyyy-MM-dd",period.getEndDate())+"'"+
							" group by "+groupby;
					List<Object[]> assSumList = subjectDAO.getSession().createSQLQuery(assSQL).list();
					
					for(Object[] objects:assSumList){
						
						BigDecimal debiteSum = (BigDecimal)objects[0];
						BigDecimal creditSum = (BigDecimal)objects[1];
						BigDecimal debiteCurrencySum = (BigDecimal)objects[2];
						BigDecimal creditCurrencySum = (BigDecimal)objects[3];
						long deptId=0;
						int staffId=0;
						long custId=0;
						long provId=0;
						long projectItemId=0;
						int index=4;
						if(bean.getSubject().getIsDepartment()){
							deptId=((BigInteger)objects[index]).longValue();
							index++;
						}
						if(bean.getSubject().getIsStaff()){
							staffId=((BigInteger)objects[index]).intValue();
							index++;
						}
						if(bean.getSubject().getIsCustomer()){
							custId=((BigInteger)objects[index]).longValue();
							index++;
						}
						if(bean.getSubject().getIsProvider()){
							provId=((BigInteger)objects[index]).longValue();
							index++;
						}
						if(bean.getSubject().getIsProject()){
							projectItemId=((BigInteger)objects[index]).longValue();
							index++;
						}
						
						// A voucher group is added to the opening entry with the same five ids;
						// otherwise it is appended. The list therefore ends with one entry per
						// combination found in either source.
						boolean isHeBing=false;
						for(BegData begdata:begDataList){
							if(begdata.getDeptId()==deptId
									&&begdata.getStaffId()==staffId
									&&begdata.getCustId()==custId
									&&begdata.getProvId()==provId
									&&begdata.getProjectItemId()==projectItemId){
								begdata.setDebiteBegPeriod(MathUtil.add(begdata.getDebiteBegPeriod(), debiteSum.doubleValue()));
								begdata.setCreditBegPeriod(MathUtil.add(begdata.getCreditBegPeriod(), creditSum.doubleValue()));
								begdata.setDebiteCurrencyBegPeriod(MathUtil.add(begdata.getDebiteCurrencyBegPeriod(), debiteCurrencySum.doubleValue()));
								begdata.setCreditCurrencyBegPeriod(MathUtil.add(begdata.getCreditCurrencyBegPeriod(), creditCurrencySum.doubleValue()));
								
								isHeBing=true;
								break;
							}
						}
						if(isHeBing==false){
							BegData begdata=new BegData();
							begdata.setDeptId(deptId);
							begdata.setStaffId(staffId);
							begdata.setCustId(custId);
							begdata.setProvId(provId);
							begdata.setProjectItemId(projectItemId);
							begdata.setDebiteBegPeriod(debiteSum.doubleValue());
							begdata.setCreditBegPeriod(creditSum.doubleValue());
							begdata.setDebiteCurrencyBegPeriod(debiteCurrencySum.doubleValue());
							begdata.setCreditCurrencyBegPeriod(creditCurrencySum.doubleValue());
							
							begDataList.add(begdata);
						}
					}
					
					// For each combination, book and foreign balances are debit minus credit. The
					// foreign balance is multiplied by the rate when calcType is 1 and divided by
					// it otherwise. For example, a foreign balance of 100 at rate 7.1 gives 710;
					// against a book balance of 700 that makes a debit line of 10, while a book
					// balance of 720 makes a credit line of 10.
					for(BegData begdata:begDataList){
						double money=MathUtil.sub(begdata.getDebiteBegPeriod(), begdata.getCreditBegPeriod());
						double moneyCurrency=MathUtil.sub(begdata.getDebiteCurrencyBegPeriod(), begdata.getCreditCurrencyBegPeriod());
						
						if(bean.getAccCurrency().getCalcType()==1){
							bean.setAdjustAmount(MathUtil.mul(moneyCurrency,bean.getExchangeRate()));
						}else{
							bean.setAdjustAmount(MathUtil.div(moneyCurrency,bean.getExchangeRate()));
						}
						
						double balance=MathUtil.sub(bean.getAdjustAmount(),money);
						if(balance>0){
							AccDocDetail docDetail=new AccDocDetail();
							docDetail.setMoney(balance);
							docDetail.setSubject(bean.getSubject());
							docDetail.setDirection(true);
							
							docDetail.setDeptId(begdata.getDeptId());
							docDetail.setStaffId(begdata.getStaffId());
							docDetail.setCustId(begdata.getCustId());
							docDetail.setProvId(begdata.getProvId());
							docDetail.setProjectItemId(begdata.getProjectItemId());
							
							// These bean fields are overwritten for each combination;
							// createExchAdjustBean copies them straight away, so each result keeps
							// its own figures.
							bean.setAmount(money);
							bean.setForeinAmount(moneyCurrency);
							
							ExchAdjustBean adjustBean=createExchAdjustBean(bean,docDetail);
						    testAdjustList.add(adjustBean);
						}else if(balance<0){
							AccDocDetail docDetail=new AccDocDetail();
							docDetail.setMoney(-balance);
							docDetail.setSubject(bean.getSubject());
							docDetail.setDirection(false);
							
							docDetail.setDeptId(begdata.getDeptId());
							docDetail.setStaffId(begdata.getStaffId());
							docDetail.setCustId(begdata.getCustId());
							docDetail.setProvId(begdata.getProvId());
							docDetail.setProjectItemId(begdata.getProjectItemId());
							
							bean.setAmount(money);
							bean.setForeinAmount(moneyCurrency);
							
							ExchAdjustBean adjustBean=createExchAdjustBean(bean,docDetail);
							testAdjustList.add(adjustBean);
						}
					}
				}else{
					// The opening-balance HQL selects debit, debit currency, credit, credit
					// currency in that order, unlike the auxiliary SQL; the indexes read below
					// follow this order.
					String begDataSQL="select sum(debiteBegPeriod),sum(debiteCurrencyBegPeriod),sum(creditBegPeriod),sum(creditCurrencyBegPeriod)" +
								" from org.britenor.gl.domain.BegData as begdata" +
								" where begdata.subject.id="+bean.getSubject().getId();
					String debiteHQL="select sum(money),sum(moneyCurrency) from org.britenor.gl.domain.AccDocDetail as detail " +
								"where detail.direction=true and detail.subject.id="+bean.getSubject().getId() +
								" and detail.accDoc.docStatus=4" +
								" and detail.accDoc.makeDate<='"+FormatUtil.formatDate("yyyy-MM-dd", period.getEndDate())+"'"+
								" and detail.accDoc.accountId="+getAccountId();
					String creditHQL="select sum(money),sum(moneyCurrency) from org.britenor.gl.domain.AccDocDetail as detail " +
								"where detail.direction=false and detail.subject.id="+bean.getSubject().getId()+
								" and detail.accDoc.docStatus=4" +
								" and detail.accDoc.makeDate<='"+FormatUtil.formatDate("yyyy-MM-dd", period.getEndDate())+"'"+
								" and detail.accDoc.accountId="+getAccountId();
					// Each aggregate query returns exactly one row, and a null column means there
					// were no matching rows, so it is read as 0.
					Object[] begDataSumArray=(Object[]) subjectDAO.getSession().createQuery(begDataSQL).list().get(0);
					
					double begDebiteSum = begDataSumArray[0]==null?0:(Double)begDataSumArray[0];
					double begDebiteCurrencySum = begDataSumArray[1]==null?0:(Double)begDataSumArray[1];
					double begCreditSum = begDataSumArray[2]==null?0:(Double)begDataSumArray[2];
					double begCreditCurrencySum = begDataSumArray[3]==null?0:(Double)begDataSumArray[3];
					
					Object[] debiteSumArray=(Object[]) subjectDAO.getSession().createQuery(debiteHQL).list().get(0);
					double debiteSum = debiteSumArray[0]==null?0:(Double)debiteSumArray[0];
					double debiteCurrencySum = debiteSumArray[1]==null?0:(Double)debiteSumArray[1];
					
					Object[] creditSumArray=(Object[]) subjectDAO.getSession().createQuery(creditHQL).list().get(0);
					double creditSum = creditSumArray[0]==null?0:(Double)creditSumArray[0];
					double creditCurrencySum = creditSumArray[1]==null?0:(Double)creditSumArray[1];
					
					// Book balance equals opening debit plus voucher debit minus opening credit
					// plus voucher credit; the foreign balance is computed the same way from the
					// currency columns.
					double money=MathUtil.sub(MathUtil.add(begDebiteSum, debiteSum), MathUtil.add(begCreditSum, creditSum));
					double moneyCurrency=MathUtil.sub(MathUtil.add(begDebiteCurrencySum, debiteCurrencySum), MathUtil.add(begCreditCurrencySum, creditCurrencySum));
					
					// This branch revalues with the absolute value of the rate, so a negative rate
					// gives the same adjusted amount as its positive counterpart.
					if(bean.getAccCurrency().getCalcType()==1){
						bean.setAdjustAmount(MathUtil.mul(moneyCurrency,Math.abs(bean.getExchangeRate())));
					}else{
						bean.setAdjustAmount(MathUtil.div(moneyCurrency,Math.abs(bean.getExchangeRate())));
					}
					
					// The revalued amount minus the book balance gives the line: a positive
					// difference is a debit line and a negative one a credit line of its absolute
					// value, and zero produces no result.
					double balance=MathUtil.sub(bean.getAdjustAmount(), money);
					if(balance>0){
						AccDocDetail docDetail=new AccDocDetail();
						docDetail.setMoney(balance);
						docDetail.setSubject(bean.getSubject());
						docDetail.setDirection(true);
						
						bean.setAmount(money);
						bean.setForeinAmount(moneyCurrency);
						
						testAdjustList.add(createExchAdjustBean(bean,docDetail));
					}else if(balance<0){
						AccDocDetail docDetail=new AccDocDetail();
						docDetail.setMoney(-balance);
						docDetail.setSubject(bean.getSubject());
						docDetail.setDirection(false);
						
						bean.setAmount(money);
						bean.setForeinAmount(moneyCurrency);
						
						testAdjustList.add(createExchAdjustBean(bean,docDetail));
					}
				}
				
			}
			result.put("AdjustList", testAdjustList);
		}catch(Exception ex){
			result.put("result", "fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail", ex);
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Copies the currency, rate, subject and detail line into a new bean. When the subject's
	 * direction is false, the adjusted amount, amount and foreign amount are negated, so a book
	 * balance of -700 is reported as 700. The detail line's amount and direction are left as
	 * computed.
	 */
	private ExchAdjustBean createExchAdjustBean(ExchAdjustBean bean,AccDocDetail docDetail){
		ExchAdjustBean testBean=new ExchAdjustBean();
		testBean.setAccCurrency(bean.getAccCurrency());
		testBean.setExchangeRate(bean.getExchangeRate());
		testBean.setSubject(bean.getSubject());
		testBean.setDocDetail(docDetail);
		if(bean.getSubject().getDirection()){
			testBean.setAdjustAmount(bean.getAdjustAmount());
			testBean.setAmount(bean.getAmount());
			testBean.setForeinAmount(bean.getForeinAmount());
		}else{
			//方向相反
			testBean.setAdjustAmount(-bean.getAdjustAmount());
			testBean.setAmount(-bean.getAmount());
			testBean.setForeinAmount(-bean.getForeinAmount());
		}
		
		return testBean;
	}
	
	/**
	 * 获取本期间类别为6的科目的借贷差额及方向
	 * @param period
	 * @return
	 */
	public List<SubjectAmountBean> getCarryForwardSubjectAmount(Period period){
		// Sums each subject's posted debits and credits for the period and the current account.
		// The net balance, debit minus credit, is reported as a positive amount: direction true
		// for a net debit, false for a net credit. Subjects with a zero net are left out.
		List<SubjectAmountBean> resultList=new ArrayList<SubjectAmountBean>();
		SubjectDAO subjectdao=new SubjectDAO();
		
		String assSQL="select sum(if(detail.direction,money,0)),sum(if(detail.direction,0,money))," +
							"subject.id,subject.code,subject.fullname from fm_tbl_gl_accdocdetail as detail," +
							"fm_tbl_gl_accdoc as doc,fm_tbl_subject as subject " +
							"where detail.docId=doc.id and detail.subjectId=subject.id" +
							" and doc.docStatus=4" +
							" and doc.periodId="+period.getId()+
							" and subject.accountId="+getAccountId() +
							" and subject.categoryId=6" +
							" group by subjectId order by subject.code";
			// Rows arrive ordered by subject code, so the result list keeps that order.
			List<Object[]> assSumList=subjectdao.getSession().createSQLQuery(assSQL).list();
			for(Object[] objects:assSumList){
				
				BigDecimal debiteSum = (BigDecimal)objects[0];
				BigDecimal creditSum = (BigDecimal)objects[1];
				BigInteger subjectId = (BigInteger)objects[2];
				String subjectCode = (String)objects[3];
				String subjectName = (String)objects[4];
				
				double money=MathUtil.sub(debiteSum.doubleValue(), creditSum.doubleValue());
				
				if(money>0){
					SubjectAmountBean bean=new SubjectAmountBean();
					// A new Subject is built with only id, code and full name from the row, rather
					// than loaded through the DAO.
					Subject subject=new Subject();
					subject.setId(subjectId.longValue());
					subject.setCode(subjectCode);
					subject.setFullName(subjectName);
					bean.setSubject(subject);
					bean.setDirection(true);
					bean.setAmount(money);
					resultList.add(bean);
				}else if (money<0){
					SubjectAmountBean bean=new SubjectAmountBean();
					Subject subject=new Subject();
					subject.setId(subjectId.longValue());
					subject.setCode(subjectCode);
					subject.setFullName(subjectName);
					bean.setSubject(subject);
					bean.setDirection(false);
					bean.setAmount(-money);
					resultList.add(bean);
				}
			}
		
		return resultList;
	}
	
}
