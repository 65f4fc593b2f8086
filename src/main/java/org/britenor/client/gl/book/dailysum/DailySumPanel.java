/*
 * Hosts the daily summary view: a toolbar with query, row detail, yesterday-balance toggle, print
 * and export buttons, above a data area that is rebuilt on each query. The constructor wires
 * actions to buttons and creates a DailySumConditionDialog that holds this panel. The panel stays
 * hidden until initUI is called with a query date. initUI replaces the header and the table, and
 * initTable makes a fresh DailySumTableModel each time, so getTableModel and the actions refer to
 * the latest table. The showYesterdayBalance flag is shared by the toggle action and initTable, so
 * the chosen column visibility survives a new query.
 */
package org.britenor.client.gl.book.dailysum;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;

import org.britenor.client.common.swing.components.browser.WebBrowserPrintDialog;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.components.table.render.NumberCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.ExportExcelUtils;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.common.utils.BookPrintUtils;
import org.britenor.common.utils.FormatUtil;
import org.britenor.gl.bean.BalanceBean;

public class DailySumPanel extends JPanel{

	private static final long serialVersionUID = 3372827272438427538L;
	
	private JToolBar 			toolbar = new JToolBar();
	private JPanel 					headerPanel;
	private JTable table;
    private	DailySumTableModel tableModel;
	private JScrollPane				tablePanel;//表格用Scrollpanel
	private JPanel					dataPanel;
	
	private Action				queryAction;
	private Action				dailysumAction;
	private Action				yesterdaybalanceAction;
	private Action				printAction;
	private Action exportAction;
	
	private JButton queryButton;
	private JButton dailysumButton;
	private JButton yesterdaybalanceButton;
	private JButton printButton;
	private JButton exportButton;
	
	private DailySumConditionDialog	conditionDialog;
	private boolean showYesterdayBalance = false;
	private Window	owner;
	private String queryDateString;
	private String dailySumType; 
	private JFileChooser exportFileChooser;
	
	public DailySumPanel(Window owner,String dailySumType) {
		this.owner = owner;
		this.dailySumType = dailySumType;
		setLayout(new BorderLayout());
		// Actions must exist before initButtons registers these fields as listeners. In the
		// reverse order the fields would still be null and the buttons would do nothing.
		initActions();
		initButtons();
		initToolbar();
		setVisible(false);
		conditionDialog = new DailySumConditionDialog(owner,this);
	}
	
	/**
	 * 查询后，初始化或者刷新界面
	 */
	public void initUI(String queryDateString) {
		// The date text is kept for the detail dialog and for printing. The previous data panel is
		// hidden, and the new one takes the CENTER region, since BorderLayout keeps only the last
		// component added to each region. revalidate then lays out the new children.
		this.queryDateString = queryDateString;
		if(dataPanel != null)
			dataPanel.setVisible(false);
		dataPanel = new JPanel(new BorderLayout());
		initHeaderPanel(queryDateString);
		initTable();
		tablePanel = new JScrollPane(table);
		dataPanel.add(headerPanel,BorderLayout.NORTH);
		dataPanel.add(tablePanel,BorderLayout.CENTER);
		add(dataPanel,BorderLayout.CENTER);
		setVisible(true);
		revalidate();
	}
	
	private void initActions() {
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
		
		queryAction = new AbstractAction(){
			private static final long serialVersionUID = -7457252546921645526L;
			public void actionPerformed(ActionEvent e) {
				conditionDialog.pack();
				conditionDialog.setVisible(true);
			}
		};
		
		dailysumAction = new AbstractAction(){
			private static final long serialVersionUID = 8886581450935293553L;
			public void actionPerformed(ActionEvent e) {
				// The view row is converted to a model row so the right BalanceBean is picked even
				// if the view orders rows differently from the model. With no selection nothing
				// happens.
				if(table.getSelectedRow() >= 0){
					new DailySumDialog(owner,tableModel.getDataList().get(table.convertRowIndexToModel(table.getSelectedRow())),queryDateString);
				}
			}
		};
		
		yesterdaybalanceAction = new AbstractAction(){
			private static final long serialVersionUID = -3803265744527741237L;
			@Override
			public void actionPerformed(ActionEvent e) {
				// Toggles the yesterday direction (2) and yesterday balance (3) columns; the
				// widths 80 and 100 match their entries in the width array of initTable.
				if(showYesterdayBalance){
					SwingUIUtil.hiddenColumn(table, 2);
					SwingUIUtil.hiddenColumn(table, 3);
					showYesterdayBalance = false;
				}else{
					SwingUIUtil.showColumn(table, 2,80);
					SwingUIUtil.showColumn(table, 3,100);
					showYesterdayBalance = true;
				}
			}
		};
		
	}

	private void initButtons() {
		
		printButton = ButtonStore.createDefaultToolbarButton("print");
		printButton.addActionListener(printAction);
		exportButton = ButtonStore.createDefaultToolbarButton("exportxls");
		exportButton.addActionListener(exportAction);
		queryButton = ButtonStore.createDefaultToolbarButton("query");
		queryButton.addActionListener(queryAction);
		dailysumButton = ButtonStore.createDefaultToolbarButton("dailysum");
		dailysumButton.addActionListener(dailysumAction);
		yesterdaybalanceButton = ButtonStore.createDefaultToolbarButton("yesterdaybalance");
		yesterdaybalanceButton.addActionListener(yesterdaybalanceAction);
		
	}
	
	/**
	 * 初始化工具栏
	 */
	private void initToolbar() {
		toolbar.setFloatable(false);
		toolbar.setBorderPainted(false);
		
		toolbar.add(queryButton); 
		toolbar.add(dailysumButton);
		toolbar.add(yesterdaybalanceButton);
		toolbar.add(printButton);
		toolbar.add(exportButton);
		
		JPanel toolbarPanel = new JPanel();
		toolbarPanel.setLayout(new BorderLayout());
		toolbarPanel.add(toolbar);
		
		add(toolbarPanel, BorderLayout.NORTH);
	}
	
	private void initHeaderPanel(String queryDateString){
		headerPanel = new JPanel();
		headerPanel.setLayout(new BorderLayout());
		headerPanel.add(new JLabel(queryDateString),BorderLayout.EAST);
	}
	
	/**
	 * 初始化 Table
	 */
	public void initTable() {
		String[] detailColumnNames = {"query.column.SubjectCode","query.column.SubjectName","query.column.YesterdayDirection","query.column.YesterdayBalance","query.column.TodayDebiteTotal","query.column.TodayCreditTotal","query.column.TodayDirection","query.column.TodayBalance","query.column.DebiteTotalNum","query.column.CreditTotalNum"};
		int[] columnPreferredWidth = new int[]{80,180,80,100,100,100,80,100,100,100};
		// Each call builds a new model with an empty condition, replacing the one getTableModel
		// returned before.
		tableModel = new DailySumTableModel(detailColumnNames, "");
        table = new JTable() {
			public boolean getScrollableTracksViewportWidth() {
				// The table stretches to fill the viewport only when resizing is on and the
				// viewport is wider than the table, for example a 1100 px viewport around a 1020
				// px table. Otherwise it returns false and a horizontal scrollbar appears. Since
				// AUTO_RESIZE_OFF is set just below, it returns false unless the mode is changed
				// later.
				if(autoResizeMode != JTable.AUTO_RESIZE_OFF && getParent() instanceof JViewport){
					if(((JViewport)getParent()).getWidth() > getPreferredSize().width){
						return true;
					}else
						return false;
				}else{
					return false;
				}
			}
        };
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setRowHeight(24);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);//单选
        table.setModel(tableModel);
        // Money renderers go on yesterday balance, the debit and credit totals and today balance;
        // number renderers go on the two entry counts. These indexes follow
        // DailySumTableModel.getValueAt.
        table.getColumnModel().getColumn(3).setCellRenderer(new MoneyCellRender()); //借贷余额，列
        table.getColumnModel().getColumn(4).setCellRenderer(new MoneyCellRender()); 
        table.getColumnModel().getColumn(5).setCellRenderer(new MoneyCellRender()); 
        table.getColumnModel().getColumn(7).setCellRenderer(new MoneyCellRender()); 
        table.getColumnModel().getColumn(8).setCellRenderer(new NumberCellRender(false));
        table.getColumnModel().getColumn(9).setCellRenderer(new NumberCellRender(false));
        for(int i =0;i<columnPreferredWidth.length;i++)
        	table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
        
        // Applies the stored toggle, so a new query keeps the yesterday columns shown or hidden as
        // the user left them.
        if(showYesterdayBalance){
        	SwingUIUtil.showColumn(table, 2,80);
        	SwingUIUtil.showColumn(table, 3,100);
        }else{
        	SwingUIUtil.hiddenColumn(table, 2);
        	SwingUIUtil.hiddenColumn(table, 3);
        }
	}
	
	public DailySumTableModel getTableModel() {
		return tableModel;
	}
	
	public String getDailySumType() {
		return dailySumType;
	}
	
	/**
	 * 打印
	 */
	private void print() {
		// A null URL from printDaily ends the print with nothing shown; otherwise the page opens
		// in a 1000 by 680 preview dialog.
		String url = BookPrintUtils.printDaily(table,true,queryDateString);
		if(url == null)
			return;
		new WebBrowserPrintDialog(owner, url, "日报表打印", 1000, 680);//打印预览
	}
	
	/**
	 * 生成Excel
	 */
	private void export(){
		// The chooser is created on the first export and reused, so later exports start in the
		// last directory used.
		if(exportFileChooser == null)
    		exportFileChooser = new JFileChooser();
    	// The file name is the condition dialog title, an underscore, the make date formatted as
    	// year, month and day with Chinese unit characters, and .xls.
    	ExportExcelUtils.export(exportFileChooser, owner, table, conditionDialog.getTitle()+"_"+FormatUtil.formatDate("yyyy年MM月dd日",conditionDialog.getMakeDateChooser().getDate())+".xls",null);
	}
}
