/*
 * Shows a summary table with a toolbar for querying, toggling the year-to-date columns, printing
 * and exporting to Excel. The constructor builds the toolbar and the condition dialog but keeps
 * the panel hidden. initUI must then be called with key column names, key strings, a period label
 * and a subject; it rebuilds the header, the table model and the grouped column model from
 * scratch. Column visibility is shared state driven by two controls: the book-format combo box
 * selects which quantity, foreign-currency and amount columns appear, and showSumFlag records
 * whether the year-to-date blocks are shown. Each key contributes a code column and a name column,
 * followed by twenty fixed summary columns.
 */
package org.britenor.client.gl.query.sum;

import java.awt.BorderLayout;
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
import org.britenor.fm.domain.Subject;

public class SumPanel extends JPanel {
	private static final long serialVersionUID = -7458747463156292639L;
	private JToolBar toolbar = new JToolBar();
	private JPanel headerPanel; // 表头面板
	private JTable table; // 表格
	private JScrollPane tablePanel; // 表格面板
	private SumTableModel tableModel;
	
	private Action queryAction;
	private Action showYearSumAction;	
	private Action printAction;
	private Action exportAction;
	
	private JButton queryButton;
	private JButton showYearSumButton;
	private JButton printButton;
	private JButton exportButton;
	
	private SumConditionDialog conditionDialog;
	/**
	 * Number of keys; the summary columns start at keyNum * 2.
	 */
	private int keyNum;
	/**
	 * True while the year-to-date columns are shown; showYearSum flips it after hiding or showing
	 * them.
	 */
	private boolean showSumFlag = false;
	private JComboBox bookTypeComboBox;
	private JPanel dataPanel;
	
	private Window owner;
	private JFileChooser exportFileChooser;
	private String[] keyColumnNames;
	private String headerPeriodString;
	private Subject subject;
	
	public SumPanel(Window owner) {
		this.owner = owner;
		setLayout(new BorderLayout());
		
		initActions();
		initButtons();
		initToolbar();
		// Hidden until initUI supplies the columns to show.
		setVisible(false);
		
		conditionDialog = new SumConditionDialog(owner, this);
	}
	
	/**
	 * Can be called repeatedly; each call builds a new header, table and scroll pane and puts the
	 * new data panel in place of the visible one, and revalidate lays out the new children.
	 */
	public void initUI(String[] keyColumnNames, String[] keyStrings, String queryDateString, Subject subject) {
		this.keyColumnNames = keyColumnNames;
		// The old data panel stays a child of this panel, because adding the new one to CENTER
		// only replaces it in the layout, so it is hidden to keep it from being painted.
		if (dataPanel != null) { dataPanel.setVisible(false); }
		
		dataPanel = new JPanel(new BorderLayout());
		this.headerPeriodString = queryDateString;
		this.subject = subject;
		
		initHeaderPanel(queryDateString);
		initTable(keyColumnNames, keyStrings);
		tablePanel = new JScrollPane(table);
		
		dataPanel.add(headerPanel, BorderLayout.NORTH);
		dataPanel.add(tablePanel, BorderLayout.CENTER);
		add(dataPanel, BorderLayout.CENTER);

		setVisible(true);
		revalidate();
	}
	
	private void initActions() {
		printAction = new AbstractAction (){
			private static final long serialVersionUID = -8808135398632106926L;
			@Override
			public void actionPerformed(ActionEvent e) {
				print();
			}
		};
		
		exportAction = new AbstractAction (){
			private static final long serialVersionUID = -8808135398632106926L;
			@Override
			public void actionPerformed(ActionEvent e) {
				export();
			}
		};
		
		queryAction = new AbstractAction() {
			private static final long serialVersionUID = -7457252546921645526L;
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog is packed before every showing so its size follows its current
				// contents.
				conditionDialog.pack();
				conditionDialog.setVisible(true);
			}
		};
		
		showYearSumAction = new AbstractAction() {
			private static final long serialVersionUID = -900986261815409679L;
			@Override
			public void actionPerformed(ActionEvent e) {
				showYearSum();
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
		
		showYearSumButton = ButtonStore.createDefaultToolbarButton("showyearsum");
		showYearSumButton.addActionListener(showYearSumAction);
		
	}
	
	private void initToolbar() {
		toolbar.setFloatable(false);
		toolbar.setBorderPainted(false);
		toolbar.add(queryButton);
		toolbar.add(showYearSumButton);
		toolbar.add(printButton);
		toolbar.add(exportButton);
		
		JPanel toolbarPanel = new JPanel();
		toolbarPanel.setLayout(new BorderLayout());
		toolbarPanel.add(toolbar);
		
		add(toolbarPanel, BorderLayout.NORTH);
	}
	
	private void initHeaderPanel(String queryDateString) {
		headerPanel = new JPanel();
		headerPanel.setLayout(new BorderLayout());
		JPanel rightPanel = new JPanel(new GridLayout(2, 1));
		
		bookTypeComboBox = new JComboBox();
		bookTypeComboBox.setFocusable(false);
		bookTypeComboBox.addItem(I18NUtil.getLocText("bookformat_0"));
		bookTypeComboBox.addItem(I18NUtil.getLocText("bookformat_1"));
		bookTypeComboBox.addItem(I18NUtil.getLocText("bookformat_2"));
		bookTypeComboBox.addItem(I18NUtil.getLocText("bookformat_3"));
		// Registering the listener only after the four items are added keeps the automatic
		// selection of the first item from calling changeBookType before initTable has built the
		// new table.
		bookTypeComboBox.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.SELECTED) {
					changeBookType();
				}
			}
		});
		rightPanel.add(bookTypeComboBox);
		rightPanel.add(new JLabel(queryDateString));

		headerPanel.add(rightPanel, BorderLayout.EAST);
	}
	
	public void initTable(String[] keyColumnNames, String[] keyStrings) {
		// Twenty summary headings in the order the column groups below take them: opening balance
		// (direction, quantity, foreign currency, amount), period debit, period credit,
		// year-to-date debit and year-to-date credit (quantity, foreign currency, amount each),
		// then closing balance.
		String[] sumColumnNames = {
				"方向", "数量", "外币", "金额", "数量", "外币", "金额", 
				"数量", "外币", "金额", "数量", "外币", "金额", 
				"数量", "外币", "金额",
				"方向", "数量", "外币", "金额"
		};
		
		// keyNum is taken from keyColumnNames while keyStrings go to the model, so the grouping
		// below assumes the two arrays line up one to one.
		this.keyNum = keyColumnNames.length;
		int sumBegCol = keyNum * 2;
		
		tableModel = new SumTableModel(keyStrings, sumColumnNames);
		table = new JTable() {
			private static final long serialVersionUID = 3942221380847954260L;

			@Override
			public boolean getScrollableTracksViewportWidth() {
                // With auto-resize off, as set below, this returns false, so columns keep their
                // preferred widths and the table scrolls sideways. With resizing on, the table
                // would fill the viewport only when the viewport is wider than the table.
                if (autoResizeMode != AUTO_RESIZE_OFF) { 
                    if (getParent() instanceof JViewport) {
                       return (((JViewport)getParent()).getWidth() > getPreferredSize().width);
                    }
                }
                return false;
            }
		};
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setRowHeight(24);
		// The groupable column model is installed before setModel so that the columns created from
		// the model land in it and can be grouped.
		table.setColumnModel(new GroupableTableColumnModel());
		table.setTableHeader(new GroupableTableHeader((GroupableTableColumnModel)table.getColumnModel()));
		table.setModel(tableModel);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		GroupableTableColumnModel cm = (GroupableTableColumnModel) table.getColumnModel();
		
		// 编号名称
		for (int i = 0; i < keyNum; i++) {
			ColumnGroup keyGroup = new ColumnGroup(keyColumnNames[i]);
			keyGroup.add(cm.getColumn(i*2));
			keyGroup.add(cm.getColumn(i*2 + 1));
			cm.addColumnGroup(keyGroup);
			cm.getColumn(i*2).setPreferredWidth(60); 
			cm.getColumn(i*2 + 1).setPreferredWidth(120); 
		}
		
		ColumnGroup begBalanceGroup = new ColumnGroup("期初余额");
		// The direction column, the first of the four, keeps the default renderer; the other three
		// use the money renderer.
		for (int i = 0; i < 4; i++) {
			begBalanceGroup.add(cm.getColumn(sumBegCol));
			if (i > 0) {
				cm.getColumn(sumBegCol).setCellRenderer(new MoneyCellRender());
			}
			sumBegCol++;
		}
		cm.addColumnGroup(begBalanceGroup);
		
		ColumnGroup debiteFSGroup = new ColumnGroup("本期借方发生");
		for (int i = 0; i < 3; i++) {
			debiteFSGroup.add(cm.getColumn(sumBegCol));
			cm.getColumn(sumBegCol).setCellRenderer(new MoneyCellRender());
			sumBegCol++;
		}
		cm.addColumnGroup(debiteFSGroup);
		
		ColumnGroup creditFSGroup = new ColumnGroup("本期贷方发生");
		for (int i = 0; i < 3; i++) {
			creditFSGroup.add(cm.getColumn(sumBegCol));
			cm.getColumn(sumBegCol).setCellRenderer(new MoneyCellRender());
			sumBegCol++;
		}
		cm.addColumnGroup(creditFSGroup);
		
		ColumnGroup debiteYearFSGroup = new ColumnGroup("本年累计借方发生");
		for (int i = 0; i < 3; i++) {
			debiteYearFSGroup.add(cm.getColumn(sumBegCol));
			cm.getColumn(sumBegCol).setCellRenderer(new MoneyCellRender());
			sumBegCol++;
		}
		cm.addColumnGroup(debiteYearFSGroup);
		
		ColumnGroup creditYearFSGroup = new ColumnGroup("本年累计贷方发生");
		for (int i = 0; i < 3; i++) {
			creditYearFSGroup.add(cm.getColumn(sumBegCol));
			cm.getColumn(sumBegCol).setCellRenderer(new MoneyCellRender());
			sumBegCol++;
		}
		cm.addColumnGroup(creditYearFSGroup);
		
		ColumnGroup endBalanceGroup = new ColumnGroup("期末余额");
		for (int i = 0; i < 4; i++) {
			endBalanceGroup.add(cm.getColumn(sumBegCol));
			if (i > 0) {
				cm.getColumn(sumBegCol).setCellRenderer(new MoneyCellRender());
			}
			sumBegCol++;
		}
		cm.addColumnGroup(endBalanceGroup);
		
		// 帐页格式
		changeBookType();
		
		// 本年累计
		showSumFlag = true;
		// Setting the flag to true first makes showYearSum hide the year-to-date blocks and then
		// flip the flag to false, so every rebuilt table starts with those blocks hidden.
		showYearSum();
	}
	
	public SumTableModel getTableModel() {
		return tableModel;
	}
	
	/**
	 * Walks the six groups left to right from the first summary column, hiding or showing each
	 * column by position. Book format 0 keeps direction and amount for balances and amount for
	 * flows; 1 adds foreign currency; 2 adds quantity instead; 3 shows everything. Example: with
	 * two keys and format 1, columns 4, 6 and 7 show and 5 hides, then 8 hides while 9 and 10
	 * show.
	 */
	public void changeBookType() {
		int sumBegCol = keyNum * 2;
		int bookType = (Integer)bookTypeComboBox.getSelectedIndex();
		List<Integer> showBalanceColumnIndex = new ArrayList<Integer>();
		List<Integer> showFSColumnIndex = new ArrayList<Integer>();
		
		if (bookType == 0) {
			showBalanceColumnIndex.add(0);
			showBalanceColumnIndex.add(3);
			showFSColumnIndex.add(2);
		} else if (bookType == 1) {
			showBalanceColumnIndex.add(0);
			showBalanceColumnIndex.add(2);
			showBalanceColumnIndex.add(3);
			showFSColumnIndex.add(1);
			showFSColumnIndex.add(2);
		} else if (bookType == 2) {
			showBalanceColumnIndex.add(0);
			showBalanceColumnIndex.add(1);
			showBalanceColumnIndex.add(3);
			showFSColumnIndex.add(0);
			showFSColumnIndex.add(2);
		} else if (bookType == 3) {
			showBalanceColumnIndex.add(0);
			showBalanceColumnIndex.add(1);
			showBalanceColumnIndex.add(2);
			showBalanceColumnIndex.add(3);
			showFSColumnIndex.add(0);
			showFSColumnIndex.add(1);
			showFSColumnIndex.add(2);
		}
		
		// Each block below advances sumBegCol by its own size, so the blocks must keep the same
		// order and sizes as the groups built in initTable.
		for (int i = 0; i < 4; i++) {
			if (!showBalanceColumnIndex.contains((Integer)i)) {
				SwingUIUtil.hiddenColumn(table, sumBegCol);
			} else {
				if (i == 0) {
					SwingUIUtil.showColumn(table, sumBegCol, 60);
				} else {
					SwingUIUtil.showColumn(table, sumBegCol, 100);
				}
			}
			sumBegCol++;
		}
		
		for (int i = 0; i < 3; i++) {
			if (!showFSColumnIndex.contains((Integer)i)) {
				SwingUIUtil.hiddenColumn(table, sumBegCol);
			} else {
				SwingUIUtil.showColumn(table, sumBegCol, 100);
			}
			sumBegCol++;
		}
		
		for (int i = 0; i < 3; i++) {
			if (!showFSColumnIndex.contains((Integer)i)) {
				SwingUIUtil.hiddenColumn(table, sumBegCol);
			} else {
				SwingUIUtil.showColumn(table, sumBegCol, 100);
			}
			sumBegCol++;
		}
		
		// These two blocks are the year columns. They are shown here only while the year toggle shows them.
		for (int i = 0; i < 3; i++) {
			if (!showSumFlag || !showFSColumnIndex.contains((Integer)i)) {
				SwingUIUtil.hiddenColumn(table, sumBegCol);
			} else {
				SwingUIUtil.showColumn(table, sumBegCol, 120);
			}
			sumBegCol++;
		}
		
		for (int i = 0; i < 3; i++) {
			if (!showSumFlag || !showFSColumnIndex.contains((Integer)i)) {
				SwingUIUtil.hiddenColumn(table, sumBegCol);
			} else {
				SwingUIUtil.showColumn(table, sumBegCol, 120);
			}
			sumBegCol++;
		}
		
		for (int i = 0; i < 4; i++) {
			if (!showBalanceColumnIndex.contains((Integer)i)) {
				SwingUIUtil.hiddenColumn(table, sumBegCol);
			} else {
				if (i == 0) {
					SwingUIUtil.showColumn(table, sumBegCol, 60);
				} else {
					SwingUIUtil.showColumn(table, sumBegCol, 100);
				}
			}
			sumBegCol++;
		}
	}
	
	private void print() {
		String url = BookPrintUtils.printAssSum(table, true, headerPeriodString, keyColumnNames, subject);
		
		// When the print helper returns null, no print dialog is opened.
		if (url == null) {
			return;
		}
		
		/* 调用打印处理界面 */
		new WebBrowserPrintDialog(owner, url, "辅助核算发生额及余额表打印", 1000, 680);
	}
	
	public void showYearSum() {
		// The year-to-date columns begin after the key columns and ten summary columns (four
		// opening balance, three period debit, three period credit). Example: with two keys they
		// are columns 14 to 19.
		int yearSumBegCol = keyNum * 2 + 10;
		int bookType = (Integer)bookTypeComboBox.getSelectedIndex();
		List<Integer> showFSColumnIndex = new ArrayList<Integer>();
		
		if (bookType == 0) {
			showFSColumnIndex.add(2);
		} else if (bookType == 1) {
			showFSColumnIndex.add(1);
			showFSColumnIndex.add(2);
		} else if (bookType == 2) {
			showFSColumnIndex.add(0);
			showFSColumnIndex.add(2);
		} else if (bookType == 3) {
			showFSColumnIndex.add(0);
			showFSColumnIndex.add(1);
			showFSColumnIndex.add(2);
		}
		
		// When hiding, all six columns are hidden whatever the format. When showing, only the flow
		// columns the current format allows are shown, and the rest stay as changeBookType left
		// them, which is hidden while the flag is false.
		for (int i = 0; i < 3; i++) {
			if (showSumFlag) {
				SwingUIUtil.hiddenColumn(table, yearSumBegCol);
			} else {
				if (showFSColumnIndex.contains((Integer)i)) {
					SwingUIUtil.showColumn(table, yearSumBegCol, 120);
				}
			}
			yearSumBegCol++;
		}
		
		for (int i = 0; i < 3; i++) {
			if (showSumFlag) {
				SwingUIUtil.hiddenColumn(table, yearSumBegCol);
			} else {
				if (showFSColumnIndex.contains((Integer)i)) {
					SwingUIUtil.showColumn(table, yearSumBegCol, 120);
				}
			}
			yearSumBegCol++;
		}
		
		// 取反当前标志
		showSumFlag = !showSumFlag;
	}
	
	private void export() {
		// The chooser is created on the first export and reused afterwards.
		if (exportFileChooser == null) {
			exportFileChooser = new JFileChooser();
		}
		
		// Headers are built in the same order as the table columns: code and name for each key,
		// then the twenty summary columns.
		List<String>  columnNameList = new ArrayList<String>();
		
		// 编号名称
		for (int i = 0; i < keyColumnNames.length; i++) {
			columnNameList.add(keyColumnNames[i] + "编号");
			columnNameList.add(keyColumnNames[i] + "名称");
		}
		
		columnNameList.add("期初余额方向");
		columnNameList.add("期初数量余额");
		columnNameList.add("期初外币余额");
		columnNameList.add("期初余额");
		
		columnNameList.add("本期借方数量");
		columnNameList.add("本期借方外币");
		columnNameList.add("本期借方金额");
		columnNameList.add("本期贷方数量");
		columnNameList.add("本期贷方外币");
		columnNameList.add("本期贷方金额");
		
		columnNameList.add("本年累计借方数量");
		columnNameList.add("本年累计借方外币");
		columnNameList.add("本年累计借方金额");
		columnNameList.add("本年累计贷方数量");
		columnNameList.add("本年累计贷方外币");
		columnNameList.add("本年累计贷方金额");
		
		columnNameList.add("期末余额方向");
		columnNameList.add("期末数量余额");
		columnNameList.add("期末外币余额");
		columnNameList.add("期末余额");
	
		// The suggested file name is the condition dialog's title plus ".xls".
		ExportExcelUtils.export(exportFileChooser, owner, table, conditionDialog.getTitle() + ".xls", columnNameList.toArray());
	}
}
