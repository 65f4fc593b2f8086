/*
 * Closes and reopens the fixed-asset period of the current account, and gathers the two things
 * closing may check: business still without a voucher, and the reconciliation of fixed-asset
 * totals with the general ledger. closeFAPeriod checks that the period is the current fixed-asset
 * period, that a later year exists and that every in-service asset has depreciation for the
 * period. When the period is on or after the ledger start it may also call getFAMakeDocList and
 * getFACheckResult, and then it marks the period status 4. unCloseFAPeriod undoes, in one
 * Hibernate transaction, all fixed-asset data dated from the next period's start, then resets the
 * status to 0. Both methods return a map whose "result" is "success" or "fail", with a "message"
 * for refusals and the exception under "detail" for errors.
 */
package org.britenor.fa.business;

import java.util.ArrayList;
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
import org.britenor.fa.dao.FAAlterFormDAO;
import org.britenor.fa.dao.FAAlterLogDAO;
import org.britenor.fa.dao.FACategoryDAO;
import org.britenor.fa.dao.FAPeriodDAO;
import org.britenor.fa.dao.FARemoveFormDAO;
import org.britenor.fa.dao.FAStockDAO;
import org.britenor.fa.dao.FAStockDetailDAO;
import org.britenor.fa.dao.FAUseStatusDAO;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fa.domain.FAAlterLog;
import org.britenor.fa.domain.FADepreDetail;
import org.britenor.fa.domain.FAMakeDoc;
import org.britenor.fa.domain.FAPeriod;
import org.britenor.fa.domain.FARemoveForm;
import org.britenor.fa.domain.FAStock;
import org.britenor.fa.domain.FAStockDetail;
import org.britenor.fm.business.PeriodBusiness;
import org.britenor.fm.dao.AccountConfigDAO;
import org.britenor.fm.dao.PeriodDAO;
import org.britenor.fm.dao.SubjectDAO;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Period;
import org.britenor.fr.business.FunctionBusiness;
import org.britenor.gl.domain.GLPeriod;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * 固定资产期间结束业务
 */
public class FACloseBusiness extends BaseBusiness {

	/**
	 * Hands request and response to BaseBusiness; the inherited request, response and getAccountId
	 * are what every method below uses to build helpers and scope queries to one account.
	 */
	public FACloseBusiness(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}

	/**
	 * 期间结束
	 * 
	 * @param period
	 * @return
	 */
	public synchronized Map<String, Object> closeFAPeriod(Period period) {
		// Callers read "result" first; a refusal adds "message", the reconciliation check may add
		// "checkResult", and an exception adds "detail".
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			AccountConfigDAO confDAO = new AccountConfigDAO();
			// This account's settings decide which of the later checks run: ledger start period,
			// voucher-before-close, must-reconcile and allow-unbalanced-close.
			AccountConfig config = confDAO.findById(getAccountId());
			PeriodBusiness periodbusiness = new PeriodBusiness(request, response);
			// The period is reloaded by id so that the begin date and id used below come from the
			// stored row rather than from the caller's object.
			PeriodDAO perioddao=new PeriodDAO();
			//从数据库中重新加载期间
			period=perioddao.findById(period.getId());
			FAPeriodDAO faPeriodDAO=new FAPeriodDAO();
			
			
			Period currentFAPeriod = periodbusiness.getCurrentFAPeriod();
			// Closing needs at least one fiscal year after this period's year, so a period in the
			// last defined year is refused before anything else.
			if (periodbusiness.getNextYear(period) == null) {
				result.put("result", "fail");
				result.put(
						"message",
						"当前会计年度" + currentFAPeriod.getYear()
								+ "年现在是系统中的最后一个会计年度，系统要求至少存在二个可使用的会计年度，请先增加本年度后面的各个会计年度。");
				return result;
			}
			// An existing row with status 4 is already closed; with no row, an unsaved one is
			// built with status 0 and depreciation voucher id 0, and it is saved only if every
			// check passes.
			FAPeriod faperiod=periodbusiness.findFAPeriodById(period.getId());
			if(faperiod!=null){//期间已存在
				if(faperiod.getFaStatus()==4){
					result.put("result", "fail");
					result.put("message", "本期间已经结过账，不允许重复结账！");
					return result;
				}
			}else{
				faperiod=new FAPeriod();
				faperiod.setId(UUIDUtil.getUUIDLong());
				faperiod.setAccountId(getAccountId());
				faperiod.setPeriod(currentFAPeriod);
				faperiod.setFaStatus((short)0);
				faperiod.setDepreAccDocId(0L);
			}
			// Only the period that PeriodBusiness reports as the current fixed-asset period may be
			// closed.
			if(currentFAPeriod.getId()!=period.getId()){
				result.put("result", "fail");
				result.put("message", "当前固定资产期间为"+currentFAPeriod+"，只有当前固定资产期间才能做结账操作！");
				return result;
			}
            //判断未计提折旧的固定资产数量，需要先做计提折旧
			String depreAssetHQL="select count(*) from org.britenor.fa.domain.Asset as asset where asset.assetStatus=0"
                    +" and asset.accountId="+getAccountId()
                    +" and asset.begUseDate<'"+FormatUtil.formatDate("yyyy-MM-dd", period.getBegDate())+"'"
                    +" and (select count(*) from org.britenor.fa.domain.FADepreDetail as depreDetail where depreDetail.asset.id=asset.id and depreDetail.period.id="+period.getId()+")=0"; 
			// Counts assets with status 0 that went into use before this period's start date and
			// have no depreciation detail row for this period; an asset put into use within the
			// period is not counted. One such asset makes the count 1 and blocks closing.
			int depreAssetSize=confDAO.queryCountByHQL(depreAssetHQL);
            if(depreAssetSize>0){
            	result.put("result", "fail");
            	result.put("message", "必须先执行计提折旧后，才可以结账。");
        		return result;
            }
           
            
    		
    		//若会计期间等于或大于总账启用期间，则需要在结账时校验
            if((config.getGlBegPeriodId()!=0)
            		&&
            		(period.getBegDate().compareTo(periodbusiness.findPeriodById(config.getGlBegPeriodId()).getBegDate())>=0)
            		){
            	// This block and the reconciliation below run only when a ledger start period is
            	// set (non-zero) and this period begins on or after it. Before that, the
            	// depreciation count above is the only check. The voucher checks here also need
            	// faMakeDocBeforeClose.
            	if(config.getFaMakeDocBeforeClose()){//校验是否存在未制单业务
    	    		/**
    	    		 * 1、判断是否存在未制单的业务
    	    		 */
            		if(getFAMakeDocList().size()>0){
                    	// Any stock, removal or amount-changing alter form in the current period
                    	// with voucher id 0 blocks closing.
                    	result.put("result", "fail");
                    	result.put("message", "存在未制单的业务，必须先完成相关凭证后才可以结账。");
                		return result;
                    }
            		
                    /**
                     * 2、是否生成本期计提折旧凭证
                     */
                    double depredAmountTotal=0;
            		// Sums the period amounts of this period's depreciation details for the
            		// account's assets.
            		String depredAmountTotalHQL="select sum(depreDetail.periodAmount) from org.britenor.fa.domain.FADepreDetail as depreDetail where depreDetail.asset.accountId="
            				+getAccountId()+" and depreDetail.period.id="+period.getId();
            		List<Object> sumList=confDAO.getSession().createQuery(depredAmountTotalHQL).list();
            		// A SUM over no rows gives one null row, so depredAmountTotal stays 0 in that
            		// case.
            		if(sumList.size()==1){
            			Object object=sumList.get(0);
                		if(object!=null){
                			depredAmountTotal=(Double)object;
                		}
                	}
                	
                	// Depreciation above zero with voucher id 0 means no depreciation voucher is
                	// recorded. A zero total lets closing go on without one, and a period row
                	// built just above always has id 0.
                	if((depredAmountTotal>0) && (faperiod.getDepreAccDocId()==0)){
                		result.put("result", "fail");
                		result.put("message","本期间还没有生成计提折旧的凭证，必须先完成该凭证后才可以结账！");
                		return result;
                	}
            	}//end 校验是否存在未制单业务
            	
            	/**
        		 * 3、校验系统配置是否期间平衡检查才能结账
        		 */
                if(config.getFaMustCheck()){
                	// If the reconciliation threw, its map has no isBalance entry and unboxing it
                	// throws, so the outer catch reports fail.
                	Map<String,Object> checkResult=getFACheckResult();
                	if((Boolean)checkResult.get("isBalance")==false){//不平衡
                		// An unbalanced result blocks closing unless faAllowCloseNonCheck is set;
                		// in that case the code falls through and the tip reports the period as
                		// closed.
                		if(config.getFaAllowCloseNonCheck()==false){
                			result.put("result", "fail");
                			checkResult.put("TipMessage", "对账不平衡，本期间不能结账。\r\n");
                			result.put("checkResult",checkResult);
                    		result.put("message", "对账不平衡，本期间不能结账。");
                    		return result;
                		}
                	}
                	checkResult.put("TipMessage", period +"结账完成。\r\n");
                	result.put("checkResult",checkResult);
                	
                }    		
    		}//end 校验总账期间
    		
    		//更新期间状态
    		faperiod.setFaStatus((short)4);
    		// Status 4 marks the period closed; unCloseFAPeriod treats any non-zero status as
    		// closed.
    		faPeriodDAO.save(faperiod);
            result.put("result", "success");
		} catch (Exception e) {
			// Errors carry the exception object under "detail" and no "message".
			result.put("result", "fail");
			result.put("detail", e);
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 反结账
	 * 
	 * @param period
	 * @return
	 */
	public synchronized Map<String, Object> unCloseFAPeriod(Period period) {
		// Same result map shape as closeFAPeriod.
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			PeriodBusiness periodbusiness = new PeriodBusiness(request, response);
			// Everything this method deletes or restores is picked by the next period's id or its
			// begin date, so the work of the closed period itself is kept.
			Period nextPeriod=periodbusiness.getNextPeriod(period.getId());
			FAPeriodDAO faPeriodDAO=new FAPeriodDAO();
			FAPeriod faperiod=periodbusiness.findFAPeriodById(period.getId());
			// A missing row or status 0 means the period is open, so there is nothing to reopen.
			if(faperiod==null||faperiod.getFaStatus()==0){//期间尚未结账
				result.put("result", "fail");
				result.put("message", "本期间尚未结账，不允许反结账！");
				return result;
			}
			// 检查下一个期间有没有结账
			FAPeriod nextFAPeriod=periodbusiness.findFAPeriodById(nextPeriod.getId());
			// Any non-zero status on the next period blocks reopening, so periods can only be
			// reopened one at a time from the latest backwards.
			if(nextFAPeriod!=null&&nextFAPeriod.getFaStatus()!=0){
				result.put("result", "fail");
				result.put("message", "下个期间已结账，本期间不能执行反结账。！");
				return result;
			}
			AccountConfigDAO configdao = new AccountConfigDAO();
			AccountConfig config = configdao.findById(getAccountId());
			// With a ledger start set, reopening is refused when the ledger has closed this period
			// (status 4) or the next period holds vouchers with docFrom from 11 to 14 and
			// docStatus other than 2.
			if (config.getGlBegPeriodId() != 0) {
				GLPeriod glperiod = periodbusiness.findGLPeriodById(period.getId());
				if (glperiod!=null&&glperiod.getGlStatus() == 4) {
					result.put("result", "fail");
					result.put("message", "总账子系统在本期间已结账，固定资产子系统不能反结账，除非先把总账子系统反结账！");
					return result;
				}
				String accDocHQL="select count(*) from org.britenor.gl.domain.AccDoc where docStatus!=2 and docFrom>=11 and docFrom<=14"
						+ " and period.id="+nextPeriod.getId()+" and accountId=:accountId";
				   
				// HQL count(*) returns a Long, hence the cast before the comparison.
				if ((Long) faPeriodDAO.createQuery(accDocHQL).setParameter("accountId", getAccountId()).uniqueResult()>0) {
					result.put("result", "fail");
					result.put("message", "固定资产子系统在该期间后面的期间已生成了凭证，不能执行反结账，除非先删除后面期间的凭证。");
					return result;
				}
			}
			// Every date filter below compares a column with this yyyy-MM-dd string, so each
			// record dated on or after the next period's first day is undone.
			String nextBegDate=FormatUtil.formatDate("yyyy-MM-dd", nextPeriod.getBegDate());
			
			AssetDAO assetdao=new AssetDAO();
			FAStockDAO stockdao=new FAStockDAO();
			FAStockDetailDAO stockDetailDao=new FAStockDetailDAO();
			Session session =faPeriodDAO.getSession();
			// The deletes and updates below go through this session and become final only at
			// commit; an exception skips the commit and returns fail.
			Transaction tx = session.beginTransaction();
			
			//删除工作量
			String workloadDelHQL="delete from org.britenor.fa.domain.FAWorkLoad where periodId="+nextPeriod.getId()
					+" and asset.id in (select a.id from org.britenor.fa.domain.Asset as a where a.accountId=:accountId)";
			// Removes the next period's workload entries, limited to assets of this account.
			session.createQuery(workloadDelHQL).setParameter("accountId", getAccountId()).executeUpdate();
			//还原资产已折旧工作量、已折旧期间、累计折旧，并删除计提折旧明细
			String faDepreDelHQL="from org.britenor.fa.domain.FADepreDetail as depreDetail where depreDetail.asset.accountId="+getAccountId()
					+" and depreDetail.period.id="+nextPeriod.getId();
			// For each next-period depreciation detail, the asset's depreciated workload, periods
			// and amount are set from the detail, and then the detail is deleted.
			List<FADepreDetail> detailList=session.createQuery(faDepreDelHQL).list();
			for(FADepreDetail faDepreDetail:detailList){
				Asset asset=assetdao.findById(faDepreDetail.getAsset().getId());//重新加载资产
				asset.setWorkLoadDepred(faDepreDetail.getDepredWorkload());
				asset.setDepredPeriods(faDepreDetail.getDepredPeriods());
				asset.setDepredAmount(faDepreDetail.getDepredAmount());
				session.save(asset);
				session.delete(faDepreDetail);
			}
			//按变动单还原资产属性并删除变动单
			String delAlterFormHQL="from org.britenor.fa.domain.FAAlterForm  as form where form.asset.accountId="+getAccountId()
					+" and form.alterDate>='"+nextBegDate+"' order by form.formNo desc";
			// Takes alter forms dated on or after the next period's start for this account's
			// assets.
			List<FAAlterForm> alterList=session.createQuery(delAlterFormHQL).list();
			// Forms are undone using initValue, the value before the change, from the last form
			// back, as deleting forms goes; for several types the salvage rate and amount come
			// from the matching alter logs.
			for(FAAlterForm delForm:alterList){
				Asset asset=assetdao.findById(delForm.getAsset().getId());
				// Type 1 drops the amount allocations tied to the form id, puts the original
				// amount back to initValue and restores salvage rate and amount from the form's
				// logs. Type 2 below does the same steps in another order.
				if(delForm.getAlterType()==1){//原值增加
					//删除金额分摊
					String delDeptHQL="delete from org.britenor.fa.domain.AmountAllocate where relaId="+delForm.getId();
					session.createQuery(delDeptHQL).executeUpdate();
					//还原原值
					asset.setOriginalAmount(Double.valueOf(delForm.getInitValue()));
					//还原预计残值
					FAAlterLogDAO logdao=new FAAlterLogDAO();
					List<FAAlterLog> logList=logdao.queryByHQL("from org.britenor.fa.domain.FAAlterLog as log where log.alterFormId="+delForm.getId());
					for(FAAlterLog log:logList){
						if("SalvageRate".equals(log.getAttributeName())){//预计残值率
							asset.setSalvageRate(Double.valueOf(log.getInitValue()));
						}else if("SalvageAmount".equals(log.getAttributeName())){//预计残值
							asset.setSalvageAmount(Double.valueOf(log.getInitValue()));
						}
					}
					session.save(asset);
				}else if(delForm.getAlterType()==2){//原值减少
					//删除金额分摊
					String delDeptHQL="delete from org.britenor.fa.domain.AmountAllocate where relaId="+delForm.getId();
					session.createQuery(delDeptHQL).executeUpdate();
					//还原预计残值
					FAAlterLogDAO logdao=new FAAlterLogDAO();
					List<FAAlterLog> logList=logdao.queryByHQL("from org.britenor.fa.domain.FAAlterLog as log where log.alterFormId="+delForm.getId());
					for(FAAlterLog log:logList){
						if("SalvageRate".equals(log.getAttributeName())){//预计残值率
							asset.setSalvageRate(Double.valueOf(log.getInitValue()));
						}else if("SalvageAmount".equals(log.getAttributeName())){//预计残值
							asset.setSalvageAmount(Double.valueOf(log.getInitValue()));
						}
					}
					//还原原值
					asset.setOriginalAmount(Double.valueOf(delForm.getInitValue()));
					session.save(asset);
				}else if(delForm.getAlterType()==3){//部门转移
					//删除部门分摊
					String delDeptHQL="delete from org.britenor.fa.domain.DeptAllocate where assetId="+asset.getId();
					session.createQuery(delDeptHQL).executeUpdate();
					//还原部门分摊
					String updateDeptHQL="update org.britenor.fa.domain.DeptAllocate set assetId="+asset.getId()+" where assetId="+delForm.getInitValue();
					session.createQuery(updateDeptHQL).executeUpdate();
					
				}else if(delForm.getAlterType()==4){//使用状况变更
					// Types 4, 5 and 10 hold the id of the previous use status, depreciation
					// method or category in initValue, parsed as Long, Integer and Integer.
					FAUseStatusDAO useStatusDAO=new FAUseStatusDAO();
					asset.setUseStatus(useStatusDAO.findById(Long.valueOf(delForm.getInitValue())));
					session.save(asset);
				}else if(delForm.getAlterType()==5){//折旧方法
					DepreMethodDAO depreMethodDAO=new DepreMethodDAO();
					asset.setDepreMethod(depreMethodDAO.findById(Integer.valueOf(delForm.getInitValue())));
					session.save(asset);
				}else if(delForm.getAlterType()==6){//调整累计折旧
					// Types 6, 7, 8, 11, 12 and 13 put one numeric field back to initValue. A form
					// of any other type changes no asset field, but its logs and the form itself
					// are still deleted.
					asset.setDepredAmount(Double.valueOf(delForm.getInitValue()));
					session.save(asset);
				}else if(delForm.getAlterType()==7){//调整估计使用年限
					asset.setUsefulPeriods(Integer.valueOf(delForm.getInitValue()));
				}else if(delForm.getAlterType()==8){//工作量总额
					asset.setWorkloadTotal(Double.valueOf(delForm.getInitValue()));
					session.save(asset);
				}else if(delForm.getAlterType()==9){//预计残值修改
					//还原预计残值
					FAAlterLogDAO logdao=new FAAlterLogDAO();
					List<FAAlterLog> logList=logdao.queryByHQL("from org.britenor.fa.domain.FAAlterLog as log where log.alterFormId="+delForm.getId());
					for(FAAlterLog log:logList){
						if("SalvageRate".equals(log.getAttributeName())){//预计残值率
							asset.setSalvageRate(Double.valueOf(log.getInitValue()));
						}else if("SalvageAmount".equals(log.getAttributeName())){//预计残值
							asset.setSalvageAmount(Double.valueOf(log.getInitValue()));
						}
					}
					session.save(asset);
				}else if(delForm.getAlterType()==10){//资产类别变更
					FACategoryDAO categoryDAO=new FACategoryDAO();
					asset.setCategory(categoryDAO.findById(Integer.valueOf(delForm.getInitValue())));
					session.save(asset);
				}else if(delForm.getAlterType()==11){//减值
					asset.setImpairAmount(Double.valueOf(delForm.getInitValue()));
					session.save(asset);
				}else if(delForm.getAlterType()==12){//恢复
					asset.setReverseAmount(Double.valueOf(delForm.getInitValue()));
					session.save(asset);
				}else if(delForm.getAlterType()==13){//可抵扣税额
					asset.setDeductibleTax(Double.valueOf(delForm.getInitValue()));
					session.save(asset);
				}
				//删除变动日志
				String delLogHQL="delete from org.britenor.fa.domain.FAAlterLog  as log where log.alterFormId="+delForm.getId()
						+" and log.alterDate>='"+nextBegDate+"'";
				// Only this form's logs dated on or after the next period's start are deleted, and
				// then the form goes. A non-numeric initValue throws earlier, so nothing is
				// committed.
				session.createQuery(delLogHQL).executeUpdate();
				session.delete(delForm);
			}
			//还原清理单业务
			String delRemoveFormHQL="from org.britenor.fa.domain.FARemoveForm as form where form.accountId="+getAccountId()
					+" and form.removeDate>='"+nextBegDate+"'";
			// Each later removal form returns its assets to status 0 with removeFormId 0, the
			// status the depreciation check counts as in service, and is then deleted.
			List<FARemoveForm> removeFormList=session.createQuery(delRemoveFormHQL).list();
			for(FARemoveForm removeForm:removeFormList){
				String updateAssetHQL="update org.britenor.fa.domain.Asset as asset set removeFormId=0,assetStatus=0 where asset.removeFormId="+removeForm.getId();
				session.createQuery(updateAssetHQL).executeUpdate();
				session.delete(removeForm);
			}
			//删除资产
			String delAssetHQL="from org.britenor.fa.domain.Asset where accountId="+getAccountId()+" and bizDate>='"+nextBegDate+"'";
			// Assets with a business date on or after the next period's start are removed. Their
			// department and amount allocations, equipment, maintenance and spare-part rows are
			// deleted first, then the asset.
			List<Asset>delAssetList=assetdao.queryByHQL(delAssetHQL);
			for(Asset asset:delAssetList){
				//删除资产部门分摊
				String deptAllocateDelHQL="delete from org.britenor.fa.domain.DeptAllocate where assetId="+asset.getId();
				session.createQuery(deptAllocateDelHQL).executeUpdate();
				//删除资产分摊（期初/增资）
				String amountAllocateDelHQL="delete from org.britenor.fa.domain.AmountAllocate where assetId="+asset.getId();
				session.createQuery(amountAllocateDelHQL).executeUpdate();
				//删除资产设备信息
				String equipmentDelHQL="delete from org.britenor.fa.domain.AssetEquipment where assetId="+asset.getId();
				session.createQuery(equipmentDelHQL).executeUpdate();
				//删除资产维修信息
				String maintainDelHQL="delete from org.britenor.fa.domain.AssetMaintain where assetId="+asset.getId();
				session.createQuery(maintainDelHQL).executeUpdate();
				//删除设备配件信息
				String sorecordDelHQL="delete from org.britenor.fa.domain.AssetSORecord where assetId="+asset.getId();
				session.createQuery(sorecordDelHQL).executeUpdate();
				//删除资产
				session.delete(asset);
			}
			//删除入库单
			String delStockHQL="from org.britenor.fa.domain.FAStock where accountId="+getAccountId()+" and stockDate>='"+nextBegDate+"'";
			// For later stock forms, each detail is deleted together with the equipment and
			// allocation rows whose assetId equals the detail's id, and then the stock form goes.
			List<FAStock>delStockList=stockdao.queryByHQL(delStockHQL);
			for(FAStock stock:delStockList){
				String stockDetailHQL="from org.britenor.fa.domain.FAStockDetail where stockId="+stock.getId();
				List<FAStockDetail> stockDetaiList=stockDetailDao.queryByHQL(stockDetailHQL);
				for(FAStockDetail faStockDetail:stockDetaiList){
					//删除入库单明细
					session.delete(faStockDetail);
					//删除明细对应的资产设备信息
					String detailEquipmentDelHQL="delete from org.britenor.fa.domain.AssetEquipment where assetId="+faStockDetail.getId();
					session.createQuery(detailEquipmentDelHQL).executeUpdate();
					//删除入库单明细对应的部门分摊
					String deptAllocateDelHQL="delete from org.britenor.fa.domain.DeptAllocate where assetId="+faStockDetail.getId();
			    	session.createQuery(deptAllocateDelHQL).executeUpdate();
			    	//删除入库单明细对应的资产分摊(期初/增资)
			    	String amountAllocateDelHQL="delete from org.britenor.fa.domain.AmountAllocate where assetId="+faStockDetail.getId();
			    	session.createQuery(amountAllocateDelHQL).executeUpdate();					
				}
				//删除入库单
				session.delete(stock);
			}
			
			// Status 0 reopens the period; the commit makes the deletions and this status change
			// final together.
			faperiod.setFaStatus((short)0);
			session.save(faperiod);
			tx.commit();
			result.put("result", "success");
		} catch (Exception e) {
			result.put("result", "fail");
			result.put("detail", e);
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 判断固定资产是否有未制凭证的业务
	 * @return
	 */
	public List<FAMakeDoc> getFAMakeDocList(){
		// Looks only at the current fixed-asset period, not at any argument, and lists records
		// dated from its begin date through its end date, both included, whose voucher id is 0.
		List<FAMakeDoc> docList=new ArrayList<FAMakeDoc>();
		PeriodBusiness periodbusiness = new PeriodBusiness(request,
				response);
		Period currentFAPeriod = periodbusiness.getCurrentFAPeriod();
		String currentFAPeriodBegDate=FormatUtil.formatDate("yyyy-MM-dd", currentFAPeriod.getBegDate()),
			   currentFAPeriodEndDate=FormatUtil.formatDate("yyyy-MM-dd", currentFAPeriod.getEndDate());
		/**
		 * 是否存在未制单的入库单
		 */
		FAStockDAO stockDAO=new FAStockDAO();
		String assetAddHQL="from org.britenor.fa.domain.FAStock as stock where stock.accountId="+getAccountId()
        		+" and accDocId=0 and stock.stockDate>='"+currentFAPeriodBegDate+"' and stock.stockDate<='"+currentFAPeriodEndDate+"'"
        			+" order by stockNo";
		// Stock forms in stock number order become entries of bizType 1, with the form's total
		// original amount as the amount.
		List<FAStock> assetAddList=stockDAO.queryByHQL(assetAddHQL);
		for(FAStock faStock:assetAddList){
			FAMakeDoc makeDoc=new FAMakeDoc();
			makeDoc.setAmount(faStock.getOriginalAmountTotal());
			makeDoc.setBizDate(faStock.getStockDate());
			makeDoc.setBizDesc("资产入库");
			makeDoc.setBizRelaId(faStock.getId());
			makeDoc.setBizType(1);
			makeDoc.setBizNo(FormatUtil.formatStockNo(faStock.getStockNo()));
			
			docList.add(makeDoc);
		}
		
		/**
		 * 是否存在未制单的清理单
		 */
		FARemoveFormDAO removeFormDAO=new FARemoveFormDAO();
		String assetRemoveHQL="from org.britenor.fa.domain.FARemoveForm as form where form.accountId="+getAccountId()+" and accDocId=0"
				+" and form.removeDate>='"+currentFAPeriodBegDate+"' and form.removeDate<='"+currentFAPeriodEndDate+"' order by form.formNo";
		// Removal forms become entries of bizType 2 with no amount set.
		List<FARemoveForm> removeFormList=removeFormDAO.queryByHQL(assetRemoveHQL);
		for(FARemoveForm removeForm:removeFormList){
			FAMakeDoc makeDoc=new FAMakeDoc();
			makeDoc.setBizDate(removeForm.getRemoveDate());
			makeDoc.setBizDesc("资产清理");
			makeDoc.setBizRelaId(removeForm.getId());
			makeDoc.setBizNo(FormatUtil.formatFARemoveFormNo(removeForm.getFormNo()));
			makeDoc.setBizType(2);
			docList.add(makeDoc);
		}
		
		/**
		 * 是否存在未制单的增减值单据
		 */
		FAAlterFormDAO formDAO=new FAAlterFormDAO();
		// Only alter types 1, 2, 6, 11, 12 and 13 change amounts, so only these need a voucher;
		// they map to bizType 3 through 8 in that order.
		String assetAlterHQL="from org.britenor.fa.domain.FAAlterForm as form where form.asset.accountId="+getAccountId()+" and accDocId=0"
				+" and form.alterDate>='"+currentFAPeriodBegDate+"' and form.alterDate<='"+currentFAPeriodEndDate+"'"
				+" and (form.alterType=1 or form.alterType=2"
				+" or form.alterType=6"
				+" or form.alterType=11 "
				+" or form.alterType=12 "
				+" or form.alterType=13) order by formNo";
		List<FAAlterForm> assetAlterList=formDAO.queryByHQL(assetAlterHQL);
		for(FAAlterForm faAlterForm:assetAlterList){
			FAMakeDoc makeDoc=new FAMakeDoc();
			makeDoc.setBizDate(faAlterForm.getAlterDate());
			makeDoc.setBizNo(FormatUtil.formatFAAlterFormNo(faAlterForm.getFormNo()));
			if(faAlterForm.getAlterType()==1){
				makeDoc.setBizDesc("原值增加");
				makeDoc.setBizType(3);
				//金额为新值减去初始值
				makeDoc.setAmount(MathUtil.sub(Double.valueOf(faAlterForm.getCurrentValue()), Double.valueOf(faAlterForm.getInitValue())));
			}else if(faAlterForm.getAlterType()==2){
				makeDoc.setBizDesc("原值减少");
				makeDoc.setBizType(4);
				//金额为新值减去初始值
				makeDoc.setAmount(MathUtil.sub(Double.valueOf(faAlterForm.getCurrentValue()), Double.valueOf(faAlterForm.getInitValue())));
			}else if(faAlterForm.getAlterType()==6){
				makeDoc.setBizDesc("累计折旧变动");
				makeDoc.setBizType(5);
				makeDoc.setAmount(MathUtil.sub(Double.valueOf(faAlterForm.getCurrentValue()), Double.valueOf(faAlterForm.getInitValue())));
			}else if(faAlterForm.getAlterType()==11){
				makeDoc.setBizDesc("计提减值准备");
				makeDoc.setBizType(6);
				makeDoc.setAmount(MathUtil.sub(Double.valueOf(faAlterForm.getCurrentValue()), Double.valueOf(faAlterForm.getInitValue())));
			}else if(faAlterForm.getAlterType()==12){
				makeDoc.setBizDesc("转回减值准备");
				makeDoc.setBizType(7);
				// Reversed the other way: an impairment going from 800 to 600 gives 200.
				makeDoc.setAmount(MathUtil.sub(Double.valueOf(faAlterForm.getInitValue()), Double.valueOf(faAlterForm.getCurrentValue())));// 初始值减去新值
			}else if(faAlterForm.getAlterType()==13){
				makeDoc.setBizDesc("可抵扣税额变动");
				makeDoc.setBizType(8);
				makeDoc.setAmount(MathUtil.sub(Double.valueOf(faAlterForm.getCurrentValue()), Double.valueOf(faAlterForm.getInitValue())));// 新值减去初始值
			}
			// bizRelaId holds the id of the source record; the stock and removal entries above set
			// the same field.
			makeDoc.setBizRelaId(faAlterForm.getId());
			
			docList.add(makeDoc);
		}
		
		// An empty list means nothing is left without a voucher, which is what closeFAPeriod
		// requires.
		return docList;
	}
	
	/**
	 * 进行总账与固定资产对账
	 * @return
	 */
	public Map<String, Object> getFACheckResult(){
		Map<String, Object> result=new HashMap<String,Object>();
		try {
			boolean isBalance=false;
			PeriodBusiness periodBusiness = new PeriodBusiness(request, response);
			Period currentFAPeriod=periodBusiness.getCurrentFAPeriod();
			AccountConfigDAO confDAO = new AccountConfigDAO();
			SubjectDAO subjectDAO=new SubjectDAO();
			AccountConfig config =confDAO.findById(getAccountId());
			FunctionBusiness funcBusiness = new FunctionBusiness(request, response);
			
			
			// Sums the original and depreciated amounts of this account's assets with status 0;
			// both columns are read from the one aggregate row.
			String assetAmountTotalHQL="select sum(originalAmount),sum(depredAmount) from org.britenor.fa.domain.Asset where accountId="+getAccountId()
					+" and assetStatus=0";
			Object[] assetAmountTotalArray=(Object[])confDAO.getSession().createQuery(assetAmountTotalHQL).list().get(0);
			double faAssetAmountTotal=assetAmountTotalArray[0]==null?0:(Double)assetAmountTotalArray[0];//求和返回的可能为null
			double faDepreAmountTotal=assetAmountTotalArray[1]==null?0:(Double)assetAmountTotalArray[1];

			// Ledger balances are taken from queryQM for the configured asset and depreciation
			// check subjects, as of the current fixed-asset period's end date.
			double glAssetAmountTotal=funcBusiness.queryQM(subjectDAO.findById(config.getFaCheckSubjectId())
					, FormatUtil.formatDate("yyyy-MM-dd", currentFAPeriod.getEndDate()), null, false);
			double glDepreAmountTotal=funcBusiness.queryQM(subjectDAO.findById(config.getFaDepreCheckSubjectId())
					, FormatUtil.formatDate("yyyy-MM-dd", currentFAPeriod.getEndDate()), null, false);
			// The balance string is HTML meant for display; callers decide using isBalance.
			String balance="<html><font color=red><b>不平衡</b></font></html>";
			// The totals are compared to the cent, so sums that differ only by double rounding
			// count as balanced.
			if((MathUtil.div(faAssetAmountTotal, 1, 2)==MathUtil.div(glAssetAmountTotal, 1, 2)) && (MathUtil.div(faDepreAmountTotal, 1, 2)==MathUtil.div(glDepreAmountTotal, 1, 2))){
				isBalance=true;
				balance="<html><font color=green><b>平衡</b></font></html>";
			}
			// The four totals are returned so the caller can show both sides of the comparison.
			result.put("faAssetAmountTotal", faAssetAmountTotal);
			result.put("faDepreAmountTotal", faDepreAmountTotal);
			result.put("glAssetAmountTotal", glAssetAmountTotal);
			result.put("glDepreAmountTotal", glDepreAmountTotal);
			result.put("balance", balance);
			result.put("isBalance", isBalance);
		} catch (Exception e) {
			// On an exception the map holds only result and detail, with no totals and no
			// isBalance.
			result.put("result", "fail");
			result.put("detail", e);
			e.printStackTrace();
		}
		
		return result;
	}
	
}
