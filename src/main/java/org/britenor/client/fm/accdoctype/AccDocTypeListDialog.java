/*
 * Shows the current account's AccDocType records in a table, filtered by a name fragment and an
 * optional use status, and opens AccDocTypeDetailDialog to add or edit one. initModelAndColumn
 * builds the table model from getCondition and loads it. delete asks the user to confirm before
 * calling the service.
 */
package org.britenor.client.fm.accdoctype;

import java.awt.Window;
import java.util.Map;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractSimpleListDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.TipTableCellRender;
import org.britenor.client.common.swing.components.table.render.UseStatusTableCellRender;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.gl.domain.AccDocType;

/**
 * <p>Title: 凭证字列表对话框类</p>
 */
public class AccDocTypeListDialog extends AbstractSimpleListDialog<AccDocType> {
	private static final long serialVersionUID = 3944583495288998666L;

	/**
	 * 构造函数
	 * 
	 * @param owner
	 *            Window
	 */
	public AccDocTypeListDialog(Window owner) {
		super(owner);
		setTitle(I18NUtil.getLocText("AccDocTypeListDialog.title"));
		setSize(900, 600);
		initUI(false);
	}

	@Override
	protected void initModelAndColumn() {
		// These eleven column keys match cases 0 to 10 in AccDocTypeTableModel.getValueAt, and
		// columnPreferredWidth holds one width for each, so a column change must be made in all
		// three places.
		String[] columnNames = { "common.label.NO", "common.label.code", "凭证字", "common.label.name",
				"accdoctype.debiteMustHave", "accdoctype.creditMustHave", "accdoctype.docMustHave",
				"accdoctype.debiteMustNo", "accdoctype.creditMustNo", "accdoctype.docMustNo", "common.label.useStatus" };
		columnPreferredWidth = new int[] { 50, 60, 50, 80, 100, 100, 100, 100, 100, 100, 60 };
		tableModel = new AccDocTypeTableModel(columnNames, getCondition());
		table = new FTable<AccDocType>(tableModel);
		// Columns 4 to 9 hold the six must-have and must-no text rules and get the tip renderer,
		// while column 10 holds the use status.
		for (int i = 4; i <= 9; i++) {
			table.getColumnModel().getColumn(i).setCellRenderer(new TipTableCellRender());
		}
		table.getColumnModel().getColumn(10).setCellRenderer(new UseStatusTableCellRender(false));
		query();
	}

	@Override
	protected void add() {
		// Passing null opens the detail dialog in add mode; edit passes the selected record
		// instead.
		new AccDocTypeDetailDialog(this, null);
	}

	@Override
	protected void edit() {
		new AccDocTypeDetailDialog(this, currentData);
	}

	@Override
	protected void delete() {
		try {
			// The selected record's name is quoted in the prompt. The service is called only if
			// the user confirms, and any failure is shown as a delete-failed error.
			String confirmMsg = I18NUtil.getLocText("FOptionPanel.confirm.IsConfirmDelete") + "“" + currentData.getName() + "”?\n"
					+ I18NUtil.getLocText("FOptionPanel.message.DeleteNoUndo");
			if (FOptionPanel.showConfirmDialogMessage(confirmMsg)) {
				Map<String, Object> result = FMContext.fmService.delAccDocType(currentData);
				doDeleteResult(result);
			}
		} catch (Exception ex) {
			FErrorPane.showErrorDialog(this, "common.error.DeleteFailed", ex);
		}
	}

	@Override
	protected String getCondition() {
		// For example, the name O'Brien with use status 1 gives " (accdoctype.name like
		// '%O''Brien%') and accdoctype.useStatus=1". A status of -1 adds no status clause, and an
		// empty name leaves '%%' as the pattern.
		String name = conditionPanel.getNameTextField().getText();
		// escape quotes so the typed name stays a literal inside the HQL
		if (name != null) {
			name = name.replace("'", "''");
		}
		String condition = " (accdoctype.name like '%" + name + "%')";
		if (conditionPanel.getUseStatus() != -1) {
			condition += " and accdoctype.useStatus=" + conditionPanel.getUseStatus();
		}
		return condition;
	}
}
