/*
 * Shows a trial-balance style table of beginning balances, period debits and credits, year-to-date
 * debits and credits and ending balances per account. The constructor builds the toolbar and the
 * query dialog but keeps the panel hidden; each later initUI call builds a fresh header, table and
 * model and makes the panel visible. The format combo box and the year-total button both work by
 * hiding or showing fixed column ranges of the 22-column table. The format index is shared by
 * changeBookType and showYearSum, and showSumFlag records whether the year-to-date columns are
 * shown. Print and export both read the current table.
 */
package org.britenor.client.gl.book.balance;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.britenor.client.common.swing.components.browser.WebBrowserPrintDialog;
import org.britenor.client.common.swing.components.grouptableheader.ColumnGroup;
import org.britenor.client.common.swing.components.grouptableheader.GroupableTableColumnModel;
import org.britenor.client.common.swing.components.grouptableheader.GroupableTableHeader;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.ExportExcelUtils;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.common.utils.BookPrintUtils;
import org.britenor.gl.bean.BalanceBean;

/**
 * 发生额及余额对照表面板
 */
public class BalancePanel extends JPanel {
	private static final long serialVersionUID = 5805621172405199305L;
	
	/**
	 * 工具栏
	 */
	private JToolBar toolbar = new JToolBar();
	/** 表头板 */
	private JPanel headerPanel;
	/** 列表组件 */
	private JTable table;
	/**
	 * Scroll pane around the current table; initUI replaces it on each call.
	 */
	private JScrollPane tablePanel;
	/** 列表模型 */
	private BalanceTableModel tableModel;
	/** 查询Action */
	private Action queryAction;
	/** 年度合计与明细发生Action */
	private Action showYearSumAction;
	/** 打印Action */
	private Action printAction;
	/** 导出Excel的Action */
	private Action exportAction;
	
	/** 查询按钮 */
	private JButton queryButton;
	
	/** 年度合计与明细发生按钮 */
	private JButton showYearSumButton;

	/** 打印按钮 */
	private JButton printButton;
	/** 导出Excel的按钮 */
	private JButton exportButton;
	/** 查询条件窗口 */
	private BalanceConditionDialog conditionDialog;
	
	/**是否显示合计列的标记 true显示合计列*/
	private boolean showSumFlag = true;
	
	/**核算账簿格式下拉框*/
	private JComboBox bookTypeComboBox;
	
	/**表格面板*/
	private JPanel dataPanel;
	
	/**导出文件对话框*/
	private JFileChooser exportFileChooser;
	
	/**界面父窗口*/
	private Window owner;
	
	/**打印时用到*/
	private String headerPeriodString;
	
	/**
	 * Actions must exist before initButtons attaches them, and the toolbar needs the buttons, so
	 * these three calls must stay in this order.
	 */
	public BalancePanel(Window owner){
		this.setLayout(new BorderLayout()); 
		this.initActions();
		
		this.initButtons();
		
		this.initToolbar();
		
		this.owner = owner;
		
		// Stays hidden until initUI shows it after the first query.
		this.setVisible(false);
		
		// The dialog is given this panel, so it can trigger the rebuild of the data area after a
		// query.
		conditionDialog = new BalanceConditionDialog(owner,this);
	}
	
	/**
	 * Rebuilds the whole data area for a new query: header, then table, then the scroll pane that
	 * wraps the new table, because tablePanel reads the table field.
	 */
	public void initUI(String queryDateString) {
		// The previous data panel is hidden so that only the newest result is seen in the center
		// area.
		if(dataPanel != null){
			dataPanel.setVisible(false);
		}
		
		// Kept so that print can put the same period text on the printed report.
		headerPeriodString = queryDateString;
		
		dataPanel = new JPanel(new BorderLayout());
		
		this.initHeaderPanel(queryDateString);
		this.initTable();
		tablePanel = new JScrollPane(table);
		
		dataPanel.add(headerPanel,BorderLayout.NORTH);
		dataPanel.add(tablePanel,BorderLayout.CENTER);
		
		this.add(dataPanel,BorderLayout.CENTER);
		
		this.setVisible(true);
		this.revalidate();
	}
	
	/**
	 * Each action only forwards to a method of this panel. The query action repacks the dialog
	 * before every showing, so its size follows its current content.
	 */
	private void initActions(){
		printAction = new AbstractAction() {
			private static final long serialVersionUID = -8808135398632106926L;

			public void actionPerformed(ActionEvent e) {
				print();
			}
		};
		exportAction = new AbstractAction() {
			private static final long serialVersionUID = -8808135398632106926L;

			public void actionPerformed(ActionEvent e) {
				export();
			}
		};
		queryAction = new AbstractAction() {
			private static final long serialVersionUID = -7457252546921645526L;

			public void actionPerformed(ActionEvent e) {
				conditionDialog.pack();
				conditionDialog.setVisible(true);
			}
		};
		showYearSumAction = new AbstractAction(){
			private static final long serialVersionUID = -900986261815409679L;

			public void actionPerformed(ActionEvent e) {
				showYearSum();
			}
		};
	}
	
	/**
	 * Toolbar buttons come from ButtonStore by key. If the actions were still null here, the
	 * buttons would have no listener.
	 */
	private void initButtons(){
		printButton = ButtonStore.createDefaultToolbarButton("print");
		printButton.addActionListener(printAction);
		
		exportButton = ButtonStore.createDefaultToolbarButton("exportxls");
		exportButton.addActionListener(exportAction);
		
		queryButton = ButtonStore.createDefaultToolbarButton("query");
		queryButton.addActionListener(queryAction);
		
		showYearSumButton = ButtonStore.createDefaultToolbarButton("showyearsum");
		showYearSumButton.addActionListener(showYearSumAction);
	}
	
	/**
	 * The toolbar is fixed and borderless and goes in the NORTH slot; the data panel later takes
	 * CENTER.
	 */
	private void initToolbar(){
		toolbar.setFloatable(false);
		toolbar.setBorderPainted(false);
		
		toolbar.add(queryButton);
		
		toolbar.add(showYearSumButton);
		
		toolbar.add(printButton);
		
		toolbar.add(exportButton);
		
		JPanel toolbarPanel = new JPanel();
		toolbarPanel.setLayout(new BorderLayout());
		
		toolbarPanel.add(toolbar);
		
		this.add(toolbarPanel,BorderLayout.NORTH);
	}
	
	/**
	 * The combo box is rebuilt on every query, so the format falls back to the first entry. Its
	 * listener is added after the four items, so filling the box does not call changeBookType.
	 */
	private void initHeaderPanel(String queryDateString){
		headerPanel = new JPanel();
		headerPanel.setLayout(new BorderLayout());
		
		JPanel rightPanel = new JPanel(new GridLayout(2,1));
		bookTypeComboBox = new JComboBox();
		bookTypeComboBox.setFocusable(false);
		bookTypeComboBox.addItem(I18NUtil.getLocText("bookformat_0"));
		bookTypeComboBox.addItem(I18NUtil.getLocText("bookformat_1"));
		bookTypeComboBox.addItem(I18NUtil.getLocText("bookformat_2"));
		bookTypeComboBox.addItem(I18NUtil.getLocText("bookformat_3"));
		bookTypeComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Changing the selection also fires a DESELECTED event for the old item; filtering
				// on SELECTED runs changeBookType once per change.
				if(e.getStateChange() == ItemEvent.SELECTED){					
					changeBookType();
				}
			}
		});
		rightPanel.add(bookTypeComboBox);
		rightPanel.add(new JLabel(queryDateString));
		headerPanel.add(rightPanel, BorderLayout.EAST);
	}
	
	@SuppressWarnings("unchecked")
	public void initTable(){
		// The 22 keys follow the column numbers read by BalanceTableModel.getValueAt: 0–1 account,
		// 2–5 beginning balance (direction, amount, currency, money), 6–8 and 9–11 period debit
		// and credit, 12–14 and 15–17 year debit and credit, 18–21 ending balance.
		String[] columnNames = new String[] { 
				"query.column.Code",
				"query.column.Name",
				"query.column.Direction",
				"query.column.Amount",
				"query.column.Currency",
				"query.column.Money",
				"query.column.Amount",
				"query.column.Currency",
				"query.column.Money" ,
				"query.column.Amount",
				"query.column.Currency",
				"query.column.Money" ,
				"query.column.Amount",
				"query.column.Currency",
				"query.column.Money" ,
				"query.column.Amount",
				"query.column.Currency",
				"query.column.Money" ,
				"query.column.Direction",
				"query.column.Amount",
				"query.column.Currency",
				"query.column.Money" 
		};
		
		tableModel = new BalanceTableModel(columnNames, "");
		// While auto-resize is on, the table stretches only when the viewport is wider than its
		// preferred width. After the next line turns auto-resize off, this returns false, so the
		// table keeps its column widths and scrolls horizontally.
		table = new JTable() {
			public boolean getScrollableTracksViewportWidth() {  
			       if (autoResizeMode != AUTO_RESIZE_OFF) {  
			          if (getParent() instanceof JViewport) {  
			             return (((JViewport)getParent()).getWidth() > getPreferredSize().width)?true:false;  
			          }  
			       }  
			       return false;  
			   } 
		};
		
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setRowHeight(24);

		// 设置列的分组标题
		table.setColumnModel(new GroupableTableColumnModel());
		// The groupable column model and header must be installed before setModel, so that the
		// columns created from the model go into this column model.
		table.setTableHeader(new GroupableTableHeader((GroupableTableColumnModel) table.getColumnModel()));
		table.setModel(tableModel);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		table.getColumnModel().getColumn(0).setPreferredWidth(80);
		table.getColumnModel().getColumn(1).setPreferredWidth(120);
		
		
		GroupableTableColumnModel cm = (GroupableTableColumnModel) table.getColumnModel();
		
		ColumnGroup subjectGroup = new ColumnGroup("科目");
		subjectGroup.add(cm.getColumn(0));
		subjectGroup.add(cm.getColumn(1));
		// Shows the account name in black on account rows (data type 0) and in darker green on
		// total rows (data type 1). The row comes straight from the model's data list.
		cm.getColumn(1).setCellRenderer(new DefaultTableCellRenderer(){
			private static final long serialVersionUID = 1656730357807049723L;

			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,int row, int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				BalanceTableModel tm = (BalanceTableModel)table.getModel();
				BalanceBean bean = tm.getDataList().get(row);
				// 0：科目行 1：合计行
				if(bean.getDataType() == 0){
					this.setForeground(Color.black);
				}else if(bean.getDataType() == 1){
					this.setForeground(Color.green.darker());
				}
				this.setValue(value);
				return this;
		    }
		});
		cm.addColumnGroup(subjectGroup);
		
		// One running index walks the six groups in order: 2+4+3+3+3+3+4 ends at 22.
		int sumBegCol = 2;
		
		ColumnGroup begBalanceGroup = new ColumnGroup("期初余额");
		for(int i = 0 ; i < 4; i ++,sumBegCol++){
			begBalanceGroup.add(cm.getColumn(sumBegCol));
			// i == 0 is the direction column, which holds text, so it keeps the default renderer.
			if(i > 0){
				cm.getColumn(sumBegCol).setCellRenderer(new MoneyCellRender());
			}
		}
		cm.addColumnGroup(begBalanceGroup);
		
		ColumnGroup debiteFSGroup = new ColumnGroup("本期借方发生");
		for(int i = 0 ; i < 3; i ++,sumBegCol++){
			debiteFSGroup.add(cm.getColumn(sumBegCol));
			cm.getColumn(sumBegCol).setCellRenderer(new MoneyCellRender());
		}
		cm.addColumnGroup(debiteFSGroup);
		
		ColumnGroup creditFSGroup = new ColumnGroup("本期贷方发生");
		for(int i = 0 ; i < 3; i ++,sumBegCol++){
			creditFSGroup.add(cm.getColumn(sumBegCol));
			cm.getColumn(sumBegCol).setCellRenderer(new MoneyCellRender());
		}
		cm.addColumnGroup(creditFSGroup);
		
		ColumnGroup debiteYearFSGroup = new ColumnGroup("本年累计借方发生");
		for(int i = 0 ; i < 3; i ++,sumBegCol++){
			debiteYearFSGroup.add(cm.getColumn(sumBegCol));
			cm.getColumn(sumBegCol).setCellRenderer(new MoneyCellRender());
		}
		cm.addColumnGroup(debiteYearFSGroup);
		
		ColumnGroup creditYearFSGroup = new ColumnGroup("本年累计贷方发生");
		for(int i = 0 ; i < 3; i ++,sumBegCol++){
			creditYearFSGroup.add(cm.getColumn(sumBegCol));
			cm.getColumn(sumBegCol).setCellRenderer(new MoneyCellRender());
		}
		cm.addColumnGroup(creditYearFSGroup);
		
		ColumnGroup endBalanceGroup = new ColumnGroup("期末余额");
		for(int i = 0 ; i < 4; i ++,sumBegCol++){
			endBalanceGroup.add(cm.getColumn(sumBegCol));
			if(i > 0){
				cm.getColumn(sumBegCol).setCellRenderer(new MoneyCellRender());
			}
		}
		cm.addColumnGroup(endBalanceGroup);
		
		// The columns are first filtered by the current format. Setting the flag to true then
		// makes showYearSum hide columns 12–17 and leave the flag false, so a new table starts
		// without year totals.
		this.changeBookType();
		//隐藏年度合计
		showSumFlag = true;
		this.showYearSum();
	}
	
	@SuppressWarnings("unchecked")
	public BalanceTableModel getTableModel(){
		return this.tableModel;
	}
	
	/**
	 * 切换账簿格式
	 */
	public void changeBookType() {
		// Shows or hides columns by the combo index. Direction columns get width 60, other balance
		// and period columns 100, year columns 120. Example for index 1: columns 2, 4, 5 and 18,
		// 20, 21 are shown and 3 and 19 hidden, and the period groups show 7, 8, 10, 11 and hide 6
		// and 9.
		int sumBegCol = 2;
		int bookType = bookTypeComboBox.getSelectedIndex();
		//余额组中需要显示的列： 0：方向 1：数量 2：外币 3：金额
		List<Integer> showBalanceColumnIndex = new ArrayList<Integer>();
		//发生额组中需要显示的列： 0：数量 1：外币 2：金额
		List<Integer> showFSColumnIndex = new ArrayList<Integer>();
		if(bookType == 0){
			showBalanceColumnIndex.add(0);
			showBalanceColumnIndex.add(3);
			showFSColumnIndex.add(2);
		}else if(bookType == 1){
			showBalanceColumnIndex.add(0);
			showBalanceColumnIndex.add(2);
			showBalanceColumnIndex.add(3);
			showFSColumnIndex.add(1);
			showFSColumnIndex.add(2);
		}else if(bookType == 2){
			showBalanceColumnIndex.add(0);
			showBalanceColumnIndex.add(1);
			showBalanceColumnIndex.add(3);
			showFSColumnIndex.add(0);
			showFSColumnIndex.add(2);
		}else if(bookType == 3){
			showBalanceColumnIndex.add(0);
			showBalanceColumnIndex.add(1);
			showBalanceColumnIndex.add(2);
			showBalanceColumnIndex.add(3);
			showFSColumnIndex.add(0);
			showFSColumnIndex.add(1);
			showFSColumnIndex.add(2);
		}
		
		//隐藏或显示期初余额
		for(int i = 0 ; i < 4; i ++,sumBegCol++){
			if(!showBalanceColumnIndex.contains(i)){
				SwingUIUtil.hiddenColumn(table,sumBegCol);
			}else if(i == 0){
				SwingUIUtil.showColumn(table,sumBegCol,60);
			}else{
				SwingUIUtil.showColumn(table,sumBegCol,100);
			}
		}
		
		//隐藏或显示本期借方发生
		for(int i = 0 ; i < 3; i ++,sumBegCol++){
			if(!showFSColumnIndex.contains(i)){
				SwingUIUtil.hiddenColumn(table,sumBegCol);
			}else{
				SwingUIUtil.showColumn(table,sumBegCol,100);
			}
		}
		
		//隐藏或显示本期贷方发生
		for(int i = 0 ; i < 3; i ++,sumBegCol++){
			if(!showFSColumnIndex.contains(i)){
				SwingUIUtil.hiddenColumn(table,sumBegCol);
			}else{
				SwingUIUtil.showColumn(table,sumBegCol,100);
			}
		}
		
		//隐藏或显示本年累计借方发生
		for(int i = 0 ; i < 3; i ++,sumBegCol++){
			// Year columns are shown only when showSumFlag is true and the format includes that
			// kind of value.
			if(!showSumFlag || !showFSColumnIndex.contains(i)){
				SwingUIUtil.hiddenColumn(table,sumBegCol);
			}else{
				SwingUIUtil.showColumn(table,sumBegCol,120);
			}
		}
		
		//隐藏或显示本年累计贷方发生
		for(int i = 0 ; i < 3; i ++,sumBegCol++){
			if(!showSumFlag || !showFSColumnIndex.contains(i)){
				SwingUIUtil.hiddenColumn(table,sumBegCol);
			}else{
				SwingUIUtil.showColumn(table,sumBegCol,120);
			}
		}
		
		//隐藏或显示期末余额
		for(int i = 0 ; i < 4; i ++,sumBegCol++){
			if(!showBalanceColumnIndex.contains(i)){
				SwingUIUtil.hiddenColumn(table,sumBegCol);
			}else if(i == 0){
				SwingUIUtil.showColumn(table,sumBegCol,60);
			}else{
				SwingUIUtil.showColumn(table,sumBegCol,100);
			}
		}
	}

	/**
	 * 显示隐藏年度合计
	 */
	public void showYearSum() {
		// Starts at 12 because 2 account columns, 4 beginning, 3 debit and 3 credit columns come
		// first. The format list must match the one in changeBookType.
		int yearSumBegCol = 12;
		int bookType = bookTypeComboBox.getSelectedIndex();
		//发生额组中需要显示的列： 0：数量 1：外币 2：金额
		List<Integer> showFSColumnIndex = new ArrayList<Integer>();
		if(bookType == 0){
			showFSColumnIndex.add(2);
		}else if(bookType == 1){
			showFSColumnIndex.add(1);
			showFSColumnIndex.add(2);
		}else if(bookType == 2){
			showFSColumnIndex.add(0);
			showFSColumnIndex.add(2);
		}else if(bookType == 3){
			showFSColumnIndex.add(0);
			showFSColumnIndex.add(1);
			showFSColumnIndex.add(2);
		}
		
		//隐藏或显示本年累计借方发生
		for(int i = 0 ; i < 3; i ++,yearSumBegCol++){
			// When the flag is true, all six year columns are hidden. Otherwise only the columns
			// in the format are shown, and the rest stay hidden from changeBookType.
			if(showSumFlag){
				SwingUIUtil.hiddenColumn(table,yearSumBegCol);
			}else{
				if(showFSColumnIndex.contains(i)){
					SwingUIUtil.showColumn(table,yearSumBegCol,120);
				}
			}
		}
		
		//隐藏或显示本年累计贷方发生
		for(int i = 0 ; i < 3; i ++,yearSumBegCol++){
			if(showSumFlag){
				SwingUIUtil.hiddenColumn(table,yearSumBegCol);
			}else{
				if(showFSColumnIndex.contains(i)){
					SwingUIUtil.showColumn(table,yearSumBegCol,120);
				}
			}
		}
		
		// The flip makes each call toggle, and leaves the flag telling whether the year columns
		// are now visible.
		showSumFlag = !showSumFlag;
	}

	public void detail(){
	}
	
	private void print() {
		// A null result ends printing with no dialog. Otherwise the returned URL opens in a
		// 1000×680 browser print dialog.
		String url = BookPrintUtils.printBalance(table,true,headerPeriodString);
		if(url == null){
			return;
		}
		
		new WebBrowserPrintDialog(owner,url,"发生额及余额表打印",1000,680);
	}
	
	private void export() {
		// Created once and reused, so the chooser keeps the last directory between exports.
		if(exportFileChooser == null){
			this.exportFileChooser = new JFileChooser();
		}
		
		// Excel headers in model column order, 0 to 21, independent of the columns currently
		// hidden in the table.
		String[] columnNames = new String[] {  
				"科目编号","科目名称","期初余额方向","期初数量余额","期初外币余额","期初余额","本期借方数量",
				"本期借方外币","本期借方金额","本期贷方数量","本期贷方外币","本期贷方金额",
				"本期累计借方数量","本期累计借方外币","本期累计借方金额","本期累计贷方数量",
				"本期累计贷方外币","本期累计贷方金额","期末余额方向","期末数量余额","期末外币余额","期末余额"};
		
		ExportExcelUtils.export(exportFileChooser, owner, table, "发生额及余额表.xls", columnNames);
	}
}
