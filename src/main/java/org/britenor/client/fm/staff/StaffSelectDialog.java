/*
 * Shows an 800x600 dialog for picking staff members from a table filled by an HQL query.
 * initToolbar builds the query button and a condition panel with its use-status box hidden.
 * getCondition turns that panel into an HQL where-clause. initModelAndColumn passes the clause to
 * a StaffTableModel, sets the column widths and renderer, and runs the first query. The query
 * button calls query() again.
 */
package org.britenor.client.fm.staff;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JToolBar;

import org.britenor.cc.domain.Staff;
import org.britenor.client.common.swing.components.dialog.AbstractSelectListDialog;
import org.britenor.client.common.swing.components.panel.FDefaultConditionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.UseStatusTableCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.I18NUtil;

/**
 *
 * 职员选择对话框
 */
public class StaffSelectDialog extends AbstractSelectListDialog<Staff>{


	private static final long serialVersionUID = 5416105214302779363L;

	public StaffSelectDialog(Window owner) {
		super(owner);
		this.setTitle(I18NUtil.getLocText("StaffSelectDialog.title"));
		this.setSize(800, 600);
		initUI(false);
	}

	@Override
	protected String getCondition() {
		// Reads the condition panel, so initToolbar must have created conditionPanel before
		// initModelAndColumn builds the model.
		String name = conditionPanel.getNameTextField().getText();
		// 转义单引号，避免破坏HQL字符串字面量
		if (name != null) {
			// Doubling a quote keeps the typed text inside the HQL literal: for example a'b
			// becomes a''b, giving (staff.name like '%a''b%').
			name = name.replace("'", "''");
		}
		String condition=" (staff.name like '%"+name+"%')";
		// -1 adds no use-status filter; any other value adds an equality test, e.g. 1 appends and
		// staff.useStatus=1.
		if (conditionPanel.getUseStatus() != -1) {
			condition +=" and staff.useStatus="+conditionPanel.getUseStatus();
		}
		return condition;
	}

	@Override
	protected void initModelAndColumn() {
		String[] columnNames = { "common.label.NO", "common.label.code","common.label.userName",
				"common.label.department", "common.label.description", "common.label.useStatus" };
		// There is one width per column, in the same order as columnNames; the loop below applies
		// them by index.
		columnPreferredWidth = new int[] {50, 120, 230, 200,250, 60  };
		tableModel = new StaffTableModel(columnNames, getCondition());
		table = new FTable<Staff>(tableModel);
		// Column 5 holds the use status, so it gets the status renderer instead of plain text.
		table.getColumnModel().getColumn(5).setCellRenderer(new UseStatusTableCellRender(false));
		for (int i = 0; i < columnPreferredWidth.length; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
		}
		// Loads the rows using the condition as it stands when the dialog is built.
		query();
	}
	@Override
	protected void initToolbar() {

		queryAction = new AbstractAction() {

			private static final long serialVersionUID = -7457252546921645526L;

			public void actionPerformed(java.awt.event.ActionEvent e) {
				query();
			}
		};
		queryButton = ButtonStore.createDefaultToolbarButton("query");
		queryButton.addActionListener(queryAction);

		toolbar.setFloatable(false);
		toolbar.setLayout(new BorderLayout());

		JToolBar queryToolbar = new JToolBar();
		queryToolbar.setBorderPainted(false);
		queryToolbar.setFloatable(false);
		conditionPanel = new FDefaultConditionPanel();
		conditionPanel.setBackground(toolbar.getBackground());
		conditionPanel.getUseStatusComboBox().setVisible(false);
		queryToolbar.add(conditionPanel);
		queryToolbar.add(queryButton);
		toolbar.add(queryToolbar, BorderLayout.EAST);
	}
}
