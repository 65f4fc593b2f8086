/*
 * Loads an FMRole by id through a new FMRoleDAO, then replaces the role's actions with the result
 * TreeUtil builds from them, so callers get the role with its actions already passed through
 * TreeUtil.
 */
package org.britenor.fm.business;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.common.business.BaseBusiness;
import org.britenor.common.utils.TreeUtil;
import org.britenor.fm.dao.FMRoleDAO;
import org.britenor.fm.domain.FMRole;

public class FMRoleBusiness extends BaseBusiness{

	public FMRoleBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}
	
	public FMRole findFMRoleById(int id){
		FMRoleDAO dao = new FMRoleDAO();
		FMRole role = dao.findById(id);
		role.setActions(new TreeUtil(role.getActions()).getResult());
		return role;
	}

}
