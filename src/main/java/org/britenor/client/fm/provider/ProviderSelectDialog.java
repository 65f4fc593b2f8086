/*
 * A list selection dialog for Provider records. getCondition turns the name field and the
 * use-status choice into an HQL condition on the alias "provider". That alias must match the one
 * ProviderTableModel.initData declares. initModelAndColumn builds the table model with the current
 * condition, wraps it in an FTable, sets the status renderer and runs the first query.
 */
package org.britenor.client.fm.provider;

import java.awt.Window;

import org.britenor.cc.domain.Provider;
import org.britenor.client.common.swing.components.dialog.AbstractSelectListDialog;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.UseStatusTableCellRender;
import org.britenor.client.common.swing.utils.I18NUtil;

/**
 * 
 * <p>
 * 单位选择dialog
 * </p>
 * 
 */
public class ProviderSelectDialog extends AbstractSelectListDialog<Provider> {

	private static final long	serialVersionUID	= -2754316608577965800L;

	/**
	 * 
	 * @param owner
	 *            父窗口
	 */
	public ProviderSelectDialog(Window owner) {
		super(owner);
		setTitle(I18NUtil.getLocText("ProviderSelectDialog.title"));
		setSize(800, 600);
		initUI(false);
	}

	/**
	 * 根据查询条件，获取相应sql的条件从句
	 */
	@Override
	protected String getCondition() {
		// 单引号转义，防止查询语句被注入
		String name = conditionPanel.getNameTextField().getText().replace("'", "''");
		// For a name of O'Neil, the clause becomes " (provider.name like '%O''Neil%')". An empty
		// name gives like '%%', which matches every non-null name.
		String condition = new StringBuilder(" (provider.name like '%").append(name).append("%')").toString();
		// A status of -1 adds no status filter; any other value is appended as a number, for
		// example " and provider.useStatus=0".
		if (conditionPanel.getUseStatus() != -1) {
			condition += " and provider.useStatus=" + conditionPanel.getUseStatus();
		}
		return condition;
	}

	/**
	 * 初始化表格模型
	 */
	@Override
	protected void initModelAndColumn() {
		String[] columnNames = { "common.label.NO", "common.label.code", "common.label.shortName", "common.label.category", "common.label.area", "common.label.description",
				"common.label.useStatus" };
		// Seven widths, one for each entry of columnNames in the same order.
		this.columnPreferredWidth = new int[] { 50, 120, 200, 125, 125, 200, 60 };
		this.tableModel = new ProviderTableModel(columnNames, this.getCondition());
		table = new FTable<>(tableModel);
		// Column 6 is the useStatus column, matching case 6 in ProviderTableModel.getValueAt.
		table.getColumnModel().getColumn(6).setCellRenderer(new UseStatusTableCellRender(false));
		// Loads the data at once, so the table is filled when the dialog opens.
		this.query();
	}
}
