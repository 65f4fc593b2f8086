/*
 * Presents the current account's voucher summaries in a selection list, through
 * AbstractSelectListDialog. It builds the same four columns, use-status renderer and content
 * filter as AccDocSummaryListDialog.
 */
package org.britenor.client.fm.accdocsummary;

import java.awt.Window;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.britenor.client.common.swing.components.dialog.AbstractSelectListDialog;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.UseStatusTableCellRender;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.gl.domain.AccDocSummary;

/**
 * 凭证摘要选择窗口
 */
public class AccDocSummarySelectDialog extends AbstractSelectListDialog<AccDocSummary> {

	private static final long serialVersionUID = 20837931303386687L;

	/**
	 * 构造方法
	 * @param owner 父窗口
	 */
	public AccDocSummarySelectDialog(Window owner) {
		super(owner);
		this.setTitle(I18NUtil.getLocText("AccDocSummarySelectDialog.title"));
		this.setSize(800, 600);
		this.initUI(false);
	}
	
	/**
	 * Builds the same fragment as the list dialog. Quotes in the content text are doubled, and -1
	 * means any status. AccDocSummaryTableModel later wraps this fragment in parentheses after the
	 * account filter.
	 */
	protected String getCondition() {
		// 单引号转义，避免破坏查询语句
		String name = String.valueOf(this.conditionPanel.getNameTextField().getText()).replace("'", "''");
		String condition = " (summary.content like '%"+name+"%')";
		//凭证摘要使用状态
		if(this.conditionPanel.getUseStatus() != -1) {
			condition = condition + " and summary.useStatus="+this.conditionPanel.getUseStatus();
		}
		return condition;
	}

	/**
	 * 初始化Model及其对应的Table的各栏列
	 */
	protected void initModelAndColumn() {
		String[] columnNames = new String[]{"common.label.NO","common.label.code","common.label.content","common.label.useStatus"};
		columnPreferredWidth = new int[]{50,120,600,60};
		// The model is built with the condition as it stands now, so the first load uses the
		// initial filter text.
		this.tableModel = new AccDocSummaryTableModel(columnNames,this.getCondition());
		this.table = new FTable<AccDocSummary>(tableModel);
		
		TableColumnModel columnModel = this.table.getColumnModel();
		
		TableColumn tc = columnModel.getColumn(3);
		tc.setCellRenderer(new UseStatusTableCellRender(false));
		
		// The first load runs before the filter label is changed to content.
		query();
		
		conditionPanel.getNameLabel().setText(I18NUtil.getLocTextWithColon("common.label.content"));
	}
	
}
