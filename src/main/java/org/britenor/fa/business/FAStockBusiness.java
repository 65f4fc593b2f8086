/*
 * Records fixed-asset stock-in documents, and deletes them with everything that hangs off them. On
 * save it checks the dates and numbers the document and its assets. It then creates one Asset per
 * unit of each detail's quantity and writes all of it in one Hibernate transaction opened on the
 * FAStockDAO session. Each detail's dept, amount and equipment allocations are stored twice: once
 * keyed to the detail id, and once for every generated asset. Deletion walks document, then
 * details, then assets, and refuses when the period is closed, a voucher exists or an asset has
 * alter forms.
 */
package org.britenor.fa.business;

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
import org.britenor.fa.dao.AmountAllocateDAO;
import org.britenor.fa.dao.AssetDAO;
import org.britenor.fa.dao.AssetEquipmentDAO;
import org.britenor.fa.dao.DeptAllocateDAO;
import org.britenor.fa.dao.FAStockDAO;
import org.britenor.fa.dao.FAStockDetailDAO;
import org.britenor.fa.domain.AmountAllocate;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.AssetEquipment;
import org.britenor.fa.domain.DeptAllocate;
import org.britenor.fa.domain.FAPeriod;
import org.britenor.fa.domain.FAStock;
import org.britenor.fa.domain.FAStockDetail;
import org.britenor.fm.business.PeriodBusiness;
import org.britenor.fm.domain.Period;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class FAStockBusiness extends BaseBusiness {

    public FAStockBusiness(HttpServletRequest request, HttpServletResponse response) {
	super(request, response);
    }

    /**
     * Returns a map whose "result" is "success" (with "StockId" and "SaveData") or "fail" (with
     * "message", and also "detail" when an exception was caught); synchronized locks only this
     * business object.
     */
    public synchronized Map<String, Object> saveFAStock(FAStock stock, List<FAStockDetail> stockDetailList) {
	Map<String, Object> result = new HashMap<String, Object>();
	try {
	    FAStockDAO dao = new FAStockDAO();
	    PeriodBusiness periodBusiness = new PeriodBusiness(request, response);
	    Period currentPeriod = periodBusiness.getCurrentFAPeriod();
	    // Accepts a stock date inside the current FA period with both ends included, since only
	    // dates after endDate or before begDate are rejected; a date equal to endDate passes.
	    if (!(stock.getStockDate().after(currentPeriod.getEndDate()) || stock.getStockDate().before(currentPeriod.getBegDate()))) {
		AssetBusiness assetBusiness = new AssetBusiness(request, response);
		// 查找资产业务中最晚的业务发生时间，用于控制业务录入只能顺序发生
		Date maxBizDate = assetBusiness.getMaxBizDate();
		// A date equal to the latest business date passes; only strictly earlier dates are
		// refused.
		if (maxBizDate != null && stock.getStockDate().before(maxBizDate)) {
		    result.put("result", "fail");
		    result.put("message", new StringBuilder("资产管理采用严格的序时管理，序时到日。\r\n").append("现已存在").append(FormatUtil.formatDate("yyyy-MM-dd", maxBizDate)).append("的业务单，您本次操作的确认日期不能早于这个日期。\r\n").append("您可以修改本次业务的日期，或先删除后面的业务单。").toString());
		    return result;
		}

		Session session = dao.getSession();
		Transaction tx = session.beginTransaction();
		// Stock numbers run per account: the highest stockNo for this accountId plus one, so with
		// no rows the first document gets 1.
		String maxStockNoHQL = new StringBuilder("select max(stockNo) from org.britenor.fa.domain.FAStock where accountId=").append(stock.getAccountId()).toString();
		Object maxStockNoObject = session.createQuery(maxStockNoHQL).uniqueResult();
		int maxStockNo = 0;
		if (maxStockNoObject != null) {
		    maxStockNo = (Integer) maxStockNoObject;
		}

		// Asset numbers come from the highest assetNo over all Asset rows, with no account filter,
		// and are advanced once per created asset; with a maximum of 40, details with quantities 2
		// and 3 get assets 41 to 45.
		String maxAssetNoHQL = new StringBuilder("select max(asset.assetNo) from org.britenor.fa.domain.Asset as asset").toString();
		Object maxAssetNoObject = session.createQuery(maxAssetNoHQL).uniqueResult();
		int maxAssetNo = 0;
		if (maxAssetNoObject != null) {
		    maxAssetNo = (Integer) maxAssetNoObject;
		}
		stock.setStockNo(maxStockNo + 1);
		// Ids here and below are the high 64 bits of a random UUID.
		stock.setId(UUID.randomUUID().getMostSignificantBits());
		stock.setCreateTime(new Date());
		stock.setCreateUser(getStaff());
		// i gives each detail a 1-based orderNo, which the error messages quote as the row number.
		int i = 0;
		double originalAmountTotal = 0d;
		double deductibleTaxTotal = 0d;
		for (FAStockDetail stockDetail : stockDetailList) {
		    i++;
		    stockDetail.setOrderNo(i);
		    Period begUsePeriod = periodBusiness.queryPeriodByDate(FormatUtil.formatDate("yyyy-MM-dd", stockDetail.getBegUseDate()));
		    // Periods are matched by id, so a begUseDate in any other period, earlier or later,
		    // fails the whole save.
		    if (begUsePeriod.getId() != currentPeriod.getId()) {
			result.put("result", "fail");
			result.put("message", new StringBuilder("第").append(stockDetail.getOrderNo()).append("行开始使用日期必须在当前期间内！ ").toString());
			return result;
		    }
		    stockDetail.setId(UUID.randomUUID().getMostSignificantBits());
		    stockDetail.setStockId(stock.getId());
		    // Totals add unit amount times quantity, so 1000 × 3 plus 500 × 2 gives an
		    // originalAmountTotal of 4000.
		    originalAmountTotal = MathUtil.add(originalAmountTotal, MathUtil.mul(stockDetail.getOriginalAmount(), stockDetail.getQuantity()));
		    deductibleTaxTotal = MathUtil.add(deductibleTaxTotal, MathUtil.mul(stockDetail.getDeductibleTax(), stockDetail.getQuantity()));
		    // These detail-level copies carry the detail id in assetId, which is how
		    // queryFAStockDetailByHQL reloads the lists and delFAStock removes them.
		    for (DeptAllocate element : stockDetail.deptList) {
			DeptAllocate saveElement = new DeptAllocate();
			// BeanUtils.copyProperties(dest, orig) fills a new object from the submitted one, and
			// the fresh id set next makes each save a new row.
			BeanUtils.copyProperties(saveElement, element);
			saveElement.setId(UUID.randomUUID().getMostSignificantBits());
			saveElement.setAssetId(stockDetail.getId());
			session.save(saveElement);
		    }
		    for (AmountAllocate element : stockDetail.amountList) {
			AmountAllocate saveElement = new AmountAllocate();
			BeanUtils.copyProperties(saveElement, element);
			saveElement.setId(UUID.randomUUID().getMostSignificantBits());
			saveElement.setAssetId(stockDetail.getId());
			session.save(saveElement);
		    }
		    for (AssetEquipment element : stockDetail.equipmentList) {
			AssetEquipment saveElement = new AssetEquipment();
			BeanUtils.copyProperties(saveElement, element);
			saveElement.setId(UUID.randomUUID().getMostSignificantBits());
			saveElement.setAssetId(stockDetail.getId());
			session.save(saveElement);
		    }
		    // The detail is saved before its assets, which point back to it through stockId.
		    session.save(stockDetail);
		    // Each unit of quantity becomes its own Asset, so a quantity of 0 creates no assets
		    // for that line.
		    for (int q = 0; q < stockDetail.getQuantity(); q++) {
			double bookAmount=stockDetail.getOriginalAmount();
			// Salvage is checked against the per-unit original amount.
			if(stockDetail.getSalvageAmount()>bookAmount){
			    result.put("result", "fail");
			    result.put("message", new StringBuilder("第").append(stockDetail.getOrderNo()).append("行资产净残值不能大于账面价值！").toString());
			    return result;
			}
			maxAssetNo++;
			Asset asset = new Asset();
			asset.setAssetStatus((short) 0);
			// The account comes from the logged-in context via getAccountId(), not from
			// stock.getAccountId().
			asset.setAccountId(this.getAccountId());
			asset.setAssetNo(maxAssetNo);
			asset.setId(UUID.randomUUID().getMostSignificantBits());
			asset.setCreateTime(new Date());
			asset.setCreateUser(this.getStaff());
			
			// stockId on an Asset holds the detail id, not the document id; delFAStock relies on
			// this to find a detail's assets.
			asset.setStockId(stockDetail.getId());
			asset.setBizDate(stock.getStockDate());
			asset.setAlterType(stockDetail.getAlterType());
			asset.setBegUseDate(stockDetail.getBegUseDate());
			asset.setUseStatus(stockDetail.getUseStatus());
			asset.setCategory(stockDetail.getCategory());
			asset.setDeductibleTax(stockDetail.getDeductibleTax());
			asset.setDepreMethod(stockDetail.getDepreMethod());
			asset.setOriginalAmount(stockDetail.getOriginalAmount());
			asset.setUsefulPeriods(stockDetail.getUsefulPeriods());
			asset.setName(stockDetail.getName());
			asset.setSpec(stockDetail.getSpec());
			asset.setPlace(stockDetail.getPlace());
			asset.setSalvageRate(stockDetail.getSalvageRate());
			asset.setSalvageAmount(stockDetail.getSalvageAmount());
			asset.setWorkloadUnit(stockDetail.getWorkloadUnit());
			asset.setWorkloadTotal(stockDetail.getWorkloadTotal());
			session.save(asset);
			// The same submitted allocation lists are copied again for every asset, this time
			// keyed by the asset's id.
			for (DeptAllocate element : stockDetail.deptList) {
			    DeptAllocate saveElement = new DeptAllocate();
			    BeanUtils.copyProperties(saveElement, element);
			    saveElement.setAssetId(asset.getId());
			    saveElement.setId(UUID.randomUUID().getMostSignificantBits());
			    session.save(saveElement);
			}
			for (AmountAllocate element : stockDetail.amountList) {
			    AmountAllocate saveElement = new AmountAllocate();
			    BeanUtils.copyProperties(saveElement, element);
			    saveElement.setAssetId(asset.getId());
			    saveElement.setId(UUID.randomUUID().getMostSignificantBits());
			    session.save(saveElement);
			}
			for (AssetEquipment element : stockDetail.equipmentList) {
			    AssetEquipment saveElement = new AssetEquipment();
			    BeanUtils.copyProperties(saveElement, element);
			    saveElement.setAssetId(asset.getId());
			    saveElement.setId(UUID.randomUUID().getMostSignificantBits());
			    session.save(saveElement);
			}
		    }
		}
		// Totals are known only after all details are processed, so the document header is saved
		// last and the transaction is committed after it.
		stock.setOriginalAmountTotal(originalAmountTotal);
		stock.setDeductibleTaxTotal(deductibleTaxTotal);
		session.save(stock);
		tx.commit();
		result.put("result", "success");
		result.put("StockId", stock.getId());
		result.put("SaveData", stock);
	    } else {
		result.put("result", "fail");
		result.put("message", new StringBuilder("业务日期必须在当前期间").append(currentPeriod.toString()).append("内！  ").toString());
	    }
	} catch (Exception e) {
	    result.put("result", "fail");
	    result.put("message", "common.error.SaveFailed");
	    result.put("detail", e);
	    e.printStackTrace();
	}
	return result;
    }

    /**
     * The HQL string reaches the DAO unchanged and must select FAStock entities.
     */
    public List<FAStock> queryFAStockByHQL(String hql) {
	FAStockDAO dao = new FAStockDAO();
	return dao.queryByHQL(hql);
    }
    /**
     * Loads details by the given HQL, then fills each one's equipment, dept and amount lists from
     * rows whose assetId equals the detail id, which are the detail-level copies written by
     * saveFAStock.
     */
    public List<FAStockDetail> queryFAStockDetailByHQL(String hql) {
	FAStockDetailDAO dao = new FAStockDetailDAO();
	AssetEquipmentDAO equipdao=new AssetEquipmentDAO();
	DeptAllocateDAO deptdao=new DeptAllocateDAO();
	AmountAllocateDAO amountdao=new AmountAllocateDAO();
	List<FAStockDetail>list= dao.queryByHQL(hql);
	int i=0;
	for(FAStockDetail faStockDetail:list){
	    faStockDetail.equipmentList=equipdao.queryByHQL(new StringBuilder("from org.britenor.fa.domain.AssetEquipment where assetId=").append(faStockDetail.getId()).toString());
	    faStockDetail.deptList=deptdao.queryByHQL(new StringBuilder("from org.britenor.fa.domain.DeptAllocate where assetId=").append(faStockDetail.getId()).toString());
	    faStockDetail.amountList=amountdao.queryByHQL(new StringBuilder("from org.britenor.fa.domain.AmountAllocate where assetId=").append(faStockDetail.getId()).toString());
	    // Writes the same object back at index i; the lists were already set on it in place.
	    list.set(i, faStockDetail);
	    i++;
	}
	return list;
    }
    /**
     * Deletes every listed document inside one transaction, returning at the first document or
     * asset that fails a check, before tx.commit() is reached.
     */
    public synchronized Map<String, Object> delFAStock(List<FAStock>stockList) {
	Map<String, Object> result = new HashMap<String, Object>();
	PeriodBusiness periodBusiness=new PeriodBusiness(request, response);
	try {
	    FAStockDAO dao = new FAStockDAO();
	    FAStockDetailDAO stockDetailDao=new FAStockDetailDAO();
	    AssetDAO assetdao=new AssetDAO();
	    Session session = dao.getSession();
	    Transaction tx = session.beginTransaction();
	    for(FAStock faStock:stockList){
		Period bizPeriod=periodBusiness.queryPeriodByDate(FormatUtil.formatDate("yyyy-MM-dd", faStock.getStockDate()));
		// Only an FA period record with faStatus 4 blocks deletion; a period with no FA record
		// does not.
		FAPeriod faPeriod=periodBusiness.findFAPeriodById(bizPeriod.getId());
		if(faPeriod!=null&&faPeriod.getFaStatus()==4){//已结账
		    result.put("result", "fail");
		    result.put("message", new StringBuilder(String.valueOf(FormatUtil.formatAssetNo(faStock.getStockNo()))).append("号入库单录入的期间已结账，不允许删除该入库单！").toString());
		    return result;
		}
		// The document is reloaded by id, so the voucher check uses the stored accDocId rather
		// than the submitted object; any non-zero value blocks deletion.
		FAStock delFAStock=dao.findById(faStock.getId());
		if(delFAStock.getAccDocId()!=0){
		    result.put("result", "fail");
		    result.put("message", new StringBuilder(String.valueOf(FormatUtil.formatStockNo(faStock.getStockNo()))).append("号入库单录已经生成凭证，必须先作废对应的凭证，才能删除入库单！").toString());
		    return result;
	    	}
	        // The header delete is queued first; children are then found by ids taken from the
	        // loaded object, not through it.
	        session.delete(delFAStock);
	    	String stockDetailHQL=new StringBuilder("from org.britenor.fa.domain.FAStockDetail where stockId=").append(delFAStock.getId()).toString();
	    	List<FAStockDetail>stockDetaiList=stockDetailDao.queryByHQL(stockDetailHQL);
	    	for(FAStockDetail faStockDetail:stockDetaiList){
	    	    // Assets are matched through stockId, which saveFAStock filled with the detail id.
	    	    String assetHQL=new StringBuilder("from org.britenor.fa.domain.Asset where stockId=").append(faStockDetail.getId()).toString();
	    	    List<Asset> assetList=assetdao.queryByHQL(assetHQL);
	    	    for(Asset asset:assetList){
	    		// Any FAAlterForm referencing the asset stops the whole deletion.
	    		String alterHQL=new StringBuilder("select count(*) from org.britenor.fa.domain.FAAlterForm where asset.id=").append(asset.getId()).toString();
	    		if(dao.queryCountByHQL(alterHQL)>0){
	    		    result.put("result", "fail");
	    		    result.put("message", new StringBuilder("与").append(FormatUtil.formatStockNo(faStock.getStockNo())).append("号入库单对应的").append(FormatUtil.formatAssetNo(asset.getAssetNo())).append("号资产存在变动单，请先删除变动单！").toString());
	    		    return result;
	    		}
	    		session.delete(asset);
	    		// Bulk HQL deletes remove the asset-keyed rows: allocations, equipment,
	    		// maintenance, SO records, workload and depreciation details.
	    		String deptAllocateDelHQL = new StringBuilder("delete from org.britenor.fa.domain.DeptAllocate where assetId=").append(asset.getId()).toString();
				session.createQuery(deptAllocateDelHQL).executeUpdate();
				String amountAllocateDelHQL = new StringBuilder("delete from org.britenor.fa.domain.AmountAllocate where assetId=").append(asset.getId()).toString();
				session.createQuery(amountAllocateDelHQL).executeUpdate();
				String equipmentDelHQL = new StringBuilder("delete from org.britenor.fa.domain.AssetEquipment where assetId=").append(asset.getId()).toString();
				session.createQuery(equipmentDelHQL).executeUpdate();
				String maintainDelHQL = new StringBuilder("delete from org.britenor.fa.domain.AssetMaintain where assetId=").append(asset.getId()).toString();
				session.createQuery(maintainDelHQL).executeUpdate();
				String sorecordDelHQL=new StringBuilder("delete from org.britenor.fa.domain.AssetSORecord where assetId=").append(asset.getId()).toString();
				session.createQuery(sorecordDelHQL).executeUpdate();
				String workloadDelHQL=new StringBuilder("delete from org.britenor.fa.domain.FAWorkLoad where asset.id=").append(asset.getId()).toString();
				session.createQuery(workloadDelHQL).executeUpdate();
				String faDepreDelHQL =new StringBuilder("delete from org.britenor.fa.domain.FADepreDetail where asset.id=").append(asset.getId()).toString();
				session.createQuery(faDepreDelHQL).executeUpdate();
	    		
	    	    }
	    	    session.delete(faStockDetail);
		    // These remove the detail-level allocation and equipment copies, which saveFAStock
		    // keyed by detail id.
		    String detailEquipmentDelHQL = new StringBuilder("delete from org.britenor.fa.domain.AssetEquipment where assetId=").append(faStockDetail.getId()).toString();
    		    session.createQuery(detailEquipmentDelHQL).executeUpdate();
    		    String deptAllocateDelHQL = new StringBuilder("delete from org.britenor.fa.domain.DeptAllocate where assetId=").append(faStockDetail.getId()).toString();
    		    session.createQuery(deptAllocateDelHQL).executeUpdate();
    		    String amountAllocateDelHQL = new StringBuilder("delete from org.britenor.fa.domain.AmountAllocate where assetId=").append(faStockDetail.getId()).toString();
    		    session.createQuery(amountAllocateDelHQL).executeUpdate();
	    	}
	    }
	    tx.commit();
	    result.put("result", "success");
	} catch (Exception e) {
	    // Failures report the message key "common.error.DeleteFailed" with the exception under
	    // "detail".
	    result.put("result", "fail");
	    result.put("message", "common.error.DeleteFailed");
	    result.put("detail", e);
	    e.printStackTrace();
	}
	return result;
    }

    /**
     * Loads one document by id through a new DAO.
     */
    public FAStock findFAStockById(long stockId) {
	FAStockDAO dao=new FAStockDAO();
	return dao.findById(stockId);
    }
}
