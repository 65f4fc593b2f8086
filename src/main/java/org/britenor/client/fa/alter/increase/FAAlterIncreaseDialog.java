/*
 * Shows and edits a fixed-asset alteration form that raises an asset's original value, and keeps
 * the asset's salvage rate and salvage amount consistent with the new value. When it is built with
 * an existing form, it reloads that form and its logs from the service and shows them read-only,
 * with print and preview. Otherwise the user enters an asset code, fills allocation rows in the
 * amount table and saves. The constructor resolves alterForm and alterAsset before building
 * anything, because the panel builders and initData all branch on whether alterForm is null.
 * resetAmount and resetSalvage share the after-change fields, and two document listeners detach
 * each other while they write, so the rate and amount fields can each follow the other.
 */
package org.britenor.client.fa.alter.increase;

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
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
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
 * The dialog has two modes: a non-null alterForm means the saved form is only viewed, and a null
 * alterForm means a new increase is being entered for alterAsset.
 */
public class FAAlterIncreaseDialog extends AbstractFormDialog {

	private static final long serialVersionUID = -7090094142332970777L;
	private FStringField formCodeTextField;
	private FStringField assetCodeTextField;
	private FStringField placeTextField;
	private FStringField nameTextField;
	private FStringField specTextField;
	private FStringField categoryTextField;
	/**
	 * Filled from the asset's begin-use date, formatted as yyyy-MM-dd.
	 */
	private FStringField begUseDateTextField;//开始使用日期
	private FStringField userTextField;
	private FStringField createDateTextFiled; 
	private FStringTextArea causeTextArea;
	private JDateChooser bizDateChooser;
	private FTable<AmountAllocate> amountTable;
	private AssetAmountTableModel amountTableModel;
	/**
	 * Fields ending in 1 hold the after-change values, and the unsuffixed twins hold the
	 * before-change values taken from the asset or from the form's logs.
	 */
	private FNumberField salvageRateTextField,salvageRateTextField1;
	private DocumentListener salvageRateDocumentListener;//净残值率文本框监听器
	private DocumentListener salvageAmountDocumentListener;//净残值文本框监听器
	/**
	 * Asset being altered, as reloaded from the service. In new-form mode it stays null until
	 * findAssetByCode gets exactly one match, and save refuses to run while it is null.
	 */
	private Asset alterAsset;
	/**
	 * increaseAmountTextField holds the sum of the table's local amounts, and
	 * orignalAmountTextField1 holds that sum plus the before-change original value.
	 */
	private FAmountInputField increaseAmountTextField, orignalAmountTextField, orignalAmountTextField1, salvageAmountTextField, salvageAmountTextField1;
	/**
	 * Non-null only when an existing form is being viewed. It is reloaded by id in the
	 * constructor.
	 */
	private FAAlterForm alterForm;
	
	public FAAlterIncreaseDialog(Window owner, Asset alterAsset, FAAlterForm alterForm) {
		super(owner);
		if (alterForm != null) {
			// The form is re-read by id so the dialog shows what is persisted now and can detect a
			// form that was deleted after the caller got its copy.
			this.alterForm = FMContext.fmService.findFAAlterFormById(alterForm.getId());
			if (this.alterForm == null) {
				FOptionPanel.showMessageDialogMessage("该变动单已被删除！");
				// The dialog closes and the constructor returns early, so no UI is built for a
				// deleted form.
				cancel();
				return;
			}						
		}
		if (alterAsset != null) {
			// The asset passed in is also replaced by a fresh copy, so the before-change values
			// come from current data.
			this.alterAsset = FMContext.fmService.findAssetById(alterAsset.getId());
			if (this.alterAsset == null) {
				FOptionPanel.showMessageDialogMessage("该资产已被删除！");
				cancel();
				return;
			}						
		}					
		this.setTitle("固定资产变动单-原值增加");
		this.setSize(720,600);	
		// UI construction must come before initData, which writes into the components created
		// here.
		initUI(false);		
		initData();						
	}
	
	/**
	 * New forms get only a save button, while existing forms get print and preview instead, so a
	 * viewed form cannot be saved again from this dialog.
	 */
	@Override
	protected void initTopPanel() {		
		topPanel = new JPanel(new BorderLayout());
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		if (alterForm == null) {
			JButton saveButton = ButtonStore.createToolbarButton("common.button.save", "save");
			saveButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					save();
				}			
			});
			toolbar.add(saveButton);
		} else {			
			JButton printButton = ButtonStore.createDefaultToolbarButton("print");
			printButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					print();
				}			
			});
			toolbar.add(printButton);
			JButton previewButton = ButtonStore.createDefaultToolbarButton("printpreview");
			previewButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					preview();
				}			
			});
			toolbar.add(previewButton);
		}
		topPanel.add(toolbar);	
	}

	/**
	 * The true flag sent to FAPrintUtils.printFAAlterForm is the only difference from preview(). A
	 * null URL means nothing is shown, and any exception is reported in a message dialog.
	 */
	private void print() {
		try {
			String url = FAPrintUtils.printFAAlterForm(true, alterForm);
			if (url == null) {
				return;
			}
			new WebBrowserPrintDialog(this, url, "固定资产变动单打印", 800, 600);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e);
		}		
	}
	
	private void preview() {
		try {
			// Same path as print() but with the flag false, opening the returned URL in the same
			// browser print dialog.
			String url = FAPrintUtils.printFAAlterForm(false, alterForm);
			if (url == null) {
				return;
			}
			new WebBrowserPrintDialog(this, url, "固定资产变动单打印", 800, 600);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e);
		}				
	}
	
	@Override
	protected void initCenterPanel() {
		
		centerPanel = new JPanel(new BorderLayout());
		
		JPanel titlePanel = new JPanel(new GridLayout(2,1));
		titlePanel.setPreferredSize(new Dimension(720, 44));
		JLabel titleLabel = new JLabel("固定资产变动单");
		titleLabel.setFont(new Font("微软雅黑", Font.PLAIN, 15));
		JLabel subTitleLabel = new JLabel("——原值增加——");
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
		centerPanel.add(titlePanel, BorderLayout.NORTH);
		
		JPanel formPanel = new JPanel(new BorderLayout());
		formPanel.setBackground(Color.WHITE);
		formPanel.setBorder(BorderFactory.createEmptyBorder(5,10,10,10));
		centerPanel.add(formPanel, BorderLayout.CENTER);
		
		JPanel headPanel = new JPanel(new BorderLayout());
		headPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(0,6,0,6), 
	            BorderFactory.createMatteBorder(0,0,2,0, Color.black)));
		headPanel.setBackground(Color.WHITE);
		formPanel.add(headPanel, BorderLayout.NORTH);
		
		JPanel codePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		codePanel.setBackground(Color.WHITE);
		JLabel codeLabel = new JLabel("编号：");
		codeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		codePanel.add(codeLabel);
		formCodeTextField = new FStringField();
		formCodeTextField.setPreferredSize(new Dimension(120, 20));
		formCodeTextField.setEditable(false);
		codePanel.add(formCodeTextField);
		JPanel bizDatePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		bizDatePanel.setBackground(Color.WHITE);
		bizDatePanel.add(new JLabel("日期："));
		// PeriodUtils supplies the date chooser. In view mode initData disables it and sets the
		// form's alteration date.
		bizDateChooser = PeriodUtils.createDefaultFABizDateChooser();
		bizDateChooser.setPreferredSize(new Dimension(100, 20));
		bizDatePanel.add(bizDateChooser);
		headPanel.add(codePanel, BorderLayout.WEST);
		headPanel.add(bizDatePanel, BorderLayout.EAST);
		
		JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.setBackground(Color.WHITE);
		formPanel.add(mainPanel, BorderLayout.CENTER);
		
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
		
		Dimension assetInputSize = new Dimension(242, 20);
		assetLeftPanel.add(new JLabel("固定资产编号："));
		assetCodeTextField = new FStringField(50);
		// Leaving the code field runs the lookup, so typing a code and tabbing away is how an
		// asset is chosen in new-form mode.
		assetCodeTextField.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
				findAssetByCode();
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				
			}
		});
		assetCodeTextField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(assetCodeTextField);
		assetRightPanel.add(new JLabel("固定资产名称："), ParagraphLayout.NEW_PARAGRAPH);
		nameTextField = new FStringField(50);
		nameTextField.setEditable(false);
		nameTextField.setPreferredSize(assetInputSize);
		assetRightPanel.add(nameTextField);
		assetLeftPanel.add(new JLabel("规格型号："), ParagraphLayout.NEW_PARAGRAPH);
		specTextField = new FStringField(40);
		specTextField.setEditable(false);
		specTextField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(specTextField);
		assetRightPanel.add(new JLabel("资产类别："), ParagraphLayout.NEW_PARAGRAPH);
		categoryTextField = new FStringField(50);  
		categoryTextField.setEditable(false);
		categoryTextField.setPreferredSize(assetInputSize);
		assetRightPanel.add(categoryTextField);
		assetLeftPanel.add(new JLabel("开始使用日期："), ParagraphLayout.NEW_PARAGRAPH);
		begUseDateTextField = new FStringField(40);
		begUseDateTextField.setEditable(false);
		begUseDateTextField.setPreferredSize(assetInputSize);
		assetLeftPanel.add(begUseDateTextField);
		assetRightPanel.add(new JLabel("存放地点："), ParagraphLayout.NEW_PARAGRAPH);
		placeTextField = new FStringField(40);
		placeTextField.setEditable(false);
		placeTextField.setPreferredSize(assetInputSize);
		assetRightPanel.add(placeTextField);
		
		JPanel amountPanel = new JPanel(new BorderLayout());
		amountPanel.setBackground(Color.WHITE);
		amountPanel.setPreferredSize(new Dimension(685, 150));
		amountPanel.setBorder(
				BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GRAY), "原值增加", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP));
		mainPanel.add(amountPanel);
		
		JToolBar amountToolbarPanel = new JToolBar();
		amountToolbarPanel.setPreferredSize(new Dimension(685, 24));
		amountToolbarPanel.setFloatable(false);
		amountPanel.add(amountToolbarPanel, BorderLayout.NORTH);		
		
		increaseAmountTextField = new FAmountInputField(true, 0.00);
		increaseAmountTextField.setEditable(false);
		increaseAmountTextField.setPreferredSize(new Dimension(100, 24));
		amountToolbarPanel.add(new JLabel("增加的金额："));
		amountToolbarPanel.add(increaseAmountTextField);				

		// Rows can be added or deleted only while creating a form, because a viewed form's
		// allocations come from the service.
		if (alterForm == null) {
			JButton addAmountButton = ButtonStore.createToolbarButton("common.toolbar.add","add");
			addAmountButton.addActionListener(new ActionListener(){			
				@Override
				public void actionPerformed(ActionEvent e) {
					// A new row starts as a blank AmountAllocate. save later rejects it unless
					// currency, foreign amount and local amount are all filled.
					AmountAllocate element = new AmountAllocate();
					amountTableModel.getDataList().add(element);
					amountTableModel.fireTableDataChanged();
				}
			});
			JButton delAmountButton = ButtonStore.createToolbarButton("common.toolbar.delete","delete");
			delAmountButton.addActionListener(new ActionListener(){			
				@Override
				public void actionPerformed(ActionEvent e) {
					if (amountTable.getSelectedRow() < 0) {
						FOptionPanel.showMessageDialogMessage("请选择要删除的行！");
						return;
					}
					// The selected view row is converted to a model index before removal, so the
					// right element is removed even if the table view is sorted.
					amountTableModel.getDataList().remove(amountTable.convertRowIndexToModel(amountTable.getSelectedRow()));
					amountTableModel.fireTableDataChanged();
				}
			});			
			amountToolbarPanel.add(addAmountButton);
			amountToolbarPanel.add(delAmountButton);			
		}
		// The empty, borderless toolbar only takes up width in the amount toolbar row.
		JToolBar emptyToolbar = new JToolBar();
		emptyToolbar.setFloatable(false);
		emptyToolbar.setBorder(null);		
		emptyToolbar.setPreferredSize(new Dimension(490, 24));
		amountToolbarPanel.add(emptyToolbar);
		
		// The model receives this dialog along with the shared column names. Column widths below
		// come from the same model class, index by index.
		amountTableModel = new AssetAmountTableModel(AssetAmountTableModel.columnNames, "", this);
		amountTable = new FTable<AmountAllocate>(amountTableModel);
		amountTable.setRowHeight(24);
		for(int i=0;i < AssetAmountTableModel.columnPreferredWidth.length; i++) {
			amountTable.getColumnModel().getColumn(i).setPreferredWidth(AssetAmountTableModel.columnPreferredWidth[i]);
		}
		amountTable.getColumn(0).setCellEditor(new AssetAmountCurrencyCellEditor());
		amountTable.getColumn(1).setCellEditor(new AssetAmountExchangeRateCellEditor());
		amountTable.getColumn(1).setCellRenderer(new AssetAmountExchangeRateCellRender());
		amountTable.getColumn(2).setCellEditor(new AssetAmountForeignCellEditor());
		amountTable.getColumn(2).setCellRenderer(new MoneyCellRender());
		amountTable.getColumn(3).setCellEditor(new AssetAmountCellEditor());
		amountTable.getColumn(3).setCellRenderer(new MoneyCellRender());
		
		// One blank row is seeded so a new form starts with a row to fill. In view mode initData
		// replaces the whole list with the stored allocations.
		AmountAllocate amoumtAllocate = new AmountAllocate();
		amountTableModel.getDataList().add(amoumtAllocate);
		amountTableModel.fireTableDataChanged();
		amountPanel.add(new JScrollPane(amountTable), BorderLayout.CENTER);												
		
		// ================= 净残值率修改引起净残值的改变 ========================
		if (alterForm == null) {
		// Both listeners exist only in new-form mode, because in view mode the after-change fields
		// are read-only and filled from logs.
		salvageRateDocumentListener = new DocumentListener() {					
			@Override
			public void removeUpdate(DocumentEvent e) {
				resetSalvage("rate");
			}				
			@Override
			public void insertUpdate(DocumentEvent e) {
				resetSalvage("rate");
			}				
			@Override
			public void changedUpdate(DocumentEvent e) {
				resetSalvage("rate");
			}			
		};
		
		// ======================== 净残值修改引起净残值率改变 ======================
		salvageAmountDocumentListener = new DocumentListener() {					
			@Override
			public void removeUpdate(DocumentEvent e) {
				// Before syncing, the after-change salvage amount is capped at the after-change
				// original value, so an entered salvage cannot exceed the asset's new value.
				salvageAmountTextField1.setMaxRange(orignalAmountTextField1.getAmount());
				resetSalvage("amount");
			}				
			@Override
			public void insertUpdate(DocumentEvent e) {
				salvageAmountTextField1.setMaxRange(orignalAmountTextField1.getAmount());
				resetSalvage("amount");
			}				
			@Override
			public void changedUpdate(DocumentEvent e) {
				salvageAmountTextField1.setMaxRange(orignalAmountTextField1.getAmount());
				resetSalvage("amount");
			}			
		};
		}
		JPanel aleterPanel = new JPanel(new GridLayout(1, 2));
		aleterPanel.setPreferredSize(new Dimension(700, 70));
		aleterPanel.setBackground(Color.WHITE);
		mainPanel.add(aleterPanel);
		JPanel aleterLeftPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0)); // 变动前
		aleterLeftPanel.setBackground(Color.WHITE);
		JPanel alterRightPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0)); // 变动后
		alterRightPanel.setBackground(Color.WHITE);
		aleterPanel.add(aleterLeftPanel);
		aleterPanel.add(alterRightPanel);
		
		Dimension alterInputSize = new Dimension(229, 20);		
		aleterLeftPanel.add(new JLabel("变动前原值："));
		orignalAmountTextField = new FAmountInputField(true, 0.00);
		orignalAmountTextField.setEditable(false);
		orignalAmountTextField.setPreferredSize(alterInputSize);
		aleterLeftPanel.add(orignalAmountTextField);
		alterRightPanel.add(new JLabel("变动后原值："));
		orignalAmountTextField1 = new FAmountInputField(true, 0.00);
		orignalAmountTextField1.setEditable(false);
		orignalAmountTextField1.setPreferredSize(alterInputSize);
		alterRightPanel.add(orignalAmountTextField1);
		aleterLeftPanel.add(new JLabel("变动前净残值率："), ParagraphLayout.NEW_PARAGRAPH);
		salvageRateTextField = new FNumberField(9, 6, 100.00);
		salvageRateTextField.setEditable(false);
		salvageRateTextField.setPreferredSize(alterInputSize);
		aleterLeftPanel.add(salvageRateTextField);
		alterRightPanel.add(new JLabel("变动后净残值率："), ParagraphLayout.NEW_PARAGRAPH);
		salvageRateTextField1 = new FNumberField(9, 6, 100.00);
		salvageRateTextField1.setPreferredSize(alterInputSize);
		// Edits to the after-change rate recompute the after-change salvage amount through
		// resetSalvage("rate").
		salvageRateTextField1.getDocument().addDocumentListener(salvageRateDocumentListener);
		alterRightPanel.add(salvageRateTextField1);
		aleterLeftPanel.add(new JLabel("变动前净残值："), ParagraphLayout.NEW_PARAGRAPH);
		salvageAmountTextField = new FAmountInputField(true, 0.00);
		salvageAmountTextField.setEditable(false);
		salvageAmountTextField.setPreferredSize(alterInputSize);
		aleterLeftPanel.add(salvageAmountTextField);
		alterRightPanel.add(new JLabel("变动后净残值："), ParagraphLayout.NEW_PARAGRAPH);
		// Unlike the other amount fields, this one is created with null instead of 0.00. save
		// rejects the form while its text is empty.
		salvageAmountTextField1 = new FAmountInputField(true, null);
		salvageAmountTextField1.setPreferredSize(alterInputSize);
		alterRightPanel.add(salvageAmountTextField1);
		// Edits to the after-change salvage amount recompute the rate through
		// resetSalvage("amount").
		salvageAmountTextField1.getDocument().addDocumentListener(salvageAmountDocumentListener);
		
		causeTextArea = new FStringTextArea(100);
		JScrollPane causePanel = new JScrollPane(causeTextArea);
		causePanel.setBackground(Color.WHITE);
		causePanel.setPreferredSize(new Dimension(685,80));
		causePanel.setBorder(BorderFactory.createTitledBorder("变动原因"));
		mainPanel.add(causePanel);
		
		
		JPanel footPanel = new JPanel(new BorderLayout());
		footPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(0,6,0,6), 
	            BorderFactory.createMatteBorder(2,0,0,0, Color.black)));
		footPanel.setBackground(Color.WHITE);
		formPanel.add(footPanel, BorderLayout.SOUTH);		
		JPanel userPanel = new JPanel(new ParagraphLayout(0, 10, 0, 0, 0, 0));
		userPanel.setBackground(Color.WHITE);
		userPanel.add(new JLabel("操作员："));
		//人员
		userTextField = new FStringField(100);
		// The operator defaults to the logged-in staff member. In view mode initData overwrites it
		// with the form's creator.
		userTextField.setText(FMContext.staff.getName());
		userTextField.setPreferredSize(new Dimension(120, 20));
		userTextField.setBorder(null);
		userTextField.setBackground(Color.WHITE);
		userTextField.setEditable(false);
		userPanel.add(userTextField);
		JPanel createDatePanel = new JPanel(new ParagraphLayout(0, 10, 0, 0, 0, 0));
		createDatePanel.setBackground(Color.WHITE);
		createDatePanel.add(new JLabel("操作时间："));
		createDateTextFiled = new FStringField(20);
		createDateTextFiled.setPreferredSize(new Dimension(140, 20));
		createDateTextFiled.setEditable(false);
		createDateTextFiled.setBorder(null);
		createDateTextFiled.setBackground(Color.WHITE);
		createDatePanel.add(createDateTextFiled);
		footPanel.add(userPanel, BorderLayout.WEST);
		footPanel.add(createDatePanel, BorderLayout.EAST);				
	}

	private void findAssetByCode() {
		// A blank code returns at once and leaves alterAsset and the displayed fields as they
		// were.
		if (assetCodeTextField.getText().trim().length() == 0) {
			return;
		}
		try {
			// The code is parsed as an integer, so leading zeros from the formatted display are
			// dropped; non-numeric text throws NumberFormatException, which the catch handles like
			// a code with no match.
			String hql = new StringBuilder("from org.britenor.fa.domain.Asset where accountId=").append(FMContext.account.getId()).append(" and assetNo=").append(Integer.valueOf(assetCodeTextField.getText().trim())).toString();
			// Exactly one match is required. Zero or several matches show a message and clear
			// alterAsset.
			List<Asset> assetList = FMContext.fmService.queryAssetByHQL(hql);
			if (assetList.size() == 1) {
				alterAsset = assetList.get(0);
			} else {
				FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产");
				alterAsset = null;
			}
			// initData runs on both success and failure, so the display either shows the found
			// asset or is cleared.
			initData();
		} catch (Exception e) {
			e.printStackTrace();
			FOptionPanel.showMessageDialogMessage("未找到与编号相对应的资产");
			alterAsset = null;
			initData();
		}
	}
	
	@Override
	protected void initData() {
		if (alterForm != null) {
			amountTable.setEditable(false);
			// Allocations are loaded by the form id stored in relaId and sorted by orderNo, so
			// rows keep their saved order.
			List<AmountAllocate> amountAllocateList = FMContext.fmService.queryAssetAmountAllocateByHQL(new StringBuilder("from org.britenor.fa.domain.AmountAllocate where relaId=").append(alterForm.getId()).append(" order by orderNo").toString());
			amountTableModel.setDataList(amountAllocateList);
			// The increase is rebuilt from the form's stored string values: for example, current
			// "1500.00" minus initial "1000.00" gives 500.00.
			increaseAmountTextField.setAmount(MathUtil.sub(Double.valueOf(alterForm.getCurrentValue()), Double.valueOf(alterForm.getInitValue())));			
			
			assetCodeTextField.setEditable(false);
			bizDateChooser.setEnabled(false);
			
			salvageRateTextField1.setEditable(false);
			salvageAmountTextField1.setEditable(false);
			causeTextArea.setEditable(false);		
			
			// Asset details come from the asset attached to the form rather than from alterAsset,
			// so the view shows the asset the form was saved against.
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
			
			// Before and after values are replayed from the form's logs. The attribute names
			// matched here are the three written by save().
			List<FAAlterLog> logList = FMContext.fmService.queryFAAlterLogByHQL(new StringBuilder("from org.britenor.fa.domain.FAAlterLog as log where log.alterFormId=").append(alterForm.getId()).toString());
			for (FAAlterLog log:logList) {
				if ("OriginalAmount".equals(log.getAttributeName())) {
					orignalAmountTextField.setText(log.getInitValue());
					orignalAmountTextField1.setText(log.getCurrentValue());					
				} else if ("SalvageRate".equals(log.getAttributeName())) {
					// Salvage rates are stored as text, so they are parsed and reformatted through
					// FormatUtil.formatFASalvageRate for display.
					salvageRateTextField.setText(FormatUtil.formatFASalvageRate(Double.valueOf(log.getInitValue())));
					salvageRateTextField1.setText(FormatUtil.formatFASalvageRate(Double.valueOf(log.getCurrentValue())));
				} else if ("SalvageAmount".equals(log.getAttributeName())) { 
					salvageAmountTextField.setText(log.getInitValue());
					salvageAmountTextField1.setText(log.getCurrentValue());
				}
			}		
		} else {
			// With no asset, the dependent fields are cleared, but the code field keeps whatever
			// the user typed.
			if (alterAsset == null) {
				placeTextField.setText("");
				nameTextField.setText("");
				specTextField.setText("");
				categoryTextField.setText("");
				begUseDateTextField.setText("");							
				
				orignalAmountTextField.setAmount(0.00);
				salvageRateTextField.setText("");//变动前净残值率	
				salvageAmountTextField.setAmount(null);//变动前净残值
			} else {
				assetCodeTextField.setText(FormatUtil.formatAssetNo(alterAsset.getAssetNo()));
				placeTextField.setText(alterAsset.getPlace());
				nameTextField.setText(alterAsset.getName());
				specTextField.setText(alterAsset.getSpec());
				categoryTextField.setText(alterAsset.getCategory().getName());
				begUseDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd", alterAsset.getBegUseDate()));							
				
				orignalAmountTextField.setAmount(alterAsset.getOriginalAmount());
				salvageRateTextField.setText(String.valueOf(alterAsset.getSalvageRate()));//变动前净残值率	
				// Setting the after-change rate fires the rate listener, which recomputes the
				// salvage amount from a possibly stale after-change original value. resetAmount
				// runs last and overwrites it with values based on the new asset.
				salvageRateTextField1.setText(String.valueOf(alterAsset.getSalvageRate()));//变动后净残值率
				salvageAmountTextField.setAmount(alterAsset.getSalvageAmount());//变动前净残值							
				resetAmount();
			}
		}						
	}

	/**
	 * Recomputes every derived after-change value from the table and the before-change original.
	 * For example, rows of 300 and 200 with a before-change value of 1000 and a rate of 5 give an
	 * increase of 500, an after-change value of 1500 and a salvage of 1500 × 5 / 100 = 75. The
	 * table model holds a reference to this dialog, and the method is public.
	 */
	public void resetAmount() {
		double totalAmount = 0.0;
		for (AmountAllocate element : amountTableModel.getDataList()) {
			totalAmount = MathUtil.add(totalAmount, element.getAmount());
		}
		increaseAmountTextField.setAmount(totalAmount);
		orignalAmountTextField1.setAmount(MathUtil.add(totalAmount, orignalAmountTextField.getAmount()));
		// Setting the salvage amount fires its listener, which turns 75 / 1500 back into a rate of
		// 5, so the rate shown stays the same.
		salvageAmountTextField1.setAmount(MathUtil.mul(orignalAmountTextField1.getAmount(), MathUtil.div(salvageRateTextField1.getNumber().doubleValue(), 100.0)));
	}

	/**
	 * Keeps the after-change rate and salvage amount consistent in either direction. Each branch
	 * detaches the listener of the field it is about to write and reattaches it afterwards;
	 * without this, writing one field would fire the other's listener and write back into the
	 * field still being edited.
	 */
	private void resetSalvage(String type) {
		if("rate".equals(type)) {//修改净残值率时同步修改净残值
			salvageAmountTextField1.getDocument().removeDocumentListener(salvageAmountDocumentListener); //移除监听器
			// Salvage amount = after-change original × rate / 100. For example, 1500 at a rate of
			// 4 gives 60.
			salvageAmountTextField1.setAmount(MathUtil.div(MathUtil.mul(orignalAmountTextField1.getAmount().doubleValue(), salvageRateTextField1.getNumber().doubleValue()), 100.0));
			salvageAmountTextField1.getDocument().addDocumentListener(salvageAmountDocumentListener); //加入监听器
		}else if("amount".equals(type)) {//修改净残值时同步修改净残值率
			salvageRateTextField1.getDocument().removeDocumentListener(salvageRateDocumentListener); //移除监听器
			// An after-change original of zero leaves the rate unchanged, which avoids dividing by
			// zero.
			if (orignalAmountTextField1.getAmount().doubleValue() != 0.0) {
				// Rate = salvage / original, rounded to 6 decimals, then × 100. An empty salvage
				// counts as 0. For example, 60 / 1500 = 0.04, shown as 4.
				salvageRateTextField1.setText(FormatUtil.formatFASalvageRate(MathUtil.mul(MathUtil.div(salvageAmountTextField1.getAmount() == null ? 0.0 : salvageAmountTextField1.getAmount().doubleValue(), orignalAmountTextField1.getAmount().doubleValue(), 6),100.0)));
			}
			salvageRateTextField1.getDocument().addDocumentListener(salvageRateDocumentListener); //加入监听器
		}
	}

	@SuppressWarnings("unchecked")
	private void save() {
		// Checks run in order and stop at the first failure, each showing one message: asset,
		// non-empty table, each row, rate, salvage, then cause.
		if (alterAsset == null) {
			FOptionPanel.showMessageDialogMessage("请输入资产编号！");
			return;
		}
		if (amountTableModel.getDataList().size() == 0) {
			FOptionPanel.showMessageDialogMessage("请输入增加的金额！");
			return;
		}
		int line = 0;
		// Rows are numbered from 1 in the messages, and only the first invalid row is reported. A
		// row needs a currency and a non-zero foreign amount and local amount.
		for (AmountAllocate element : amountTableModel.getDataList()) {
			line += 1;
			if (element.getAccountCurrency() == null) {				
				FOptionPanel.showMessageDialogMessage(new StringBuilder("第").append(line).append("行币种不允许为空！").toString());
				return;
			} else if (element.getForeignAmount() == 0) {
				FOptionPanel.showMessageDialogMessage(new StringBuilder("第").append(line).append("行原币金额不允许为0！").toString());
				return;
			} else if (element.getAmount() == 0) {
				FOptionPanel.showMessageDialogMessage(new StringBuilder("第").append(line).append("行本币金额不允许为0！").toString());
				return;
			}
		}
		// The rate and salvage are checked only for empty text here. Their values come from the
		// fields' own ranges and from resetSalvage.
		if (salvageRateTextField1.getText().length() == 0) {
			FOptionPanel.showMessageDialogMessage("净残值率必须录入，并且必须大于或等于0！");
			return;
		}
		if (salvageAmountTextField1.getText().length() == 0) {
			FOptionPanel.showMessageDialogMessage("净残值必须录入，并且必须大于或等于0！");
			return;
		}
		
		FAAlterForm form = new FAAlterForm();		
		if (causeTextArea.getText().trim().length() == 0) {
			FOptionPanel.showMessageDialogMessage("请输入变动原因！");
			return;
		}
		form.setAlterCause(causeTextArea.getText());
		form.setAlterDate(bizDateChooser.getDate());
		form.setAlterType(1); //原值增加
		form.setAsset(alterAsset);						
		// The form's initial and current values are the same original-value texts recorded in the
		// OriginalAmount log below.
		form.setInitValue(orignalAmountTextField.getText());
		form.setCurrentValue(orignalAmountTextField1.getText());
		List<FAAlterLog> logList = new ArrayList<FAAlterLog>();
		// The three logs use the attribute names OriginalAmount, SalvageRate and SalvageAmount,
		// which initData matches when it redisplays the saved form.
		FAAlterLog log = new FAAlterLog();
		log.setAlterDate(bizDateChooser.getDate());
		log.setAttributeName("OriginalAmount");
		log.setInitValue(orignalAmountTextField.getText());
		log.setCurrentValue(orignalAmountTextField1.getText());
		logList.add(log);
		FAAlterLog log1 = new FAAlterLog();
		log1.setAlterDate(bizDateChooser.getDate());
		log1.setAttributeName("SalvageRate");
		log1.setInitValue(salvageRateTextField.getText());
		log1.setCurrentValue(salvageRateTextField1.getText());									
		logList.add(log1);
		FAAlterLog log2 = new FAAlterLog();
		log2.setAlterDate(bizDateChooser.getDate());
		log2.setAttributeName("SalvageAmount");
		log2.setInitValue(salvageAmountTextField.getText());
		log2.setCurrentValue(salvageAmountTextField1.getText());
		logList.add(log2);
		
		// The service returns a map: "result" equal to "success" together with the persisted form
		// under "SaveData", or else a "message" and an optional "detail" exception.
		Map<String, Object> result = FMContext.fmService.saveFAAlterForm(form, logList, amountTableModel.getDataList(), null);
		if ("success".equals(result.get("result"))) {
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
			AccountConfig config = FMContext.getAccountConfig();
			FAAlterForm saveData = (FAAlterForm)result.get("SaveData");			
			// A voucher is generated for the saved form only when the account configuration asks
			// for documents after each business entry.
			if (config.getFaMakeDocAfterBiz()) {//生成凭证
				AccDocUtils.makeDocByFAAlterForm(this, saveData);
			}

			// The saved form is reopened in view mode in a new dialog, and this editing dialog
			// then closes.
			new FAAlterIncreaseDialog(this.getOwner(), null, saveData);
			cancel();
		} else {
			String message = (String)result.get("message");
			Exception ex = (Exception) result.get("detail");
			// An exception detail is shown with the error pane. Otherwise the message is passed to
			// showMessageDialogKey as a message key.
			if (result.get("detail") != null) {
				FErrorPane.showErrorDialog(this, message, ex);
			} else {
				FOptionPanel.showMessageDialogKey(message);
			}
		}
	}
	
	/**
	 * Left empty, so the dialog has no bottom button row. Saving goes through the toolbar.
	 */
	@Override
	protected void initButtonPanel() {						
	}

	/**
	 * Left empty, so no tip panel is added.
	 */
	@Override
	protected void initTipPanel() {
		
	}

	/**
	 * Returns the chooser created in initCenterPanel, which holds the business date written to the
	 * form and every log.
	 */
	public JDateChooser getBizDateChooser() {
		return bizDateChooser;
	}
	
}
