/*
 * Maintains fixed-asset cards and the detail rows that point to an asset by its id. Lookups go
 * straight to the DAOs. The three write methods each follow the same path: check the request
 * against the current fixed-asset period from PeriodBusiness, then save everything in one
 * Hibernate transaction. Each reports through a map whose "result" is "success" or "fail", with a
 * "message" and, after an exception, the exception under "detail". modifyAsset records each
 * changed field as an FAAlterLog row. saveInitAsset asks getMaxBizDate for the latest business
 * date so that new entries stay in date order.
 */
package org.britenor.fa.business;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.britenor.common.business.BaseBusiness;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.fa.dao.AmountAllocateDAO;
import org.britenor.fa.dao.AssetDAO;
import org.britenor.fa.dao.AssetEquipmentDAO;
import org.britenor.fa.dao.AssetMaintainDAO;
import org.britenor.fa.dao.AssetSORecordDAO;
import org.britenor.fa.dao.DeptAllocateDAO;
import org.britenor.fa.domain.AmountAllocate;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.AssetEquipment;
import org.britenor.fa.domain.AssetMaintain;
import org.britenor.fa.domain.AssetSORecord;
import org.britenor.fa.domain.DeptAllocate;
import org.britenor.fa.domain.FAAlterLog;
import org.britenor.fa.domain.FAOutServeAsset;
import org.britenor.fa.domain.FAPeriod;
import org.britenor.fa.domain.FARemoveForm;
import org.britenor.fm.business.PeriodBusiness;
import org.britenor.fm.domain.Period;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Inherits request, response, getStaff() and getAccountId() from BaseBusiness; the write methods
 * hand request and response on to each PeriodBusiness they build.
 */
public class AssetBusiness extends BaseBusiness {

  public AssetBusiness(HttpServletRequest request, HttpServletResponse response) {
    super(request, response);
  }

  /**
   * Creates a new AssetDAO for each call; the write methods in this class treat a null result from
   * findById as an asset that has already been deleted.
   */
  public Asset findAssetById(long id) {
    AssetDAO dao = new AssetDAO();
    Asset asset = dao.findById(id);
    return asset;
  }

  /**
   * Runs the caller's HQL unchanged through a fresh AssetDAO.
   */
  public List<Asset> queryAssetByHQL(String hql) {
    AssetDAO dao = new AssetDAO();
    List<Asset> list = dao.queryByHQL(hql);
    return list;
  }

  /**
   * Expects HQL whose rows have two columns, an Asset first and an FARemoveForm second. Each row
   * is wrapped in one FAOutServeAsset, so other column orders fail on the casts. No rows gives an
   * empty list.
   */
  public List<FAOutServeAsset> queryFAOutServeAsset(String hql) {
    AssetDAO dao = new AssetDAO();
    List<Object[]> queryList = dao.getSession().createQuery(hql).list();
    List<FAOutServeAsset> assetList = new ArrayList<FAOutServeAsset>();
    for (Object[] objects : queryList) {
      FAOutServeAsset element = new FAOutServeAsset();
      element.setAsset((Asset) objects[0]);
      element.setRemoveForm((FARemoveForm) objects[1]);
      assetList.add(element);
    }
    return assetList;
  }

  /**
   * Reloads the stored asset and copies onto it only name, spec, place, begUseDate, depredPeriods
   * and workLoadDepred from the incoming object; every other field keeps its stored value. Each
   * copied change first passes its period checks and writes an FAAlterLog with alterFormId 0. The
   * equipment, maintenance and SO record rows are then replaced by the lists given. The method is
   * synchronized on this instance, so it never overlaps delAsset, saveInitAsset or getMaxBizDate
   * on the same object.
   */
  @SuppressWarnings("unchecked")
  public synchronized Map<String, Object> modifyAsset(Asset asset, List<AssetEquipment> equipmentList,
      List<AssetMaintain> maintainList, List<AssetSORecord> sorecordList) {
    Map<String, Object> result = new HashMap<String, Object>();
    try {
      PeriodBusiness periodBusiness = new PeriodBusiness(request, response);
      AssetDAO dao = new AssetDAO();
      Asset saveAsset = dao.findById(asset.getId());
      if (saveAsset == null) {
        result.put("result", "fail");
        result.put("message", "该资产已删除，不能再修改！");
        return result;
      }
      // Assets with status 1 are rejected here, as they are by delAsset; the message calls such an
      // asset cleared.
      if (saveAsset.getAssetStatus() == 1) {
        result.put("result", "fail");
        result.put("message", "该资产已清理，不能再修改！");
        return result;
      }
      // One timestamp serves every log row of this call, so all changes from a single save share
      // the same alterDate and createTime.
      Date now = new Date();
      Session session = dao.getSession();
      // Log rows, the asset update and the child-row rewrite become permanent together at
      // tx.commit().
      Transaction tx = session.beginTransaction();
      // 保存资产信息
      if (!asset.getName().equals(saveAsset.getName())) {
        FAAlterLog log = new FAAlterLog();
        log.setId(UUIDUtil.getUUIDLong());
        log.setAlterDate(now);
        log.setAlterFormId(0);
        log.setAssetId(asset.getId());
        log.setCreateTime(now);
        log.setCreateUser(getStaff());
        log.setAttributeName("Name");
        log.setInitValue(saveAsset.getName());
        log.setCurrentValue(asset.getName());
        session.save(log);
        saveAsset.setName(asset.getName());
      }
      if (!asset.getSpec().equals(saveAsset.getSpec())) {
        FAAlterLog log = new FAAlterLog();
        log.setId(UUIDUtil.getUUIDLong());
        log.setAlterDate(now);
        log.setAlterFormId(0);
        log.setAssetId(asset.getId());
        log.setCreateTime(now);
        log.setCreateUser(getStaff());
        log.setAttributeName("Spec");
        log.setInitValue(saveAsset.getSpec());
        log.setCurrentValue(asset.getSpec());
        session.save(log);
        saveAsset.setSpec(asset.getSpec());
      }
      if (!asset.getPlace().equals(saveAsset.getPlace())) {
        FAAlterLog log = new FAAlterLog();
        log.setId(UUIDUtil.getUUIDLong());
        log.setAlterDate(now);
        log.setAlterFormId(0);
        log.setAssetId(asset.getId());
        log.setCreateTime(now);
        log.setCreateUser(getStaff());
        log.setAttributeName("Place");
        log.setInitValue(saveAsset.getPlace());
        log.setCurrentValue(asset.getPlace());
        session.save(log);
        saveAsset.setPlace(asset.getPlace());
      }

      // A change to the start-of-use date is allowed only while the asset's bizDate falls in the
      // current fixed-asset period. The rule for the new date then depends on the incoming
      // stockId.
      if (asset.getBegUseDate().compareTo(saveAsset.getBegUseDate()) != 0) {
        Period assetPeriod = periodBusiness.queryPeriodByDate(FormatUtil.formatDate("yyyy-MM-dd", saveAsset.getBizDate()));
        Period currentPeriod = periodBusiness.getCurrentFAPeriod();
        if (assetPeriod.getId() != currentPeriod.getId()) {
          result.put("result", "fail");
          result.put("message", "“开始使用日期”只有在录入当期可以修改！");
          return result;
        }
        // With stockId 0, the new date must be strictly before the first day of the current
        // period, so the first day itself is rejected.
        if (asset.getStockId() == 0) {
          if (asset.getBegUseDate().compareTo(currentPeriod.getBegDate()) >= 0) {
            result.put("result", "fail");
            result.put("message", "“开始使用日期”必须在当前业务期间" + currentPeriod.toString() + "之前！");
            return result;
          }
        } else {
          // With a nonzero stockId, the new date must fall inside the current period, and no
          // alteration form may be dated after it.
          Period begUsePeriod = periodBusiness.queryPeriodByDate(FormatUtil.formatDate("yyyy-MM-dd", asset.getBegUseDate()));
          if (begUsePeriod.getId() != currentPeriod.getId()) {
            result.put("result", "fail");
            result.put("message", "“开始使用日期”必须在当前业务期间" + currentPeriod.toString() + "之内！");
            return result;
          }
          // The date is sent as a yyyy-MM-dd literal and compared with alterDate. Forms dated the
          // same day as the new start date do not count, so they do not block the change.
          String alterCountHQL = "select count(*) from org.britenor.fa.domain.FAAlterForm where asset.id="
              + asset.getId() + " and alterDate>'" + FormatUtil.formatDate("yyyy-MM-dd", asset.getBegUseDate()) + "'";
          if (dao.queryCountByHQL(alterCountHQL) > 0) {
            result.put("result", "fail");
            result.put("message", "“开始使用日期”不能晚于该资产的所有变动日期！");
            return result;
          }
        }
        // Both the old and the new date are logged as yyyy-MM-dd strings.
        FAAlterLog log = new FAAlterLog();
        log.setId(UUIDUtil.getUUIDLong());
        log.setAlterDate(now);
        log.setAlterFormId(0);
        log.setAssetId(asset.getId());
        log.setCreateTime(now);
        log.setCreateUser(getStaff());
        log.setAttributeName("BegUseDate");
        log.setInitValue(FormatUtil.formatDate("yyyy-MM-dd", saveAsset.getBegUseDate()));
        log.setCurrentValue(FormatUtil.formatDate("yyyy-MM-dd", asset.getBegUseDate()));
        session.save(log);
        saveAsset.setBegUseDate(asset.getBegUseDate());
      }

      // This branch is entered only when the stored stockId is 0. It needs the entry period to be
      // current, no FADepreDetail rows yet, and a value strictly below usefulPeriods. For example,
      // with usefulPeriods 60, 59 passes and 60 fails.
      if (asset.getDepredPeriods() != saveAsset.getDepredPeriods() && saveAsset.getStockId() == 0) {
        Period assetPeriod = periodBusiness.queryPeriodByDate(FormatUtil.formatDate("yyyy-MM-dd", saveAsset.getBizDate()));
        Period currentPeriod = periodBusiness.getCurrentFAPeriod();
        if (assetPeriod.getId() != currentPeriod.getId()) {
          result.put("result", "fail");
          result.put("message", "“已计提期间数”只有在录入当期可以修改！");
          return result;
        }
        String depreCountHQL = "select count(*) from org.britenor.fa.domain.FADepreDetail where asset.id=" + asset.getId();
        if (dao.queryCountByHQL(depreCountHQL) > 0) {
          result.put("result", "fail");
          result.put("message", "“已计提期间数”只有计提折旧前可以修改！");
          return result;
        }
        if (asset.getDepredPeriods() >= saveAsset.getUsefulPeriods()) {
          result.put("result", "fail");
          result.put("message", "“已计提期间数”必须小于可使用期间数！");
          return result;
        }
        FAAlterLog log = new FAAlterLog();
        log.setId(UUIDUtil.getUUIDLong());
        log.setAlterDate(now);
        log.setAlterFormId(0);
        log.setAssetId(asset.getId());
        log.setCreateTime(now);
        log.setCreateUser(getStaff());
        log.setAttributeName("DepredPeriods");
        log.setInitValue(String.valueOf(saveAsset.getDepredPeriods()));
        log.setCurrentValue(String.valueOf(asset.getDepredPeriods()));
        session.save(log);
        saveAsset.setDepredPeriods(asset.getDepredPeriods());
      }

      // Applies only when the stored depreciation method has id 3. It runs the same period and
      // no-depreciation checks as above, and the new value must be strictly below workloadTotal.
      if (saveAsset.getDepreMethod().getId() == 3 && asset.getWorkLoadDepred() != saveAsset.getWorkLoadDepred()
          && saveAsset.getStockId() == 0) {
        Period assetPeriod = periodBusiness.queryPeriodByDate(FormatUtil.formatDate("yyyy-MM-dd", saveAsset.getBizDate()));
        Period currentPeriod = periodBusiness.getCurrentFAPeriod();
        if (assetPeriod.getId() != currentPeriod.getId()) {
          result.put("result", "fail");
          result.put("message", "“已计提工作量”只有在录入当期可以修改！");
          return result;
        }
        String depreCountHQL = "select count(*) from org.britenor.fa.domain.FADepreDetail where asset.id=" + asset.getId();
        if (dao.queryCountByHQL(depreCountHQL) > 0) {
          result.put("result", "fail");
          result.put("message", "“已计提工作量”只有计提折旧前可以修改！");
          return result;
        }
        if (asset.getWorkLoadDepred() >= saveAsset.getWorkloadTotal()) {
          result.put("result", "fail");
          result.put("message", "“已计提工作量”必须小于工作总量！");
          return result;
        }
        FAAlterLog log = new FAAlterLog();
        log.setId(UUIDUtil.getUUIDLong());
        log.setAlterDate(now);
        log.setAlterFormId(0);
        log.setAssetId(asset.getId());
        log.setCreateTime(now);
        log.setCreateUser(getStaff());
        log.setAttributeName("WorkLoadDepred");
        log.setInitValue(String.valueOf(saveAsset.getWorkLoadDepred()));
        log.setCurrentValue(String.valueOf(asset.getWorkLoadDepred()));
        session.save(log);
        saveAsset.setWorkLoadDepred(asset.getWorkLoadDepred());
      }
      // Saves the reloaded, session-bound object, so the fields changed above are written with it.
      session.save(saveAsset);

      // 保存附属表信息
      String equipmentDelHQL = "delete from org.britenor.fa.domain.AssetEquipment where assetId=" + asset.getId();
      session.createQuery(equipmentDelHQL).executeUpdate();
      String maintainDelHQL = "delete from org.britenor.fa.domain.AssetMaintain where assetId=" + asset.getId();
      session.createQuery(maintainDelHQL).executeUpdate();
      String sorecordDelHQL = "delete from org.britenor.fa.domain.AssetSORecord where assetId=" + asset.getId();
      session.createQuery(sorecordDelHQL).executeUpdate();
      // A null list throws here and ends in the fail branch.
      for (AssetEquipment element : equipmentList) {
        AssetEquipment saveElement = new AssetEquipment();
        // Commons BeanUtils takes the destination first. The copied assetId and id are then
        // overwritten, so incoming ids are never reused; the new id is the high 64 bits of a
        // random UUID and may be negative.
        BeanUtils.copyProperties(saveElement, element);
        saveElement.setAssetId(asset.getId());
        saveElement.setId(UUID.randomUUID().getMostSignificantBits());
        session.save(saveElement);
      }
      for (AssetMaintain element : maintainList) {
        AssetMaintain saveElement = new AssetMaintain();
        BeanUtils.copyProperties(saveElement, element);
        saveElement.setAssetId(asset.getId());
        saveElement.setId(UUID.randomUUID().getMostSignificantBits());
        session.save(saveElement);
      }
      for (AssetSORecord element : sorecordList) {
        AssetSORecord saveElement = new AssetSORecord();
        BeanUtils.copyProperties(saveElement, element);
        saveElement.setAssetId(asset.getId());
        saveElement.setId(UUID.randomUUID().getMostSignificantBits());
        session.save(saveElement);
      }
      tx.commit();
      result.put("result", "success");

    } catch (Exception e) {
      // Any exception from the DAOs, Hibernate or BeanUtils ends up here. The message is the key
      // "common.error.SaveFailed" rather than readable text.
      result.put("result", "fail");
      result.put("message", "common.error.SaveFailed");
      result.put("detail", e);
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Deletes the given assets in list order. The first asset that fails a check stops the loop, and
   * the message names it by the number FormatUtil.formatAssetNo produces. The current period must
   * not yet have a depreciation document, which the code tests as depreAccDocId != 0.
   */
  @SuppressWarnings("unchecked")
  public synchronized Map<String, Object> delAsset(List<Asset> assetList) {
    Map<String, Object> result = new HashMap<String, Object>();
    try {
      PeriodBusiness periodBusiness = new PeriodBusiness(request, response);
      Period currentFAPeriod = periodBusiness.getCurrentFAPeriod();
      FAPeriod faperiod = periodBusiness.findFAPeriodById(currentFAPeriod.getId());
      /** period has generate depreciate document **/
      if (faperiod != null && faperiod.getDepreAccDocId() != 0) {
        result.put("result", "fail");
        result
            .put("message", "当前期间已经生成折旧凭证，不能再录入或删除初始数据，\r\n除非先作废本期间的折旧凭证。");
        return result;
      }

      AssetDAO dao = new AssetDAO();
      Session session = dao.getSession();
      Transaction tx = session.beginTransaction();

      for (Asset asset : assetList) {
        // Existence and status come from the reloaded row, but the period lookup below uses the
        // bizDate of the object the caller passed in.
        Asset delAsset = dao.findById(asset.getId());
        if (delAsset == null) {
          result.put("result", "fail");
          result.put("message", FormatUtil.formatAssetNo(asset.getAssetNo()) + "号资产已被删除，不可以再做删除！");
          return result;
        }
        if (delAsset.getAssetStatus() == 1) {
          result.put("result", "fail");
          result.put("message", FormatUtil.formatAssetNo(asset.getAssetNo()) + "号资产已被清理，不可以再做删除！");
          return result;
        }
        Period bizPeriod = periodBusiness.queryPeriodByDate(FormatUtil.formatDate("yyyy-MM-dd", asset.getBizDate()));
        FAPeriod faPeriod = periodBusiness.findFAPeriodById(bizPeriod.getId());
        // When no FAPeriod exists for the asset's entry period, both the closed check and the
        // depreciation-document check are skipped.
        if (faPeriod != null) {
          /** period has closed **/
          if (faPeriod.getFaStatus() == 4) {
            result.put("result", "fail");
            result.put("message",
                FormatUtil.formatAssetNo(asset.getAssetNo()) + "号资产录入的期间已结账！\r\n该资产不能删除！");
            return result;
          }
          /** period has generate depreciate document **/
          if (faPeriod.getDepreAccDocId() != 0) {
            result.put("result", "fail");
            result.put("message",
                FormatUtil.formatAssetNo(asset.getAssetNo()) + "号资产录入的期间已生成折旧凭证！\r\n该资产不能删除！");
            return result;
          }
        }
        // Any alteration form for the asset blocks the delete, whatever its date.
        String alterHQL = "select count(*) from org.britenor.fa.domain.FAAlterForm where asset.id=" + asset.getId();
        if (dao.queryCountByHQL(alterHQL) > 0) {
          result.put("result", "fail");
          result.put("message", FormatUtil.formatAssetNo(asset.getAssetNo()) + "号资产存在变动单，请先删除变动单！");
          return result;
        }
        // The asset row goes first, then its rows in seven dependent tables. Five of them are
        // matched on an assetId column; FAWorkLoad and FADepreDetail are matched through the
        // asset.id association.
        session.delete(delAsset);
        String deptAllocateDelHQL = "delete from org.britenor.fa.domain.DeptAllocate where assetId="
            + asset.getId();
        session.createQuery(deptAllocateDelHQL).executeUpdate();
        String amountAllocateDelHQL = "delete from org.britenor.fa.domain.AmountAllocate where assetId="
            + asset.getId();
        session.createQuery(amountAllocateDelHQL).executeUpdate();
        String equipmentDelHQL = "delete from org.britenor.fa.domain.AssetEquipment where assetId=" + asset.getId();
        session.createQuery(equipmentDelHQL).executeUpdate();
        String maintainDelHQL = "delete from org.britenor.fa.domain.AssetMaintain where assetId=" + asset.getId();
        session.createQuery(maintainDelHQL).executeUpdate();
        String sorecordDelHQL = "delete from org.britenor.fa.domain.AssetSORecord where assetId=" + asset.getId();
        session.createQuery(sorecordDelHQL).executeUpdate();
        String workloadDelHQL = "delete from org.britenor.fa.domain.FAWorkLoad where asset.id=" + asset.getId();
        session.createQuery(workloadDelHQL).executeUpdate();
        String faDepreDelHQL = "delete from org.britenor.fa.domain.FADepreDetail where asset.id=" + asset.getId();
        session.createQuery(faDepreDelHQL).executeUpdate();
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
   * Enters a new asset as opening data, plus quantity − 1 copies of it, each with its own copies
   * of all five detail lists. All checks run before the transaction starts, and each failure
   * returns a "fail" map without writing anything.
   */
  @SuppressWarnings("unchecked")
  public synchronized Map<String, Object> saveInitAsset(Asset asset, List<DeptAllocate> deptAlctList,
      List<AmountAllocate> amountAlctList, List<AssetEquipment> equipmentList, List<AssetMaintain> maintainList,
      List<AssetSORecord> sorecordList, int quantity) {
    Map<String, Object> result = new HashMap<String, Object>();
    try {
      AssetDAO dao = new AssetDAO();
      PeriodBusiness periodBusiness = new PeriodBusiness(request, response);
      Period currentFAPeriod = periodBusiness.getCurrentFAPeriod();
      FAPeriod faperiod = periodBusiness.findFAPeriodById(currentFAPeriod.getId());
      /** period has generate depreciate document **/
      if (faperiod != null && faperiod.getDepreAccDocId() != 0) {
        result.put("result", "fail");
        result
            .put("message", "当前期间已经生成折旧凭证，不能再录入或删除初始数据，\r\n除非先作废本期间的折旧凭证。 ");
        return result;
      }
      // Both ends of the period are inclusive: a bizDate equal to begDate or endDate passes.
      if (asset.getBizDate().after(currentFAPeriod.getEndDate())
          || asset.getBizDate().before(currentFAPeriod.getBegDate())) {
        result.put("result", "fail");
        result.put("message", "业务日期必须在当前期间" + currentFAPeriod.toString() + "内！ ");
        return result;
      }
      // getMaxBizDate is synchronized on the same instance. Java locks are reentrant, so this call
      // does not block. A bizDate equal to the latest existing date is accepted; only an earlier
      // one is refused.
      Date maxBizDate = getMaxBizDate();
      if (maxBizDate != null && asset.getBizDate().before(maxBizDate)) {
        result.put("result", "fail");
        result.put("message", "资产管理采用严格的序时管理，序时到日。\r\n现已存在" + FormatUtil.formatDate("yyyy-MM-dd", maxBizDate)
            + "的业务单，您本次操作的确认日期不能早于这个日期。\r\n您可以修改本次业务的日期，或先删除后面的业务单。");
        return result;
      }
      // The start-of-use date must be before the first day of the current period, the same rule
      // modifyAsset applies to assets with stockId 0.
      if (asset.getBegUseDate().compareTo(currentFAPeriod.getBegDate()) >= 0) {
        result.put("result", "fail");
        result.put("message", "开始日期不能在本月或本月之后！");
        return result;
      }
      // Equality is accepted here, whereas modifyAsset requires depredPeriods to be strictly below
      // usefulPeriods.
      if (asset.getDepredPeriods() > asset.getUsefulPeriods()) {
        result.put("result", "fail");
        result.put("message", "已计提期间数必须小于或等于可使用期间数！");
        return result;
      }
      // Book value is (original − depreciated) − (impairment − reversal). For example, 10000,
      // 2000, 500 and 100 give 8000 − 400 = 7600; a salvage of 7600 passes and 7601 fails.
      double bookAmount = MathUtil.sub(MathUtil.sub(asset.getOriginalAmount(), asset.getDepredAmount()),
          MathUtil.sub(asset.getImpairAmount(), asset.getReverseAmount()));
      if (asset.getSalvageAmount() > bookAmount) {
        result.put("result", "fail");
        result.put("message", "净残值不能大于账面价值！");
        return result;
      }

      Session session = dao.getSession();
      Transaction tx = session.beginTransaction();
      // Only an asset with id 0 is inserted and committed; for any other id, nothing is saved
      // here.
      if (asset.getId() == 0) {
        // The next number comes from the highest assetNo over all Asset rows, with no account
        // filter. An empty table returns null and keeps maxAssetNo at 0, so the first asset gets
        // number 1.
        String maxAssetNoHQL = "select max(asset.assetNo) from org.britenor.fa.domain.Asset as asset";
        Object maxAssetNoObject = session.createQuery(maxAssetNoHQL).uniqueResult();
        int maxAssetNo = 0;
        if (maxAssetNoObject != null) {
          maxAssetNo = (Integer) maxAssetNoObject;
        }
        // These fields are set before any copying, so the copies made below inherit the status,
        // createTime and createUser.
        asset.setAssetStatus((short) 0);
        asset.setAssetNo(maxAssetNo + 1);
        asset.setId(UUID.randomUUID().getMostSignificantBits());
        asset.setCreateTime(new Date());
        asset.setCreateUser(getStaff());
        session.save(asset);
        // 保存附属表信息
        for (DeptAllocate element : deptAlctList) {
          DeptAllocate saveElement = new DeptAllocate();
          BeanUtils.copyProperties(saveElement, element);
          saveElement.setAssetId(asset.getId());
          saveElement.setId(UUID.randomUUID().getMostSignificantBits());
          session.save(saveElement);
        }
        for (AmountAllocate element : amountAlctList) {
          AmountAllocate saveElement = new AmountAllocate();
          BeanUtils.copyProperties(saveElement, element);
          saveElement.setAssetId(asset.getId());
          saveElement.setId(UUID.randomUUID().getMostSignificantBits());
          session.save(saveElement);
        }
        for (AssetEquipment element : equipmentList) {
          AssetEquipment saveElement = new AssetEquipment();
          BeanUtils.copyProperties(saveElement, element);
          saveElement.setAssetId(asset.getId());
          saveElement.setId(UUID.randomUUID().getMostSignificantBits());
          session.save(saveElement);
        }
        for (AssetMaintain element : maintainList) {
          AssetMaintain saveElement = new AssetMaintain();
          BeanUtils.copyProperties(saveElement, element);
          saveElement.setAssetId(asset.getId());
          saveElement.setId(UUID.randomUUID().getMostSignificantBits());
          session.save(saveElement);
        }
        for (AssetSORecord element : sorecordList) {
          AssetSORecord saveElement = new AssetSORecord();
          BeanUtils.copyProperties(saveElement, element);
          saveElement.setAssetId(asset.getId());
          saveElement.setId(UUID.randomUUID().getMostSignificantBits());
          session.save(saveElement);
        }
        // Copies are numbered straight after the original. For example, with maxAssetNo 41 and
        // quantity 3, the original gets 42 and the copies get 43 and 44. A quantity of 0 or 1
        // saves only the original.
        if (quantity > 1) {
          for (int i = 1; i < quantity; i++) {
            // 保存资产信息
            Asset copyAsset = new Asset();
            BeanUtils.copyProperties(copyAsset, asset);
            copyAsset.setAssetNo(maxAssetNo + 1 + i);
            copyAsset.setId(UUID.randomUUID().getMostSignificantBits());
            session.save(copyAsset);
            // 保存附属表信息
            for (DeptAllocate element : deptAlctList) {
              DeptAllocate saveElement = new DeptAllocate();
              BeanUtils.copyProperties(saveElement, element);
              saveElement.setAssetId(copyAsset.getId());
              saveElement.setId(UUID.randomUUID().getMostSignificantBits());
              session.save(saveElement);
            }
            for (AmountAllocate element : amountAlctList) {
              AmountAllocate saveElement = new AmountAllocate();
              BeanUtils.copyProperties(saveElement, element);
              saveElement.setAssetId(copyAsset.getId());
              saveElement.setId(UUID.randomUUID().getMostSignificantBits());
              session.save(saveElement);
            }
            for (AssetEquipment element : equipmentList) {
              AssetEquipment saveElement = new AssetEquipment();
              BeanUtils.copyProperties(saveElement, element);
              saveElement.setAssetId(copyAsset.getId());
              saveElement.setId(UUID.randomUUID().getMostSignificantBits());
              session.save(saveElement);
            }
            for (AssetMaintain element : maintainList) {
              AssetMaintain saveElement = new AssetMaintain();
              BeanUtils.copyProperties(saveElement, element);
              saveElement.setAssetId(copyAsset.getId());
              saveElement.setId(UUID.randomUUID().getMostSignificantBits());
              session.save(saveElement);
            }
            for (AssetSORecord element : sorecordList) {
              AssetSORecord saveElement = new AssetSORecord();
              BeanUtils.copyProperties(saveElement, element);
              saveElement.setAssetId(copyAsset.getId());
              saveElement.setId(UUID.randomUUID().getMostSignificantBits());
              session.save(saveElement);
            }
          }
        }
        tx.commit();
      }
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
   * Runs the caller's HQL through a new AssetEquipmentDAO, in the same way as the other query
   * helpers below.
   */
  public List<AssetEquipment> queryAssetEquipmentByHQL(String hql) {
    AssetEquipmentDAO dao = new AssetEquipmentDAO();
    List<AssetEquipment> list = dao.queryByHQL(hql);
    return list;
  }

  public List<AssetMaintain> queryAssetMaintainByHQL(String hql) {
    AssetMaintainDAO dao = new AssetMaintainDAO();
    List<AssetMaintain> list = dao.queryByHQL(hql);
    return list;
  }

  public List<AssetSORecord> queryAssetSORecordByHQL(String hql) {
    AssetSORecordDAO dao = new AssetSORecordDAO();
    List<AssetSORecord> list = dao.queryByHQL(hql);
    return list;
  }

  /**
   * Looks up a single equipment row by its id; the two finders that follow do the same for
   * maintenance and SO record rows.
   */
  public AssetEquipment findAssetEquipmentById(long id) {
    AssetEquipmentDAO dao = new AssetEquipmentDAO();
    AssetEquipment equipment = dao.findById(id);
    return equipment;
  }

  public AssetMaintain findAssetMaintainById(long id) {
    AssetMaintainDAO dao = new AssetMaintainDAO();
    AssetMaintain maintain = dao.findById(id);
    return maintain;
  }

  public AssetSORecord findAssetSORecordById(long id) {
    AssetSORecordDAO dao = new AssetSORecordDAO();
    AssetSORecord sorecord = dao.findById(id);
    return sorecord;
  }

  /**
   * Returns the department allocation rows that modifyAsset leaves alone and that delAsset removes
   * with their asset.
   */
  public List<DeptAllocate> queryAssetDeptAllocateByHQL(String hql) {
    DeptAllocateDAO dao = new DeptAllocateDAO();
    List<DeptAllocate> list = dao.queryByHQL(hql);
    return list;
  }

  public List<AmountAllocate> queryAssetAmountAllocateByHQL(String hql) {
    AmountAllocateDAO dao = new AmountAllocateDAO();
    List<AmountAllocate> list = dao.queryByHQL(hql);
    return list;
  }

  /**
   * Returns the latest of three dates for the current account: the highest Asset.bizDate,
   * FAAlterForm.alterDate and FARemoveForm.removeDate. It is null only when all three are null. An
   * aggregate query returns one row even when nothing matches, so get(0) finds a null value rather
   * than an empty list.
   */
  @SuppressWarnings("unchecked")
  public synchronized Date getMaxBizDate() {
    Date maxBizDate = null;
    AssetDAO dao = new AssetDAO();
    String assetBizDateHQL = "select max(bizDate) from org.britenor.fa.domain.Asset where accountId=" + getAccountId();
    Date maxAssetBizDate = (Date) dao.getSession().createQuery(assetBizDateHQL).list().get(0);
    if (maxAssetBizDate != null) {
      maxBizDate = maxAssetBizDate;
    }
    String alterBizDateHQL = "select max(alterDate) from org.britenor.fa.domain.FAAlterForm where asset.accountId="
        + getAccountId();
    Date maxAlterBizDate = (Date) dao.getSession().createQuery(alterBizDateHQL).list().get(0);
    if (maxAlterBizDate != null) {
      if (maxBizDate == null) {
        maxBizDate = maxAlterBizDate;
      } else if (maxBizDate.before(maxAlterBizDate)) {
        maxBizDate = maxAlterBizDate;
      }
    }
    String removeBizDateHQL = "select max(removeDate) from org.britenor.fa.domain.FARemoveForm where accountId="
        + getAccountId();
    Date maxRemoveBizDate = (Date) dao.getSession().createQuery(removeBizDateHQL).list().get(0);
    if (maxRemoveBizDate != null) {
      if (maxBizDate == null) {
        maxBizDate = maxRemoveBizDate;
      } else if (maxBizDate.before(maxRemoveBizDate)) {
        maxBizDate = maxRemoveBizDate;
      }
    }
    return maxBizDate;
  }

}
