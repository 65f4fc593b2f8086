/*
 * Shows accounting documents in an embeddable panel where the user can print a selection through a
 * web print dialog or double-click one to view it. The constructor only creates the condition
 * dialog. initUI() builds the toolbar, table and status bar, and it must run before query(),
 * print() or view() because the table and its model are made there. query() hides the controls
 * while a SwingWorker fills QueryAccDocTableModel, using the condition from conditionDialog or,
 * when that dialog is null, the model's own condition. done() then restores the controls, and
 * currentIndex tracks the selected row for viewing.
 */
package org.britenor.client.gl.doc.query;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.britenor.client.common.swing.components.browser.WebBrowserPrintDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.statusbar.FStatusBar;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.components.table.render.NoCellRender;
import org.britenor.client.common.swing.components.table.render.YesNoCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.common.utils.GLPrintUtils;
import org.britenor.client.gl.doc.view.AccDocViewDialog;
import org.britenor.gl.domain.AccDoc;

/**
 * Title:凭证查询
 * Description:采用WEB方式显示打印条目内容
 */
public class QueryAccDocListPanel extends JPanel {
	private static final long serialVersionUID = -3706748747246518685L;
	private JButton queryButton,printButton,selectAllButton,selectClearButton;
	private Action queryAction,printAction,selectAllAction,selectClearAction;
	//表格model
	private QueryAccDocTableModel tableModel;
	//表格
	private FTable<AccDoc> table;
	private JToolBar toolbar = new JToolBar();
	public QueryAccDocConditionDialog conditionDialog;
	//进度条
	private FStatusBar statusbar = new FStatusBar();
	
	/**
	 * Holds the view index of the first selected row as set by whenSelectionChanged; it starts at
	 * 0 and becomes -1 when the selection is empty.
	 */
	private int currentIndex;
	private Window owner;
	public QueryAccDocListPanel(Window owner){
		this.owner = owner;
		// Kept hidden until initUI() has built its contents.
		setVisible(false);
		// Created here, so after construction the worker takes its condition from this dialog
		// rather than from the table model.
		conditionDialog = new QueryAccDocConditionDialog(owner,this,"query");
	}
	//是否可改变表格宽度
	public void initUI(boolean canTableResize) {
		// The toolbar and table must exist before the layout code below adds them.
		initToolbar();
		initTable();
		setLayout(new BorderLayout());
		if (toolbar != null) {
			JPanel toolbarPanel = new JPanel();
			toolbarPanel.setLayout(new BorderLayout());
			toolbarPanel.add(toolbar);
			add(toolbarPanel, BorderLayout.NORTH);
		}
		// 列表视图
		if (table != null) {
			if(canTableResize){
				//设置表格列宽可任意改变
				table.setAutoResizeMode(FTable.AUTO_RESIZE_OFF);
			}
			JScrollPane tablePanel = new JScrollPane(table);
			tablePanel.setBackground(Color.WHITE);
			add(tablePanel, BorderLayout.CENTER);
		}
		// Holds a loading label and an indeterminate progress bar; it starts hidden and only
		// start() shows it.
		statusbar.add(new JLabel(I18NUtil.getLocText("ListDialog.dataloading")), BorderLayout.WEST);
		JProgressBar pbar = new JProgressBar();
		pbar.setBorderPainted(false);
		pbar.setPreferredSize(new Dimension(200, 12));
		pbar.setIndeterminate(true);
		statusbar.setVisible(false);
		statusbar.add(pbar, BorderLayout.CENTER);
		add(statusbar, BorderLayout.SOUTH);
		setPreferredSize(SwingUIUtil.getListPanelSize());
		//初始化panel可见
		setVisible(true);
	}
	private void initToolbar() {
		toolbar.setFloatable(false);
		//全选
		selectAllAction = new AbstractAction(){
			private static final long serialVersionUID = -71984501791724765L;
			public void actionPerformed(ActionEvent e) {
				table.selectAll();
			}
		};
		//清除选择
		selectClearAction = new AbstractAction(){
			private static final long serialVersionUID = -6283793816187869566L;
			public void actionPerformed(ActionEvent e) {
				table.clearSelection();
			}
		};
		//查询
		queryAction = new AbstractAction(){
			private static final long serialVersionUID = 1932065787043962142L;
			public void actionPerformed(ActionEvent e) {
				viewquery();
			}
		};
		//打印
		printAction = new AbstractAction(){
			private static final long serialVersionUID = 4994125773364862913L;
			public void actionPerformed(ActionEvent e) {
				print();
			}
		};
		//打印
		printButton = ButtonStore.createDefaultToolbarButton("printbatch");
		// Each Action is attached as a plain ActionListener, so the buttons keep the look
		// ButtonStore gave them.
		printButton.addActionListener(printAction);
		//全选
		selectAllButton = ButtonStore.createDefaultToolbarButton("selectall");
		selectAllButton.addActionListener(selectAllAction);
		//清除选择
		selectClearButton = ButtonStore.createDefaultToolbarButton("selectclear");
		selectClearButton.addActionListener(selectClearAction);
		// Toolbar order is print, select all, clear selection, a separator, then query.
		toolbar.add(printButton);
		toolbar.add(selectAllButton);
		toolbar.add(selectClearButton);
		
		toolbar.addSeparator();
		
		queryButton = ButtonStore.createDefaultToolbarButton("query");
		queryButton.addActionListener(queryAction);
		
		toolbar.add(queryButton);
	}
	private void initTable() {
		// The model starts with a null condition until setCondition() or the worker supplies one.
		tableModel = new QueryAccDocTableModel(null);
		// The renderer indices below follow QueryAccDocTableModel.columnNames: 0 is the sequence
		// number, 4 the amount, and 9 to 13 the Boolean flags.
		table = new FTable<AccDoc>(tableModel);
		table.setAutoResizeMode(FTable.AUTO_RESIZE_OFF);
		//序号列
		table.getColumnModel().getColumn(0).setCellRenderer(new NoCellRender());
		//金额列
		table.getColumnModel().getColumn(4).setCellRenderer(new MoneyCellRender());
		//是否有签字或审核等YesNoCellRender
		table.getColumnModel().getColumn(9).setCellRenderer(new YesNoCellRender());
		table.getColumnModel().getColumn(10).setCellRenderer(new YesNoCellRender());
		table.getColumnModel().getColumn(11).setCellRenderer(new YesNoCellRender());
		table.getColumnModel().getColumn(12).setCellRenderer(new YesNoCellRender());
		table.getColumnModel().getColumn(13).setCellRenderer(new YesNoCellRender());
		
		// Widths are applied by index, so columnPreferredWidth must not have more entries than the
		// table has columns.
		for (int i = 0; i < QueryAccDocTableModel.columnPreferredWidth.length; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(QueryAccDocTableModel.columnPreferredWidth[i]);
		}
		table.setDragEnabled(false);// 不开启拖动
		// With sorting on, view rows can differ from model rows, so print() and view() convert
		// indices.
		table.setAutoCreateRowSorter(true);// 开启排序
		table.setRowHeight(24);// 设置行高
		// table选择及双击监听
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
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
	}
	/**
	 * Throws NullPointerException when conditionDialog is null; the worker avoids calling it in
	 * that case.
	 */
	protected String getCondition() {
		return conditionDialog.getCondition();
	}
	//设置表格的条件
	public void setCondition(String condition){
		tableModel.setCondition(condition);
	}
	private void start(){
		toolbar.setVisible(false);
		statusbar.setVisible(true);
		table.getTableHeader().setVisible(false);
		table.setVisible(false);
	}
	private void finish(){
		toolbar.setVisible(true);
		statusbar.setVisible(false);
		table.getTableHeader().setVisible(true);
		table.setVisible(true);
	}
	private class LoadDataWorker extends SwingWorker {
		private Exception error;
		@Override
		protected Object doInBackground() {
			try{
				// Without a condition dialog, the model's stored condition is reused, so a value
				// given to setCondition() decides what loads.
				String condition =  conditionDialog == null ? tableModel.getCondition() : getCondition();
				// A null condition skips the load and leaves the previous rows in place.
				if (condition != null) {
					tableModel.setCondition(condition);
					tableModel.initData();
				}
			} catch (Exception e) {
				error = e;
			} 
			return null;
		}
		@Override
		protected void done() {
			// Fired even after a failure, so the table repaints whatever the model holds.
			tableModel.fireTableDataChanged();
			finish();
			if (error != null) {
				// The error dialog is parented to the owner window because this panel is not a
				// window.
				FErrorPane.showErrorDialog(owner,"common.error.LoadDataFailed", error);
			}
		}
    }

	public void query(){
		// No null check on conditionDialog is needed here because the worker falls back to the
		// model's condition.
		start();
		new LoadDataWorker().execute();
	}
	public void print(){
		if(table.getSelectedRowCount() == 0){
			 FOptionPanel.showMessageDialogMessage("请选择要打印的凭证");
			 return ;
		}
		List<AccDoc> printList = new ArrayList<AccDoc>();
		for(int index:table.getSelectedRows()){
			// Each selected view row is converted to its model row before the document is fetched.
			int dataIndex = table.convertRowIndexToModel(index);
			AccDoc doc = tableModel.getDataList().get(dataIndex);
			printList.add(doc);
		}
		String url = GLPrintUtils.printAccDocBatch(printList, true);
		// A null result from GLPrintUtils opens no dialog.
		if(url == null) return;
		// Opens the returned address in an 800 by 670 print dialog owned by the owner window.
		new WebBrowserPrintDialog(owner,url,"凭证打印",800,670);
	}
	public void viewquery(){
		if(conditionDialog != null){
			conditionDialog.setVisible(true);
		}
	}
	
	private void whenSelectionChanged(ListSelectionEvent e) {
		// getSelectedRow returns the first selected view row, or -1 with no selection, in which
		// case view() opens nothing.
		currentIndex = table.getSelectedRow();
	}
	private void view(){
		if (currentIndex >= 0) {
			new AccDocViewDialog(
					owner,
					table.convertRowIndexToModel(currentIndex),
					tableModel.getDataList());
		}
	}
	public QueryAccDocConditionDialog getConditionDialog() {
		return conditionDialog;
	}
	
}
