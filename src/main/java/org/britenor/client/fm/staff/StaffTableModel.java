/*
 * Table model for the staff selection list. initData fetches Staff rows with an HQL query built
 * from the constructor's condition, and getValueAt maps each row to six display columns.
 */
package org.britenor.client.fm.staff;

import java.util.List;

import org.britenor.cc.domain.Staff;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.ValidateUtil;

/**
 *
 * 职员表格model
 */
public class StaffTableModel extends AbstractFTableModel<Staff>{

	private static final long serialVersionUID = 4042908990258160653L;

	public StaffTableModel(String[] columnNames,String condition) {
		 super(columnNames,condition);
	}

	@Override
	public Object getValueAt(int row, int column) {
		Staff element=getDataList().get(row);
		switch (column) {
		case 0:
			// Column 0 is a 1-based row number rather than a stored field: row 0 shows 1.
			return row + 1;
		case 1:
			return element.getCode();
		case 2:
			return element.getName();
		case 3:
			return element.getDepartment().getName();
		case 4:
			return element.getRemarks();
		case 5:
			return element.getUseStatus();
		default:
		  // Any other column index returns the whole Staff, so callers can get the row object
		  // through the model.
		  return element;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		String hql="from org.britenor.cc.domain.Staff as staff";
		if (!ValidateUtil.isNull(condition))
		{
			// Parentheses keep any and/or parts of the condition grouped. When ValidateUtil.isNull
			// reports the condition as null, no where-clause is added and all staff are loaded.
			hql += " where (" + condition + ")";
		}
		// Rows come back sorted by staff code, so the numbers in column 0 follow code order.
		String orderby=" order by staff.code";
		List<Staff> querylist=FMContext.fmService.queryStaffByHQL(hql+orderby);
		this.setDataList(querylist);
	}

}
