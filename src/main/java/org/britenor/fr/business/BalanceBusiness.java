/*
 * Joins a list of Balance rows with the current account's AccountBalance records and saves those
 * records back. Each Balance id, together with the account id from BaseBusiness, selects at most
 * one AccountBalance, which holds that account's function1 and function2 values. The query method
 * copies those values onto the Balance rows, and the save methods create or update the matching
 * AccountBalance from a Balance. Save methods report through a map whose "result" key is "success"
 * or "fail"; on failure a message key and the exception are added.
 */
package org.britenor.fr.business;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.common.business.BaseBusiness;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.fr.dao.AccountBalanceDAO;
import org.britenor.fr.dao.BalanceDAO;
import org.britenor.fr.domain.AccountBalance;
import org.britenor.fr.domain.Balance;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class BalanceBusiness extends BaseBusiness
{
	public BalanceBusiness(HttpServletRequest request,HttpServletResponse response)
	{
		super(request,response);
	}

	/**
	 * Runs the caller's HQL as given, then issues one AccountBalance lookup per returned row. If
	 * the first query throws, null is returned; if a lookup throws, the list comes back with only
	 * the rows before it filled in.
	 */
	public List<Balance> queryBalanceByHQL(String hql)
	{
		BalanceDAO dao = null;
		List<Balance> lst = null;
		try
		{
			dao = new BalanceDAO();
			AccountBalanceDAO daoTemp = new AccountBalanceDAO();
			lst = dao.queryByHQL(hql);
			
			AccountBalance accountBalance = null;
			for (Balance balance : lst)
			{
				accountBalance = (AccountBalance) daoTemp.findUnique("from org.britenor.fr.domain.AccountBalance where balanceId=? and accountId=?", balance.getId(),getAccountId()); 
				if (accountBalance!=null)
				{
					balance.setFunction1(accountBalance.getFunction1());
					balance.setFunction2(accountBalance.getFunction2());
				}
				else
				{
					// A row with no record for this account gets empty strings, not null, in both
					// fields.
					balance.setFunction1("");
					balance.setFunction2("");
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
	 * Upserts one AccountBalance. The existing record for this balance and account is updated;
	 * otherwise a new one gets an id from UUIDUtil.getUUIDLong and both keys.
	 */
	public Map<String, Object> saveBalance(Balance balance)
	{
		Map<String, Object> rstMap = new HashMap<String, Object>();
		try
		{
			AccountBalanceDAO daoTemp = new AccountBalanceDAO();
			AccountBalance accountBalance = (AccountBalance) daoTemp.findUnique("from org.britenor.fr.domain.AccountBalance where balanceId=? and accountId=?", balance.getId(),getAccountId());
			if (accountBalance==null)
			{
				accountBalance = new AccountBalance();
				accountBalance.setId(UUIDUtil.getUUIDLong());
				accountBalance.setAccountId(getAccountId());
				accountBalance.setBalanceId(balance.getId());
			}
			
			accountBalance.setFunction1(balance.getFunction1());
			accountBalance.setFunction2(balance.getFunction2());
			daoTemp.save(accountBalance);
			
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
	 * Applies the same upsert to every row of both lists inside one session transaction. The two
	 * lists are handled alike, and their order only sets the save order. Commit runs only after
	 * all rows are saved, so an exception, including one from a null list, skips it and yields the
	 * fail map.
	 */
	public Map<String, Object> saveBalanceList(List<Balance> leftBalanceList,List<Balance> rightBalanceList)
	{
		Map<String, Object> rstMap = new HashMap<String, Object>();
		try
		{
			AccountBalanceDAO dao = new AccountBalanceDAO();
			AccountBalance accountBalance = null;

			Session session = dao.getSession();
			Transaction trans = session.beginTransaction();
			
			for (Balance balance : leftBalanceList)
			{
				accountBalance = (AccountBalance) dao.findUnique("from org.britenor.fr.domain.AccountBalance where balanceId=? and accountId=?", balance.getId(),getAccountId());
				if (accountBalance==null)
				{
					accountBalance = new AccountBalance();
					accountBalance.setId(UUIDUtil.getUUIDLong());
					accountBalance.setAccountId(getAccountId());
					accountBalance.setBalanceId(balance.getId());
				}
				
				accountBalance.setFunction1(balance.getFunction1());
				accountBalance.setFunction2(balance.getFunction2());
				session.save(accountBalance);
				
			}

			for (Balance balance : rightBalanceList)
			{
				accountBalance = (AccountBalance) dao.findUnique("from org.britenor.fr.domain.AccountBalance where balanceId=? and accountId=?", balance.getId(),getAccountId());
				if (accountBalance==null)
				{
					accountBalance = new AccountBalance();
					accountBalance.setId(UUIDUtil.getUUIDLong());
					accountBalance.setAccountId(getAccountId());
					accountBalance.setBalanceId(balance.getId());
				}
				
				accountBalance.setFunction1(balance.getFunction1());
				accountBalance.setFunction2(balance.getFunction2());
				session.save(accountBalance);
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
