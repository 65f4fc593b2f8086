/*
 * Panel listing disposed fixed assets of the current account whose disposal date falls in a chosen
 * range of periods, with a toolbar to view one asset and to run a full or custom query. Building
 * the panel creates the toolbar and table and immediately runs the full query. Each query stores
 * its text in condition, hides toolbar and table behind a loading status bar with start(), then
 * loads rows on a SwingWorker through the table model; done() refreshes the table, restores the
 * view with finish() and reports any error. The custom query dialog writes its own condition
 * through setCondition, calls query(false) and reads the period selectors through the two getters.
 */
package org.britenor.client.fa.business.outserve;

import com.jidesoft.swing.JideSplitButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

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
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.components.table.render.NoCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.FontStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.fa.business.viewasset.AssetViewDialog;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.FAOutServeAsset;
import org.britenor.fm.domain.Period;

/**
 * 在役资产查询
 * 
 */
public class FAOutServeListPanel extends JPanel {

	private static final long serialVersionUID = 629926763342283375L;

	private JButton viewButton;// 查看按钮
	private Action viewAction;// 查看按钮动作
	private Action queryAction;// 查询动作
	private Action custQueryAction;// 自定义查询动作
	private JToolBar toolbar = new JToolBar();// 工具条
	private FStatusBar statusbar = new FStatusBar();// 状态条
	private FTable<FAOutServeAsset> table;// 表格
	private AbstractFTableModel<FAOutServeAsset> tableModel;// 表格模型
	/**
	 * Null until the first custom query creates it; later calls reuse the same instance.
	 */
	private FAOutServeConditionDialog conditionDialog;// 查询条件对话框
	/**
	 * Selected view row, refreshed on every selection change; -1 when nothing is selected.
	 */
	private int currentIndex;// 当前行号
	private Window owner;// 查询对话框所属窗口
	/**
	 * Full query text handed to the table model by LoadDataWorker; while it is null the worker
	 * loads nothing.
	 */
	private String condition;// 查询条件

	private PeriodSelectPanel periodBegSelectPanel;// 期间选择框
	private PeriodSelectPanel periodEndSelectPanel;// 期间选择框

	public FAOutServeListPanel(Window owner) {
		this.owner = owner;
		initUI(true);
	}

	/**
	 * 初始化人机界面
	 * 
	 */
	public void initUI(boolean canTableResize) {
		initToolbar();
		initTable();

		setLayout(new BorderLayout());

		if (toolbar != null) { // 如果定义了工具条
			JPanel toolbarPanel = new JPanel();
			toolbarPanel.setLayout(new BorderLayout());
			toolbarPanel.add(toolbar);
			add(toolbarPanel, BorderLayout.NORTH);
		}

		if (table != null) {
			// With auto resize off, columns keep their preferred widths and the scroll pane
			// scrolls sideways when they exceed the panel width.
			if (canTableResize) // 如果表格可以调整大小
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			JScrollPane tablePanel = new JScrollPane(table);
			add(tablePanel, BorderLayout.CENTER);
		}

		// A loading label and an indeterminate progress bar; start() and finish() swap this bar
		// with the toolbar and table.
		statusbar.add(new JLabel(I18NUtil.getLocText("ListDialog.dataloading")), BorderLayout.WEST);

		JProgressBar pbar = new JProgressBar();
		pbar.setBorderPainted(false);
		pbar.setPreferredSize(new Dimension(200, 12));
		pbar.setIndeterminate(true);
		statusbar.add(pbar, BorderLayout.CENTER);

		add(statusbar, BorderLayout.SOUTH);

		setPreferredSize(SwingUIUtil.getListPanelSize());

		setVisible(true);

		// The first load runs as soon as the panel is built, using the full query over the default
		// period range.
		query(true);
	}

	private void initToolbar() {
		toolbar.setLayout(new BorderLayout());
		toolbar.setFloatable(false);

		// 左边按钮面板
		JToolBar buttonToolbar = new JToolBar();
		buttonToolbar.setFloatable(false);
		buttonToolbar.setBorderPainted(false);

		viewAction = new AbstractAction() {
			private static final long serialVersionUID = -8190653626783925885L;

			public void actionPerformed(ActionEvent e) {
				view();
			}
		};

		queryAction = new AbstractAction("全部") {
			private static final long serialVersionUID = -7516824763782765405L;

			public void actionPerformed(ActionEvent e) {
				query(true);
			}
		};

		custQueryAction = new AbstractAction("自定义查询") {
			private static final long serialVersionUID = -18067060921573534L;

			public void actionPerformed(ActionEvent e) {
				custquery();
			}
		};

		viewButton = ButtonStore.createDefaultToolbarButton("view");
		viewButton.addActionListener(viewAction);
		buttonToolbar.add(viewButton);

		// 右边模块查询面板
		JToolBar queryToolbar = new JToolBar();
		queryToolbar.setBorderPainted(false);
		queryToolbar.setFloatable(false);

		queryToolbar.add(new JLabel("资产清理期间范围："));

		// Both selectors start on this period, so the initial range covers exactly one period.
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

		// The dropdown holds the full query ("全部") and the custom query dialog; with
		// always-dropdown set, clicking the button opens that menu rather than running an action.
		JideSplitButton selectButton = new JideSplitButton(IconStore.getDefaultIcon("query"));
		selectButton.setText("查询");
		selectButton.add(queryAction);
		selectButton.add(custQueryAction);
		selectButton.setFont(FontStore.FONT_SONG_13_PLAIN);
		selectButton.setForegroundOfState(0, Color.BLACK);
		selectButton.setAlwaysDropdown(true);
		selectButton.setMargin(new Insets(0, 0, 0, 0));// 边界间隔
		queryToolbar.add(selectButton);

		// 将界面加进工具条中
		toolbar.setPreferredSize(new Dimension(0, 30));
		toolbar.add(buttonToolbar, BorderLayout.WEST);
		toolbar.add(queryToolbar, BorderLayout.EAST);

		// View stays disabled until a row is selected; whenSelectionChanged turns it on and off
		// from then on.
		enableToolbar(false); // 设置按钮可用状态
	}

	/**
	 * 初始化表格
	 *
	 */
	private void initTable() {
		// 初始化表格标题
		String[] columnNames = { "序号", "资产编号", "资产名称", "资产类别", "开始使用日期", "原值", "清理确认日期", "清理单号",
				"减少方式", "清理原因", "操作员", "操作时间" };

		// Widths match columnNames by index (12 each); the loop below indexes columns by this
		// array, so it must not be longer than the column list.
		int[] columnPreferredWidth = { 50, 80, 120, 120, 100, 100, 100, 80, 100, 100, 80, 140 };

		// The model starts with a null condition; LoadDataWorker sets it before each load.
		tableModel = new FAOutServeTableModel(columnNames, null);
		table = new FTable<FAOutServeAsset>(tableModel);

		for (int i = 0; i < columnPreferredWidth.length; i++)
			table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);

		// Columns 0 and 5 are the ones the model reports as Integer and Double.
		table.getColumn(0).setCellRenderer(new NoCellRender()); // 序号栏
		table.getColumn(5).setCellRenderer(new MoneyCellRender());// 金额格式

		table.setDragEnabled(false);
		// Sorting lets the view order differ from the model order, which is why view() converts
		// the selected row index.
		table.setAutoCreateRowSorter(true);
		table.setRowHeight(24);
		table.setBackground(Color.WHITE);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				whenSelectionChanged(e);
			}
		});

		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				// A double-click anywhere on the table calls view(), which checks the selection
				// itself.
				if (event.getClickCount() == 2)
					view();
			}
		});
	}

	/**
	 * @return 查询条件
	 */
	private String getCondition() {
		return condition;
	}

	/**
	 * 设置查询条件
	 * 
	 * @param conditon
	 */
	public void setCondition(String conditon) {
		this.condition = conditon;
	}

	/**
	 * 根据查询条件查询在役资产
	 * 
	 * @param isAll
	 */
	public void query(boolean isAll) {
		// True rebuilds the default condition from the selectors; false keeps whatever was set
		// before, as the custom query dialog does.
		if (isAll) {
			// Assets with status 1 in the current account joined to their disposal forms, dated
			// from the begin date of the start period to the end date of the end period; with both
			// selectors on one period the range is that period's own begin and end dates.
			String hql = "from org.britenor.fa.domain.Asset as asset,org.britenor.fa.domain.FARemoveForm as removeForm where  asset.removeFormId=removeForm.id "
					+ "and asset.assetStatus=1 "
					+ "and asset.accountId="
					+ FMContext.account.getId()
					+ " and removeForm.removeDate>='"
					+ FormatUtil.formatDate("yyyy-MM-dd", getPeriodBegSelectPanel().getSelectData().getBegDate())
					+ "' and removeForm.removeDate<='"
					+ FormatUtil.formatDate("yyyy-MM-dd", getPeriodEndSelectPanel().getSelectData().getEndDate()) + "'";
			String orderby = "order by asset.assetNo";
			setCondition(hql + orderby);
		}
		// Toolbar and table are hidden before the worker starts, and the worker's done() shows
		// them again.
		start();
		new LoadDataWorker().execute();
	}

	/**
	 * 自定义查询
	 * 
	 */
	public void custquery() {
		// The first call builds the dialog, which shows itself in its constructor; later calls
		// show the hidden instance again.
		if (conditionDialog == null)
			conditionDialog = new FAOutServeConditionDialog(owner, this);
		else
			conditionDialog.setVisible(true);
	}

	/**
	 * 查看选中的固定资产
	 * 
	 */
	public void view() {
		if (table.getSelectedRowCount() == 0) { // 未选择表中记录时
			FOptionPanel.showMessageDialogMessage("请选择要查看的固定资产！");
			return;
		}
		// Only the first selected row is viewed even when several are selected; its view index is
		// converted to a model index because sorting may reorder rows.
		FAOutServeAsset element = tableModel.getDataList().get(table.convertRowIndexToModel(table.getSelectedRow()));
		new AssetViewDialog(owner, element.getAsset());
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

	/**
	 * 查找数据的工作任务类
	 * 
	 */
	private class LoadDataWorker extends SwingWorker {
		/**
		 * Caught on the background thread and kept so done() can report it on the event thread.
		 */
		private Exception error;

		@Override
		protected Object doInBackground() {
			try {
				String condition = getCondition();
				// With no condition yet the load is skipped and the table keeps its previous rows.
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
			// Refresh, then finish() before the error dialog, so the view is restored even when
			// loading failed.
			tableModel.fireTableDataChanged();
			finish();
			if (error != null) {
				FErrorPane.showErrorDialog(null, "common.error.LoadDataFailed", error);
			}
		}
	}

	/**
	 * 表格选择改变事件侦听器
	 * 
	 */
	private void whenSelectionChanged(ListSelectionEvent e) {
		currentIndex = table.getSelectedRow();
		// getSelectedRow returns -1 for an empty selection, which disables the view button.
		boolean selectedEmpty = currentIndex < 0;
		enableToolbar(!selectedEmpty);
	}

	/**
	 * 设置工具条按钮可用状态
	 *
	 */
	private void enableToolbar(boolean enabled) {
		viewButton.setEnabled(enabled);
	}

	public PeriodSelectPanel getPeriodBegSelectPanel() {
		return periodBegSelectPanel;
	}

	public PeriodSelectPanel getPeriodEndSelectPanel() {
		return periodEndSelectPanel;
	}

}
