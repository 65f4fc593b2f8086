/*
 * Records the retirement of fixed assets on removal forms and undoes it by deleting those forms,
 * each call running in one Hibernate transaction. Saving and deleting both first refuse to act
 * when the current fixed-asset period already has a depreciation document. For a new form, every
 * listed asset passes a chain of date and status checks before the form is saved once and each
 * asset is marked removed and linked to it. For an existing form, only its money and text fields
 * are updated. Deleting checks each form's document and period, then clears the link and status on
 * the affected assets.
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
import org.britenor.common.utils.UUIDUtil;
import org.britenor.fa.dao.AssetDAO;
import org.britenor.fa.dao.FARemoveFormDAO;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.FAPeriod;
import org.britenor.fa.domain.FARemoveForm;
import org.britenor.fm.business.PeriodBusiness;
import org.britenor.fm.domain.Period;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class FARemoveBusiness extends BaseBusiness {
	public FARemoveBusiness(HttpServletRequest req, HttpServletResponse rep) {
		super(req, rep);
	}
	
	/**
	 * Returns a map whose "result" is "success" or "fail". A failed validation adds a readable
	 * "message". An exception adds a message key and the exception under "detail".
	 */
	public synchronized Map<String, Object> saveFARemoveForm(FARemoveForm removeForm, List<Asset> removeAssetList) {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			FARemoveFormDAO dao = new FARemoveFormDAO();
			AssetDAO assetdao = new AssetDAO();
			Session session = dao.getSession();
			Transaction tx = session.beginTransaction();
			
			PeriodBusiness periodBusiness = new PeriodBusiness(request, response);
			Period currentFAPeriod = periodBusiness.getCurrentFAPeriod();
			FAPeriod faperiod = periodBusiness.findFAPeriodById(currentFAPeriod.getId());
			// A nonzero depreciation document id means this period's depreciation has already been
			// posted, so removal forms are frozen.
			if(faperiod!=null && faperiod.getDepreAccDocId()!=0){
				result.put("result", "fail");
				result.put("message", "当前期间已经生成折旧凭证，不能再填制或删除清理单，\r\n除非先作废本期间的折旧凭证。");
				return result;
			}
				
			// This is captured once, before the loop, because the first iteration assigns the form
			// an id. Re-testing the id on each asset would send the second and later assets into
			// the update branch.
			boolean newForm = removeForm.getId()==0;
			for (Asset removeAsset : removeAssetList) {
				if(newForm){
					Asset saveAsset = assetdao.findById(removeAsset
							.getId());
					if (saveAsset == null) {
						result.put("result", "fail");
						result.put("message", FormatUtil.formatAssetNo(removeAsset.getAssetNo())
								+ "号资产已删除，不可以再做资产清理！");
						return result;
					} else if (saveAsset.getAssetStatus() == 1) {
						result.put("result", "fail");
						result.put("message", FormatUtil.formatAssetNo(saveAsset.getAssetNo())
								+ "号资产已清理，不可以再做资产清理！");
						return result;
					} else if (removeForm.getRemoveDate().after(
							currentFAPeriod.getEndDate())
							|| removeForm.getRemoveDate().before(
									currentFAPeriod.getBegDate())) {
						result
								.put("result", "fail");
						result
								.put(
										"message",
										FormatUtil.formatAssetNo(saveAsset.getAssetNo())
												+ "号资产的减少日期必须属于当前业务期间"
												+ currentFAPeriod.toString());
						return result;
					} else {
						// 对于业务日期的序时管理
						AssetBusiness assetBusiness = new AssetBusiness(
								request, response);
						// A null date means no business forms exist yet. A removal on the same day
						// as the latest form passes, because the test is strict.
						Date maxBizDate = assetBusiness.getMaxBizDate();
						if (maxBizDate != null
								&& removeForm.getRemoveDate().before(maxBizDate)) {
							result
									.put(
											"result",
											"fail");
							result
									.put("message",
											"资产管理采用严格的序时管理，序时到日。\r\n"
													+ 
													"现已存在"
													+ FormatUtil.formatDate("yyyy-MM-dd",maxBizDate)
													+ "的业务单，您本次操作的确认日期不能早于这个日期。\r\n"
													+ 
													"您可以修改本次业务的日期，或先删除后面的业务单。");
							return result;
						}
												
						//判断资产起始使用日期是否小于期间起始日期
						if(saveAsset.getBegUseDate().compareTo(currentFAPeriod.getBegDate())<0){
							  String alterHQL="select count(*) from org.britenor.fa.domain.FADepreDetail where asset.id="
								+saveAsset.getId()
								+" and period.id="
								+currentFAPeriod.getId();
							  if(dao.queryCountByHQL(alterHQL)==0){
								  result.put("result", "fail");
									result.put("message", "本期间还没有计提折旧，不可以执行资产清理。");
									return result;
							  }
						}
						
						if (removeForm.getRemoveDate().before(
								saveAsset.getBegUseDate())) {
							result
									.put(
											"result",
											"fail");
							result
									.put(
											"message",
											FormatUtil.formatAssetNo(saveAsset.getAssetNo())
													+"号资产的清理日期不能小于该资产的开始使用日期"
													+ FormatUtil.formatDate("yyyy年MM月dd日",
															saveAsset.getBegUseDate()));
							return result;
						}
					}

					// 清理日期之后不能存在该资产的变动单
					String alterCountHQL = "select count(*) from org.britenor.fa.domain.FAAlterForm where alterDate>'"
							+ FormatUtil.formatDate("yyyy-MM-dd",removeForm.getRemoveDate())
							+ "' and asset.id=" + saveAsset.getId();
					if (dao.queryCountByHQL(alterCountHQL) > 0) {
						result
								.put(
										"result",
										"fail");
						result.put("message",
										FormatUtil.formatAssetNo(saveAsset.getAssetNo())
												+"号资产的清理日期不能小于该资产的最后一个变动单日期");
						return result;
					}
					
					 // Only the first asset reaches this block. Later assets in the list are
					 // linked to the id it generates.
					 if(removeForm.getId()==0){
						 removeForm.setId(UUIDUtil.getUUIDLong());
						 removeForm.setCreateUser(this.getStaff());
						 removeForm.setCreateTime(new Date());
					 
						 // The form number is the account's highest number plus one, e.g. 41
						 // becomes 42. With no forms yet the query yields null and the number
						 // becomes 1.
						 String maxFormNoHQL="select max(formNo) from org.britenor.fa.domain.FARemoveForm where accountId="+this.getAccountId();
						 Object maxFormNoObject=session.createQuery(maxFormNoHQL).uniqueResult();
						 int maxFormNo=0;
						 if(maxFormNoObject!=null){
							 maxFormNo=((Integer)maxFormNoObject).intValue();
						 }
						 removeForm.setFormNo(maxFormNo+1);
						 removeForm.setAccountId(this.getAccountId());
						 session.save(removeForm);
					 }
					 
					 // Marking the asset and storing the form id lets deletion find and reset
					 // these assets by removeFormId.
					 saveAsset.setAssetStatus((short)1);
					 saveAsset.setRemoveFormId(removeForm.getId());
					 session.save(saveAsset);
					 result.put("SaveData", removeForm);
				}else {
					// For an existing form the assets are not rechecked. The same field copy is
					// repeated once for each element of the list.
					FARemoveForm saveRemoveForm = dao.findById(removeForm
							.getId());
					saveRemoveForm.setRemoveIncome(removeForm
							.getRemoveIncome());
					saveRemoveForm.setRemoveCost(removeForm.getRemoveCost());
					saveRemoveForm.setRemoveCause(removeForm.getRemoveCause());
					saveRemoveForm.setDescription(removeForm.getDescription());
					session.save(saveRemoveForm);
					}
				}
			tx.commit();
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
	 * The HQL string is handed to the DAO unchanged.
	 */
	public List<FARemoveForm> queryFARemoveFormByHQL(String hql) {
		FARemoveFormDAO formdao=new FARemoveFormDAO();
		return formdao.queryByHQL(hql);
	}
	
	public FARemoveForm findFARemoveFormById(long id){
		FARemoveFormDAO formdao=new FARemoveFormDAO();
		return formdao.findById(id);
	}
	
	/**
	 * Deletes the given forms and returns the same kind of result map as the save method.
	 */
	public synchronized Map<String, Object> delFARemoveForm(List<FARemoveForm> removeFormList) {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			PeriodBusiness periodBusiness = new PeriodBusiness(request, response);
			Period currentFAPeriod = periodBusiness.getCurrentFAPeriod();
			FAPeriod faperiod = periodBusiness.findFAPeriodById(currentFAPeriod.getId());
			if(faperiod!=null && faperiod.getDepreAccDocId()!=0){
				result.put("result", "fail");
				result.put("message", "当前期间已经生成折旧凭证，不能再填制或删除清理单，\r\n除非先作废本期间的折旧凭证。");
				return result;
			}
			
			AssetDAO assetDAO=new AssetDAO();
			FARemoveFormDAO removeFormDAO=new FARemoveFormDAO();
			Session session=assetDAO.getSession();
			Transaction tx=session.beginTransaction();
			for(FARemoveForm removeForm:removeFormList){
				FARemoveForm delRemoveForm = removeFormDAO
					.findById(removeForm.getId());
			// A nonzero accounting document id means a voucher exists for this form, so it has to
			// be voided before the form can be deleted.
			if (delRemoveForm.getAccDocId()!=0) {
				result.put("result", "fail");
				result.put("message", FormatUtil.formatFARemoveFormNo(delRemoveForm.getFormNo())+"号资产清理单已生成凭证，必须先作废对应的凭证，才能删除资产清理单。");
				return result;
			}else {
				//判断是哪个期间的清理单
				Period removePeriod = periodBusiness
					.queryPeriodByDate(FormatUtil.formatDate("yyyy-MM-dd",delRemoveForm.getRemoveDate()));
			if (removePeriod.getId() != currentFAPeriod.getId()) {
					result.put("result", "fail");
					result.put("message", "只有“当前业务期间”的资产清理单才可以执行“撤消清理”");
					return result;
				}else{
					session.delete(delRemoveForm);
					// This bulk update resets every asset linked to the deleted form to status 0
					// and link 0, reversing what the save method set.
					String updateAssetHQL="update org.britenor.fa.domain.Asset as asset set removeFormId=0,assetStatus=0 where asset.removeFormId="+delRemoveForm.getId();
					session.createQuery(updateAssetHQL).executeUpdate();
					}
				}
			}
			tx.commit();
			result.put("result", "success");
		} catch (Exception e) {
			result.put("result", "fail");
			result.put("message", "common.error.DeleteFailed");
			result.put("detail", e);
			e.printStackTrace();
		}
		return result;
	}
	
	
	
}
