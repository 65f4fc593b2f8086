/*
 * Dialog that shows the depreciation allocation for the current fixed-asset period and lets the
 * user turn it into a voucher, print it or export it to Excel. The constructor first counts assets
 * of the account with status 0 that began use before the current period yet have no depreciation
 * detail for it; if there are any, it shows a message and disposes without building the UI. The
 * overridden initTable ends by calling query, which hides the table and runs LoadDataWorker so the
 * service computes the allocation off the event thread; done then restores the view.
 */
package org.britenor.client.fa.process.allocate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.browser.WebBrowserPrintDialog;
import org.britenor.client.common.swing.components.dialog.AbstractListDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.components.table.render.NoCellRender;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.ExportExcelUtils;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.utils.AccDocUtils;
import org.britenor.client.common.utils.FAPrintUtils;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.FADepreAllocate;
import org.britenor.fm.domain.Period;

/**
 * 折旧分配表
 * 
 * 
 */
public class FADepreAllocateListDialog extends AbstractListDialog<FADepreAllocate> {

	private static final long serialVersionUID = -3283076089742035346L;
	/**
	 * Created on the first export and reused for later ones.
	 */
	private JFileChooser exportFileChooser;

	public FADepreAllocateListDialog(Window owner) {
		super(owner);

		// 如果存在未计提的固定资产（已经超过开始使用日期），报错
		Period currentFAPeriod = PeriodUtils.getCurrentFAPeriod();
		// The correlated subquery counts FADepreDetail rows for the asset in the current period;
		// an asset is counted only when that count is 0 and its begUseDate is earlier than the
		// current period's begin date.
		String depreAssetHQL = new StringBuilder()
				// 统计未提折旧的资产数
				.append(
						"select count(*) from org.britenor.fa.domain.Asset as asset where asset.assetStatus=0 and asset.accountId=")
				.append(FMContext.account.getId())
				// 资产开始日期小于当前期间的开始日期的
				.append(" and asset.begUseDate<'")
				.append(FormatUtil.formatDate("yyyy-MM-dd", currentFAPeriod.getBegDate()))
				.append("' ")
				// 并且没有折旧明细
				.append(
						"and (select count(*) from org.britenor.fa.domain.FADepreDetail as depreDetail where depreDetail.asset.id=asset.id and depreDetail.period.id=")
				.append(currentFAPeriod.getId())
				.append(")=0")
				.toString();
		if (FMContext.fmService.queryCountByHQL(depreAssetHQL) > 0) {
			FOptionPanel.showMessageDialogMessage(
					"存在“未计提折旧”的资产，请先执行计提折旧后，再执行分配折旧。");
			// Returning here skips sizing and initUI, so no table or allocation query is built
			// while depreciation is still pending.
			dispose();
			return;
		}

		this.setSize(700, 500);
		this.setTitle("折旧分配表");

		this.setIconImage(IconStore.IMG_LOGO);

		this.initUI(false);
	}

	@Override
	protected void initToolbar() {
		// Final because the print and export listeners capture it; the buttons and the period
		// field all use this one value, read when the toolbar is built.
		final Period period = FMContext.fmService.getCurrentFAPeriod();

		toolbar.setLayout(new BorderLayout());
		toolbar.setFloatable(false);

		JToolBar buttonToolbar = new JToolBar();
		buttonToolbar.setFloatable(false);
		buttonToolbar.setBorderPainted(false);

		JButton makeButton = ButtonStore.createDefaultToolbarButton("makedoc");
		// A general-ledger begin period id of 0 disables voucher making; the other buttons stay
		// enabled.
		if (FMContext.getAccountConfig().getGlBegPeriodId() == 0) {
			makeButton.setEnabled(false);
		}
		
		makeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				voucher();
			}
		});
		buttonToolbar.add(makeButton);

		JButton printButton = ButtonStore.createDefaultToolbarButton("print");
		printButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				print(period.toString());
			}
		});
		buttonToolbar.add(printButton);

		JButton excelButton = ButtonStore.createDefaultToolbarButton("exportxls");
		excelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (exportFileChooser == null) {
					exportFileChooser = new JFileChooser();
				}
				// The file name is "折旧分配表_" plus the period's string form plus ".xls".
				ExportExcelUtils.export(exportFileChooser, FADepreAllocateListDialog.this, table,
						new StringBuilder("折旧分配表_").append(period).append(".xls").toString(), null);
			}
		});
		buttonToolbar.add(excelButton);

		// 显示当前期间的工具栏
		JToolBar queryToolbar = new JToolBar();
		queryToolbar.setBorderPainted(false);
		queryToolbar.setFloatable(false);

		queryToolbar.add(new JLabel("当前期间："));

		FStringField periodTextField = new FStringField(100);
		periodTextField.setEditable(false);
		periodTextField.setText(period.toString());
		queryToolbar.add(periodTextField);

		toolbar.add(buttonToolbar, BorderLayout.WEST);
		toolbar.add(queryToolbar, BorderLayout.EAST);
	}

	/**
	 * 折旧分配生成凭证
	 */
	private void voucher() {

		// Every row of the model is passed, not only the selected rows; the dialog is then hidden
		// and disposed.
		AccDocUtils.makeDocByFADepre(FADepreAllocateListDialog.this, tableModel.getDataList());

		setVisible(false);
		dispose();
	}

	/**
	 * 折旧分配打印
	 */
	private void print(String periodString) {
		try {
			String url = FAPrintUtils.printDepreAllocate(true, table, periodString);

			// A null url from the print utility opens no browser dialog.
			if (url == null) {
				return;
			}

			new WebBrowserPrintDialog(this, url, "折旧分配表打印",
					800, 600);
		} catch (Exception e) {
			// Any exception from building or showing the print page is shown to the user in a
			// message dialog.
			JOptionPane.showMessageDialog(this, e);
		}
	}

	@Override
	protected void initTable() {
		// 初始化表头
		String[] columnNames = { "序号", "部门", "科目", "项目", "折旧额" };
		// 设置默认的首选宽度
		int[] columnPreferredWidth = { 50, 200, 200, 120, 120 };
		// 初始化表格模型
		tableModel = new FADepreAllocateTableModel(columnNames, null);
		// 初始化表格
		table = new FTable<FADepreAllocate>(tableModel);

		for (int i = 0; i < columnPreferredWidth.length; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
		}

		table.getColumnModel().getColumn(0).setCellRenderer(new NoCellRender());

		table.getColumnModel().getColumn(4).setCellRenderer(new MoneyCellRender());

		table.setDragEnabled(false);
		table.setAutoCreateRowSorter(true);
		table.setRowHeight(24);
		table.setBackground(Color.WHITE);

		// 表格内容可以选中多行
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// 选择列表监听器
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

		// Loading starts while the table is built, before the dialog is shown.
		query();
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
	 * 在后台线程中加载数据
	 */
	private class LoadDataWorker extends SwingWorker<Object, Object> {

		private Exception error;

		@Override
		protected Object doInBackground() {
			try {
				// getCondition returns null here, so each load clears the model's condition.
				tableModel.setCondition(getCondition());
				tableModel.initData();
			} catch (Exception e) {
				// The exception is kept and reported in done on the event thread instead of
				// escaping the background thread.
				error = e;
			}
			return null;
		}

		// start, called before the worker runs, hides the toolbar and table and shows the status
		// bar while loading; finish restores them, also after a failed load.
		@Override
		protected void done() {
			// Runs on the event thread after doInBackground, whether or not loading failed, so the
			// view is restored either way.
			tableModel.fireTableDataChanged();
			finish();
			if (error != null) {
				FErrorPane.showErrorDialog(
						FADepreAllocateListDialog.this, "common.error.LoadDataFailed", error);
			}
		}
	}

	public void query() {
		start();
		new LoadDataWorker().execute();
	}

	@Override
	protected void enableToolbar(boolean enabled) {
	}

	@Override
	protected String getCondition() {
		// No filter: the rows are exactly what the service's allocation returns.
		return null;
	}
}
