/*
 * Shows a modal, fixed-size table of online users that is filled once from the service when the
 * dialog is built. The constructor calls initUI, which builds the table, sizes and centres the
 * window and then makes it visible. Because the dialog is modal and setVisible(true) comes last,
 * the constructor does not return until the dialog is closed. The rows are not refreshed while it
 * is open.
 */
package org.britenor.client.common.swing.components.onlineuser;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JScrollPane;

import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.common.components.onlineuser.OnlineUser;

public class OnlineUserDialog extends FDialog{
	
	private static final long serialVersionUID = -7872627036737124993L;

	private FTable<OnlineUser> table;
	private OnlineUserTableModel tableModel;
	
	public OnlineUserDialog(Window owner) {
		super(owner);
		initUI();
	}

	private void initUI(){
		setLayout(new BorderLayout());
		initTable();
		
		setSize(720, 540);
		setModal(true);
		setIconImage(IconStore.IMG_LOGO);
		setTitle("看谁在线");
		setResizable(false);
		// Centring comes after setSize so the position is worked out from the final 720x540 size.
		SwingUIUtil.centerWindow(this);
		setVisible(true);
	}
	

	private void initTable() {
        String[] columnNames = new String[] {"序号", "姓名", "部门", "职务", "岗位", "会计主体"};
        // The widths line up by index with columnNames, six of each. The loop runs over the widths
        // array, so it must not be longer than the model's column count.
        int[] columnPreferredWidth = {40, 70, 150, 120, 150, 150};
        tableModel = new OnlineUserTableModel(columnNames,null);
        table = new FTable<OnlineUser>(tableModel);
        for (int i = 0; i < columnPreferredWidth.length; i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
        }
        table.setRowHeight(24);
        tableModel.initData();
        add(new JScrollPane(table));
    }
}
