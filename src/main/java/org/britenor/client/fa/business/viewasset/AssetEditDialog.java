/*
 * Shows one stored fixed asset in a two-tab dialog and writes the user's changes back through
 * FMContext.fmService. The constructor reloads the asset by id, initCenterPanel builds both tabs,
 * and initData fills every widget from that asset plus five id-keyed list queries. initData reads
 * widgets and table models created by getBasePanel and getAttachPanel, so it depends on
 * initCenterPanel having run first. The equipment, major-repair and stop/start tables are changed
 * in memory, and save sends them with the asset to modifyAsset in a single call.
 */
package org.britenor.client.fa.business.viewasset;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.time.DateUtils;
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
import org.britenor.client.common.swing.utils.FACalcUtils;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.fa.set.init.attach.equipment.AssetEquipmentDetailDialog;
import org.britenor.client.fa.set.init.attach.equipment.AssetEquipmentTableModel;
import org.britenor.client.fa.set.init.attach.maintain.AssetMaintainDetailDialog;
import org.britenor.client.fa.set.init.attach.maintain.AssetMaintainTableModel;
import org.britenor.client.fa.set.init.attach.sorecord.AssetSORecordDetailDialog;
import org.britenor.client.fa.set.init.attach.sorecord.AssetSORecordTableModel;
import org.britenor.client.fa.set.init.base.AssetAmountExchangeRateCellRender;
import org.britenor.client.fa.set.init.base.AssetAmountTableModel;
import org.britenor.client.fa.set.init.base.AssetDeptRitoCellRender;
import org.britenor.client.fa.set.init.base.AssetDeptTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.fa.domain.AmountAllocate;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.AssetEquipment;
import org.britenor.fa.domain.AssetMaintain;
import org.britenor.fa.domain.AssetSORecord;
import org.britenor.fa.domain.DeptAllocate;
import org.britenor.fm.domain.Period;

/**
 * Holds one reloaded asset and its three attach lists. The detail dialogs opened from the attach
 * tab receive this dialog as their parent. The public getters at the end return the same tables
 * and models that the toolbar handlers and save use.
 */
public class AssetEditDialog extends AbstractFormDialog {

	private static final long serialVersionUID = 7426414935075723897L;

	private FStringField codeTextField;
	
	private FStringField nameTextField;

	private FStringField specTextField;

	private FStringField placeTextField;

	private FStringField faCategoryTextField;

	private FStringField faUseStatusTextField;

	private FStringField faAlterTypeTextField;

	private FStringField depreMethodTextField;

	/**
	 * Always disabled; it only shows the asset's business date, which initData also uses to look
	 * up the asset's period.
	 */
	private JDateChooser bizDateChooser;

	/**
	 * Its selectable range is set in getBasePanel from the stock id, and save reads it only for
	 * assets whose stock id is 0.
	 */
	private JDateChooser begUseDateChooser;

	/**
	 * Display-only: editing and sorting are switched off in getBasePanel.
	 */
	private FTable<DeptAllocate> deptTable;

	private AssetDeptTableModel deptTableModel;

	private FTable<AmountAllocate> amountTable;

	private AssetAmountTableModel amountTableModel;

	/**
	 * Shows the asset's total original amount in the toolbar above the amount-allocation rows.
	 */
	private FAmountInputField originalAmountTextField;

	private FAmountInputField deductibleTaxTextField;

	private FAmountInputField salvageAmountTextField;

	private FAmountInputField impairAmountTextField;

	private FAmountInputField depredAmountTextField;

	/**
	 * Derived in initData as original amount minus accumulated depreciation; it is never read back
	 * into the asset.
	 */
	private FAmountInputField netAmountTextField;

	/**
	 * Derived from netAmountTextField's amount, so initData must fill the net field first.
	 */
	private FAmountInputField bookAmountTextField;

	private FNumberField usefulPeriodsTextField;

	/**
	 * Read-only unless initData finds stock id 0; save only reads it under that same condition.
	 */
	private FNumberField depredPeriodsTextField;

	private FNumberField workloadTotalTextField;

	/**
	 * Editable only when the stock id is 0 and the depreciation method id is 3; save reads it
	 * under the same two conditions.
	 */
	private FNumberField workLoadDepredTextField;

	private FNumberField salvageRateTextField;

	private FStringField workloadUnitTextField;

	/**
	 * Holds FACalcUtils' text for the useful-period count and sits beside usefulPeriodsTextField
	 * in the same row.
	 */
	private FStringField usefulYearsTextField;

	private DocumentListener salvageRateDocumentListener;

	private DocumentListener salvageAmountDocumentListener;

	private FTable<AssetEquipment> equipmentTable;

	private FTable<AssetMaintain> maintainTable;

	private FTable<AssetSORecord> sorecordTable;

	/**
	 * Its data list is the working copy that the add, edit and delete buttons act on and that save
	 * passes to modifyAsset.
	 */
	private AssetEquipmentTableModel equipmentTableModel;

	private AssetMaintainTableModel maintainTableModel;

	private AssetSORecordTableModel sorecordTableModel;

	/**
	 * The copy fetched by id in the constructor. save mutates it and sends it back, and every
	 * query in initData is keyed by its id.
	 */
	private Asset asset;
	
	public AssetEditDialog(Window parent, Asset asset) {
		super(parent);
		// Only the argument's id is used; the form shows the stored state of the asset rather than
		// the passed object.
		this.asset = FMContext.fmService.findAssetById(asset.getId());
		// A null result means no stored asset has that id. The dialog shows a message that the
		// asset was deleted, calls cancel and returns before initUI runs.
		if(this.asset == null){
			FOptionPanel.showMessageDialogMessage("该资产信息已被删除！");
			cancel();
			return;
		}
		setTitle("固定资产信息");
		setSize(830, 700);
		initUI(false);
	}

	/**
	 * Left empty because the dialog needs no top panel; the save button sits in the center panel's
	 * toolbar.
	 */
	@Override
	protected void initTopPanel() {
	}

	/**
	 * Builds a toolbar holding a single save button above two tabs, the form tab and the attach
	 * tab. Both tab builders read this.asset, so this depends on the constructor having loaded it.
	 */
	@Override
	protected void initCenterPanel() {
		centerPanel = new JPanel(new BorderLayout());
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		JButton saveButton = ButtonStore.createToolbarButton("common.button.save", "save");
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				save(true);
			}
		});
		toolbar.add(saveButton);
		centerPanel.add(toolbar, BorderLayout.NORTH);
		JTabbedPane tabpane = new JTabbedPane();
		tabpane.add("基本信息", getBasePanel());
		tabpane.add("辅助信息", getAttachPanel());
		centerPanel.add(tabpane);
	}
	
	/**
	 * Copies name, spec and place into the asset, validates the direct-entry fields, then sends
	 * the asset and the three attach lists to modifyAsset. A failed check returns before the
	 * service call and leaves the dialog open, but by then the three text setters have already
	 * changed the in-memory asset.
	 */
	private void save(final boolean isExit){
		asset.setName(nameTextField.getText());
		asset.setSpec(specTextField.getText());
		asset.setPlace(placeTextField.getText());
		/** 直接录入的资产 才可以修改使用日期与已提折旧期 */
		if(asset.getStockId()==0
				&& begUseDateChooser.isEnabled()
				&& depredPeriodsTextField.isEditable()){
			// The checks run in the order date, periods, workload. The first missing value shows
			// its message and stops the save.
			if(begUseDateChooser.getDate()==null){
				FOptionPanel.showMessageDialogMessage("请输入开始使用日期！");
				return;
			}
			// Checks the text length rather than the number, so an empty field is rejected before
			// getNumber is called on it.
			if(depredPeriodsTextField.getText().length()==0){
				FOptionPanel.showMessageDialogMessage("请输入已计提期间数！");
				return;
			}
			asset.setBegUseDate(begUseDateChooser.getDate());
			asset.setDepredPeriods(depredPeriodsTextField.getNumber().intValue());
			// Method id 3 is the only one that needs a depreciated-workload figure. initData uses
			// the same id to make workLoadDepredTextField editable, so the two checks must change
			// together.
			if(asset.getDepreMethod().getId()==3){
				if(workLoadDepredTextField.getText().length()==0){
					FOptionPanel.showMessageDialogMessage("请输入已计提工作量！");
					return;
				}
				asset.setWorkLoadDepred(workLoadDepredTextField.getNumber().doubleValue());
			}
		}
		// These are the models' own list objects, so rows removed by the delete buttons, and any
		// changes made to the records handed to the detail dialogs, go to the server in this call.
		Map<String, Object> result = FMContext.fmService.modifyAsset(asset, 
				equipmentTableModel.getDataList(), maintainTableModel.getDataList(), sorecordTableModel.getDataList());
		// The reply is a map. A "result" of "success" shows a keyed success message and closes the
		// dialog through cancel.
		if("success".equals(result.get("result"))){
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
			cancel();
		} else {
			// On failure, when "detail" holds an exception the error pane shows "message" together
			// with it; otherwise "message" is passed as a message key, not as literal text.
			String message = (String) result.get("message");
			Exception ex = (Exception) result.get("detail");
			if(result.get("detail")!=null){
				FErrorPane.showErrorDialog(this, message, ex);
			} else {
				FOptionPanel.showMessageDialogKey(message);
			}
		}
	}

	/**
	 * Left empty because saving is done from the toolbar, so no bottom button row is needed.
	 */
	@Override
	protected void initButtonPanel() {
	}

	@Override
	protected void initTipPanel() {
	}

	/**
	 * Builds the form tab from top to bottom: a header with code and business date, the asset
	 * fields, the department-allocation table, the original-amount allocation table, a
	 * three-column depreciation grid, and a footer. It creates the widgets and sets the start-use
	 * date range. Values are filled later in initData, except the footer, which reads asset
	 * directly here.
	 */
	private JPanel getBasePanel() {
		final JPanel basePanel = new JPanel(new BorderLayout());
		basePanel.setBackground(Color.WHITE);
		// TITLE
		JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		titlePanel.setBackground(Color.WHITE);
		JLabel titleLabel = new JLabel("固定资产信息");
		titleLabel.setFont(new Font("微软雅黑", 0, 15));
		titlePanel.add(titleLabel);
		basePanel.add(titlePanel, BorderLayout.NORTH);
		// FORM
		JPanel formPanel = new JPanel(new BorderLayout());
		formPanel.setBackground(Color.WHITE);
		formPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		basePanel.add(formPanel, BorderLayout.CENTER);
		// FORM HEADER
		JPanel headPanel = new JPanel(new BorderLayout());
		headPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(0, 6, 0, 6),
				BorderFactory.createMatteBorder(0, 0, 2, 0, Color.black)));
		headPanel.setBackground(Color.WHITE);
		formPanel.add(headPanel, BorderLayout.NORTH);
		// - 编号
		JPanel codePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		codePanel.setBackground(Color.WHITE);
		JLabel codeLabel = new JLabel("编号：");
		codeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		codePanel.add(codeLabel);
		codeTextField = new FStringField();
		codeTextField.setPreferredSize(new Dimension(120, 20));
		codeTextField.setEditable(false);
		codePanel.add(codeTextField);
		// - 日期
		JPanel bizDatePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		bizDatePanel.setBackground(Color.WHITE);
		bizDatePanel.add(new JLabel("日期："));
		bizDateChooser = new JDateChooser();
		bizDateChooser.setEnabled(false);
		bizDateChooser.setDateFormatString("yyyy-MM-dd");
		bizDateChooser.setPreferredSize(new Dimension(100, 20));
		bizDatePanel.add(bizDateChooser);
		headPanel.add(codePanel, BorderLayout.WEST);
		headPanel.add(bizDatePanel, BorderLayout.EAST);
		// FORM BODY
		JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.setBackground(Color.WHITE);
		formPanel.add(mainPanel, BorderLayout.CENTER);
		// - 资产信息
		JPanel assetPanel = new JPanel(new GridLayout(1, 2));
		assetPanel.setBackground(Color.WHITE);
		mainPanel.add(assetPanel);
		JPanel asscetLeftPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		asscetLeftPanel.setBackground(Color.WHITE);
		JPanel asscetRightPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		asscetRightPanel.setBackground(Color.WHITE);
		assetPanel.add(asscetLeftPanel);
		assetPanel.add(asscetRightPanel);
		Dimension assetInputSize = new Dimension(316, 20);
		asscetLeftPanel.add(new JLabel("固定资产名称："));
		nameTextField = new FStringField(50);
		nameTextField.setPreferredSize(assetInputSize);
		asscetLeftPanel.add(nameTextField);
		asscetRightPanel.add(new JLabel("规格型号："));
		specTextField = new FStringField(40);
		specTextField.setPreferredSize(assetInputSize);
		asscetRightPanel.add(specTextField);
		asscetLeftPanel.add(new JLabel("资产类别："), ParagraphLayout.NEW_PARAGRAPH); // new paragraph
		faCategoryTextField = new FStringField(200);
		faCategoryTextField.setEditable(false);
		faCategoryTextField.setPreferredSize(assetInputSize);
		asscetLeftPanel.add(faCategoryTextField);
		asscetRightPanel.add(new JLabel("增加方式："),ParagraphLayout.NEW_PARAGRAPH); // new paragraph
		faAlterTypeTextField = new FStringField(200);
		faAlterTypeTextField.setEditable(false);
		faAlterTypeTextField.setPreferredSize(assetInputSize);
		asscetRightPanel.add(faAlterTypeTextField);
		asscetLeftPanel.add(new JLabel("使用状况："), ParagraphLayout.NEW_PARAGRAPH); // new paragraph
		faUseStatusTextField = new FStringField(200);
		faUseStatusTextField.setEditable(false);
		faUseStatusTextField.setPreferredSize(assetInputSize);
		asscetLeftPanel.add(faUseStatusTextField);
		asscetRightPanel.add(new JLabel("存放地点："),ParagraphLayout.NEW_PARAGRAPH); // new paragraph
		placeTextField = new FStringField(100);
		placeTextField.setPreferredSize(assetInputSize);
		asscetRightPanel.add(placeTextField);

		// 折旧分配
		JPanel deptPanel = new JPanel(new BorderLayout());
		deptPanel.setPreferredSize(new Dimension(790, 130));
		deptPanel.setBorder(BorderFactory.createTitledBorder("会计部门及折旧分配信息"));
		deptPanel.setBackground(Color.WHITE);
		mainPanel.add(deptPanel);
		deptTableModel = new AssetDeptTableModel(AssetDeptTableModel.columnNames, "");
		deptTable = new FTable<DeptAllocate>(deptTableModel);
		// With editing and sorting off, view rows stay in model order and the allocations cannot
		// be changed from this dialog.
		deptTable.setEditable(false);
		deptTable.setSortable(false);
		deptTable.setRowHeight(24);
		// Widths are applied by index from the model's static array. That array must not be longer
		// than the table's column count, or getColumn throws.
		for (int i = 0; i < AssetDeptTableModel.columnPreferredWidth.length; i++) {
			deptTable.getColumnModel()
					.getColumn(i)
					.setPreferredWidth(
							AssetDeptTableModel.columnPreferredWidth[i]);
		}
		// AssetDeptRitoCellRender is attached by index, so column 1 must stay at that position in
		// AssetDeptTableModel's column order.
		deptTable.getColumn(1).setCellRenderer(
				new AssetDeptRitoCellRender());
		JScrollPane deptScrollPanel = new JScrollPane(deptTable);
		deptScrollPanel.setBackground(Color.WHITE);
		deptPanel.add(deptScrollPanel, BorderLayout.CENTER);
		// 分配
		JPanel amountPanel = new JPanel(new BorderLayout());
		amountPanel.setBackground(Color.WHITE);
		amountPanel.setPreferredSize(new Dimension(790, 150));
		amountPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GRAY),
						"原值", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP));
		mainPanel.add(amountPanel);
		JToolBar amountToolbarPanel = new JToolBar();
		amountToolbarPanel.setPreferredSize(new Dimension(790, 24));
		amountToolbarPanel.setFloatable(false);
		amountPanel.add(amountToolbarPanel, BorderLayout.NORTH);
		// Filled from asset.getOriginalAmount() in initData and never edited here.
		originalAmountTextField = new FAmountInputField(true, 0.00d);
		originalAmountTextField.setEditable(false);
		originalAmountTextField.setPreferredSize(new Dimension(100, 24));
		amountToolbarPanel.add(new JLabel("原值："));
		amountToolbarPanel.add(originalAmountTextField);
		// An empty, borderless toolbar with a fixed width acts as a spacer after the
		// original-amount field.
		JToolBar emptyToolbar = new JToolBar();
		emptyToolbar.setFloatable(false);
		emptyToolbar.setBorder(null);
		emptyToolbar.setPreferredSize(new Dimension(490, 24));
		amountToolbarPanel.add(emptyToolbar);
		amountTableModel = new AssetAmountTableModel(AssetAmountTableModel.columnNames, "", this);
		amountTable = new FTable<AmountAllocate>(amountTableModel);
		amountTable.setEditable(false);
		amountTable.setRowHeight(24);
		for (int i = 0; i < AssetAmountTableModel.columnPreferredWidth.length; i++) {
			amountTable.getColumnModel()
					.getColumn(i)
					.setPreferredWidth(
							AssetAmountTableModel.columnPreferredWidth[i]);
		}
		// The renderers are tied to indexes: column 1 gets the exchange-rate renderer and columns
		// 2 and 3 get MoneyCellRender. Reordering AssetAmountTableModel's columns would misplace
		// them.
		amountTable.getColumn(1).setCellRenderer(
				new AssetAmountExchangeRateCellRender());
		amountTable.getColumn(2).setCellRenderer(new MoneyCellRender());
		amountTable.getColumn(3).setCellRenderer(new MoneyCellRender());
		amountPanel.add(new JScrollPane(amountTable), BorderLayout.CENTER);

		// 折旧
		JPanel deprePanel = new JPanel(new GridLayout(1, 3));
		deprePanel.setBackground(Color.WHITE);
		mainPanel.add(deprePanel);
		JPanel depreLeftPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		depreLeftPanel.setBackground(Color.WHITE);
		JPanel depreCenterPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		depreCenterPanel.setBackground(Color.WHITE);
		JPanel depreRightPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		depreRightPanel.setBackground(Color.WHITE);
		deprePanel.add(depreLeftPanel);
		deprePanel.add(depreCenterPanel);
		deprePanel.add(depreRightPanel);
		// - left
		Dimension deprInputSize = new Dimension(172, 20);
		depreLeftPanel.add(new JLabel("可抵扣税额："));
		deductibleTaxTextField = new FAmountInputField(true, 0.00d);
		deductibleTaxTextField.setEditable(false);
		deductibleTaxTextField.setPreferredSize(deprInputSize);
		depreLeftPanel.add(deductibleTaxTextField);
		// - center
		depreCenterPanel.add(new JLabel("减值准备："));
		impairAmountTextField = new FAmountInputField(true, 0.00d);
		impairAmountTextField.setEditable(false);
		impairAmountTextField.setPreferredSize(deprInputSize);
		depreCenterPanel.add(impairAmountTextField);
		// - right
		depreRightPanel.add(new JLabel("折旧方法："));
		depreMethodTextField = new FStringField(200);
		depreMethodTextField.setEditable(false);
		depreMethodTextField.setPreferredSize(deprInputSize);
		depreRightPanel.add(depreMethodTextField);
		//
		depreLeftPanel.add(new JLabel("可使用期间数："), ParagraphLayout.NEW_PARAGRAPH); // new paragraph
		usefulPeriodsTextField = new FNumberField(5, 0, 99999.0);
		usefulPeriodsTextField.setEditable(false);
		usefulPeriodsTextField.setPreferredSize(new Dimension(60, 20));
		// The years text sits beside the period count in the same row; initData fills both from
		// getUsefulPeriods.
		usefulYearsTextField = new FStringField(20);
		usefulYearsTextField.setEditable(false);
		usefulYearsTextField.setPreferredSize(new Dimension(112, 20));
		depreLeftPanel.add(usefulPeriodsTextField);
		depreLeftPanel.add(usefulYearsTextField);
		//
		depreCenterPanel.add(new JLabel("开始使用日期："), ParagraphLayout.NEW_PARAGRAPH); // new paragraph
		begUseDateChooser = new JDateChooser();
		// The range depends on how the asset was entered. With stock id 0, only dates before the
		// current fixed-asset period can be picked, so the latest choice is the day before that
		// period begins: a period starting on the 1st allows up to the last day of the previous
		// month. Otherwise the choice is bounded by the current period's start and end dates.
		Period currentPeriod = PeriodUtils.getCurrentFAPeriod();
		if(asset.getStockId()==0){
			/** 直接录入 */
			begUseDateChooser.setMaxSelectableDate(DateUtils.addDays(currentPeriod.getBegDate(), -1));
		} else {
			/** 资产录入 */
			begUseDateChooser.setMinSelectableDate(currentPeriod.getBegDate());
			begUseDateChooser.setMaxSelectableDate(currentPeriod.getEndDate());
		}
		begUseDateChooser.setDateFormatString("yyyy-MM-dd");
		begUseDateChooser.setPreferredSize(deprInputSize);
		depreCenterPanel.add(begUseDateChooser);
		//
		depreRightPanel.add(new JLabel("已计提期间数："), ParagraphLayout.NEW_PARAGRAPH); // new paragraph
		depredPeriodsTextField = new FNumberField(5, 0, 99999.0);
		depredPeriodsTextField.setEditable(false);
		depredPeriodsTextField.setPreferredSize(deprInputSize);
		depreRightPanel.add(depredPeriodsTextField);
		//
		depreLeftPanel.add(new JLabel("工作量单位："), ParagraphLayout.NEW_PARAGRAPH); // new paragraph
		workloadUnitTextField = new FStringField(20);
		workloadUnitTextField.setEditable(false);
		workloadUnitTextField.setPreferredSize(deprInputSize);
		depreLeftPanel.add(workloadUnitTextField);
		//
		depreCenterPanel.add(new JLabel("工作总量："), ParagraphLayout.NEW_PARAGRAPH); // new paragraph
		workloadTotalTextField = new FNumberField(12, 3);
		workloadTotalTextField.setEditable(false);
		workloadTotalTextField.setPreferredSize(deprInputSize);
		depreCenterPanel.add(workloadTotalTextField);
		//
		depreRightPanel.add(new JLabel("已计提工作量："), ParagraphLayout.NEW_PARAGRAPH); // new paragraph
		workLoadDepredTextField = new FNumberField(12, 3);
		workLoadDepredTextField.setEditable(false);
		workLoadDepredTextField.setPreferredSize(deprInputSize);
		depreRightPanel.add(workLoadDepredTextField);
		//
		depreLeftPanel.add(new JLabel("期初累计折旧："), ParagraphLayout.NEW_PARAGRAPH); // new paragraph
		depredAmountTextField = new FAmountInputField(true, 0.00d);
		depredAmountTextField.setEditable(false);
		depredAmountTextField.setPreferredSize(deprInputSize);
		depreLeftPanel.add(depredAmountTextField);
		//
		depreCenterPanel.add(new JLabel("净残值率(%)："), ParagraphLayout.NEW_PARAGRAPH); // new paragraph
		salvageRateTextField = new FNumberField(9, 6, 100.0);
		salvageRateTextField.setEditable(false);
		salvageRateTextField.getDocument().addDocumentListener(salvageRateDocumentListener);
		salvageRateTextField.setPreferredSize(deprInputSize);
		depreCenterPanel.add(salvageRateTextField);
		//
		depreRightPanel.add(new JLabel("净残值："), ParagraphLayout.NEW_PARAGRAPH); // new paragraph
		salvageAmountTextField = new FAmountInputField(true, 0.00d);
		salvageAmountTextField.setEditable(false);
		salvageAmountTextField.getDocument().addDocumentListener(salvageAmountDocumentListener);
		salvageAmountTextField.setPreferredSize(deprInputSize);
		depreRightPanel.add(salvageAmountTextField);
		//
		depreLeftPanel.add(new JLabel("净值："), ParagraphLayout.NEW_PARAGRAPH); // new paragraph
		netAmountTextField = new FAmountInputField(true, 0.00d);
		netAmountTextField.setPreferredSize(deprInputSize);
		netAmountTextField.setEditable(false);
		depreLeftPanel.add(netAmountTextField);
		//
		depreCenterPanel.add(new JLabel("账面价值："), ParagraphLayout.NEW_PARAGRAPH); // new paragraph
		bookAmountTextField = new FAmountInputField(true, 0.00d);
		bookAmountTextField.setPreferredSize(deprInputSize);
		bookAmountTextField.setEditable(false);
		depreCenterPanel.add(bookAmountTextField);
		//
		depreRightPanel.add(new JLabel(""), ParagraphLayout.NEW_PARAGRAPH); // new paragraph
		depreRightPanel.add(new JLabel());

		// The footer values are read from asset here and kept only in local fields; initData does
		// not refresh them.
		JPanel footPanel = new JPanel(new BorderLayout());
		footPanel.setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createEmptyBorder(0, 6, 0, 6),
						BorderFactory.createMatteBorder(2, 0, 0, 0, Color.black)));
		footPanel.setBackground(Color.WHITE);
		formPanel.add(footPanel, BorderLayout.SOUTH);
		JPanel userPanel = new JPanel(new ParagraphLayout(0, 0, 0, 0, 0, 0));
		userPanel.setBackground(Color.WHITE);
		userPanel.add(new JLabel("操作员：")); // 新建人
		FStringField userTextField = new FStringField(100);
		// Precondition: the asset has a create user, since its name is read without a check.
		userTextField.setText(asset.getCreateUser().getName());
		userTextField.setPreferredSize(new Dimension(120, 20));
		userTextField.setBorder(null);
		userTextField.setBackground(Color.WHITE);
		userTextField.setEditable(false);
		userPanel.add(userTextField);
		JPanel createDatePanel = new JPanel(new ParagraphLayout(0, 0, 0, 0, 0, 0));
		createDatePanel.setBackground(Color.WHITE);
		createDatePanel.add(new JLabel("操作时间："));
		FStringField createDateTextFiled = new FStringField(20);
		createDateTextFiled.setText(FormatUtil.formatDate(
				"yyyy-MM-dd HH:mm:ss", asset.getCreateTime()));
		createDateTextFiled.setPreferredSize(new Dimension(140, 20));
		createDateTextFiled.setEditable(false);
		createDateTextFiled.setBorder(null);
		createDateTextFiled.setBackground(Color.WHITE);
		createDatePanel.add(createDateTextFiled);
		footPanel.add(userPanel, BorderLayout.WEST);
		footPanel.add(createDatePanel, BorderLayout.EAST);

		return basePanel;
	}
	
	/**
	 * Fills every base-tab widget and all five tables from the reloaded asset. Besides the setters
	 * it makes six service calls: one period lookup and five list queries, each an HQL string with
	 * the asset id appended. It also decides which direct-entry fields are editable, which is what
	 * save later checks.
	 */
	@Override
	protected void initData() {
		codeTextField.setText(FormatUtil.formatAssetNo(asset.getAssetNo()));
		bizDateChooser.setDate(asset.getBizDate());
		nameTextField.setText(asset.getName());
		specTextField.setText(asset.getSpec());
		faCategoryTextField.setText(asset.getCategory().getName());
		faAlterTypeTextField.setText(asset.getAlterType().getName());
		faUseStatusTextField.setText(asset.getUseStatus().getName());
		placeTextField.setText(asset.getPlace());
		// Both period fields come from getUsefulPeriods; the years field shows FACalcUtils' text
		// for that same count.
		usefulPeriodsTextField.setText(String.valueOf(asset.getUsefulPeriods()));
		usefulYearsTextField
				.setText(FACalcUtils.calcYearByPeriodNum(asset.getUsefulPeriods()));
		deductibleTaxTextField.setAmount(asset.getDeductibleTax());
		impairAmountTextField.setAmount(asset.getImpairAmount());
		begUseDateChooser.setDate(asset.getBegUseDate());
		
		// The business date is formatted as yyyy-MM-dd to look up its period. Only when that
		// period's id equals the current fixed-asset period's id is the start-use date chooser
		// enabled.
		Period currentPeriod = PeriodUtils.getCurrentFAPeriod();
		Period assetPeriod = FMContext.fmService.queryPeriodByDate(FormatUtil.formatDate("yyyy-MM-dd", asset.getBizDate()));
		if (currentPeriod.getId() == assetPeriod.getId()){
			begUseDateChooser.setEnabled(true);
		}
		depredPeriodsTextField.setText(new StringBuilder()
				.append(asset.getDepredPeriods()).toString());
		workloadUnitTextField.setText(asset.getWorkloadUnit());
		workloadTotalTextField.setText(FormatUtil.formatFAWorkload(
				asset.getWorkloadTotal()));
		workLoadDepredTextField.setText(FormatUtil.formatFAWorkload(
				asset.getWorkLoadDepred()));
		/** 直接录入的资产可修改已计提期间数与已计提工作量 */
		if(asset.getStockId()==0){
			// The period count opens for every asset with stock id 0; the workload field opens
			// only when the method id is also 3, matching the checks in save.
			depredPeriodsTextField.setEditable(true);
			if(asset.getDepreMethod().getId()==3){
				workLoadDepredTextField.setEditable(true);
			}
		} 
		depredAmountTextField.setText(new StringBuilder().append(
				asset.getDepredAmount()).toString());
		salvageRateTextField.setText(FormatUtil
				.formatFASalvageRate(asset.getSalvageRate()));
		salvageAmountTextField.setAmount(asset.getSalvageAmount());
		depreMethodTextField.setText(asset.getDepreMethod().getName());
		// Net value is original amount minus accumulated depreciation: an original amount of 10000
		// with 3000 depreciated gives 7000.
		netAmountTextField.setAmount(MathUtil.sub(asset.getOriginalAmount(),
				asset.getDepredAmount()));
		// Book value subtracts impairment net of its reversal, reading net back from its field.
		// With net 7000, impairment 500 and reversal 200, the result is 7000 - (500 - 200) = 6700.
		// This line must follow the net line.
		bookAmountTextField.setAmount(MathUtil.sub(netAmountTextField
				.getAmount(), MathUtil.sub(asset.getImpairAmount(),asset.getReverseAmount())));
		// deptTable
		List<DeptAllocate> deptAlctList = FMContext.fmService.queryAssetDeptAllocateByHQL(
				new StringBuilder().append("from org.britenor.fa.domain.DeptAllocate where assetId=").append(asset.getId()).toString());
		// Each table gets a fresh list from its query and then fireTableDataChanged so the view
		// redraws.
		deptTableModel.setDataList(deptAlctList);
		deptTableModel.fireTableDataChanged();
		// amountTable
		originalAmountTextField.setAmount(asset.getOriginalAmount());
		List<AmountAllocate> amountAlctList = FMContext.fmService.queryAssetAmountAllocateByHQL(
				new StringBuilder().append("from org.britenor.fa.domain.AmountAllocate where assetId=").append(asset.getId()).toString());
		amountTableModel.setDataList(amountAlctList);
		amountTableModel.fireTableDataChanged();
		
		// equipmentTable
		List<AssetEquipment> equipmentList = FMContext.fmService.queryAssetEquipmentByHQL(
				new StringBuilder().append("from org.britenor.fa.domain.AssetEquipment where assetId=").append(asset.getId()).toString());
		// The equipment, maintain and stop/start lists loaded here become the working copies that
		// the attach tab edits and save sends back.
		equipmentTableModel.setDataList(equipmentList);
		equipmentTableModel.fireTableDataChanged();
		// maintainTable
		List<AssetMaintain> maintainList = FMContext.fmService.queryAssetMaintainByHQL(
				new StringBuilder().append("from org.britenor.fa.domain.AssetMaintain where assetId=").append(asset.getId()).toString());
		maintainTableModel.setDataList(maintainList);
		maintainTableModel.fireTableDataChanged();
		// sorecordTable
		List<AssetSORecord> sorecordList = FMContext.fmService.queryAssetSORecordByHQL(
				new StringBuilder().append("from org.britenor.fa.domain.AssetSORecord where assetId=").append(asset.getId()).toString());
		sorecordTableModel.setDataList(sorecordList);
		sorecordTableModel.fireTableDataChanged();
	}

	// 资产附属信息的panel
	private JPanel getAttachPanel() {
		// Builds the attach tab as three titled sections, equipment, major repairs and stop/start
		// records, each with an add, edit and delete toolbar above a table. It creates the three
		// models that initData and save use. Asset status 1 makes the grid four rows while still
		// only three sections are added, so the last row is blank and each section gets a quarter
		// of the height.
		LayoutManager layout = new GridLayout(3, 1);
		if(asset.getAssetStatus()==1) layout = new GridLayout(4, 1);
		JPanel attchPanel = new JPanel(layout);
		
		// 设备面板
		JPanel equipmentPanel = new JPanel(new BorderLayout());
		equipmentPanel.setBorder(BorderFactory.createTitledBorder("附属设备"));
		attchPanel.add(equipmentPanel);

		// 设备工具条
		JToolBar equipmentToolbar = new JToolBar();
		equipmentToolbar.setPreferredSize(new Dimension(790, 24));
		equipmentToolbar.setFloatable(false);
		equipmentPanel.add(equipmentToolbar, BorderLayout.NORTH);
		// Add opens the detail dialog with null as the record; edit passes the selected record
		// from the model list.
		JButton addEquipmentButton = ButtonStore.createToolbarButton("common.toolbar.add", "add");
		addEquipmentButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new AssetEquipmentDetailDialog(AssetEditDialog.this, null);
			}
		});
		JButton editEquipmentButton = ButtonStore.createToolbarButton("common.toolbar.edit", "edit");
		editEquipmentButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// getSelectedRow returns -1 when nothing is selected, so this check stops before
				// any list access.
				if (equipmentTable.getSelectedRow() < 0) {
					FOptionPanel.showMessageDialogMessage("请选择要修改的行！");
					return;
				}
				// convertRowIndexToModel maps the selected view row to its model index, which can
				// differ once the table is sorted. The list element itself is handed to the
				// dialog.
				new AssetEquipmentDetailDialog(AssetEditDialog.this, 
						equipmentTableModel.getDataList().get(
								equipmentTable.convertRowIndexToModel(equipmentTable.getSelectedRow())));
			}
		});
		final JButton delEquipmentButton = ButtonStore.createToolbarButton("common.toolbar.delete", "delete");
		delEquipmentButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (equipmentTable.getSelectedRow() < 0) {
					FOptionPanel.showMessageDialogMessage("请选择要删除的行！");
					return;
				}
				// Removal happens only after confirmation and only in the model's list. The stored
				// asset changes when save sends that list to modifyAsset.
				if(FOptionPanel.showConfirmDialogMessage("是否确认删除选中的附属设备？")){
					equipmentTableModel.getDataList().remove(
							equipmentTable.convertRowIndexToModel(equipmentTable.getSelectedRow()));
					equipmentTableModel.fireTableDataChanged();
				}
			}
		});
		equipmentToolbar.add(addEquipmentButton);
		equipmentToolbar.add(editEquipmentButton);
		equipmentToolbar.add(delEquipmentButton);

		// 设备TABLE
		String[] equipmentColumnNames = new String[] {"编号", "名称", "规格型号", "数量", "价值", "单位", "使用日期", "备注"};
		int[] equipmentColumnPreferredWidth = new int[] {50, 120, 120, 50, 120, 80, 100, 200};
		equipmentTableModel = new AssetEquipmentTableModel(equipmentColumnNames, null);
		equipmentTable = new FTable<AssetEquipment>(equipmentTableModel);
		equipmentTable.setRowHeight(24);
		for (int i = 0; i < equipmentColumnPreferredWidth.length; i++) {
			equipmentTable.getColumnModel().getColumn(i).setPreferredWidth(equipmentColumnPreferredWidth[i]);
		}
		// Column 3 is quantity and column 4 is value in the name array above, so the renderers
		// follow those indexes.
		equipmentTable.getColumn(3).setCellRenderer(new NumberCellRender(true));// 数量
		equipmentTable.getColumn(4).setCellRenderer(new MoneyCellRender());// 价值
		equipmentPanel.add(new JScrollPane(equipmentTable), BorderLayout.CENTER);
		
		// 大修记录面板
		JPanel maintainPanel = new JPanel(new BorderLayout());
		maintainPanel.setBorder(BorderFactory.createTitledBorder("大修记录"));
		attchPanel.add(maintainPanel);
		// 大修记录工具条
		JToolBar maintainToolbar = new JToolBar();
		maintainToolbar.setPreferredSize(new Dimension(790, 24));
		maintainToolbar.setFloatable(false);
		maintainPanel.add(maintainToolbar, BorderLayout.NORTH);
		JButton addMaintainButton = ButtonStore.createToolbarButton("common.toolbar.add", "add");
		addMaintainButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new AssetMaintainDetailDialog(AssetEditDialog.this, null);
			}
		});
		JButton editMaintainButton = ButtonStore.createToolbarButton("common.toolbar.edit", "edit");
		editMaintainButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Uses the same select-then-convert steps as the equipment edit handler, working
				// on the maintain table and model.
				if (maintainTable.getSelectedRow() < 0) {
					FOptionPanel.showMessageDialogMessage("请选择要修改的行！");
					return;
				}
				new AssetMaintainDetailDialog(AssetEditDialog.this, 
						maintainTableModel.getDataList().get(
								maintainTable.convertRowIndexToModel(maintainTable.getSelectedRow())));
			}
		});
		final JButton delMaintainButton = ButtonStore.createToolbarButton("common.toolbar.delete", "delete");
		delMaintainButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (maintainTable.getSelectedRow() < 0) {
					FOptionPanel.showMessageDialogMessage("请选择要删除的行！");
					return;
				}
				// As with equipment, confirming removes the row only from the in-memory list that
				// save later sends.
				if(FOptionPanel.showConfirmDialogMessage("是否确认删除选中的大修记录？")){
					maintainTableModel.getDataList().remove(
							maintainTable.convertRowIndexToModel(maintainTable.getSelectedRow()));
					maintainTableModel.fireTableDataChanged();
				}
			}
		});
		maintainToolbar.add(addMaintainButton);
		maintainToolbar.add(editMaintainButton);
		maintainToolbar.add(delMaintainButton);
		// 大修记录TABLE
		String[] maintainColumnNames = new String[] {"单据号", "开始日期", "结束日期", "修理原因", "备注"};
		int[] maintainColumnPreferredWidth = new int[] {50, 120, 120, 200, 200};
		maintainTableModel = new AssetMaintainTableModel(maintainColumnNames, null);
		maintainTable = new FTable<AssetMaintain>(maintainTableModel);
		maintainTable.setRowHeight(24);
		for (int i = 0; i < maintainColumnPreferredWidth.length; i++) {
			maintainTable.getColumnModel().getColumn(i).setPreferredWidth(maintainColumnPreferredWidth[i]);
		}
		maintainPanel.add(new JScrollPane(maintainTable), BorderLayout.CENTER);
		
		// 停启用记录面板
		JPanel sorecordPanel = new JPanel(new BorderLayout());
		sorecordPanel.setBorder(BorderFactory.createTitledBorder("停启用记录"));
		attchPanel.add(sorecordPanel);
		// 停启用记录工具条
		JToolBar sorecordToolbar = new JToolBar();
		sorecordToolbar.setPreferredSize(new Dimension(790, 24));
		sorecordToolbar.setFloatable(false);
		sorecordPanel.add(sorecordToolbar, BorderLayout.NORTH);
		JButton addSorecordButton = ButtonStore.createToolbarButton("common.toolbar.add", "add");
		addSorecordButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new AssetSORecordDetailDialog(AssetEditDialog.this, null);
			}
		});
		JButton editSorecordButton = ButtonStore.createToolbarButton("common.toolbar.edit", "edit");
		editSorecordButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Uses the same select-then-convert steps as the other edit handlers, working on
				// the stop/start table and model.
				if (sorecordTable.getSelectedRow() < 0) {
					FOptionPanel.showMessageDialogMessage("请选择要修改的行！");
					return;
				}
				new AssetSORecordDetailDialog(AssetEditDialog.this, 
						sorecordTableModel.getDataList().get(
								sorecordTable.convertRowIndexToModel(sorecordTable.getSelectedRow())));
			}
		});
		final JButton delSorecordButton = ButtonStore.createToolbarButton("common.toolbar.delete", "delete");
		delSorecordButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (sorecordTable.getSelectedRow() < 0) {
					FOptionPanel.showMessageDialogMessage("请选择要删除的行！");
					return;
				}
				// Confirming removes the row only from the in-memory list that save later sends.
				if(FOptionPanel.showConfirmDialogMessage("是否确认删除选中的停启用记录？")){
					sorecordTableModel.getDataList().remove(
							sorecordTable.convertRowIndexToModel(sorecordTable.getSelectedRow()));
					sorecordTableModel.fireTableDataChanged();
				}
			}
		});
		sorecordToolbar.add(addSorecordButton);
		sorecordToolbar.add(editSorecordButton);
		sorecordToolbar.add(delSorecordButton);
		// 停启用记录TABLE
		String[] sorecordColumnNames = new String[] {"单据号", "停用日期", "启用日期", "累计停用天数", "备注"};
		int[] sorecordColumnPreferredWidth = new int[] {50, 120, 120, 50, 200};
		sorecordTableModel = new AssetSORecordTableModel(sorecordColumnNames, null);
		sorecordTable = new FTable<AssetSORecord>(sorecordTableModel);
		sorecordTable.setRowHeight(24);
		for (int i = 0; i < sorecordColumnPreferredWidth.length; i++) {
			sorecordTable.getColumnModel().getColumn(i).setPreferredWidth(sorecordColumnPreferredWidth[i]);
		}
		// Column 3 is the accumulated stop-day count in the name array above and gets a number
		// renderer.
		sorecordTable.getColumn(3).setCellRenderer(new NumberCellRender(true));// 累计停用天数
		sorecordPanel.add(new JScrollPane(sorecordTable), BorderLayout.CENTER);
		
		return attchPanel;
	}

	/**
	 * These getters return the same instances that the toolbar handlers and save use, so changes
	 * made through them reach modifyAsset on the next save.
	 */
	public FTable<AssetMaintain> getMaintainTable() {
		return maintainTable;
	}

	public AssetEquipmentTableModel getEquipmentTableModel() {
		return equipmentTableModel;
	}	
	
	public AssetSORecordTableModel getSorecordTableModel() {
		return sorecordTableModel;
	}

	public FTable<AssetEquipment> getEquipmentTable() {
		return equipmentTable;
	}
	
	public FTable<AssetSORecord> getSorecordTable() {
		return sorecordTable;
	}

	public AssetMaintainTableModel getMaintainTableModel() {
		return maintainTableModel;
	}
	
}
