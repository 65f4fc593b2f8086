/*
 * Shows a detail ledger for one accounting subject: a toolbar, a header with subject and
 * book-format selectors, and a grouped-header table of vouchers with running balances. The
 * constructor builds the actions, buttons, toolbar and the two dialogs, but the panel stays hidden
 * until initUI receives the subjects and date range, rebuilds the header and table, and loads
 * rows. queryDataBySubject turns service results into BookDetailBean rows that the table model,
 * renderer, viewdoc, print and export all read. changeBookType hides or shows column groups to
 * match the selected format.
 */
package org.britenor.client.gl.book.detail;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.britenor.client.FMContext;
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
import org.britenor.client.gl.doc.view.AccDocViewDialog;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.StringUtil;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.bean.BalanceBean;
import org.britenor.gl.bean.BookDetailBean;
import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocDetail;

/**
 * Hidden after construction; initUI must be called at least once before the table, header or data
 * fields are non-null.
 */
public class DetailPanel extends JPanel{


	private static final long serialVersionUID = 3748212902009593405L;
	
	private JToolBar toolbar=new JToolBar();
	
	/**
	 * Rebuilt on every initUI call, so it always reflects the latest subject list and query date
	 * text.
	 */
	private JPanel headerPanel;
	
	private JTable table;
	
	private JScrollPane tablePanel;
	
	/**
	 * Replaced by each initTable call; queryDataBySubject writes into whichever model is current.
	 */
	private DetailTableModel tableModel;
	
	private Action queryAction;
	
	private Action filterAction;
	
	private Action viewdocAction;
	
	private Action printAction;
	private Action exportAction;
	
	private JButton queryButton;
	
	private JButton filterButton;
	
	private JButton viewdocButton;
	
	private JButton printButton;
	private JButton exportButton;
	
	private DetailConditionDialog conditionDialog;
	
	private DetailFilterDialog filterDialog;
	
	/**
	 * Created anew in initHeaderPanel, so the book format falls back to its first entry on every
	 * initUI call.
	 */
	private JComboBox bookTypeComboBox;
	
	//表格面板容器
	private JPanel dataPanel;
	
	private Window owner;
	
	//科目选择范围
	private List<Subject> subjectList;
	
	//页面数据列表
	private List<BookDetailBean> dataList;
	//科目选择器
	private JComboBox subjectComboBox=new JComboBox();
	//科目选择监听器
	private ItemListener subjectItemListener;
	//开始日期
	private String begDate;
	//结束日期
	private String endDate;
	//是否包含未过账凭证
	private boolean containNoKeep;
	//是否显示对方科目
	private boolean showOppositeSubject;
	//是否显示最底层科目
	private boolean showOppositeFinal;
	//打印标头使用的日期文字
	private String headerPeriodString;

	/**
	 * Created lazily on first export and then kept, so later exports open in the last chosen
	 * directory.
	 */
	private JFileChooser exportFileChooser;
	
	/**
	 * Order matters: actions must exist before initButtons attaches them, and buttons must exist
	 * before initToolbar adds them.
	 */
	public DetailPanel(Window owner){
		this.owner=owner;
		
		this.setLayout(new BorderLayout());
		//初始化动作
		initActions();
		initButtons();
		initToolbar();
		setVisible(false);
		// Both dialogs receive this panel as well as the owner window.
		conditionDialog=new DetailConditionDialog(owner,this);
		filterDialog=new DetailFilterDialog(owner,this);
		filterDialog.setVisible(false);
	}
	
	/**
	 * subjectList needs at least one entry, because queryDataBySubject reads the accountId and
	 * code of the selected subject and the combo box selects nothing when it is empty.
	 */
	public void initUI(List<Subject> subjectList,String queryDateString,String begDate,String endDate,boolean containNoKeep,boolean showOppositeSubject,boolean showOppositeFinal){
		this.subjectList=subjectList;
		this.begDate=begDate;
		this.endDate=endDate;
		this.containNoKeep=containNoKeep;
		this.showOppositeSubject=showOppositeSubject;
		this.showOppositeFinal=showOppositeFinal;
		// Adding the new panel at CENTER makes BorderLayout lay out only that one, but the old
		// panel remains a child of this panel, so it is hidden to stop it showing through.
		if(dataPanel!=null)dataPanel.setVisible(false);
		
		//建立表格面板
		dataPanel=new JPanel(new BorderLayout());
		headerPeriodString=queryDateString;
		// The header must be built before the table, because initTable ends with changeBookType,
		// which reads the bookTypeComboBox created here. Both must exist before the data load.
		initHeaderPanel(queryDateString);
		initTable();
		//表格滚动条
		tablePanel = new JScrollPane(table);
		//初始化数据到画面
		queryDataBySubject();
		dataPanel.add(headerPanel,BorderLayout.NORTH);
		dataPanel.add(tablePanel,BorderLayout.CENTER);
		this.add(dataPanel,BorderLayout.CENTER);
		this.setVisible(true);
		this.revalidate();
	}
	
	/**
	 * 初始化动作
	 */
	private void initActions(){
		//打印按钮动作
		printAction = new AbstractAction() {
			private static final long serialVersionUID = -8808135398632106926L;
			public void actionPerformed(ActionEvent e) {
				print();
			}
		};
		//导出按钮动作
		exportAction = new AbstractAction() {
			private static final long serialVersionUID = -8808135398632106926L;
			public void actionPerformed(ActionEvent e) {
				export();
			}
		};
		//查询按钮动作
		queryAction=new AbstractAction() {
			private static final long serialVersionUID = -7457252546921645526L;
			public void actionPerformed(ActionEvent e) {
				conditionDialog.pack();
				conditionDialog.setVisible(true);
			}
		};
		//显示过滤设置动作
		filterAction=new AbstractAction() {

			private static final long serialVersionUID = 4210533250485528046L;

			public void actionPerformed(ActionEvent e) {
				filter();
			}
		};
		//显示查看凭证动作
		viewdocAction=new AbstractAction() {
			private static final long serialVersionUID = 1797653058951557243L;
			public void actionPerformed(ActionEvent e) {
				viewdoc();
			}
		};

	}
	
	/**
	 * 初始化按钮
	 */
	private void initButtons(){
		//打印按钮
		printButton = ButtonStore.createDefaultToolbarButton("print");
		printButton.addActionListener(printAction);
		//导出按钮
		exportButton = ButtonStore.createDefaultToolbarButton("exportxls");
		exportButton.addActionListener(exportAction);
		//查询按钮
		queryButton=ButtonStore.createDefaultToolbarButton("query");
		queryButton.addActionListener(queryAction);
		//过滤按钮
		filterButton=ButtonStore.createDefaultToolbarButton("filter");
		filterButton.addActionListener(filterAction);
		//查看凭证按钮
		viewdocButton=ButtonStore.createDefaultToolbarButton("viewdoc");
		viewdocButton.addActionListener(viewdocAction);
	}
	
	/**
	 * 初始化工具条
	 */
	private void initToolbar(){
		// A fixed, borderless toolbar that cannot be dragged out of the panel.
		toolbar.setFloatable(false);
		toolbar.setBorderPainted(false);
		
		toolbar.add(queryButton);
		toolbar.add(filterButton);
		toolbar.add(viewdocButton);
		toolbar.add(printButton);
		toolbar.add(exportButton);
		
		JPanel toolbarPanel=new JPanel();
		toolbarPanel.setLayout(new BorderLayout());
		toolbarPanel.add(toolbar);
		this.add(toolbarPanel,BorderLayout.NORTH);
	}
	
	/**
	 * 初始化页头区域
	 */
	private void initHeaderPanel(String queryDateString){
		headerPanel = new JPanel();
		headerPanel.setLayout(new BorderLayout());
		
		JPanel leftPanel=new JPanel(new BorderLayout());
		// subjectComboBox is a single field instance reused across initUI calls, so its items,
		// renderer and listener are replaced here rather than a new box being created.
		subjectComboBox.setFocusable(false);
		subjectComboBox.setPreferredSize(new Dimension(300,20));
		// Filling the combo box fires a SELECTED event for the first item. The listener is taken
		// off while refilling and installed again afterwards, so only one listener is present.
		if(subjectItemListener!=null)subjectComboBox.removeItemListener(subjectItemListener);
		subjectComboBox.removeAllItems();
		for(Subject subject:subjectList){
			subjectComboBox.addItem(subject);
		}
		
		// Every item is cast to Subject, so only Subject objects may be put into this box. The
		// label is the code and the name separated by a full-width space.
		subjectComboBox.setRenderer(new DefaultListCellRenderer(){
			private static final long serialVersionUID = 3345615380069577048L;
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected,
						cellHasFocus);
				Subject subject=(Subject) value;
				setText(subject.getCode()+"　"+subject.getName());
				return this;
			}
		});
		
		// Only SELECTED events trigger a reload. The DESELECTED event for the previously chosen
		// subject is ignored, so each change causes one query.
		subjectItemListener=new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange()==ItemEvent.SELECTED){
					queryDataBySubject();
				}
				
			}
		};
		subjectComboBox.addItemListener(subjectItemListener);
		
		leftPanel.add(subjectComboBox,BorderLayout.SOUTH);
		headerPanel.add(leftPanel,BorderLayout.WEST);
		
		JPanel rightPanel=new JPanel(new GridLayout(2,1));
		bookTypeComboBox=new JComboBox();
		bookTypeComboBox.setFocusable(false);
		// The order of these four entries defines the bookType index 0 to 3 that changeBookType
		// reads.
		bookTypeComboBox.addItem(I18NUtil.getLocText("bookformat_0"));
		bookTypeComboBox.addItem(I18NUtil.getLocText("bookformat_1"));
		bookTypeComboBox.addItem(I18NUtil.getLocText("bookformat_2"));
		bookTypeComboBox.addItem(I18NUtil.getLocText("bookformat_3"));
		// A format change only hides or shows columns and does not query the data again.
		bookTypeComboBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange()==ItemEvent.SELECTED){
					changeBookType();
				}
			}
		});
		rightPanel.add(bookTypeComboBox);
		// Shows the same text that print later uses as the report period.
		rightPanel.add(new JLabel(queryDateString));
		headerPanel.add(rightPanel,BorderLayout.EAST);
	}
	

	/**
	 * 初始化表格
	 */
	public void initTable(){
		String[] detailColumnNames = new String[] { "query.column.Date","query.column.DocNo", "query.column.DocSummary", "query.column.SettleNo","query.column.OppositeSubject", 
			"query.column.Amount", "query.column.Currency", "query.column.Money",  //本期借贷			
			"query.column.Amount", "query.column.Currency", "query.column.Money",
			"query.column.Direction", "query.column.Amount", "query.column.Currency", "query.column.Money" }; //期末余额

		// Running column index shared by the four group loops below, so each group starts where
		// the previous one stopped: 0, 5, 8 and 11.
		int sumBegCol=0;
		tableModel = new DetailTableModel(detailColumnNames,"");
		// The mode is set to AUTO_RESIZE_OFF below, so this returns false and the table keeps its
		// preferred width and scrolls sideways. Under any resize mode it would stretch only when
		// the viewport is wider than the table's preferred width.
		table = new JTable(){
			private static final long serialVersionUID = 5384007638591788450L;
			public boolean getScrollableTracksViewportWidth() {
				if(autoResizeMode != AUTO_RESIZE_OFF){
					if(getParent() instanceof JViewport){
						if(((JViewport)getParent()).getWidth() > getPreferredSize().width)
							return true;
						else
							return false;
					}
				}
				return false;
			}
		};
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setRowHeight(24);

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The groupable column model and header are installed before setModel, so the columns
		// created from the model go into the groupable model that the header casts to.
		table.setColumnModel(new GroupableTableColumnModel()); // 使分组生效
		table.setTableHeader(new GroupableTableHeader(
							(GroupableTableColumnModel) table.getColumnModel())); 

		table.setModel(tableModel);		
		
		//双击查看凭证
		table.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent event){
				if(event.getClickCount()==2){
					viewdoc();
				}
			}
		});
		
		GroupableTableColumnModel cm = (GroupableTableColumnModel) table.getColumnModel();
		// The first five columns form the voucher group. Column 2 (summary) gets a renderer that
		// colours text by row type: 0 blue, 1 black, 2 and 3 dark green.
		ColumnGroup begBalanceGroup=new ColumnGroup("凭证");; // 凭证信息 前5列 
		for(int i=0;i<5;i++){
			begBalanceGroup.add(cm.getColumn(sumBegCol));
			if(i==0)					
				cm.getColumn(0).setPreferredWidth(80);
			else if(i==1)					
				cm.getColumn(1).setPreferredWidth(90);
			else if(i==2)
			{
				cm.getColumn(sumBegCol).setPreferredWidth(240);
				cm.getColumn(sumBegCol).setCellRenderer(
						new DefaultTableCellRenderer(){
							private static final long serialVersionUID = 1656730357807049723L;
							public Component getTableCellRendererComponent(
									JTable table, Object value,
									boolean isSelected, boolean hasFocus, int row,
									int column) {
								super.getTableCellRendererComponent(table, value,
										isSelected, hasFocus, row, column);
								DetailTableModel tm=(DetailTableModel)table.getModel();
								// The view row is used directly as the index into the model's
								// list, which matches because no row sorter is installed on this
								// table.
								BookDetailBean bean=tm.getDataList().get(row);
								if(bean.getDataType()==0){
									this.setForeground(Color.blue);
								}else if(bean.getDataType()==1){
									this.setForeground(Color.black);
								}else if(bean.getDataType()==2){
									this.setForeground(Color.green.darker());
								}else if(bean.getDataType()==3){
									this.setForeground(Color.green.darker());
								}
								this.setValue(value);
								return this;
							}
				
						}
				);
			}
			sumBegCol++;
		}
		cm.addColumnGroup(begBalanceGroup);

		// Columns 5 to 7 form the debit group, each with the money renderer.
		ColumnGroup debiteFSGroup=new ColumnGroup("借方");; // 借方发生 3列 
		for(int i=0;i<3;i++){
			debiteFSGroup.add(cm.getColumn(sumBegCol));
			cm.getColumn(sumBegCol).setCellRenderer(new MoneyCellRender());
			sumBegCol++;
		}
		cm.addColumnGroup(debiteFSGroup);
		
		ColumnGroup creditFSGroup=new ColumnGroup("贷方");; // 贷方发生 3列 
		for(int i=0;i<3;i++){
			creditFSGroup.add(cm.getColumn(sumBegCol));
			cm.getColumn(sumBegCol).setCellRenderer(new MoneyCellRender());
			sumBegCol++;
		}
		cm.addColumnGroup(creditFSGroup);

		// Columns 11 to 14 form the balance group. Column 11, the direction, keeps the default
		// renderer, and the other three use the money renderer.
		ColumnGroup endBalanceGroup=new ColumnGroup("余额");; // 余额 4列 
		for(int i=0;i<4;i++){
			endBalanceGroup.add(cm.getColumn(sumBegCol));
			if(i>0)
				cm.getColumn(sumBegCol).setCellRenderer(new MoneyCellRender());
			sumBegCol++;
		}
		cm.addColumnGroup(endBalanceGroup);
		// Applies the currently selected format to the fresh table so its visible columns match
		// the format combo box.
		changeBookType();
	}
	
	/**
	 * 获取表格模型
	 * @return
	 */
	public DetailTableModel getTableModel(){
		return tableModel;
	}
	
	/**
	 * 获取表格的数据列表
	 * @return
	 */
	public List<BookDetailBean> getDataList(){
		return dataList;
	}
	
	/**
	 * 获取科目选择器
	 * @return
	 */
	public JComboBox getSubjectComboBox(){
		return subjectComboBox;
	}
	
	/**
	 * 更改显示账簿格式
	 */
	public void changeBookType(){
		//隐藏结算号列
		SwingUIUtil.hiddenColumn(table,3);
		if(showOppositeSubject){
			SwingUIUtil.showColumn(table,4,180);
		}else{
			SwingUIUtil.hiddenColumn(table,4);
		}
		//发生额列从索引5开始
		int sumBegCol=5;
		//账簿类型，0：金额式，1：外币金额式，2：数量金额式，3：数量外币金额式
		int bookType=bookTypeComboBox.getSelectedIndex();
		List<Integer> showBalanceColumnIndex=new ArrayList<Integer>();
		List<Integer> showFSColumnIndex=new ArrayList<Integer>();
		//0：金额式
		if(bookType==0){
			showBalanceColumnIndex.add(0);
			showBalanceColumnIndex.add(3);
			showFSColumnIndex.add(2);
		//1：外币金额式
		}else if(bookType==1){
			showBalanceColumnIndex.add(0);
			showBalanceColumnIndex.add(2);
			showBalanceColumnIndex.add(3);
			showFSColumnIndex.add(1);
			showFSColumnIndex.add(2);			
		//2：数量金额式		
		}else if(bookType==2){
			showBalanceColumnIndex.add(0);
			showBalanceColumnIndex.add(1);
			showBalanceColumnIndex.add(3);
			showFSColumnIndex.add(0);
			showFSColumnIndex.add(2);	
		//3：数量外币金额式
		}else if(bookType==3){
			showBalanceColumnIndex.add(0);
			showBalanceColumnIndex.add(1);
			showBalanceColumnIndex.add(2);
			showBalanceColumnIndex.add(3);
			showFSColumnIndex.add(0);
			showFSColumnIndex.add(1);
			showFSColumnIndex.add(2);	
		}
		// The debit and credit groups use the same index list, so they always show the same kinds
		// of column.
		for(int i=0;i<3;i++){
			if(!showFSColumnIndex.contains(i)){
				SwingUIUtil.hiddenColumn(table,sumBegCol);
			}else{
				SwingUIUtil.showColumn(table,sumBegCol,100);
			}
			sumBegCol++;
		}
		for(int i=0;i<3;i++){
			if(!showFSColumnIndex.contains(i)){
				SwingUIUtil.hiddenColumn(table,sumBegCol);
			}else{
				SwingUIUtil.showColumn(table,sumBegCol,100);
			}
			sumBegCol++;
		}		
		for(int i=0;i<4;i++){
			if(!showBalanceColumnIndex.contains(i)){
				SwingUIUtil.hiddenColumn(table,sumBegCol);
			}else if(i==0){
				SwingUIUtil.showColumn(table,sumBegCol,60);
			}else{
				SwingUIUtil.showColumn(table,sumBegCol,100);
			}
			sumBegCol++;
		}
		// Re-lays the table out so the new widths of shown and hidden columns take effect.
		table.doLayout();
	}
	/**
	 * 查看凭证操作
	 */
	public void viewdoc(){
		try{
			if(table.getSelectedRow()>=0){
				// The selected view row is converted to a model index before the bean is looked
				// up.
				BookDetailBean bean=tableModel.getDataList().get(table.convertRowIndexToModel(table.getSelectedRow()));
				if(bean.getDataType()==1){
					List<AccDoc> docList = new ArrayList<AccDoc>();
					docList.addAll(FMContext.fmService.queryAccDocByHQL("from org.britenor.gl.domain.AccDoc as doc where doc.id="+bean.getDocId()));
					new AccDocViewDialog(owner,0,docList);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void sum(){
		
	}
	
	/**
	 * 过滤条件设置
	 */
	public void filter(){
		// Fields are reset before each display, so the dialog never shows the previous filter
		// settings.
		filterDialog.resetFields();
		filterDialog.setVisible(true);
	}	
	
	/**
	 * Rebuilds every row for the selected subject and the stored date range. The result is one
	 * opening-balance row (type 0), then each voucher line (type 1), with a monthly-total row
	 * (type 2) inserted after the last line of each period. Each line carries the running balance.
	 * The same list becomes both dataList and the table model's data.
	 */
	public void queryDataBySubject(){
		Subject subject=(Subject)subjectComboBox.getSelectedItem();
		//查询期初及末
		//查询本期数据
		//计算期末余额
		String docStatusHQL="";
		// With containNoKeep set, documents with status 0, 3 or 4 are included; otherwise only
		// status 4 is included.
		if(containNoKeep){
			docStatusHQL=" (accDoc.docStatus=0 or accDoc.docStatus=3 or accDoc.docStatus=4) and accDoc.accountId="+subject.getAccountId();
		}else{
			docStatusHQL=" (accDoc.docStatus=4) and accDoc.accountId="+subject.getAccountId();
		}
		// The code is matched as a prefix, so lines posted to child subjects of the selected code
		// are included. Both date bounds are inclusive comparisons on makeDate.
		String detailHQL="from org.britenor.gl.domain.AccDocDetail where subject.code like '"+quoteLiteral(subject.getCode())+"%' "
							+"and accDoc.makeDate>="+"'"+quoteLiteral(begDate)+"'"+" and accDoc.makeDate<="+"'"+quoteLiteral(endDate)+"'"+" and "
							+docStatusHQL;
		// This order gives the voucher sequence that the running balance below is accumulated in,
		// so changing it changes every balance after the first differing line.
		String orderBy=" order by accDoc.makeDate,accDoc.docType.code,accDoc.docNo,lineNum";
		List<AccDocDetail> detailList=FMContext.fmService.queryAccDocDetailByHQL(detailHQL+orderBy);
		List<BookDetailBean> detailBeanList=new ArrayList<BookDetailBean>();
		//查询期初余额bean
		BalanceBean balanceBean=FMContext.fmService.queryPeriodBalanceBySubject(subject,begDate,containNoKeep);
		BookDetailBean balance=new BookDetailBean();
		balance.setDataType(0);
		balance.setDocSummary("期初余额");
		balance.setBalanceDirection(balanceBean.getBegBalanceDirection());
		balance.setBalanceCurrency(balanceBean.getBegBalanceCurrency());
		balance.setBalanceMoney(balanceBean.getBegBalanceMoney());
		balance.setBalanceAmount(balanceBean.getBegBalanceAmount());
		detailBeanList.add(balance);
		BookDetailBean lastBalance=balance;
		Period lastPeriod=null;
		for(AccDocDetail accDocDetail:detailList){
			BookDetailBean bean=new BookDetailBean();
			bean.setMakeDate(accDocDetail.getAccDoc().getMakeDate());
			bean.setDocNO(accDocDetail.getAccDoc().getDocNo());
			bean.setLineNum(accDocDetail.getLineNum());
			bean.setDocSummary(accDocDetail.getSummary());
			bean.setSubject(accDocDetail.getSubject());
			bean.setDocId(accDocDetail.getAccDoc().getId());
			bean.setAccDocDetail(accDocDetail);
			bean.setDataType(1);
			// The line's direction flag decides whether its money, currency and amount go to the
			// debit or the credit side. The other side stays at the bean's default value.
			if(accDocDetail.getDirection()){
				bean.setDebiteMoney(accDocDetail.getMoney());
				bean.setDebiteCurrency(accDocDetail.getMoneyCurrency());
				bean.setDebiteAmount(accDocDetail.getAmount());
			}else{
				bean.setCreditMoney(accDocDetail.getMoney());
				bean.setCreditCurrency(accDocDetail.getMoneyCurrency());
				bean.setCreditAmount(accDocDetail.getAmount());
			}
			// When a line belongs to a different period than the previous line, a total row for
			// the previous period is added before this line. Its debit and credit come from a
			// service query over that period's full begin and end dates. Its balance is copied
			// from lastBalance, which is still the previous period's final line.
			if(lastPeriod==null)
				lastPeriod=accDocDetail.getAccDoc().getPeriod();
			else if(accDocDetail.getAccDoc().getPeriod().getId()!=lastPeriod.getId()){
				//增加本月合计数据BEAN
				BalanceBean periodSumFS=FMContext.fmService.queryPeriodFSBySubject(subject,FormatUtil.formatDate("yyyy-MM-dd", lastPeriod.getBegDate()),FormatUtil.formatDate("yyyy-MM-dd", lastPeriod.getEndDate()),containNoKeep);
				BookDetailBean periodFSBean=new BookDetailBean();
				periodFSBean.setDataType(2);
				periodFSBean.setDocSummary("本月合计");
				periodFSBean.setDebiteMoney(periodSumFS.getDebiteFSMoney());
				periodFSBean.setDebiteCurrency(periodSumFS.getDebiteFSCurrency());
				periodFSBean.setDebiteAmount(periodSumFS.getDebiteFSAmount());
				periodFSBean.setCreditMoney(periodSumFS.getCreditFSMoney());
				periodFSBean.setCreditCurrency(periodSumFS.getCreditFSCurrency());
				periodFSBean.setCreditAmount(periodSumFS.getCreditFSAmount());
				periodFSBean.setBalanceDirection(lastBalance.getBalanceDirection());
				periodFSBean.setBalanceCurrency(lastBalance.getBalanceCurrency());
				periodFSBean.setBalanceMoney(lastBalance.getBalanceMoney());
				periodFSBean.setBalanceAmount(lastBalance.getBalanceAmount());
				detailBeanList.add(periodFSBean);
				//切换到当前期间
				lastPeriod=accDocDetail.getAccDoc().getPeriod();
			}
			//计算余额
			boolean balanceDirection=true;
			double balanceMoney=0;
			double balanceCurrency=0;
			double balanceAmount=0;
			if(lastBalance.getBalanceDirection()){
				balanceMoney=MathUtil.add(lastBalance.getBalanceMoney(),MathUtil.sub(bean.getDebiteMoney(),bean.getCreditMoney()));
				balanceCurrency=MathUtil.add(lastBalance.getBalanceCurrency(),MathUtil.sub(bean.getDebiteCurrency(),bean.getCreditCurrency()));
				balanceAmount=MathUtil.add(lastBalance.getBalanceAmount(),MathUtil.sub(bean.getDebiteAmount(),bean.getCreditAmount()));
			}else{
				balanceMoney=MathUtil.add(-lastBalance.getBalanceMoney(),MathUtil.sub(bean.getDebiteMoney(),bean.getCreditMoney()));
				balanceCurrency=MathUtil.add(-lastBalance.getBalanceCurrency(),MathUtil.sub(bean.getDebiteCurrency(),bean.getCreditCurrency()));
				balanceAmount=MathUtil.add(-lastBalance.getBalanceAmount(),MathUtil.sub(bean.getDebiteAmount(),bean.getCreditAmount()));
			}
			// The direction is taken from the money balance only. Currency and amount are flipped
			// with the same sign, not with their own.
			balanceDirection=balanceMoney>=0;
			bean.setBalanceDirection(balanceDirection);
			bean.setBalanceMoney(balanceDirection?balanceMoney:-balanceMoney);
			bean.setBalanceCurrency(balanceDirection?balanceCurrency:-balanceCurrency);
			bean.setBalanceAmount(balanceDirection?balanceAmount:-balanceAmount);
			if(showOppositeSubject){
				// When only general subjects are wanted, each opposite subject of level above one
				// is replaced by the level-one subject whose code is its prefix. Example: if the
				// code rule makes level-one codes four characters long, code 100201 maps to 1002.
				// Matches are added one per opposite subject.
				if(!showOppositeFinal){
					List<Subject> finalSubjectList=FMContext.fmService.queryOppositeSubject(accDocDetail);
					List<Subject> generalSubjectList=new ArrayList<Subject>();
					for(Subject finalSubject:finalSubjectList){
						String ruleString=FMContext.getAccountConfig().getSubjectCodeRule();
						if(StringUtil.calcLevelByCode(ruleString, finalSubject.getCode())==1){
							generalSubjectList.add(finalSubject);
						}else{
							int length=StringUtil.calcLengthByLevel(ruleString, 1);
							String code=finalSubject.getCode().substring(0,length);
							generalSubjectList.add(FMContext.fmService.findSubjectByCode(code));
						}
					}
					bean.setOppositeSubjectList(generalSubjectList);
				}else{
					bean.setOppositeSubjectList(FMContext.fmService.queryOppositeSubject(accDocDetail));
				}
			}
			//加入结果集
			detailBeanList.add(bean);
			// This line becomes the base for the next running balance and for the next
			// monthly-total row.
			lastBalance=bean;
		}
		//增加最后一个月的月合计
		if(lastPeriod!=null){
			BalanceBean periodSumFS=FMContext.fmService.queryPeriodFSBySubject(subject,FormatUtil.formatDate("yyyy-MM-dd", lastPeriod.getBegDate()),endDate,containNoKeep);
			BookDetailBean periodFSBean=new BookDetailBean();
			periodFSBean.setDataType(2);
			periodFSBean.setDocSummary("本月合计");
			periodFSBean.setDebiteMoney(periodSumFS.getDebiteFSMoney());
			periodFSBean.setDebiteCurrency(periodSumFS.getDebiteFSCurrency());
			periodFSBean.setDebiteAmount(periodSumFS.getDebiteFSAmount());
			periodFSBean.setCreditMoney(periodSumFS.getCreditFSMoney());
			periodFSBean.setCreditCurrency(periodSumFS.getCreditFSCurrency());
			periodFSBean.setCreditAmount(periodSumFS.getCreditFSAmount());
			periodFSBean.setBalanceDirection(lastBalance.getBalanceDirection());
			periodFSBean.setBalanceCurrency(lastBalance.getBalanceCurrency());
			periodFSBean.setBalanceMoney(lastBalance.getBalanceMoney());
			periodFSBean.setBalanceAmount(lastBalance.getBalanceAmount());
			detailBeanList.add(periodFSBean);
		}
		dataList=detailBeanList;
		getTableModel().setDataList(detailBeanList);
		getTableModel().fireTableDataChanged();
	}
	
	/**
	 * Doubles each single quote so the value stays inside the quoted HQL literal, for example
	 * O'Neil becomes O''Neil. Null is returned as null.
	 */
	private static String quoteLiteral(String value){
		return value==null?null:value.replace("'","''");
	}
	
	public String getBegDate(){
		return begDate;
	}
	public String getEndDate(){
		return endDate;
	}
	
	/**
	 * 打印操作方法
	 */
	private void print(){
		String url=BookPrintUtils.printDetail(table,true,headerPeriodString,(Subject)subjectComboBox.getSelectedItem());
		if(url==null)return;
		new WebBrowserPrintDialog(owner,url,"明细账打印",1000,680);
	}
	
	/**
	 * 导出操作方法
	 */
	private void export(){
		if(exportFileChooser==null)
			exportFileChooser=new JFileChooser();
		String[] columnNames= new String[] {"日期", "凭证号", "摘要", "结算号","对方科目", 
									  "本期借方数量", "本期借方外币", "本期借方金额", 
									  "本期贷方数量", "本期贷方外币", "本期贷方金额", 				    									  
									  "期末余额方向", "期末数量余额", "期末外币余额", "期末余额"
		};
		ExportExcelUtils.export(exportFileChooser,owner,table,conditionDialog.getTitle()+".xls",columnNames);
	}
}
