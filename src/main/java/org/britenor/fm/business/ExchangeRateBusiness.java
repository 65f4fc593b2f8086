/*
 * Saves and looks up currency exchange rates and account currencies. A rate is either fixed (type
 * 1, one per account currency and period) or floating (type 2, dated by day), and both saving and
 * the look-ups find rates by those same keys. Which look-up branch runs depends on the account
 * currency's rateType. getExchangeRateByDate first resolves the period through PeriodBusiness,
 * then reads either the period's fixed rate or the newest floating rate in that period up to the
 * date. The save methods report through a map with "result", "message" and "detail", and each
 * method makes its own DAOs.
 */
package org.britenor.fm.business;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.common.business.BaseBusiness;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.fm.dao.AccountCurrencyDAO;
import org.britenor.fm.dao.ExchangeRateDAO;
import org.britenor.fm.dao.PeriodDAO;
import org.britenor.fm.domain.AccountCurrency;
import org.britenor.fm.domain.ExchangeRate;
import org.britenor.fm.domain.Period;

public class ExchangeRateBusiness extends BaseBusiness{
	
	public ExchangeRateBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	/**
	 * A new rate (id 0) is matched against an existing one with the same key. When exactly one
	 * exists it is updated in place instead of adding a duplicate; with none, or with several, a
	 * new record with a generated id is made. A non-zero id loads the stored rate, and either way
	 * every field is then overwritten from the input.
	 */
	public Map<String,Object> saveExchangeRate(ExchangeRate rate){
		
		Map<String,Object> result = new HashMap<String,Object>();
		
		try{
			
			ExchangeRateDAO ratedao = new ExchangeRateDAO();
			
			PeriodDAO periodDAO = new PeriodDAO();
			
			ExchangeRate saverate = null;
			
			if(rate.getId() == 0){
				//先验证再新增
				if(rate.getExchangeType() == 1){
					
					// Fixed rates (type 1) are keyed by account currency and period.
					String hql_fixed = new StringBuilder()
							.append("from org.britenor.fm.domain.ExchangeRate as rate where ")
							.append("exchangeType=1 and rate.accCurrency.id=")
							.append(rate.getAccCurrency().getId())
							.append(" and periodId=").append(rate.getPeriod().getId()).toString();
					List<ExchangeRate> querylist = ratedao.queryByHQL(hql_fixed);
					if(querylist.size()==1){
						saverate = querylist.get(0);
					}
					
				}else{
					
					// Any other type is treated as floating and keyed by account currency and the
					// day, formatted as yyyy-MM-dd, which drops any time of day from the query
					// value.
					String hql_floating = new StringBuilder()
							.append("from org.britenor.fm.domain.ExchangeRate as rate where ")
							.append("exchangeType=2 and ")
							.append("rate.accCurrency.id=")
							.append(rate.getAccCurrency().getId())
							.append(" and exchangeDate='")
							.append(FormatUtil.formatDate("yyyy-MM-dd", rate.getExchangeDate()))
							.append("'").toString();
					List<ExchangeRate> querylist = ratedao.queryByHQL(hql_floating);
					
					if(querylist.size()==1){
						saverate = querylist.get(0);
					}
					
				}
				
				if(saverate == null){
					saverate = new ExchangeRate();
					saverate.setId(UUIDUtil.getUUIDLong());
				}
				
			}else{
				saverate = ratedao.findById(rate.getId());
			}
			
			saverate.setExchangeType(rate.getExchangeType());
			saverate.setExchangeDate(rate.getExchangeDate());
			saverate.setKeepRate(rate.getKeepRate());
			saverate.setAdjustRate(rate.getAdjustRate());
			saverate.setAccCurrency(rate.getAccCurrency());
			// The period is reloaded by id, so the saved rate points to a persisted Period rather
			// than the incoming one.
			saverate.setPeriod(periodDAO.findById(rate.getPeriod().getId()));
			ratedao.save(saverate);
			result.put("result", "success");
			result.put("saveData", saverate);
			
		}catch(Exception e){
			result.put("result", "fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail", e);
			e.printStackTrace();
		}
		
		return result;
		
	}
	
	/**
	 * Returns null, not an empty list, if the query throws.
	 */
	public List<ExchangeRate> queryExchangeRateByHQL(String hql){
		
		List<ExchangeRate> querylist = null;
		
		try {
			ExchangeRateDAO ratedao = new ExchangeRateDAO();
			querylist = ratedao.queryByHQL(hql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return querylist;
	}
	
	/**
	 * 
	 * 根据账户币种、期间，获取期末汇率
	 * 
	 * @param currency
	 * @param period
	 * @return
	 */
	public ExchangeRate getAdjustRateByPeriod(AccountCurrency currency, Period period){
		
		ExchangeRate rate = null;
		
		try{
			ExchangeRateDAO ratedao = new ExchangeRateDAO();
			// The branch follows the account currency's rateType, not any stored rate's type.
			// Exactly one match is required; none, several or an error give null.
			if(currency.getRateType() == 1){
				//定额 1
				List<ExchangeRate> querylist = ratedao.queryByHQL(new StringBuilder()
						.append("from org.britenor.fm.domain.ExchangeRate as rate where rate.accCurrency.id=")
						.append(currency.getId()).append(" and rate.exchangeType=1")
						.append(" and period.id=").append(period.getId()).toString());
				if(querylist.size() == 1){
					rate = querylist.get(0);
				}
			}else{
				//浮动 2
				String enddate = FormatUtil.formatDate("yyyy-MM-dd", period.getEndDate());
				List<ExchangeRate> querylist = ratedao.queryByHQL(new StringBuilder()
						.append("from org.britenor.fm.domain.ExchangeRate as rate where rate.accCurrency.id=")
						.append(currency.getId()).append(" and exchangeType=2")
						.append(" and exchangeDate='").append(enddate).append("'").toString());
				if(querylist.size() == 1){
					rate = querylist.get(0);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return rate;
		
	}
	
	/**
	 * 
	 * 根据账户币种、日期，获取最新汇率
	 * 
	 * @param currency
	 * @param date
	 * @return
	 */
	public ExchangeRate getExchangeRateByDate(AccountCurrency currency, Date date){
		PeriodBusiness periodbusiness = new PeriodBusiness(request, response);
		ExchangeRate rate = null;
		// The period is looked up before the try block, so an exception thrown there is not caught
		// here, while later errors give null.
		Period period = periodbusiness.queryPeriodByDate(FormatUtil.formatDate("yyyy-MM-dd", date));
		try{
			ExchangeRateDAO ratedao = new ExchangeRateDAO();
			// Fixed currencies take the single rate stored for that period.
			if(currency.getRateType() == 1){
				//定额 1
				String hql = new StringBuilder()
						.append("from org.britenor.fm.domain.ExchangeRate as rate where accCurrency.id=")
						.append(currency.getId()).append(" and exchangeType=1 and period.id=")
						.append(period.getId()).toString();
				List<ExchangeRate> querylist = ratedao.queryByHQL(hql);
				if(querylist.size() == 1){
					rate = querylist.get(0);
				}
			}else{
				//浮动 2
				String begDate = FormatUtil.formatDate("yyyy-MM-dd", period.getBegDate());
				String endDate = FormatUtil.formatDate("yyyy-MM-dd", date);
				String hql = new StringBuilder()
						.append("from org.britenor.fm.domain.ExchangeRate as rate where accCurrency.id=")
						.append(currency.getId()).append(" and exchangeType=2 and exchangeDate>='")
						.append(begDate).append("' and exchangeDate<='")
						.append(endDate).append("' order by exchangeDate desc").toString();
				List<ExchangeRate> querylist = ratedao.queryByHQLForPagination(hql, 0, 1);
				if(querylist.size() == 1){
					rate = querylist.get(0);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return rate;
		
	}

	/**
	 * 保存账套币种：新增时（id为0）币种取自参数，汇率类型为固定；修改时只改折算方式、汇率小数位数、最大误差、使用状态，
	 * 以及设置了的汇率类型（币种设置对话框不带汇率类型，为0）
	 */
	public Map<String,Object> saveAccountCurrency(AccountCurrency accountCurrency){
		Map<String,Object> result = new HashMap<String,Object>();
		try{
			AccountCurrencyDAO dao = new AccountCurrencyDAO();
			AccountCurrency saveData = null;
			if(accountCurrency.getId() == 0){
				saveData = new AccountCurrency();
				saveData.setId(UUIDUtil.getUUIDLong());
				saveData.setAccountId(getAccountId());
				saveData.setCurrency(accountCurrency.getCurrency());
				// a new currency starts on fixed rates (1), as ExchangeRateSetDialog shows it and the
				// rate look-ups read it
				saveData.setRateType((short) 1);
			}else{
				saveData = dao.findById(accountCurrency.getId());
			}
			saveData.setCalcType(accountCurrency.getCalcType());
			saveData.setRateScale(accountCurrency.getRateScale());
			saveData.setMaxError(accountCurrency.getMaxError());
			saveData.setUseStatus(accountCurrency.getUseStatus());
			if(accountCurrency.getRateType() != 0){
				saveData.setRateType(accountCurrency.getRateType());
			}
			dao.save(saveData);
			result.put("result", "success");
			result.put("saveData", saveData);
		}catch(Exception e){
			result.put("result", "fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail", e);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Unlike the rate queries above, these two pass DAO exceptions straight to the caller.
	 */
	public List<AccountCurrency> queryAccountCurrencyByHQL(String hql){
		AccountCurrencyDAO dao = new AccountCurrencyDAO();
		return dao.queryByHQL(hql);
	}

	public AccountCurrency findAccountCurrencyById(Long id){
		AccountCurrencyDAO dao = new AccountCurrencyDAO();
		return dao.findById(id);
	}

}
