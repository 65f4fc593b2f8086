/*
 * Builds the fixed-asset initial-data list: a toolbar with add, copy, view and delete buttons, a
 * begin/end period range and a query split button, a sortable asset table, and a status bar shown
 * while loading. Every reload goes through query(), which either rebuilds the default HQL
 * condition from the two period panels or keeps one stored by setCondition. It then hides the
 * toolbar and table via start() and runs LoadDataWorker, whose done() restores them via finish().
 * Row actions map selected view rows through the sorter into tableModel's data list, and selection
 * changes toggle the row buttons.
 */
package org.britenor.client.fa.set.init;

import com.jidesoft.swing.JideSplitButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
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

import org.apache.commons.beanutils.BeanUtils;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.statusbar.FStatusBar;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.components.table.render.NumberCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.FontStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.fa.business.inserve.AssetTableModel;
import org.britenor.client.fa.business.viewasset.AssetViewDialog;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.Asset;
import org.britenor.fm.domain.Period;

/**
 * 固定资产初始数据列表面板.
 */
public class FAInitListPanel extends JPanel {
	
	private static final long serialVersionUID = -292728645378229050L;
	
	/** 添加. */
	private JButton addButton;
	/** 查看.*/
	private JButton viewButton;
	/** 复制 .*/
	private JButton copyButton;
	/** 删除. */
	private JButton deleteButton;
	
	/** 添加操作. */
	private Action addAction;
	/** 查看操作. */
	private Action viewAction;
	/** 复制操作. */
	private Action copyAction;
	/** 删除操作. */ 
	private Action deleteAction;
	
	/** 查询操作. */
	private Action queryAction;
	/** 自定义查询操作. */
	private Action custQueryAction;
	
	/** 操作面板. */
	private JToolBar toolbar = new JToolBar();
	
	/** 状态栏. */
	private FStatusBar statusbar = new FStatusBar();
	
	/** 固定资产初始数据列表. */
	private FTable<Asset> table;
	
	/** 表格模型. */
	private AbstractFTableModel<Asset> tableModel;
	
	/**
	 * View index of the first selected row as returned by getSelectedRow, -1 when nothing is
	 * selected; it is not converted to a model index.
	 */
	private int currentIndex;
    /** 自定义条件查询对话框. */
    private FAInitConditionDialog conditionDialog;
    /** table数据的查询条件 */
    private String condition;
	
	/** 主窗口. */
    private Window owner;
    
    /** 期间选择面板. */
    private PeriodSelectPanel periodBegSelectPanel;
    /**
     * The begin panel contributes its period's begin date and the end panel its period's end date
     * to the bizDate range of every query.
     */
    private PeriodSelectPanel periodEndSelectPanel;
    
    /**
	 * Instantiates a new fA init list panel.
	 *
	 * @param owner the owner
	 */
	public FAInitListPanel(Window owner) {
		this.owner = owner;
		initUI(true);
    }

	/**
	 * Inits the ui.
	 *
	 * @param canTableResize the can table resize
	 */
	public void initUI(boolean canTableResize) {
		// initToolbar must run before initTable: initTable ends with query(true), which reads both
		// period panels created in initToolbar, and whose start() hides the toolbar.
		initToolbar();
        initTable();
        setLayout(new BorderLayout());
        if (toolbar != null) {
            JPanel toolbarPanel = new JPanel();
            toolbarPanel.setLayout(new BorderLayout());
            toolbarPanel.add(toolbar);
            add(toolbarPanel, BorderLayout.NORTH);
        }
        if (table != null) {
            // AUTO_RESIZE_OFF keeps the preferred column widths set in initTable and lets the
            // scroll pane scroll horizontally instead of squeezing the twelve columns.
            if (canTableResize) {
                table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            }
            JScrollPane tablePanel = new JScrollPane(table);
            tablePanel.setBackground(Color.WHITE);
            add(tablePanel, BorderLayout.CENTER);
        }
        // The status bar holds a loading label and an indeterminate progress bar; start() shows it
        // and finish() hides it again.
        statusbar.add(new JLabel(I18NUtil.getLocText("ListDialog.dataloading")), BorderLayout.WEST);
        JProgressBar pbar = new JProgressBar();
        pbar.setBorderPainted(false);
        pbar.setPreferredSize(new Dimension(200,12));
        pbar.setIndeterminate(true);
        statusbar.add(pbar, BorderLayout.CENTER);
        setPreferredSize(SwingUIUtil.getListPanelSize());
        add(statusbar,BorderLayout.SOUTH);
        setVisible(true);
        query(true);
	}
	
	/** 初始化操作面板. */
	private void initToolbar() {
		toolbar.setLayout(new BorderLayout());
        toolbar.setFloatable(false);
		JToolBar buttonToolbar = new JToolBar();
		buttonToolbar.setFloatable(false);
		buttonToolbar.setBorderPainted(false);
		
        // Each action only delegates to the matching public method; the row buttons take them as
        // plain listeners, while queryAction and custQueryAction carry names because they become
        // items of the query split button.
        deleteAction = new AbstractAction() {
			private static final long serialVersionUID = -784586777769052914L;
			public void actionPerformed(ActionEvent e) {
				delete();
			}
		};
		
		addAction = new AbstractAction() {
			private static final long serialVersionUID = -784586777769052914L;
			public void actionPerformed(ActionEvent e) {
				add();
			}
		};
		
		viewAction = new AbstractAction() {
			private static final long serialVersionUID = -8190653626783925885L;
			public void actionPerformed(ActionEvent e) {
				view();
			}
		};
		
		copyAction = new AbstractAction() {
			private static final long serialVersionUID = -8172486969124080260L;
			public void actionPerformed(ActionEvent e) {
				copy();
			}
		};
		
		queryAction = new AbstractAction("全部") {
			private static final long serialVersionUID = -7516824763782765405L;
			public void actionPerformed(ActionEvent e) {
				query(true);
			}
		};

		custQueryAction = new AbstractAction("自定义查询") {
			private static final long serialVersionUID = -18067060921573534L;
			public void actionPerformed(ActionEvent e) {
				custquery();
			}
		};
		
		//按钮
        addButton = ButtonStore.createDefaultToolbarButton("add");
        addButton.addActionListener(addAction);
        
        copyButton = ButtonStore.createDefaultToolbarButton("copy");
        copyButton.addActionListener(copyAction);
        
        viewButton = ButtonStore.createDefaultToolbarButton("view");
        viewButton.addActionListener(viewAction);
        
        deleteButton = ButtonStore.createDefaultToolbarButton("delete");
        deleteButton.addActionListener(deleteAction);
        
        buttonToolbar.add(addButton);
        buttonToolbar.add(copyButton);
        buttonToolbar.add(viewButton);
        buttonToolbar.add(deleteButton);
        
		JToolBar queryToolbar = new JToolBar();
		queryToolbar.setBorderPainted(false);
		queryToolbar.setFloatable(false);
		queryToolbar.add(new JLabel("录入期间范围："));//日期
		Period period = FMContext.fmService.getCurrentFAPeriod();
		periodBegSelectPanel = new PeriodSelectPanel("FA");
		// Both ends start at the current FA period, so the first load covers exactly that one
		// period.
		periodBegSelectPanel.setSelectData(period);
		periodBegSelectPanel.setPreferredSize(new Dimension(100,20));
		periodEndSelectPanel = new PeriodSelectPanel("FA");
		periodEndSelectPanel.setSelectData(period);
		periodEndSelectPanel.setPreferredSize(new Dimension(100,20));
		queryToolbar.add(periodBegSelectPanel);
		queryToolbar.add(LabelUtil.createSplitLabel());
		queryToolbar.add(periodEndSelectPanel);
		
		JideSplitButton selectButton = new JideSplitButton(IconStore.getDefaultIcon("query"));
        selectButton.setText("查询");
        selectButton.add(queryAction);
        selectButton.add(custQueryAction);
        selectButton.setFont(FontStore.FONT_SONG_13_PLAIN);
        selectButton.setForegroundOfState(0, Color.BLACK);
        selectButton.setAlwaysDropdown(true);
        selectButton.setMargin(new Insets(0,0,0,0));
        queryToolbar.add(selectButton);
              
        toolbar.setPreferredSize(new Dimension(0,30));
        toolbar.add(buttonToolbar, BorderLayout.WEST);
		toolbar.add(queryToolbar, BorderLayout.EAST);
		// View, copy and delete stay disabled until whenSelectionChanged sees a selected row;
		// enableToolbar never touches the add button.
		enableToolbar(false);
	}
	/** 初始化固定资产数据列表. */
	private void initTable() {
		
		String[] columnNames = { "序号","资产编号", "资产名称","资产类别",
			"开始使用日期", "可使用期间数","原值","净残值","折旧方法",
			"当前累计折旧","操作员","操作时间"};
		
		// One width per entry of columnNames; the loop below runs over this array, so the two
		// arrays must grow together.
		int[] columnPreferredWidth = { 50, 80, 120, 120, 100, 100, 100,
				100, 80, 100, 80, 140 };
		
		tableModel = new AssetTableModel(columnNames, null);
        table = new FTable<Asset>(tableModel);
		
		for (int i = 0; i < columnPreferredWidth.length; i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
        }
        // Indexes follow positions in columnNames: 5 is the usable-period count, and 6, 7 and 9
        // are original value, net residual value and current accumulated depreciation, drawn as
        // money.
        table.getColumn(5).setCellRenderer(new NumberCellRender(true));
        table.getColumn(6).setCellRenderer(new MoneyCellRender());
        table.getColumn(7).setCellRenderer(new MoneyCellRender());
        table.getColumn(9).setCellRenderer(new MoneyCellRender());
        
        table.setDragEnabled(false);    
        // With an automatic row sorter the view order can differ from tableModel's list, which is
        // why every row lookup below goes through convertRowIndexToModel.
        table.setAutoCreateRowSorter(true);
        table.setRowHeight(24);    
        table.setBackground(Color.WHITE);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){    
        	public void valueChanged(ListSelectionEvent e){
        		whenSelectionChanged(e);
            }
        });
        
        table.addMouseListener(new MouseAdapter() {
        	public void mouseClicked(final MouseEvent event) {
        	// A double click opens the same view as the view button, for the first selected row.
        	if (event.getClickCount() == 2) 
        		view();
        	}
        });
        query(true);
	}
	 private String getCondition() {
        return condition;
    }
    public void setCondition(String condition) {
        this.condition = condition;
    }
    
    /**
     * 根据查询条件，自动生成查询结果.
     */
    public void query(boolean isAll) {
    	// true rebuilds the condition from the two period panels for the current account and
    	// stockId 0, formatting dates as yyyy-MM-dd; false reuses whatever setCondition last
    	// stored, such as a custom query or the previous load.
    	if(isAll){
    		String where = "where asset.accountId="+FMContext.account.getId()
    		+" and asset.stockId=0"
        	+" and asset.bizDate>='"+FormatUtil.formatDate("yyyy-MM-dd", getPeriodBegSelectPanel().getSelectData().getBegDate())
            +"' and asset.bizDate<='"+FormatUtil.formatDate("yyyy-MM-dd", getPeriodEndSelectPanel().getSelectData().getEndDate())+"'";
    		setCondition("from org.britenor.fa.domain.Asset as asset " + where + "order by asset.assetNo");
    	}
        // start() hides the toolbar and table before the worker runs; LoadDataWorker.done() calls
        // finish() to show them again.
        start();
        new LoadDataWorker().execute();
    }
    
	
	/**
	 * 自定义查询.
	 */
	public void custquery() {
		// The dialog is created once and shows itself from its constructor; later calls re-show
		// the same instance, which keeps the conditions entered before because its cancel only
		// hides it while this panel is visible.
		if(conditionDialog==null){
			conditionDialog=new FAInitConditionDialog(owner,this);
		}else{
			conditionDialog.setVisible(true);
		}
	}
	
	/**
	 * 添加.
	 */
	public void add() {
		new FAInitDetailDialog(owner,this,null);
	}
	
	/**
	 * 复制.
	 */
	public void copy () {
		if(table.getSelectedRowCount()==0){
			FOptionPanel.showMessageDialogMessage("请选择要复制的固定资产！");
			return;
		}
		// Only the first selected row is used, converted from view to model index because of the
		// row sorter.
		Asset asset = tableModel.getDataList().get(table.convertRowIndexToModel(table.getSelectedRow()));
		Asset copyAsset = new Asset();
		try {
			// copyProperties copies bean properties from asset into copyAsset, then the asset
			// number is reset to 0; if copying throws, the trace is printed and the dialog still
			// opens with whatever was copied.
			BeanUtils.copyProperties(copyAsset, asset);
			copyAsset.setAssetNo(0);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		new FAInitDetailDialog(owner,this,copyAsset);
	}
	
	/**
	 * 查看.
	 */
	public void view() {
		if(table.getSelectedRowCount()==0){
			FOptionPanel.showMessageDialogMessage("请选择要查看的固定资产！");
			return;
		}
		Asset asset = tableModel.getDataList().get(table.convertRowIndexToModel(table.getSelectedRow()));
		new AssetViewDialog(owner,asset);
	}
	
	/**
	 * 删除.
	 */
	public void delete() {
		if(table.getSelectedRowCount()==0){
			FOptionPanel.showMessageDialogMessage("请选择要删除的固定资产！");
			return;
		}
		if(FOptionPanel.showConfirmDialogMessage("是否确认删除选中的固定资产？")){
			List<Asset> assetList = new ArrayList<Asset>();
			// Each selected row is converted to its model index, so a sorted view still deletes
			// the assets the user sees selected.
			for(int row: table.getSelectedRows()){
				assetList.add(tableModel.getDataList().get(table.convertRowIndexToModel(row)));
			}
			Map<String,Object> result = FMContext.fmService.delAsset(assetList);
			// The service answers with a map: "result" equals "success" on success; otherwise
			// "message" goes to the error pane with "detail" as the exception when present, or
			// else to showMessageDialogKey.
			if ("success".equals(result.get("result"))) {
				FOptionPanel.showMessageDialogKey("FOptionPanel.message.DeleteSuccess");
				// Reloads with the current condition, so a custom filter stays in effect after
				// deleting.
				query(false);
			} else {
				String message = (String) result.get("message");
				Exception ex = (Exception) result.get("detail");
				if(result.get("detail")!=null){
					FErrorPane.showErrorDialog(this, message, ex);
				}else{
					FOptionPanel.showMessageDialogKey(message);
				}
			}
		}
	}
	    // 加载固定资产初始数据列表信息
    private class LoadDataWorker extends SwingWorker {
        private Exception error;
        @Override
		protected Object doInBackground(){
        	try{
	            String condition = getCondition();
	            // With no condition nothing is loaded, but done() still fires a data change and
	            // restores the UI.
	            if (condition != null) {
	            	tableModel.setCondition(getCondition());
	            	tableModel.initData();
	            }
        	}catch (Exception e){
            	// Exceptions are kept rather than thrown so done() can report them on the event
            	// thread.
            	error = e;
        	}
            return null;
        }
        @Override
        protected void done() {
        	try{
        		if (error != null) {
        			FErrorPane.showErrorDialog(null,"common.error.LoadDataFailed", error);
        		} else {
        			tableModel.fireTableDataChanged();
        		}
        	}finally{
        		// finally brings the toolbar and table back even if showing the error dialog or
        		// firing the change throws.
        		finish();
        	}
        }
    }

	private void start() {
		toolbar.setVisible(false);
		statusbar.setVisible(true);
		// The header is hidden along with the table because the scroll pane shows it apart from
		// the table body.
		table.getTableHeader().setVisible(false);
		table.setVisible(false);
	}

	private void finish() {
		toolbar.setVisible(true);
		statusbar.setVisible(false);
		table.getTableHeader().setVisible(true);
		table.setVisible(true);
	}
	
	/*
     * 表格行选择改变时触发
     */
    private void whenSelectionChanged(ListSelectionEvent e) {
    	currentIndex = table.getSelectedRow();
        // getSelectedRow returns -1 with no selection, which disables the row buttons; any
        // selection, including several rows, enables them.
        boolean selectedEmpty = (currentIndex < 0);
        enableToolbar(!selectedEmpty);
    }
    
    private void enableToolbar(boolean enabled) {
    	viewButton.setEnabled(enabled);
    	deleteButton.setEnabled(enabled);
    	copyButton.setEnabled(enabled);
    }

	/**
	 * Read by FAInitConditionDialog to bound its custom query by the same period range.
	 */
	public PeriodSelectPanel getPeriodBegSelectPanel() {
		return periodBegSelectPanel;
	}

	public PeriodSelectPanel getPeriodEndSelectPanel() {
		return periodEndSelectPanel;
	}
    
}
