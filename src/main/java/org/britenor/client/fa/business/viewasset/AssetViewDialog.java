/*
 * Shows a read-only, four-tab view of one fixed asset, reloaded by id from FMContext.fmService
 * when the dialog is built. initCenterPanel assembles the tabs. getBasePanel and getAttachPanel
 * create the fields and table models, and initData fills them from the asset and from HQL queries
 * keyed on the asset id. getLogPanel and getDeprePanel query and load their own tables while they
 * are built. The asset field is the state every builder reads, and the removal-record table exists
 * only when the asset status is 1, a condition checked in both getAttachPanel and initData.
 * Double-clicking a change form in the log tab opens the dialog for that change type.
 */
package org.britenor.client.fa.business.viewasset;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.FAAlterValueCellRender;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.components.table.render.NumberCellRender;
import org.britenor.client.common.swing.components.textfield.FAmountInputField;
import org.britenor.client.common.swing.components.textfield.FNumberField;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.FACalcUtils;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.fa.alter.accdepre.FAAlterAccDepreDialog;
import org.britenor.client.fa.alter.category.FAAlterCategoryDialog;
import org.britenor.client.fa.alter.decrease.FAAlterDecreaseDialog;
import org.britenor.client.fa.alter.deductabletax.FAAlterDeducatableTaxDialog;
import org.britenor.client.fa.alter.depremethod.FAAlterDepremethodDialog;
import org.britenor.client.fa.alter.dept.FAAlterDeptDialog;
import org.britenor.client.fa.alter.impair.FAAlterImpairDialog;
import org.britenor.client.fa.alter.increase.FAAlterIncreaseDialog;
import org.britenor.client.fa.alter.reverse.FAAlterReverseDialog;
import org.britenor.client.fa.alter.salvage.FAAlterSalvageDialog;
import org.britenor.client.fa.alter.useperiods.FAAlterUsePeriodsDialog;
import org.britenor.client.fa.alter.usestatus.FAAlterUsestatusDialog;
import org.britenor.client.fa.alter.workload.FAAlterWorkloadDialog;
import org.britenor.client.fa.process.deprecicate.FADepreDetailViewTableModel;
import org.britenor.client.fa.set.init.attach.equipment.AssetEquipmentTableModel;
import org.britenor.client.fa.set.init.attach.maintain.AssetMaintainTableModel;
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
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fa.domain.FAAlterLog;
import org.britenor.fa.domain.FADepreDetail;
import org.britenor.fa.domain.FARemoveForm;
import org.britenor.fm.domain.Period;

public class AssetViewDialog extends AbstractFormDialog {
	private static final long serialVersionUID = -3425315553377227778L;
	// 编号
	private FStringField codeTextField;
	/**
	 * The text and amount fields below are made non-editable in getBasePanel and filled in
	 * initData. None of them is read back except netAmountTextField, whose amount feeds the book
	 * value calculation.
	 */
	private FStringField nameTextField;
	private FStringField specTextField;
	private FStringField placeTextField;
	private FStringField faCategoryTextField;
	private FStringField faUseStatusTextField;
	private FStringField faAlterTypeTextField;
	private FStringField depreMethodTextField;	
	private FStringField bizDateTextField;
	private FStringField begUseDateTextField;
	
	/**
	 * Department allocation table. Its model takes AssetDeptTableModel's own static column names,
	 * and initData fills it with the DeptAllocate rows for this asset.
	 */
	private FTable<DeptAllocate>deptTable;
	private AssetDeptTableModel deptTableModel;

	/**
	 * Per-currency original amount table, filled in initData from this asset's AmountAllocate
	 * rows. Its model is also handed this dialog when it is created.
	 */
	private FTable<AmountAllocate> amountTable;
	private AssetAmountTableModel amountTableModel;
	private FAmountInputField originalAmountTextField;
	private FAmountInputField deductibleTaxTextField;
	private FAmountInputField salvageAmountTextField;
	private FAmountInputField impairAmountTextField;
	private FAmountInputField depredAmountTextField;
	private FAmountInputField preDepreAmountTextField;
	private FAmountInputField periodDepreAmountTextField;
	private FAmountInputField netAmountTextField;
	private FAmountInputField bookAmountTextField;
	
	/**
	 * The workload unit, total and depreciated fields are filled only when the depreciation method
	 * id is 3. usefulYearsTextField shows the useful periods after conversion by
	 * FACalcUtils.calcYearByPeriodNum.
	 */
	private FNumberField usefulPeriodsTextField;
	private FNumberField depredPeriodsTextField;
	private FNumberField workloadTotalTextField;
	private FNumberField workLoadDepredTextField;
	private FNumberField salvageRateTextField;
	private FStringField workloadUnitTextField;
	private FStringField usefulYearsTextField;

	/**
	 * Attachment tables and their models are created in getAttachPanel and filled in initData, so
	 * initData needs them to exist first.
	 */
	private FTable<AssetEquipment> equipmentTable;
	private FTable<AssetMaintain> maintainTable;
	private FTable<AssetSORecord> sorecordTable;
	/**
	 * Null unless the asset status is 1 when getAttachPanel runs, because only that branch creates
	 * the removal panel. The same holds for removeTableModel.
	 */
	private FTable<FARemoveForm> removeTable;
	private AssetEquipmentTableModel equipmentTableModel;
	private AssetMaintainTableModel maintainTableModel;
	private AssetSORecordTableModel sorecordTableModel;
	private FARemoveLogTableModel removeTableModel;
	
	/**
	 * Holds the copy reloaded from the service in the constructor, not the instance the caller
	 * passed. Every panel builder and initData read this field.
	 */
	private Asset asset;	//资产信息
	
	/**
	 * Only getId is used from the argument. Every displayed value comes from the service lookup
	 * below.
	 */
	public AssetViewDialog(Window parent, Asset asset) {
		super(parent);
		
		// If the lookup returns null, the user gets a deleted-record message and cancel() is
		// called. The constructor then returns before the title, size or initUI are set up, so no
		// panels are built for a missing asset.
		this.asset = FMContext.fmService.findAssetById(asset.getId());
		if(this.asset == null){
			FOptionPanel.showMessageDialogMessage("该资产信息已被删除！");
			cancel();
			return;
		}
		
		this.setTitle("固定资产信息");
		this.setSize(830, 700);

		// Runs only after this.asset is known to be non-null. The overridden builders and initData
		// all dereference this.asset without further checks.
		this.initUI(false);
	}

	/**
	 * The top, tip and button overrides all return at once, so this class adds nothing to those
	 * areas of the form dialog.
	 */
	@Override
	protected void initTopPanel() {
		return;
	}

	@Override
	protected void initTipPanel() {
		return;
	}

	/**
	 * Sets the tab order: basic info, attachments, change records, depreciation. getLogPanel and
	 * getDeprePanel run their queries while being built, so their data is loaded as soon as the
	 * centre panel is created, even if those tabs are never opened.
	 */
	@Override
	protected void initCenterPanel() {
		centerPanel = new JPanel(new BorderLayout());
		JTabbedPane tabpane = new JTabbedPane();
		tabpane.add("基本信息", this.getBasePanel());
		tabpane.add("辅助信息", this.getAttachPanel());
		tabpane.add("信息变动记录", this.getLogPanel());
		tabpane.add("折旧信息", this.getDeprePanel());
		centerPanel.add(tabpane);
	}
	
	/**
	 * Builds the basic-info tab as a white form. A header holds the asset number and business
	 * date, and a left-aligned flow body holds asset info, department allocation, original amount,
	 * depreciation settings and current figures. A footer shows the creator and creation time.
	 * Apart from the footer, this method only creates components; initData writes their values.
	 */
	private JPanel getBasePanel(){
		JPanel basePanel = new JPanel(new BorderLayout());
		basePanel.setBackground(Color.WHITE);
		// 标题
		JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		titlePanel.setBackground(Color.WHITE);
		JLabel titleLabel = new JLabel("固定资产信息");		
		titleLabel.setFont(new Font("微软雅黑", Font.PLAIN, 15));
		titlePanel.add(titleLabel);
		basePanel.add(titlePanel,BorderLayout.NORTH);
		
		// 表单
		JPanel formPanel = new JPanel(new BorderLayout());
		formPanel.setBackground(Color.WHITE);
		formPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		basePanel.add(formPanel,BorderLayout.CENTER);

		//-----单据头-----
		JPanel headPanel = new JPanel(new BorderLayout());
		// The matte border draws a 2-pixel black line under the header, inset by 6 pixels on each
		// side. The footer below uses the same pattern with the line on top.
		headPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6),
					BorderFactory.createMatteBorder(0, 0, 2, 0, Color.black)));
		headPanel.setBackground(Color.WHITE);
		formPanel.add(headPanel, BorderLayout.NORTH);
		
		JPanel codePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		codePanel.setBackground(Color.WHITE);
		
		JLabel codeLabel = new JLabel("编号：");
		codeLabel.setVerticalAlignment(JLabel.BOTTOM);
		codePanel.add(codeLabel);
		
		// Every field in this tab is set non-editable, so the tab only displays values.
		codeTextField = new FStringField();
		codeTextField.setPreferredSize(new Dimension(120, 20));
		codeTextField.setEditable(false);
		codePanel.add(codeTextField);
		
		JPanel bizDatePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		bizDatePanel.setBackground(Color.WHITE);
		bizDatePanel.add(new JLabel("日期："));
		bizDateTextField = new FStringField(20);
		bizDateTextField.setEditable(false);
		bizDateTextField.setPreferredSize(new Dimension(100, 20));
		bizDatePanel.add(bizDateTextField);
		
		headPanel.add(codePanel, BorderLayout.WEST);
		headPanel.add(bizDatePanel, BorderLayout.EAST);

		//-----主表体-----
		JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.setBackground(Color.WHITE);
		formPanel.add(mainPanel, BorderLayout.CENTER);
		//---固定资产基本信息
		JPanel assetPanel = new JPanel(new GridLayout(1, 2));
		assetPanel.setBackground(Color.WHITE);
		mainPanel.add(assetPanel);
		
		JPanel asscetLeftPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		asscetLeftPanel.setBackground(Color.WHITE);
		JPanel asscetRightPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		asscetRightPanel.setBackground(Color.WHITE);
		
		assetPanel.add(asscetLeftPanel);
		assetPanel.add(asscetRightPanel);
		
		// This single Dimension instance is reused as the preferred size of all six asset-info
		// fields.
		Dimension assetInputSize = new Dimension(316, 20);
		asscetLeftPanel.add(new JLabel("固定资产名称："));
		nameTextField = new FStringField(50);
		nameTextField.setEditable(false);
		nameTextField.setPreferredSize(assetInputSize);
		asscetLeftPanel.add(nameTextField);
		asscetRightPanel.add(new JLabel("规格型号："));
		specTextField = new FStringField(40);
		specTextField.setEditable(false);
		specTextField.setPreferredSize(assetInputSize);
		asscetRightPanel.add(specTextField);
		
		asscetLeftPanel.add(new JLabel("资产类别："),ParagraphLayout.NEW_PARAGRAPH);
		faCategoryTextField = new FStringField(200);
		faCategoryTextField.setEditable(false);
		faCategoryTextField.setPreferredSize(assetInputSize);
		asscetLeftPanel.add(faCategoryTextField);
		asscetRightPanel.add(new JLabel("增加方式："),ParagraphLayout.NEW_PARAGRAPH);
		faAlterTypeTextField = new FStringField(200);
		faAlterTypeTextField.setEditable(false);
		faAlterTypeTextField.setPreferredSize(assetInputSize);
		asscetRightPanel.add(faAlterTypeTextField);
		
		asscetLeftPanel.add(new JLabel("使用状况："),ParagraphLayout.NEW_PARAGRAPH);
		faUseStatusTextField = new FStringField(200);
		faUseStatusTextField.setEditable(false);
		faUseStatusTextField.setPreferredSize(assetInputSize);
		asscetLeftPanel.add(faUseStatusTextField);
		asscetRightPanel.add(new JLabel("存放地点："),ParagraphLayout.NEW_PARAGRAPH);
		placeTextField = new FStringField(100);
		placeTextField.setEditable(false);
		placeTextField.setPreferredSize(assetInputSize);
		asscetRightPanel.add(placeTextField);
		
		//-----会计部门及折旧分配信息
		JPanel deptPanel = new JPanel(new BorderLayout());
		// Each section of the body gets the same 790-pixel preferred width so the sections line up
		// inside the left-aligned FlowLayout.
		deptPanel.setPreferredSize(new Dimension(790, 125));
		deptPanel.setBorder(BorderFactory.createTitledBorder("会计部门及折旧分配信息"));
		deptPanel.setBackground(Color.WHITE);
		mainPanel.add(deptPanel);
		
		// The width loop indexes columns by the model's static width array. That array must not be
		// longer than the model's column count, or getColumn would go out of range.
		deptTableModel = new AssetDeptTableModel(AssetDeptTableModel.columnNames,"");
		deptTable = new FTable<DeptAllocate>(deptTableModel);
		deptTable.setEditable(false);
		deptTable.setSortable(false);
		deptTable.setRowHeight(24);
		for (int i = 0; i < AssetDeptTableModel.columnPreferredWidth.length; i++) {
			deptTable.getColumnModel().getColumn(i).setPreferredWidth(AssetDeptTableModel.columnPreferredWidth[i]);
		}
		// Column 1 gets AssetDeptRitoCellRender. The table is neither editable nor sortable, so
		// view rows stay in the model's list order.
		deptTable.getColumn(1).setCellRenderer(new AssetDeptRitoCellRender());
		JScrollPane deptScrollPanel = new JScrollPane(deptTable);
		deptScrollPanel.setBackground(Color.WHITE);
		deptPanel.add(deptScrollPanel,BorderLayout.CENTER);
		//---原值
		JPanel amountPanel = new JPanel(new BorderLayout());
		amountPanel.setBackground(Color.WHITE);
		amountPanel.setPreferredSize(new Dimension(790, 140));
		amountPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GRAY), "原值", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.TOP));
		mainPanel.add(amountPanel);
		
		// A non-floating toolbar serves as a header row showing the total original amount above
		// the per-currency table.
		JToolBar amountToolbarPanel = new JToolBar();
		amountToolbarPanel.setPreferredSize(new Dimension(790, 24));
		amountToolbarPanel.setFloatable(false);
		amountPanel.add(amountToolbarPanel,BorderLayout.NORTH);

		originalAmountTextField = new FAmountInputField(true, 0);
		originalAmountTextField.setEditable(false);
		originalAmountTextField.setPreferredSize(new Dimension(100, 24));
		amountToolbarPanel.add(new JLabel("原值："));
		amountToolbarPanel.add(originalAmountTextField);
		
		 // A blank 490-pixel toolbar is placed after the amount field to take up the rest of the
		 // header row.
		 JToolBar emptyToolbar = new JToolBar();
		 emptyToolbar.setFloatable(false);
		 emptyToolbar.setBorder(null);
		 emptyToolbar.setPreferredSize(new Dimension(490, 24));
		 amountToolbarPanel.add(emptyToolbar);
		 
		// Columns 1 to 3 get an exchange-rate renderer and two money renderers below. The model is
		// also passed this dialog.
		amountTableModel = new AssetAmountTableModel(AssetAmountTableModel.columnNames, "", this);
		amountTable = new FTable<AmountAllocate>(amountTableModel);
		amountTable.setEditable(false);
		amountTable.setRowHeight(24);
		for (int i = 0; i < AssetAmountTableModel.columnPreferredWidth.length; i++) {
			amountTable.getColumnModel().getColumn(i).setPreferredWidth(AssetAmountTableModel.columnPreferredWidth[i]);
		}
		amountTable.getColumn(1).setCellRenderer(new AssetAmountExchangeRateCellRender());
		amountTable.getColumn(2).setCellRenderer(new MoneyCellRender());
		amountTable.getColumn(3).setCellRenderer(new MoneyCellRender());
		amountPanel.add(new JScrollPane(amountTable), BorderLayout.CENTER);
		
		//---折旧信息
		JPanel deprePanel = new JPanel(new GridLayout(1, 3));
		deprePanel.setBackground(Color.WHITE);
		mainPanel.add(deprePanel);
		
		// Three ParagraphLayout columns sit in a 1x3 grid. From the second row on, the centre
		// column gets a blank label at each NEW_PARAGRAPH, so it has as many rows as the left and
		// right columns and the labels stay aligned.
		JPanel depreLeftPanel = new JPanel(new ParagraphLayout(0, 0, 0, 0, 0, 0));
		depreLeftPanel.setBackground(Color.WHITE);
		JPanel depreCenterPanel = new JPanel(new ParagraphLayout(0, 0, 0, 0, 0, 0));
		depreCenterPanel.setBackground(Color.WHITE);
		JPanel depreRightPanel = new JPanel(new ParagraphLayout(0, 0, 0, 0, 0, 0));
		depreRightPanel.setBackground(Color.WHITE);
		
		deprePanel.add(depreLeftPanel);
		deprePanel.add(depreCenterPanel);
		deprePanel.add(depreRightPanel);
		
		Dimension deprInputSize = new Dimension(172, 20);
		depreLeftPanel.add(new JLabel("可抵扣税额："));
		deductibleTaxTextField = new FAmountInputField(true,0);
		deductibleTaxTextField.setEditable(false);
		deductibleTaxTextField.setPreferredSize(deprInputSize);
		depreLeftPanel.add(deductibleTaxTextField);
		depreCenterPanel.add(new JLabel("减值准备："));
		impairAmountTextField = new FAmountInputField(true,0);
		impairAmountTextField.setEditable(false);
		impairAmountTextField.setPreferredSize(deprInputSize);
		depreCenterPanel.add(impairAmountTextField);
		depreRightPanel.add(new JLabel("折旧方法："));
		depreMethodTextField = new FStringField(200);
		depreMethodTextField.setEditable(false);
		depreMethodTextField.setPreferredSize(deprInputSize);
		depreRightPanel.add(depreMethodTextField);

		// Useful periods are shown twice on one row: the count in usefulPeriodsTextField, and the
		// text from FACalcUtils in usefulYearsTextField beside it. Their widths, 60 and 112, add
		// up to the 172 used by the other fields here.
		depreLeftPanel.add(new JLabel("可使用期间数："),ParagraphLayout.NEW_PARAGRAPH);
		usefulPeriodsTextField = new FNumberField(5, 0, 99999);
		usefulPeriodsTextField.setEditable(false);
		usefulPeriodsTextField.setPreferredSize(new Dimension(60, 20));
		usefulYearsTextField = new FStringField(20);
		usefulYearsTextField.setEditable(false);
		usefulYearsTextField.setPreferredSize(new Dimension(112, 20));
		depreLeftPanel.add(usefulPeriodsTextField);
		depreLeftPanel.add(usefulYearsTextField);
		depreCenterPanel.add(new JLabel(" "),ParagraphLayout.NEW_PARAGRAPH);
		depreRightPanel.add(new JLabel("开始使用日期："),ParagraphLayout.NEW_PARAGRAPH);
		begUseDateTextField = new FStringField(20);
		begUseDateTextField.setEditable(false);
		begUseDateTextField.setPreferredSize(deprInputSize);
		depreRightPanel.add(begUseDateTextField);

		depreLeftPanel.add(new JLabel("工作量单位："),ParagraphLayout.NEW_PARAGRAPH);
		workloadUnitTextField = new FStringField(20);
		workloadUnitTextField.setEditable(false);
		workloadUnitTextField.setPreferredSize(deprInputSize);
		depreLeftPanel.add(workloadUnitTextField);
		depreCenterPanel.add(new JLabel(" "),ParagraphLayout.NEW_PARAGRAPH);
		depreRightPanel.add(new JLabel("工作总量："),ParagraphLayout.NEW_PARAGRAPH);
		workloadTotalTextField = new FNumberField(18, 3);
		workloadTotalTextField.setEditable(false);
		workloadTotalTextField.setPreferredSize(deprInputSize);
		depreRightPanel.add(workloadTotalTextField);

		depreLeftPanel.add(new JLabel("净残值率(%)："),ParagraphLayout.NEW_PARAGRAPH);
		salvageRateTextField = new FNumberField(9, 6, 100);
		salvageRateTextField.setEditable(false);
		salvageRateTextField.setPreferredSize(deprInputSize);
		depreLeftPanel.add(salvageRateTextField);
		depreCenterPanel.add(new JLabel(" "),ParagraphLayout.NEW_PARAGRAPH);
		depreRightPanel.add(new JLabel("净残值："),ParagraphLayout.NEW_PARAGRAPH);
		salvageAmountTextField = new FAmountInputField(true,0);
		salvageAmountTextField.setEditable(false);
		salvageAmountTextField.setPreferredSize(deprInputSize);
		depreRightPanel.add(salvageAmountTextField);
		
		//---当前数据
		JPanel currentPanel = new JPanel(new GridLayout(1, 3));
		currentPanel.setBackground(Color.WHITE);
		currentPanel.setBorder(BorderFactory.createTitledBorder("当前数据"));
		mainPanel.add(currentPanel);
		
		// Current-figure block. It shows the predicted and the already-charged depreciation for
		// the current FA period, depreciated periods and workload, accumulated depreciation, net
		// value and book value.
		JPanel currentLeftPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		currentLeftPanel.setBackground(Color.WHITE);
		JPanel currentCenterPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		currentCenterPanel.setBackground(Color.WHITE);
		JPanel currentRightPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		currentRightPanel.setBackground(Color.WHITE);
		
		currentPanel.add(currentLeftPanel);
		currentPanel.add(currentCenterPanel);
		currentPanel.add(currentRightPanel);
		
		Dimension currentInputSize = new Dimension(130, 20);
		currentLeftPanel.add(new JLabel("本期间预计折旧额："));
		preDepreAmountTextField = new FAmountInputField(true,0);
		preDepreAmountTextField.setEditable(false);
		preDepreAmountTextField.setPreferredSize(currentInputSize);
		currentLeftPanel.add(preDepreAmountTextField);
		// A blank label fills the first row of the centre column, which has no field in that row.
		currentCenterPanel.add(new JLabel(" "));
		currentRightPanel.add(new JLabel("本期间已计提折旧额："));
		periodDepreAmountTextField = new FAmountInputField(true,0);
		periodDepreAmountTextField.setEditable(false);
		periodDepreAmountTextField.setPreferredSize(currentInputSize);
		currentRightPanel.add(periodDepreAmountTextField);
		
		currentLeftPanel.add(new JLabel("当前已计提期间数："),ParagraphLayout.NEW_PARAGRAPH);
		depredPeriodsTextField = new FNumberField(12, 0);
		depredPeriodsTextField.setEditable(false);
		depredPeriodsTextField.setPreferredSize(currentInputSize);
		currentLeftPanel.add(depredPeriodsTextField);
		currentCenterPanel.add(new JLabel("当前已计提工作量："),ParagraphLayout.NEW_PARAGRAPH);
		workLoadDepredTextField = new FNumberField(18, 3);
		workLoadDepredTextField.setEditable(false);
		workLoadDepredTextField.setPreferredSize(currentInputSize);
		currentCenterPanel.add(workLoadDepredTextField);
		currentRightPanel.add(new JLabel("当前累计折旧："),ParagraphLayout.NEW_PARAGRAPH);
		depredAmountTextField = new FAmountInputField(true,0);
		depredAmountTextField.setEditable(false);
		depredAmountTextField.setPreferredSize(currentInputSize);
		currentRightPanel.add(depredAmountTextField);

		currentLeftPanel.add(new JLabel("当前净值："),ParagraphLayout.NEW_PARAGRAPH);
		netAmountTextField = new FAmountInputField(true,0);
		netAmountTextField.setEditable(false);
		netAmountTextField.setPreferredSize(currentInputSize);
		currentLeftPanel.add(netAmountTextField);
		currentCenterPanel.add(new JLabel(" "),ParagraphLayout.NEW_PARAGRAPH);
		currentRightPanel.add(new JLabel("当前账面价值："),ParagraphLayout.NEW_PARAGRAPH);
		bookAmountTextField = new FAmountInputField(true,0);
		bookAmountTextField.setEditable(false);
		bookAmountTextField.setPreferredSize(currentInputSize);
		currentRightPanel.add(bookAmountTextField);
		
		
		//-----底部操作信息-----
		JPanel footPanel = new JPanel(new BorderLayout());
		// Mirrors the header border, with the black line on top so it separates the footer from
		// the body.
		footPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6),
				BorderFactory.createMatteBorder(2, 0, 0, 0, Color.black)));
		footPanel.setBackground(Color.WHITE);
		formPanel.add(footPanel, BorderLayout.SOUTH);
		
		JPanel userPanel = new JPanel(new ParagraphLayout(0, 0, 0, 0, 0, 0));
		userPanel.setBackground(Color.WHITE);
		userPanel.add(new JLabel("操作员："));
		FStringField userTextField = new FStringField(100);
		// Creator and creation time are set here rather than in initData. These two fields are
		// local and never referenced again, and asset here means the reloaded field. The creator
		// must be non-null because its name is read without a check.
		userTextField.setText(asset.getCreateUser().getName());
		userTextField.setPreferredSize(currentInputSize);
		userTextField.setBorder(null);
		userTextField.setBackground(Color.WHITE);
		userTextField.setEditable(false);
		userPanel.add(userTextField);
		
		JPanel createDatePanel = new JPanel(new ParagraphLayout(0, 0, 0, 0, 0, 0));
		createDatePanel.setBackground(Color.WHITE);
		createDatePanel.add(new JLabel("操作时间："));
		FStringField createDateTextFiled = new FStringField(20);
		// Creation time is formatted down to seconds, unlike the date-only yyyy-MM-dd format used
		// for the business and start-use dates.
		createDateTextFiled.setText(FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", asset.getCreateTime()));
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
	 * Returns at once like the top and tip panels, so this class adds no buttons.
	 */
	@Override
	protected void initButtonPanel() {
		return;
	}

	/**
	 * Copies the reloaded asset into the base tab and fills the base and attachment tables. It
	 * writes into fields and models created by getBasePanel and getAttachPanel, so those must have
	 * run first. Net value is original minus accumulated depreciation. Book value is net minus
	 * (impairment minus reversal), and it reads net back from netAmountTextField, so net must be
	 * set first. Example: original 10000, accumulated 3000, impairment 500 and reversal 200 give
	 * net 7000 and book 7000 - 300 = 6700.
	 */
	@Override
	protected void initData() {
		// The asset number goes through FormatUtil.formatAssetNo, while the business date uses the
		// plain yyyy-MM-dd pattern.
		codeTextField.setText(FormatUtil.formatAssetNo(asset.getAssetNo()));
		bizDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd", asset.getBizDate()));
		//资产名称
		nameTextField.setText(asset.getName());
		//规格型号
		specTextField.setText(asset.getSpec());
		// Category, increase type, use status and, further down, depreciation method must be
		// non-null, because their names and id are read without checks.
		faCategoryTextField.setText(asset.getCategory().getName());
		faAlterTypeTextField.setText(asset.getAlterType().getName());
		faUseStatusTextField.setText(asset.getUseStatus().getName());
		placeTextField.setText(asset.getPlace());
		//使用期间数
		usefulPeriodsTextField.setText(String.valueOf(asset.getUsefulPeriods()));
		// The same useful-period count is shown raw in one field and converted to a year
		// description in the next.
		usefulYearsTextField.setText(FACalcUtils.calcYearByPeriodNum(asset.getUsefulPeriods()));
		//可抵扣税额
		deductibleTaxTextField.setAmount(asset.getDeductibleTax());
		//减值准备
		impairAmountTextField.setAmount(asset.getImpairAmount());
		//开始使用日期
		begUseDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd", asset.getBegUseDate()));
		//已计提期间数
		depredPeriodsTextField.setText(new StringBuilder().append(asset.getDepredPeriods()).toString());
		//工作量折旧法时显示工作量信息
		if (asset.getDepreMethod().getId() == 3) {
			// Only this branch writes the workload fields. For any other method id they keep
			// whatever text they were created with.
			workloadUnitTextField.setText(asset.getWorkloadUnit());
			workloadTotalTextField.setText(FormatUtil.formatFAWorkload(asset.getWorkloadTotal()));
			workLoadDepredTextField.setText(FormatUtil.formatFAWorkload(asset.getWorkLoadDepred()));
		}
		//累计折旧额
		depredAmountTextField.setAmount(asset.getDepredAmount());
		//本期间折旧额
		Period currentPeriod = PeriodUtils.getCurrentFAPeriod();
		// Looks up the depreciation detail of this asset for the current FA period from
		// PeriodUtils. Both ids are concatenated into the query text.
		String depreDetailHQL = new StringBuilder().append("from org.britenor.fa.domain.FADepreDetail as depreDetail" +
				" where depreDetail.asset.id=")
				.append(asset.getId())
				.append(" and depreDetail.period.id=")
				.append(currentPeriod.getId()).toString();
		List<FADepreDetail> depreList= FMContext.fmService.queryFADepreDetailByHQL(depreDetailHQL);
		// When a detail exists for the current period, its periodAmount fills both the predicted
		// and the charged field, and only the first row of the result is used. Otherwise the
		// charged amount is 0 and the prediction comes from getFAPreDepreAmount on the service.
		if(depreList.size()>0){
			FADepreDetail depreDetail = depreList.get(0);
			periodDepreAmountTextField.setAmount(depreDetail.getPeriodAmount());
			preDepreAmountTextField.setAmount(depreDetail.getPeriodAmount());
		}else{
			//本期间已计提折旧额
			periodDepreAmountTextField.setAmount(0d);
			//预计折旧金额
			preDepreAmountTextField.setAmount(FMContext.fmService.getFAPreDepreAmount(asset));
		}
		//净残值率
		salvageRateTextField.setText(FormatUtil.formatFASalvageRate(asset.getSalvageRate()));
		//净残值
		salvageAmountTextField.setAmount(asset.getSalvageAmount());
		//计算净值
		netAmountTextField.setAmount(MathUtil.sub(asset.getOriginalAmount(),asset.getDepredAmount()));
		//当前账面价值：净值减去（减值准备 - 转回金额）
		bookAmountTextField.setAmount(
				MathUtil.sub(netAmountTextField.getAmount(), MathUtil.sub(asset.getImpairAmount(), asset.getReverseAmount()))
		);
		//折旧方法
		depreMethodTextField.setText(asset.getDepreMethod().getName());
		//----会计部门及折旧分配表
		String deptAlctHQL = new StringBuilder().append("from org.britenor.fa.domain.DeptAllocate").
		append(" where assetId=").append(asset.getId()).toString();
		// Department allocations are matched on assetId and replace the model's list as a whole.
		List<DeptAllocate> deptAlctList = FMContext.fmService.queryAssetDeptAllocateByHQL(deptAlctHQL);
		deptTableModel.setDataList(deptAlctList);
		// fireTableDataChanged makes the table re-read the model after setDataList has replaced
		// its rows. The same pair of calls follows every table load below.
		deptTableModel.fireTableDataChanged();
		//----原值
		originalAmountTextField.setAmount(asset.getOriginalAmount());
		//----币种分配表
		String amountAlctHQL = new StringBuilder().append("from org.britenor.fa.domain.AmountAllocate").
		append(" where assetId=").append(asset.getId()).toString();
		// The total original amount is shown in the toolbar field just above, and the per-currency
		// split comes from this AmountAllocate query.
		List<AmountAllocate> amountAlctList = FMContext.fmService.queryAssetAmountAllocateByHQL(amountAlctHQL);
		amountTableModel.setDataList(amountAlctList);
		amountTableModel.fireTableDataChanged();
		//附属设备
		String equipmentHQL = new StringBuilder().append("from org.britenor.fa.domain.AssetEquipment")
				.append(" where assetId=").append(asset.getId()).toString();
		// The equipment, major-repair and stop/restart queries all filter by assetId. Each one
		// replaces its model's list and notifies its table.
		List<AssetEquipment> equipmentList = FMContext.fmService.queryAssetEquipmentByHQL(equipmentHQL);
		equipmentTableModel.setDataList(equipmentList);
		equipmentTableModel.fireTableDataChanged();
		//大修记录
		String maintainHQL = new StringBuilder().append("from org.britenor.fa.domain.AssetMaintain")
				.append(" where assetId=").append(asset.getId()).toString();
		List<AssetMaintain> maintainList = FMContext.fmService.queryAssetMaintainByHQL(maintainHQL);
		maintainTableModel.setDataList(maintainList);
		maintainTableModel.fireTableDataChanged();		
		//停启用记录
		String sorecordHQL = new StringBuilder().append("from org.britenor.fa.domain.AssetSORecord")
				.append(" where assetId=").append(asset.getId()).toString();
		List<AssetSORecord> sorecordList = FMContext.fmService.queryAssetSORecordByHQL(sorecordHQL);
		sorecordTableModel.setDataList(sorecordList);
		sorecordTableModel.fireTableDataChanged();	
		//清理记录
		if(asset.getAssetStatus() == 1){
			// The removal form is fetched by the asset's removeFormId and appended to the model's
			// existing list. removeTableModel is created only under the same status check in
			// getAttachPanel, so the two conditions must stay equal.
			FARemoveForm form = FMContext.fmService.findFARemoveFormById(asset.getRemoveFormId());
			removeTableModel.getDataList().add(form);
			removeTableModel.fireTableDataChanged();
		}
	}
	
	/**
	 * 辅助信息
	 */
	private JPanel getAttachPanel(){
		// Builds the attachment tab as a one-column grid of titled tables: equipment, major
		// repairs, stop/restart records and, for status 1, the removal record. The models are
		// created empty here, and initData fills them.
		JPanel attchPanel = new JPanel();
		//已清理状态
		if(asset.getAssetStatus() == 1){
			// The grid's row count must match the number of panels added: four when the removal
			// panel is added below, three otherwise.
			attchPanel.setLayout(new GridLayout(4, 1));
		}else{
			attchPanel.setLayout(new GridLayout(3, 1));
		}
		//附属设备
		JPanel equipmentPanel = new JPanel(new BorderLayout());
		equipmentPanel.setBorder(BorderFactory.createTitledBorder("附属设备"));
		attchPanel.add(equipmentPanel);
		// Column names and widths are local arrays of equal length. The width loop depends on
		// this, since it indexes the table's columns by the widths array.
		String[] equipmentColumnNames = { "编号", "名称", "规格型号", "数量", "价值", "单位", "使用日期", "备注"};
		int[] equipmentColumnPreferredWidth = new int[] { 50, 120, 120, 50, 120, 80, 100, 200};
		equipmentTableModel = new AssetEquipmentTableModel(equipmentColumnNames, null);
		equipmentTable = new FTable<AssetEquipment>(equipmentTableModel);
		equipmentTable.setRowHeight(24);
		for (int i = 0; i < equipmentColumnPreferredWidth.length; i++) {
			equipmentTable.getColumnModel().getColumn(i).setPreferredWidth(equipmentColumnPreferredWidth[i]);
		}
		// The quantity column 3 uses NumberCellRender(true) and the value column 4 uses
		// MoneyCellRender. The other columns keep the table's default rendering.
		equipmentTable.getColumn(3).setCellRenderer(new NumberCellRender(true));
		equipmentTable.getColumn(4).setCellRenderer(new MoneyCellRender());
		equipmentPanel.add(new JScrollPane(equipmentTable), BorderLayout.CENTER);

		//大修信息
		JPanel maintainPanel = new JPanel(new BorderLayout());
		maintainPanel.setBorder(BorderFactory.createTitledBorder("大修记录"));
		attchPanel.add(maintainPanel);
		String[] maintainColumnNames = { "单据号", "开始日期", "结束日期", "修理原因", "备注"};
		int[] maintainColumnPreferredWidth = new int[] { 50, 120, 120, 200, 200};
		maintainTableModel = new AssetMaintainTableModel(maintainColumnNames, null);
		maintainTable = new FTable<AssetMaintain>(maintainTableModel);
		maintainTable.setRowHeight(24);
		for (int i = 0; i < maintainColumnPreferredWidth.length; i++) {
			maintainTable.getColumnModel().getColumn(i).setPreferredWidth(maintainColumnPreferredWidth[i]);
		}
		maintainPanel.add(new JScrollPane(maintainTable), BorderLayout.CENTER);
		
		//停启用信息
		JPanel sorecordPanel = new JPanel(new BorderLayout());
		sorecordPanel.setBorder(BorderFactory.createTitledBorder("停启用记录"));
		attchPanel.add(sorecordPanel);
		String[] sorecordColumnNames = { "单据号", "停用日期", "启用日期", "累计停用天数", "备注"};
		int[] sorecordColumnPreferredWidth = new int[] { 50, 120, 120, 50, 200};
		sorecordTableModel = new AssetSORecordTableModel(sorecordColumnNames, null);
		sorecordTable = new FTable<AssetSORecord>(sorecordTableModel);
		sorecordTable.setRowHeight(24);
		for (int i = 0; i < sorecordColumnPreferredWidth.length; i++) {
			sorecordTable.getColumnModel().getColumn(i).setPreferredWidth(sorecordColumnPreferredWidth[i]);
		}
		// Column 3, the cumulative stopped days, is rendered with NumberCellRender(true).
		sorecordTable.getColumn(3).setCellRenderer(new NumberCellRender(true));
		sorecordPanel.add(new JScrollPane(sorecordTable), BorderLayout.CENTER);
		
		
		//清理记录
		if(asset.getAssetStatus() == 1){
			// Added only for status 1, which is the same condition that chose four grid rows
			// above.
			JPanel removePanel = new JPanel(new BorderLayout());
			removePanel.setBorder(BorderFactory.createTitledBorder("资产清理记录"));
			attchPanel.add(removePanel);
			String[] removeColumnNames = { "清理确认日期", "清理单号", "减少方式", "清理原因", "备注", "操作员", "操作时间" };
			int[] removeColumnPreferredWidth = new int[] { 100, 100, 100, 130, 120, 100, 140 };
			removeTableModel = new FARemoveLogTableModel(removeColumnNames, null);
			removeTable = new FTable<FARemoveForm>(removeTableModel);
			removeTable.setRowHeight(24);
			for (int i = 0; i < removeColumnPreferredWidth.length; i++) {
				removeTable.getColumnModel().getColumn(i).setPreferredWidth(removeColumnPreferredWidth[i]);
			}
			removeTable.setEditable(false);
			removePanel.add(new JScrollPane(removeTable), BorderLayout.CENTER);
		}
		
		return attchPanel;
	}
	
	/**
	 * 信息变动记录
	 */
	@SuppressWarnings("serial")
	private JPanel getLogPanel(){
		// Builds the change-record tab. The top half lists this asset's change forms, and the
		// bottom half lists modification log entries. Each model gets an HQL condition and loads
		// at once through its own initData, separately from the dialog's initData.
		JPanel logPanel = new JPanel(new GridLayout(2, 1));
		//-----变动单-----
		final JPanel alterLogPanel = new JPanel(new BorderLayout());
		alterLogPanel.setBorder(BorderFactory.createTitledBorder("变动单"));
		logPanel.add(alterLogPanel);
		String[] columnNames = new String[] { "序号", "变动类别", "变动单号", "变动确认日期", "变动前内容","变动后内容","操作员","操作时间" };
		int[] columnPreferredWidth = new int[] { 50, 100, 120, 120, 120,120,80,100 };
		// Declared final so the anonymous mouse listener below can reach both the model and the
		// table.
		final FAAlterLogTableModel alterTableModel = new FAAlterLogTableModel(columnNames, null);
		final FTable<FAAlterForm> alterTable = new FTable<FAAlterForm>(alterTableModel);
		for (int i = 0; i < columnPreferredWidth.length; i++) {
			alterTable.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
		}
		//变动前内容渲染器
		alterTable.getColumnModel().getColumn(4).setCellRenderer(new FAAlterValueCellRender());
		//变动后内容渲染器
		alterTable.getColumnModel().getColumn(5).setCellRenderer(new FAAlterValueCellRender());
		alterTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				// Only a double click acts; a single click just selects a row.
				if(event.getClickCount()==2){
					if(alterTable.getSelectedRowCount() == 0){
						FOptionPanel.showMessageDialogMessage("请选择要查看的变动单！");
						return;
					}
					// The selected view row is converted to a model index first, so the form taken
					// from the model list is the one the user sees even if the view order differs.
					// Change types 1 to 13 each open their own dialog with this dialog as parent
					// and the form passed in. Any other type opens nothing.
					FAAlterForm alterForm = alterTableModel.getDataList().get(alterTable.convertRowIndexToModel(alterTable.getSelectedRow()));
					//按变动类别打开对应的变动单
					if(alterForm.getAlterType() == 1)
						new FAAlterIncreaseDialog(AssetViewDialog.this, null, alterForm);
					else if(alterForm.getAlterType() == 2)
						new FAAlterDecreaseDialog(AssetViewDialog.this, null, alterForm);
					else if(alterForm.getAlterType() == 3)
						new FAAlterDeptDialog(AssetViewDialog.this, null, alterForm);
					else if(alterForm.getAlterType() == 4)
						new FAAlterUsestatusDialog(AssetViewDialog.this, null, alterForm);
					else if(alterForm.getAlterType() == 5)
						new FAAlterDepremethodDialog(AssetViewDialog.this, null, alterForm);
					else if(alterForm.getAlterType() == 6)
						new FAAlterAccDepreDialog(AssetViewDialog.this, null, alterForm);
					else if(alterForm.getAlterType() == 7)
						new FAAlterUsePeriodsDialog(AssetViewDialog.this, null, alterForm);					
					else if(alterForm.getAlterType() == 8)
						new FAAlterWorkloadDialog(AssetViewDialog.this, null, alterForm);					
					else if(alterForm.getAlterType() == 9)
						new FAAlterSalvageDialog(AssetViewDialog.this, null, alterForm);					
					else if(alterForm.getAlterType() == 10)
						new FAAlterCategoryDialog(AssetViewDialog.this, null, alterForm);					
					else if(alterForm.getAlterType() == 11)
						new FAAlterImpairDialog(AssetViewDialog.this, null, alterForm);					
					else if(alterForm.getAlterType() == 12)
						new FAAlterReverseDialog(AssetViewDialog.this, null, alterForm);
					else if(alterForm.getAlterType() == 13)
						new FAAlterDeducatableTaxDialog(AssetViewDialog.this, null, alterForm);
				}
			}
		});
		
		alterTable.setRowHeight(24);
		alterLogPanel.add(new JScrollPane(alterTable), BorderLayout.CENTER);
		// Change forms are matched on asset.id and listed in form-number order.
		String alterHQL = new StringBuilder().append("from org.britenor.fa.domain.FAAlterForm where asset.id=")
		.append(asset.getId())
		.append(" order by formNo").toString();
		alterTableModel.setCondition(alterHQL);
		alterTableModel.initData();
		
		//-----信息修改记录-----
		JPanel modifyLogPanel = new JPanel(new BorderLayout());		
		modifyLogPanel.setBorder(BorderFactory.createTitledBorder("信息修改记录"));
		logPanel.add(modifyLogPanel);
		String[] columnNames2 = new String[] { "序号", "项目名称", "变动前内容","变动后内容","操作员","操作时间" };
		int[] columnPreferredWidth2 = new int[] { 50, 100, 200, 200, 80, 140 };
		final FAModifyLogTableModel modifyTableModel = new FAModifyLogTableModel(columnNames2, null);
		final FTable<FAAlterLog> modifyTable = new FTable<FAAlterLog>(modifyTableModel);
		for (int i = 0; i < columnPreferredWidth2.length; i++) {
			modifyTable.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth2[i]);
		}
		modifyTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				if(event.getClickCount()==2){
					
				}
			}
		});
		modifyTable.setRowHeight(24);
		modifyLogPanel.add(new JScrollPane(modifyTable), BorderLayout.CENTER);
		// Modification entries are FAAlterLog rows for this asset whose alterFormId is 0, ordered
		// by creation time. Log rows with a nonzero alterFormId are left out of this table.
		String modifyHQL = new StringBuilder().append("from org.britenor.fa.domain.FAAlterLog" +
				" where alterFormId=0" +
				" and assetId=")
		.append(asset.getId())
		.append(" order by createTime").toString();
		modifyTableModel.setCondition(modifyHQL);
		modifyTableModel.initData();
		
		return logPanel;
	}
	
	/**
	 * 折旧信息
	 */
	private JPanel getDeprePanel(){
		// Builds the depreciation tab as a single table of this asset's FADepreDetail rows whose
		// depreStatus is 1. Money renderers go on columns 2 and 3, and NumberCellRender(false)
		// goes on the workload columns 4 and 5.
		JPanel deprePanel = new JPanel(new BorderLayout());
		String[] columnNames = new String[] { "序号", "期间", "期初累计折旧", "本期折旧额", "期初已计提工作量","本期工作量" };
		int[] columnPreferredWidth = new int[] { 50, 120, 120, 120, 120,120 };
		final FADepreDetailViewTableModel tableModel = new FADepreDetailViewTableModel(columnNames, null);
		final FTable<FADepreDetail> table = new FTable<FADepreDetail>(tableModel);
		for (int i = 0; i < columnPreferredWidth.length; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
		}
		//金额列渲染器
		table.getColumnModel().getColumn(2).setCellRenderer(new MoneyCellRender());
		table.getColumnModel().getColumn(3).setCellRenderer(new MoneyCellRender());
		//工作量列渲染器
		table.getColumnModel().getColumn(4).setCellRenderer(new NumberCellRender(false));
		table.getColumnModel().getColumn(5).setCellRenderer(new NumberCellRender(false));
		
		table.setRowHeight(24);
		deprePanel.add(new JScrollPane(table), BorderLayout.CENTER);
		// Rows are ordered by period.begDate, so the table reads chronologically by period.
		String alterHQL = new StringBuilder()
		.append("from org.britenor.fa.domain.FADepreDetail" +
				" where depreStatus=1" +
				" and asset.id=")
		.append(asset.getId())
		.append(" order by period.begDate")
		.toString();
		// The model runs the query itself when its initData is called, so the tab's data is loaded
		// while the tab is being built.
		tableModel.setCondition(alterHQL);
		tableModel.initData();
		return deprePanel;
	}
}
