/*
 * Shows a fixed-asset change form that lowers an asset's original value, in one of two modes fixed
 * at construction. A form passed in is reloaded and shown read-only with print and preview, while
 * a null form opens an editable entry form. In entry mode the user picks an asset by number, lists
 * the decreased amounts per currency in a table, and may adjust the after-change salvage rate or
 * salvage amount. resetAmount and resetSalvage, driven by document listeners, keep the
 * after-change original value, rate and amount consistent with each other. save validates the
 * entries, sends the form with three change logs and the amount rows to the service, then closes
 * this dialog and opens a new one on the saved form.
 */
package org.britenor.client.fa.alter.decrease;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.browser.WebBrowserPrintDialog;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.components.textfield.FAmountInputField;
import org.britenor.client.common.swing.components.textfield.FNumberField;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.components.textfield.FStringTextArea;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.utils.AccDocUtils;
import org.britenor.client.common.utils.FAPrintUtils;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.fa.set.init.base.AssetAmountCellEditor;
import org.britenor.client.fa.set.init.base.AssetAmountCurrencyCellEditor;
import org.britenor.client.fa.set.init.base.AssetAmountExchangeRateCellEditor;
import org.britenor.client.fa.set.init.base.AssetAmountExchangeRateCellRender;
import org.britenor.client.fa.set.init.base.AssetAmountForeignCellEditor;
import org.britenor.client.fa.set.init.base.AssetAmountTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.fa.domain.AmountAllocate;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fa.domain.FAAlterLog;
import org.britenor.fm.domain.AccountConfig;

/**
 * 固定资产变动单-原值减少
 * 减少资产原值
 */
public class FAAlterDecreaseDialog extends AbstractFormDialog{

	private static final long serialVersionUID = -7090094142332970777L;
	/**
	 * Asset being decreased; findAssetByCode replaces it and leaves it null when there is no
	 * single match, and save refuses to continue while it is null.
	 */
	private Asset alterAsset;
	private FStringField formCodeTextField;
	private FStringField assetCodeTextField;
	private FStringField placeTextField;
	private FStringField nameTextField;
	private FStringField specTextField;
	private FStringField categoryTextField;
	private FStringField begUseDateTextField;
	private FStringField userTextField;
	private FStringField createDateTextFiled;
	private FStringTextArea causeTextArea;
	/**
	 * Business date of the change; save copies its date into the form and into all three logs, and
	 * view mode disables it.
	 */
	private JDateChooser bizDateChooser;
	
	/**
	 * Rows of decreased amounts per currency; the model's data list is what resetAmount sums and
	 * what save validates and sends to the service.
	 */
	private FTable<AmountAllocate> amountTable;
	private AssetAmountTableModel amountTableModel;
	/**
	 * Fields without a suffix hold the values before the change and are never editable; the
	 * matching fields ending in 1 hold the values after it.
	 */
	private FNumberField salvageRateTextField;
	private FNumberField salvageRateTextField1;
	/**
	 * In entry mode this is the sum of the table's local amounts; in view mode it is the stored
	 * initial value minus the current value.
	 */
	private FAmountInputField decreaseAmountTextField;
	private FAmountInputField orignalAmountTextField;
	private FAmountInputField orignalAmountTextField1;
	private FAmountInputField salvageAmountTextField;
	private FAmountInputField salvageAmountTextField1;
	/**
	 * Non-null means view mode. It decides which toolbar buttons, listeners and editable fields
	 * are created, and it is only assigned in the constructor.
	 */
	private FAAlterForm alterForm;
	/**
	 * Both listeners exist only in entry mode and stay null when viewing; resetSalvage detaches
	 * the listener of the field it is about to write, so the rate and amount fields do not keep
	 * rewriting each other.
	 */
	private DocumentListener salvageRateDocumentListener;
	private DocumentListener salvageAmountDocumentListener;
	
	/**
	 * 构造器
	 * @param owner
	 * @param alterAsset 被变动的资产
	 * @param alterForm 要查看的变动单
	 */
	public FAAlterDecreaseDialog(Window owner,Asset alterAsset,FAAlterForm alterForm) {
		super(owner);
		// A passed-in form is reloaded by id so the dialog shows the stored data; if it no longer
		// exists the dialog is cancelled and the constructor returns before initUI runs.
		if(alterForm != null){
			this.alterForm = FMContext.fmService.findFAAlterFormById(alterForm.getId());
			if(this.alterForm == null){
				FOptionPanel.showMessageDialogMessage("该变动单已被删除！");
				this.cancel();
				return;
			}	
		}
		// The asset is reloaded the same way; when both arguments are null the dialog opens empty
		// and waits for an asset number.
		if(alterAsset != null){
			this.alterAsset = FMContext.fmService.findAssetById(alterAsset.getId());
			if(this.alterAsset == null){
				FOptionPanel.showMessageDialogMessage("该资产已被删除！");
				this.cancel();
				return;
			}
		}
		this.setTitle("固定资产变动单-原值减少");
		this.setSize(720, 600);
		// initData writes into amountTable and the text fields, which are only assigned in
		// initCenterPanel, so they must exist before it runs.
		this.initUI(false);
		this.initData();
	}
	
	/**
	 * Entry mode gets only a save button; view mode gets print and preview, both of which work on
	 * the loaded alterForm.
	 */
	@Override
	protected void initTopPanel() {
		topPanel = new JPanel(new BorderLayout());
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		if(this.alterForm == null){
			JButton saveButton = ButtonStore.createToolbarButton("common.button.save","save");
			saveButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					save();
				}
			});
			toolbar.add(saveButton);
		}else{
			JButton printButton = ButtonStore.createDefaultToolbarButton("print");
			printButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					print();
				}
			});
			toolbar.add(printButton);
			JButton previewButton = ButtonStore.createDefaultToolbarButton("printpreview");
			previewButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					preview();
				}
			});
			toolbar.add(previewButton);
		}
		topPanel.add(toolbar);
	}
	
	/**
	 * 打印
	 */
	private void print(){
		// Passing true here and false in preview is the only difference between the two actions; a
		// null URL means there is nothing to show, and any exception is shown to the user instead
		// of propagating.
		try{
			String url = FAPrintUtils.printFAAlterForm(true, this.alterForm);
			if(url==null){return;}
			new WebBrowserPrintDialog(this,url,"固定资产变动单打印",800,600);
		}catch(Exception e){
			JOptionPane.showMessageDialog(this, e);
		}
		
	}
	
	/**
	 * 打印预览
	 */
	private void preview(){
		try{
			// Same flow as print, with false as the flag.
			String url = FAPrintUtils.printFAAlterForm(false, this.alterForm);
			if(url==null){return;}
			new WebBrowserPrintDialog(this,url,"固定资产变动单打印",800,600);
		}catch(Exception e){
			JOptionPane.showMessageDialog(this, e);
		}
	}

	/**
	 * Builds the form from top to bottom: title, a head with number and business date, asset
	 * details, the amount table, before and after values, the cause area and a foot with operator
	 * and time. Add and delete buttons and the document listeners are only created when alterForm
	 * is null.
	 */
	@Override
	protected void initCenterPanel() {
		centerPanel = new JPanel(new BorderLayout());
		//标题
		JPanel titlePanel = new JPanel(new GridLayout(2,1));
		titlePanel.setPreferredSize(new Dimension(840, 44));
		JLabel titleLabel = new JLabel("固定资产变动单");
		titleLabel.setFont(new Font("微软雅黑", Font.PLAIN, 15));
		JLabel subTitleLabel = new JLabel("——原值减少——");
		subTitleLabel.setFont(new Font("微软雅黑", Font.PLAIN, 12));
		JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel1.setBackground(Color.WHITE);
		panel1.add(titleLabel);
		titlePanel.add(panel1);
		JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel2.setBackground(Color.WHITE);
		panel2.add(subTitleLabel);
		titlePanel.add(panel1);
		titlePanel.add(panel2);
		centerPanel.add(titlePanel,BorderLayout.NORTH);
		
		//单据主体panel
		JPanel formPanel = new JPanel(new BorderLayout());
		formPanel.setBackground(Color.WHITE);
		formPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		centerPanel.add(formPanel,BorderLayout.CENTER);
		
		//单头panel（包括编号、日期）
		JPanel headPanel = new JPanel(new BorderLayout());
		headPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6), BorderFactory.createMatteBorder(0, 0, 2, 0, Color.black)));
		headPanel.setBackground(Color.WHITE);
		formPanel.add(headPanel,BorderLayout.NORTH);
		JPanel codePanel = new JPanel(new ParagraphLayout(0,5,0,0,0,0));
		codePanel.setBackground(Color.WHITE);
		JLabel codeLabel = new JLabel("编号：");
		codeLabel.setVerticalAlignment(JLabel.BOTTOM);
		codePanel.add(codeLabel);
		formCodeTextField = new FStringField();
		formCodeTextField.setPreferredSize(new Dimension(120,20));
		formCodeTextField.setEditable(false);
		codePanel.add(formCodeTextField);
		JPanel bizDatePanel = new JPanel(new ParagraphLayout(0,5,0,0,0,0));
		bizDatePanel.setBackground(Color.WHITE);
		bizDatePanel.add(new JLabel("日期："));
		bizDateChooser = PeriodUtils.createDefaultFABizDateChooser();
		bizDateChooser.setPreferredSize(new Dimension(100,20));
		bizDatePanel.add(bizDateChooser);
		headPanel.add(codePanel,BorderLayout.WEST);
		headPanel.add(bizDatePanel,BorderLayout.EAST);
		
		//单据主要内容
		JPanel mainPanel =  new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.setBackground(Color.WHITE);
		formPanel.add(mainPanel,BorderLayout.CENTER);
		
		//资产信息
		JPanel assetPanel = new JPanel(new GridLayout(1,2));
		assetPanel.setPreferredSize(new Dimension(700, 70));
		assetPanel.setBackground(Color.WHITE);
		mainPanel.add(assetPanel);
		JPanel assetLeftPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		assetLeftPanel.setBackground(Color.WHITE);
		JPanel assetRightPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		assetRightPanel.setBackground(Color.WHITE);
		assetPanel.add(assetLeftPanel);
		assetPanel.add(assetRightPanel);

		if(this.alterForm == null){
			// In entry mode every change to the after-change rate, whether insert, remove or
			// attribute change, recomputes the after-change salvage amount.
			salvageRateDocumentListener = new DocumentListener(){
				public void removeUpdate(DocumentEvent e) {
					resetSalvage("rate");
				}
				public void insertUpdate(DocumentEvent e) {
					resetSalvage("rate");
				}
				public void changedUpdate(DocumentEvent e) {
					resetSalvage("rate");
				}
			 };
			 
			 salvageAmountDocumentListener = new DocumentListener(){
				 public void removeUpdate(DocumentEvent e) {
					 // Before the rate is recomputed, the salvage field's upper bound is set to
					 // the current after-change original value, which moves each time resetAmount
					 // runs.
					 salvageAmountTextField1.setMaxRange(orignalAmountTextField1.getAmount());
					 resetSalvage("amount");
				 }
				 public void insertUpdate(DocumentEvent e) {
					 salvageAmountTextField1.setMaxRange(orignalAmountTextField1.getAmount());
					 resetSalvage("amount");
				 }
				 public void changedUpdate(DocumentEvent e) {
					 salvageAmountTextField1.setMaxRange(orignalAmountTextField1.getAmount());
					 resetSalvage("amount");
				 }
			 };
		}
		
		Dimension assetInputSize = new Dimension(242,20);
		assetLeftPanel.add(new JLabel("固定资产编号："));
		assetCodeTextField = new FStringField(50);
		// Leaving the asset number field runs the lookup, so typing a number and tabbing away
		// loads that asset and refreshes all values.
		assetCodeTextField.addFocusListener(new FocusListener(){
			public void focusLost(FocusEvent e) {
				findAssetByCode();
			}
			public void focusGained(FocusEvent e) { }
		});
		assetCodeTextField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(assetCodeTextField);
		
		assetRightPanel.add(new JLabel("固定资产名称："),ParagraphLayout.NEW_PARAGRAPH);
		nameTextField = new FStringField(50);
		nameTextField.setEditable(false);
		nameTextField.setPreferredSize(assetInputSize);
		assetRightPanel.add(nameTextField);
		
		assetLeftPanel.add(new JLabel("规格型号："),ParagraphLayout.NEW_PARAGRAPH);
		specTextField = new FStringField(40);
		specTextField.setEditable(false);
		specTextField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(specTextField);
		
		assetRightPanel.add(new JLabel("资产类别："),ParagraphLayout.NEW_PARAGRAPH);
		categoryTextField = new FStringField(50);
		categoryTextField.setEditable(false);
		categoryTextField.setPreferredSize(assetInputSize);
		assetRightPanel.add(categoryTextField);
		
		assetLeftPanel.add(new JLabel("开始使用日期："),ParagraphLayout.NEW_PARAGRAPH);
		begUseDateTextField = new FStringField(40);
		begUseDateTextField.setEditable(false);
		begUseDateTextField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(begUseDateTextField);
		
		assetRightPanel.add(new JLabel("存放地点："),ParagraphLayout.NEW_PARAGRAPH);
		placeTextField = new FStringField(40);
		placeTextField.setEditable(false);
		placeTextField.setPreferredSize(assetInputSize);
		assetRightPanel.add(placeTextField);
		
		//资产金额panel(包括多币种金额)
		JPanel amountPanel = new JPanel(new BorderLayout());
		amountPanel.setBackground(Color.WHITE);
		amountPanel.setPreferredSize(new Dimension(685,150));
		amountPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GRAY), "原值减少",0,2));
		mainPanel.add(amountPanel);

		JToolBar amountToolbarPanel = new JToolBar();
		amountToolbarPanel.setPreferredSize(new Dimension(685,24));
		amountToolbarPanel.setFloatable(false);
		amountPanel.add(amountToolbarPanel,BorderLayout.NORTH);
		decreaseAmountTextField = new FAmountInputField(true,0.00);
		decreaseAmountTextField.setEditable(false);
		decreaseAmountTextField.setPreferredSize(new Dimension(100,24));
		amountToolbarPanel.add(new JLabel("减少的金额："));
		amountToolbarPanel.add(decreaseAmountTextField);
		
		if(this.alterForm == null){
			JButton addAmountButton = ButtonStore.createToolbarButton("common.toolbar.add","add");
			addAmountButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// A blank row is appended straight onto the model's list, so
					// fireTableDataChanged is needed for the table to show it.
					AmountAllocate element = new AmountAllocate();
					amountTableModel.getDataList().add(element);
					amountTableModel.fireTableDataChanged();
				}
			});
			
			JButton delAmountButton = ButtonStore.createToolbarButton("common.toolbar.delete","delete");
			delAmountButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Without a selection nothing is removed; the view index is converted to the
					// model index so the right list element is removed even when the table is
					// sorted.
					if(amountTable.getSelectedRow() <0){
						FOptionPanel.showMessageDialogMessage("请选择要删除的行！");
						return;
					}
					amountTableModel.getDataList().remove(amountTable.convertRowIndexToModel(amountTable.getSelectedRow()));
					amountTableModel.fireTableDataChanged();
				}
			});
			amountToolbarPanel.add(addAmountButton);
			amountToolbarPanel.add(delAmountButton);
		}
		JToolBar emptyToolbar = new JToolBar();
		emptyToolbar.setFloatable(false);
		emptyToolbar.setBorder(null);
		emptyToolbar.setPreferredSize(new Dimension(490,24));
		amountToolbarPanel.add(emptyToolbar);
		
		//多币种表格
		amountTableModel = new AssetAmountTableModel(AssetAmountTableModel.columnNames,"",this);
		amountTable = new FTable<AmountAllocate>(amountTableModel);
		amountTable.setRowHeight(24);
		// Widths are set by position; the editors below assume columns 0 to 3 are currency,
		// exchange rate, foreign amount and local amount.
		for(int i = 0; i< AssetAmountTableModel.columnPreferredWidth.length;i++){
			amountTable.getColumnModel().getColumn(i).setPreferredWidth(AssetAmountTableModel.columnPreferredWidth[i]);
		}
		amountTable.getColumn(0).setCellEditor(new AssetAmountCurrencyCellEditor());
		amountTable.getColumn(1).setCellEditor(new AssetAmountExchangeRateCellEditor());
		amountTable.getColumn(1).setCellRenderer(new AssetAmountExchangeRateCellRender());
		amountTable.getColumn(2).setCellEditor(new AssetAmountForeignCellEditor());
		amountTable.getColumn(2).setCellRenderer(new MoneyCellRender());
		amountTable.getColumn(3).setCellEditor(new AssetAmountCellEditor());
		amountTable.getColumn(3).setCellRenderer(new MoneyCellRender());
		// Every dialog starts with one blank row; in view mode initData replaces the list with the
		// stored rows.
		AmountAllocate amoumtAllocate = new AmountAllocate();
		amountTableModel.getDataList().add(amoumtAllocate);
		amountTableModel.fireTableDataChanged();
		amountPanel.add(new JScrollPane(amountTable),BorderLayout.CENTER);
		
		//变动信息
		JPanel aleterPanel = new JPanel(new GridLayout(1,2));
		aleterPanel.setPreferredSize(new Dimension(700, 70));
		aleterPanel.setBackground(Color.WHITE);
		mainPanel.add(aleterPanel);
		JPanel aleterLeftPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		aleterLeftPanel.setBackground(Color.WHITE);
		JPanel alterRightPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		alterRightPanel.setBackground(Color.WHITE);
		aleterPanel.add(aleterLeftPanel);
		aleterPanel.add(alterRightPanel);
		
		Dimension alterInputSize = new Dimension(229,20);
		aleterLeftPanel.add(new JLabel("变动前原值："));
		orignalAmountTextField = new FAmountInputField(true,0.00);
		orignalAmountTextField.setEditable(false);
		orignalAmountTextField.setPreferredSize(alterInputSize);
		aleterLeftPanel.add(orignalAmountTextField);
		
		alterRightPanel.add(new JLabel("变动后原值："));
		orignalAmountTextField1 = new FAmountInputField(true,0.00);
		orignalAmountTextField1.setEditable(false);
		orignalAmountTextField1.setPreferredSize(alterInputSize);
		alterRightPanel.add(orignalAmountTextField1);
		
		aleterLeftPanel.add(new JLabel("变动前净残值率："),ParagraphLayout.NEW_PARAGRAPH);
		salvageRateTextField = new FNumberField(9,6,100.00);
		salvageRateTextField.setEditable(false);
		salvageRateTextField.setPreferredSize(alterInputSize);
		aleterLeftPanel.add(salvageRateTextField);
		
		alterRightPanel.add(new JLabel("变动后净残值率："),ParagraphLayout.NEW_PARAGRAPH);
		// Among the value fields only the after-change rate and after-change salvage amount are
		// left editable; the rest are display only.
		salvageRateTextField1 = new FNumberField(9,6,100.00);
		salvageRateTextField1.setPreferredSize(alterInputSize);
		alterRightPanel.add(salvageRateTextField1);
		
		aleterLeftPanel.add(new JLabel("变动前净残值："),ParagraphLayout.NEW_PARAGRAPH);
		salvageAmountTextField = new FAmountInputField(true,0.00);
		salvageAmountTextField.setEditable(false);
		salvageAmountTextField.setPreferredSize(alterInputSize);
		aleterLeftPanel.add(salvageAmountTextField);
		
		alterRightPanel.add(new JLabel("变动后净残值："),ParagraphLayout.NEW_PARAGRAPH);
		salvageAmountTextField1 = new FAmountInputField(true,null);
		salvageAmountTextField1.setPreferredSize(alterInputSize);
		alterRightPanel.add(salvageAmountTextField1);
		// The listeners are attached only after both after-change fields exist, since each
		// listener reads or writes the other field.
		if(this.alterForm == null){
			salvageRateTextField1.getDocument().addDocumentListener(salvageRateDocumentListener);
			salvageAmountTextField1.getDocument().addDocumentListener(salvageAmountDocumentListener);
		}
		
		//变动原因
		causeTextArea = new FStringTextArea(100);
		JScrollPane causePanel = new JScrollPane(causeTextArea);
		causePanel.setBackground(Color.WHITE);
		causePanel.setPreferredSize(new Dimension(685, 80));
		causePanel.setBorder(BorderFactory.createTitledBorder("变动原因"));
		mainPanel.add(causePanel);
		
		//单尾（包括操作员、建单日期）
		JPanel footPanel = new JPanel(new BorderLayout());
		footPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6), BorderFactory.createMatteBorder(2,0,0,0,Color.black)));
		footPanel.setBackground(Color.WHITE);
		formPanel.add(footPanel,BorderLayout.SOUTH);
		
		JPanel userPanel = new JPanel(new ParagraphLayout(0,10,0,0,0,0));
		userPanel.setBackground(Color.WHITE);
		userPanel.add(new JLabel("操作员："));
		userTextField = new FStringField(100);
		// Shows the current staff member in entry mode; view mode overwrites it with the form's
		// creator.
		userTextField.setText(FMContext.staff.getName());
		userTextField.setPreferredSize(new Dimension(120,20));
		userTextField.setBorder(null);
		userTextField.setBackground(Color.WHITE);
		userTextField.setEditable(false);
		userPanel.add(userTextField);
		JPanel createDatePanel = new JPanel(new ParagraphLayout(0,10,0,0,0,0));
		createDatePanel.setBackground(Color.WHITE);
		createDatePanel.add(new JLabel("操作时间："));
		createDateTextFiled  = new FStringField(20);
		createDateTextFiled.setPreferredSize(new Dimension(140,20));
		createDateTextFiled.setEditable(false);
		createDateTextFiled.setBorder(null);
		createDateTextFiled.setBackground(Color.WHITE);
		createDatePanel.add(createDateTextFiled);
		footPanel.add(userPanel,BorderLayout.WEST);
		footPanel.add(createDatePanel,BorderLayout.EAST);
	}

	@Override
	protected void initButtonPanel() {
	}
	
	@Override
	protected void initTipPanel() {
	}

	/**
	 * Sums the local amount of every row into the decrease amount, subtracts that sum from the
	 * before-change original value, and applies the after-change rate as a percentage. Example:
	 * before 10000 and rows 1500 and 500 give a decrease of 2000 and an after value of 8000, and
	 * at rate 5 a salvage amount of 8000 × 5 / 100 = 400. An empty table gives 0, so the after
	 * value equals the before value.
	 */
	public void resetAmount() {
		double totalAmount = 0.00;
		Iterator<AmountAllocate> it = amountTableModel.getDataList().iterator();
		AmountAllocate element;
		while(it.hasNext()){
			element = it.next();
			totalAmount = MathUtil.add(totalAmount, element.getAmount());
		}
		this.decreaseAmountTextField.setAmount(totalAmount);
		this.orignalAmountTextField1.setAmount(MathUtil.sub(this.orignalAmountTextField.getAmount(), totalAmount));
		// In entry mode, if this write fires the amount listener, the rate is recomputed from the
		// same numbers: 400 / 8000 × 100 = 5, the rate already in use.
		this.salvageAmountTextField1.setAmount(MathUtil.mul(this.orignalAmountTextField1.getAmount(), MathUtil.div(this.salvageRateTextField1.getNumber().doubleValue(), 100.00)));
	}
	
	/**
	 * 通过编号查找资产
	 */
	private void findAssetByCode(){
		// A blank code is ignored and leaves the current asset and fields as they are.
		if(assetCodeTextField.getText().trim().length() == 0){
			return;
		}
		try {
			// The typed code is parsed as an integer asset number. Non-numeric input throws, which
			// the catch below handles like a code with no match.
			String hql = new StringBuilder().append("from org.britenor.fa.domain.Asset where accountId=" + FMContext.account.getId() + " and assetNo=").append(Integer.valueOf(assetCodeTextField.getText().trim())).toString();
			List<Asset> assetList = FMContext.fmService.queryAssetByHQL(hql);
			// Only a single match is accepted; no match or several matches clear the asset, and in
			// every case initData refreshes the fields.
			if(assetList.size() == 1){
				alterAsset = assetList.get(0);
			}else{
				FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产");
				alterAsset = null;
			}
			initData();
		} catch (Exception e) {
			e.printStackTrace();
			FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产");
			alterAsset = null;
			initData();
		}
	}
	
	@Override
	protected void initData(){
		// View mode: everything comes from the stored form, its amount rows and its change logs,
		// and every input is locked.
		if(this.alterForm != null){
			amountTable.setEditable(false);
			// Rows are linked to the form by relaId and listed in orderNo order.
			String amountAllocateHql = new StringBuilder().append("from org.britenor.fa.domain.AmountAllocate where relaId=").append(this.alterForm.getId()).append(" order by orderNo").toString();
			List<AmountAllocate> amountAllocateList = FMContext.fmService.queryAssetAmountAllocateByHQL(amountAllocateHql);
			AmountAllocate amountAllocate;
			int index = 0;
			//金额取反后显示为减少的金额
			for(Iterator<AmountAllocate> it= amountAllocateList.iterator();it.hasNext();){
				amountAllocate = it.next();
				// For example, a stored local amount of -2000.00 is listed as 2000.00; the set
				// call writes the same object back at its own index.
				amountAllocate.setAmount(-amountAllocate.getAmount());
				amountAllocate.setForeignAmount(-amountAllocate.getForeignAmount());
				amountAllocateList.set(index, amountAllocate);
				index++;
			}
			amountTableModel.setDataList(amountAllocateList);
			// The form keeps its values as text, which are parsed here; an initial value of 10000
			// and a current value of 8000 show a decrease of 2000.
			this.decreaseAmountTextField.setAmount(MathUtil.sub(Double.valueOf(this.alterForm.getInitValue()), Double.valueOf(this.alterForm.getCurrentValue())));
			// The asset number, date, after-change fields and cause are locked, so the dialog
			// cannot alter a saved form.
			assetCodeTextField.setEditable(false);
			bizDateChooser.setEnabled(false);
			salvageRateTextField1.setEditable(false);
			salvageAmountTextField1.setEditable(false);
			causeTextArea.setEditable(false);
			// Asset details come from the asset attached to the form, not from the constructor's
			// asset argument.
			assetCodeTextField.setText(FormatUtil.formatAssetNo(alterForm.getAsset().getAssetNo()));
			placeTextField.setText(alterForm.getAsset().getPlace());
			nameTextField.setText(alterForm.getAsset().getName());
			specTextField.setText(alterForm.getAsset().getSpec());
			categoryTextField.setText(alterForm.getAsset().getCategory().getName());
			begUseDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd", alterForm.getAsset().getBegUseDate()));
			formCodeTextField.setText(FormatUtil.formatFAAlterFormNo(alterForm.getFormNo()));
			bizDateChooser.setDate(alterForm.getAlterDate());
			userTextField.setText(alterForm.getCreateUser().getName());
			createDateTextFiled.setText(FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", alterForm.getCreateTime()));
			causeTextArea.setText(alterForm.getAlterCause());
			
			String logHql = new StringBuilder().append("from org.britenor.fa.domain.FAAlterLog as log where log.alterFormId=").append(alterForm.getId()).toString();
			List<FAAlterLog> logList = FMContext.fmService.queryFAAlterLogByHQL(logHql);
			// The attribute names matched here are the three that save writes, so renaming one in
			// either place leaves the matching fields empty when a form is viewed.
			for(Iterator<FAAlterLog> it = logList.iterator();it.hasNext();){
				FAAlterLog log = it.next();
				if("OriginalAmount".equals(log.getAttributeName())){
					orignalAmountTextField.setText(log.getInitValue());
					orignalAmountTextField1.setText(log.getCurrentValue());
				}else if("SalvageRate".equals(log.getAttributeName())){
					// Rates are parsed and reformatted with the salvage-rate format, while the
					// amounts are set from the stored text as it is.
					salvageRateTextField.setText(FormatUtil.formatFASalvageRate(Double.valueOf(log.getInitValue())));
					salvageRateTextField1.setText(FormatUtil.formatFASalvageRate(Double.valueOf(log.getCurrentValue())));
				}else if("SalvageAmount".equals(log.getAttributeName())){
					salvageAmountTextField.setText(log.getInitValue());
					salvageAmountTextField1.setText(log.getCurrentValue());
				}
			}
		}else{
			// Entry mode with no asset: the detail fields are cleared and the before-change values
			// reset, while the asset number and the after-change fields keep their text.
			if(alterAsset==null){
				placeTextField.setText("");
				nameTextField.setText("");
				specTextField.setText("");
				categoryTextField.setText("");
				begUseDateTextField.setText("");
				orignalAmountTextField.setAmount(0.00);
				salvageRateTextField.setText("");
				salvageAmountTextField.setAmount(null);
			}else{
				assetCodeTextField.setText(FormatUtil.formatAssetNo(alterAsset.getAssetNo()));
				placeTextField.setText(alterAsset.getPlace());
				nameTextField.setText(alterAsset.getName());
				specTextField.setText(alterAsset.getSpec());
				categoryTextField.setText(alterAsset.getCategory().getName());
				begUseDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd", alterAsset.getBegUseDate()));
				orignalAmountTextField.setAmount(alterAsset.getOriginalAmount());
				salvageRateTextField.setText(FormatUtil.formatFASalvageRate(alterAsset.getSalvageRate()));
				// Both rate fields start at the asset's current rate, so by default the rate stays
				// the same and only the salvage amount follows the lower original value.
				salvageRateTextField1.setText(FormatUtil.formatFASalvageRate(alterAsset.getSalvageRate()));
				salvageAmountTextField.setAmount(alterAsset.getSalvageAmount());
				// resetAmount runs last so the after-change original and salvage values are
				// derived from the before-change values just loaded.
				resetAmount();
			}
		}
	}
	
	/**
	 * Recalculates one after-change salvage field from the other: "rate" sets the amount from the
	 * rate, "amount" sets the rate from the amount, and any other string does nothing.
	 */
	private void resetSalvage(String type){
		if("rate".equals(type)){
			// Without detaching, writing the amount would fire the amount listener, call back into
			// this method with "amount" and rewrite the rate the user is typing.
			salvageAmountTextField1.getDocument().removeDocumentListener(salvageAmountDocumentListener);
			// Example: an after-change original of 8000 and a rate of 5 give 8000 × 5 / 100 = 400.
			salvageAmountTextField1.setAmount(MathUtil.div(MathUtil.mul(orignalAmountTextField1.getAmount().doubleValue(), salvageRateTextField1.getNumber().doubleValue()), 100.00));
			salvageAmountTextField1.getDocument().addDocumentListener(salvageAmountDocumentListener);
		}else if("amount".equals(type)){
			salvageRateTextField1.getDocument().removeDocumentListener(salvageRateDocumentListener);
			// With an after-change original of zero the rate is left as it is, which avoids a
			// division by zero.
			if(orignalAmountTextField1.getAmount().doubleValue() != 0.0){
				// A blank amount counts as 0; the quotient keeps 6 decimals before it is scaled to
				// a percentage, so 300 over 8000 is 0.0375, shown as a rate of 3.75.
				salvageRateTextField1.setText(FormatUtil.formatFASalvageRate(MathUtil.mul(
						MathUtil.div((salvageAmountTextField1.getAmount() == null ? 0.00 : salvageAmountTextField1.getAmount().doubleValue()), orignalAmountTextField1.getAmount().doubleValue(),6), 100.00)));
			}
			salvageRateTextField1.getDocument().addDocumentListener(salvageRateDocumentListener);
		}
	
	}

	/**
	 * 保存
	 */
	private void save(){
		// Checks run in order and stop at the first failure: an asset is chosen, the table has at
		// least one row, and each row, counted from 1, has a currency, a non-zero foreign amount
		// and a non-zero local amount; then both after-change salvage fields must be non-empty and
		// the cause non-blank.
		if(this.alterAsset==null){
			FOptionPanel.showMessageDialogMessage("请输入资产编号！");
			return;
		}
		if(amountTableModel.getDataList().size() == 0){
			FOptionPanel.showMessageDialogMessage("请输入增加的金额！");
			return;
		}else{
			AmountAllocate element;
			int line = 0;
			for(Iterator<AmountAllocate> it = amountTableModel.getDataList().iterator();it.hasNext();){
				element = it.next();
				line++;
				if(element.getAccountCurrency() == null){
					FOptionPanel.showMessageDialogMessage(new StringBuilder().append("第").append(line).append("行币种不允许为空！").toString());
					return;
				}else{
					if(element.getForeignAmount() == 0.00){
						FOptionPanel.showMessageDialogMessage(new StringBuilder().append("第").append(line).append("行原币金额不允许为0！").toString());
						return;
					}else{
						if(element.getAmount() == 0.00){
							FOptionPanel.showMessageDialogMessage(new StringBuilder().append("第").append(line).append("行本币金额不允许为0！").toString());
							return;
						}
					}
				}
			}
		}
		// Only the emptiness of the text is checked here.
		if(this.salvageRateTextField1.getText().length() ==0){
			FOptionPanel.showMessageDialogMessage("净残值率必须录入，并且必须大于或等于0！");
			return;
		}
		if(this.salvageAmountTextField1.getText().length() ==0){
			FOptionPanel.showMessageDialogMessage("净残值必须录入，并且必须大于或等于0！");
			return;
		}
		FAAlterForm form = new FAAlterForm();
		if(causeTextArea.getText().trim().length() == 0){
			FOptionPanel.showMessageDialogMessage("请输入变动原因！");
			return;
		}
		form.setAlterCause(causeTextArea.getText());
		form.setAlterDate(bizDateChooser.getDate());
		// This dialog always saves type 2; the before and after original values are saved as the
		// text shown in the fields.
		form.setAlterType(2);
		form.setAsset(this.alterAsset);
		form.setInitValue(this.orignalAmountTextField.getText());
		form.setCurrentValue(this.orignalAmountTextField1.getText());
		// One log per attribute, each with its before and after text; initData matches on these
		// attribute names to refill the fields when the form is viewed.
		List<FAAlterLog> logList = new ArrayList<FAAlterLog>();
		FAAlterLog log1 = new FAAlterLog();
		log1.setAlterDate(bizDateChooser.getDate());
		log1.setAttributeName("OriginalAmount");
		log1.setInitValue(orignalAmountTextField.getText());
		log1.setCurrentValue(orignalAmountTextField1.getText());
		logList.add(log1);
		FAAlterLog log2 = new FAAlterLog();
		log2.setAlterDate(bizDateChooser.getDate());
		log2.setAttributeName("SalvageRate");
		log2.setInitValue(salvageRateTextField.getText());
		log2.setCurrentValue(salvageRateTextField1.getText());
		logList.add(log2);
		FAAlterLog log3 = new FAAlterLog();
		log3.setAlterDate(bizDateChooser.getDate());
		log3.setAttributeName("SalvageAmount");
		log3.setInitValue(this.salvageAmountTextField.getText());
		log3.setCurrentValue(this.salvageAmountTextField1.getText());
		logList.add(log3);
		// On success the returned map has "success" under result and the saved form under
		// SaveData; otherwise it carries message and, optionally, an exception under detail.
		Map<String,Object> result = FMContext.fmService.saveFAAlterForm(form, logList, amountTableModel.getDataList(), null);
		if("success".equals(result.get("result"))){
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
			AccountConfig config = FMContext.getAccountConfig();
			FAAlterForm saveData = (FAAlterForm)result.get("SaveData");
			// An accounting document is produced right after saving only when the account config
			// asks for it.
			if(config.getFaMakeDocAfterBiz()){
				AccDocUtils.makeDocByFAAlterForm(this, saveData);
			}
			// The entry dialog closes and a new one opens on the saved form, which puts it in view
			// mode with print and preview.
			this.cancel();
			new FAAlterDecreaseDialog(this.getOwner(),null,saveData);
		}else{
			String message = (String) result.get("message");
			Exception ex = (Exception) result.get("detail");
			// An exception under detail gets the error pane; without one, the message is shown as
			// a message key.
			if(result.get("detail") != null){
				FErrorPane.showErrorDialog(this, message, ex);
			}else{
				FOptionPanel.showMessageDialogKey(message);
			}
		}
	}
	
	/**
	 * Returns the live chooser, so a caller reads or changes the same business date that save
	 * uses.
	 */
	public JDateChooser getBizDateChooser() {
		return bizDateChooser;
	}
}
