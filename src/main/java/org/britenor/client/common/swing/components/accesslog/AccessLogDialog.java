/*
 * Builds a fixed-size modal dialog that lists access log records in a four-column table backed by
 * AccessLogTableModel. The constructor creates the table, loads its data through the model, then
 * sizes, centres and shows the window. Because the dialog is modal and shown from the constructor,
 * construction does not return until the user closes it.
 */
package org.britenor.client.common.swing.components.accesslog;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JScrollPane;

import org.britenor.cc.domain.SysLog;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;

@SuppressWarnings("unchecked")
public class AccessLogDialog extends FDialog {
	private static final long serialVersionUID = -7057987594188894645L;
	private FTable<SysLog> table;
	private AccessLogTableModel tableModel;

	public AccessLogDialog(Window owner) {
		super(owner);
		this.initUI();
	}

	private void initUI() {
		this.setLayout(new BorderLayout());

		initTable();

		this.setSize(460, 540);
		this.setModal(true);
		this.setIconImage(IconStore.IMG_LOGO);
		this.setTitle("访问记录");
		this.setResizable(false);

		SwingUIUtil.centerWindow(this);

		this.setVisible(true);
	}

	private void initTable() {
		// The widths must not outnumber these names, because the loop below looks up column i for
		// every width and a fifth width would find no column.
		String[] columnNames = new String[] { "序号", "日志描述", "IP地址", "时间" };// 设置列名
		int[] columnPreferredWidth = new int[] { 40, 80, 150, 140 };
		tableModel = new AccessLogTableModel(columnNames, null);
		table = new FTable<SysLog>(tableModel);
		for (int i = 0; i < columnPreferredWidth.length; i++) {// 设置列的最佳宽度
			table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
		}
		table.setRowHeight(24);
		tableModel.initData();
		this.add(new JScrollPane(table));
	}

}
