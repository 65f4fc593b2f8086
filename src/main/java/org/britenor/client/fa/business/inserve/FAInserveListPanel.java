/*
 * Lists the current account's fixed assets that have assetStatus 0 and a business date inside a
 * chosen period range, in a sortable multi-select table, and lets the user view, edit, alter or
 * send them to removal. Construction runs initToolbar, then initTable, lays them out and at once
 * calls query(true), so the first load happens before the constructor returns. query stores a
 * query string in the condition field, switches the panel to its loading state with start, and
 * runs LoadDataWorker, which fills the model off the event thread and restores the view with
 * finish. The selection-dependent toolbar buttons are enabled only while a row is selected. That
 * is what lets the alter menu handlers read table.getSelectedRow without their own check. In query
 * mode (isQuery true) only the view button is put on the toolbar.
 */
package org.britenor.client.fa.business.inserve;

import com.jidesoft.swing.JideSplitButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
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
import org.britenor.client.common.swing.components.table.render.NumberCellRender;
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
import org.britenor.client.fa.business.remove.FARemoveFormDialog;
import org.britenor.client.fa.business.viewasset.AssetEditDialog;
import org.britenor.client.fa.business.viewasset.AssetViewDialog;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.Asset;
import org.britenor.fm.domain.Period;

public class FAInserveListPanel extends JPanel {

	private static final long serialVersionUID = 629926763342283375L;

	/**
	 * Buttons are created in both modes, but in query mode only viewButton is added to the
	 * toolbar; enableToolbar touches the others only when isQuery is false.
	 */
	private JButton alterButton, viewButton, editButton, removeButton,
			selectAllButton, selectClearButton;

	/**
	 * queryAction and custQueryAction live in the query split button; the rest back the toolbar
	 * buttons of the same name.
	 */
	private Action alterAction, viewAction, editAction, removeAction,
			selectAllAction, selectClearAction, queryAction, custQueryAction;

	private JToolBar toolbar = new JToolBar();
	private FStatusBar statusbar = new FStatusBar();

	private FTable<Asset> table;

	private AbstractFTableModel<Asset> tableModel;

	private FAInserveConditionDialog conditionDialog;

	/**
	 * Lowest selected view row as last reported by getSelectedRow, or -1 when nothing is selected.
	 */
	private int currentIndex;

	private JPopupMenu alterMenu;

	private Window owner;

	/**
	 * Full query string handed to the table model; while null, LoadDataWorker leaves the model
	 * data as it is.
	 */
	private String condition;

	/**
	 * True for a read-only listing in which only the view button is shown and enabled.
	 */
	private boolean isQuery;

	/**
	 * Both start at the current FA period; query(true) reads the begin date of the first and the
	 * end date of the second.
	 */
	private PeriodSelectPanel periodBegSelectPanel;
	private PeriodSelectPanel periodEndSelectPanel;

	/**
	 * owner is the parent window for every dialog opened from this panel; the first load starts
	 * before the constructor returns.
	 */
	public FAInserveListPanel(Window owner, boolean isQuery) {
		super();
		this.owner = owner;
		this.isQuery = isQuery;
		this.initUI(true);

	}

	/**
	 * Components are built before layout because the null checks and query(true) below need
	 * toolbar, table and the period panels to exist. With canTableResize true, auto-resize is
	 * switched off so the preferred column widths from initTable hold and the scroll pane scrolls
	 * sideways instead of squeezing columns.
	 */
	public void initUI(boolean canTableResize) {

		initToolbar();
		initTable();

		this.setLayout(new BorderLayout());
		if (toolbar != null) {
			JPanel toolbarPanel = new JPanel();
			toolbarPanel.setLayout(new BorderLayout());
			toolbarPanel.add(toolbar);
			this.add(toolbarPanel, BorderLayout.NORTH);
		}
		if (table != null) {

			if (canTableResize) {
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			}
			JScrollPane tablePanel = new JScrollPane(table);
			this.add(tablePanel, BorderLayout.CENTER);

		}
		// The status bar holds a loading label and an indeterminate progress bar; start and finish
		// toggle its visibility around each load.
		statusbar.add(new JLabel(I18NUtil.getLocText("ListDialog.dataloading")),
				BorderLayout.WEST);
		JProgressBar pbar = new JProgressBar();
		pbar.setBorderPainted(false);
		pbar.setPreferredSize(new Dimension(200, 12));
		pbar.setIndeterminate(true);
		statusbar.add(pbar, BorderLayout.CENTER);
		this.add(statusbar, BorderLayout.SOUTH);
		this.setPreferredSize(SwingUIUtil.getListPanelSize());
		this.setVisible(true);

		// The first load uses the default period range set in initToolbar.
		query(true);
	}

	/**
	 * Creates all actions and buttons, the period range selectors, the query split button and the
	 * alter popup menu; the selection-dependent buttons start disabled because no row is selected
	 * yet.
	 */
	private void initToolbar() {
		toolbar.setLayout(new BorderLayout());
		toolbar.setFloatable(false);

		JToolBar buttonToolbar = new JToolBar();
		buttonToolbar.setFloatable(false);
		buttonToolbar.setBorderPainted(false);

		removeAction = new AbstractAction() {
			private static final long serialVersionUID = -784586777769052914L;

			@Override
			public void actionPerformed(ActionEvent e) {
				delete();
			}
		};

		alterAction = new AbstractAction() {
			private static final long serialVersionUID = -784586777769052914L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Shows the same popup that the right-click handler uses, positioned from the
				// alter button's x and y and pushed down by its height.
				alterMenu.show(alterButton, alterButton.getX(),
						alterButton.getY() + alterButton.getHeight());
			}
		};

		viewAction = new AbstractAction() {
			private static final long serialVersionUID = -8190653626783925885L;

			@Override
			public void actionPerformed(ActionEvent e) {
				view();
			}
		};
		editAction = new AbstractAction() {
			private static final long serialVersionUID = -8190653626783925885L;

			@Override
			public void actionPerformed(ActionEvent e) {
				edit();
			}
		};
		selectAllAction = new AbstractAction() {
			private static final long serialVersionUID = 1498243926947600408L;

			@Override
			public void actionPerformed(ActionEvent e) {
				table.selectAll();
			}
		};
		selectClearAction = new AbstractAction() {
			private static final long serialVersionUID = -7997361991291193684L;

			@Override
			public void actionPerformed(ActionEvent e) {
				table.clearSelection();
			}
		};

		// Plain query over the chosen period range; query(true) rebuilds the condition from the
		// period panels.
		queryAction = new AbstractAction("全部") {
			private static final long serialVersionUID = -7516824763782765405L;

			@Override
			public void actionPerformed(ActionEvent e) {
				query(true);
			}
		};
		// Opens the condition dialog instead of building a condition here.
		custQueryAction = new AbstractAction("自定义查询") {
			private static final long serialVersionUID = -18067060921573534L;

			@Override
			public void actionPerformed(ActionEvent e) {
				custquery();
			}
		};

		removeButton = ButtonStore.createDefaultToolbarButton("faremove");
		removeButton.addActionListener(removeAction);

		alterButton = ButtonStore.createDefaultToolbarButton("faalter");
		alterButton.addActionListener(alterAction);

		viewButton = ButtonStore.createDefaultToolbarButton("view");
		viewButton.addActionListener(viewAction);

		editButton = ButtonStore.createDefaultToolbarButton("edit");
		editButton.addActionListener(editAction);

		selectAllButton = ButtonStore.createDefaultToolbarButton("selectall");
		selectAllButton.addActionListener(selectAllAction);

		selectClearButton = ButtonStore
				.createDefaultToolbarButton("selectclear");
		selectClearButton.addActionListener(selectClearAction);

		// Query mode shows only view; the other buttons still exist but stay off the toolbar.
		if (isQuery) {

			buttonToolbar.add(viewButton);

		} else {

			buttonToolbar.add(alterButton);
			buttonToolbar.add(viewButton);
			buttonToolbar.add(editButton);
			buttonToolbar.add(removeButton);
			buttonToolbar.add(selectAllButton);
			buttonToolbar.add(selectClearButton);

		}
		JToolBar queryToolbar = new JToolBar();
		queryToolbar.setBorderPainted(false);
		queryToolbar.setFloatable(false);
		queryToolbar.add(new JLabel("入账期间范围："));
		// Both ends of the range default to the current FA period, so the first load lists assets
		// booked within that single period.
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
		
		
		// setAlwaysDropdown makes a click open the list holding the two query actions rather than
		// running a default action.
		JideSplitButton selectButton = new JideSplitButton(IconStore
				.getDefaultIcon("query"));
		selectButton.setText("查询");
		selectButton.add(queryAction);
		selectButton.add(custQueryAction);
		selectButton.setFont(FontStore.FONT_SONG_13_PLAIN);
		selectButton.setForegroundOfState(0, Color.BLACK);
		selectButton.setAlwaysDropdown(true);
		selectButton.setMargin(new Insets(0, 0, 0, 0));
		queryToolbar.add(selectButton);

		toolbar.setPreferredSize(new Dimension(0, 30));
		toolbar.add(buttonToolbar, BorderLayout.WEST);
		toolbar.add(queryToolbar, BorderLayout.EAST);
		// No row is selected yet, so the selection-dependent buttons start disabled until
		// whenSelectionChanged turns them on.
		enableToolbar(false);
		
		// Each menu item opens an alteration dialog for the selected asset, mapped from view row
		// to model row because the table is sortable. The menu is reached only through the alter
		// button, which is enabled only with a selection, or through a right click on the one
		// selected row, so a row is selected when an item fires.
		this.alterMenu = new JPopupMenu();
		//增加类别
		JMenuItem increaseMenuItem = new JMenuItem(
				I18NUtil.getLocText("menu.fa.alter.increase"));
		increaseMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// With several rows selected, getSelectedRow gives the lowest selected view row,
				// so only that asset is passed to the dialog.
				new FAAlterIncreaseDialog(owner, 
						tableModel.getDataList().get(
								table.convertRowIndexToModel(
										table.getSelectedRow())),null);
				
			}
		});
		alterMenu.add(increaseMenuItem);
		//全减类别
		JMenuItem decreaseMenuItem = new JMenuItem(
				I18NUtil.getLocText("menu.fa.alter.decrease"));
		decreaseMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new FAAlterDecreaseDialog(owner, 
						tableModel.getDataList().get(
								table.convertRowIndexToModel(
										table.getSelectedRow())),null);
				
			}
		});
		alterMenu.add(decreaseMenuItem);
		//增加部门类别
		JMenuItem deptMenuItem = new JMenuItem(
				I18NUtil.getLocText("menu.fa.alter.dept"));
		deptMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new FAAlterDeptDialog(owner, 
						tableModel.getDataList().get(
								table.convertRowIndexToModel(
										table.getSelectedRow())),null);
				
			}
		});
		alterMenu.add(deptMenuItem);
		//使用状态类别
		JMenuItem usestatusMenuItem = new JMenuItem(
				I18NUtil.getLocText("menu.fa.alter.usestatus"));
		usestatusMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new FAAlterUsestatusDialog(owner, 
						tableModel.getDataList().get(
								table.convertRowIndexToModel(
										table.getSelectedRow())),null);
				
			}
		});
		alterMenu.add(usestatusMenuItem);
		//增加折旧方法类别
		JMenuItem depremethodMenuItem = new JMenuItem(
				I18NUtil.getLocText("menu.fa.alter.depremethod"));
		depremethodMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new FAAlterDepremethodDialog(owner, 
						tableModel.getDataList().get(
								table.convertRowIndexToModel(
										table.getSelectedRow())),null);
				
			}
		});
		alterMenu.add(depremethodMenuItem);
		//累计折旧(或净值)调整
		JMenuItem accdepreMenuItem = new JMenuItem(
				I18NUtil.getLocText("menu.fa.alter.accdepre"));
		accdepreMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new FAAlterAccDepreDialog(owner, 
						tableModel.getDataList().get(
								table.convertRowIndexToModel(
										table.getSelectedRow())),null);
				
			}
		});
		alterMenu.add(accdepreMenuItem);
		//使用期间数调整
		JMenuItem useperiodsMenuItem = new JMenuItem(
				I18NUtil.getLocText("menu.fa.alter.useperiods"));
		useperiodsMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new FAAlterUsePeriodsDialog(owner, 
						tableModel.getDataList().get(
								table.convertRowIndexToModel(
										table.getSelectedRow())),null);
				
			}
		});
		alterMenu.add(useperiodsMenuItem);
		//工作总量调整
		JMenuItem workloadMenuItem = new JMenuItem(
				I18NUtil.getLocText("menu.fa.alter.workload"));
		workloadMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new FAAlterWorkloadDialog(owner, 
						tableModel.getDataList().get(
								table.convertRowIndexToModel(
										table.getSelectedRow())),null);
				
			}
		});
		alterMenu.add(workloadMenuItem);
		//预计残值调整
		JMenuItem salvageMenuItem = new JMenuItem(
				I18NUtil.getLocText("menu.fa.alter.salvage"));
		salvageMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new FAAlterSalvageDialog(owner, 
						tableModel.getDataList().get(
								table.convertRowIndexToModel(
										table.getSelectedRow())),null);
				
			}
		});
		alterMenu.add(salvageMenuItem);

		//变更资产类别
		JMenuItem categoryMenuItem = new JMenuItem(
				I18NUtil.getLocText("menu.fa.alter.category"));
		categoryMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new FAAlterCategoryDialog(owner, 
						tableModel.getDataList().get(
								table.convertRowIndexToModel(
										table.getSelectedRow())),null);
				
			}
		});
		alterMenu.add(categoryMenuItem);
		
		//计提减值调整类别
		JMenuItem impairMenuItem = new JMenuItem(
				I18NUtil.getLocText("menu.fa.alter.impair"));
		impairMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new FAAlterImpairDialog(owner, 
						tableModel.getDataList().get(
								table.convertRowIndexToModel(
										table.getSelectedRow())),null);
				
			}
		});
		alterMenu.add(impairMenuItem);
		
		//冲回减值调整类别
		JMenuItem reverseMenuItem = new JMenuItem(
				I18NUtil.getLocText("menu.fa.alter.reverse"));
		reverseMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new FAAlterReverseDialog(owner, 
						tableModel.getDataList().get(
								table.convertRowIndexToModel(
										table.getSelectedRow())),null);
				
			}
		});
		alterMenu.add(reverseMenuItem);
		
		//可抵扣进项税调整类别
		JMenuItem deductabletaxMenuItem = new JMenuItem(
				I18NUtil.getLocText("menu.fa.alter.deductabletax"));
		deductabletaxMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new FAAlterDeducatableTaxDialog(owner, 
						tableModel.getDataList().get(
								table.convertRowIndexToModel(
										table.getSelectedRow())),null);
				
			}
		});
		alterMenu.add(deductabletaxMenuItem);
		
		
	}

	/**
	 * The width array is indexed by column, so its length must not exceed the number of column
	 * names or getColumn(i) fails.
	 */
	private void initTable() {

		String[] columnNames = { "序号", "资产编号", "资产名称", "资产类别", "开始使用日期",
				"可使用期间数", "原值", "净残值", "折旧方法", "当前累计折旧", "操作员", "操作时间" };

		int[] columnPreferredWidth = { 50, 80, 120, 120, 100, 100, 100, 100,
				100, 100, 80, 140 };
		// The model starts empty of loaded data; LoadDataWorker fills it later through
		// setCondition and initData.
		tableModel = new AssetTableModel(columnNames, null);
		table = new FTable<Asset>(tableModel);
		for (int i = 0; i < columnPreferredWidth.length; i++) {
			table.getColumnModel().getColumn(i)
					.setPreferredWidth(columnPreferredWidth[i]);
		}
		// Renderers are set by column index following columnNames: 0 is the row number, 5 the
		// usable period count, and 6, 7 and 9 the money columns for original value, net salvage
		// and current accumulated depreciation.
		table.getColumn(0).setCellRenderer(new NoCellRender());

		table.getColumn(5).setCellRenderer(
				new NumberCellRender(true));
		table.getColumn(6).setCellRenderer(new MoneyCellRender());
		table.getColumn(7).setCellRenderer(new MoneyCellRender());
		table.getColumn(9).setCellRenderer(new MoneyCellRender());
		// Sorting makes view rows differ from model rows, which is why every lookup into
		// getDataList goes through convertRowIndexToModel.
		table.setAutoCreateRowSorter(true);
		table.setRowHeight(24);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Every selection change, including those from selectAll and clearSelection, refreshes
		// which toolbar buttons are enabled.
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						whenSelectionChanged(e);
					}
				});

		// A double-click opens the view dialog for the lowest selected row, the same as the view
		// button.
		table.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent event) {
				if (event.getClickCount() == 2) {
					view();
				}
			}

		});
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent me) {
				// right click on the single selected row opens the alter menu
				if (SwingUtilities.isRightMouseButton(me)
						&& table.getSelectedRowCount() == 1
						&& table.rowAtPoint(me.getPoint()) == table
								.getSelectedRow()) {
					alterMenu.show(me.getComponent(), me.getX(), me.getY());
				}
			}

		});

	}

	/**
	 * Read by LoadDataWorker on its background thread.
	 */
	private String getCondition() {
		return condition;
	}

	/**
	 * Replaces the stored condition; it takes effect on the next query(false), and query(true)
	 * overwrites it.
	 */
	public void setCondition(String conditon) {
		this.condition = conditon;
	}

	/**
	 * With isAll true the condition is rebuilt from the account and the period panels; with false
	 * the stored condition is reused as is, so a condition set through setCondition survives until
	 * the next query(true).
	 */
	public void query(boolean isAll) {

		if (isAll) {

			// For an account id of 7, the clause starts "where asset.accountId=7 and
			// asset.assetStatus=0", then bounds bizDate inclusively by the begin date of the first
			// period and the end date of the second, each formatted yyyy-MM-dd and quoted.
			StringBuilder where = new StringBuilder("where asset.accountId=")
					.append(FMContext.account.getId())
					.append(" and asset.assetStatus=0")
					.append(" and asset.bizDate>='")
					.append(FormatUtil.formatDate("yyyy-MM-dd",
							getPeriodBegSelectPanel().getSelectData()
									.getBegDate())).append("' and asset.bizDate<='")
					.append(FormatUtil.formatDate("yyyy-MM-dd",
							getPeriodEndSelectPanel().getSelectData()
							.getEndDate())).append("'");

			// Prefixes the entity from-clause and appends the sort by asset number.
			setCondition(new StringBuilder(
					"from org.britenor.fa.domain.Asset as asset ")
					.append(where).append("order by asset.assetNo").toString());

		}
		// start hides the table before the worker begins; finish in done shows it again, even when
		// loading fails.
		start();
		new LoadDataWorker().execute();

	}

	public void custquery() {

		// The dialog is built once and kept; later calls only make that same instance visible
		// again. It gets this panel as well as owner.
		if (conditionDialog == null) {
			conditionDialog = new FAInserveConditionDialog(owner, this);
		} else {
			conditionDialog.setVisible(true);
		}

	}

	/**
	 * Requires a selection; with several rows selected it shows the lowest selected one.
	 */
	public void view() {
		if (table.getSelectedRowCount() == 0) {

			FOptionPanel.showMessageDialogMessage("请选择要查看的固定资产！");
			return;

		}
		Asset asset = tableModel.getDataList().get(
				table.convertRowIndexToModel(table.getSelectedRow()));
		new AssetViewDialog(this.owner, asset);
	}

	/**
	 * Same selection rule as view, opening the edit dialog instead.
	 */
	public void edit() {
		if (table.getSelectedRowCount() == 0) {

			FOptionPanel.showMessageDialogMessage("请选择要修改的固定资产！");
			return;

		}
		Asset asset = tableModel.getDataList().get(
				table.convertRowIndexToModel(table.getSelectedRow()));
		new AssetEditDialog(this.owner, asset);
	}

	/**
	 * Same selection check as view; acts on the Asset object that the model list holds for the
	 * lowest selected row.
	 */
	public void copy() {
		if (table.getSelectedRowCount() == 0) {

			FOptionPanel.showMessageDialogMessage("请选择要复制的固定资产！");
			return;

		}
		Asset asset = tableModel.getDataList().get(
				table.convertRowIndexToModel(table.getSelectedRow()));
		asset.setAssetNo(0);

	}

	/**
	 * Removal runs only after confirmation and only if every selected asset passes its checks.
	 * Each asset is fetched again by id, so the checks use the service's current state rather than
	 * the row as it was loaded.
	 */
	public void delete() {
		if (table.getSelectedRowCount() == 0) {

			FOptionPanel.showMessageDialogMessage("请选择要清理的固定资产！");
			return;

		}
		if (FOptionPanel.showConfirmDialogMessage("是否确认清理选中的固定资产？")) {
			List<Asset> assetRemoveList = new ArrayList<Asset>();

			for (int row : table.getSelectedRows()) {

				Asset asset = tableModel.getDataList().get(
						table.convertRowIndexToModel(row));
				Asset removeAsset = FMContext.fmService.findAssetById(asset
						.getId());
				// The first failing asset shows a message and ends the method, so no form opens
				// for any of them. For example, with three rows selected and the second at status
				// 1, the first is fetched and accepted, the second stops the loop, and nothing is
				// sent to removal.
				if (removeAsset == null) {
					FOptionPanel.showMessageDialogMessage(FormatUtil
							.formatAssetNo(asset.getAssetNo())
							+ "资产已删除，不可以再做资产清理！");
					return;
				}
				if (removeAsset.getAssetStatus() == 1) {

					FOptionPanel.showMessageDialogMessage(FormatUtil
							.formatAssetNo(removeAsset.getAssetNo())
							+ "资产已清理，不可以再做资产清理！");
					return;
				}
				// The list collects the freshly fetched objects, not the ones held by the table
				// model.
				assetRemoveList.add(removeAsset);

			}
			new FARemoveFormDialog(owner, null, null, assetRemoveList, true);
		}

	}

	/**
	 * Loads table data off the event thread: doInBackground only touches the model, and done runs
	 * on the event thread to notify the table and restore the view.
	 */
	private class LoadDataWorker extends SwingWorker<Object, Object> {

		private Exception error;

		@Override
		protected Object doInBackground() { // 后台线程里装载数据

			try {
				if (getCondition() != null) {
					tableModel.setCondition(getCondition());
					tableModel.initData();
				}
			} catch (Exception e) {
				// The failure is kept and reported in done, because Swing dialogs belong on the
				// event thread, not the worker thread.
				error = e;
			}

			return null;
		}

		@Override
		protected void done() {
			// Fired even after a failure or with a null condition, so the table redraws whatever
			// the model now holds.
			tableModel.fireTableDataChanged();
			finish();
			if (error != null) {
				FErrorPane.showErrorDialog(null, "common.error.LoadDataFailed",
						error);
			}
		}

	}

	/**
	 * Swaps the toolbar and table for the status bar while loading, so no button can act on data
	 * that is being replaced.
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
	 * Selection Changed in list. Enable or disable buttons.
	 * 
	 * @param e
	 *            selection event.
	 */
	private void whenSelectionChanged(ListSelectionEvent e) {
		// getSelectedRow returns -1 when nothing is selected, which disables the buttons.
		currentIndex = table.getSelectedRow();
		boolean selectedEmpty = (currentIndex < 0);
		enableToolbar(!selectedEmpty);
	}

	/**
	 * Enable or disable toolbar.
	 * 
	 * @param enabled
	 *            true means enable, false means disable.
	 */
	private void enableToolbar(boolean enabled) {
		// In query mode only view is on the toolbar; select-all and select-clear are never
		// disabled.
		viewButton.setEnabled(enabled);
		if (!isQuery) {
			editButton.setEnabled(enabled);
			removeButton.setEnabled(enabled);
			alterButton.setEnabled(enabled);

		}

	}

	public PeriodSelectPanel getPeriodBegSelectPanel() {
		return periodBegSelectPanel;
	}

	public PeriodSelectPanel getPeriodEndSelectPanel() {
		return periodEndSelectPanel;
	}

}
