/*
 * Shows a modal, fixed-size dialog with the daily figures of one subject, taken from a single
 * BalanceBean. The constructor stores the bean and the query date text, then calls initUI. initUI
 * looks the subject and its currency up again through FMContext.fmService and builds a header, a
 * four-row table backed by local arrays, and a cancel button. It makes the dialog visible last, so
 * because the dialog is modal the constructor does not return until cancel hides it.
 */
package org.britenor.client.gl.book.dailysum;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.components.table.render.NumberCellRender;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.fm.domain.AccountCurrency;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.bean.BalanceBean;

public class DailySumDialog extends FDialog{

	private static final long serialVersionUID = -3819113898785625512L;
	
	private String queryDateString;
	private BalanceBean	 banlanceBean;
	
	public DailySumDialog(Window owner,BalanceBean banlanceBean,String queryDateString) {
		super(owner);
		this.banlanceBean = banlanceBean;
		this.queryDateString = queryDateString;
		initUI();
	}

	public void initUI(){
		JPanel centerPanel = new JPanel(new BorderLayout());
		setLayout(new BorderLayout());
		add(centerPanel);
		centerPanel.setBorder(BorderFactory.createEmptyBorder(4, 10, 5, 10));
		
		JPanel headPanel = new JPanel(new BorderLayout());
		JLabel titleLabel = new JLabel("<html><font size=5><b>日报单<b/></font></html>",SwingConstants.CENTER);
		titleLabel.setPreferredSize(new Dimension(400, 30));
		headPanel.add(titleLabel,BorderLayout.NORTH);
		// The subject is reloaded by code from the service rather than taken from the bean. A
		// currency id of 0 means the subject has no currency, so the currency part of the header
		// label stays empty.
		Subject subject = FMContext.fmService.findSubjectByCode(banlanceBean.getSubject().getCode());
		AccountCurrency accCurrency = null;
		if(subject.getCurrencyId() != 0){
			accCurrency = FMContext.fmService.findAccountCurrencyById(subject.getCurrencyId());
		}
		headPanel.add(new JLabel("科目："+subject.getFullName()+"("+
				subject.getCode() +")    " + (accCurrency == null?"":("币种："+accCurrency.getCurrency().getName()))),BorderLayout.WEST);
		headPanel.add(new JLabel(queryDateString),BorderLayout.EAST);
		centerPanel.add(headPanel,BorderLayout.NORTH);
		
		// The first header is blank because that column holds the row captions; the other columns
		// are direction, amount, foreign amount and entry count.
		final String[] names = { "", "方向", "金额", "外币", "笔数"};
		// The rows are yesterday's balance, today's debit total, today's credit total and today's
		// balance. Only the balance rows get a direction: an amount of exactly 0 shows the
		// balanced mark whatever the flag says, otherwise true picks debit and false picks credit.
		// Balance rows carry the literal 0 as their count.
		Object[][] data = {
			{	"昨日余额",banlanceBean.getBegBalanceMoney() == 0?"平":(banlanceBean.getBegBalanceDirection()?"借":"贷"),
				banlanceBean.getBegBalanceMoney(),banlanceBean.getBegBalanceCurrency(), 
				0},
			{	"今日共借","",
				banlanceBean.getDebiteFSMoney(),banlanceBean.getDebiteFSCurrency(), 
				banlanceBean.getDebiteFSDetailNum()},
			{	"今日共贷","",
				banlanceBean.getCreditFSMoney(),banlanceBean.getCreditFSCurrency(), 
				banlanceBean.getCreditFSDetailNum()},
			{	"今日余额",banlanceBean.getEndBalanceMoney() == 0?"平":(banlanceBean.getEndBalanceDirection()?"借":"贷"),
				banlanceBean.getEndBalanceMoney(),banlanceBean.getEndBalanceCurrency(), 
				0},
		};
        TableModel dataModel = new AbstractTableModel() {
			private static final long serialVersionUID = -3874873367021676661L;
			public int getColumnCount() {
                return names.length;
            }

            public int getRowCount() {
                return data.length;
            }

            public Object getValueAt(int row, int col) {
                return data[row][col];
            }

            public String getColumnName(int column) {
                return names[column];
            }

            // Column classes come from row 0, so each column's renderer is chosen by the type of
            // the yesterday-balance value. The count column is Integer because of the boxed
            // literal 0.
            public Class<?> getColumnClass(int col) {
                return getValueAt(0, col).getClass();
            }
            
            // Only the count column is editable, and setValueAt writes edits straight into the
            // local data array.
            public boolean isCellEditable(int row, int col) {
            	if(col == 4)
            		return true;
            	else
            		return false;
            }

            public void setValueAt(Object aValue, int row, int column) {
            	data[row][column] = aValue;
            }
        };

		JTable dataTable = new JTable(dataModel);
		// There is one width per column; getColumn throws if this array is longer than names.
		int[] columnPreferredWidth = new int[] { 80, 60, 120, 120, 100 };
		for (int i = 0; i < columnPreferredWidth.length; i++)
			dataTable.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
		
		dataTable.getColumnModel().getColumn(2).setCellRenderer(new MoneyCellRender());
		dataTable.getColumnModel().getColumn(3).setCellRenderer(new NumberCellRender(false));
		dataTable.setRowHeight(30);
		
		centerPanel.add(new JScrollPane(dataTable),BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel(new FlowLayout());
		
		JButton cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		buttonPanel.add(cancelButton);
	
		add(buttonPanel, BorderLayout.SOUTH);
		
		setSize(500, 268);
		setModal(true);
		setIconImage(IconStore.IMG_LOGO);
		setTitle(I18NUtil.getLocText("menu.gl.book.dailysum"));
		setResizable(false);
		SwingUIUtil.centerWindow(this);
		// This call comes last, after size, centring and title are set, because for a modal dialog
		// it blocks until the cancel listener hides the dialog.
		this.setVisible(true);
	}
	
}
