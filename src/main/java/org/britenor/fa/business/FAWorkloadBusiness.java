/*
 * Manages per-period workload entries for fixed assets that are depreciated by workload, using the
 * request and response held by BaseBusiness. Both write paths first ask PeriodBusiness for the
 * current FA period. They refuse to change anything once that period's FAPeriod record carries a
 * non-zero depreciation voucher id. When a workload is deleted or an existing one is changed, the
 * FADepreDetail rows for the same asset and period are removed in the same Hibernate transaction,
 * and the asset's depreciated workload, period count and amount are copied back from those rows.
 * The read methods select the eligible assets for the current period and pair each one with its
 * stored workload or with a placeholder.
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
import org.britenor.common.utils.UUIDUtil;
import org.britenor.fa.dao.AssetDAO;
import org.britenor.fa.dao.FADepreDetailDAO;
import org.britenor.fa.dao.FAWorkLoadDAO;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.FADepreDetail;
import org.britenor.fa.domain.FAPeriod;
import org.britenor.fa.domain.FAWorkLoad;
import org.britenor.fm.business.PeriodBusiness;
import org.britenor.fm.domain.Period;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Each method creates its own DAOs and PeriodBusiness, so calls share no state beyond the
 * inherited request and response.
 */
public class FAWorkloadBusiness extends BaseBusiness {

    public FAWorkloadBusiness(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }

    /**
     * query FAWorkLoad by HQL
     */
    public List<FAWorkLoad>  queryFAWorkLoadByHQL(String hql){
        FAWorkLoadDAO dao = new FAWorkLoadDAO();
        // The HQL string runs as given, so callers put any filtering into it.
        return dao.queryByHQL(hql);
    }

    /**
     * Deletes the stored workload with the given id and rolls back the asset's depreciation
     * figures for that period. The returned map holds "result" as "success" or "fail", plus
     * "message" and "detail" on failure.
     */
    public Map<String,Object>  delFAWorkLoad(FAWorkLoad workload){
        Map<String,Object > result = new HashMap<String,Object>();
        try{
            PeriodBusiness periodBusiness = new PeriodBusiness(request,response);
            Period currentFAPeriod = periodBusiness.getCurrentFAPeriod();
            FAPeriod faperiod = periodBusiness.findFAPeriodById(currentFAPeriod.getId());
            // A null FAPeriod lets the delete proceed. Only a non-zero voucher id blocks it,
            // returning fail with the voucher message.
            if ((faperiod!=null)&&(faperiod.getDepreAccDocId()!=0)){
                result.put("result","fail");
                result.put("message","当前期间已经生成折旧凭证，不能再录入或修改工作量，\r\n除非先作废本期间的折旧凭证。");
                return  result;
            }
            FAWorkLoadDAO dao = new FAWorkLoadDAO();
            // Only the argument's id is used, because asset and period come from the stored row.
            // If no row exists, nothing is deleted and success is still returned.
            FAWorkLoad delWorkload = dao.findById(workload.getId());
            if (delWorkload!=null){
                Session session = dao.getSession();
                Transaction tx = session
                        .beginTransaction();
                session.delete(delWorkload);
                // Details are matched on the deleted row's asset id and period id.
                String depreDetailHQL = "from org.britenor.fa.domain.FADepreDetail as depreDetail " +
                        "where depreDetail.asset.id="+delWorkload.getAsset().getId()+" and depreDetail.period.id="+delWorkload.getPeriod().getId();
                FADepreDetailDAO  detaildao = new FADepreDetailDAO();
                AssetDAO assetDAO = new AssetDAO();
                Asset asset = assetDAO.findById(delWorkload.getAsset().getId());
                List<FADepreDetail> detailList = detaildao.queryByHQL(depreDetailHQL);
                if (detailList.size()>0){
                    // Each detail's recorded workload, period count and amount overwrite the
                    // asset's values, so when several details match, the last one in query order
                    // is what remains.
                    for (FADepreDetail faDepreDetail:detailList) {
                        asset.setWorkLoadDepred(faDepreDetail.getDepredWorkload());
                        asset.setDepredPeriods(faDepreDetail.getDepredPeriods());
                        asset.setDepredAmount(faDepreDetail.getDepredAmount());
                        session.save(asset);
                        session.delete(faDepreDetail);
                    }
                }
                // One commit covers the workload delete, the asset saves and the detail deletes
                // together.
                tx.commit();
            }
            result.put("result","success");
        }catch (Exception e){
            result.put("result","fail");
            result.put("message", "本条工作量清空失败！");
            result.put("detail", e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存工作量到数据库
     */
    public Map<String,Object>  saveFAWorkLoad(FAWorkLoad faWorkLoad){
        Map<String,Object>  result = new HashMap<String,Object> ();
        try {
            PeriodBusiness periodBusiness = new PeriodBusiness(request,response);
            Period currentFAPeriod = periodBusiness.getCurrentFAPeriod();
            FAPeriod faperiod = periodBusiness.findFAPeriodById(currentFAPeriod.getId());
            if ((faperiod!=null)&&(faperiod.getDepreAccDocId()!=0)){
                result.put("result","fail");
                result.put("message","当前期间已经生成折旧凭证，不能再录入或修改工作量，\r\n除非先作废本期间的折旧凭证。");
                return  result;
            }
            FAWorkLoadDAO dao = new FAWorkLoadDAO();
            Session session = dao.getSession();
            Transaction tx = session
                    .beginTransaction();
            // A negative workload, such as the -1 placeholder from getFAWordLoadCurrentPeriod, is
            // reported as success without being saved or committed.
            if (faWorkLoad.getWorkload()<0){
                result.put("result", "success");
                return result;
            }
            // An id of 0 marks a new entry, which gets a generated long id and is inserted. No
            // depreciation details are touched in this branch.
            if (faWorkLoad.getId()==0){
                faWorkLoad.setId(UUIDUtil.getUUIDLong());
                session.save(faWorkLoad);
            }else{
                // For an existing entry, only the workload value is copied onto the stored row.
                // The argument's asset and period are then used to find the details to remove.
                FAWorkLoad saveWorkLoad = dao.findById(faWorkLoad.getId());
                saveWorkLoad.setWorkload(faWorkLoad.getWorkload());
                session.save(saveWorkLoad);
                // 将折旧明细删除
                String depreDetailHQL = "from org.britenor.fa.domain.FADepreDetail as depreDetail " +
                        "where depreDetail.asset.id="+faWorkLoad.getAsset().getId()+" and depreDetail.period.id="+faWorkLoad.getPeriod().getId();
                FADepreDetailDAO  detaildao = new FADepreDetailDAO();
                AssetDAO assetDAO = new AssetDAO();
                Asset asset = assetDAO.findById(faWorkLoad.getAsset().getId());
                List<FADepreDetail> detailList = detaildao.queryByHQL(depreDetailHQL);
                if (detailList.size()>0){
                    for (FADepreDetail faDepreDetail:detailList) {
                        asset.setWorkLoadDepred(faDepreDetail.getDepredWorkload());
                        asset.setDepredPeriods(faDepreDetail.getDepredPeriods());
                        asset.setDepredAmount(faDepreDetail.getDepredAmount());
                        session.save(asset);
                        session.delete(faDepreDetail);
                    }
                }
            }
            tx.commit();
            result.put("result", "success");
            // SaveData returns the argument object, which carries the generated id when the entry
            // was new.
            result.put("SaveData", faWorkLoad);
        } catch (Exception ex) {
            result.put("result", "fail");
            // Here the message is a key string, unlike the literal text that delFAWorkLoad
            // returns.
            result.put("message", "common.error.SaveFailed");
            result.put("detail", ex);
            ex.printStackTrace();
        }
        return  result;
    }

    /**
     * Counts the same assets that getFAWordLoadCurrentPeriod lists, so the two HQL filters must
     * stay in step.
     */
    public int getFAWordLoadCurrentPeriodCount(){
        AssetDAO assetdao = new AssetDAO();
        PeriodBusiness periodbusiness = new PeriodBusiness(request, response);
        Period currentPeriod = periodbusiness.getCurrentFAPeriod();
        // An asset is eligible only if it has assetStatus 0 and depreMethod id 3, its use status
        // is flagged for depreciation, it belongs to the caller's account, its use began strictly
        // before the current period's start date, and its depreciated workload is still below its
        // total workload.
        String assetHQL = "select count(*) from org.britenor.fa.domain.Asset as asset" +
                " where asset.assetStatus=0 and asset.depreMethod.id=3 and useStatus.isDeprecicate=true " +
                " and asset.accountId="+getAccountId()+
                " and asset.begUseDate<'"+ FormatUtil.formatDate("yyyy-MM-dd",currentPeriod.getBegDate())+"'" +
                " and asset.workLoadDepred<asset.workloadTotal";
        return assetdao.queryCountByHQL(assetHQL);
    }

    /**
     * Returns one FAWorkLoad per eligible asset: the stored entry for the current period when
     * exactly one exists, otherwise an unsaved placeholder.
     */
    public List<FAWorkLoad> getFAWordLoadCurrentPeriod(){
        List<FAWorkLoad> resultList = new ArrayList<FAWorkLoad>();
        AssetDAO assetdao = new AssetDAO();
        FAWorkLoadDAO dao = new FAWorkLoadDAO();
        PeriodBusiness periodbusiness = new PeriodBusiness(request, response);
        Period currentPeriod = periodbusiness.getCurrentFAPeriod();
        // prePeriod may be null, in which case no previous workload is attached.
        Period prePeriod = periodbusiness.getPrePeriod(currentPeriod.getId());
        String assetHQL =  "from org.britenor.fa.domain.Asset as asset" +
                " where asset.assetStatus=0 and asset.depreMethod.id=3 and useStatus.isDeprecicate=true " +
                " and asset.accountId="+getAccountId()+
                " and asset.begUseDate<'"+ FormatUtil.formatDate("yyyy-MM-dd",currentPeriod.getBegDate())+"'" +
                " and asset.workLoadDepred<asset.workloadTotal";
        List<Asset> assetList = assetdao.queryByHQL(assetHQL);
        for (Asset asset:assetList) {
            List<FAWorkLoad> workloadList =  dao.queryByHQL("from org.britenor.fa.domain.FAWorkLoad where period.id="+currentPeriod.getId()+" and asset.id="+asset.getId());
            // Zero stored entries and several stored entries both fall through to the placeholder.
            if (workloadList.size()==1){
                resultList.add(workloadList.get(0));

            }else{
                FAWorkLoad workload = new FAWorkLoad();
                workload.setAsset(asset);
                workload.setPeriod(currentPeriod);
                // Workload -1 marks the entry as not yet entered, and saveFAWorkLoad skips
                // negative values.
                workload.setWorkload(-1);
                if (prePeriod!=null){
                    List<FAWorkLoad> preWorkloadList =  dao.queryByHQL("from org.britenor.fa.domain.FAWorkLoad where period.id="+prePeriod.getId()+" and asset.id="+asset.getId());
                    // The previous workload is copied only when exactly one entry exists for
                    // prePeriod. For example, 120 recorded last period shows as preWorkLoad 120.
                    if (preWorkloadList.size()==1){
                        workload.setPreWorkLoad(preWorkloadList.get(0).getWorkload());
                    }
                }
                resultList.add(workload);
            }
        }
        return  resultList;
    }
}
