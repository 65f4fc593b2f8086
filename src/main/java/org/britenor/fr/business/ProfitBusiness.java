/*
 * Applies the same handling as the balance code to Profit rows: each Profit id with the current
 * account id picks at most one AccountProfit holding that account's function1 and function2. The
 * query method copies those values onto the Profit rows, and the save methods create or update the
 * AccountProfit, reporting "success" or "fail" in a result map.
 */
package org.britenor.fr.business;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.common.business.BaseBusiness;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.fr.dao.AccountProfitDAO;
import org.britenor.fr.dao.ProfitDAO;
import org.britenor.fr.domain.AccountProfit;
import org.britenor.fr.domain.Profit;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ProfitBusiness extends BaseBusiness
{
	public ProfitBusiness(HttpServletRequest request,HttpServletResponse response)
	{
		super(request,response);
	}

	/**
	 * Makes one AccountProfit lookup per returned row. Null comes back if the HQL itself fails,
	 * and a failed lookup leaves later rows unfilled.
	 */
	public List<Profit> queryProfitByHQL(String hql)
	{
		ProfitDAO dao = null;
		List<Profit> lst = null;
		try
		{
			dao = new ProfitDAO();
			AccountProfitDAO daoTemp = new AccountProfitDAO();
			lst = dao.queryByHQL(hql);
			
			AccountProfit accountProfit = null;
			for (Profit profit : lst)
			{
				accountProfit = (AccountProfit) daoTemp.findUnique("from org.britenor.fr.domain.AccountProfit where profitId=? and accountId=?", profit.getId(),getAccountId()); 
				if (accountProfit!=null)
				{
					profit.setFunction1(accountProfit.getFunction1());
					profit.setFunction2(accountProfit.getFunction2());
				}
				else
				{
					// Empty strings, not null, mark rows with no record for this account.
					profit.setFunction1("");
					profit.setFunction2("");
				}
					
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return lst;
	}
	
	/**
	 * Upserts a single AccountProfit through the DAO's save, keyed by profit id and account id. A
	 * new record gets an id from UUIDUtil.getUUIDLong.
	 */
	public Map<String, Object> saveProfit(Profit profit)
	{
		Map<String, Object> rstMap = new HashMap<String, Object>();
		try
		{
			AccountProfitDAO daoTemp = new AccountProfitDAO();
			AccountProfit accountProfit = (AccountProfit) daoTemp.findUnique("from org.britenor.fr.domain.AccountProfit where profitId=? and accountId=?", profit.getId(),getAccountId());
			if (accountProfit==null)
			{
				accountProfit = new AccountProfit();
				accountProfit.setId(UUIDUtil.getUUIDLong());
				accountProfit.setAccountId(getAccountId());
				accountProfit.setProfitId(profit.getId());
			}
			
			accountProfit.setFunction1(profit.getFunction1());
			accountProfit.setFunction2(profit.getFunction2());
			daoTemp.save(accountProfit);
			
			rstMap.put("result", "success");
		}
		catch (Exception ex)
		{
			rstMap.put("result", "fail");
			rstMap.put("message", "common.error.SaveFailed");
			rstMap.put("detail", ex);
			ex.printStackTrace();
		}
		return rstMap;
	}
	
	/**
	 * Runs the same upsert for each row, all saved in one transaction whose commit is reached only
	 * after the whole list is processed. An exception, including one from a null list, skips the
	 * commit and returns the fail map.
	 */
	public Map<String, Object> saveProfitList(List<Profit> profitList)
	{
		Map<String, Object> rstMap = new HashMap<String, Object>();
		try
		{
			AccountProfitDAO dao = new AccountProfitDAO();
			AccountProfit accountProfit = null;

			Session session = dao.getSession();
			Transaction trans = session.beginTransaction();
			
			for (Profit profit : profitList)
			{
				accountProfit = (AccountProfit) dao.findUnique("from org.britenor.fr.domain.AccountProfit where profitId=? and accountId=?", profit.getId(),getAccountId());
				if (accountProfit==null)
				{
					accountProfit = new AccountProfit();
					accountProfit.setId(UUIDUtil.getUUIDLong());
					accountProfit.setAccountId(getAccountId());
					accountProfit.setProfitId(profit.getId());
				}
				
				accountProfit.setFunction1(profit.getFunction1());
				accountProfit.setFunction2(profit.getFunction2());
				session.save(accountProfit);
				
			}
			
			trans.commit();
			
			rstMap.put("result", "success");
		}
		catch (Exception ex)
		{
			rstMap.put("result", "fail");
			rstMap.put("message", "common.error.SaveFailed");
			rstMap.put("detail", ex);
			ex.printStackTrace();
		}
		return rstMap;
	}
}
