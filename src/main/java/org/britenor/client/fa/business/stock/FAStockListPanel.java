/*
 * Lists fixed-asset stock-in records (FAStock) for the current account in a sortable table, and
 * lets the user view a record and view its accounting voucher; unless built in query mode, it also
 * lets the user add and delete records. Every load goes through query: it stores an HQL condition,
 * hides the toolbar and table behind a progress status bar, and runs LoadDataWorker. That worker
 * hands the condition to FAStockTableModel and restores the view when done. Selection changes
 * drive enableToolbar, which enables voucher viewing only when the selected record has a nonzero
 * voucher id. Add and delete refresh with the stored condition rather than rebuilding it.
 */
package org.britenor.client.fa.business.stock;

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
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.components.table.render.NoCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.FontStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.fa.business.add.FAStockDialog;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.client.gl.doc.view.AccDocViewDialog;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.FAStock;
import org.britenor.fm.domain.Period;
import org.britenor.gl.domain.AccDoc;

@SuppressWarnings({"rawtypes"})
public class FAStockListPanel extends JPanel
{
	private static final long serialVersionUID = 3298349140249114903L;

	private JButton addButton;

	private JButton viewButton;
	
	private JButton viewDocButton;

	private JButton deleteButton;

	private Action addAction;

	private Action viewAction;
	
	private Action viewDocAction;

	private Action deleteAction;

	private Action queryAction;

	private Action custQueryAction;

	// Outer toolbar with the action buttons on the west and the period range and query controls on
	// the east; it is hidden while data loads.
	private JToolBar toolbar = new JToolBar();

	private FStatusBar statusbar = new FStatusBar();

	private FTable<FAStock> table;

	// LoadDataWorker fills this model off the event thread, and every row lookup in this class
	// goes through its data list by model index.
	private AbstractFTableModel<FAStock> tableModel;

	// View index of the selected row, or -1 when nothing is selected; it is rewritten on each
	// selection change.
	private int currentIndex;

	private Window owner;

	private PeriodSelectPanel periodBegSelectPanel;
	
	private PeriodSelectPanel periodEndSelectPanel;

	// HQL query text last built by query(true) or passed to setCondition; query(false) reuses it
	// unchanged and LoadDataWorker reads it.
	private String condition;

	// Created on the first custom query and kept afterwards, so later custom queries reopen the
	// same dialog.
	private FAStockConditionDialog conditionDialog;

	// 标识是否是单据查询列表
	private boolean isQuery;

	// Builds the whole UI and starts the first load at once, so the panel fills without any
	// further call.
	public FAStockListPanel(Window owner, boolean isQuery)
	{
		this.owner = owner;
		this.isQuery = isQuery;
		initUI(true);
	}

	// When canTableResize is true, auto-resize is switched off, so columns keep their preferred
	// widths and the scroll pane scrolls horizontally. The call order matters: initToolbar creates
	// the period panels that query(true) reads, and initTable creates the table and model that
	// start() and the worker use.
	public void initUI(boolean canTableResize)
	{
		initToolbar();
		initTable();
		setLayout(new BorderLayout());
		if (toolbar != null)
		{
			JPanel toolbarPanel = new JPanel();
			toolbarPanel.setLayout(new BorderLayout());
			toolbarPanel.add(toolbar);
			this.add(toolbarPanel, BorderLayout.NORTH);
		}
		if (table != null)
		{
			if (canTableResize)
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			JScrollPane tablePanel = new JScrollPane(table);
			this.add(tablePanel, BorderLayout.CENTER);
		}
		// The status bar holds a loading label and an indeterminate progress bar; start and finish
		// only toggle its visibility.
		statusbar.add(new JLabel(I18NUtil
				.getLocText("ListDialog.dataloading")), BorderLayout.WEST);
		JProgressBar pbar = new JProgressBar();
		pbar.setBorderPainted(false);
		pbar.setPreferredSize(new Dimension(200, 12));
		pbar.setIndeterminate(true);
		statusbar.add(pbar, BorderLayout.CENTER);
		this.add(statusbar, BorderLayout.SOUTH);
		setPreferredSize(SwingUIUtil.getListPanelSize());
		setVisible(true);
		query(true);
	}

	private void initToolbar()
	{
		toolbar.setLayout(new BorderLayout());
		toolbar.setFloatable(false);

		JToolBar buttonToolbar = new JToolBar();
		buttonToolbar.setFloatable(false);
		buttonToolbar.setBorderPainted(false);

		// In query mode the add and delete actions and buttons are never created, so each later
		// use of them is guarded by the same flag.
		if (!isQuery)
		{
			deleteAction = new AbstractAction()
			{

				private static final long serialVersionUID = -784586777769052914L;

				public void actionPerformed(ActionEvent e)
				{
					delete();
				}
			};
			addAction = new AbstractAction()
			{

				private static final long serialVersionUID = -784586777769052914L;

				public void actionPerformed(ActionEvent e)
				{
					add();
				}
			};
		}

		viewAction = new AbstractAction()
		{

			private static final long serialVersionUID = 8200453146962341138L;

			public void actionPerformed(ActionEvent e)
			{
				view();
			}
		};

		viewDocAction = new AbstractAction()
		{  
            
            private static final long serialVersionUID = -6968909744086801512L;  
  
            public void actionPerformed(ActionEvent e) {  
                viewDoc();  
            }  
        };  

		queryAction = new AbstractAction("全部")
		{

			private static final long serialVersionUID = -7516824763782765405L;

			public void actionPerformed(ActionEvent e)
			{
				query(true);
			}
		};
		
		custQueryAction = new AbstractAction("自定义查询")
		{

			private static final long serialVersionUID = -18067060921573534L;

			public void actionPerformed(ActionEvent e)
			{ 
				custquery();
			}
		};

		if (!isQuery)
		{
			addButton = ButtonStore.createDefaultToolbarButton("add");
			addButton.addActionListener(addAction);
			buttonToolbar.add(addButton);
		}

		viewButton = ButtonStore.createDefaultToolbarButton("view");
		viewButton.addActionListener(viewAction);
		buttonToolbar.add(viewButton);
		viewDocButton = ButtonStore.createDefaultToolbarButton("viewdoc");
		viewDocButton.addActionListener(viewDocAction);
		buttonToolbar.add(viewDocButton);

		if (!isQuery)
		{
			deleteButton = ButtonStore.createDefaultToolbarButton("delete");
			deleteButton.addActionListener(deleteAction);
			buttonToolbar.add(deleteButton);
		}
		
		JToolBar queryToolbar = new JToolBar();
		queryToolbar.setBorderPainted(false);
		queryToolbar.setFloatable(false);
		queryToolbar.add(new JLabel("入库期间范围："));
		// Both ends of the period range start at the current fixed-asset period, so the first load
		// covers that single period.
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

		// The dropdown carries both query actions: 全部 rebuilds the condition from the period
		// range, and 自定义查询 opens the condition dialog.
		final JideSplitButton selectButton = new JideSplitButton(IconStore.getDefaultIcon("query"));
        selectButton.setText("查询");
		selectButton.add(queryAction);
        selectButton.add(custQueryAction);
        selectButton.setFont(FontStore.FONT_SONG_13_PLAIN);
        selectButton.setForegroundOfState(0, Color.BLACK);
        selectButton. setAlwaysDropdown(true);
        selectButton.setMargin(new Insets(0,0,0,0));
		queryToolbar.add(selectButton);

		toolbar.setPreferredSize(new Dimension(0, 30));
		toolbar.add(buttonToolbar, BorderLayout.WEST);
		toolbar.add(queryToolbar, BorderLayout.EAST);

		// This call runs before initTable has built the table and model, and it works only because
		// the false branch never reads either of them.
		enableToolbar(false);
	}

	private void initTable()
	{
		String[] columnNames = {"序号", "入库单号", "本位币原值合计", "可抵扣税额合计", "业务确认日期",
				"操作员", "操作时间", "凭证号"};
		// There is one width per entry in columnNames, and the loop below indexes columns by this
		// array, so both must keep the same length.
		int[] columnPreferredWidth = {50, 80, 110, 110, 100, 100, 140, 140};
		tableModel = new FAStockTableModel(columnNames, null);
		table = new FTable<FAStock>(tableModel);
		for (int i = 0; i < columnPreferredWidth.length; i++)
		{
			table.getColumnModel().getColumn(i).setPreferredWidth(
					columnPreferredWidth[i]);
		}
		
		// Columns 0, 2 and 3 match the Integer and Double classes that FAStockTableModel reports
		// for them.
		table.getColumn(0).setCellRenderer(new NoCellRender());
		table.getColumn(2).setCellRenderer(new MoneyCellRender());
		table.getColumn(3).setCellRenderer(new MoneyCellRender());
		
		table.setDragEnabled(false);
		// With sorting on, view row order differs from model order, which is why each row lookup
		// goes through convertRowIndexToModel.
		table.setAutoCreateRowSorter(true);
		table.setRowHeight(24);
		table.setBackground(Color.WHITE);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent e)
					{
						whenSelectionChanged(e);
					}
				});
		// A double click opens the viewer for the selected row, with the same empty-selection
		// check as the view button.
		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent event)
			{
				if (event.getClickCount() == 2)
				{
					view();
				}
			}
		});
	}

	private String getCondition()
	{
		return this.condition;
	}

	public void setCondition(String conditon)
	{
		this.condition = conditon;
	}

	// Maps the selected view row to its model row, so the correct FAStock is shown after the user
	// sorts the table.
	private void view()
	{
		if (table.getSelectedRowCount() == 0)
		{
			FOptionPanel.showMessageDialogMessage("请选择要查看的入库单！");
			return;
		}
		FAStock stock = tableModel.getDataList().get(
				table.convertRowIndexToModel(table.getSelectedRow()));
		new FAStockViewDialog(owner, stock);
	}
	
	// Because the table allows only single selection, the loop handles at most one row. A record
	// whose voucher id is 0 has no voucher, so the user is told and no dialog opens. Otherwise the
	// voucher is fetched from the service and shown.
	private void viewDoc() 
	{  
        if (table.getSelectedRowCount() == 0)  
        {  
            FOptionPanel.showMessageDialogMessage("请选择要查看凭证对应的入库单！");  
            return;  
        }  
        List<AccDoc> docList = new ArrayList<AccDoc>();
        for (int row : table.getSelectedRows())
        {
            long docId = tableModel.getDataList().get(table.convertRowIndexToModel(row)).getAccDocId();
            if (docId == 0)
            {
                FOptionPanel.showMessageDialogMessage("您选择的入库单尚未制单！");
                return;
            }
            AccDoc doc = FMContext.fmService.findAccDocById(docId);
            docList.add(doc);
        }
        new AccDocViewDialog(owner, 0, docList);
    }
	

	// With isAll true, the condition is rebuilt from the account id plus stock dates running from
	// the begin date of the first selected period to the end date of the last one, each formatted
	// yyyy-MM-dd. With isAll false, the current condition is kept, so a custom condition survives
	// the refreshes after add or delete.
	public void query(boolean isAll)
	{
		if (isAll)
		{
			String where = new StringBuilder("where stock.accountId=")
					.append(FMContext.account.getId())
					.append(" and stock.stockDate>='")
					.append(
							FormatUtil.formatDate("yyyy-MM-dd",
									getPeriodBegSelectPanel().getSelectData()
											.getBegDate()))
					.append("' and stock.stockDate<='")
					.append(
							FormatUtil.formatDate("yyyy-MM-dd",
									getPeriodEndSelectPanel().getSelectData()
									.getEndDate())).append("'")
					.toString();

			setCondition(new StringBuilder(
					"from org.britenor.fa.domain.FAStock as stock ")
					.append(where).append("order by stock.stockNo").toString());
		}
		// The UI is hidden before the worker starts, and the worker's done method restores it
		// through finish.
		start();
		new LoadDataWorker().execute();
	}
	
	// The first call only constructs the dialog; later calls make the kept instance visible again.
	public void custquery()
	{  
		if (conditionDialog == null)
		{
			 conditionDialog = new FAStockConditionDialog(owner, this);
		}
		else
		{
			conditionDialog.setVisible(true);
		}
	}

	// Refreshes only when the dialog reports saved data, and reuses the current condition for that
	// refresh.
	public void add()
	{
		FAStockDialog stockDialog = new FAStockDialog(owner, null);
		if (stockDialog.isSaveData())
		{
			query(false);
		}
	}

	// Collects the selected records by model index and sends them in one service call. The reply
	// map's result key equals success when the delete works. Otherwise its message is shown: as an
	// error dialog with the exception when detail is set, or as a message key when it is not.
	public void delete()
	{
		if (table.getSelectedRowCount() == 0)
		{
			FOptionPanel.showMessageDialogMessage("请选择要删除选中的入库单！");
			return;
		}
		if (FOptionPanel.showConfirmDialogMessage("是否确认删除选中的入库单？"))
		{
			List<FAStock> stockList = new ArrayList<FAStock>();
			for (int row : table.getSelectedRows())
			{
				stockList.add(tableModel.getDataList().get(table.convertRowIndexToModel(row)));
			}
			Map<String, Object> result = FMContext.fmService
					.delFAStock(stockList);
			if ("success".equals(result.get("result")))
			{
				FOptionPanel.showMessageDialogKey("FOptionPanel.message.DeleteSuccess");
				query(false);
			}
			else
			{
				String message = (String) result.get("message");
				Exception ex = (Exception) result.get("detail");
				if (result.get("detail") != null)
				{
					FErrorPane.showErrorDialog(this, message, ex);
				}
				else
				{
					FOptionPanel.showMessageDialogKey(message);
				}
			}
		}
	}

	// Hides the toolbar and table and shows the loading status bar; finish does the exact reverse.
	private void start()
	{
		toolbar.setVisible(false);
		statusbar.setVisible(true);
		table.getTableHeader().setVisible(false);
		table.setVisible(false);
	}

	private void finish()
	{
		toolbar.setVisible(true);
		statusbar.setVisible(false);
		table.getTableHeader().setVisible(true);
		table.setVisible(true);
	}

	// doInBackground runs off the event thread, does nothing when no condition is set, and keeps
	// any exception instead of throwing it. done runs on the event thread, so the table refresh,
	// finish and the error dialog all happen there, and finish runs even after a failure.
	private class LoadDataWorker extends SwingWorker
	{

		private Exception error;

		protected Object doInBackground()
		{
			try
			{
				String condition = getCondition();
				if (condition != null)
				{
					tableModel.setCondition(getCondition());
					tableModel.initData();
				}
			}
			catch (Exception e)
			{
				error = e;
			}
			return null;
		}

		protected void done()
		{
			tableModel.fireTableDataChanged();
			finish();
			if (error != null)
			{
				FErrorPane.showErrorDialog(null, "common.error.LoadDataFailed",
						error);
			}
		}
	}

	private void whenSelectionChanged(ListSelectionEvent e)
	{
		// getSelectedRow returns -1 when the selection is cleared, and that disables the buttons.
		currentIndex = table.getSelectedRow();
		boolean selectedEmpty = currentIndex < 0;
		enableToolbar(!selectedEmpty);
	}

	// When enabled, looks up the selected record by model index and enables voucher viewing only
	// if its voucher id is nonzero. When disabled, every button it controls is turned off.
	private void enableToolbar(boolean enabled)
	{

		if (!isQuery)
			deleteButton.setEnabled(enabled);
		
		viewButton.setEnabled(enabled);
        if (enabled){
            if (tableModel.getDataList().get(table.convertRowIndexToModel(table.getSelectedRow())).getAccDocId() != 0)
            {
                viewDocButton.setEnabled(enabled);
            }
            else
            {
                viewDocButton.setEnabled(false);
            }
        }
        else
        {
            viewDocButton.setEnabled(enabled);
        }
        
	}

	public PeriodSelectPanel getPeriodBegSelectPanel()
	{
		return periodBegSelectPanel;
	}

	public PeriodSelectPanel getPeriodEndSelectPanel()
	{
		return periodEndSelectPanel;
	}

}
