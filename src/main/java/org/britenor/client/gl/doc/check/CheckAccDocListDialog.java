/*
 * Lists accounting documents for review and lets the user approve, or revoke approval of, the
 * selected rows in one batch. Loading runs on a SwingWorker. query() first hides the toolbar and
 * table through start(). The worker then reads the filter from conditionDialog and refills the
 * table model off the event thread, and done() refreshes the table and calls finish() to show the
 * controls again. Batch actions map selected view rows to model rows, send them to the service and
 * reload the list on success, while a double click opens a single-document review dialog.
 */
package org.britenor.client.gl.doc.check;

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
import javax.swing.JTable;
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

public class CheckAccDocListDialog extends AbstractListDialog<AccDoc> {

	private static final long serialVersionUID = -4443876776508266292L;
	private JButton checkBatchButton;
	private JButton undoCheckBatchButton;
	private JButton selectAllButton;
	private JButton selectClearButton;
	private JButton queryButton;

	private Action checkBatchAction;
	private Action undoCheckBatchAction;
	private Action selectAllAction;
	private Action selectClearAction;
	private Action queryAction;	

	/**
	 * Public, so it can be assigned from outside; query() and viewquery() do nothing while it is
	 * null.
	 */
	public CheckAccDocConditionDialog conditionDialog;
	
	public CheckAccDocListDialog(Window owner){
		super(owner);

        this.setSize(1000,600);
		this.setTitle(I18NUtil.getLocText("CheckAccDocListDialog.title"));
				
		// The created dialog is not stored here, so conditionDialog has to be assigned by other
		// code before any load can run.
		new CheckAccDocConditionDialog(this);
	}
	
	@Override
	protected void  initToolbar() {
		toolbar.setFloatable(false);

		checkBatchAction = new AbstractAction() {

			private static final long serialVersionUID = -6950349745755993663L;

			public void actionPerformed(ActionEvent e) {
				checkbatch();
			}
		};
		undoCheckBatchAction = new AbstractAction() {
			
			private static final long serialVersionUID = 8581669476821765156L;

			public void actionPerformed(ActionEvent e) {
				undocheckbatch();
			}
		};
		selectAllAction = new AbstractAction() {
			
			private static final long serialVersionUID = 8581669476821765156L;

			public void actionPerformed(ActionEvent e) {
				selectall();
			}
		};
		selectClearAction = new AbstractAction() {			
			
			private static final long serialVersionUID = 658668603282115563L;

			public void actionPerformed(ActionEvent e) {
				selectclear();
			}
		};
		queryAction = new AbstractAction() {
			
			private static final long serialVersionUID = 1932065787043962142L;

			public void actionPerformed(ActionEvent e) {
				viewquery();
			}
		};

		checkBatchButton = ButtonStore.createDefaultToolbarButton("checkdocbatch");
		checkBatchButton.addActionListener(checkBatchAction);

		undoCheckBatchButton = ButtonStore.createDefaultToolbarButton("undocheckdocbatch");
		undoCheckBatchButton.addActionListener(undoCheckBatchAction);

		selectAllButton = ButtonStore.createDefaultToolbarButton("selectall");
		selectAllButton.addActionListener(selectAllAction);

		selectClearButton = ButtonStore.createDefaultToolbarButton("selectclear");
		selectClearButton.addActionListener(selectClearAction);

		queryButton = ButtonStore.createDefaultToolbarButton("query");
		queryButton.addActionListener(queryAction);		

		toolbar.add(checkBatchButton);
		toolbar.add(undoCheckBatchButton);
		toolbar.add(selectAllButton);
		toolbar.add(selectClearButton);
		toolbar.addSeparator();		
		toolbar.add(queryButton);

	}

	@Override
	protected void initTable() {
		// Starts with a null condition; LoadDataWorker sets the real condition before each load.
		tableModel = new QueryAccDocTableModel(null);
		table = new FTable<AccDoc>(tableModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Column indexes follow the QueryAccDocTableModel layout: column 4 is rendered as money
		// and columns 9 to 13 as yes/no.
		table.getColumnModel().getColumn(4).setCellRenderer(
				new MoneyCellRender());
		table.getColumnModel().getColumn(9).setCellRenderer(new YesNoCellRender());
		table.getColumnModel().getColumn(10).setCellRenderer(new YesNoCellRender());
		table.getColumnModel().getColumn(11).setCellRenderer(new YesNoCellRender());
		table.getColumnModel().getColumn(12).setCellRenderer(new YesNoCellRender());
		table.getColumnModel().getColumn(13).setCellRenderer(new YesNoCellRender());
		
		// The model's static width array must not be longer than the table's column count, or
		// getColumn throws.
		for (int i = 0; i < QueryAccDocTableModel.columnPreferredWidth.length; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(QueryAccDocTableModel.columnPreferredWidth[i]);
		}

		table.setDragEnabled(false);
		// Sorting is enabled, so view rows can differ from model rows; this is why the batch
		// methods call convertRowIndexToModel before reading the data list.
		table.setAutoCreateRowSorter(true);

		table.setRowHeight(24);
		// Multiple intervals let a batch action work on any set of rows, not just one contiguous
		// block.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					public void valueChanged(ListSelectionEvent e) {
						whenSelectionChanged(e);
					}
				});
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				// Only a double click opens the review dialog; single clicks just change the
				// selection.
				if (event.getClickCount() == 2) {
					check();
				}
			}

		});
		// Loads at once, but only if conditionDialog is already set at this point.
		query();
	}

	@Override
	protected void enableToolbar(boolean state) {
	}

	@Override
	protected String getCondition() {
		return conditionDialog.getCondition();
	}

	/**
	 * Hides the toolbar and the table and shows the status bar while a load is in progress;
	 * finish() reverses each of these steps.
	 */
	public void start() {
		this.toolbar.setVisible(false);
		this.statusbar.setVisible(true);
		this.table.getTableHeader().setVisible(false);
		this.table.setVisible(false);
	}

	public void finish() {
		this.toolbar.setVisible(true);
		this.statusbar.setVisible(false);
		this.table.getTableHeader().setVisible(true);
		this.table.setVisible(true);
	}

	/**
	 * Background loader started by query(); each call creates a new instance because a SwingWorker
	 * can run only once.
	 */
	private class LoadDataWorker extends SwingWorker {

		private Exception error;

		@Override
		protected Object doInBackground() {
			try {
				String condition=getCondition();
				if(condition!=null){
					tableModel.setCondition(getCondition());
					tableModel.initData();
				}	
			} catch (Exception e) {
				error = e;
			}
			return null;
		}

		@Override
		protected void done() {
			tableModel.fireTableDataChanged();
			finish();
			if (error != null) {
				FErrorPane.showErrorDialog(CheckAccDocListDialog.this,
						"common.error.LoadDataFailed", error);
			}
		}
	}

	public void query() {
		if(conditionDialog!=null){
			start();
			SwingWorker worker = new LoadDataWorker();
			worker.execute();
		}
	}

	public void viewquery(){
		if (null != conditionDialog)  conditionDialog.setVisible(true);
	}

	
	/**
	 * currentIndex comes from the base class, and a negative value means there is no current row,
	 * so nothing opens. The review dialog receives the whole data list together with that index.
	 */
	private void check(){
		
		if (currentIndex >= 0 ) {

			new AccDocCheckDialog(this,currentIndex,tableModel.getDataList());
			
		}
	}

	public void selectall() {
		table.selectAll();
	}

	public void selectclear() {
		table.clearSelection();
	}

	/**
	 * Needs at least one selected row and a confirmation before anything is sent; either check
	 * failing returns without a service call.
	 */
	public void checkbatch() {
		if (table.getSelectedRowCount() == 0) {
			FOptionPanel.showMessageDialogMessage("请选择要审核的凭证");
			return;
		}
		
		if(FOptionPanel.showConfirmDialogMessage("是否确认审核通过所选凭证？")){
		
			List<AccDoc> checkList = new ArrayList<AccDoc>();
			// Each selected view index is converted to a model index because the table may be
			// sorted; for example, view row 0 after a sort may be model row 7.
			for (int index : table.getSelectedRows()) {
				int modelIndex = table.convertRowIndexToModel(index);
				AccDoc doc = tableModel.getDataList().get(modelIndex);
				checkList.add(doc);
			}
	
			// The service call runs synchronously inside the action handler. Its map reports
			// "success" under "result", or a "message" and an optional exception under "detail".
			Map<String, Object> result = FMContext.fmService
					.checkAccDocBatch(checkList);
			if("success".equals(result.get("result"))){
				FOptionPanel.showMessageDialogKey("FOptionPanel.message.CheckSuccess");
				// Reloads the list so the new statuses appear; this runs only on success.
				query();
			}else{		
				String message = (String) result.get("message");
				Exception ex = (Exception) result.get("detail");
				// When an exception is attached, the full error pane is shown; otherwise the
				// message is passed to showMessageDialogKey as a text key.
				if(result.get("detail") != null) {
					FErrorPane.showErrorDialog(CheckAccDocListDialog.this, message, ex);
				}else{
					FOptionPanel.showMessageDialogKey(message);
				}
			}

		}
	}

	/**
	 * Same flow as checkbatch, but it calls undoCheckBatchAction's service method and uses its own
	 * prompts and success key.
	 */
	public void undocheckbatch() {
		if (table.getSelectedRowCount() == 0) {
			FOptionPanel.showMessageDialogMessage("请选择要取消审核的凭证");
			return;
		}
		if(FOptionPanel.showConfirmDialogMessage("是否确认取消审核所选凭证？")){
		
			List<AccDoc> checkList = new ArrayList<AccDoc>();
			for (int index : table.getSelectedRows()) {
				int modelIndex = table.convertRowIndexToModel(index);
				AccDoc doc = tableModel.getDataList().get(modelIndex);
				checkList.add(doc);
			}

			Map<String, Object> result = FMContext.fmService.undoCheckAccDocBatch(checkList);
			if("success".equals(result.get("result"))){
				FOptionPanel.showMessageDialogKey("FOptionPanel.message.UndoCheckSuccess");
				query();
			}else{		
				String message = (String) result.get("message");
				Exception ex = (Exception) result.get("detail");
				if(result.get("detail") != null) {
					FErrorPane.showErrorDialog(CheckAccDocListDialog.this, message, ex);
				}else{
					FOptionPanel.showMessageDialogKey(message);
				}
			}
		}
	}

}
