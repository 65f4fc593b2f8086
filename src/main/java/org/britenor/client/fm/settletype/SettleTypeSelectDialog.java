/*
 * A list selection dialog for SettleType records. getCondition builds an HQL condition from the
 * name text and the use-status choice on the alias "settletype". SettleTypeTableModel.initData
 * uses the same alias. initModelAndColumn creates the model with that condition, builds the table,
 * sets the status renderer on column 4 and runs the first query.
 */
package org.britenor.client.fm.settletype;

import java.awt.Window;

import org.britenor.cc.domain.SettleType;
import org.britenor.client.common.swing.components.dialog.AbstractSelectListDialog;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.UseStatusTableCellRender;
import org.britenor.client.common.swing.utils.I18NUtil;

/**
 * 
 * <p>
 * 结算方式选择dialog
 * </p>
 * 
 */
public class SettleTypeSelectDialog extends AbstractSelectListDialog<SettleType> {

	private static final long	serialVersionUID	= -716251573199911878L;

	public SettleTypeSelectDialog(Window owner) {
		super(owner);
		setTitle(I18NUtil.getLocText("SettleTypeSelectDialog.title"));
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
		// For a name of A'B, the clause becomes " (settletype.name like '%A''B%')". An empty name
		// gives like '%%', which matches every non-null name.
		String condition = new StringBuilder(" (settletype.name like '%").append(name).append("%')").toString();
		// A status of -1 means no status filter; any other value is appended as a number, for
		// example " and settletype.useStatus=0".
		if (conditionPanel.getUseStatus() != -1) {
			condition += " and settletype.useStatus=" + conditionPanel.getUseStatus();
		}
		return condition;
	}

	/**
	 * 初始化表格模型
	 */
	@Override
	protected void initModelAndColumn() {
		String[] columnNames = { "common.label.NO", "common.label.code", "common.label.name", "common.label.description", "common.label.useStatus" };
		// Five widths, one for each entry of columnNames in the same order.
		this.columnPreferredWidth = new int[] { 50, 120, 230, 450, 60 };
		this.tableModel = new SettleTypeTableModel(columnNames, this.getCondition());
		table = new FTable<>(tableModel);
		// Column 4 is the useStatus column, matching case 4 in SettleTypeTableModel.getValueAt.
		table.getColumnModel().getColumn(4).setCellRenderer(new UseStatusTableCellRender(false));
		// Runs the query at once, so the table is filled when the dialog opens.
		this.query();
	}
}
