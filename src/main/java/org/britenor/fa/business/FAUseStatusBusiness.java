/*
 * Looks up fixed-asset use status records by id or by a caller-supplied HQL query, creating a new
 * DAO for each call.
 */
package org.britenor.fa.business;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.common.business.BaseBusiness;
import org.britenor.fa.dao.FAUseStatusDAO;
import org.britenor.fa.domain.FAUseStatus;

public class FAUseStatusBusiness extends BaseBusiness {

	public FAUseStatusBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	public FAUseStatus findFAUseStatusById(long id) {
		FAUseStatusDAO dao = new FAUseStatusDAO();
		return dao.findById(id);
	}

	/**
	 * The HQL string reaches the DAO unchanged, so it has to select FAUseStatus entities.
	 */
	public List<FAUseStatus> queryFAUseStatusByHQL(String hql) {
		FAUseStatusDAO dao = new FAUseStatusDAO();
		return dao.queryByHQL(hql);
	}
}
