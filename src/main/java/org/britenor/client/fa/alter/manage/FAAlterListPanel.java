/*
 * Lists fixed-asset alter forms for the current account within a range of FA periods, with view,
 * voucher-view and, unless in query-only mode, delete actions. Construction builds the toolbar and
 * table and then loads data at once. Every load goes through query: it may rebuild the HQL
 * condition from the two period selectors, hides the list, and runs a SwingWorker that hands the
 * condition to the table model and loads it off the event thread, then shows the list again. The
 * condition string is shared state: query(true) overwrites it, while query(false) reuses whatever
 * was last set, including a custom condition from FAAlterConditionDialog. Buttons are enabled only
 * while a row is selected.
 */
package org.britenor.client.fa.alter.manage;

import com.jidesoft.swing.JideSplitButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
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
import javax.swing.JTable;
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
import org.britenor.client.common.swing.components.table.render.FAAlterValueCellRender;
import org.britenor.client.common.swing.components.table.render.NoCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.FontStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.fa.alter.accdepre.FAAlterAccDepreDialog;
import org.britenor.client.fa.alter.category.FAAlterCategoryDialog;
import org.britenor.client.fa.alter.decrease.FAAlterDecreaseDialog;
import org.britenor.client.fa.alter.deductabletax.FAAlterDeducatableTaxDialog;
import org.britenor.client.fa.alter.depremethod.FAAlterDepremethodDialog;
import org.britenor.client.fa.alter.dept.FAAlterDeptDialog;
import org.britenor.client.fa.alter.impair.FAAlterImpairDialog;
import org.britenor.client.fa.alter.increase.FAAlterIncreaseDialog;
import org.britenor.client.fa.alter.reverse.FAAlterReverseDialog;
import org.britenor.client.fa.alter.salvage.FAAlterSalvageDialog;
import org.britenor.client.fa.alter.useperiods.FAAlterUsePeriodsDialog;
import org.britenor.client.fa.alter.usestatus.FAAlterUsestatusDialog;
import org.britenor.client.fa.alter.workload.FAAlterWorkloadDialog;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.client.gl.doc.view.AccDocViewDialog;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fm.domain.Period;
import org.britenor.gl.domain.AccDoc;

/**
 * 固定资产变动单列表面板
 */
public class FAAlterListPanel extends JPanel {
	
	private static final long serialVersionUID = -7516233161664564355L;

	// 按钮
	private JButton viewButton;
	private JButton viewDocButton;
	private JButton deleteButton;
	
	// Action
	private Action viewAction, viewDocAction, deleteAction, queryAction, custQueryAction;
	
	private JToolBar toolbar = new JToolBar();
	private FStatusBar statusbar = new FStatusBar();
	private FTable<FAAlterForm> table;
	private AbstractFTableModel<FAAlterForm> tableModel;
	/**
	 * View index of the first selected row, -1 when nothing is selected.
	 */
	private int currentIndex;
	private Window owner;
	/**
	 * When true the delete action and button are never created, so each use of them is guarded by
	 * !isQuery.
	 */
	private boolean isQuery;
	/**
	 * Created on the first custom query and reused afterwards.
	 */
	private FAAlterConditionDialog conditionDialog;
	private PeriodSelectPanel periodBegSelectPanel;
	private PeriodSelectPanel periodEndSelectPanel;
	/**
	 * Full HQL used by the next load; while null, LoadDataWorker loads nothing.
	 */
	private String condition;

	public FAAlterListPanel(Window owner, boolean isQuery) {
		this.owner = owner;
		this.isQuery = isQuery;
		initUI(true);
	}

	/**
	 * With canTableResize true, auto-resize is turned off so columns keep their preferred widths
	 * and the scroll pane scrolls horizontally.
	 */
	public void initUI(boolean canTableResize) {
		initToolbar();
		initTable();

		this.setLayout(new BorderLayout());
		if (toolbar != null) {
			JPanel toolbarPanel = new JPanel();
			toolbarPanel.setLayout(new BorderLayout());
			toolbarPanel.add(toolbar);
			add(toolbarPanel, BorderLayout.NORTH);
		}
		if (table != null) {
			if (canTableResize) {
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			}
			JScrollPane tablePanel = new JScrollPane(table);
			tablePanel.setBackground(Color.WHITE);
			this.add(tablePanel, BorderLayout.CENTER);
		}

		// 状态栏
		statusbar.add(
				new JLabel(I18NUtil.getLocText("ListDialog.dataloading")),
				BorderLayout.WEST);
		// Indeterminate bar in the status bar, which start shows and finish hides around each
		// load.
		JProgressBar pbar = new JProgressBar();
		pbar.setBorderPainted(false);
		pbar.setPreferredSize(new Dimension(200, 12));
		pbar.setIndeterminate(true);
		statusbar.add(pbar, BorderLayout.CENTER);
		this.add(statusbar, BorderLayout.SOUTH);

		this.setPreferredSize(SwingUIUtil.getListPanelSize());
		this.setVisible(true);

		// Must follow initToolbar, because query(true) reads the period selectors created there.
		query(true);
	}

	private void initToolbar() {
		// toolbar
		toolbar.setLayout(new BorderLayout());
		toolbar.setFloatable(false);

		JToolBar buttonToolbar = new JToolBar();
		buttonToolbar.setFloatable(false);
		buttonToolbar.setBorderPainted(false);

		// Delete exists only in editable mode; enableToolbar and the toolbar layout skip it
		// otherwise.
		if (!isQuery) {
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

			@Override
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
		// "全部" reloads from the period range, discarding any custom condition.
		queryAction = new AbstractAction("全部") {
			private static final long serialVersionUID = -7516824763782765405L;

			@Override
			public void actionPerformed(ActionEvent e) {
				query(true);
			}
		};
		custQueryAction = new AbstractAction("自定义查询") {
			private static final long serialVersionUID = -18067060921573534L;

			@Override
			public void actionPerformed(ActionEvent e) {
				custquery();
			}
		};

		if (!isQuery) {
			deleteButton = ButtonStore.createDefaultToolbarButton("delete");
			deleteButton.addActionListener(deleteAction);
		}
		viewButton = ButtonStore.createDefaultToolbarButton("view");
		viewButton.addActionListener(viewAction);
		viewDocButton = ButtonStore.createDefaultToolbarButton("viewdoc");
		viewDocButton.addActionListener(viewDocAction);

		buttonToolbar.add(viewButton);
		buttonToolbar.add(viewDocButton);
		if (!isQuery) {
			buttonToolbar.add(deleteButton);
		}
		// 右边工具栏
		JToolBar queryToolbar = new JToolBar();
		queryToolbar.setBorderPainted(false);
		queryToolbar.setFloatable(false);
		queryToolbar.add(new JLabel("期间范围："));

		// Both selectors start at the current FA period, so the first load covers only that
		// period.
		Period period = FMContext.fmService.getCurrentFAPeriod();
		periodBegSelectPanel = new PeriodSelectPanel("FA");
		periodBegSelectPanel.setSelectData(period);
		periodBegSelectPanel.setPreferredSize(new Dimension(100, 20));
		periodEndSelectPanel = new PeriodSelectPanel("FA");
		periodEndSelectPanel.setSelectData(period);
		periodEndSelectPanel.setPreferredSize(new Dimension(100, 20));
		queryToolbar.add(periodBegSelectPanel);
		queryToolbar.add(LabelUtil.createSplitLabel());
		queryToolbar.add(periodEndSelectPanel);
		JideSplitButton selectButton = new JideSplitButton(
				IconStore.getDefaultIcon("query"));
		selectButton.setText("查询");
		selectButton.add(queryAction);
		selectButton.add(custQueryAction);
		selectButton.setFont(FontStore.FONT_SONG_13_PLAIN);
		selectButton.setForegroundOfState(0,
				Color.BLACK);
		selectButton.setAlwaysDropdown(true);
		selectButton.setMargin(new Insets(0, 0, 0, 0));
		queryToolbar.add(selectButton);

		toolbar.setPreferredSize(new Dimension(0, 30));
		toolbar.add(buttonToolbar, BorderLayout.WEST);
		toolbar.add(queryToolbar, BorderLayout.EAST);

		// Must stay false here: the table is created later in initTable, and only the enabled
		// branch reads it.
		enableToolbar(false);
	}

	private void initTable() {
		String[] columnNames = { "序号", "变动单编号", "资产编号", "资产名称", "变动单类别",
				"变动前内容", "变动后内容", "变动确认日期", "变动原因", "操作员", "操作时间", "凭证号" };

		int[] columnPreferredWidth = { 50, 90, 80, 120, 100, 120, 120,
				100, 120, 80, 140, 80 };
		// Starts with no data; rows arrive when the worker calls initData.
		tableModel = new FAAlterTableModel(columnNames, null);
		table = new FTable<FAAlterForm>(tableModel);
		// Widths line up index for index with the twelve column names.
		for (int i = 0; i < columnPreferredWidth.length; i++) {
			table.getColumnModel().getColumn(i)
					.setPreferredWidth(columnPreferredWidth[i]);
		}
		table.getColumnModel().getColumn(0).setCellRenderer(new NoCellRender());
		// Columns 5 and 6 hold the before and after values of the change and share one renderer
		// type.
		table.getColumnModel().getColumn(5)
				.setCellRenderer(new FAAlterValueCellRender());
		table.getColumnModel().getColumn(6)
				.setCellRenderer(new FAAlterValueCellRender());

		table.setDragEnabled(false);
		// Sorting makes view rows differ from model rows, so every lookup into getDataList below
		// goes through convertRowIndexToModel.
		table.setAutoCreateRowSorter(true);
		table.setRowHeight(24);
		table.setBackground(Color.WHITE);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						whenSelectionChanged(e);
					}
				});
		// 双击查看dialog
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				if (event.getClickCount() == 2) {
					view();
				}
			}
		});
	}

	// 查询变动单
	public void query(boolean isAll) {
		// Builds the condition from the account id and alterDate between the begin date of the
		// start period and the end date of the end period, both formatted yyyy-MM-dd and compared
		// as quoted literals.
		if (isAll) {
			String where = "where alterForm.asset.accountId="
					+ FMContext.account.getId()
					+ " and alterForm.alterDate>='"
					+ FormatUtil
							.formatDate("yyyy-MM-dd", getPeriodBegSelectPanel()
									.getSelectData().getBegDate())
					+ "' and alterForm.alterDate<='"
					+ FormatUtil
							.formatDate("yyyy-MM-dd", getPeriodEndSelectPanel()
									.getSelectData().getEndDate()) + "'";
			setCondition(new StringBuilder("from org.britenor.fa.domain.FAAlterForm as alterForm ")
					.append(where)
					.append("order by alterForm.formNo").toString());
		}

		// The list is hidden before the worker starts; done calls finish to show it again, even
		// when loading fails.
		start();
		new LoadDataWorker().execute();
	}

	/**
	 * 自定义查询
	 */
	public void custquery() {
		// The first call constructs the dialog, which shows itself in its constructor; later calls
		// re-show the same instance.
		if (conditionDialog == null) {
			conditionDialog = new FAAlterConditionDialog(owner, this);
		} else {
			conditionDialog.setVisible(true);
		}
	}

	public void view() {
		if (table.getSelectedRowCount() == 0) {
			FOptionPanel.showMessageDialogMessage("请选择要查看的变动单！");
			return;
		}
		// getSelectedRow gives the first selected row, so with several rows selected only that one
		// is opened.
		FAAlterForm alterForm = tableModel.getDataList().get(
				table.convertRowIndexToModel(table.getSelectedRow()));
		// Alter types 1 to 13 each open their own dialog; any other value opens nothing.
		if (alterForm.getAlterType() == 1) {
			new FAAlterIncreaseDialog(owner, null, alterForm);
		} else if (alterForm.getAlterType() == 2) {
			new FAAlterDecreaseDialog(owner, null, alterForm);
		} else if (alterForm.getAlterType() == 3) {
			new FAAlterDeptDialog(owner, null, alterForm);
		} else if (alterForm.getAlterType() == 4) {
			new FAAlterUsestatusDialog(owner, null, alterForm);
		} else if (alterForm.getAlterType() == 5) {
			new FAAlterDepremethodDialog(owner, null, alterForm);
		} else if (alterForm.getAlterType() == 6) {
			new FAAlterAccDepreDialog(owner, null, alterForm);
		} else if (alterForm.getAlterType() == 7) {
			new FAAlterUsePeriodsDialog(owner, null, alterForm);
		} else if (alterForm.getAlterType() == 8) {
			new FAAlterWorkloadDialog(owner, null, alterForm);
		} else if (alterForm.getAlterType() == 9) {
			new FAAlterSalvageDialog(owner, null, alterForm);
		} else if (alterForm.getAlterType() == 10) {
			new FAAlterCategoryDialog(owner, null, alterForm);
		} else if (alterForm.getAlterType() == 11) {
			new FAAlterImpairDialog(owner, null, alterForm);
		} else if (alterForm.getAlterType() == 12) {
			new FAAlterReverseDialog(owner, null, alterForm);
		} else if (alterForm.getAlterType() == 13) {
			new FAAlterDeducatableTaxDialog(owner, null, alterForm);
		}
	}

	// 查看变动单对应的会计凭证
	private void viewDoc() {
		if (table.getSelectedRowCount() == 0) {
			FOptionPanel.showMessageDialogMessage("请选择要查看凭证对应的变动单！");
			return;
		}
		List<AccDoc> docList = new ArrayList<AccDoc>();
		// The first selected form with doc id 0 aborts the whole action, so no voucher dialog
		// opens even if earlier rows had vouchers.
		for (int row : table.getSelectedRows()) {
			long docId = tableModel.getDataList()
					.get(table.convertRowIndexToModel(row)).getAccDocId();
			if (docId == 0L) {
				FOptionPanel.showMessageDialogMessage("您选择的变动单尚未制单！");
				return;
			} else {
				AccDoc doc = FMContext.fmService.findAccDocById(docId);
				docList.add(doc);
			}

		}
		new AccDocViewDialog(owner, 0, docList);
	}

	// 删除
	public void delete() {
		if (table.getSelectedRowCount() == 0) {
			FOptionPanel.showMessageDialogMessage("请选择要删除的变动单！");
			return;
		}
		if (FOptionPanel.showConfirmDialogMessage("是否确认删除选中的变动单？")) {
			List<FAAlterForm> formList = new ArrayList<FAAlterForm>();

			// Gathers the model objects of all selected rows before the single service call.
			for (int row : table.getSelectedRows()) {
				formList.add(tableModel.getDataList().get(
						table.convertRowIndexToModel(row)));
			}
			Map<String, Object> result = FMContext.fmService.delFAAlterForm(formList);
			// The service reports through a map: "result" is "success" on success, otherwise
			// "message" and an optional Exception under "detail".
			if ("success".equals(result.get("result"))) {
				FOptionPanel
						.showMessageDialogKey("FOptionPanel.message.DeleteSuccess");
				// false reloads with the current condition, so a custom query stays applied after
				// deleting.
				query(false);
			} else {
				String message = (String) result.get("message");
				Exception ex = (Exception) result.get("detail");
				// With an exception the message goes to the error pane with it; without one it is
				// shown as a localized text key.
				if (result.get("detail") != null) {
					FErrorPane.showErrorDialog(this, message, ex);
				} else {
					FOptionPanel.showMessageDialogKey(message);
				}
			}
		}
	}

	// 任务开始，列表内容不可见
	private void start() {
		toolbar.setVisible(false);
		statusbar.setVisible(true);
		table.getTableHeader().setVisible(false);
		table.setVisible(false);
	}

	// 任务完成，列表内容可见
	private void finish() {
		toolbar.setVisible(true);
		statusbar.setVisible(false);
		table.getTableHeader().setVisible(true);
		table.setVisible(true);
	}

	// 加载数据，该线程在后台运行
	private class LoadDataWorker extends SwingWorker<Object, Object> {
		/**
		 * Written on the worker thread and read in done on the event thread, hence volatile.
		 */
		private volatile Exception error;

		@Override
		protected Object doInBackground() {
			try {
				// With no condition nothing is loaded, but done still refreshes the table and
				// restores the view.
				if(getCondition() != null) {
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
			// Runs on the event thread after doInBackground, so the table repaints only once
			// loading has finished.
			tableModel.fireTableDataChanged();
			finish();
			if (error != null) {
				// Shown after finish so the list is visible again behind the error dialog.
				FErrorPane.showErrorDialog(null, "common.error.LoadDataFailed", error);
			}
		}

	}

	// 当列表选择状态改变时
	private void whenSelectionChanged(ListSelectionEvent e) {
		currentIndex = table.getSelectedRow();
		// getSelectedRow returns -1 when nothing is selected, which disables the buttons.
		boolean selectedEmpty = (currentIndex < 0);
		enableToolbar(!selectedEmpty);
	}

	// 选择记录后，查看按钮可用
	private void enableToolbar(boolean enabled) {
		viewButton.setEnabled(enabled);
		if (!isQuery) {
			deleteButton.setEnabled(enabled);
		}

		if (enabled) {
			// Only the first selected row decides the voucher button, while viewDoc checks every
			// selected row.
			if (tableModel
					.getDataList()
					.get(table.convertRowIndexToModel(table.getSelectedRow()))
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
	
	public void setCondition(String conditon) {
		this.condition = conditon;
	}
}
