/*
 * Thin lookup layer over FACategoryDAO. Each call creates a new DAO and returns its findById or
 * queryByHQL result unchanged, and the caller supplies the whole HQL text.
 */
package org.britenor.fa.business;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.common.business.BaseBusiness;
import org.britenor.fa.dao.FACategoryDAO;
import org.britenor.fa.domain.FACategory;

public class FACategoryBusiness extends BaseBusiness {
	public FACategoryBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	public FACategory findFACategoryById(long id) {
		FACategoryDAO dao = new FACategoryDAO();
		return dao.findById(id);
	}

	public List<FACategory> queryFACategoryByHQL(String hql) {
		FACategoryDAO dao = new FACategoryDAO();
		return dao.queryByHQL(hql);
	}
}
