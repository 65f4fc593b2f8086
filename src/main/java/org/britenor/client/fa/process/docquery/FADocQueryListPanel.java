/*
 * Shows the accounting vouchers that fixed-asset business produced (voucher source 11 to 14) for a
 * chosen period range, and lets the user view, edit or void them or open the business form behind
 * them. The constructor calls initUI, which builds the toolbar and table, lays them out and starts
 * the first query. Each query hides the toolbar and table, shows the loading status bar, and runs
 * a LoadDataWorker. The worker loads rows into tableModel off the event thread and then restores
 * the view in done(). Row selection turns the view and void buttons on or off, and a successful
 * void queries again.
 */
package org.britenor.client.fa.process.docquery;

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
import org.britenor.client.common.swing.components.table.render.NoCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.fa.alter.accdepre.FAAlterAccDepreDialog;
import org.britenor.client.fa.alter.decrease.FAAlterDecreaseDialog;
import org.britenor.client.fa.alter.deductabletax.FAAlterDeducatableTaxDialog;
import org.britenor.client.fa.alter.impair.FAAlterImpairDialog;
import org.britenor.client.fa.alter.increase.FAAlterIncreaseDialog;
import org.britenor.client.fa.alter.reverse.FAAlterReverseDialog;
import org.britenor.client.fa.business.add.FAStockDialog;
import org.britenor.client.fa.business.remove.FARemoveFormDialog;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.client.gl.doc.add.AccDocExternalDialog;
import org.britenor.client.gl.doc.view.AccDocViewDialog;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fa.domain.FARemoveForm;
import org.britenor.fa.domain.FAStock;
import org.britenor.fm.domain.Period;
import org.britenor.gl.domain.AccDoc;

public class FADocQueryListPanel extends JPanel {

	private static final long serialVersionUID = 2608932287304889857L;

	private JButton viewDocButton; // 查看凭证按钮
	private JButton viewFormButton; // 查看业务单按钮
	private JButton editButton; // 修改凭证按钮
	private JButton undoButton; // 作废按钮
	
	private JButton queryButton; // 查询按钮
	
	private Action viewDocAction; // 查看凭证Action
	private Action viewFormAction; // 查看业务单Action
	private Action editAction; // 修改凭证Action
	private Action undoAction; // 作废凭证Action
	private Action queryAction; // 查询Action
	private JToolBar toolbar = new JToolBar();

	private FStatusBar statusbar = new FStatusBar();

	private FTable<AccDoc> table;
	private AbstractFTableModel<AccDoc> tableModel;

	/**
	 * View index of the selected row, -1 when nothing is selected; whenSelectionChanged keeps it
	 * current.
	 */
	private int currentIndex;
	private Window owner;
	
	// 第一期间查询组件
	private PeriodSelectPanel periodBegSelectPanel;
	
	// 第二期间查询组件
	private PeriodSelectPanel periodEndSelectPanel;
	
	public FADocQueryListPanel(Window owner) {
		super();

		this.owner = owner;

		// Passing true turns table auto-resize off; initUI also ends with query(), so building the
		// panel already starts a background load.
		initUI(true);
	}

	/**
	 * 初始化UI
	 * 
	 * @param canTableResize
	 */
	public void initUI(boolean canTableResize) {
		// The toolbar and table must exist before the query() at the end of this method, because
		// start() and the worker use both.
		initToolbar();
		initTable();

		// 设置按钮布局
		this.setLayout(new BorderLayout());

		// 顶部工具条布局
		if (toolbar != null) {
			JPanel toolbarPanel = new JPanel();
			toolbarPanel.setLayout(new BorderLayout());
			toolbarPanel.add(toolbar);
			add(toolbarPanel, BorderLayout.NORTH);
		}

		// 主数据区布局
		if (table != null) {
			if (canTableResize) {
				// With auto-resize off, columns keep the preferred widths set in initTable and the
				// scroll pane scrolls sideways when they overflow.
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			}
			JScrollPane tablePanel = new JScrollPane(table);
			add(tablePanel, BorderLayout.CENTER);
		}

		// 底部状态条布局
		statusbar.add(new JLabel(I18NUtil.getLocText("ListDialog.dataloading")),
				BorderLayout.WEST);
		// The status bar holds a loading label and an indeterminate progress bar; it is only
		// visible between start() and finish().
		JProgressBar pbar = new JProgressBar();
		pbar.setBorderPainted(false);
		pbar.setPreferredSize(new Dimension(200, 12));
		pbar.setIndeterminate(true);
		statusbar.add(pbar, BorderLayout.CENTER);
		add(statusbar, BorderLayout.SOUTH);
		this.setPreferredSize(SwingUIUtil.getListPanelSize());
		this.setVisible(true);
		
		query();
	}

	/**
	 * 初始化工具栏
	 */
	private void initToolbar() {

		toolbar.setLayout(new BorderLayout());
		toolbar.setFloatable(false);

		JToolBar buttonToolbar = new JToolBar();
		buttonToolbar.setFloatable(false);
		buttonToolbar.setBorderPainted(false);

		// 创建修改凭证Action
		editAction = new AbstractAction() {

			private static final long serialVersionUID = 1326038146713821084L;

			public void actionPerformed(ActionEvent e) {
				editdoc();
			}

		};

		// 创建作废凭证Action
		undoAction = new AbstractAction() {

			private static final long serialVersionUID = -784586777769052914L;

			public void actionPerformed(ActionEvent e) {
				undo();
			}

		};
		
		// 创建查看凭证Action
		viewDocAction = new AbstractAction() {

			private static final long serialVersionUID = -784586777769052914L;

			public void actionPerformed(ActionEvent e) {
				viewdoc();
			}

		};
		
		// 创建查看业务单Action
		viewFormAction = new AbstractAction() {

			private static final long serialVersionUID = -784586777769052914L;

			public void actionPerformed(ActionEvent e) {
				viewform();
			}

		};
		
		// 创建查询Action
		queryAction = new AbstractAction() {

			private static final long serialVersionUID = -7516824763782765405L;

			public void actionPerformed(ActionEvent e) {
				query();
			}
		};
		
		undoButton = ButtonStore.createDefaultToolbarButton("undo");
		undoButton.addActionListener(undoAction);

		viewDocButton = ButtonStore.createDefaultToolbarButton("viewdoc");
		viewDocButton.addActionListener(viewDocAction);
		
		viewFormButton = ButtonStore.createDefaultToolbarButton("viewform");
		viewFormButton.addActionListener(viewFormAction);	
		
		editButton = ButtonStore.createDefaultToolbarButton("edit");
		editButton
				.addActionListener(editAction);

		queryButton = ButtonStore.createDefaultToolbarButton("query");
		queryButton
				.addActionListener(queryAction);
		
		buttonToolbar.add(viewDocButton);
		buttonToolbar.add(viewFormButton);
		buttonToolbar.add(editButton);
		buttonToolbar.add(undoButton);
		
		JToolBar queryToolbar = new JToolBar();
		queryToolbar.setBorderPainted(false);
		queryToolbar.setFloatable(false);
		queryToolbar.add(new JLabel("期间范围："));
		
		// Both period pickers start at the current fixed-asset period, so the first query covers
		// exactly that one period.
		Period period = FMContext.fmService.getCurrentFAPeriod();
		
		//第一期间查询组件初始化
		periodBegSelectPanel = new PeriodSelectPanel("FA");
		periodBegSelectPanel.setSelectData(period);
		periodBegSelectPanel.setPreferredSize(new Dimension(100, 20));
		
		//第二期间查询组件初始化
		periodEndSelectPanel = new PeriodSelectPanel("FA");
		periodEndSelectPanel.setSelectData(period);
		periodEndSelectPanel.setPreferredSize(new Dimension(100, 20));
		
		queryToolbar.add(periodBegSelectPanel);
		queryToolbar.add(LabelUtil.createSplitLabel());
		queryToolbar.add(periodEndSelectPanel);
		queryToolbar.add(queryButton);

		toolbar.setPreferredSize(new Dimension(0, 30));
		toolbar.add(buttonToolbar, BorderLayout.WEST);
		toolbar.add(queryToolbar, BorderLayout.EAST);

		// The view and void buttons stay disabled until whenSelectionChanged sees a selected row.
		enableToolbar(false);
	}

	/**
	 * 初始化表格
	 */
	private void initTable() {
		String[] columnNames = new String[] { "序号", // 0
				"业务日期", // 1
				"业务类型", // 2
				"摘要", // 3
				"制单人", // 4
				"凭证日期", // 5
				"凭证号", // 6
				"标志", // 7
				"录入时间" // 8

		};

		int[] columnPreferredWidth = new int[] { 50, // 0
				80, // 1
				80, // 2
				160, // 3
				80, // 4
				80, // 5
				100, // 6
				80, // 7
				140 // 8
		};

		// The model starts with no data; LoadDataWorker fills it through setCondition and
		// initData.
		tableModel = new FAAccDocTableModel(columnNames, null);

		table = new FTable<AccDoc>(tableModel);

		// The width array must have an entry for each of the nine column names, or getColumn fails
		// on the index.
		for (int i = 0; i < columnPreferredWidth.length; i++) {
			table.getColumnModel().getColumn(i)
					.setPreferredWidth(columnPreferredWidth[i]);
		}

		// Column 0, the sequence-number column, gets its own renderer instead of showing a value
		// from the model.
		table.getColumnModel().getColumn(0).setCellRenderer(new NoCellRender());

		table.setDragEnabled(false);
		// Because sorting reorders the view, every action maps the selected view row back with
		// convertRowIndexToModel before indexing getDataList().
		table.setAutoCreateRowSorter(true);
		table.setRowHeight(24);
		table.setBackground(Color.WHITE);

		// Single selection means viewdoc collects at most one voucher, and the other actions use
		// getSelectedRow alone.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						whenSelectionChanged(e);
					}
				});

		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				// A double-click opens the same voucher view as the view button; the first click
				// of it has already selected the row.
				if (event.getClickCount() == 2) {
					viewdoc();
				}
			}
		});
	}
	/**
	 * 获取查询条件HQL
	 */
	private String getCondition() {
		StringBuilder hql = new StringBuilder();
		// The HQL is built as text: the account id is appended as is, and dates are quoted
		// yyyy-MM-dd strings. Rows run from the begin date of the first period to the end date of
		// the second. For example, choosing the same period in both pickers lists only that
		// period. A first period that falls after the second one matches no rows.
		hql.append("from org.britenor.gl.domain.AccDoc as doc where doc.accountId=");
		hql.append(FMContext.account.getId());
		hql.append(" and doc.makeDate>='");
		hql.append(FormatUtil.formatDate("yyyy-MM-dd", periodBegSelectPanel
				.getSelectData().getBegDate()));
		hql.append("' and doc.makeDate<='");
		hql.append(FormatUtil.formatDate("yyyy-MM-dd", periodEndSelectPanel
				.getSelectData().getEndDate()));
		// 凭证来源 11～14 为固定资产业务
		hql.append("' and doc.docFrom>=");
		hql.append(11);
		hql.append(" and doc.docFrom<=");
		hql.append(14);
		// Rows are sorted by period start, then voucher type code, then voucher number.
		hql.append(" order by doc.period.begDate,doc.docType.code,doc.docNo");
		return hql.toString();

	}
	
	public void query() {
		// start() runs on the event thread before the worker begins, so the toolbar is hidden and
		// a second query cannot be started while one is loading.
		start();
		LoadDataWorker task = new LoadDataWorker();
		task.execute();
	}
	
	/**
	 * 查看凭证
	 */
	public void viewdoc() {
		if (table.getSelectedRowCount() == 0) {
			FOptionPanel.showMessageDialogMessage("请选择要查看的凭证！");
			return;
		}

		List<AccDoc> docList = new ArrayList<AccDoc>();
		for (int row : table.getSelectedRows()) {
			docList.add(tableModel.getDataList().get(
					table.convertRowIndexToModel(row)));
		}
		// 显示所有选中凭证的列表
		new AccDocViewDialog(owner, 0, docList);
	}

	/**
	 * 查看业务单
	 */
	public void viewform() {
		if (table.getSelectedRowCount() == 0) {
			FOptionPanel.showMessageDialogMessage("请选择要查看的业务单！");
			return;
		}
		AccDoc doc = tableModel.getDataList().get(
				table.convertRowIndexToModel(table.getSelectedRow()));
		// The voucher source decides which form is opened: 11 opens a stock-in form, 12 a removal
		// form, and 13 a change form chosen by alterType. Any other source, or an alterType not
		// listed below, opens nothing.
		if (doc.getDocFrom() == 11) {
			// The form is looked up by the voucher's relaId; a null result means the form is gone,
			// so a message is shown instead of a dialog.
			FAStock stock = FMContext.fmService.findFAStockById(doc.getRelaId());
			if (stock == null) {
				FOptionPanel.showMessageDialogMessage("该入库单信息已被删除！");
				return;
			}
			new FAStockDialog(owner, stock);
		} else if (doc.getDocFrom() == 12) {
			FARemoveForm removeForm = FMContext.fmService.findFARemoveFormById(doc.getRelaId());
			if (removeForm == null) {
				FOptionPanel.showMessageDialogMessage("该资产清理单已被删除！");
				return;
			}
			new FARemoveFormDialog(owner, null, removeForm, null, false);
		} else if (doc.getDocFrom() == 13) {
			FAAlterForm alterForm = FMContext.fmService.findFAAlterFormById(doc.getRelaId());
			if (alterForm == null) {
				FOptionPanel.showMessageDialogMessage("该变动单已被删除！");
				return;
			}
			if (alterForm.getAlterType() == 1) {
				new FAAlterIncreaseDialog(owner, null, alterForm);
			} else if (alterForm.getAlterType() == 2) {
				new FAAlterDecreaseDialog(owner, null, alterForm);
			} else if (alterForm.getAlterType() == 6) {
				new FAAlterAccDepreDialog(owner, null, alterForm);
			} else if (alterForm.getAlterType() == 11) {
				new FAAlterImpairDialog(owner, null, alterForm);
			} else if (alterForm.getAlterType() == 12) {
				new FAAlterReverseDialog(owner, null, alterForm);
			} else if (alterForm.getAlterType() == 13) {
				new FAAlterDeducatableTaxDialog(owner, null, alterForm);
			}
		}
	}

	/**
	 * 修改凭证
	 */
	public void editdoc() {
		if (table.getSelectedRowCount() == 0) {
			FOptionPanel.showMessageDialogMessage("请选择要修改的凭证！");
			return;
		}
		AccDoc doc = tableModel.getDataList().get(
				table.convertRowIndexToModel(table.getSelectedRow()));
		// 打开对话框
		new AccDocExternalDialog(owner, doc);
	}

	/**
	 * 作废凭证
	 */
	public void undo() {
		if (table.getSelectedRowCount() == 0) {
			FOptionPanel.showMessageDialogMessage("请选择要作废的凭证！");
			return;
		}

		// The service is called only after the user confirms; the selected view row is mapped to
		// the model row, and the module code "FA" is passed with it.
		if (FOptionPanel.showConfirmDialogMessage("是否确认作废选中的凭证？")) {
			Map<String,Object> result = FMContext.fmService.undoAccDoc(
				tableModel.getDataList().get(table.convertRowIndexToModel(table.getSelectedRow())),
					"FA");
			
			// Comparing from the literal side treats a missing "result" entry as failure instead
			// of throwing. On success the list is queried again so the voided voucher's new state
			// is shown.
			if("success".equals(result.get("result"))) {
				FOptionPanel.showMessageDialogMessage("作废成功！");
			    query();
			} else {
				String message = (String)result.get("message");
				Exception ex = (Exception)result.get("detail");
				// When the map carries an exception under "detail", it is shown in an error dialog
				// with the message. Otherwise the message is passed to showMessageDialogKey, which
				// takes it as a text key.
				if(result.get("detail") != null) {
					FErrorPane.showErrorDialog(this,message,ex);
				} else {
					FOptionPanel.showMessageDialogKey(message);
				}	
			}		
		}
	}

	/**
	 * start() and finish() mirror each other: one hides the toolbar and table and shows the status
	 * bar, the other undoes it.
	 */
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

	/**
	 * Raw SwingWorker: the result is always null; the data is loaded in doInBackground and the UI
	 * is updated in done() on the event thread.
	 */
	private class LoadDataWorker extends SwingWorker {

		/**
		 * Written on the worker thread in doInBackground and read in done(), which SwingWorker
		 * runs on the event thread after doInBackground has returned.
		 */
		private Exception error;

		@Override
		protected Object doInBackground() {
			try {
				// The period pickers are read here on the worker thread, when the load runs, so
				// the query uses the range selected at that moment.
				String condition = getCondition();
				if (condition != null) {
					tableModel.setCondition(condition);
					tableModel.initData();
				}
			} catch (Exception e) {
				// Any load failure is stored instead of thrown, so done() still restores the view
				// before reporting it.
				error = e;
			}
			return null;
		}

		@Override
		protected void done() {
			// The change event is fired on the event thread, even after a failed load, so the
			// table redraws whatever the model now holds.
			tableModel.fireTableDataChanged();
			finish();
			if (error != null) {
				// The error dialog opens only after finish(), so the toolbar and table are usable
				// again behind it.
				FErrorPane.showErrorDialog(null, "common.error.LoadDataFailed",
						error);
			}
		}

	}

	private void whenSelectionChanged(ListSelectionEvent e) {

		// After a reload or a deselect getSelectedRow returns -1, which disables the buttons.
		currentIndex = table.getSelectedRow();
		boolean selectedEmpty = currentIndex < 0;
		enableToolbar(!selectedEmpty);

	}

	/**
	 * Only the view voucher, view form and void buttons are toggled here; the edit and query
	 * buttons are not changed.
	 */
	private void enableToolbar(boolean enabled) {
		viewDocButton.setEnabled(enabled);
		viewFormButton.setEnabled(enabled);
		undoButton.setEnabled(enabled);
	}
}
