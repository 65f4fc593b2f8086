/*
 * Lists the current account's voucher summaries with filtering, adding, editing and deleting.
 * initModelAndColumn builds an AccDocSummaryTableModel from the current filter text, installs the
 * use-status renderer and runs the first query. Add and edit open AccDocSummaryDetailDialog with
 * this list as owner, and that dialog calls query() on it after saving. Delete asks for
 * confirmation before calling delAccDocSummary.
 */
package org.britenor.client.fm.accdocsummary;

import java.awt.Window;
import java.util.Map;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractSimpleListDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.UseStatusTableCellRender;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.gl.domain.AccDocSummary;

/**
 * 科目凭证摘要窗口
 */
public class AccDocSummaryListDialog extends AbstractSimpleListDialog<AccDocSummary> {

	private static final long serialVersionUID = -727254427295549355L;

	/**
	 * 构造方法
	 * @param owner - 父窗口
	 */
	public AccDocSummaryListDialog(Window owner) {
		super(owner);
		this.setTitle(I18NUtil.getLocText("AccDocSummaryListDialog.title"));
		this.setSize(800, 600);
		this.initUI(false);
	}
	
	/**
	 * 初始化Model及其对应的Table的各栏列
	 */
	protected void initModelAndColumn() {
		String[] columnNames = new String[]{"common.label.NO","common.label.code","common.label.content","common.label.useStatus"};
		// The widths follow the column order: number, code, content, use status.
		columnPreferredWidth = new int[]{50,120,600,60};
		this.tableModel = new AccDocSummaryTableModel(columnNames,this.getCondition());
		this.table = new FTable<AccDocSummary>(tableModel);
		
		TableColumnModel columnModel = this.table.getColumnModel();
		
		// Index 3 is the use-status column, which the model returns as the raw status value for
		// this renderer.
		TableColumn tc = columnModel.getColumn(3);
		tc.setCellRenderer(new UseStatusTableCellRender(false));
		
		query();
		
		// The filter's name field is relabeled as content because getCondition matches it against
		// summary.content.
		conditionPanel.getNameLabel().setText(I18NUtil.getLocTextWithColon("common.label.content"));
	}

	/**
	 * 增加科目凭证摘要
	 */
	protected void add() {
		new AccDocSummaryDetailDialog(this,null);
	}

	/**
	 * 修改选中的科目凭证摘要
	 */
	protected void edit() {
		new AccDocSummaryDetailDialog(this,currentData);
	}

	/**
	 * 删除科目凭证摘要，如果删除失败，则弹出错误信息提示框
	 */
	protected void delete() {
		try{
			// The confirmation reads: the prompt, the quoted content, "?", a newline, then the
			// no-undo notice. For content "Travel", that gives "<prompt>“Travel”?\n<notice>".
			String confirmMsg = I18NUtil.getLocText("FOptionPanel.confirm.IsConfirmDelete")+"“"+currentData.getContent()+"”?\n"+I18NUtil.getLocText("FOptionPanel.message.DeleteNoUndo");
			if(FOptionPanel.showConfirmDialogMessage(confirmMsg)) {
				Map<String,Object> result = FMContext.fmService.delAccDocSummary(currentData);
				doDeleteResult(result);
			}
		}
		catch (Exception ex){
			// A failure from the service call or from building the message is shown under the
			// delete-failed key.
			FErrorPane.showErrorDialog(this,"common.error.DeleteFailed",ex);
		}
	}
	
	/**
	 * 获取查询条件，由查询条件栏传入的值组成，若未输入，则查询全部
	 * @return 根据条件，查询的条件字符串
	 */
	protected String getCondition() {
		// 单引号转义，避免破坏查询语句
		String name = String.valueOf(this.conditionPanel.getNameTextField().getText()).replace("'", "''");
		// Single quotes were doubled first, so input O'Brien yields " (summary.content like
		// '%O''Brien%')". An empty field gives '%%', which matches every non-null content.
		String condition = " (summary.content like '%"+name+"%')";
		//科目凭证摘要使用状态
		if(this.conditionPanel.getUseStatus() != -1) {
			// A status of -1 adds no status filter. Any other value is appended directly, for
			// example status 1 gives " and summary.useStatus=1".
			condition = condition + " and summary.useStatus="+this.conditionPanel.getUseStatus();
		}
		return condition;
	}
	
}
