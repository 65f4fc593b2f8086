/*
 * Shows the fixed-asset removal forms (清理单) whose removal date falls in a period range picked in
 * two period selectors, and lets the user view, edit or delete them or open their linked
 * accounting documents. The constructor builds the toolbar first and then the table, and the table
 * setup ends by calling query(true). That call turns the account id and the range dates into an
 * HQL string kept in condition, hides the toolbar and table, and starts LoadDataWorker, which
 * loads rows through the table model off the event thread and restores the UI when it finishes.
 * Selection changes drive which buttons are enabled, and when isQuery is true the edit and delete
 * actions and buttons are never created.
 */
package org.britenor.client.fa.business.remove;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.statusbar.FStatusBar;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.components.table.render.NoCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.client.gl.doc.view.AccDocViewDialog;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.FARemoveForm;
import org.britenor.fm.domain.Period;
import org.britenor.gl.domain.AccDoc;

public class FARemoveFormListPanel extends JPanel {
	private static final long serialVersionUID = -7364849646059933534L;

	private JButton viewButton, viewDocButton, editButton, deleteButton,
			queryButton;
	private Action viewAction, viewDocAction, editAction, deleteAction,
			queryAction;

	private JToolBar toolbar = new JToolBar();
	private FStatusBar statusbar = new FStatusBar();
	private FTable<FARemoveForm> table;
	private AbstractFTableModel<FARemoveForm> tableModel;
	/**
	 * View index of the lead selected row, or -1 when nothing is selected; set on every selection
	 * change.
	 */
	private int currentIndex;

	private Window owner;
	private boolean isQuery;// 是否只做查询用

	private PeriodSelectPanel periodBegSelectPanel, periodEndSelectPanel;
	/**
	 * Full HQL query used to load rows; it stays null until query(true) or setCondition sets it,
	 * and the worker skips loading while it is null.
	 */
	private String condition;

	public FARemoveFormListPanel(Window owner, boolean isQuery) {
		this.owner = owner;
		this.isQuery = isQuery;

		// Passing true turns off column auto-resize, so the preferred widths set in initTable hold
		// and the scroll pane scrolls sideways instead.
		initUI(true);
	}

	public void initUI(boolean canTableResize) {
		// The order matters: initTable ends with query(true), which reads the period panels and
		// hides the toolbar, both built here first.
		initToolbar();
		initTable();

		setLayout(new BorderLayout());

		if (toolbar != null) {
			JPanel toolbarPanel = new JPanel();
			toolbarPanel.setLayout(new BorderLayout());
			toolbarPanel.add(toolbar);

			add(toolbarPanel, BorderLayout.NORTH);
		}

		if (table != null) {
			if (canTableResize) {
				table.setAutoResizeMode(FTable.AUTO_RESIZE_OFF);
			}

			JScrollPane tablePanel = new JScrollPane(table);
			tablePanel.setBackground(Color.WHITE);
			add(tablePanel, BorderLayout.CENTER);
		}

		// 初始化底部进度提示
		statusbar.add(new JLabel(I18NUtil.getLocText("ListDialog.dataloading")),
				BorderLayout.WEST);

		// Indeterminate bar shown by start() while rows load and hidden again by finish().
		JProgressBar pbar = new JProgressBar();
		pbar.setBorderPainted(false);
		pbar.setPreferredSize(new Dimension(200, 12));
		pbar.setIndeterminate(true);

		statusbar.add(pbar, BorderLayout.CENTER);
		add(statusbar, BorderLayout.SOUTH);

		setPreferredSize(SwingUIUtil.getListPanelSize());
		setVisible(true);
	}

	private void initToolbar() {
		toolbar.setLayout(new BorderLayout());
		toolbar.setFloatable(false);

		JToolBar buttonToolbar = new JToolBar();
		buttonToolbar.setFloatable(false);
		buttonToolbar.setBorderPainted(false);

		// In query mode these actions and their buttons stay null, so every later use of them is
		// guarded by the same !isQuery test.
		if (!isQuery) {
			editAction = new AbstractAction() {
				private static final long serialVersionUID = -1424075017857977167L;

				@Override
				public void actionPerformed(ActionEvent e) {
					edit();
				}
			};

			deleteAction = new AbstractAction() {
				private static final long serialVersionUID = -784586777769052914L;

				@Override
				public void actionPerformed(ActionEvent e) {
					delete();
				}
			};
		}

		viewAction = new AbstractAction() {
			private static final long serialVersionUID = -784586777769052914L;

			public void actionPerformed(ActionEvent e) {
				view();
			}
		};

		viewDocAction = new AbstractAction() {
			private static final long serialVersionUID = -6968909744086801512L;

			@Override
			public void actionPerformed(ActionEvent e) {
				viewDoc();
			}
		};

		queryAction = new AbstractAction() {
			private static final long serialVersionUID = -7516824763782765405L;

			public void actionPerformed(ActionEvent e) {
				query(true);
			}
		};

		if (!isQuery) {
			editButton = ButtonStore.createDefaultToolbarButton("edit");
			editButton.addActionListener(editAction);

			deleteButton = ButtonStore.createDefaultToolbarButton("delete");
			deleteButton.addActionListener(deleteAction);
		}

		viewButton = ButtonStore.createDefaultToolbarButton("view");
		viewButton.addActionListener(viewAction);
		buttonToolbar.add(viewButton);
		viewDocButton = ButtonStore.createDefaultToolbarButton("viewdoc");
		viewDocButton.addActionListener(viewDocAction);
		buttonToolbar.add(viewDocButton);

		queryButton = ButtonStore.createDefaultToolbarButton("query");
		queryButton.addActionListener(queryAction);

		if (!isQuery) {
			buttonToolbar.add(editButton);
			buttonToolbar.add(deleteButton);
		}

		// 查询条件工具栏
		JToolBar queryToolbar = new JToolBar();
		queryToolbar.setBorderPainted(false);
		queryToolbar.setFloatable(false);

		queryToolbar.add(new JLabel("资产清理期间范围："));

		// Both ends of the range default to the current FA period, so the first load covers just
		// that one period.
		Period period = FMContext.fmService.getCurrentFAPeriod();

		this.periodBegSelectPanel = new PeriodSelectPanel("FA");
		periodBegSelectPanel.setSelectData(period);
		periodBegSelectPanel.setPreferredSize(new Dimension(100, 20));

		this.periodEndSelectPanel = new PeriodSelectPanel("FA");
		periodEndSelectPanel.setSelectData(period);
		periodEndSelectPanel.setPreferredSize(new Dimension(100, 20));

		queryToolbar.add(periodBegSelectPanel);
		queryToolbar.add(LabelUtil.createSplitLabel());
		queryToolbar.add(periodEndSelectPanel);
		queryToolbar.add(queryButton);

		toolbar.setPreferredSize(new Dimension(0, 30));
		toolbar.add(buttonToolbar, BorderLayout.WEST);
		toolbar.add(queryToolbar, BorderLayout.EAST);

		// Buttons start disabled since nothing is selected; with false, enableToolbar touches
		// neither the table nor its model, which do not exist yet at this point.
		enableToolbar(false);
	}

	@SuppressWarnings("serial")
	private void initTable() {
		// Column order must match the cases 0 to 10 in the table model's getValueAt, and the
		// widths array below runs parallel to these names.
		String[] columnNames = new String[] { "序号", "清理单编号", "减少方式", "清理收入",
				"清理费用", "清理确认日期", "清理原因", "备注", "操作员", "操作时间", "凭证号" };

		int[] columnPreferredWidth = new int[] { 50, 80, 100, 100, 100, 100,
				120, 120, 80, 140, 80 };

		// The model gets no condition here; LoadDataWorker hands it the HQL just before loading.
		this.tableModel = new FARemoveFormListTableModel(columnNames, null);

		table = new FTable<FARemoveForm>(tableModel);

		for (int i = 0; i < columnPreferredWidth.length; i++) {
			table.getColumnModel().getColumn(i)
					.setPreferredWidth(columnPreferredWidth[i]);
		}

		// Column 0 is the row number, and columns 3 and 4 are removal income and cost, drawn as
		// money.
		table.getColumnModel().getColumn(0).setCellRenderer(new NoCellRender());
		table.getColumnModel().getColumn(3)
				.setCellRenderer(new MoneyCellRender());
		table.getColumnModel().getColumn(4)
				.setCellRenderer(new MoneyCellRender());

		table.setDragEnabled(false);
		// Sorting makes view rows differ from model rows, so every lookup below maps the selected
		// row through convertRowIndexToModel before indexing the data list.
		table.setAutoCreateRowSorter(true);
		table.setRowHeight(24);
		table.setBackground(Color.WHITE);

		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					@Override
					public void valueChanged(ListSelectionEvent e) {
						whenSelectionChanged(e);
					}
				});

		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				if (event.getClickCount() == 2) {
					view();
				}
			}
		});

		// Loads the first page of data as soon as the table exists.
		query(true);
	}

	/**
	 * 查询资产清理单
	 */
	public void query(boolean isAll) {
		// With true the condition is rebuilt from the period panels; with false the last stored
		// condition is reused, as delete does to refresh. The range is inclusive, from the begin
		// date of the start period to the end date of the end period, both formatted as
		// yyyy-MM-dd.
		if (isAll) {
			String where = new StringBuilder(
					"where removeForm.accountId=").append(FMContext.account.getId())
					.append(" and removeForm.removeDate>='")
					.append(FormatUtil.formatDate("yyyy-MM-dd",
							(getPeriodBegSelectPanel().getSelectData()
									.getBegDate()))).append("' and ")
					.append("removeForm.removeDate<='")
					.append(FormatUtil.formatDate("yyyy-MM-dd",
							(getPeriodEndSelectPanel().getSelectData()
									.getEndDate()))).append("'").toString();
			setCondition(new StringBuilder(
					"from org.britenor.fa.domain.FARemoveForm as removeForm ")
					.append(where).append(
							"order by removeForm.formNo").toString());
		}

		// start() hides the toolbar and table and shows the progress bar; the worker's done()
		// reverses this on the event thread.
		start();
		new LoadDataWorker().execute();
	}

	/**
	 * 查看
	 */
	public void view() {
		if (table.getSelectedRowCount() == 0) {
			FOptionPanel.showMessageDialogMessage("请选择要查看的资产清理单！");

			return;
		}

		// Only the lead selected row is opened, even when several rows are selected.
		FARemoveForm removeForm = tableModel.getDataList().get(
				table.convertRowIndexToModel(table.getSelectedRow()));

		// View and edit differ only in the last flag passed to the dialog: false here, true in
		// edit().
		new FARemoveFormDialog(owner, this, removeForm, null, false);
	}

	/**
	 * 查看凭证视图
	 */
	private void viewDoc() {
		if (table.getSelectedRowCount() == 0) {
			FOptionPanel.showMessageDialogMessage("请选择要查看凭证对应的清理单！");

			return;
		}

		List<AccDoc> docList = new ArrayList<AccDoc>();

		// 获得要显示的凭证id
		for (int row : table.getSelectedRows()) {
			long docId = tableModel.getDataList().get(
					table.convertRowIndexToModel(row)).getAccDocId();

			if (docId == 0) {
				FOptionPanel.showMessageDialogMessage("您选择的清理单尚未制单！");

				return;
			}

			AccDoc doc = FMContext.fmService.findAccDocById(docId);

			docList.add(doc);
		}

		new AccDocViewDialog(owner, 0, docList);
	}

	/**
	 * 编辑
	 */
	public void edit() {
		if (table.getSelectedRowCount() == 0) {
			FOptionPanel.showMessageDialogMessage("请选择要修改的资产清理单！");

			return;
		}

		FARemoveForm removeForm = tableModel.getDataList().get(
				table.convertRowIndexToModel(table.getSelectedRow()));

		new FARemoveFormDialog(owner, this, removeForm, null, true);
	}

	/**
	 * 删除
	 */
	public void delete() {
		if (table.getSelectedRowCount() == 0) {
			FOptionPanel.showMessageDialogMessage("请选择要删除的资产清理单！");

			return;
		}

		if (FOptionPanel
				.showConfirmDialogMessage("是否确认删除选中的资产清理单？") == false) {
			return;
		}

		// 收集选中的清理单
		List<FARemoveForm> formList = new ArrayList<FARemoveForm>();

		// All selected forms go to the service in one call.
		for (int row : table.getSelectedRows()) {
			formList.add(tableModel.getDataList().get(
					table.convertRowIndexToModel(row)));
		}

		// 进行清理单删除操作
		Map<String, Object> result = FMContext.fmService.delFARemoveForm(formList);

		// The service reports through a map: "result" equal to "success" means done, and the list
		// reloads with the same condition. Otherwise "message" is shown with the exception from
		// "detail" when there is one, or is used as a message key when there is none.
		if ("success".equals(result.get("result"))) {
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.DeleteSuccess");

			query(false);
		} else {
			String message = (String) result.get("message");
			Exception ex = (Exception) result.get("detail");

			if (result.get("detail") != null) {
				FErrorPane.showErrorDialog(this, message, ex);
			} else {
				FOptionPanel.showMessageDialogKey(message);
			}

			return;
		}
	}

	/**
	 * 异步加载数据
	 */
	@SuppressWarnings("rawtypes")
	private class LoadDataWorker extends SwingWorker {
		/**
		 * Captured on the background thread and reported from done(), which runs on the event
		 * thread.
		 */
		private Exception error;

		@Override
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
			// The table is refreshed and the UI restored even when loading failed, before the
			// error dialog appears.
			tableModel.fireTableDataChanged();
			finish();

			if (error != null) {
				FErrorPane.showErrorDialog(null, "common.error.LoadDataFailed",
						error);
			}
		}
	}

	private void start() {
		toolbar.setVisible(false);
		statusbar.setVisible(true);

		table.getTableHeader().setVisible(false);
		table.setVisible(false);
	}

	private void finish() {
		toolbar.setVisible(true);
		statusbar.setVisible(false);

		table.getTableHeader().setVisible(true);
		table.setVisible(true);
	}

	private void whenSelectionChanged(ListSelectionEvent e) {
		this.currentIndex = table.getSelectedRow();

		// A row index of -1 means nothing is selected, so every button is disabled.
		boolean selectedEmpty = this.currentIndex < 0;

		enableToolbar(!selectedEmpty);
	}

	/**
	 * 设置工具栏按钮的可用状态
	 */
	private void enableToolbar(boolean enabled) {
		viewButton.setEnabled(enabled);

		if (!isQuery) {
			editButton.setEnabled(enabled);
			deleteButton.setEnabled(enabled);
		}

		// The view-document button is enabled only when the lead selected row has a document id
		// other than 0; the other selected rows are not checked here, and viewDoc checks each of
		// them itself.
		if (enabled) {
			if (tableModel.getDataList().get(
					table.convertRowIndexToModel(table.getSelectedRow()))
					.getAccDocId() != 0) {
				viewDocButton.setEnabled(enabled);
			} else {
				viewDocButton.setEnabled(false);
			}
		} else {
			viewDocButton.setEnabled(enabled);
		}
	}

	public PeriodSelectPanel getPeriodBegSelectPanel() {
		return periodBegSelectPanel;
	}

	public PeriodSelectPanel getPeriodEndSelectPanel() {
		return periodEndSelectPanel;
	}

	private String getCondition() {
		return condition;
	}

	/**
	 * Public, so a caller can set its own HQL and then call query(false) to load with it instead
	 * of the period range.
	 */
	public void setCondition(String conditon) {
		this.condition = conditon;
	}
}
