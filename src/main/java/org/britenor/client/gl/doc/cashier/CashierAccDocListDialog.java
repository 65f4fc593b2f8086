/*
 * Lists accounting documents in a sortable table for cashier signing, with toolbar actions to sign
 * or unsign the selected rows, select all or none, and open the condition dialog. Loading goes
 * through query(): start() hides the table and toolbar, LoadDataWorker fills the table model in
 * the background using the condition from conditionDialog, and done() calls finish() to restore
 * the view. The batch actions turn the selected view rows into model rows and send the documents
 * to FMContext.fmService, reloading through query() on success. A double click on a row opens a
 * cashier dialog for that document.
 */
package org.britenor.client.gl.doc.cashier;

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

/**
 * 凭证批签对话框
 */
public class CashierAccDocListDialog extends AbstractListDialog<AccDoc> {
	private static final long serialVersionUID = -4443876776508266292L;
	private JButton cashierBatchButton;
	private JButton undoCashierBatchButton;
	private JButton selectAllButton;
	private JButton selectClearButton;
	private JButton queryButton;
	private Action cashierBatchAction;
	private Action undoCashierBatchAction;
	private Action selectAllAction;
	private Action selectClearAction;
	private Action queryAction;
	/**
	 * Supplies the filter through getCondition(); query() and viewquery() do nothing while this is
	 * null.
	 */
	public CashierAccDocConditionDialog conditionDialog;

	public CashierAccDocListDialog(Window owner) {
		super(owner);
		setSize(1000, 600);
		this.setTitle(I18NUtil.getLocText("CashierAccDocListDialog.title"));
		new CashierAccDocConditionDialog(this);
	}

	@Override
	protected void initToolbar() {
		toolbar.setFloatable(false);

		// Each action only forwards to a public method, so the same operations can also be called
		// directly without the buttons.
		undoCashierBatchAction = new AbstractAction() {
			private static final long serialVersionUID = 5903518436988091466L;

			public void actionPerformed(ActionEvent e) {
				undocashierbatch();
			}
		};

		cashierBatchAction = new AbstractAction() {
			private static final long serialVersionUID = -6950349745755993663L;

			public void actionPerformed(ActionEvent e) {
				cashierbatch();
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

		cashierBatchButton = ButtonStore.createDefaultToolbarButton("cashierdocbatch");
		cashierBatchButton.addActionListener(cashierBatchAction);

		undoCashierBatchButton = ButtonStore.createDefaultToolbarButton("undocashierdocbatch");
		undoCashierBatchButton.addActionListener(undoCashierBatchAction);

		selectAllButton = ButtonStore.createDefaultToolbarButton("selectall");
		selectAllButton.addActionListener(selectAllAction);

		selectClearButton = ButtonStore.createDefaultToolbarButton("selectclear");
		selectClearButton.addActionListener(selectClearAction);

		queryButton = ButtonStore.createDefaultToolbarButton("query");
		queryButton.addActionListener(queryAction);

		toolbar.add(undoCashierBatchButton);
		toolbar.add(cashierBatchButton);
		toolbar.add(selectAllButton);
		toolbar.add(selectClearButton);
		toolbar.addSeparator();
		toolbar.add(queryButton);
	}

	protected void initTable() {
		tableModel = new QueryAccDocTableModel(null);
		table = new FTable<AccDoc>(tableModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Column indices are fixed positions in QueryAccDocTableModel: column 4 gets a money
		// renderer and columns 9 to 13 get yes/no renderers, so reordering the model's columns
		// means updating these numbers.
		table.getColumnModel().getColumn(4).setCellRenderer(new MoneyCellRender());
		table.getColumnModel().getColumn(9).setCellRenderer(new YesNoCellRender());
		table.getColumnModel().getColumn(10).setCellRenderer(new YesNoCellRender());
		table.getColumnModel().getColumn(11).setCellRenderer(new YesNoCellRender());
		table.getColumnModel().getColumn(12).setCellRenderer(new YesNoCellRender());
		table.getColumnModel().getColumn(13).setCellRenderer(new YesNoCellRender());
		// Widths are applied by index, so the width array must not be longer than the table's
		// column count or getColumn throws.
		for (int i = 0; i < QueryAccDocTableModel.columnPreferredWidth.length; i++)
			table.getColumnModel().getColumn(i).setPreferredWidth(QueryAccDocTableModel.columnPreferredWidth[i]);
		table.setDragEnabled(false);
		// Once a row sorter is installed, view indices can differ from model indices, which is why
		// the batch methods convert each selected row before indexing the data list.
		table.setAutoCreateRowSorter(true);
		table.setRowHeight(24);

		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				whenSelectionChanged(e);
			}
		});

		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				// Only a double click opens the single-document dialog; a single click just
				// changes the selection.
				if (event.getClickCount() == 2) {
					cashier();
				}
			}
		});

		// Loads the first rows as soon as the table exists; if conditionDialog is still null at
		// this point, query() skips loading.
		query();
	}

	protected void enableToolbar(boolean canSave) {

	}

	/**
	 * There is no null check here; it is safe only because LoadDataWorker runs only after query()
	 * has found conditionDialog non-null.
	 */
	protected String getCondition() {
		return conditionDialog.getCondition();
	}

	/**
	 * Puts the dialog into its loading state by hiding the toolbar, header and table and showing
	 * the status bar; finish() reverses exactly these four changes.
	 */
	public void start() {
		toolbar.setVisible(false);
		statusbar.setVisible(true);
		table.getTableHeader().setVisible(false);
		table.setVisible(false);
	}

	public void finish() {
		toolbar.setVisible(true);
		statusbar.setVisible(false);
		table.getTableHeader().setVisible(true);
		table.setVisible(true);
	}

	/**
	 * Loads rows off the event thread. start() hides the table and shows the status bar; finish()
	 * restores them in done(), also after a failed load.
	 */
	private class LoadDataWorker extends SwingWorker<Object, Object> {
		private Exception error;

		/**
		 * Runs off the event thread. A null condition leaves the model's current data untouched.
		 * Any exception is stored in error instead of being thrown, so done() can report it on the
		 * event thread.
		 */
		protected Object doInBackground() {
			try {
				String condition = getCondition();
				if (condition != null) {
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
			// finish() runs before the error dialog, so the view is restored before the modal
			// dialog blocks.
			finish();
			if (error != null) {
				FErrorPane.showErrorDialog(CashierAccDocListDialog.this, "common.error.LoadDataFailed", error);
			}
		}

	}

	public void query() {
		if (conditionDialog != null) {
			// start() runs on the calling thread before execute(), so the view is already hidden
			// before the background load can complete.
			LoadDataWorker worker = new LoadDataWorker();
			start();
			worker.execute();
		}
	}

	public void viewquery() {
		if (conditionDialog != null)
			conditionDialog.setVisible(true);
	}

	private void cashier() {
		// A negative currentIndex means no current row, so nothing opens.
		if (currentIndex >= 0) {
			AccDocCashierDialog dialog = new AccDocCashierDialog(CashierAccDocListDialog.this, currentIndex, tableModel.getDataList());
		}
	}

	public void selectall() {
		table.selectAll();
	}

	public void selectclear() {
		table.clearSelection();
	}

	/**
	 * Runs entirely on the event thread, including the service call. Each selected view row is
	 * mapped to its model row before reading the data list; for example, with the table sorted,
	 * view rows 0 and 2 might map to model rows 5 and 1, and those two documents are sent in one
	 * call.
	 */
	public void cashierbatch() {
		if (table.getSelectedRowCount() == 0)
			FOptionPanel.showMessageDialogMessage("请选择要签字的凭证");
		else if (FOptionPanel.showConfirmDialogMessage("是否确认对所选凭证签字？")) {
			List<AccDoc> cashierList = new ArrayList<AccDoc>();
			for (int index : table.getSelectedRows()) {
				int dataIndex = table.convertRowIndexToModel(index);
				AccDoc doc = tableModel.getDataList().get(dataIndex);
				cashierList.add(doc);
			}
			Map<String, Object> result = FMContext.fmService.cashierAccDocBatch(cashierList);
			// Only the exact string "success" under the key "result" counts as success; a missing
			// key takes the failure branch.
			if ("success".equals(result.get("result"))) {
				FOptionPanel.showMessageDialogKey("FOptionPanel.message.CashierSuccess");
				query();
			} else {
				String message = (String) result.get("message");
				Exception ex = (Exception) result.get("detail");
				// With a detail exception, message becomes the error dialog's text; without one,
				// message is passed to showMessageDialogKey and so is treated as an i18n key.
				if (result.get("detail") != null)
					FErrorPane.showErrorDialog(CashierAccDocListDialog.this, message, ex);
				else
					FOptionPanel.showMessageDialogKey(message);
			}

		}
	}

	/**
	 * Works the same way as cashierbatch, but calls undoCashierAccDocBatch and uses a different
	 * success message key.
	 */
	public void undocashierbatch() {
		if (table.getSelectedRowCount() == 0)
			FOptionPanel.showMessageDialogMessage("请选择要取消签字的凭证");
		else if (FOptionPanel.showConfirmDialogMessage("是否确认对所选凭证取消签字？")) {
			List<AccDoc> cashierList = new ArrayList<AccDoc>();
			for (int index : table.getSelectedRows()) {
				int dataIndex = table.convertRowIndexToModel(index);
				AccDoc doc = tableModel.getDataList().get(dataIndex);
				cashierList.add(doc);
			}
			Map<String, Object> result = FMContext.fmService.undoCashierAccDocBatch(cashierList);
			if ("success".equals(result.get("result"))) {
				FOptionPanel.showMessageDialogKey("FOptionPanel.message.UndoCashierSuccess");
				query();
			} else {
				String message = (String) result.get("message");
				Exception ex = (Exception) result.get("detail");
				if (result.get("detail") != null)
					FErrorPane.showErrorDialog(CashierAccDocListDialog.this, message, ex);
				else
					FOptionPanel.showMessageDialogKey(message);
			}

		}
	}
}
