/*
 * Runs a caller-supplied HQL query for FMAction records through a new FMActionDAO and returns the
 * list; it adds no checks or error handling, so DAO exceptions reach the caller.
 */
package org.britenor.fm.business;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.common.business.BaseBusiness;
import org.britenor.fm.dao.FMActionDAO;
import org.britenor.fm.domain.FMAction;

public class FMActionBusiness extends BaseBusiness{

	public FMActionBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}
	
	public List<FMAction> queryFMActionByHQL(String hql){
		FMActionDAO dao = new FMActionDAO();
		return dao.queryByHQL(hql);
	}

}
