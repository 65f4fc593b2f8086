/*
 * Extends a comma-separated list of action ids with all of their ancestor ids from FMActionDAO.
 * The list is framed by commas so that ,id, lookups match whole ids only. Example: 5, with parent
 * 3 whose parent is 0, gives ,5,3,.
 */
package org.britenor.common.utils;

import org.britenor.fm.dao.FMActionDAO;
import org.britenor.fm.domain.FMAction;

public class TreeUtil {

	private String subnodes;

	public TreeUtil(String subnodes) {
		this.subnodes = "," + subnodes + ",";
	}

	private void getParentString() {
		FMActionDAO dao = new FMActionDAO();
		String[] parentnodes = this.subnodes.split(",");

		// Starts at 1 to skip the empty entry before the leading comma.
		for (int i = 1; i < parentnodes.length; i++) {
			Integer nodeId = Integer.valueOf(parentnodes[i]);
			getAllParentId(dao, nodeId);
		}
	}

	private void getAllParentId(FMActionDAO dao, Integer nodeId) {
		FMAction action = dao.findById(nodeId);
		if (action == null || action.getParentId() == 0) {
			return;
		}

		// only walk further up when the parent has not been collected yet
		if (this.subnodes.indexOf("," + action.getParentId() + ",") == -1) {
			this.subnodes += action.getParentId() + ",";
			getAllParentId(dao, action.getParentId());
		}
	}

	public String getResult() {
		getParentString();
		return this.subnodes;
	}
}
