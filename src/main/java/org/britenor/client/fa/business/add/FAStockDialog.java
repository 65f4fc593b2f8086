/*
 * Builds a dialog that either enters a new fixed-asset stock-in document or shows a saved one,
 * chosen by whether a stock is passed to the constructor. In entry mode, rows of FAStockDetail are
 * added, copied or edited through FAStockDetailDialog or deleted in place. Save sends a new header
 * plus the table model's list to the service, then replaces this dialog with a FAStockViewDialog.
 * In view mode, the stock is reloaded by id, initData fills in its details and totals, the save
 * toolbar is hidden and a double-click opens a read-only detail view. The stock field is the mode
 * switch shared by initCenterPanel, initData and cancel.
 */
package org.britenor.client.fa.business.add;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.components.table.render.NumberCellRender;
import org.britenor.client.common.swing.components.textfield.FAmountInputField;
import org.britenor.client.common.swing.components.textfield.FNumberField;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.utils.AccDocUtils;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.fa.business.stock.FAStockDetailViewDialog;
import org.britenor.client.fa.business.stock.FAStockViewDialog;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.fa.domain.FAStock;
import org.britenor.fa.domain.FAStockDetail;
import org.britenor.fm.domain.AccountConfig;

/**
 * 固定资产入库单
 */
public class FAStockDialog extends AbstractFormDialog {
	
	private static final long serialVersionUID = 1760649819808021931L;
	
	//编号输入框
	private FStringField codeTextField;
	//表格
	private FTable<FAStockDetail> table;
	//表格数据model
	private FAStockTableModel tableModel;
	//日期选择
	private JDateChooser bizDateChooser;
	//新增、修改、删除、复制按钮
	private JButton addButton,editButton,deleteButton,copyButton,selectAllButton,selectClearButton;
	//新增、修改、删除、复制、全选、全不选action
	private Action addAction,editAction,deleteAction,copyAction,selectAllAction,selectClearAction;
	//当前选择行索引
	private int currentIndex;
	//当前入库单，不为空时，查看已保存的入库单
	private FAStock stock;
	//是否保存数据
	private boolean isSaveData;
	//合计数量输入框
	private FNumberField totalQuantityTextField;
	//合计原值输入框
	private FAmountInputField totalOriginalAmountTextField;
	//合计可抵扣税额输入框
	private FAmountInputField totalDeductibleTaxTextField;
	
	/**
	 * new/show 对话框
	 * @param owner
	 * @param stock 入库单
	 */
	public FAStockDialog(Window owner,FAStock stock){
		super(owner);
		// When a stock is given, it is re-read from the service by id, so the dialog shows the
		// stored record rather than the caller's object. If it no longer exists, the user is told,
		// the dialog is disposed and the constructor returns before any UI is built.
		if(stock!=null){
			this.stock=FMContext.fmService.findFAStockById(stock.getId());
			if(this.stock==null){
				FOptionPanel.showMessageDialogMessage("该入库单信息已被删除！");
				dispose();
				return;
			}
		}
		this.setTitle("固定资产入库单");
		this.setSize(940,600);
		
		// initData writes into tableModel, bizDateChooser and the total fields, which are assigned
		// only in initCenterPanel, so the UI has to be built before initData runs.
		initUI(false);
		initData();
		
	}
	
	@Override
	protected void initTopPanel() {
		// The top panel carries only the save button; initData hides the whole panel in view mode,
		// so a saved document cannot be saved again from here.
		topPanel=new JPanel(new BorderLayout());
		JToolBar toolbar=new JToolBar();
		toolbar.setFloatable(false);
		//保存按钮
		JButton saveButton=ButtonStore.createToolbarButton("common.button.save", "save");
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				save();				
			}
		});
		toolbar.add(saveButton);
		topPanel.add(toolbar);
	}

	@Override
	protected void initCenterPanel() {
		centerPanel=new JPanel(new BorderLayout());
		//标题
		JPanel titlePanel=new JPanel(new FlowLayout(FlowLayout.CENTER));
		titlePanel.setBackground(Color.WHITE);
		JLabel titleLabel=new JLabel("固定资产入库单");
		titleLabel.setFont(new Font("微软雅黑",Font.PLAIN,15));
		titlePanel.add(titleLabel);
		centerPanel.add(titlePanel,BorderLayout.NORTH);
		//中部表单面板
		JPanel formPanel=new JPanel(new BorderLayout());
		formPanel.setBackground(Color.WHITE);
		formPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
		centerPanel.add(formPanel,BorderLayout.CENTER);
		JPanel headPanel=new JPanel(new BorderLayout());
		headPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, Color.black));
		headPanel.setBackground(Color.WHITE);
		formPanel.add(headPanel,BorderLayout.NORTH);
		//编号
		JPanel codePanel=new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		codePanel.setBackground(Color.WHITE);
		JLabel codeLabel=new JLabel("编号：");
		codeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		codePanel.add(codeLabel);
		codeTextField=new FStringField();
		codeTextField.setPreferredSize(new Dimension(120, 20));
		codeTextField.setEditable(false);
		codePanel.add(codeTextField);
		//日期
		JPanel bizDatePanel=new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		bizDatePanel.setBackground(Color.WHITE);
		bizDatePanel.add(new JLabel("日期："));
		bizDateChooser=PeriodUtils.createDefaultFABizDateChooser();
		bizDateChooser.setPreferredSize(new Dimension(100, 20));
		bizDatePanel.add(bizDateChooser);
		headPanel.add(codePanel,BorderLayout.WEST);
		headPanel.add(bizDatePanel,BorderLayout.EAST);		
		//表格
		String[] columnNames = {"固定资产名称", "数量","资产类别","部门","折旧方法","开始使用日期","可使用期间数","本位币原值小计","可抵扣税额小计"}; 
		int[] columnPreferredWidth={120,60,120,120,100,90,90,100,100};
        tableModel=new FAStockTableModel(columnNames, null);
        table = new FTable<FAStockDetail>(tableModel);
        for(int i=0;i<columnPreferredWidth.length;i++){
        	table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
        }
        //设置单元格渲染
        table.getColumn(1).setCellRenderer(new NumberCellRender(true));
        table.getColumn(6).setCellRenderer(new NumberCellRender(true));
        table.getColumn(7).setCellRenderer(new MoneyCellRender());
        table.getColumn(8).setCellRenderer(new MoneyCellRender());
        table.setRowHeight(24);
        table.setSortable(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Multiple selection lets delete remove several rows at once, while edit, copy and view
        // act only on the first selected row.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        JScrollPane tablePanel = new JScrollPane(table);
        tablePanel.setBorder(BorderFactory.createEtchedBorder());
        JPanel stockPanel=new JPanel(new BorderLayout());
        formPanel.add(stockPanel,BorderLayout.CENTER);
        stockPanel.add(tablePanel,BorderLayout.CENTER);
        //不是查看(编辑、新增)，则添加选择事件监听。
        if(stock==null){
        	//列表选择事件监听
        	table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
    			@Override
    			public void valueChanged(ListSelectionEvent e) {
    				whenSelectionChanged(e);
    			}
    		});
        	//双击编辑
        	table.addMouseListener(new MouseAdapter() {
        		@Override
        		public void mouseClicked(MouseEvent event) {
        			if (event.getClickCount() == 2)
        				edit();
        		}
        	});
        	//表格工具条
	        JToolBar toolbar=new JToolBar();
			toolbar.setFloatable(false);
			toolbar.setPreferredSize(new Dimension(790, 24));
			//DeleteAction
		 	this.deleteAction=new AbstractAction(){
				private static final long serialVersionUID = -784586777769052914L;
				
				@Override
				public void actionPerformed(ActionEvent e) {
					delete();
				}
			};
		 	//AddAction
		 	this.addAction=new AbstractAction(){
				private static final long serialVersionUID = -784586777769052914L;
				
				@Override
				public void actionPerformed(ActionEvent e) {
					add();
				}
			};
		 	//EditAction
		 	this.editAction=new AbstractAction(){
				private static final long serialVersionUID = -8190653626783925885L;
				
				@Override
				public void actionPerformed(ActionEvent e) {
					edit();
				}
			};
			//CopyAction
		 	this.copyAction=new AbstractAction(){
				private static final long serialVersionUID = -8172486969124080260L;
				
				@Override
				public void actionPerformed(ActionEvent e) {
					copy();
				}
			};
			//SelectAllAction
			this.selectAllAction=new AbstractAction(){
				private static final long serialVersionUID = 1498243926947600408L;

				@Override
				public void actionPerformed(ActionEvent e) {
					table.selectAll();
				}
			};
			//SelectClearAction
			this.selectClearAction=new AbstractAction(){
				private static final long serialVersionUID = -7997361991291193684L;

				@Override
				public void actionPerformed(ActionEvent e) {
					table.clearSelection();
				}
			};
			//Delete Button
			deleteButton=ButtonStore.createDefaultToolbarButton("delete");
			deleteButton.addActionListener(deleteAction);
			//Add Button
			addButton=ButtonStore.createDefaultToolbarButton("add");
			addButton.addActionListener(addAction);
			//Copy Button
			copyButton=ButtonStore.createDefaultToolbarButton("copy");
			copyButton.addActionListener(copyAction);
			//Edit Button
			editButton=ButtonStore.createDefaultToolbarButton("edit");
			editButton.addActionListener(editAction);
			//Select All Button
			selectAllButton=ButtonStore.createDefaultToolbarButton("selectall");
			selectAllButton.addActionListener(selectAllAction);
			//Select Clear Button 
			selectClearButton=ButtonStore.createDefaultToolbarButton("selectclear");
			selectClearButton.addActionListener(selectClearAction);
			//将按钮添加到工具条
			toolbar.add(addButton);
			toolbar.add(copyButton);
			toolbar.add(editButton);
			toolbar.add(deleteButton);
			toolbar.add(selectAllButton);
			toolbar.add(selectClearButton);
			
			//默认禁用编辑相关按钮
			enableToolbar(false);
			
			stockPanel.add(toolbar,BorderLayout.NORTH);			
		//查看入库单
        }else{
        	//双击查看
        	table.addMouseListener(new MouseAdapter() {
        		@Override
        		public void mouseClicked(MouseEvent event) {
        			if (event.getClickCount() == 2)
        				view();
        		}
        	});
        }
        
      //中间列表表单的合计面板：制单人，日期，合计数量，合计原值，可抵扣税额小计
      	JPanel footPanel=new JPanel(new BorderLayout());
      	footPanel.setBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.black));
      	footPanel.setBackground(Color.WHITE);
      	formPanel.add(footPanel,BorderLayout.SOUTH);
      	//操作员
      	JPanel userPanel=new JPanel(new ParagraphLayout(5,0,0,0,0,0));
      	userPanel.setBackground(Color.WHITE);
      	userPanel.add(new JLabel("操作员："));
      	FStringField userTextField=new FStringField(100);
      	userTextField.setPreferredSize(new Dimension(120, 20));
      	userTextField.setBorder(null);
      	userTextField.setBackground(Color.WHITE);
      	userTextField.setEditable(false);
      	userPanel.add(userTextField);
      	//操作时间
      	JPanel createDatePanel=new JPanel(new ParagraphLayout(0,0,0,0,0,0));
      	createDatePanel.setBackground(Color.WHITE);
      	createDatePanel.add(new JLabel("操作时间："));
      	FStringField createDateTextFiled=new FStringField(20);
      	//初始化操作员和时间
      	if(stock!=null){
      		userTextField.setText(stock.getCreateUser().getName());
      		createDateTextFiled.setText(FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", stock.getCreateTime()));
      	}else{
      		userTextField.setText(FMContext.staff.getName());
      	}
      	createDateTextFiled.setPreferredSize(new Dimension(140, 20));
      	createDateTextFiled.setEditable(false);
      	createDateTextFiled.setBorder(null);
      	createDateTextFiled.setBackground(Color.WHITE);
      	createDatePanel.add(createDateTextFiled);
      	//合计数量合计原值，合计可抵扣税额
      	totalQuantityTextField=new FNumberField(4);
      	totalQuantityTextField.setPreferredSize(new Dimension(140, 24));
      	totalQuantityTextField.setEditable(false);
      	totalOriginalAmountTextField=new FAmountInputField(false,0.0);
      	totalOriginalAmountTextField.setPreferredSize(new Dimension(250, 24));
      	totalOriginalAmountTextField.setEditable(false);
      	totalDeductibleTaxTextField=new FAmountInputField(false,0.0);
      	totalDeductibleTaxTextField.setPreferredSize(new Dimension(250, 24));
      	totalDeductibleTaxTextField.setEditable(false);
      	
      	JPanel totalPanel=new JPanel(new FlowLayout(FlowLayout.LEADING));
      	totalPanel.setBackground(Color.WHITE);
      	totalPanel.add(new JLabel("数量总计："));
      	totalPanel.add(totalQuantityTextField);
      	totalPanel.add(new JLabel("原值总计："));
      	totalPanel.add(totalOriginalAmountTextField);
      	totalPanel.add(new JLabel("可抵扣税额总计："));
      	totalPanel.add(totalDeductibleTaxTextField);
      	
      	footPanel.add(userPanel,BorderLayout.WEST);
      	footPanel.add(createDatePanel,BorderLayout.EAST);
      	footPanel.add(totalPanel,BorderLayout.NORTH);
		
	}
	
    /**
     * 先验证数据，通过后得到DTO对象，然后调用保存方法，保存单据和明细表数据。
     */
    public void save() {
    	//验证
    	if(tableModel.getDataList().size()==0){
    		FOptionPanel.showMessageDialogMessage("空入库单不允许保存！");
    		return;
    	}
		//获取DTO对象        
        FAStock stock=new FAStock();
        stock.setAccountId(FMContext.account.getId());
        stock.setStockDate(bizDateChooser.getDate());
        //调用保存方法
        @SuppressWarnings("unchecked")
		Map<String,Object> result=FMContext.fmService.saveFAStock(stock, tableModel.getDataList());
        if("success".equals(result.get("result"))){
        	FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
        	FAStock saveStock=(FAStock) result.get("SaveData");
        	AccountConfig config=FMContext.getAccountConfig();
        	// The saved stock is passed to AccDocUtils.makeDocByFAStock only when the account
        	// configuration flag getFaMakeDocAfterBiz is true.
        	if(config.getFaMakeDocAfterBiz()){
        		AccDocUtils.makeDocByFAStock(this, saveStock);
        	}
        	// isSaveData is set before disposal, so a later cancel does nothing and callers of
        	// isSaveData can tell the document was stored.
        	isSaveData=true;
        	//显示固定资产入库单
        	new FAStockViewDialog(this.getOwner(), saveStock);
			this.setVisible(false);
			this.dispose();
        }else{
        	String message=(String) result.get("message");
        	Exception ex=(Exception) result.get("detail");
        	// When an exception came back, it is shown in an error pane with the message.
        	// Otherwise the message is treated as a resource key for FOptionPanel.
        	if(result.get("detail")!=null){
        		FErrorPane.showErrorDialog(this, message, ex);
        	}else{
        		FOptionPanel.showMessageDialogKey(message);
        	}
        }
    }

    public void add(){
    	// Opens the detail dialog in "new" mode with no source row.
    	new FAStockDetailDialog(this,null,"new");
    }
    
    public void delete(){
    	 //如果没有行处于选中状态，那么就显示提示，否则让用户进行确认。
        if (table.getSelectedRowCount()==0) {
        	FOptionPanel.showMessageDialogMessage("请选择要删除的固定资产！");
            return;
        }
		if (!FOptionPanel.showConfirmDialogMessage("是否确认删除选中的固定资产？")) {
			return;
		}
    	// getSelectedRows gives ascending indices, and each removal shifts the later rows up by
    	// one, so removedCount is subtracted. For example, with rows 1 and 3 selected, row 1 is
    	// removed first, then index 3-1=2, which is the former row 3.
    	int removedCount = 0;
		for (int row : table.getSelectedRows()) {
			tableModel.getDataList().remove(row - removedCount);
			removedCount++;
		}
		// Notifies the table that the list was changed directly, so the view redraws and the
		// selection listener updates the buttons.
		tableModel.fireTableDataChanged();
    }
    
    public void copy(){
    	//如果没有行处于选中状态，那么就显示提示
        if (table.getSelectedRowCount()==0) {
        	FOptionPanel.showMessageDialogMessage("请选择要复制的固定资产！");
            return;
        }
        // getSelectedRow returns the lowest selected view row, which is converted to a model index
        // before the list lookup. The existing detail is passed in "copy" mode.
        FAStockDetail asset=tableModel.getDataList().get(table.convertRowIndexToModel(table.getSelectedRow()));
        new FAStockDetailDialog(this,asset,"copy");
    }
    
    public void edit(){
    	//如果没有行处于选中状态，那么就显示提示
        if (table.getSelectedRowCount()==0) {
        	FOptionPanel.showMessageDialogMessage("请选择要修改的固定资产！");
            return;
        }
        // Same lookup as copy, but the detail dialog receives the row in "edit" mode.
        FAStockDetail asset=tableModel.getDataList().get(table.convertRowIndexToModel(table.getSelectedRow()));
        new FAStockDetailDialog(this,asset,"edit");
    }
    
    /**
     * 查看入库单明细，仅查看，不可编辑。
     */
    public void view(){
    	//如果没有行处于选中状态，那么就显示提示
        if (table.getSelectedRowCount()==0) {
        	FOptionPanel.showMessageDialogMessage("请选择要查看的固定资产！");
            return;
        }
        // Only used in view mode; the same first-selected-row lookup feeds a read-only detail
        // dialog.
        FAStockDetail asset=tableModel.getDataList().get(table.convertRowIndexToModel(table.getSelectedRow()));
        new FAStockDetailViewDialog(this,asset);
    }
    
	private void whenSelectionChanged(ListSelectionEvent e) {
		//有选中行时启用编辑相关按钮
		currentIndex=table.getSelectedRow();
		boolean selectedEmpty=currentIndex<0;
		enableToolbar(!selectedEmpty);
	}
	
	/**
	 * Only edit, delete and copy depend on a selection; add, select-all and clear-selection stay
	 * enabled. This is called only in entry mode, the only mode that creates these buttons.
	 */
	private void enableToolbar(boolean enabled){
		editButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
        copyButton.setEnabled(enabled);
	}

	@Override
	protected void initButtonPanel() {
		
	}

	@Override
	protected void initTipPanel() {
		
	}

	//查看固定资产入库单时传入数据
	@Override
	protected void initData() {
		// Runs only for a saved stock. It disables the date, shows the formatted stock number and
		// loads the details in orderNo order.
		if(stock!=null){
			topPanel.setVisible(false);
			bizDateChooser.setEnabled(false);
			codeTextField.setText(FormatUtil.formatStockNo(stock.getStockNo()));
			bizDateChooser.setDate(stock.getStockDate());
			List<FAStockDetail> stockDetailList=FMContext.fmService.queryFAStockDetailByHQL("from org.britenor.fa.domain.FAStockDetail where stockId="+stock.getId()+" order by orderNo");
			tableModel.setDataList(stockDetailList);
			//合计数量总计、原值总计、可抵扣税额总计
			int totalQuantity=0;
			double totalAmount=0.0;
			double totalTax=0.0;
			for(FAStockDetail faStockDetail:stockDetailList){
				totalQuantity+=faStockDetail.getQuantity();
				totalAmount=MathUtil.add(totalAmount, MathUtil.mul(faStockDetail.getOriginalAmount(), faStockDetail.getQuantity()));
				totalTax=MathUtil.add(totalTax, MathUtil.mul(faStockDetail.getDeductibleTax(), faStockDetail.getQuantity()));
			}
			totalQuantityTextField.setText(String.valueOf(totalQuantity));
			totalOriginalAmountTextField.setAmount(totalAmount);
			totalDeductibleTaxTextField.setAmount(totalTax);
		}
	}	

	/**
	 * Accessors that expose the table, model, date chooser and total fields to code outside this
	 * dialog.
	 */
	public FAStockTableModel getTableModel() {
		return tableModel;
	}

	public FTable<FAStockDetail> getTable() {
		return table;
	}

	public JDateChooser getBizDateChooser() {
		return bizDateChooser;
	}

	@Override
	protected void cancel() {
		//未保存数据
		if(!isSaveData){
			//新增的入库单需要询问是否保存数据；
			//查看已保存的入库单时直接关闭。
			if(stock==null){
				// Once the document is saved, cancel does nothing. For an unsaved new document,
				// answer 0 calls save (which closes the dialog only on success), 1 closes without
				// saving, and any other answer keeps the dialog open.
				int option=FOptionPanel.showConfirmDialogMessage2(
						"是否保存对入库单所做的修改？");
				if(option==0){
					save();
				}else if(option==1){
					this.setVisible(false);
					this.dispose();
				}
			}else{//查看入库单
				// A viewed document has nothing to save, so cancel just closes it.
				this.setVisible(false);
				this.dispose();
			}
		}
	}

	/**
	 * Reports whether save succeeded before the dialog closed.
	 */
	public boolean isSaveData() {
		return isSaveData;
	}

	public FNumberField getTotalQuantityTextField() {
		return totalQuantityTextField;
	}

	public FAmountInputField getTotalOriginalAmountTextField() {
		return totalOriginalAmountTextField;
	}

	public FAmountInputField getTotalDeductibleTaxTextField() {
		return totalDeductibleTaxTextField;
	}

}
