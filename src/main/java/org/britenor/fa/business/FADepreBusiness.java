/*
 * Runs monthly fixed-asset depreciation for the current fixed-asset period, previews one asset's
 * charge for that period, and spreads the period's charges over departments, subjects and project
 * items. depreAsset selects the account's eligible assets that have no detail row yet for the
 * period, computes each charge by the asset's depreciation method id (2, 3 and 4 are computed; 1
 * charges nothing), and saves one FADepreDetail per asset in a single transaction. It also
 * advances the asset's depreciated totals when the charge is positive. getFAPreDepreAmount repeats
 * the same arithmetic for one asset without writing anything. allocateDepre then reads only the
 * detail rows that carried a positive charge.
 */
package org.britenor.fa.business;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.common.business.BaseBusiness;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.fa.dao.AssetDAO;
import org.britenor.fa.dao.DepreMethodDAO;
import org.britenor.fa.dao.FADepreAllocateDAO;
import org.britenor.fa.dao.FADepreDetailDAO;
import org.britenor.fa.dao.FARemoveFormDAO;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.DepreMethod;
import org.britenor.fa.domain.FADepreAllocate;
import org.britenor.fa.domain.FADepreDetail;
import org.britenor.fa.domain.FARemoveForm;
import org.britenor.fa.domain.FAWorkLoad;
import org.britenor.fm.business.PeriodBusiness;
import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Subject;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Each method builds its own DAO or PeriodBusiness per call; the request and response passed to
 * the constructor feed getAccountId and getStaffId, which scope the asset queries and stamp who
 * created each detail row.
 */
public class FADepreBusiness extends BaseBusiness {
	public FADepreBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}
	
	public DepreMethod findDepreMethodById(int id){
		DepreMethodDAO dao=new DepreMethodDAO();
		return dao.findById(id);
	}
	
	/**
	 * The HQL text is passed straight to the DAO, so callers supply the complete query including
	 * any account filtering.
	 */
	public List<DepreMethod>  queryDepreMethodByHQL(String hql){
		DepreMethodDAO dao=new DepreMethodDAO();
		return dao.queryByHQL(hql);
	}
	public List<FADepreDetail>  queryFADepreDetailByHQL(String hql){
		FADepreDetailDAO dao=new FADepreDetailDAO();
		return dao.queryByHQL(hql);
	}
	/**
	 * 固定资产计提折旧，无需单据提交，即完成折旧业务。
	 * 显示主要折旧明细等
	 */
	public synchronized Map<String, Object> depreAsset() {
		Map<String, Object> result = new HashMap<String, Object>();
		// The method lock and this class lock together let only one run proceed at a time in this
		// JVM; two overlapping runs could otherwise both see "no detail for this period" and
		// charge the same asset twice.
		synchronized (FADepreBusiness.class) {
		try {
			PeriodBusiness periodBusiness=new PeriodBusiness(request, response);
			// This period is the one every detail row is written against, and its start date is
			// the cut-off in the asset filter below.
			Period currentPeriod=periodBusiness.getCurrentFAPeriod();
			
			AssetDAO assetdao=new AssetDAO();
			Session session = assetdao.getSession();
			// All detail and asset saves below share this one transaction and are committed
			// together at the end.
			Transaction tx = session.beginTransaction();
			//排除当前固定资产状态为停止提 折旧的
			//排除当前计提折旧的期间小于当前期间的
			//排除当前月份已经计提过折旧
			String assetHQL=new StringBuilder("from org.britenor.fa.domain.Asset as asset where asset.assetStatus=0 and asset.accountId=").append(getAccountId())
					.append(" and asset.begUseDate<'").append(FormatUtil.formatDate("yyyy-MM-dd",currentPeriod.getBegDate()))
					.append("' and (select count(*) from org.britenor.fa.domain.FADepreDetail as depreDetail where depreDetail.asset.id=asset.id and depreDetail.period.id=")
					.append(currentPeriod.getId()).append(")=0").toString();
			// Only assets with status 0 in this account, first used strictly before the period
			// start, and with no detail row for this period are returned, so a repeated run skips
			// assets already handled this period.
			List<Asset> assetList= assetdao.queryByHQL(assetHQL);
			for (Asset asset : assetList) {
				double orignalAmount=asset.getOriginalAmount();
				double impairAmount =asset.getImpairAmount();
				double reverseAmount =asset.getReverseAmount();
				double depredAmount =asset.getDepredAmount();
				double salvageAmount =asset.getSalvageAmount();
				// Remaining depreciable amount = (original − impairment + reversal) − (depreciated
				// + salvage); e.g. 10000 − 500 + 100 − (3000 + 400) = 6200.
				double restAmount=MathUtil.sub(MathUtil.add(MathUtil.sub(orignalAmount, impairAmount), reverseAmount), MathUtil.add(depredAmount, salvageAmount));
				// Method 1, a use status flagged as non-depreciating, or nothing left to
				// depreciate still gets a zero-amount detail with status 0, which marks the asset
				// as processed so the query above excludes it next run.
				if(asset.getDepreMethod().getId()==1||!asset.getUseStatus().getIsDeprecicate()||restAmount<=0){
					//表明固定资产不需要计提折旧
					FADepreDetail depreDetail=new FADepreDetail();
					depreDetail.setPeriod(currentPeriod);
					depreDetail.setAsset(asset);
					depreDetail.setDepreMethod(asset.getDepreMethod());
					depreDetail.setId(UUIDUtil.getUUIDLong());
					depreDetail.setCreateUserId(getStaffId());
					depreDetail.setCreateTime(new Date());
					depreDetail.setOriginalAmount(orignalAmount);
					depreDetail.setDepredAmount(depredAmount);
					depreDetail.setDepredPeriods(asset.getDepredPeriods());
					depreDetail.setImpairAmount(impairAmount);
					depreDetail.setReverseAmount(reverseAmount);
					depreDetail.setPeriodAmount(0);
					depreDetail.setSalvageAmount(salvageAmount);
					depreDetail.setUsefulPeriods(asset.getUsefulPeriods());
					depreDetail.setDepredPeriods(asset.getDepredPeriods());
					depreDetail.setDepreStatus((short) 0);
					session.save(depreDetail);
					continue;
				}
				// For the period-based methods the asset is done once depreciated periods reach
				// useful periods; the workload method is excluded here because it is bounded by
				// workload instead.
				if(asset.getDepreMethod().getId()!=3&&asset.getUsefulPeriods()-asset.getDepredPeriods()<=0){
					//表明固定资产已正常提完折旧
					FADepreDetail depreDetail=new FADepreDetail();
					depreDetail.setPeriod(currentPeriod);
					depreDetail.setAsset(asset);
					depreDetail.setDepreMethod(asset.getDepreMethod());
					depreDetail.setId(UUIDUtil.getUUIDLong());
					depreDetail.setCreateUserId(getStaffId());
					depreDetail.setCreateTime(new Date());
					depreDetail.setOriginalAmount(orignalAmount);
					depreDetail.setDepredAmount(depredAmount);
					depreDetail.setDepredPeriods(asset.getDepredPeriods());
					depreDetail.setImpairAmount(impairAmount);
					depreDetail.setReverseAmount(reverseAmount);
					depreDetail.setPeriodAmount(0);
					depreDetail.setSalvageAmount(salvageAmount);
					depreDetail.setUsefulPeriods(asset.getUsefulPeriods());
					depreDetail.setDepredPeriods(asset.getDepredPeriods());
					depreDetail.setDepreStatus((short) 0);
					session.save(depreDetail);
					continue;
				}
				// For the workload method the asset is done once the depreciated workload reaches
				// the total workload.
				if(asset.getDepreMethod().getId()==3&&MathUtil.sub(asset.getWorkloadTotal(), asset.getWorkLoadDepred())<=0){
					//表明固定资产已正常提完折旧
					FADepreDetail depreDetail=new FADepreDetail();
					depreDetail.setPeriod(currentPeriod);
					depreDetail.setAsset(asset);
					depreDetail.setDepreMethod(asset.getDepreMethod());
					depreDetail.setId(UUIDUtil.getUUIDLong());
					depreDetail.setCreateUserId(getStaffId());
					depreDetail.setCreateTime(new Date());
					depreDetail.setOriginalAmount(orignalAmount);
					depreDetail.setDepredAmount(depredAmount);
					depreDetail.setDepredPeriods(asset.getDepredPeriods());
					depreDetail.setImpairAmount(impairAmount);
					depreDetail.setReverseAmount(reverseAmount);
					depreDetail.setPeriodAmount(0);
					depreDetail.setSalvageAmount(salvageAmount);
					depreDetail.setUsefulPeriods(asset.getUsefulPeriods());
					depreDetail.setDepredPeriods(asset.getDepredPeriods());
					depreDetail.setDepreStatus((short) 0);
					session.save(depreDetail);
					continue;
				}
				
				
				// Even split of the remainder over the remaining periods: 6200 left with 60 useful
				// and 20 depreciated periods gives 40 periods and 155.00 this period.
				if (asset.getDepreMethod().getId()==2) {
					//说明是采用直接平分法提折旧
					int usefulPeriods=asset.getUsefulPeriods();
					int depredPeriods=asset.getDepredPeriods();
					int restPeriods=usefulPeriods-depredPeriods;
					double periodAmount=0;
					// The final period takes the whole remainder so that rounding to two decimals
					// in earlier periods leaves nothing behind.
					if (restPeriods==1) {
						periodAmount=restAmount;
					}else{
						//使用月初扣减方式，精确到小数点后2位
						periodAmount=MathUtil.div(restAmount, restPeriods,2);
					}
					FADepreDetail depreDetail=new FADepreDetail();
					depreDetail.setPeriod(currentPeriod);
					depreDetail.setAsset(asset);
					depreDetail.setDepreMethod(asset.getDepreMethod());
					depreDetail.setId(UUIDUtil.getUUIDLong());
					depreDetail.setCreateUserId(getStaffId());
					depreDetail.setCreateTime(new Date());
					depreDetail.setOriginalAmount(orignalAmount);
					depreDetail.setDepredAmount(depredAmount);
					depreDetail.setDepredPeriods(depredPeriods);
					depreDetail.setImpairAmount(impairAmount);
					depreDetail.setReverseAmount(reverseAmount);
					depreDetail.setPeriodAmount(periodAmount);
					depreDetail.setSalvageAmount(salvageAmount);
					depreDetail.setUsefulPeriods(usefulPeriods);
					depreDetail.setDepredPeriods(depredPeriods);
					// Only a positive charge advances the asset's period count and depreciated
					// amount and gives the detail status 1; allocateDepre sums only status-1 rows.
					if(periodAmount>0){
						asset.setDepredPeriods(depredPeriods+1);
						depreDetail.setDepreStatus((short) 1);
						asset.setDepredAmount(MathUtil.add(asset.getDepredAmount(), periodAmount));
						session.save(asset);
					}else{
						depreDetail.setDepreStatus((short) 0);
					} 
					session.save(depreDetail);
				}else if(asset.getDepreMethod().getId()==3){
					//采用工作量法计提折旧
					int usefulPeriods=asset.getUsefulPeriods();
					int depredPeriods=asset.getDepredPeriods();
					double workloadTotal=asset.getWorkloadTotal();
					double depredWorkload=asset.getWorkLoadDepred();
					double workloadRest=MathUtil.sub(workloadTotal, depredWorkload);
					double periodWorkload=0;
					// Workload is looked up by asset and current period; uniqueResult expects at
					// most one matching row.
					FAWorkLoad workload=(FAWorkLoad) session.createQuery("from org.britenor.fa.domain.FAWorkLoad where asset.id="+asset.getId()+" and periodId="+currentPeriod.getId()).uniqueResult();
					// A missing workload row stops the whole run and returns before the commit, so
					// an asset with zero work must still have 0 entered.
					if(workload==null){
						result.put("result", "fail");
						result.put("message", "存在应录入工作量的资产，请先录入本期间工作量（如果工作量为0，必须录入0，不能为空）。");
						return result;
					}else{
						periodWorkload=workload.getWorkload();
					}
					double periodAmount=0;
					//实际工作量>可用工作量，则按可用工作量作为实际工作量
					if(periodWorkload>=workloadRest){
						periodAmount=restAmount;
					}else{
						//使用月初扣减方式，精确到小数点后2位
						periodAmount=MathUtil.div(MathUtil.mul(restAmount, periodWorkload), workloadRest,2);
					}
					FADepreDetail depreDetail=new FADepreDetail();
					depreDetail.setPeriod(currentPeriod);
					depreDetail.setAsset(asset);
					depreDetail.setDepreMethod(asset.getDepreMethod());
					depreDetail.setId(UUIDUtil.getUUIDLong());
					depreDetail.setCreateUserId(getStaffId());
					depreDetail.setCreateTime(new Date());
					depreDetail.setOriginalAmount(orignalAmount);
					depreDetail.setDepredAmount(depredAmount);
					depreDetail.setImpairAmount(impairAmount);
					depreDetail.setReverseAmount(reverseAmount);
					depreDetail.setPeriodAmount(periodAmount);
					depreDetail.setSalvageAmount(salvageAmount);
					depreDetail.setTotalWorkload(workloadTotal);
					depreDetail.setDepredWorkload(depredWorkload);
					depreDetail.setPeriodWorkload(periodWorkload);
					depreDetail.setUsefulPeriods(usefulPeriods);
					depreDetail.setDepredPeriods(depredPeriods);
					if(periodAmount>0){
						asset.setDepredPeriods(depredPeriods+1);
						// Depreciated workload grows by this period's workload, which is what the
						// exhaustion check above compares against the total.
						asset.setWorkLoadDepred(MathUtil.add(asset.getWorkLoadDepred(), periodWorkload));
						asset.setDepredAmount(MathUtil.add(asset.getDepredAmount(), periodAmount));
						session.save(asset);
						depreDetail.setDepreStatus((short) 1);  
					}else{
						depreDetail.setDepreStatus((short) 0);
					} 
					session.save(depreDetail);
				}else if(asset.getDepreMethod().getId()==4){
					//采用双倍余额递减法法提折旧
					/*
						月折旧率=年折旧率÷12
						自财务折旧计提年度的倒数二年起，将剩余折旧额在剩余的折旧月份里平均计提。
					 */
					int usefulPeriods=asset.getUsefulPeriods();
					int depredPeriods=asset.getDepredPeriods();
					int restPeriods=usefulPeriods-depredPeriods;
					double periodAmount=0;
					// The last period takes the remainder, and within the final 24 periods the
					// remainder is split evenly, matching the block comment's switch to
					// straight-line over the last two years.
					if (restPeriods==1) {
						periodAmount=restAmount;
					}else if (restPeriods<=24) {
						//使用月初扣减方式，精确到小数点后2位
						periodAmount=MathUtil.div(restAmount, restPeriods,2);
					}else{
						// Before that, the annual charge is the net value V times P times (1 −
						// P)^(N − 1), divided by 12; e.g. V = 9600, 60 useful periods gives P =
						// 0.4, and 14 periods done gives N = 2, so 9600 × 0.4 × 0.6 ÷ 12 = 192.00.
						double V=MathUtil.add(MathUtil.sub(orignalAmount, impairAmount), reverseAmount);//净值
						double P=MathUtil.div(24, usefulPeriods);
						// Integer division groups periods 0–11 into year 1, 12–23 into year 2, and
						// so on, so the monthly amount is constant within each financial year.
						int N=depredPeriods/12+1;//当前计提的财务年度，从1开始
						periodAmount=MathUtil.div(MathUtil.mul(MathUtil.mul(V, P), Math.pow((1-P), N-1)),12,2);
					}
					FADepreDetail depreDetail=new FADepreDetail();
					depreDetail.setPeriod(currentPeriod);
					depreDetail.setAsset(asset);
					depreDetail.setDepreMethod(asset.getDepreMethod());
					depreDetail.setId(UUIDUtil.getUUIDLong());
					depreDetail.setCreateUserId(getStaffId());
					depreDetail.setCreateTime(new Date());
					depreDetail.setOriginalAmount(orignalAmount);
					depreDetail.setDepredAmount(depredAmount);
					depreDetail.setDepredPeriods(depredPeriods);
					depreDetail.setImpairAmount(impairAmount);
					depreDetail.setReverseAmount(reverseAmount);
					depreDetail.setPeriodAmount(periodAmount);
					depreDetail.setSalvageAmount(salvageAmount);
					depreDetail.setUsefulPeriods(usefulPeriods);
					depreDetail.setDepredPeriods(depredPeriods);
					if(periodAmount>0){
						asset.setDepredPeriods(depredPeriods+1);
						depreDetail.setDepreStatus((short) 1);
						asset.setDepredAmount(MathUtil.add(asset.getDepredAmount(), periodAmount));
						session.save(asset);
					}else{
						depreDetail.setDepreStatus((short) 0);
					} 
					session.save(depreDetail);
				}
			}
			
			// Reached only after every selected asset has been saved; an exception anywhere skips
			// it and falls to the catch below.
			tx.commit();
			result.put("result", "success");
		} catch (Exception e) {
			// The message is a resource key rather than display text, and the exception itself is
			// returned under "detail".
			result.put("result", "fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail", e);
			e.printStackTrace();
		}
		}
		return result;
	}
	public List<FADepreAllocate> queryFADepreAllocateByHQL(String hql){
		FADepreAllocateDAO dao=new FADepreAllocateDAO();
		return dao.queryByHQL(hql);
	}
	/**
	 * 将当前期间折旧进行分配
	 * 除资产外，还可能是部门、项目等
	 */
	public List<FADepreAllocate> allocateDepre(){
		// Builds unsaved FADepreAllocate objects for display or later saving; nothing is written
		// here.
		List<FADepreAllocate>  allocateList=new ArrayList<>();
		PeriodBusiness periodBusiness=new PeriodBusiness(request, response);
		Period currentPeriod=periodBusiness.getCurrentFAPeriod();
		FADepreAllocateDAO dao=new FADepreAllocateDAO();
		// Joins each status-1 detail of this period and account to the asset's allocation rows and
		// sums charge × ratio per department, subject and project item, so an asset with several
		// allocation rows contributes to several groups.
		String hql=new StringBuilder("select deptAllocate.dept,deptAllocate.subject,deptAllocate.projectItemId,sum((depreDetail.periodAmount*deptAllocate.ratio)) from org.britenor.fa.domain.DeptAllocate as deptAllocate, org.britenor.fa.domain.FADepreDetail as depreDetail "
				+" where depreDetail.depreStatus=1 and depreDetail.period.id=").append(currentPeriod.getId())
				.append(" and depreDetail.asset.accountId=").append(getAccountId())
				.append(" and deptAllocate.assetId=depreDetail.asset.id group by deptAllocate.dept,deptAllocate.subject,deptAllocate.projectItemId").toString();
		List<Object[]> queryList=dao.getSession().createQuery(hql).list();
		for (Object[] objects : queryList) {
			Department dept=(Department) objects[0];
			Subject subject=(Subject) objects[1];
			Long projectItemId= (Long) objects[2];
			Double depreAmount=(Double) objects[3];
			FADepreAllocate allocate=new FADepreAllocate();
			allocate.setDept(dept);
			allocate.setSubject(subject);
			allocate.setProjectItemId(projectItemId);
			// The summed charge × ratio is divided by 100, so ratio values are read as
			// percentages; e.g. 155 at ratio 40 sums to 6200 and becomes 62.
			allocate.setDepreAmount(MathUtil.div(depreAmount,100));
			allocateList.add(allocate);
		}
		return allocateList;
	}
	
	/**
	 * Computes the charge depreAsset would book for this asset in the current period without
	 * saving anything, and returns 0 whenever depreAsset would write a zero-amount detail.
	 */
	public double getFAPreDepreAmount(Asset depreAsset) {
		PeriodBusiness periodBusiness=new PeriodBusiness(request, response);
		Period currentPeriod=periodBusiness.getCurrentFAPeriod();
		AssetDAO assetdao=new AssetDAO();
		// The asset is reloaded by id, so the result reflects stored values rather than the fields
		// of the passed object.
		Asset asset=assetdao.findById(depreAsset.getId());
		if(asset==null)return 0;
		//排除已报废或删除的固定资产        同时当前固定资产不是当前期间报废      
		if(asset.getAssetStatus()==1){
			FARemoveFormDAO removeFormDAO=new FARemoveFormDAO();
			FARemoveForm removeForm=removeFormDAO.findById(asset.getRemoveFormId());
			if(periodBusiness.queryPeriodByDate(FormatUtil.formatDate("yyyy-MM-dd", removeForm.getRemoveDate())).getId()!=currentPeriod.getId()){
				return 0;
			}
		}
		double orignalAmount=asset.getOriginalAmount();
		double impairAmount =asset.getImpairAmount();
		double reverseAmount =asset.getReverseAmount();
		double depredAmount =asset.getDepredAmount();
		double salvageAmount =asset.getSalvageAmount();
		double restAmount=MathUtil.sub(MathUtil.add(MathUtil.sub(orignalAmount, impairAmount), reverseAmount), MathUtil.add(depredAmount, salvageAmount));
		// Same exclusions and remainder as in depreAsset, but each simply yields 0.
		if(asset.getDepreMethod().getId()==1||!asset.getUseStatus().getIsDeprecicate()||restAmount<=0){
			//表明固定资产不需要计提折旧
			return 0;
		}
		if(asset.getDepreMethod().getId()!=3&&asset.getUsefulPeriods()-asset.getDepredPeriods()<=0){
			//表明固定资产已正常提完折旧
			return 0;
		}
		if(asset.getDepreMethod().getId()==3&&MathUtil.sub(asset.getWorkloadTotal(), asset.getWorkLoadDepred())<=0){
			//表明固定资产已正常提完折旧
			return 0;
		}
		
		
		if (asset.getDepreMethod().getId()==2) {
			//说明是采用直接平分法提折旧
			int usefulPeriods=asset.getUsefulPeriods();
			int depredPeriods=asset.getDepredPeriods();
			int restPeriods=usefulPeriods-depredPeriods;
			double periodAmount=0;
			if (restPeriods==1) {
				periodAmount=restAmount;
			}else{
				//使用月初扣减方式，精确到小数点后2位
				periodAmount=MathUtil.div(restAmount, restPeriods,2);
			}
			return periodAmount;
		}else if(asset.getDepreMethod().getId()==3){
			//采用工作量法计提折旧
			double workloadTotal=asset.getWorkloadTotal();
			double depredWorkload=asset.getWorkLoadDepred();
			double workloadRest=MathUtil.sub(workloadTotal, depredWorkload);
			double periodWorkload=0;
			// Unlike depreAsset, a missing workload row is treated as 0 work, giving a charge of 0
			// rather than an error.
			FAWorkLoad workload=(FAWorkLoad) assetdao.getSession().createQuery("from org.britenor.fa.domain.FAWorkLoad where asset.id="+asset.getId()+" and periodId="+currentPeriod.getId()).uniqueResult();
			if(workload!=null){
				periodWorkload=workload.getWorkload();
			}
			double periodAmount=0;
			//实际工作量>可用工作量，则按可用工作量作为实际工作量
			if(periodWorkload>=workloadRest){
				periodAmount=restAmount;
			}else{
				//使用月初扣减方式，精确到小数点后2位
				periodAmount=MathUtil.div(MathUtil.mul(restAmount, periodWorkload), workloadRest,2);
			}
			return periodAmount;
		}else if(asset.getDepreMethod().getId()==4){
			//采用双倍余额递减法法提折旧
			int usefulPeriods=asset.getUsefulPeriods();
			int depredPeriods=asset.getDepredPeriods();
			int restPeriods=usefulPeriods-depredPeriods;
			double periodAmount=0;
			if (restPeriods==1) {
				periodAmount=restAmount;
			}else if (restPeriods<=24) {
				//使用月初扣减方式，精确到小数点后2位
				periodAmount=MathUtil.div(restAmount, restPeriods,2);
			}else{
				// Same declining-balance formula as depreAsset, using stored net value, useful
				// periods and depreciated periods.
				double V=MathUtil.add(MathUtil.sub(orignalAmount, impairAmount), reverseAmount);//净值
				double P=MathUtil.div(24, usefulPeriods);
				int N=depredPeriods/12+1;//当前计提的财务年度，从1开始
				periodAmount=MathUtil.div(MathUtil.mul(MathUtil.mul(V, P), Math.pow((1-P), N-1)),12,2);
			}
			return periodAmount;
		}else {
			// Any method id other than 2, 3 or 4 that passed the checks above yields no charge.
			return 0;
		}
	}
}
