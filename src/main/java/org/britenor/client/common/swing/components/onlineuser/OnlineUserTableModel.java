/*
 * Table model for the online-user dialog. initData replaces the row list with the service's
 * current list, and getValueAt maps each column index to one field of the row's OnlineUser.
 */
package org.britenor.client.common.swing.components.onlineuser;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.components.onlineuser.OnlineUser;

public class OnlineUserTableModel extends AbstractFTableModel<OnlineUser>{

	private static final long serialVersionUID = 1534139981648485851L;
	
	public OnlineUserTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}

	@Override
	public Object getValueAt(int row, int column) {
		OnlineUser element = getDataList().get(row);
        switch (column) {
            case 0:
                // The first column is a 1-based sequence number, so row 0 shows 1.
                return row + 1;
            case 1:
                return element.getStaff().getName();
            case 2:
                // Columns 2 to 4 go through staff to department, title and duty with no null
                // checks, so a missing one throws while the cell renders.
                return element.getStaff().getDepartment().getName();
            case 3:
                return element.getStaff().getTitle().getTitleName();
            case 4:
                return element.getStaff().getDuty().getDutyName();
            case 5:
                // A user with no account shows an empty cell here instead of failing.
                return element.getAccount() == null ? "" : element.getAccount().getName();
            default:
                // Indexes beyond 5 return the whole row object.
                return element;
        }
	}

	@Override
	public void initData() {
		this.setDataList(FMContext.fmService.getOnlineUserList());
	}

}
