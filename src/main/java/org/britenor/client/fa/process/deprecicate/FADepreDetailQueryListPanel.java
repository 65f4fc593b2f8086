/*
 * A panel that lists depreciation per asset, summed over a chosen range of fixed-asset periods.
 * Its toolbar holds an export button, begin and end period selectors and a split query button. The
 * table model holds Object[] rows loaded with the HQL string kept in condition: query(true)
 * rebuilds that string from the selectors, while the custom query dialog stores its own string and
 * calls query(false). Each load hides the toolbar and table, shows a status bar with a running
 * progress bar, and fills the model in a LoadDataWorker whose done() restores the view. The first
 * load runs from the constructor.
 */
package org.britenor.client.fa.process.deprecicate;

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
import javax.swing.JFileChooser;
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
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.components.table.render.NumberCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.ExportExcelUtils;
import org.britenor.client.common.swing.utils.FontStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fm.domain.Period;

public class FADepreDetailQueryListPanel extends JPanel {

	private static final long serialVersionUID = -8550692810356676863L;

	private JButton printButton;
	private JButton exportButton;
	private Action queryAction;
	private Action custQueryAction;
	private Action printAction;
	private Action exportAction;

	private JToolBar toolbar = new JToolBar();
	private FStatusBar statusbar = new FStatusBar();
	private FTable<Object[]> table;
	private AbstractFTableModel<Object[]> tableModel;
	/**
	 * Holds the index of the first selected row, or -1 when nothing is selected;
	 * whenSelectionChanged keeps it current.
	 */
	private int currentIndex;

	private Window owner;
	private PeriodSelectPanel periodBegSelectPanel;
	private PeriodSelectPanel periodEndSelectPanel;
	/**
	 * The HQL for the next load. It stays null until setCondition is first called, and while it is
	 * null the worker skips loading.
	 */
	private String condition;
	/**
	 * Created on the first custom query and reused after that.
	 */
	private FADepreDetailQueryConditionDialog conditionDialog;
	private JFileChooser exportFileChooser;

	public FADepreDetailQueryListPanel(Window owner) {
		this.owner = owner;

		initUI(true);
	}

	/**
	 * The toolbar and table are built before they are laid out, and the first load starts last.
	 * Passing true turns table auto-resize off, so columns keep their preferred widths and the
	 * scroll pane scrolls sideways.
	 */
	public void initUI(boolean canTableResize) {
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
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			}
			JScrollPane tablePanel = new JScrollPane(table);
			add(tablePanel, BorderLayout.CENTER);
		}

		// The status bar holds a loading label and an indeterminate progress bar. start() and
		// finish() switch its visibility around each load.
		statusbar.add(new JLabel(I18NUtil.getLocText("ListDialog.dataloading")),
				BorderLayout.WEST);
		JProgressBar pbar = new JProgressBar();
		pbar.setBorderPainted(false);
		pbar.setPreferredSize(new Dimension(200, 12));
		pbar.setIndeterminate(true);
		statusbar.add(pbar, BorderLayout.CENTER);
		add(statusbar, BorderLayout.SOUTH);

		setPreferredSize(SwingUIUtil.getListPanelSize());
		setVisible(true);

		query(true);
	}

	private void initToolbar() {
		toolbar.setLayout(new BorderLayout());
		toolbar.setFloatable(false);

		JToolBar buttonToolbar = new JToolBar();
		buttonToolbar.setFloatable(false);
		buttonToolbar.setBorderPainted(false);

		printAction = new AbstractAction() {
			private static final long serialVersionUID = -784586777769052914L;
			public void actionPerformed(java.awt.event.ActionEvent e) {
				print();
			}
		};

		exportAction = new AbstractAction() {
			private static final long serialVersionUID = -784586777769052914L;
			public void actionPerformed(java.awt.event.ActionEvent e) {
				export();
			}
		};

		queryAction = new AbstractAction("全部") {
			private static final long serialVersionUID = -7516824763782765405L;
			public void actionPerformed(java.awt.event.ActionEvent e) {
				query(true);
			}
		};
		custQueryAction = new AbstractAction("自定义查询") {
			private static final long serialVersionUID = -18067060921573534L;
			public void actionPerformed(java.awt.event.ActionEvent e) {
				custquery();
			}
		};

		printButton = ButtonStore.createDefaultToolbarButton("print");
		printButton.addActionListener(printAction);
		exportButton = ButtonStore.createDefaultToolbarButton("exportxls");
		exportButton.addActionListener(exportAction);

		buttonToolbar.add(exportButton);

		JToolBar queryToolbar = new JToolBar();
		queryToolbar.setBorderPainted(false);
		queryToolbar.setFloatable(false);
		queryToolbar.add(new JLabel("期间范围："));
		// Both selectors start at the current FA period, so the load run by the constructor covers
		// that single period.
		Period currentPeriod = FMContext.fmService.getCurrentFAPeriod();
		periodBegSelectPanel = new PeriodSelectPanel("FA");
		periodBegSelectPanel.setSelectData(currentPeriod);
		periodBegSelectPanel.setPreferredSize(new Dimension(100, 20));
		periodEndSelectPanel = new PeriodSelectPanel("FA");
		periodEndSelectPanel.setSelectData(currentPeriod);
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

		// The export button sits on the left of the toolbar; the period range and the query button
		// sit on the right.
		toolbar.setPreferredSize(new Dimension(0, 30));
		toolbar.add(buttonToolbar, BorderLayout.WEST);
		toolbar.add(queryToolbar, BorderLayout.EAST);

		enableToolbar(false);
	}

	private void initTable() {
		String[] columnNames = { "序号", "资产编号", "资产名称", "当前折旧方法", "原值", "期初累计折旧",
				"期间折旧额", "当前累计折旧", "期间工作量", "当前累计工作量" };
		int[] columnPreferredWidth = { 50, 80, 120, 100, 100, 100, 100, 100,
				100, 100 };

		// Indexes follow the columnNames order: columns 4 to 7 are amounts with the money
		// renderer, and 8 and 9 are workloads with the number renderer. Widths are applied by
		// position to all ten columns.
		tableModel = new FADepreDetailSumTableModel(columnNames, null);
		table = new FTable<Object[]>(tableModel);
		for (int i = 0; i < columnPreferredWidth.length; i++) {
			table.getColumnModel().getColumn(i)
					.setPreferredWidth(columnPreferredWidth[i]);
		}

		table.getColumnModel().getColumn(4)
				.setCellRenderer(new MoneyCellRender());
		table.getColumnModel().getColumn(5)
				.setCellRenderer(new MoneyCellRender());
		table.getColumnModel().getColumn(6)
				.setCellRenderer(new MoneyCellRender());
		table.getColumnModel().getColumn(7)
				.setCellRenderer(new MoneyCellRender());
		table.getColumnModel().getColumn(8)
				.setCellRenderer(new NumberCellRender(false));
		table.getColumnModel().getColumn(9)
				.setCellRenderer(new NumberCellRender(false));
		table.setDragEnabled(false);
		table.setSortable(false);
		table.setRowHeight(24);
		table.setBackground(Color.WHITE);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						whenSelectionChanged(e);
					}
				});
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				event.getClickCount();
			}
		});
	}

	private String getCondition() {
		return condition;
	}

	public void setCondition(String conditon) {
		this.condition = conditon;
	}

	/**
	 * With isAll true, the condition is rebuilt from the period selectors. With false, the last
	 * stored condition is reused unchanged, which is how the custom query dialog's string gets
	 * loaded.
	 */
	public void query(boolean isAll) {
		if (isAll) {
			// A period counts when it starts on or after the begin period's start and ends on or
			// before the end period's end. Choosing the first and third of three consecutive
			// periods therefore sums all three.
			String begDate = FormatUtil.formatDate("yyyy-MM-dd", this.getPeriodBegSelectPanel().getSelectData().getBegDate());
			String endDate = FormatUtil.formatDate("yyyy-MM-dd", this.getPeriodEndSelectPanel().getSelectData().getEndDate());
			// hql
			String where = "from org.britenor.fa.domain.FADepreDetail as detail"
					+ " where detail.depreStatus=1"
					+ " and detail.period.begDate>='" + begDate +"'"
					+ " and detail.period.endDate<='" + endDate +"'"
					+ " and detail.asset.accountId=" + FMContext.account.getId();
			// This correlated subquery fetches depredAmount from the same asset's detail in the
			// begin period, giving one value per asset however many periods are summed.
			String _where = "from org.britenor.fa.domain.FADepreDetail as _detail"
					+ " where _detail.depreStatus=1"
					+ " and _detail.period.id="
					+ this.getPeriodBegSelectPanel().getSelectData().getId()
					+ " and _detail.asset.accountId="
					+ FMContext.account.getId()
					+ " and _detail.asset.id=detail.asset.id";

			// Each row is the detail entity, the summed periodAmount and periodWorkload, and that
			// begin-period depredAmount. Grouping by asset id yields one row per asset, ordered by
			// asset number.
			String condition = "select detail,sum(detail.periodAmount),sum(periodWorkload),"+
					  			"(select depredAmount " + _where + ") " +
					  		where +
							" group by detail.asset.id" +
							" order by detail.asset.assetNo";
			setCondition(condition);
		}

		start();
		new LoadDataWorker().execute();
	}

	/**
	 * The first call builds the dialog, which is modal and shown inside its constructor, so this
	 * call blocks until the dialog is hidden. Later calls show the same instance again.
	 */
	public void custquery() {
		if (conditionDialog == null) {
			conditionDialog = new FADepreDetailQueryConditionDialog(owner, this);

		} else {
			conditionDialog.setVisible(true);
		}
	}

	private void print() {
	}

	/**
	 * The file chooser is created on the first export and kept for later ones. The table's
	 * contents are exported under the default file name given here.
	 */
	private void export() {
		if (exportFileChooser == null) {
			exportFileChooser = new JFileChooser();
		}
		ExportExcelUtils.export(exportFileChooser, owner, table, "折旧清单.xls", null);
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
	 * The load runs in the background, and all component changes wait for done(), which runs on
	 * the event dispatch thread.
	 */
	private class LoadDataWorker extends SwingWorker {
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
			// The model fires a data change even after a failed load. finish() restores the view
			// before any error dialog appears, and that dialog has no parent window.
			tableModel.fireTableDataChanged();
			finish();
			if (error != null) {
				FErrorPane.showErrorDialog(null,
						"common.error.LoadDataFailed", error);
			}
		}
	}

	/**
	 * getSelectedRow gives the lowest selected index under multiple selection and -1 when the
	 * selection is empty.
	 */
	private void whenSelectionChanged(ListSelectionEvent e) {
		currentIndex = table.getSelectedRow();

		boolean selectedEmpty = currentIndex < 0;
		enableToolbar(!selectedEmpty);
	}

	private void enableToolbar(boolean enabled) {
	}

	/**
	 * The condition dialog reads this to take the begin period's start date and id.
	 */
	public PeriodSelectPanel getPeriodBegSelectPanel() {
		return periodBegSelectPanel;
	}

	/**
	 * The condition dialog reads this to take the end period's end date.
	 */
	public PeriodSelectPanel getPeriodEndSelectPanel() {
		return periodEndSelectPanel;
	}
}
