/*
 * Lists accounting documents in a dialog where the user can post (keep) or undo posting for a
 * selection, or double-click one to open it. Loading runs in a SwingWorker: query() hides the
 * controls through start(), the worker reads the condition from conditionDialog and refills the
 * shared QueryAccDocTableModel, and done() refreshes the table and calls finish(). The batch
 * actions map selected view rows to model rows and send the documents to FMContext.fmService. On a
 * "success" result they reload the list through query(). Loading and the condition dialog both do
 * nothing while conditionDialog is null.
 */
package org.britenor.client.gl.doc.keep;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractListDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.components.table.render.YesNoCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.gl.doc.query.QueryAccDocTableModel;
import org.britenor.gl.domain.AccDoc;

public class KeepAccDocListDialog extends AbstractListDialog<AccDoc> {
	private static final long serialVersionUID = 2195485799571986162L;
	private JButton keepBatchButton,undoKeepBatchButton,selectAllButton,selectClearButton,queryButton;
	private Action keepBatchAction,undoKeepBatchAction,selectAllAction,selectClearAction,queryAction;
	/**
	 * Public field; query() and viewquery() do nothing while it is null, and getCondition()
	 * dereferences it without a check.
	 */
	public KeepAccDocConditionDialog conditionDialog;
	public KeepAccDocListDialog(Window owner){
		super(owner);
		setSize(1000,600);
		setTitle(I18NUtil.getLocText("KeepAccDocListDialog.title"));
		// The new condition dialog gets this dialog as its owner; the reference is not assigned to
		// conditionDialog in this constructor.
		new KeepAccDocConditionDialog(this);
	}
	@Override
	protected void initToolbar() {
		toolbar.setFloatable(false);
		//记账
		keepBatchAction = new AbstractAction(){
			private static final long serialVersionUID = 2966415020537895627L;
			public void actionPerformed(ActionEvent e) {
				keepbatch();
			}
		};
		//取消记账
		undoKeepBatchAction = new AbstractAction(){
			private static final long serialVersionUID = 25195791550466435L;
			public void actionPerformed(ActionEvent e) {
				undokeepbatch();
			}
		};
		//全选
		selectAllAction = new AbstractAction(){
			private static final long serialVersionUID = -71984501791724765L;
			public void actionPerformed(ActionEvent e) {
				selectall();
			}
		};
		//清除选择
		selectClearAction = new AbstractAction(){
			private static final long serialVersionUID = -6283793816187869566L;
			public void actionPerformed(ActionEvent e) {
				selectclear();
			}
		};
		//查询
		queryAction = new AbstractAction(){
			private static final long serialVersionUID = -6386471253069592412L;
			public void actionPerformed(ActionEvent e) {
				viewquery();
			}
		};
		
		//记账
		keepBatchButton = ButtonStore.createDefaultToolbarButton("keepdocbatch");
		// Each Action is attached as a plain ActionListener, so the button takes no text, icon or
		// enabled state from it and keeps what ButtonStore gave it.
		keepBatchButton.addActionListener(keepBatchAction);
		//取消记账
		undoKeepBatchButton = ButtonStore.createDefaultToolbarButton("undokeepdocbatch");
		undoKeepBatchButton.addActionListener(undoKeepBatchAction);
		//全选
		selectAllButton = ButtonStore.createDefaultToolbarButton("selectall");
		selectAllButton.addActionListener(selectAllAction);
		//清除选择
		selectClearButton = ButtonStore.createDefaultToolbarButton("selectclear");
		selectClearButton.addActionListener(selectClearAction);
		//查询
		queryButton = ButtonStore.createDefaultToolbarButton("query");
		queryButton.addActionListener(queryAction);
		
		
		// Toolbar order is the four selection-based buttons, a separator, then the query button.
		toolbar.add(keepBatchButton);
		toolbar.add(undoKeepBatchButton);
		toolbar.add(selectAllButton);
		toolbar.add(selectClearButton);
		
		toolbar.addSeparator();
		
		toolbar.add(queryButton);
	}
	@Override
	protected void initTable() {
		// The model starts with a null condition; LoadDataWorker sets the real one before loading.
		tableModel = new QueryAccDocTableModel(null);
		// The renderer indices below follow QueryAccDocTableModel.columnNames: column 4 is the
		// amount and columns 9 to 13 are Boolean flags, so reordering the model's columns means
		// changing these lines too.
		table = new FTable<AccDoc>(tableModel);
		table.setAutoResizeMode(FTable.AUTO_RESIZE_OFF);
		//金额列
		table.getColumnModel().getColumn(4).setCellRenderer(new MoneyCellRender());
		//是否有签字或审核等
		table.getColumnModel().getColumn(9).setCellRenderer(new YesNoCellRender());
		table.getColumnModel().getColumn(10).setCellRenderer(new YesNoCellRender());
		table.getColumnModel().getColumn(11).setCellRenderer(new YesNoCellRender());
		table.getColumnModel().getColumn(12).setCellRenderer(new YesNoCellRender());
		table.getColumnModel().getColumn(13).setCellRenderer(new YesNoCellRender());
		
		// Widths are applied by index for every entry of columnPreferredWidth, so that array must
		// not be longer than the table's column count.
		for (int i = 0; i < QueryAccDocTableModel.columnPreferredWidth.length; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(QueryAccDocTableModel.columnPreferredWidth[i]);
		}
		table.setDragEnabled(false);// 不开启拖动
		// With sorting on, view rows can differ from model rows, which is why the batch actions
		// convert every selected index.
		table.setAutoCreateRowSorter(true);// 开启排序
		table.setRowHeight(24);// 设置行高
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);//多行选择
		// table选择及双击监听
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				whenSelectionChanged(e);
			}
		});
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				// Only a double click opens the keep dialog; a single click just changes the
				// selection.
				if (event.getClickCount() == 2) {
					keep();
				}
			}
		});
		// Starts a load at once, but only if conditionDialog is already set; otherwise query()
		// does nothing.
		query();
	}
	@Override
	protected void enableToolbar(boolean flag) {}
	@Override
	protected String getCondition() {
		return conditionDialog.getCondition();
	}
	public void start(){
		// Hides the toolbar, header and table and shows the loading status bar, so no action can
		// run against a list that is being replaced; finish() reverses every step.
		toolbar.setVisible(false);
		statusbar.setVisible(true);
		table.getTableHeader().setVisible(false);
		table.setVisible(false);
	}
	public void finish(){
		toolbar.setVisible(true);
		statusbar.setVisible(false);
		table.getTableHeader().setVisible(true);
		table.setVisible(true);
	}
	private class LoadDataWorker extends SwingWorker {
		/**
		 * Set on the background thread and read in done(), which SwingWorker runs on the event
		 * thread after doInBackground returns.
		 */
		private Exception error;
		@Override
		protected Object doInBackground() {
			try{
				String condition =  getCondition();
				// A null condition skips the load and leaves the previous rows in the model.
				if (condition != null) {
					tableModel.setCondition(getCondition());
					tableModel.initData();
				}
			} catch (Exception e) {
				// The failure is stored rather than thrown so done() can still restore the
				// controls before reporting it.
				error = e;
			} 
			return null;
		}
		@Override
		protected void done() {
			// Fired even after a failure, so the table repaints whatever rows the model holds.
			tableModel.fireTableDataChanged();
			finish();
			if (error != null) {
				FErrorPane.showErrorDialog(KeepAccDocListDialog.this,"common.error.LoadDataFailed", error);
			}
		}
    }

	public void query(){
		if(conditionDialog != null){
			start();
			// A new worker is needed for every load because a SwingWorker runs only once.
			new LoadDataWorker().execute();
		}
	}
	public void viewquery(){
		if(conditionDialog != null){
			conditionDialog.setVisible(true);
		}
	}
	private void keep(){
		// A negative currentIndex opens nothing.
		if (currentIndex >= 0) {
			new AccDocKeepDialog(
					this,
					currentIndex,
					tableModel.getDataList());
		
		}
	}
	public void selectall(){
		table.selectAll();
	}
	public void selectclear(){
		table.clearSelection();
	}
	
	public void keepbatch(){
		if(table.getSelectedRowCount() == 0){
			 FOptionPanel.showMessageDialogMessage("请选择要记账的凭证");
			 return ;
		}
		// Nothing is sent unless the user confirms.
		if(FOptionPanel.showConfirmDialogMessage("是否确认对所选凭证记账？")){
			List<AccDoc> keepList = new ArrayList<AccDoc>();
			for(int index:table.getSelectedRows()){
				// Converts a view row to a model row so the right document is picked after
				// sorting; for example, view row 0 can be model row 7 when the table is sorted by
				// amount.
				int dataIndex = table.convertRowIndexToModel(index);
				AccDoc doc = tableModel.getDataList().get(dataIndex);
				keepList.add(doc);
			}
			// The service answers with a map: "result" equal to "success" means the batch went
			// through; otherwise "message" and an optional "detail" exception describe the
			// failure.
			Map<String,Object> result = FMContext.fmService.keepAccDocBatch(keepList);
			if("success".equals(result.get("result"))){
				FOptionPanel.showMessageDialogKey("FOptionPanel.message.KeepSuccess");
				// Reloading shows the new keep flags.
				query();
			}else{
				String message =  (String) result.get("message");
				Exception ex = (Exception) result.get("detail");
				 // With a detail exception, the message goes to the error dialog together with it;
				 // without one, the message is shown as a localized message key.
				 if(result.get("detail") != null){
					FErrorPane.showErrorDialog(this, message, ex);
				}else{
					FOptionPanel.showMessageDialogKey(message);
				}
			}
		}
	}
	/**
	 * Follows keepbatch() step for step but calls undoKeepAccDocBatch and shows the undo-success
	 * message.
	 */
	public void undokeepbatch(){
		if(table.getSelectedRowCount() == 0){
			 FOptionPanel.showMessageDialogMessage("请选择要取消记账的凭证");
			 return ;
		}
		if(FOptionPanel.showConfirmDialogMessage("是否确认对所选凭证取消记账？")){
			List<AccDoc> keepList = new ArrayList<AccDoc>();
			for(int index:table.getSelectedRows()){
				int dataIndex = table.convertRowIndexToModel(index);
				AccDoc doc = tableModel.getDataList().get(dataIndex);
				keepList.add(doc);
			}
			Map<String,Object> result = FMContext.fmService.undoKeepAccDocBatch(keepList);
			if("success".equals(result.get("result"))){
				FOptionPanel.showMessageDialogKey("FOptionPanel.message.UndoKeepSuccess");
				query();
			}else{
				String message =  (String) result.get("message");
				Exception ex = (Exception) result.get("detail");
				 if(result.get("detail") != null){
					FErrorPane.showErrorDialog(this, message, ex);
				}else{
					FOptionPanel.showMessageDialogKey(message);
				}
			}
		}
	}
}
