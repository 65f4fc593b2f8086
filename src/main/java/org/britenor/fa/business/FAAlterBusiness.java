/*
 * Records and reverses change forms for fixed assets, each inside one Hibernate session and
 * transaction. saveFAAlterForm checks that the current asset period has no depreciation voucher,
 * that the change date falls in that period and is not earlier than the latest business date, and
 * that the asset exists and is not cleared. It then numbers the form, rolls back this period's
 * depreciation details and workloads, saves the change logs and applies the change picked by
 * alterType (1–13) to the asset. delFAAlterForm undoes forms one at a time, restoring the earlier
 * values from the form's initValue and from its logs. Both report through a map whose "result" is
 * "success" or "fail", with a "message" on failure.
 */
package org.britenor.fa.business;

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
import org.britenor.fa.dao.FAAlterFormDAO;
import org.britenor.fa.dao.FAAlterLogDAO;
import org.britenor.fa.dao.FACategoryDAO;
import org.britenor.fa.dao.FADepreDetailDAO;
import org.britenor.fa.dao.FAUseStatusDAO;
import org.britenor.fa.domain.AmountAllocate;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.DeptAllocate;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fa.domain.FAAlterLog;
import org.britenor.fa.domain.FADepreDetail;
import org.britenor.fa.domain.FAPeriod;
import org.britenor.fm.business.PeriodBusiness;
import org.britenor.fm.domain.Period;
import org.britenor.gl.dao.AccDocDAO;
import org.britenor.gl.domain.AccDoc;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * 固定资产的变动单
 *
 */
public class FAAlterBusiness extends BaseBusiness {

	/**
	 * The request and response kept by the base class are reused to build the PeriodBusiness and
	 * AssetBusiness helpers that the checks below call.
	 */
	public FAAlterBusiness(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}

	
	/**
	 * 填制固定资产变动单
	 */
	public synchronized Map<String, Object> saveFAAlterForm(FAAlterForm form,List<FAAlterLog> logList, List<AmountAllocate> amountList,List<DeptAllocate> deptList) {
		// Callers read "result" first; on failure "message" holds user text, or a message key when
		// an exception was caught.
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			// 判断是否有制单权限暂时还没做，暂时默认有
			
			//1、检查 当前期间是否生成了折旧凭证。
			PeriodBusiness periodbusiness = new PeriodBusiness(request, response);
			//得到当前资产期间
			Period currentFAPeriod = periodbusiness.getCurrentFAPeriod();
			// A non-zero depreAccDocId means the period's depreciation voucher already exists, so
			// no form may be added; if no FAPeriod row is found this check is skipped.
			FAPeriod faperiod = periodbusiness.findFAPeriodById(currentFAPeriod.getId());	
			if (faperiod != null && faperiod.getDepreAccDocId() != 0) {
				result.put("result", "fail");
				result.put("message", "当前期间已经生成折旧凭证，不能再填制或删除变动单，\r\n除非先作废本期间的折旧凭证。");
				return result;
			}
			
			//2、变动日期必须是当前期间内
			if(form.getAlterDate().after(currentFAPeriod.getEndDate()) || form.getAlterDate().before(currentFAPeriod.getBegDate()) ) {
				result.put("result", "fail");
				result.put("message", "变动日期必须在当前期间" + currentFAPeriod.toString() + "内！ ");
				return result;
			}
			
			//3、资产管理采用严格的序时管理。	
			AssetBusiness assetBusiness = new AssetBusiness(request, response);
			// A null maxBizDate means there are no earlier business forms and the check is
			// skipped; a date equal to maxBizDate passes, since only strictly earlier dates are
			// refused.
			Date maxBizDate = assetBusiness.getMaxBizDate();
			if (maxBizDate != null){
				if (form.getAlterDate().before(maxBizDate)) {
					result.put("result", "fail");
					result.put(
							"message",
							"资产管理采用严格的序时管理，序时到日。\r\n现已存在"
									+ FormatUtil.formatDate("yyyy-MM-dd",maxBizDate)//ISO格式
									+ "的业务单，您本次操作的确认日期不能早于这个日期。\r\n您可以修改本次业务的日期，或先删除后面的业务单。");
					return result;
				} 
			}
			 

			//Step2、创建  变动单
			Date now = new Date();
			FAAlterFormDAO dao = new FAAlterFormDAO();		
			AssetDAO assetdao = new AssetDAO();
			// The asset is reloaded by id, and that loaded copy, not the object attached to the
			// form, is the one changed and saved below.
			Asset asset=assetdao.findById(form.getAsset().getId());
			if (asset==null){
				result.put("result", "fail");
				result.put("message", "该资产已删除，不可以再做变动单！ ");
				return result;
			}
			// Status 1 is refused with the "already cleared" message.
			if (asset.getAssetStatus()==1){
				result.put("result", "fail");
				result.put("message", "该资产已清理，不可以再做变动单！ ");
				return result;
			}	
			//查询变动单最大号
			String maxFormNoHQL="select max(form.formNo) from org.britenor.fa.domain.FAAlterForm as form where form.asset.accountId="+asset.getAccountId() ;		
	        int maxFormNo=0;										
	        Session session = dao.getSession();
			Object maxNoObj =session.createQuery(maxFormNoHQL).uniqueResult();
			if (maxNoObj!=null) maxFormNo=(Integer)maxNoObj;	        
	        // Everything saved from here on is committed together at the end; a validation failure
	        // in the branches below returns before reaching that commit.
	        Transaction tx = session.beginTransaction();			
	        
			form.setId(UUIDUtil.getUUIDLong());
	        form.setCreateTime(now);
	        form.setCreateUser(getStaff());
	        form.setFormNo(maxFormNo+1);	    
	        session.save(form);	        
	        
        	//Step:把这个资产的本期间的折旧明细和这个资产工作量全部删除。
    		String depreDetailHQL ="from org.britenor.fa.domain.FADepreDetail as depreDetail where depreDetail.asset.id="+ form.getAsset().getId() + " and depreDetail.period.id="+currentFAPeriod.getId() ;
    		FADepreDetailDAO detaildao = new FADepreDetailDAO();
    		List<FADepreDetail> detailList = detaildao.queryByHQL(depreDetailHQL);
    		if (detailList.size() > 0) {
    			for (FADepreDetail faDepreDetail : detailList) {
    				asset.setWorkLoadDepred(faDepreDetail.getDepredWorkload()); //期初的已计提工作量
    				asset.setDepredPeriods(faDepreDetail.getDepredPeriods()); //期初的已计提期间数
    				asset.setDepredAmount(faDepreDetail.getDepredAmount()); //期初的已计提折旧额
    				session.save(asset);
    				//删除本期间的折旧明细
    				session.delete(faDepreDetail);
    			}
    		}    		
    		// This period's workload entries for the asset are removed by a bulk HQL delete,
    		// alongside the depreciation details above.
    		String deleteWorkloadHQL="delete from org.britenor.fa.domain.FAWorkLoad as workload where workload.asset.id="+ form.getAsset().getId() + " and workload.period.id="+currentFAPeriod.getId() ;
    		session.createQuery(deleteWorkloadHQL).executeUpdate();
	        
	        // Each log gets its own id, is tied to this form and asset, and shares the form's
	        // timestamp and creating staff. The branches below read later entries of logList by
	        // position, so the caller's order matters.
	        for(FAAlterLog log : logList){
	        	log.setId(UUIDUtil.getUUIDLong());
	        	log.setAlterFormId(form.getId());
	        	log.setAssetId(asset.getId());
	        	log.setCreateTime(now);
	        	log.setCreateUser(getStaff());	        	
	        	session.save(log);
	        }
	        // A null amountList skips this step. Each incoming row gets a new id and the form id
	        // in its assetId field before saving.
	        if(amountList != null) {
	        	for(AmountAllocate amount : amountList){
	        		amount.setId(UUIDUtil.getUUIDLong());
	        		amount.setAssetId(form.getId());
	        		session.save(amount);
	        	}
	        }
	        
	      //Step3、 根据变动方式，修改主资产表，并保存分摊表
		  if (form.getAlterType() == 1) {
				/**
				 * 原值调整 
				 */
			    //资产表变动
				asset.setOriginalAmount(Double.valueOf(form.getCurrentValue()));									
				// Original-value change: log index 1 carries the new salvage rate and index 2 the
				// new salvage amount, both parsed with Double.valueOf; text that is not a number
				// throws and ends in the catch block.
				asset.setSalvageRate(Double.valueOf(logList.get(1).getCurrentValue()));
				asset.setSalvageAmount(Double.valueOf(logList.get(2).getCurrentValue()));
				
				//校验
				double bookAmount=MathUtil.sub(MathUtil.sub(asset.getOriginalAmount(),asset.getDepredAmount()),MathUtil.sub(asset.getImpairAmount(),asset.getReverseAmount()));
				if (asset.getSalvageAmount()>bookAmount){
					result.put("result", "fail");
					result.put("message", "净残值不能大于账面价值！");
					return result;
				}
				session.save(asset);
				//保存调整差额到分摊表
				String maxOrderNoHQL="select max(orderNo) from org.britenor.fa.domain.AmountAllocate where assetId="+asset.getId() ;
				// New allocation rows continue after the asset's highest existing orderNo: with a
				// max of 3 and two incoming amounts they get 4 and 5. relaId holds the form id so
				// that deletion can find exactly these rows.
				int orderNo=(Integer)session.createQuery(maxOrderNoHQL).uniqueResult();
				for (AmountAllocate amount : amountList){
					orderNo++;
					AmountAllocate newAmount=new AmountAllocate();
					newAmount.setId(UUIDUtil.getUUIDLong());
					newAmount.setAssetId(asset.getId());
					newAmount.setAccountCurrency(amount.getAccountCurrency());
					newAmount.setExchangeRate(amount.getExchangeRate());
					newAmount.setForeignAmount(amount.getForeignAmount());
					newAmount.setAmount(amount.getAmount());
					newAmount.setRelaId(form.getId());
					newAmount.setOrderNo(orderNo);
					session.save(newAmount);					
				}
			} else if (form.getAlterType() == 2) {
				/**
				 * 部分拆出
				 */
				//资产表变动
				asset.setOriginalAmount(Double.valueOf(form.getCurrentValue()));						
				// Partial split-off reads the same log positions as the original-value change (1
				// salvage rate, 2 salvage amount).
				asset.setSalvageRate(Double.valueOf(logList.get(1).getCurrentValue()));
				asset.setSalvageAmount(Double.valueOf(logList.get(2).getCurrentValue()));
				
				//校验
				double bookAmount=MathUtil.sub(MathUtil.sub(asset.getOriginalAmount(),asset.getDepredAmount()),MathUtil.sub(asset.getImpairAmount(),asset.getReverseAmount()));
				if (asset.getSalvageAmount()>bookAmount){
					result.put("result", "fail");
					result.put("message", "净残值不能大于账面价值！");
					return result;
				}
				session.save(asset);
				//保存调整差额到分摊表。差额要取反
				String maxOrderNoHQL="select max(orderNo) from org.britenor.fa.domain.AmountAllocate where assetId="+asset.getId() ;
				int orderNo=(Integer)session.createQuery(maxOrderNoHQL).uniqueResult();
				for (AmountAllocate amount : amountList){
					orderNo++;
					AmountAllocate newAmount=new AmountAllocate();
					newAmount.setId(UUIDUtil.getUUIDLong());
					newAmount.setAssetId(asset.getId());
					newAmount.setAccountCurrency(amount.getAccountCurrency());
					newAmount.setExchangeRate(amount.getExchangeRate());
					// Unlike the original-value change, the split-off stores each amount negated,
					// so an entered 2000 is saved as −2000 and lowers the allocated total.
					newAmount.setForeignAmount(-amount.getForeignAmount());
					newAmount.setAmount(-amount.getAmount());
					newAmount.setRelaId(form.getId());
					newAmount.setOrderNo(orderNo);
					session.save(newAmount);					
				}
			} else if (form.getAlterType() == 3) {
				/**
				 * 部门转移 
				 */						
				asset.setPlace(logList.get(1).getCurrentValue());
				session.save(asset);
				//把本资产原有的分摊记录转到原变动单的assetID下备份
				String updateDeptHQL ="update org.britenor.fa.domain.DeptAllocate set assetId="+Long.valueOf(form.getInitValue())+" where assetId="+asset.getId() ;
				session.createQuery(updateDeptHQL).executeUpdate();
				int orderNo=0;
				// Order numbers restart at 1 and follow the order of deptList. Each input row is
				// written twice: once as a new copy under the asset, and once as itself under the
				// id parsed from the form's currentValue.
				for (DeptAllocate deptAllocate : deptList){
					orderNo++;
					//先保存新的，再保存原记录
					DeptAllocate newDeptAllocate=new DeptAllocate();
					newDeptAllocate.setAssetId(asset.getId());
					newDeptAllocate.setId(UUIDUtil.getUUIDLong());
					newDeptAllocate.setDept(deptAllocate.getDept());
					newDeptAllocate.setRatio(deptAllocate.getRatio());
					newDeptAllocate.setProjectItemId(deptAllocate.getProjectItemId());
					newDeptAllocate.setSubject(deptAllocate.getSubject());
					newDeptAllocate.setOrderNo(orderNo);
					session.save(newDeptAllocate);
					//保存原记录
					deptAllocate.setId(UUIDUtil.getUUIDLong());
					deptAllocate.setOrderNo(orderNo);
					deptAllocate.setAssetId(Long.valueOf(form.getCurrentValue()));
					session.save(deptAllocate);					
				} 
			}else if (form.getAlterType() == 4) {
				/**
				 * 使用状况变动
				 */							
				FAUseStatusDAO useStatusDao = new FAUseStatusDAO();
				// Use-status change: the form's currentValue holds the id of the new use status.
				asset.setUseStatus(useStatusDao.findById(Long.valueOf(form.getCurrentValue())));
				session.save(asset);
			} else if (form.getAlterType() == 5) {
				/**
				 * 折旧方法调整
				 */	
				DepreMethodDAO depreMethodDao = new DepreMethodDAO();					
				// currentValue holds the new depreciation method id. Id 3 is handled as the
				// workload method and then reads log positions 1 (total workload), 2 (workload
				// already depreciated) and 3 (workload unit).
				asset.setDepreMethod(depreMethodDao.findById(Integer.valueOf(form.getCurrentValue())));
				if (asset.getDepreMethod().getId()==3){
					//如果调整成工作量法，就要处理工作量总量，工作量单位，已计提工作量
					FAAlterLog log1=logList.get(1);				
					asset.setWorkloadTotal(Double.valueOf(log1.getCurrentValue()));
					FAAlterLog log2 =logList.get(2);
					asset.setWorkLoadDepred(Double.valueOf(log2.getCurrentValue()));
					FAAlterLog log3 =logList.get(3);
					asset.setWorkloadUnit(log3.getCurrentValue());			
				}else{
					//如果调成非工作量法，原来的工作量数据就不处理，具体是多少还是多少			
					if (asset.getDepredPeriods()>=asset.getUsefulPeriods()){
						result.put("result", "fail");
						result.put("message", "可使用期间数必须大于期初已计提期间数，否则本变动单不能保存。\r\n如果需要做这个变动单，请先做可使用期间数变动。");
						return result;
					}		
				}
				session.save(asset);				
			} else if (form.getAlterType() == 6) {				
				/**
				 * 累计折旧调整 
				 */		
				asset.setDepredAmount(Double.valueOf(form.getCurrentValue()));	
				//校验
				double bookAmount=MathUtil.sub(MathUtil.sub(asset.getOriginalAmount(),asset.getDepredAmount()),MathUtil.sub(asset.getImpairAmount(),asset.getReverseAmount()));
				if (asset.getSalvageAmount()>bookAmount){
					result.put("result", "fail");
					result.put("message", "净残值不能大于账面价值！");
					return result;
				}
				session.save(asset);
			} else if (form.getAlterType() == 7) {				
				/**
				 * 可使用期间调整 
				 */				
				asset.setUsefulPeriods(Integer.valueOf(form.getCurrentValue()));
				session.save(asset);
			} else if (form.getAlterType() == 8) {				
				/**
				 * 工作总量变动
				 */	
				if (asset.getDepreMethod().getId()!=3){
					result.put("result", "fail");
					result.put("message", "该资产的折旧方法不是“工作量法”，不能进行“工作总量变动”。");
					return result;
				}				
				if (Double.valueOf(form.getCurrentValue())<asset.getWorkLoadDepred()){
					result.put("result", "fail");
					result.put("message", "变动后的工作总量不能小于期初已计提工作量！");
					return result;
				}					
				asset.setWorkloadTotal(Double.valueOf(form.getCurrentValue()));
				session.save(asset);
			} else if (form.getAlterType() == 9) {				
				/**
				 * 净残值调整
				 */			
				asset.setSalvageAmount(Double.valueOf(form.getCurrentValue()));
				asset.setSalvageRate(Double.valueOf(logList.get(1).getCurrentValue()));
				//校验
				double bookAmount=MathUtil.sub(MathUtil.sub(asset.getOriginalAmount(),asset.getDepredAmount()),MathUtil.sub(asset.getImpairAmount(),asset.getReverseAmount()));
				if (asset.getSalvageAmount()>bookAmount){
					result.put("result", "fail");
					result.put("message", "净残值不能大于账面价值！");
					return result;
				}
				session.save(asset);				
			} else if (form.getAlterType() == 10) {				
				/**
				 * 资产类别调整
				 */			
				FACategoryDAO categoryDao = new FACategoryDAO();
				// Category change: currentValue is parsed as a Long category id.
				asset.setCategory(categoryDao.findById(Long.valueOf(form.getCurrentValue())));				
				session.save(asset);
			}  else if (form.getAlterType() == 11) {				
				/**
				 * 累计减值准备调整
				 */					
				asset.setImpairAmount(Double.valueOf(form.getCurrentValue()));	
				//校验
				double bookAmount=MathUtil.sub(MathUtil.sub(asset.getOriginalAmount(),asset.getDepredAmount()),MathUtil.sub(asset.getImpairAmount(),asset.getReverseAmount()));
				if (asset.getSalvageAmount()>bookAmount){
					result.put("result", "fail");
					result.put("message", "净残值不能大于账面价值！");
					return result;
				}
				session.save(asset);
			}   else if (form.getAlterType() == 12) {				
				/**
				 * 转回减值准备调整
				 */					
				asset.setReverseAmount(Double.valueOf(form.getCurrentValue()));
				
				// Reversal may not exceed impairment: with 500 impaired, 600 is refused and 500
				// passes. This check runs before the book-value check.
				if(asset.getReverseAmount() > asset.getImpairAmount()) {
					result.put("result", "fail");
					result.put("message", "转回减值准备金额不能大于（此前已计提减值准备金额-此前已转回减值准备金额）！");
					return result;
				}
				
				//校验
				double bookAmount=MathUtil.sub(MathUtil.sub(asset.getOriginalAmount(),asset.getDepredAmount()),MathUtil.sub(asset.getImpairAmount(),asset.getReverseAmount()));
				if (asset.getSalvageAmount()>bookAmount){
					result.put("result", "fail");
					result.put("message", "净残值不能大于账面价值！");
					return result;
				}
				
				
				session.save(asset);
			}  else if (form.getAlterType() == 13) {				
				/**
				 * 累计抵扣税额调整
				 */					
				double deducibleTax = Double.valueOf(form.getCurrentValue());
				if(deducibleTax < 0) {
					result.put("result", "fail");
					result.put("message", "变动后的可抵扣税额不允许小于0！");
					return result;
				}
				asset.setDeductibleTax(deducibleTax);
				session.save(asset);
			} 	
		  
		  // Reached only when every check for the chosen alterType has passed.
		  tx.commit();
		  
			result.put("result", "success");
			// The new form id and the saved form object are returned so the caller can show or
			// reopen the form.
			result.put("AlterFormId",form.getId());
			result.put("SaveData", form);
			return result;
			
		} catch (Exception e) {
			// The message here is the key "common.error.SaveFailed" rather than display text, and
			// the exception object goes under "detail".
			result.put("result", "fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail", e);
			e.printStackTrace();
		}
		return result;
	}
	 
	
	/**
	 * 删除固定资产变动单
	 */
	public synchronized Map<String, Object> delFAAlterForm(List<FAAlterForm> formList) {
		// Takes forms that carry at least an id; each one is reloaded before it is checked or
		// undone.
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			PeriodBusiness periodBusiness = new PeriodBusiness(request, response);
			Period currentFAPeriod = periodBusiness.getCurrentFAPeriod();
			FAPeriod faperiod = periodBusiness.findFAPeriodById(currentFAPeriod.getId());
			// The same voucher guard as when saving, applied once for the whole batch.
			if (faperiod != null && faperiod.getDepreAccDocId() != 0) {
				result.put("result", "fail");
				result.put("message", "当前期间已经生成折旧凭证，不能再填制或删除变动单，\r\n除非先作废本期间的折旧凭证。");
				return result;
			}
			FAAlterFormDAO dao = new FAAlterFormDAO();	
			AccDocDAO docdao=new AccDocDAO();
			AssetDAO assetdao = new AssetDAO();
			Session session = dao.getSession();
			// One transaction covers the whole list, and commit comes only after every form has
			// passed its checks. So one refused form stops the whole batch from being committed,
			// even the forms handled before it.
			Transaction tx = session.beginTransaction();
			for (FAAlterForm form : formList) {	
				//得到要删除的实体
				FAAlterForm delForm = dao.findById(form.getId());
				//检查单据日期是否在当前期间内
				Period alterPeriod=periodBusiness.queryPeriodByDate(FormatUtil.formatDate("yyyy-MM-dd",delForm.getAlterDate()));
				if (currentFAPeriod.getId()!=alterPeriod.getId()){
					result.put("result", "fail");
					result.put("message", FormatUtil.formatFAAlterFormNo(delForm.getFormNo()) + "号变动单所属期间已结账，不能删除此变动单");
					return result;
				}
				//检查当前是否有最大号的变动单，只能从最大号开始删除
				String thisAssetMaxFormNoHQL="select max(form.formNo) from org.britenor.fa.domain.FAAlterForm as form where form.asset.id="+delForm.getAsset().getId() ;
				// Only the newest form of an asset can be deleted. If forms 7 and 9 exist,
				// deleting 7 fails and the message asks for 9 first. The max here is per asset,
				// while saving numbers forms per account.
				int thisAssetMaxFormNo=(Integer)session.createQuery(thisAssetMaxFormNoHQL).uniqueResult();
				if (thisAssetMaxFormNo!=delForm.getFormNo()){
					result.put("result", "fail");
					result.put("message", "要删除" + FormatUtil.formatFAAlterFormNo(delForm.getFormNo()) +"号变动单，必须从该资产编号最大的变动单开始删除！\r\n请先删除" + FormatUtil.formatFAAlterFormNo(thisAssetMaxFormNo) +"号变动单！");
					return result;
				}
				//查看AccDocID是否有，如果有，提示需要先作废凭证
				if (delForm.getAccDocId()!=0){
					AccDoc doc=docdao.findById(delForm.getAccDocId());
					result.put("result", "fail");
					result.put("message", FormatUtil.formatFAAlterFormNo(delForm.getFormNo()) + "号变动单已填制凭证（凭证号："+doc.getDocType().getWord() + "-"+ FormatUtil.formatDocNo(doc.getDocNo()) + "），必须先作废对应的凭证，才能删除变动单！");
					return result;
				}		
				//更改的数据记录
				Asset asset=assetdao.findById(delForm.getAsset().getId());
				
				//Step:把这个资产的本期间的折旧明细和这个资产工作量全部删除。
	    		String depreDetailHQL ="from org.britenor.fa.domain.FADepreDetail as depreDetail where depreDetail.asset.id="+ form.getAsset().getId() + " and depreDetail.period.id="+currentFAPeriod.getId() ;
	    		FADepreDetailDAO detaildao = new FADepreDetailDAO();
	    		List<FADepreDetail> detailList = detaildao.queryByHQL(depreDetailHQL);
	    		if (detailList.size() > 0) {
	    			for (FADepreDetail faDepreDetail : detailList) {
	    				asset.setWorkLoadDepred(faDepreDetail.getDepredWorkload()); //期初的已计提工作量
	    				asset.setDepredPeriods(faDepreDetail.getDepredPeriods()); //期初的已计提期间数
	    				asset.setDepredAmount(faDepreDetail.getDepredAmount()); //期初的已计提折旧额
	    				session.save(asset);
	    				//删除本期间的折旧明细
	    				session.delete(faDepreDetail);
	    			}
	    		}    		
	    		String deleteWorkloadHQL="delete from org.britenor.fa.domain.FAWorkLoad as workload where workload.asset.id="+ form.getAsset().getId() + " and workload.period.id="+currentFAPeriod.getId() ;
	    		session.createQuery(deleteWorkloadHQL).executeUpdate();
				
	    
		        //原值调整 ，amountAllocate 删除这个变动单对应的所有记录
		        if (delForm.getAlterType()==1){
					// Original-value change undone: the allocation rows tied to this form by
					// relaId are deleted and the original amount returns to initValue. The salvage
					// rate and amount come back from the logs, matched by attribute name rather
					// than by position.
					String delDeptHQL ="delete from org.britenor.fa.domain.AmountAllocate where relaId="+ delForm.getId() ;
					session.createQuery(delDeptHQL).executeUpdate();
					asset.setOriginalAmount(Double.valueOf(delForm.getInitValue()));							
					//净残值率和净残值恢复为变动前的值
					FAAlterLogDAO logdao = new FAAlterLogDAO();
					List<FAAlterLog> logList= logdao.queryByHQL("from org.britenor.fa.domain.FAAlterLog as log where log.alterFormId="+delForm.getId());
					for (FAAlterLog log : logList){
						if ("SalvageRate".equals(log.getAttributeName())){	
							asset.setSalvageRate(Double.valueOf(log.getInitValue()));		
						} else if("SalvageAmount".equals(log.getAttributeName())){
							asset.setSalvageAmount(Double.valueOf(log.getInitValue()));		
						}					
					}
					session.save(asset);
					
				    //部分拆出,amountAllocate ,删除这个变动单对应的所有记录
		        }else if (delForm.getAlterType()==2){
		        	// Split-off undone the same way: its negated allocation rows are deleted, then
		        	// the salvage fields and the original amount are restored.
		        	String delDeptHQL ="delete from org.britenor.fa.domain.AmountAllocate where relaId="+ delForm.getId() ;
					session.createQuery(delDeptHQL).executeUpdate();
					//净残值率和净残值恢复为变动前的值					
					FAAlterLogDAO logdao = new FAAlterLogDAO();
					List<FAAlterLog> logList= logdao.queryByHQL("from org.britenor.fa.domain.FAAlterLog as log where log.alterFormId="+delForm.getId());
					for (FAAlterLog log : logList){
						if ("SalvageRate".equals(log.getAttributeName())){	
							asset.setSalvageRate(Double.valueOf(log.getInitValue()));		
						} else if("SalvageAmount".equals(log.getAttributeName())){
							asset.setSalvageAmount(Double.valueOf(log.getInitValue()));		
						}					
					}		
					//原值恢复 
					asset.setOriginalAmount(Double.valueOf(delForm.getInitValue()));
					session.save(asset);
					
		        //部门转移
		        } else if (delForm.getAlterType()==3){
		        	//把deptAllocate中本资产当前的记录删除
		        	String delDeptHQL ="delete from org.britenor.fa.domain.DeptAllocate where assetId="+ asset.getId() ;
					session.createQuery(delDeptHQL).executeUpdate();
					//把备份在原变动单assetID下的分摊记录恢复到本资产
		        	String updateDeptHQL ="update org.britenor.fa.domain.DeptAllocate set assetId="+asset.getId()+" where assetId="+Long.valueOf(delForm.getInitValue()) ;
					session.createQuery(updateDeptHQL).executeUpdate();
	    		
		        //使用状况变动
		        }else if (delForm.getAlterType()==4){
		        	FAUseStatusDAO useStatusDAO=new FAUseStatusDAO();
		        	// initValue holds the earlier use-status id.
		        	asset.setUseStatus(useStatusDAO.findById(Long.valueOf(delForm.getInitValue())));
		        	session.save(asset);
		        //折旧方法调整
		        }else if (delForm.getAlterType()==5){
		        	DepreMethodDAO depreMethodDAO=new DepreMethodDAO();
		        	// initValue holds the earlier method id. If the form had switched to method
		        	// "3", the workload total, depreciated workload and unit are also restored
		        	// from the logs by attribute name.
		        	asset.setDepreMethod(depreMethodDAO.findById(Integer.valueOf(delForm.getInitValue())));
		        	//如果变动成了工作量法，还要恢复变动前的工作量数据
		        	if ("3".equals(delForm.getCurrentValue())){
		        		FAAlterLogDAO logdao = new FAAlterLogDAO();
						List<FAAlterLog> logList= logdao.queryByHQL("from org.britenor.fa.domain.FAAlterLog as log where log.alterFormId="+delForm.getId());
						for (FAAlterLog log : logList){
							if ("WorkloadTotal".equals(log.getAttributeName())){	
								asset.setWorkloadTotal(Double.valueOf(log.getInitValue()));		
							} else if("WorkloadDepred".equals(log.getAttributeName())){
								asset.setWorkLoadDepred(Double.valueOf(log.getInitValue()));		
							} else if("WorkloadUnit".equals(log.getAttributeName())){
								asset.setWorkloadUnit(log.getInitValue());		
							}					
						}
		        	}
		        	session.save(asset);
		        //累计折旧调整
		        }else if (delForm.getAlterType()==6){
		        	// Accumulated depreciation goes back to the value held in initValue.
		        	asset.setDepredAmount(Double.valueOf(delForm.getInitValue()));
		        	session.save(asset);
		        	
		        //可使用期间调整	
		        }else if (delForm.getAlterType()==7){
		        	// Useful periods return to initValue.
		        	asset.setUsefulPeriods(Integer.valueOf(delForm.getInitValue()));
	        	
		         //工作总量变动
		        }else if (delForm.getAlterType()==8){
		        	// Total workload goes back to the value held in initValue.
		        	asset.setWorkloadTotal(Double.valueOf(delForm.getInitValue()));	        	
		        	session.save(asset);
		        } else if (delForm.getAlterType()==9){
		        	//净残值调整
		        	FAAlterLogDAO logdao = new FAAlterLogDAO();
					// Salvage change undone: both the rate and the amount come back from this
					// form's logs, matched by attribute name.
					List<FAAlterLog> logList= logdao.queryByHQL("from org.britenor.fa.domain.FAAlterLog as log where log.alterFormId="+delForm.getId());
					for (FAAlterLog log : logList){
						if ("SalvageRate".equals(log.getAttributeName())){								
							asset.setSalvageRate(Double.valueOf(log.getInitValue()));		
						} else if("SalvageAmount".equals(log.getAttributeName())){
							asset.setSalvageAmount(Double.valueOf(log.getInitValue()));		
						}					
					}						
					session.save(asset);
					
		        } else if (delForm.getAlterType()==10){
		        	 FACategoryDAO categoryDAO=new FACategoryDAO();
		        	 // initValue holds the earlier category id.
		        	 asset.setCategory(categoryDAO.findById(Integer.valueOf(delForm.getInitValue())));
			         session.save(asset);
			         
			     /* 累计减值准备调整 */
		        } else if (delForm.getAlterType()==11){		        	
		        	 // The impairment, reversal and deductible-tax changes (types 11–13) are each
		        	 // undone by putting initValue back on the asset field.
		        	 asset.setImpairAmount(Double.valueOf(delForm.getInitValue()));
			         session.save(asset);
			         
			     /* 转回减值准备调整 */
		        } else if (delForm.getAlterType()==12){				        
			         asset.setReverseAmount(Double.valueOf(delForm.getInitValue()));
			         session.save(asset);
			         
			      /*累计抵扣税额调整*/
		        } else if (delForm.getAlterType()==13){				        
			         asset.setDeductibleTax(Double.valueOf(delForm.getInitValue()));
			         session.save(asset);
		        } 
       
		        //删除变动日志
		        String delLogHQL ="delete from org.britenor.fa.domain.FAAlterLog  as log where log.alterFormId="+form.getId() ;
				session.createQuery(delLogHQL).executeUpdate();
				
				session.delete(delForm);
			} 
			tx.commit();
			result.put("result", "success");
			return result;
		} catch (Exception e) {
			// Same reporting as when saving, with the key "common.error.DeleteFailed".
			result.put("result", "fail");
			result.put("message", "common.error.DeleteFailed");
			result.put("detail", e);
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 根据HQL查询满足条件的fAAlterForm
	 * 
	 * @param hql
	 * @return
	 */
	public List<FAAlterForm> queryFAAlterFormByHQL(String hql) {
		// The HQL string is run exactly as given.
		FAAlterFormDAO dao = new FAAlterFormDAO();
		return dao.queryByHQL(hql);
	}
	
	/**
	 * 根据HQL查询满足条件的FAAlterFormLog
	 * 
	 * @param hql
	 * @return
	 */
	public List<FAAlterLog> queryFAAlterLogByHQL(String hql) {
		// Runs the given HQL against change logs without changing it.
		FAAlterLogDAO dao = new FAAlterLogDAO();
		return dao.queryByHQL(hql);
	}
	/**
	 * 根据ID查询某条记录
	 * 
	 * @param id
	 * @return
	 */
	public FAAlterForm findFAAlterFormById(long id) {
		// Looks up one change form by its numeric id.
		FAAlterFormDAO dao = new FAAlterFormDAO();
		return dao.findById(id);
	}

}
