/*
 * Shows the depreciation detail records of the current fixed-asset period for the logged-in
 * account in a ten-column table, loading them off the event thread. query() hides the toolbar and
 * table and shows the status bar through start(), then a LoadDataWorker puts the HQL from
 * getCondition() into the table model and loads it. done() refreshes the table on success,
 * restores the view through finish() and reports any error. The toolbar button opens the
 * allocation dialog with this dialog as owner.
 */
package org.britenor.client.fa.process.deprecicate;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractListDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.components.table.render.NumberCellRender;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.fa.process.allocate.FADepreAllocateListDialog;
import org.britenor.fa.domain.FADepreDetail;
import org.britenor.fm.domain.Period;

public class FADepreDetailListDialog extends AbstractListDialog<FADepreDetail> {

	private static final long serialVersionUID = 2411158631058163125L;

	public FADepreDetailListDialog(Window owner) {
		super(owner);

		setSize(1000, 600);
		setTitle("折旧明细");
		setIconImage(IconStore.IMG_LOGO);

		initUI(false);
	}

	protected void initToolbar() {
		toolbar.setFloatable(false);
		JButton allocateButton = new JButton("分配折旧");
		allocateButton.setIcon(IconStore.getDefaultIcon("allocate"));
		allocateButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				allocate();
			}
		});
		toolbar.add(allocateButton);
	}

	protected void initTable() {
		String[] columnNames = { "序号", "资产编号", "资产名称", "当前折旧方法", "原值", "期初累计折旧",
				"期间折旧额", "当前累计折旧", "期间工作量", "当前累计工作量" };
		int[] columnPreferredWidth = { 50, 100, 120, 120, 100, 120, 120, 120,
				120, 120 };

		tableModel = new FADepreDetailTableModel(columnNames, null);
		table = new FTable<FADepreDetail>(tableModel);
		// Widths are applied by position, so the width array must not be longer than the column
		// list; both hold ten entries here.
		for (int i = 0; i < columnPreferredWidth.length; i++) {
			table.getColumnModel().getColumn(i)
					.setPreferredWidth(columnPreferredWidth[i]);
		}

		// Indexes follow the columnNames order: columns 4 to 7 hold amounts and get the money
		// renderer, and 8 and 9 hold workloads and get the number renderer.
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

		// The first load starts only after the table exists, because start() hides the table and
		// its header.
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
	 * The load runs in doInBackground and all component updates wait for done(), which Swing runs
	 * on the event dispatch thread. An exception caught in the background is kept in error so that
	 * done() can report it.
	 */
	private class LoadDataWorker extends SwingWorker {
		private Exception error;

		@Override
		protected Object doInBackground() {
			try {
				tableModel.setCondition(getCondition());
				tableModel.initData();
			} catch (Exception e) {
				error = e;
			}

			return null;
		}

		@Override
		protected void done() {
			// The table is told of new data only after a successful load, but finish() runs either
			// way, so the toolbar and table come back after an error too.
			if (error == null) {
				tableModel.fireTableDataChanged();
			}
			finish();
			if (error != null) {
				FErrorPane.showErrorDialog(FADepreDetailListDialog.this,
						"common.error.LoadDataFailed", error);
			}
		}
	}

	public void query() {
		start();
		new LoadDataWorker().execute();
	}

	protected void enableToolbar(boolean enabled) {

	}

	/**
	 * The condition is rebuilt on each load from the current FA period and account. It selects
	 * only records with depreStatus 1 in that period, sorted by asset number.
	 */
	protected String getCondition() {
		Period currentPeriod = FMContext.fmService.getCurrentFAPeriod();
		return "from org.britenor.fa.domain.FADepreDetail as detail where detail.depreStatus=1 and"
				+ " detail.period.id="
				+ currentPeriod.getId()
				+ " and detail.asset.accountId="
				+ FMContext.account.getId()
				+ " order by detail.asset.assetNo";
	}

	private void allocate() {
		new FADepreAllocateListDialog(this);
	}
}
