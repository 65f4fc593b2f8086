/*
 * Shows a fixed-asset workload summary for the current account over a chosen range of periods,
 * with one row per asset and its workload summed across that range. The toolbar has two period
 * selectors, both preset to the current fixed-asset period, and getCondition reads them to build
 * the HQL that the table model runs. query hides the toolbar and table and shows an indeterminate
 * progress bar. A LoadDataWorker then loads the rows off the event thread and, in done, refreshes
 * the table, restores the controls and reports any load error. The first load starts during
 * construction.
 */
package org.britenor.client.fa.process.workloadquery;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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
import org.britenor.client.common.swing.components.statusbar.FStatusBar;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.client.common.swing.components.table.render.FAWorkloadCellRender;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.components.table.render.NoCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fm.domain.Period;

/**
 * 固定资产  工作量查询面板 
 */
public class FAWorkloadListPanel extends JPanel {
	private static final long serialVersionUID = -7198811525458081854L;
	private JButton queryButton;
	
	private Action queryAction;	

	private JToolBar toolbar = new JToolBar();

	private FStatusBar statusbar = new FStatusBar();

	private FTable<Object[]> table;

	private AbstractFTableModel<Object[]> tableModel;

	/**
	 * View index of the selected table row, or -1 when nothing is selected; it is updated on each
	 * selection change.
	 */
	private int currentIndex;

	private Window owner;
	
	private PeriodSelectPanel periodBegSelectPanel;
	
	private PeriodSelectPanel periodEndSelectPanel;

	/**
	 * Builds the whole panel and starts the first load at once, so FMContext must already supply
	 * the current fixed-asset period, the service and the account.
	 */
	public FAWorkloadListPanel(Window owner) {
		this.owner = owner;
		initUI(true);
	}

	/**
	 * initToolbar must run before initTable, because initTable ends with query and getCondition
	 * reads the period selectors that initToolbar creates. The layout puts the toolbar at NORTH,
	 * the scrolled table at CENTER and the status bar at SOUTH.
	 */
	public void initUI(boolean canTableResize) {
		initToolbar();
		initTable();
		setLayout(new BorderLayout());

		// ToolBar
		if (toolbar != null) {
			JPanel toolbarPanel = new JPanel();
			toolbarPanel.setLayout(new BorderLayout());
			toolbarPanel.add(toolbar);
			add(toolbarPanel, BorderLayout.NORTH);
		}

		// Table
		if (table != null) {
			// True turns auto-resize off, so columns keep the preferred widths set in initTable
			// and the scroll pane scrolls horizontally when they are wider than the view.
			if (canTableResize) { // 不可以调整大小
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			}
			JScrollPane tablePanel = new JScrollPane(table);
			add(tablePanel, BorderLayout.CENTER);
		}

		// Add Status Bar
		statusbar.add(new JLabel(I18NUtil.getLocText("ListDialog.dataloading")), BorderLayout.WEST);
		JProgressBar pbar = new JProgressBar();
		pbar.setBorderPainted(false);
		pbar.setPreferredSize(new Dimension(200, 12));
		pbar.setIndeterminate(true);
		statusbar.add(pbar, BorderLayout.CENTER);
		this.add(statusbar, BorderLayout.SOUTH);

		this.setPreferredSize(SwingUIUtil.getListPanelSize());
		this.setVisible(true);
	}
	
	private void initToolbar() {
		// The query action does nothing but rerun query. The toolbar's west part stays empty and
		// its east part holds the period range and the query button.
		queryAction = new AbstractAction() {
				private static final long serialVersionUID = -7516824763782765405L;

				@Override
				public void actionPerformed(ActionEvent e) {
					query();
				}
			};
		
		toolbar.setLayout(new BorderLayout());
		toolbar.setFloatable(false);

		JToolBar buttonToolbar = new JToolBar();
		buttonToolbar.setFloatable(false);
		buttonToolbar.setBorderPainted(false);
		JToolBar queryToolbar = new JToolBar();
		queryToolbar.setBorderPainted(false);
		queryToolbar.setFloatable(false);

		queryToolbar.add(new JLabel("期间范围："));		
		// Both selectors start on the same current period, so the first query covers exactly that
		// one period.
		Period period = FMContext.fmService.getCurrentFAPeriod();
		periodBegSelectPanel = new PeriodSelectPanel("FA");
		periodBegSelectPanel.setSelectData(period);
		periodBegSelectPanel.setPreferredSize(new Dimension(100,20));
		periodEndSelectPanel = new PeriodSelectPanel("FA");
		periodEndSelectPanel.setSelectData(period);
		periodEndSelectPanel.setPreferredSize(new Dimension(100,20));
		queryToolbar.add(periodBegSelectPanel);
		queryToolbar.add(LabelUtil.createSplitLabel());
		queryToolbar.add(periodEndSelectPanel);
		
		queryButton = ButtonStore.createDefaultToolbarButton("query");
		queryButton.addActionListener(queryAction);
		queryToolbar.add(queryButton);

		toolbar.setPreferredSize(new Dimension(0, 30));
		toolbar.add(buttonToolbar, BorderLayout.WEST);
		toolbar.add(queryToolbar, BorderLayout.EAST);
		enableToolbar(false);
	}
	
	private void initTable() {
		// These column positions are fixed indexes shared with getValueAt and getColumnClass in
		// FAWorkloadQueryTableModel and with the renderer assignments below. The widths array
		// needs one entry per name, eleven each, because the loop indexes the column model by it.
		String[] columnNames = { "序号", "资产编号", "资产名称", "资产类别", "开始使用日期", "期间工作量",	"当前已计提工作量", "工作总量", "工作量单位", "原值", "当前累计折旧"};
		int[] columnPreferredWidth = { 50, 80, 120, 120, 100, 100, 130, 100, 100, 100,100 };
		// Table Model
		tableModel = new FAWorkloadQueryTableModel(columnNames, null);

		// Construct Table
		table = new FTable<Object[]>(tableModel);
		for (int i = 0; i < columnPreferredWidth.length; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
		}
		// Columns 5 to 7 hold workload figures and columns 9 and 10 hold money amounts, each with
		// its own renderer.
		table.getColumn(0).setCellRenderer(new NoCellRender());		
		table.getColumn(5).setCellRenderer(new FAWorkloadCellRender());
		table.getColumn(6).setCellRenderer(new FAWorkloadCellRender());
		table.getColumn(7).setCellRenderer(new FAWorkloadCellRender());
		table.getColumn(9).setCellRenderer(new MoneyCellRender());
		table.getColumn(10).setCellRenderer(new MoneyCellRender());

		// Sorting rearranges only the view, and the sequence column is computed from the model
		// row, so the numbers keep the query's asset-number order.
		table.setAutoCreateRowSorter(true);// 使表头能够排序
		table.setRowHeight(24);
		table.setBackground(Color.WHITE);
		// With single selection, getSelectedRow gives the one selected row or -1.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				whenSelectionChanged(e);
			}
		});

		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				event.getClickCount();
			}
		});
		
		// The first load starts here, before initUI has placed the table in the panel.
		query();
	}		
	
	/**
	 * Selects workload rows with a positive amount whose period starts on or after the begin
	 * period's start and ends on or before the end period's end, limited to the current account's
	 * assets. It groups them by asset and orders them by asset number. Each result row is the
	 * workload entity plus the summed amount: an asset with 30 and 45 in two periods inside the
	 * range gets 75.
	 */
	private String getCondition() {
		// Begin comes from the start of the first selected period and end from the end of the
		// last, so picking the same period in both covers that whole period.
		String begDate = FormatUtil.formatDate("yyyy-MM-dd", periodBegSelectPanel.getSelectData().getBegDate());
		String endDate = FormatUtil.formatDate("yyyy-MM-dd", periodEndSelectPanel.getSelectData().getEndDate());
		String where = new StringBuilder("from org.britenor.fa.domain.FAWorkLoad as workload ")
			.append("where workload.workload>0 and workload.period.begDate>='")
			.append(begDate)
			.append("' and workload.period.endDate<='")
			.append(endDate)
			.append("' and workload.asset.accountId=")
			.append(FMContext.account.getId())
			.toString();
		String condition = new StringBuilder("select workload,sum(workload.workload)")
			.append(where)
			.append(" group by workload.asset.id")
			.append(" order by workload.asset.assetNo")
			.toString();
		return condition;
	}

	public void query() {
		// start runs on the calling thread before the worker is queued, so the controls are
		// already hidden when loading begins.
		start();
		LoadDataWorker worker = new LoadDataWorker();
		worker.execute();
	}
	
	/**
	 * Hides the toolbar, so the query button can't be pressed during a load, and hides the table
	 * with its header.
	 */
	private void start() {		
		toolbar.setVisible(false);
		statusbar.setVisible(true);
		table.getTableHeader().setVisible(false);
		table.setVisible(false);
	}
	
	/**
	 * Reverses start exactly, for success and failure alike.
	 */
	private void finish() {
		toolbar.setVisible(true);
		statusbar.setVisible(false);
		table.getTableHeader().setVisible(true);
		table.setVisible(true);
	}

	/**
	 * 数据加载
	 */
	private class LoadDataWorker extends SwingWorker {
		/**
		 * Holds any exception from doInBackground so that done, which runs on the event thread,
		 * can report it.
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
			// Refreshes the table from whatever list the model now holds and restores the controls
			// before any error dialog appears.
			tableModel.fireTableDataChanged();
			finish();
			if (error != null) {
				FErrorPane.showErrorDialog(null, "common.error.LoadDataFailed", error);
			}
		}
	}

	/**
	 * Enables the toolbar only while a row is selected.
	 */
	private void whenSelectionChanged(ListSelectionEvent e) {
		currentIndex = table.getSelectedRow();
		boolean selectedEmpty = currentIndex < 0;
		enableToolbar(!selectedEmpty);
	}

	private void enableToolbar(boolean enabled) {
		
	}

}
