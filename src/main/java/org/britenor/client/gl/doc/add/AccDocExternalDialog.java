/*
 * Shows a modal form for an accounting document (AccDoc) that comes from outside this dialog, lets
 * the user adjust it, and saves it through FMContext.fmService. Construction builds the actions,
 * buttons, menu, toolbar and the header, detail, sum, memo and footer panels. It then fills them
 * with initCFData (docFrom 1 or 2) or initFAData (docFrom 11 to 14) and shows the dialog, which
 * blocks the caller until it closes. The detail table's data list is kept ending in
 * FMConstants.DEFAULTDOCDETAILLINE blank padding rows, and save, insertrow, removerow and
 * isDocModify treat list size minus that constant as the boundary of entered rows. Selecting a
 * detail row feeds the sum and memo models, while removing a row or returning from AssDialog
 * recomputes the debit and credit totals. Closing runs exit, which checks for changes and may call
 * save; a successful save disposes this dialog and opens a view dialog on the stored result.
 */
package org.britenor.client.gl.doc.add;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.beanutils.BeanUtils;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.browser.WebBrowserDialog;
import org.britenor.client.common.swing.components.label.FLabel;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FLabelValuePanel;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.ColorStore;
import org.britenor.client.common.swing.utils.FontStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.common.utils.AccDocUtils;
import org.britenor.client.gl.doc.add.ass.AssDialog;
import org.britenor.client.gl.doc.add.attach.AccDocAttachDialog;
import org.britenor.client.gl.doc.add.components.AccDocTypePanel;
import org.britenor.client.gl.doc.add.components.AttachNumPanel;
import org.britenor.client.gl.doc.add.components.MakeDatePanel;
import org.britenor.client.gl.doc.add.editor.AccDocCurrencyCellEditor;
import org.britenor.client.gl.doc.add.editor.AccDocMoneyCellEditor;
import org.britenor.client.gl.doc.add.editor.AccDocMoneyCellEditor2;
import org.britenor.client.gl.doc.add.editor.AccDocSubjectCellEditor;
import org.britenor.client.gl.doc.add.editor.AccDocSummaryCellEditor;
import org.britenor.client.gl.doc.add.render.AccDocAssCellRender;
import org.britenor.client.gl.doc.add.render.AccDocBizCellRender;
import org.britenor.client.gl.doc.add.render.AccDocCurrencyCellRender;
import org.britenor.client.gl.doc.add.render.AccDocLineNumCellRender;
import org.britenor.client.gl.doc.add.render.AccDocMemoCellRender;
import org.britenor.client.gl.doc.add.render.AccDocMoneyCellRender;
import org.britenor.client.gl.doc.add.render.AccDocSummaryCellRender;
import org.britenor.client.gl.doc.view.AccDocViewDialog;
import org.britenor.common.utils.AccDocUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.SubjectUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.FMConstants;
import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocAttach;
import org.britenor.gl.domain.AccDocDetail;
import org.britenor.gl.domain.AccDocType;
import org.jdesktop.swingx.JXTable;

/**
 * The overridden getters expose the tables, models and panels built in initDocPanel, and the
 * instance itself is passed to the cell editors, AttachNumPanel, AssDialog and AccDocAttachDialog.
 */
public class AccDocExternalDialog extends AbstractAccDocDetailDialog {
    private static final long serialVersionUID = -3622099337688686432L;
    private JMenuBar menubar;
    private JToolBar toolbar;
    private JPanel docPanel;
    private FLabel docHeadTitleLabel;
    private JButton saveButton;
    private JButton insertrowButton;
    private JButton removerowButton;
    private Action saveAction;
    private Action insertrowAction;
    private Action removerowAction;
    
    /**
     * Stored copy of the document, set only when the first constructor gets a non-zero id. Null
     * means a new document; this switches exit between hasDocModifyed and isDocBlank and decides
     * whether save copies stored properties first.
     */
    private AccDoc currentData;
    /**
     * Attachments taken from the attachment dialog. It stays null until that dialog reports a
     * change, and any non-null value counts as a modification in isDocModify and as content in
     * isDocBlank.
     */
    private List<AccDocAttach> attachList;
    private FLabelValuePanel bookerPanel;
    private FLabelValuePanel checkerPanel;
    private FLabelValuePanel cashierPanel;
    private FLabelValuePanel makerPanel;
    private FLabelValuePanel docFromPanel;
    private AccDocTypePanel docTypePanel;
    private MakeDatePanel makeDatePanel;
    private AttachNumPanel attachNumPanel;
    private JXTable docDetailTable;
    private JXTable sumTable;
    private JXTable memoTable;
    private AccDocDetailTableModel docDetailTableModel;
    private AccDocSumTableModel sumTableModel;
    private AccDocMemoTableModel memoTableModel;
    /**
     * Red status badge, hidden unless initFAData finds status text for a stored document.
     */
    private JLabel tagLabel=new JLabel();
    /**
     * Document the dialog was opened with (the reloaded one when it had an id); save takes
     * docFrom, period and relaId from it rather than from the form.
     */
    private AccDoc externalAccDoc;

    public AccDocExternalDialog(Window owner,AccDoc doc) {
        super(owner);
        // A non-zero id means an existing document, so the fresh stored copy replaces the argument
        // and becomes currentData.
        if(doc.getId()!=0){
			doc = FMContext.fmService.findAccDocById(doc.getId());
			if(doc == null) {
				FOptionPanel.showMessageDialogMessage("此凭证已删除，不允许修改！");
				// Returning here skips initUI, so no component is built and the dialog is never
				// shown.
				return;
			}
			this.currentData = doc;
    	}
        this.externalAccDoc=doc;
        initUI(doc,null);
    }
    
    /**
     * currentData stays null here, so exit treats the document as new and save builds the saved
     * document without copying stored properties; the given detail list becomes the table data.
     */
    public AccDocExternalDialog(Window owner,AccDoc doc,List<AccDocDetail> docDetailList) {
        super(owner);
        this.externalAccDoc=doc;
        initUI(doc,docDetailList);
    }

	private void initUI(AccDoc doc,List<AccDocDetail> docDetailList) {
        // The order matters: the actions must exist before initButtons attaches them, the buttons
        // before initToolbar adds them, and initDocPanel must create the panels and table models
        // before the init*Data methods fill them.
        initActions();
        initButtons();
        initMenuBar();
        initToolbar();
        initDocPanel();
        
        //根据不同的为生成方式，读取不同的设置
        if(doc.getDocFrom()==1){
            initCFData(doc,docDetailList);
        }else if(doc.getDocFrom()==2){
        	initCFData(doc,docDetailList);
        }else if(doc.getDocFrom()==11){
        	initFAData(doc,docDetailList);
        }else if(doc.getDocFrom()==12){
        	initFAData(doc,docDetailList);
        }else if(doc.getDocFrom()==13){
        	initFAData(doc,docDetailList);
        }else if(doc.getDocFrom()==14){
        	initFAData(doc,docDetailList);
        }
        
        //若凭证字未设置默认值，则判断是否只有一个未停用的凭证字，若只有一个，则选择此凭证字
        if(docTypePanel.getSelectedAccDocType()==null){
        	// The account id is concatenated into the HQL; ordering by code gives a stable list.
        	String hql="from org.britenor.gl.domain.AccDocType as type where type.accountId="+FMContext.account.getId() +" and useStatus=0";
        	String orderby=" order by code";
    		List<AccDocType> typeList = FMContext.fmService.queryAccDocTypeByHQL(hql+orderby);
    		if(typeList.size()==1){//只有一个凭证字
    			docTypePanel.setSelectedAccDocType(typeList.get(0));
    		}else{
    			docTypePanel.setSelectedAccDocType(null);
    		}
    	}
        
        setLayout(new BorderLayout());
        JPanel menuPanel=new JPanel(new BorderLayout());
        menubar.setBorderPainted(false);
        menuPanel.add(menubar,BorderLayout.WEST);
        menuPanel.setBackground(menubar.getBackground());
        add(menuPanel,BorderLayout.NORTH);
        JPanel toolbarAndDocPanel=new JPanel(new BorderLayout());
        toolbarAndDocPanel.add(toolbar,BorderLayout.NORTH);
        toolbarAndDocPanel.add(docPanel,BorderLayout.CENTER);
        add(toolbarAndDocPanel,BorderLayout.CENTER);
        
        setSize(960,562+FMContext.windowTopHeight);
        setTitle(I18NUtil.getLocText("AccDocDetailDialog.title"));
        setModal(true);
		setIconImage(IconStore.IMG_LOGO);
		setResizable(false);
		// Closing the window does nothing by itself; the listener routes it to exit, which decides
		// whether to save, dispose or stay open.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);//禁止关闭
		this.addWindowListener(new WindowAdapter(){//监听关闭事件
			public void windowClosing(WindowEvent e){
				exit();
			}
		});
		SwingUIUtil.centerWindow(this);
		this.setResizable(false);
		// Because the dialog is modal, this call blocks until the dialog is disposed, so the
		// constructor returns only after the user has finished.
		this.setVisible(true);
	}

    private void initMenuBar() {
    	menubar = new JMenuBar();
    	
    	// A single Tools menu whose two items open pages under FMContext.serverURL in a
    	// WebBrowserDialog owned by this dialog.
    	JMenu menu_tool = new JMenu(I18NUtil.getLocText("accdoc.menu.tools"));
    	
    	JMenuItem item_caculator = new JMenuItem(I18NUtil.getLocText("accdoc.menu.tools.caculator"));
    	item_caculator.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new WebBrowserDialog(AccDocExternalDialog.this, FMContext.serverURL+"/common/tools/tools_jishuanqi.htm", I18NUtil.getLocText("MainFrame.caculator"), 580, 360);
			}
		});
    	menu_tool.add(item_caculator);
    	
    	JMenuItem item_acccalendar = new JMenuItem(I18NUtil.getLocText("accdoc.menu.tools.acccalendar"));
    	item_acccalendar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new WebBrowserDialog(AccDocExternalDialog.this, FMContext.serverURL+"/common/tools/tools_calendar.htm", I18NUtil.getLocText("MainFrame.calendar"), 780, 400);
			}
		});
    	menu_tool.add(item_acccalendar);
    	
    	menubar.add(menu_tool);
	}
    
    private void initDocPanel(){
    	JPanel docHeadPanel=new JPanel(new BorderLayout());
    	docHeadPanel.setBackground(Color.WHITE);
        // The title defaults to the localized document title and is replaced by the selected
        // type's name through the listener below.
        docHeadTitleLabel=new FLabel(I18NUtil.getLocText("accdoc.docTitle"),24);
        docHeadTitleLabel.setFont(FontStore.FONT_SONG_24_BOLD);
        docHeadTitleLabel.setPreferredSize(new Dimension(200,36));
        docHeadPanel.add(docHeadTitleLabel,BorderLayout.NORTH);
        docHeadTitleLabel.setBorder(BorderFactory.createEmptyBorder(6, 0, 6, 0));
        
        
        // The badge starts hidden; its text and visibility are set in initFAData from
        // AccDocUtil.parseStatus.
        tagLabel.setFont(FontStore.FONT_SONG_14_BOLD);
        tagLabel.setHorizontalAlignment(JLabel.CENTER);
        tagLabel.setBorder(BorderFactory.createLineBorder(Color.red,1));
        tagLabel.setBounds(10,10,100,20);
        tagLabel.setForeground(Color.red);
        tagLabel.setVisible(false);
        
        docHeadPanel.add(tagLabel);
        
        JPanel docHeadInputPanel=new JPanel(new GridBagLayout());
        
        docTypePanel=new AccDocTypePanel();
        // On each "SelectData" change the large title shows the selected type's name, or the
        // default title when none is selected.
        docTypePanel.getDocTypeSelectPanel().addPropertyChangeListener("SelectData",new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt) {
				if(docTypePanel.getSelectedAccDocType()==null){
					docHeadTitleLabel.setText(I18NUtil.getLocText("accdoc.docTitle"));
				}else{
					docHeadTitleLabel.setText(docTypePanel.getSelectedAccDocType().getName());
				}
			}
		});
        makeDatePanel=new MakeDatePanel();
        attachNumPanel=new AttachNumPanel(this);
        
        // Weights 60 and 63 split extra width between the type and date panels, while the
        // attachment panel, at weight 0, keeps its preferred width at the east edge.
        GridBagConstraints gbc=new GridBagConstraints();
        gbc.fill=GridBagConstraints.BOTH;
        gbc.anchor=GridBagConstraints.WEST;
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.gridwidth=1;
        gbc.weightx=60;
        docHeadInputPanel.add(docTypePanel,gbc);
        gbc.gridx=1;
        gbc.gridy=0;
        gbc.weightx=63;
        gbc.anchor=GridBagConstraints.CENTER;
        
        docHeadInputPanel.add(makeDatePanel,gbc);
        gbc.gridx=2;
        gbc.gridy=0;
        gbc.weightx=0;
        gbc.anchor=GridBagConstraints.EAST;
        docHeadInputPanel.add(attachNumPanel,gbc);
        docHeadPanel.add(docHeadInputPanel,BorderLayout.CENTER);
        docHeadInputPanel.setBackground(Color.WHITE);
        
        JPanel docCenterPanel=new JPanel(new BorderLayout());
        docCenterPanel.setBorder(BorderFactory.createLineBorder(ColorStore.COLOR_DARKBLUEBORDER,2));
        // The detail table, and below it the sum and memo tables, must be created before they are
        // wrapped in their panels.
        initDocDetailTable();
        JScrollPane docDetailScrollPanel=new JScrollPane(docDetailTable);
        docDetailScrollPanel.setBackground(Color.WHITE);
        docDetailScrollPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        docDetailScrollPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.WHITE));
        docCenterPanel.add(docDetailScrollPanel,BorderLayout.CENTER);
        
        JPanel sumAndMemoPanel=new JPanel(new BorderLayout());
        docCenterPanel.add(sumAndMemoPanel,BorderLayout.SOUTH);
        
        initSumTable();
        JPanel sumTablePanel=new JPanel(new BorderLayout());
        sumTablePanel.setBackground(Color.WHITE);
        sumTablePanel.setBorder(BorderFactory.createCompoundBorder(
        			BorderFactory.createEmptyBorder(0, 0, 0, 17),
        			BorderFactory.createMatteBorder(1, 0, 0, 0, Color.BLACK)
        		));
        sumTablePanel.add(sumTable);
        
        sumAndMemoPanel.add(sumTablePanel,BorderLayout.NORTH);
        
        initMemoTable();
        JPanel memoTablePanel=new JPanel(new BorderLayout());
        memoTablePanel.setBackground(Color.WHITE);
        memoTablePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 17));
        memoTablePanel.add(memoTable);
        
        sumAndMemoPanel.add(memoTablePanel,BorderLayout.SOUTH);
        
        // Five equal footer cells for booker, checker, cashier, maker and source, filled by the
        // init*Data methods.
        JPanel docFootPanel=new JPanel(new GridLayout(1,5));
        docFootPanel.setBackground(Color.WHITE);
        docFootPanel.setBorder(BorderFactory.createEmptyBorder(0, 40, 5, 40));
        bookerPanel=new FLabelValuePanel("accdoc.booker","");
        docFootPanel.add(bookerPanel);
        checkerPanel=new FLabelValuePanel("accdoc.checker","");
        docFootPanel.add(checkerPanel);
        cashierPanel=new FLabelValuePanel("accdoc.cashier","");
        docFootPanel.add(cashierPanel);
        makerPanel=new FLabelValuePanel("accdoc.maker","");
        docFootPanel.add(makerPanel);
        docFromPanel=new FLabelValuePanel("accdoc.docFrom","");
        docFootPanel.add(docFromPanel);
        
        docPanel=new JPanel(new BorderLayout());
        docPanel.add(docHeadPanel,BorderLayout.NORTH);
        docPanel.add(docCenterPanel,BorderLayout.CENTER);
        docPanel.add(docFootPanel,BorderLayout.SOUTH);
    }
    
    private void initDocDetailTable() {
    	String[] columnNames=new String[]{
				"common.label.blank",
				"accdoc.summary",
				"accdoc.subject",
				"accdoc.currency",
				"accdoc.debite",
				"accdoc.credit",
			};
    	// Column order is fixed: 0 line number, 1 summary, 2 subject, 3 currency, 4 debit, 5
    	// credit. The currency column starts at width 0, and showCurrencyColumn widens it when a
    	// row's subject has a non-zero currencyId.
    	int[] columnWidths = new int[]{20,270,360,0,150,150};
        int[] columnPreferredWidths=columnWidths;
        docDetailTableModel=new AccDocDetailTableModel(columnNames,"",this);
        
        docDetailTable=new JXTable(docDetailTableModel);
        docDetailTable.registerKeyboardAction(new ActionListener(){
        	//禁用JTable默认的Enter回车键跳至下一行的功能
			public void actionPerformed(ActionEvent e) {
			}},
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),
			JComponent.WHEN_FOCUSED);
        // Pushes the selected detail, or null when nothing is selected, into the sum and memo
        // models so those rows describe the current entry; save and hasDocModifyed clear the
        // selection, which sends null.
        docDetailTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				AccDocDetail docDetail=(docDetailTable.getSelectedRow()<0)
									?null:docDetailTableModel.getDataList().get(docDetailTable.getSelectedRow());
				getSumTableModel().setAccDocDetail(docDetail);
				getMemoTableModel().setAccDocDetail(docDetail);
			}
		});
        
        // Max and min width 0 hide the currency column until showCurrencyColumn resets them.
        docDetailTable.getColumnModel().getColumn(3).setMaxWidth(0);
		docDetailTable.getColumnModel().getColumn(3).setMinWidth(0);
		
        for (int i=0;i<columnPreferredWidths.length;i++){
            docDetailTable.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidths[i]);
        }
        docDetailTable.getColumnModel().getColumn(0).setCellRenderer(new AccDocLineNumCellRender(false));
        docDetailTable.getColumnModel().getColumn(1).setCellEditor(new AccDocSummaryCellEditor(this));
        docDetailTable.getColumnModel().getColumn(1).setCellRenderer(new AccDocSummaryCellRender());
        docDetailTable.getColumnModel().getColumn(2).setCellEditor(new AccDocSubjectCellEditor(this));
        docDetailTable.getColumnModel().getColumn(3).setCellRenderer(new AccDocCurrencyCellRender());
        docDetailTable.getColumnModel().getColumn(3).setCellEditor(new AccDocCurrencyCellEditor(this));
        // The money input setting picks the editor: 1 uses AccDocMoneyCellEditor with
        // AccDocMoneyCellRender, 2 uses AccDocMoneyCellEditor2 with the same renderer, and any
        // other value uses AccDocMoneyCellEditor2 with the plain MoneyCellRender.
        if(FMContext.fmService.getDocMoneyInputType()==1){
            docDetailTable.getColumnModel().getColumn(4).setCellEditor(new AccDocMoneyCellEditor(this));
            docDetailTable.getColumnModel().getColumn(4).setCellRenderer(new AccDocMoneyCellRender());
            docDetailTable.getColumnModel().getColumn(5).setCellEditor(new AccDocMoneyCellEditor(this));
            docDetailTable.getColumnModel().getColumn(5).setCellRenderer(new AccDocMoneyCellRender());
    	}else if(FMContext.fmService.getDocMoneyInputType()==2){
            docDetailTable.getColumnModel().getColumn(4).setCellEditor(new AccDocMoneyCellEditor2(this));
            docDetailTable.getColumnModel().getColumn(4).setCellRenderer(new AccDocMoneyCellRender());
            docDetailTable.getColumnModel().getColumn(5).setCellEditor(new AccDocMoneyCellEditor2(this));
            docDetailTable.getColumnModel().getColumn(5).setCellRenderer(new AccDocMoneyCellRender());
    	}else{
    		docDetailTable.getColumnModel().getColumn(4).setCellEditor(new AccDocMoneyCellEditor2(this));
            docDetailTable.getColumnModel().getColumn(4).setCellRenderer(new MoneyCellRender());
            docDetailTable.getColumnModel().getColumn(5).setCellEditor(new AccDocMoneyCellEditor2(this));
            docDetailTable.getColumnModel().getColumn(5).setCellRenderer(new MoneyCellRender());
    	}
        docDetailTable.setRowHeight(40);
        docDetailTable.setGridColor(Color.BLACK);
        docDetailTable.setCellSelectionEnabled(false);
		docDetailTable.setRowSelectionAllowed(false);
		// Sorting and the row sorter stay off because the code indexes getDataList() with the view
		// row from getSelectedRow(); a sorted view would map those indices to other entries.
		docDetailTable.setSortable(false);
        docDetailTable.setRowSorter(null);
        docDetailTable.getTableHeader().setBackground(Color.WHITE);
        docDetailTable.getTableHeader().setBorder(BorderFactory.createLineBorder(Color.BLACK));
        docDetailTable.getTableHeader().setResizingAllowed(false);
        // Columns cannot be reordered, since showAssDialog and showCurrencyColumn address columns
        // by fixed index.
        docDetailTable.getTableHeader().setReorderingAllowed(false);
    }
    
    private void initSumTable() {
    	String[] columnNames=new String[]{"accdoc.biz","accdoc.total","accdoc.debite","accdoc.credit"};
    	int[] columnPreferredWidths=new int[]{600,50,150,150};
    	// Starts with no detail; the detail table's selection listener supplies one later.
    	sumTableModel=new AccDocSumTableModel(columnNames,null);
    	sumTable=new JXTable(sumTableModel);
    	sumTable.setGridColor(Color.BLACK);
    	sumTable.setRowHeight(40);
        sumTable.setCellSelectionEnabled(false);
        // Double-clicking column 0 opens AssDialog through showAssDialog for the selected detail
        // row; clicks on other columns, or with no selected row, do nothing.
        sumTable.addMouseListener(new MouseAdapter(){
        	public void mouseClicked(MouseEvent e){
				if(e.getClickCount()>1){
					int columnIndex=sumTable.getColumnModel().getColumnIndexAtX(e.getX());
					if(columnIndex==0){
						if(docDetailTable.getSelectedRow()>=0){
							AccDocDetail docDetail=docDetailTableModel.getDataList().get(docDetailTable.getSelectedRow());
							showAssDialog(docDetail, docDetailTable.getSelectedRow());
						}
					}
				}
			}
        });
    	for (int i=0;i<columnPreferredWidths.length;i++){
            sumTable.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidths[i]);
        }
    	sumTable.getColumnModel().getColumn(0).setCellRenderer(new AccDocBizCellRender());
    	// Input type 3 shows the totals with MoneyCellRender, and every other value with
    	// AccDocMoneyCellRender.
    	if(FMContext.fmService.getDocMoneyInputType()==3){
    		sumTable.getColumnModel().getColumn(2).setCellRenderer(new MoneyCellRender());
    		sumTable.getColumnModel().getColumn(3).setCellRenderer(new MoneyCellRender());
    	}else{
    		sumTable.getColumnModel().getColumn(2).setCellRenderer(new AccDocMoneyCellRender());
    		sumTable.getColumnModel().getColumn(3).setCellRenderer(new AccDocMoneyCellRender());
    	}
    }
    
    private void initMemoTable() {
    	String[] columnNames=new String[]{"accdoc.memo","accdoc.ass"};
    	int[] columnPreferredWidths=new int[]{60,873};
    	memoTableModel=new AccDocMemoTableModel(columnNames,null);
    	memoTable=new JXTable(memoTableModel);
    	memoTable.setRowHeight(40);
    	// Unlike the sum table, a double-click on any column here opens AssDialog for the selected
    	// detail row.
    	memoTable.addMouseListener(new MouseAdapter(){
        	public void mouseClicked(MouseEvent e){
				if(e.getClickCount()>1){
					if(docDetailTable.getSelectedRow()>=0){
						AccDocDetail docDetail=docDetailTableModel.getDataList().get(docDetailTable.getSelectedRow());
						showAssDialog(docDetail, docDetailTable.getSelectedRow());
					}
				}
        	}}
    	);
    	memoTable.setGridColor(Color.BLACK);
    	memoTable.setCellSelectionEnabled(false);
    	for (int i=0;i<columnPreferredWidths.length;i++){
            memoTable.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidths[i]);
        }
    	memoTable.getColumnModel().getColumn(0).setCellRenderer(new AccDocMemoCellRender());
    	memoTable.getColumnModel().getColumn(1).setCellRenderer(new AccDocAssCellRender());
    }

    /**
     * Fills the form for docFrom 1 and 2 from the caller's detail list. Entries stay read-only
     * (table not editable, insert and remove disabled), the date and attachment count stay
     * editable, and the footer shows the current staff member as maker.
     */
    public void initCFData(AccDoc doc,List<AccDocDetail> docDetailList){
    	// The make date can only be picked inside the document's period, from its begin date to
    	// its end date.
    	makeDatePanel.getMakeDateChooser().setMinSelectableDate(doc.getPeriod().getBegDate());
        makeDatePanel.getMakeDateChooser().setMaxSelectableDate(doc.getPeriod().getEndDate());
        makeDatePanel.setMakeDate(doc.getMakeDate());
        attachNumPanel.setAttachNum(doc.getAttachNum());
        
        // The given list becomes the table's data and gets DEFAULTDOCDETAILLINE blank rows at its
        // end, the padding the rest of the dialog counts on.
        docDetailTableModel.setDataList(docDetailList);
        for(int i=0;i<FMConstants.DEFAULTDOCDETAILLINE;i++){
        	docDetailTableModel.getDataList().add(new AccDocDetail());
        }
    	docDetailTableModel.fireTableDataChanged();
    	sumTableModel.setDebiteTotal(doc.getDebiteTotal());
        sumTableModel.setCreditTotal(doc.getCreditTotal());
    	sumTableModel.fireTableDataChanged();
    	showCurrencyColumn();
    	// Selecting row 0 triggers the selection listener, so the sum and memo tables show the
    	// first entry from the start.
    	docDetailTable.setRowSelectionInterval(0, 0);//设置将第一条分录选中
    	
    	docDetailTable.setEditable(false);
		
		insertrowButton.setEnabled(false);
	    removerowButton.setEnabled(false);
		makeDatePanel.getMakeDateChooser().setEnabled(true);
		attachNumPanel.getAttachNumTextField().setEnabled(true);
		
		bookerPanel.setValue(" ");
		checkerPanel.setValue(" ");
		cashierPanel.setValue(" ");
		makerPanel.setValue(FMContext.staff.getName());
		
		docFromPanel.setValue(AccDocUtils.parseDocFrom(doc.getDocFrom()));
	}
    
    /**
     * Fills the form for docFrom 11 to 14; with no detail list given, it reads the document's
     * stored entries ordered by lineNum. Entries are renumbered, padded with DEFAULTDOCDETAILLINE
     * blank rows, and for a stored document the controls are locked or unlocked by status and
     * permissions.
     */
    public void initFAData(AccDoc doc,List<AccDocDetail> docDetailList){
    	if(docDetailList==null){
    		String hql="from org.britenor.gl.domain.AccDocDetail where accDoc.id="+doc.getId()+" order by lineNum";
    		docDetailList= FMContext.fmService.queryAccDocDetailByHQL(hql);
    	}
    	docTypePanel.setSelectedAccDocType(doc.getDocType());
    	docTypePanel.setAccDocNo(doc.getDocNo());
    	makeDatePanel.setMakeDate(doc.getMakeDate());
        attachNumPanel.setAttachNum(doc.getAttachNum());
        // Renumbering writes 1, 2, 3 and so on in list order, replacing stored values; stored
        // numbers 2, 5, 9 would become 1, 2, 3.
        int lineNum=1;
        for(AccDocDetail accDocDetail:docDetailList){
        	accDocDetail.setLineNum(lineNum);
        	lineNum++;
        }
        docDetailTableModel.setDataList(docDetailList);
        for(int i=0;i<FMConstants.DEFAULTDOCDETAILLINE;i++){
        	docDetailTableModel.getDataList().add(new AccDocDetail());
        }
    	sumTableModel.setDebiteTotal(doc.getDebiteTotal());
        sumTableModel.setCreditTotal(doc.getCreditTotal());
    	showCurrencyColumn();
    	docDetailTable.setRowSelectionInterval(0, 0);//设置将第一条分录选中
    	
		bookerPanel.setValue(doc.getKeeper()==null?"":doc.getKeeper().getName());
		checkerPanel.setValue(doc.getChecker()==null?"":doc.getChecker().getName());
		cashierPanel.setValue(doc.getCashier()==null?"":doc.getCashier().getName());
		makerPanel.setValue(doc.getMaker()==null?"":doc.getMaker().getName());
		docFromPanel.setValue(AccDocUtils.parseDocFrom(doc.getDocFrom()));
		
		// Only stored documents (non-zero id) go through locking; a new one keeps the enabled
		// states its components started with.
		if(doc.getId()!=0){
			// Everything is locked when status is 2 or 4, when a cashier or checker is already
			// recorded, or when the account forbids editing other people's documents and the maker
			// is not the current staff member.
			if(doc.getDocStatus()==2
					||doc.getDocStatus()==4
					||doc.getCashier()!=null
					||doc.getChecker()!=null
					||((!FMContext.getAccountConfig().getAllowModifyOtherDoc())
							&&doc.getMaker().getId()!=FMContext.staff.getId())){
				docTypePanel.setEnabled(false);
				makeDatePanel.getMakeDateChooser().setEnabled(false);
				attachNumPanel.getAttachNumTextField().setEnabled(false);
				docDetailTable.setEditable(false);
				saveButton.setEnabled(false);
				insertrowButton.setEnabled(false);
	    		removerowButton.setEnabled(false);
			}else{//有权限，且未进入凭证簿，未审核
				// When editable, codeGenerateType 1 locks the type selector and 2 unlocks it; any
				// other value leaves it as it was.
				short codeGenerateType=FMContext.getAccountConfig().getDocCodeGenerateType();
				if(codeGenerateType==1){
					docTypePanel.setEnabled(false);
				}else if(codeGenerateType==2){
					docTypePanel.setEnabled(true);
				}
				makeDatePanel.getMakeDateChooser().setEnabled(true);
				attachNumPanel.getAttachNumTextField().setEnabled(true);
				docDetailTable.setEditable(true);
				saveButton.setEnabled(true);
				insertrowButton.setEnabled(true);
	    		removerowButton.setEnabled(true);
			}
			// Text from parseStatus, if any, goes into the red badge; null or empty text hides it.
			String tagText=AccDocUtil.parseStatus(doc);
			if(!ValidateUtil.isNull(tagText)){
				tagLabel.setText(tagText);
	        	tagLabel.setVisible(true);
	        }else{
	        	tagLabel.setText("");
	        	tagLabel.setVisible(false);
	        }
		}
    }
    
    /**
     * Validates the form, builds the document and its entry list, and sends them to
     * fmService.saveAccDoc. It returns true only when the service reports success, after which the
     * dialog is disposed and a view dialog opens; each failed check shows a message and returns
     * false.
     */
    private boolean save(){
    	try{
    		// Stopping the edit commits any cell still being typed into the model before it is
    		// read, and clearing the selection resets the sum and memo rows to no detail.
    		docDetailTable.editingStopped(null);
    		docDetailTable.clearSelection();
			//搜集表头信息
			int accDocNo;
			AccDocType accDocType=docTypePanel.getSelectedAccDocType();
			
			if(accDocType==null){
				FOptionPanel.showMessageDialogKey("accdoc.error.PleaseSelectDocType");
				return false;
			}
			
	        accDocNo=docTypePanel.getAccDocNo();
	        short codeGenerateType=FMContext.getAccountConfig().getDocCodeGenerateType();
	        // Under codeGenerateType 2 the number comes from the user, so 0 is rejected; under
	        // other settings 0 passes as is.
	        if(codeGenerateType==2){
	        	if(accDocNo==0){
		        	FOptionPanel.showMessageDialogKey("accdoc.error.DocNoNotAllowNull");
		        	return false;
		        }
	        }
	   
	        Date makeDate=makeDatePanel.getMakeDate();
	        if(makeDate==null){
	        	FOptionPanel.showMessageDialogKey("accdoc.error.MakeDateNotAllowNull");
	        	return false;
	        }
	        
			//搜集表尾信息
	        double debiteTotal=sumTableModel.getDebiteTotal();
	        double creditTotal=sumTableModel.getCreditTotal();
	        // Totals are compared as doubles with !=, so they must be exactly equal.
	        if(debiteTotal!=creditTotal){
	        	FOptionPanel.showMessageDialogKey("accdoc.error.DocNotBalance");
	        	return false;
	        }
			//其他信息
	        int attachNum=attachNumPanel.getAttachNum();
	        
	        //处理表格信息
	        if(docDetailTableModel.getDataList().size()-FMConstants.DEFAULTDOCDETAILLINE<=1){
				FOptionPanel.showMessageDialogMessage("凭证必须存在两条分录以上才允许保存");
	        	return false;
	        }
	        
	        
	        
	        // lastEditRowIndex is the index of the first padding row; with size
	        // DEFAULTDOCDETAILLINE+3 it is 3, so rows 0 to 2 are copied and checked and row 3 is
	        // handled below.
	        int lastEditRowIndex=docDetailTableModel.getDataList().size()-FMConstants.DEFAULTDOCDETAILLINE;
			// A copy of the edited rows, so the add below leaves the table's data list as it is.
			List<AccDocDetail> docDetailList=new ArrayList<AccDocDetail>(docDetailTableModel.getDataList().subList(0, lastEditRowIndex));
			int lineNum=0;
			for(AccDocDetail accDocDetail:docDetailList){
				lineNum++;
				// Each copied row must pass AccDocDetailDialog.hasAccDocDetailFinished; lineNum is
				// 1-based and only used in the message.
				if(!AccDocDetailDialog.hasAccDocDetailFinished(accDocDetail)){
					FOptionPanel.showMessageDialogMessage("第"+lineNum+"条分录未填写完成！");
					return false;
				}
			}
			// The first padding row may hold an entry the user started; it is skipped while blank,
			// rejected if incomplete and appended to the saved list if complete.
			AccDocDetail lastDocDetail=docDetailTableModel.getDataList().get(lastEditRowIndex);
			if(!isDocDetailBlank(lastDocDetail)){
				if(!AccDocDetailDialog.hasAccDocDetailFinished(lastDocDetail)){
					FOptionPanel.showMessageDialogMessage("最后一条分录未填写完成！");
					return false;
				}else{
					docDetailList.add(lastDocDetail);
				}
			}
	        
	        // When editing, the stored properties are copied first, so the setters below overwrite
	        // only the header values they name.
	        AccDoc saveDoc=new AccDoc();
	        if(currentData!=null){
	        	BeanUtils.copyProperties(saveDoc, currentData);
	        }
	        
	        //来自外部的凭证,设置其来自
	        saveDoc.setDocFrom(externalAccDoc.getDocFrom());
	        saveDoc.setPeriod(externalAccDoc.getPeriod());
	        saveDoc.setDocType(accDocType);
			saveDoc.setDocNo(accDocNo);
			saveDoc.setAttachNum(attachNum);
			saveDoc.setMakeDate(makeDate);
			// The maker becomes the current staff member even for a stored document.
			saveDoc.setMaker(FMContext.staff);
			// The document's summary is the summary of the first entry row.
			saveDoc.setSummary(docDetailTableModel.getDataList().get(0).getSummary());
			saveDoc.setDebiteTotal(sumTableModel.getDebiteTotal());
			saveDoc.setCreditTotal(sumTableModel.getCreditTotal());
			saveDoc.setAccountId(FMContext.account.getId());
			saveDoc.setRelaId(externalAccDoc.getRelaId());
			
			// The result map carries "result", plus "saveData" on success or "message" with an
			// optional "detail" exception otherwise.
			Map<String,Object> result = FMContext.fmService.saveAccDoc(saveDoc,docDetailList,attachList,"FA");
			if("success".equals(result.get("result"))){
				FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
				dispose();
				
				AccDoc printDoc=(AccDoc)result.get("saveData");
				List<AccDoc> docList=new ArrayList<AccDoc>();
				docList.add(printDoc);
				// The view dialog gets the owner of this already disposed dialog and a one-item
				// list holding the saved document.
				new AccDocViewDialog(this.getOwner(),0,docList);
				return true;
			}else{
				String message=(String)result.get("message");
				Exception ex=(Exception)result.get("detail");
				if(result.get("detail")!=null){
					FErrorPane.showErrorDialog(this,message,ex);
					return false;
				}else{
					FOptionPanel.showMessageDialogKey(message);
					return false;
				}
			}
    	}catch(Exception exception){
    		FErrorPane.showErrorDialog(this,"common.error.SaveFailed", exception);
    		return false;
    	}
    }
    
    /**
     * Inserts a blank row above the selected one when the selected row is complete, then starts
     * editing the summary column at the selected index, which holds the new blank row or, if
     * nothing was inserted, the incomplete selected row.
     */
    private void insertrow(){
		docDetailTable.editingStopped(null);
		int rowCount=docDetailTable.getRowCount();
		int selectedRow=docDetailTable.getSelectedRow();
		// Only rows up to the first padding row qualify: rowCount-selectedRow must be at least
		// DEFAULTDOCDETAILLINE. With rowCount DEFAULTDOCDETAILLINE+3, rows 0 to 3 pass and row 4
		// gives DEFAULTDOCDETAILLINE-1 and is ignored.
		if(selectedRow>=0&&rowCount-selectedRow>=FMConstants.DEFAULTDOCDETAILLINE){
			AccDocDetail docDetail=docDetailTableModel.getDataList().get(selectedRow);
			if(AccDocDetailDialog.hasAccDocDetailFinished(docDetail)){
				docDetailTableModel.getDataList().add(selectedRow,new AccDocDetail());
				docDetailTableModel.fireTableDataChanged();
			}
			docDetailTable.changeSelection(selectedRow, 1, false, false);
			docDetailTable.editCellAt(selectedRow, 1);
			if(docDetailTable.getEditorComponent()!=null){
				docDetailTable.getEditorComponent().requestFocus();
			}
		}
	}
    
    /**
     * Deletes the selected row after confirmation, keeps the padding length, and recomputes both
     * totals from the remaining rows.
     */
    private void removerow(){
    	int rowCount=docDetailTable.getRowCount();
		int selectedRow=docDetailTable.getSelectedRow();
		if(selectedRow>=0&&rowCount-selectedRow>=FMConstants.DEFAULTDOCDETAILLINE){
			if(FOptionPanel.showConfirmDialogMessage("是否确认删除此条分录？")){
				docDetailTableModel.getDataList().remove(selectedRow);
				//判断是否还有空白分录，若没有，则增加一行
				if(rowCount-selectedRow==FMConstants.DEFAULTDOCDETAILLINE){
					if(selectedRow==0){
						docDetailTableModel.getDataList().add(7,new AccDocDetail());
					}else{
						docDetailTableModel.getDataList().add(8,new AccDocDetail());
					}
				}
				docDetailTableModel.fireTableDataChanged();
				// Totals are rebuilt with MathUtil.add over every row, padding included: a row
				// whose getDirection() is true adds to debit, any other to credit.
				double creditTotal=0,debiteTotal=0;
				for(AccDocDetail docDetail:docDetailTableModel.getDataList()){
					if(docDetail.getDirection()){
						debiteTotal=MathUtil.add(debiteTotal, docDetail.getMoney());
					}else{
						creditTotal=MathUtil.add(creditTotal, docDetail.getMoney());
					}
				}
				sumTableModel.setDebiteTotal(debiteTotal);
				sumTableModel.setCreditTotal(creditTotal);
			}
		}
	}
    
    /**
     * For a stored document it asks only when hasDocModifyed reports a change, and for a new one
     * only when isDocBlank is false. Yes saves and closes only if save succeeded, No closes
     * without saving, and any other answer keeps the dialog open.
     */
    private void exit(){
    	try{
    		if(currentData!=null){//修改
    			if(hasDocModifyed()){
    				int option=FOptionPanel.showConfirmDialogKey2("accdoc.exit.EditDocHasModifyed");
    				if(option==JOptionPane.YES_OPTION){//是
    					if(!save())return;
    				}else if(option==JOptionPane.NO_OPTION){//否
    					//nothing
    				}else{//取消
    					return;
    				}
    			}
    		}else{//新增
    			if(!isDocBlank()){
    				int option=FOptionPanel.showConfirmDialogKey2("accdoc.exit.NewDocHasModifyed");
    				if(option==JOptionPane.YES_OPTION){//是
    					if(!save())return;
    				}else if(option==JOptionPane.NO_OPTION){//否
    					//nothing
    				}else{//取消
    					return;
    				}
    			}
    		}
    		// Reached when no prompt was needed, when the user chose No, or when save returned
    		// true.
    		this.dispose();
    	}catch(Exception e){
			FErrorPane.showErrorDialog(this,"common.error.NoCatchedError", e);
		}
    }
    
    @Override
    public boolean showAssDialog(AccDocDetail docDetail,int row){
    	if(docDetail.getSubject()!=null&&(docDetail.getSubject().getAmountUnitId()!=0
				||SubjectUtil.isAssSubject(docDetail.getSubject())
				||docDetail.getSubject().getIsBankBook())){
			// The refresh and the total recomputation below run once the AssDialog constructor
			// returns.
			new AssDialog(this,docDetail);
			docDetailTableModel.fireTableDataChanged();
			double debiteTotal=0,creditTotal=0;
			for(AccDocDetail detail:docDetailTableModel.getDataList()){
				if(detail.getDirection()){
					debiteTotal=MathUtil.add(debiteTotal, detail.getMoney());
				}else{
					creditTotal=MathUtil.add(creditTotal, detail.getMoney());
				}
			}
			sumTableModel.setDebiteTotal(debiteTotal);
			sumTableModel.setCreditTotal(creditTotal);
			sumTableModel.fireTableDataChanged();
			memoTableModel.fireTableDataChanged();
			if(docDetailTable.getCellEditor()!=null){
				docDetailTable.getCellEditor().stopCellEditing();
			}
			
			// The cursor goes to column 4 (debit) by default; a subject with currencyId 0 sends it
			// to column 3, and a currency subject on the credit side (getDirection() false) to
			// column 5.
			int col=4;
			if(docDetail.getSubject().getCurrencyId()==0){
				col=3;
			}else{
				if(!docDetail.getDirection()){
					col=5;
				}
			}
			
			docDetailTable.changeSelection(row, col, false, false);
			docDetailTable.editCellAt(row, col);
			// Both branches return false.
			return false;
		}else{
			return false;
		}
    }
    
    @Override
    public void showCurrencyColumn(){
    	boolean hasCurrency=false;
    	for(AccDocDetail docDetail:docDetailTableModel.getDataList()){
    		if(docDetail.getSubject()!=null
    				&&docDetail.getSubject().getCurrencyId()!=0){
    			hasCurrency=true;
    			break;
    		}
    	}
    	if(hasCurrency){
    		getDocDetailTable().getColumnModel().getColumn(2).setPreferredWidth(205);
    		getDocDetailTable().getColumnModel().getColumn(3).setMaxWidth(150);
    		getDocDetailTable().getColumnModel().getColumn(3).setMinWidth(150);
    		getDocDetailTable().getColumnModel().getColumn(3).setPreferredWidth(150);
    	}else{
    		getDocDetailTable().getColumnModel().getColumn(2).setPreferredWidth(360);
    		getDocDetailTable().getColumnModel().getColumn(3).setMaxWidth(0);
    		getDocDetailTable().getColumnModel().getColumn(3).setMinWidth(0);
    		getDocDetailTable().getColumnModel().getColumn(3).setPreferredWidth(0);
    	}
    }
    
    /**
     * Builds a copy of the stored document carrying the form's current header values and hands it
     * to isDocModify; exit calls it only when currentData is set, which BeanUtils.copyProperties
     * needs as its source.
     */
    public boolean hasDocModifyed() throws IllegalAccessException, InvocationTargetException{
    	docDetailTable.editingStopped(null);
    	docDetailTable.clearSelection();
    	AccDoc saveDoc=new AccDoc();
        BeanUtils.copyProperties(saveDoc, currentData);
        
        // docFrom is set to 0 on the copy; isDocModify never reads it.
        saveDoc.setDocFrom(0);
        
        saveDoc.setDocType(docTypePanel.getSelectedAccDocType());
        saveDoc.setDocNo(docTypePanel.getAccDocNo());
        saveDoc.setAttachNum(attachNumPanel.getAttachNum());
        saveDoc.setMakeDate(makeDatePanel.getMakeDate());
		saveDoc.setMaker(FMContext.staff);
		saveDoc.setSummary(docDetailTableModel.getDataList().get(0).getSummary());
		saveDoc.setDebiteTotal(sumTableModel.getDebiteTotal());
		saveDoc.setCreditTotal(sumTableModel.getCreditTotal());
		
		return isDocModify(saveDoc);
    }
    
    /**
     * Returns true at the first difference, checking header fields first and then each entered row
     * against the stored rows. Numbers are compared with != and dates with compareTo, and a null
     * make date on either side counts as changed.
     */
    public boolean isDocModify(AccDoc saveDoc){
    	//只要填写了其中一条，即认为已经修改了
        if(saveDoc.getDocType().getId()!=currentData.getDocType().getId())return true;
        if(currentData.getMakeDate()==null||saveDoc.getMakeDate()==null)return true;
        if(saveDoc.getMakeDate().compareTo(currentData.getMakeDate())!=0)return true;
        if(saveDoc.getDocNo()!=currentData.getDocNo())return true;
        if(saveDoc.getAttachNum()!=currentData.getAttachNum())return true;
        // Any attachment list set through the attachment dialog counts as a change without
        // comparing contents.
        if(attachList!=null)return true;
        if(saveDoc.getDebiteTotal()!=currentData.getDebiteTotal())return true;
        if(saveDoc.getCreditTotal()!=currentData.getCreditTotal())return true;
      
        //比较分录
        String hql="from org.britenor.gl.domain.AccDocDetail as detail where detail.accDoc.id="+saveDoc.getId()+" order by detail.lineNum";
        List<AccDocDetail> docDetailList= FMContext.fmService.queryAccDocDetailByHQL(hql);
        // Differing counts mean a change: with size DEFAULTDOCDETAILLINE+4 there must be exactly 4
        // stored rows. Unlike save, the first padding row is not looked at.
        if(docDetailTableModel.getDataList().size()-FMConstants.DEFAULTDOCDETAILLINE!=docDetailList.size())return true;
        List<AccDocDetail> currentDocDetailList=docDetailTableModel.getDataList().subList(0, docDetailTableModel.getDataList().size()-FMConstants.DEFAULTDOCDETAILLINE);
        int index=0;
        for(AccDocDetail accDocDetail:currentDocDetailList){
        	// Rows are matched by position, so moving an entry counts as a change even when
        	// contents are equal.
        	AccDocDetail saveDocDetail=docDetailList.get(index);
        	if(accDocDetail.getId()!=saveDocDetail.getId())return true;
        	if(accDocDetail.getLineNum()!=saveDocDetail.getLineNum())return true;
        	if(accDocDetail.getSubject().getId()!=saveDocDetail.getSubject().getId())return true;
        	if(accDocDetail.getDirection()!=saveDocDetail.getDirection())return true;
        	if(accDocDetail.getMoney()!=saveDocDetail.getMoney())return true;
        	if(!accDocDetail.getSummary().equals(saveDocDetail.getSummary()))return true;
        	if(accDocDetail.getMoneyCurrency()!=saveDocDetail.getMoneyCurrency())return true;
        	if(accDocDetail.getExchangeRate()!=saveDocDetail.getExchangeRate())return true;
        	if(accDocDetail.getAmount()!=saveDocDetail.getAmount())return true;
        	if(accDocDetail.getStaffId()!=saveDocDetail.getStaffId())return true;
        	if(accDocDetail.getDeptId()!=saveDocDetail.getDeptId())return true;
        	if(accDocDetail.getCustId()!=saveDocDetail.getCustId())return true;
        	if(accDocDetail.getProvId()!=saveDocDetail.getProvId())return true;
        	if(accDocDetail.getProjectItemId()!=saveDocDetail.getProjectItemId())return true;
        	if(accDocDetail.getSettleTypeId()!=saveDocDetail.getSettleTypeId())return true;
        	// Business date and number are compared null-aware: both null is equal, only one null
        	// is a change.
        	if(accDocDetail.getBizDate()==null){
        		if(saveDocDetail.getBizDate()!=null)return true;
        	}else{
        		if(saveDocDetail.getBizDate()==null)return true;
        		if(accDocDetail.getBizDate().compareTo(saveDocDetail.getBizDate())!=0)return true;
        	}
        	if(accDocDetail.getBizNo()==null){
            	if(saveDocDetail.getBizNo()!=null)return true;
            }else{
            	if(!accDocDetail.getBizNo().equals(saveDocDetail.getBizNo()))return true;
            }
        	index++;
        }
        return false;
    }
    
    /**
     * Reports whether a new document still has nothing entered: no type, number 0, attachment
     * count 0, no attachment list and every row blank. A type preselected by initUI for an account
     * with a single type already makes this false.
     */
    public boolean isDocBlank(){
    	docDetailTable.editingStopped(null);
    	docDetailTable.clearSelection();
    	
    	if(docTypePanel.getSelectedAccDocType()!=null)return false;
    	if(docTypePanel.getAccDocNo()!=0)return false;
    	if(attachNumPanel.getAttachNum()!=0)return false;
        if(attachList!=null)return false;
        
        // The loop covers the padding rows too, so text typed into one of them also makes the
        // document non-blank.
        for(AccDocDetail docDetail:docDetailTableModel.getDataList()){
        	if(isDocDetailBlank(docDetail)) continue;
        	else return false;
        }
        
        return true;
    }
    
    /**
     * A row is blank when its summary is empty per ValidateUtil.isNull, it has no subject, and
     * both money and moneyCurrency are 0; direction and the other fields are not checked.
     */
    private boolean isDocDetailBlank(AccDocDetail docDetail){
    	if(ValidateUtil.isNull(docDetail.getSummary())
        		&&docDetail.getSubject()==null
        		&&docDetail.getMoney()==0
        		&&docDetail.getMoneyCurrency()==0){
        	return true;
        }
    	return false;
    }

    @Override
    public void showAttachDialog(){
    	AccDocAttachDialog attachDialog=new AccDocAttachDialog(this);
    	if(attachDialog.isAttachModify()){
    		attachList=attachDialog.getTableModel().getDataList();
    	}
    }
    
    /**
     * Depends on initButtons having created the three buttons.
     */
    private void initToolbar() {
    	toolbar=new JToolBar();
		toolbar.setFloatable(false);
		toolbar.add(saveButton);
		toolbar.addSeparator();
		toolbar.add(insertrowButton);
		toolbar.add(removerowButton);
	}
    
    /**
     * Each button gets the matching Action from initActions as its listener.
     */
    private void initButtons(){
    	saveButton=ButtonStore.createDefaultToolbarButton("save");
		saveButton.addActionListener(saveAction);
		insertrowButton=ButtonStore.createDefaultToolbarButton("insertrow");
		insertrowButton.addActionListener(insertrowAction);
		removerowButton=ButtonStore.createDefaultToolbarButton("removerow");
		removerowButton.addActionListener(removerowAction);
    }
    
    /**
     * Each Action only delegates; the boolean that save returns is ignored here.
     */
    private void initActions(){
		saveAction=new AbstractAction(){
			private static final long serialVersionUID = -4083217914397863299L;
			public void actionPerformed(ActionEvent e) {
				save();
			}};
		insertrowAction=new AbstractAction(){
			private static final long serialVersionUID = -7122414626008771846L;
			public void actionPerformed(ActionEvent e) {
				insertrow();
			}};
		removerowAction =new AbstractAction(){
			private static final long serialVersionUID = 6661940968988675912L;
			public void actionPerformed(ActionEvent e) {
				removerow();
			}};
	}

    
    @Override
    public JXTable getDocDetailTable() {
        return docDetailTable;
    }
    
    public JXTable getSumTable(){
    	return sumTable;
    }
    
    public JXTable getMemoTable(){
    	return memoTable;
    }

    @Override
    public AbstractFTableModel<AccDocDetail> getDocDetailTableModel() {
        return docDetailTableModel;
    }
    
    @Override
    public AccDocSumTableModel getSumTableModel(){
    	return sumTableModel;
    }
    
    public AccDocMemoTableModel getMemoTableModel(){
    	return memoTableModel;
    }
    
    @Override
    public MakeDatePanel getMakeDatePanel(){
    	return makeDatePanel;
    }

    /**
     * Null when the dialog was opened for a new document.
     */
    @Override
    public AccDoc getCurrentData() {
        return currentData;
    }

    public void setCurrentData(AccDoc currentData) {
        this.currentData = currentData;
    }
    
    public List<AccDocAttach> getAttachList(){
    	return attachList;
    }
}
