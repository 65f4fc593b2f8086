/*
 * Shows one FAStockDetail as a read-only form split into a basic-information tab and an
 * auxiliary-information tab. getBasePanel and getAttachPanel create every field and the
 * department, amount and equipment tables, all set non-editable. initData then copies the detail's
 * values into those fields and replaces each table's data list with the detail's own lists. It
 * finishes with resetAmount, which recomputes the original value, the salvage value and the two
 * quantity totals from the amount rows, the salvage rate and the quantity. The detail passed to
 * the constructor is the only data source, and nothing is written back to it.
 */
package org.britenor.client.fa.business.stock;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.components.table.render.NumberCellRender;
import org.britenor.client.common.swing.components.textfield.FAmountInputField;
import org.britenor.client.common.swing.components.textfield.FNumberField;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.FACalcUtils;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.fa.set.init.attach.equipment.AssetEquipmentTableModel;
import org.britenor.client.fa.set.init.base.AssetAmountExchangeRateCellRender;
import org.britenor.client.fa.set.init.base.AssetAmountTableModel;
import org.britenor.client.fa.set.init.base.AssetDeptRitoCellRender;
import org.britenor.client.fa.set.init.base.AssetDeptTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.fa.domain.AmountAllocate;
import org.britenor.fa.domain.AssetEquipment;
import org.britenor.fa.domain.DeptAllocate;
import org.britenor.fa.domain.FAStockDetail;

public class FAStockDetailViewDialog extends AbstractFormDialog{
	private static final long serialVersionUID = 7426414935075723897L;
	
	private FStringField nameTextField;		//名称
	private FStringField specTextField;		//规格型号
	private FStringField placeTextField;		//存放地点
	private FStringField begUseDateTextField;	//开始使用日期
	
	private FStringField faCategoryTextField;		//资产类别
	private FStringField faUseStatusTextField;		//使用状况
	private FStringField faAlterTextField;		//增加方式
	private FStringField depreMethodTextField;	//折旧方法
	
	/**
	 * Department allocation rows; the table is built with one placeholder row that initData
	 * replaces with the detail's deptList.
	 */
	private FTable<DeptAllocate> deptTable;
	private AssetDeptTableModel deptTableModel;
	
	/**
	 * Amount rows per currency; resetAmount sums their amounts to get the original value shown
	 * above the table.
	 */
	private FTable<AmountAllocate> amountTable;
	private AssetAmountTableModel amountTableModel;
	
	private FAmountInputField originalAmountTextField;	//原值
	private FAmountInputField deductibleTaxTextField;		//可抵扣税额
	private FAmountInputField salvageAmountTextField;		//净残值
	
	private FAmountInputField totalOriginalAmountTextField;	//原值合计
	private FAmountInputField totalDeductibleTaxTextField;		//可抵扣税额合计
	
	private FNumberField usefulPeriodsTextField;			//可使用期间数
	private FNumberField workloadTotalTextField;			//工作量总量
	private FNumberField salvageRateTextField;				//净残值率(%)
	private FNumberField quantityTextField;
	private FStringField workloadUnitTextField;			//工作量单位
	private FStringField usefulYearsTextField;
	
	//附属设备列表
	private FTable<AssetEquipment> equipmentTable;
	private AssetEquipmentTableModel equipmentTableModel;
	
	/**
	 * Source of every displayed value; when it is null, initData fills nothing and the placeholder
	 * rows built in getBasePanel stay visible.
	 */
	private FAStockDetail stockDetail = null;
	
	public FAStockDetailViewDialog(Window owner,FAStockDetail stockDetail){
		super(owner);
		
		// The detail is stored before initUI(false) is called; initData reads this field and skips
		// all filling when it is null.
		this.stockDetail = stockDetail;
		
		setTitle("固定资产明细");
		setSize(830, 640);
		initUI(false);
	}

	@Override
	protected void initTopPanel() {
		//nothing to do		
	}
	
	@Override
	protected void initCenterPanel() {
		// The centre panel holds the two tabs; the basic tab is added first, so it is the one
		// shown when the dialog opens.
		centerPanel = new JPanel(new BorderLayout());
		JTabbedPane tabpane = new JTabbedPane();
		tabpane.add("基本信息",getBasePanel());
		tabpane.add("辅助信息",getAttachPanel());
		centerPanel.add(tabpane);
	}
	
	@SuppressWarnings("rawtypes")
	private JPanel getBasePanel(){
		JPanel basePanel = new JPanel(new BorderLayout());
		basePanel.setBackground(Color.WHITE);
		
		JPanel formPanel = new JPanel(new BorderLayout());
		formPanel.setBackground(Color.WHITE);
		formPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		basePanel.add(formPanel,BorderLayout.CENTER);
		
		JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.setBackground(Color.WHITE);
		formPanel.add(mainPanel,BorderLayout.CENTER);
		
		JPanel assetPanel = new JPanel(new GridLayout(1, 2));
		assetPanel.setBackground(Color.WHITE);
		mainPanel.add(assetPanel);
		
		// Left and right columns of the asset block; ParagraphLayout puts a label and its field on
		// one row, and NEW_PARAGRAPH starts the next row.
		JPanel asscetLeftPanel = new JPanel(new ParagraphLayout(0,0,0,5,0,0));
		asscetLeftPanel.setBackground(Color.WHITE);
		JPanel asscetRightPanel = new JPanel(new ParagraphLayout(0,0,0,5,0,0));
		asscetRightPanel.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 0));
		asscetRightPanel.setBackground(Color.WHITE);
		
		assetPanel.add(asscetLeftPanel);
		assetPanel.add(asscetRightPanel);
		
		// A single shared size keeps all six asset fields the same width across both columns.
		final Dimension assetInputSize = new Dimension(303,20);
		asscetLeftPanel.add(LabelUtil.createJLabelWithColonAndStar("固定资产名称"));
		nameTextField = new FStringField(50);
		nameTextField.setEditable(false);
		nameTextField.setPreferredSize(assetInputSize);
		asscetLeftPanel.add(nameTextField);
		
		asscetRightPanel.add(new JLabel("规格型号："));
		specTextField = new FStringField(40);
		specTextField.setEditable(false);
		specTextField.setPreferredSize(assetInputSize);
		asscetRightPanel.add(specTextField);
		
		// Passing NEW_PARAGRAPH with the label starts a new row, so this label lines up under the
		// name label rather than continuing the first row.
		asscetLeftPanel.add(LabelUtil.createJLabelWithColonAndStar("资产类别"),ParagraphLayout.NEW_PARAGRAPH);
		faCategoryTextField = new FStringField(100);
		faCategoryTextField.setEditable(false);
		faCategoryTextField.setPreferredSize(assetInputSize);
		asscetLeftPanel.add(faCategoryTextField);
		
		asscetRightPanel.add(LabelUtil.createJLabelWithColonAndStar("增加方式"),ParagraphLayout.NEW_PARAGRAPH);
		faAlterTextField = new FStringField(100);
		faAlterTextField.setEditable(false);
		faAlterTextField.setPreferredSize(assetInputSize);
		asscetRightPanel.add(faAlterTextField);
		
		asscetLeftPanel.add(LabelUtil.createJLabelWithColonAndStar("使用状况"),ParagraphLayout.NEW_PARAGRAPH);
		faUseStatusTextField = new FStringField(100);
		faUseStatusTextField.setEditable(false);
		faUseStatusTextField.setPreferredSize(assetInputSize);
		asscetLeftPanel.add(faUseStatusTextField);
		
		asscetRightPanel.add(new JLabel("存放地点："),ParagraphLayout.NEW_PARAGRAPH);
		placeTextField = new FStringField(100);
		placeTextField.setEditable(false);
		placeTextField.setPreferredSize(assetInputSize);
		asscetRightPanel.add(placeTextField);
		
		//部门分配信息区域
		JPanel deptPanel = new JPanel(new BorderLayout());
		deptPanel.setPreferredSize(new Dimension(790,150));
		deptPanel.setBorder(BorderFactory.createTitledBorder("会计部门及折旧分配信息"));
		deptPanel.setBackground(Color.WHITE);
		mainPanel.add(deptPanel);
		
		deptTableModel = new AssetDeptTableModel(AssetDeptTableModel.columnNames,"");
		deptTable = new FTable(deptTableModel);
		deptTable.setEditable(false);
		deptTable.setRowHeight(24);
		// Widths are applied by column index, so the width array must not be longer than the
		// model's column count.
		for (int i = 0; i < AssetDeptTableModel.columnPreferredWidth.length; ++i) {
			deptTable.getColumnModel().getColumn(i).setPreferredWidth(AssetDeptTableModel.columnPreferredWidth[i]);
		}
		
		// Column 1 gets its own renderer for the allocation ratio value.
		deptTable.getColumn(1).setCellRenderer(new AssetDeptRitoCellRender());
		
		// One placeholder row with a ratio of 100.0, so the table is not empty before initData
		// swaps in the detail's list.
		DeptAllocate element = new DeptAllocate();
		element.setRatio(100.0);
		deptTableModel.getDataList().add(element);
		
		JScrollPane deptScrollPanel = new JScrollPane(deptTable);
		deptScrollPanel.setBackground(Color.WHITE);
		deptPanel.add(deptScrollPanel,BorderLayout.CENTER);
		
		//原值区域
		JPanel amountPanel = new JPanel(new BorderLayout());
		amountPanel.setBackground(Color.WHITE);
		amountPanel.setPreferredSize(new Dimension(790,170));
		amountPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(Color.GRAY),"原值", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP));
		mainPanel.add(amountPanel);
		
		JToolBar amountToolbarPanel = new JToolBar();
		amountToolbarPanel.setBorder(null);
		amountToolbarPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
		amountToolbarPanel.setFloatable(false);
		amountPanel.add(amountToolbarPanel,BorderLayout.NORTH);
		// Read-only; resetAmount overwrites its value with the sum of the amount rows.
		originalAmountTextField = new FAmountInputField(false,0.0);
		originalAmountTextField.setEditable(false);
		originalAmountTextField.setPreferredSize(new Dimension(100,24));
		amountToolbarPanel.add(LabelUtil.createJLabelWithColonAndStar("原值"));
		amountToolbarPanel.add(originalAmountTextField);
		
		String[] amountColumnNames = { "币种", "汇率", "原币金额","本位币金额" };
		int[] amountColumnPreferredWidth = { 50,120,200,125};
		// The model also receives this dialog as an argument, in addition to the column names.
		amountTableModel = new AssetAmountTableModel(amountColumnNames,"",this);
		amountTable = new FTable(amountTableModel);
		amountTable.setEditable(false);
		amountTable.setRowHeight(24);
		for (int i = 0; i < amountColumnPreferredWidth.length; i++) {
			amountTable.getColumnModel().getColumn(i).setPreferredWidth(
					amountColumnPreferredWidth[i]);
		}
		// Column 1 (exchange rate) uses its own renderer, and columns 2 and 3 (original and
		// base-currency amounts) use the money renderer.
		amountTable.getColumn(1).setCellRenderer(new AssetAmountExchangeRateCellRender());
		amountTable.getColumn(2).setCellRenderer(new MoneyCellRender());
		amountTable.getColumn(3).setCellRenderer(new MoneyCellRender());
		
		// Empty placeholder row, replaced by the detail's amountList in initData.
		AmountAllocate amoumtAllocate = new AmountAllocate();
		amountTableModel.getDataList().add(amoumtAllocate);
		amountPanel.add(new JScrollPane(amountTable),BorderLayout.CENTER);
		
		//折旧及其他区域开始
		JPanel deprePanel = new JPanel(new GridLayout(1, 3));
		deprePanel.setBackground(Color.WHITE);
		mainPanel.add(deprePanel);
		
		JPanel depreLeftPanel = new JPanel(new ParagraphLayout(0,0,0,5,0,0));
		depreLeftPanel.setBackground(Color.WHITE);
		JPanel depreRightPanel = new JPanel(new ParagraphLayout(0,0,0,5,0,0));
		depreRightPanel.setBackground(Color.WHITE);
		
		deprePanel.add(depreLeftPanel);
		deprePanel.add(depreRightPanel);
		
		// A shared size for the depreciation fields; the useful-periods row splits the same width
		// into 60 plus 236.
		final Dimension deprInputSize = new Dimension(296,20);
		depreLeftPanel.add(new JLabel("可抵扣税额："));
		deductibleTaxTextField = new FAmountInputField(false,0.0);
		deductibleTaxTextField.setEditable(false);
		deductibleTaxTextField.setPreferredSize(deprInputSize);
		depreLeftPanel.add(deductibleTaxTextField);
		
		depreRightPanel.add(LabelUtil.createJLabelWithColonAndStar("折旧方法"));
		depreMethodTextField = new FStringField(100);
		depreMethodTextField.setEditable(false);
		depreMethodTextField.setPreferredSize(deprInputSize);
		depreRightPanel.add(depreMethodTextField);

		
		depreLeftPanel.add(LabelUtil.createJLabelWithColonAndStar("可使用期间数"),ParagraphLayout.NEW_PARAGRAPH);
		usefulPeriodsTextField = new FNumberField(5,0,99999.0);
		usefulPeriodsTextField.setEditable(false);
		usefulPeriodsTextField.setPreferredSize(new Dimension(60,20));
		// Shows the years text that initData derives from the period count through FACalcUtils.
		usefulYearsTextField = new FStringField(20);
		usefulYearsTextField.setEditable(false);
		usefulYearsTextField.setPreferredSize(new Dimension(236,20));
		depreLeftPanel.add(usefulPeriodsTextField);
		depreLeftPanel.add(usefulYearsTextField);
		
		depreRightPanel.add(LabelUtil.createJLabelWithColonAndStar("开始使用日期"),ParagraphLayout.NEW_PARAGRAPH);
		begUseDateTextField = new FStringField(20);
		begUseDateTextField.setEditable(false);
		begUseDateTextField.setPreferredSize(deprInputSize);
		depreRightPanel.add(begUseDateTextField);
		
		
		depreLeftPanel.add(LabelUtil.createJLabelWithColonAndStar("工作量单位"),ParagraphLayout.NEW_PARAGRAPH);
		workloadUnitTextField = new FStringField(20);
		workloadUnitTextField.setEditable(false);
		workloadUnitTextField.setPreferredSize(deprInputSize);
		depreLeftPanel.add(workloadUnitTextField);
		
		depreRightPanel.add(LabelUtil.createJLabelWithColonAndStar("工作总量"),ParagraphLayout.NEW_PARAGRAPH);
		workloadTotalTextField = new FNumberField(18,3);
		workloadTotalTextField.setEditable(false);
		workloadTotalTextField.setPreferredSize(deprInputSize);
		depreRightPanel.add(workloadTotalTextField);
		
		depreLeftPanel.add(LabelUtil.createJLabelWithColonAndStar("净残值率(%)"),ParagraphLayout.NEW_PARAGRAPH);
		// Holds the percentage that resetAmount reads; the salvage value is the total amount times
		// this number divided by 100.
		salvageRateTextField = new FNumberField(8,6,100.0);
		salvageRateTextField.setEditable(false);
		salvageRateTextField.setPreferredSize(deprInputSize);
		depreLeftPanel.add(salvageRateTextField);
		
		depreRightPanel.add(LabelUtil.createJLabelWithColonAndStar("净残值"),ParagraphLayout.NEW_PARAGRAPH);
		salvageAmountTextField = new FAmountInputField(false,0.0);
		salvageAmountTextField.setEditable(false);
		salvageAmountTextField.setPreferredSize(deprInputSize);
		depreRightPanel.add(salvageAmountTextField);
		
		//合计区域
		JPanel totalPanel = new JPanel(new FlowLayout());
		totalPanel.setBackground(Color.WHITE);
		mainPanel.add(totalPanel);
		totalPanel.add(LabelUtil.createJLabelWithColonAndStar("数量"));
		// resetAmount parses this text as an integer to multiply both totals; text it cannot parse
		// counts as 1.
		quantityTextField = new FNumberField(4);
		quantityTextField.setEditable(false);
		quantityTextField.setPreferredSize(new Dimension(40,20));
		final Dimension totalInputSize = new Dimension(251,20);
		totalPanel.add(quantityTextField);
		totalPanel.add(new JLabel("原值合计："));
		// The quantity totals are never typed in; resetAmount always computes them.
		totalOriginalAmountTextField = new FAmountInputField(false,0.0);
		totalOriginalAmountTextField.setPreferredSize(totalInputSize);
		totalOriginalAmountTextField.setEditable(false);
		totalPanel.add(totalOriginalAmountTextField);
		
		
		totalPanel.add(new JLabel("可抵扣税额合计："));
		totalDeductibleTaxTextField = new FAmountInputField(false,0.0);
		totalDeductibleTaxTextField.setPreferredSize(totalInputSize);
		totalDeductibleTaxTextField.setEditable(false);
		totalPanel.add(totalDeductibleTaxTextField);
		
		return basePanel;
	}
	
	@SuppressWarnings("rawtypes")
	private JPanel getAttachPanel(){
		// The grid has three rows but only the equipment panel is added, so it takes the top third
		// of the tab.
		final JPanel attchPanel = new JPanel(new GridLayout(3, 1));
		
		JPanel equipmentPanel = new JPanel(new BorderLayout());		//附属设备
		equipmentPanel.setBorder(BorderFactory.createTitledBorder("附属设备"));
		attchPanel.add(equipmentPanel);
		
		//附属设备列表
		String[] equipmentColumnNames = { "编号", "名称","规格型号", "数量", 
				"价值" ,"单位","使用日期","备注"};
		int[] equipmentColumnPreferredWidth = { 50,120,120, 50,120,80,100,200 };
		
		// Unlike the other two models, this one is given null as its second argument.
		equipmentTableModel = new AssetEquipmentTableModel(
				equipmentColumnNames, null);
		equipmentTable = new FTable(equipmentTableModel);
		equipmentTable.setEditable(false);
		equipmentTable.setRowHeight(24);
		for (int i = 0; i < equipmentColumnPreferredWidth.length; i++) {
			equipmentTable.getColumnModel().getColumn(i).setPreferredWidth(
					equipmentColumnPreferredWidth[i]);
		}
		// Column 3 (quantity) uses a number renderer and column 4 (value) the money renderer.
		equipmentTable.getColumn(3).setCellRenderer(new NumberCellRender(true));
		equipmentTable.getColumn(4).setCellRenderer(new MoneyCellRender());
		
		equipmentPanel.add(new JScrollPane(equipmentTable), BorderLayout.CENTER);
		return attchPanel;
	}
	
	/**
	 * Derives the amount figures from what the other fields already hold, so it must run after the
	 * amount list, salvage rate, deductible tax and quantity are filled; initData calls it last
	 * for that reason.
	 */
	public void resetAmount(){
		// Example: rows of 1000 and 500 give a total of 1500; at a salvage rate of 5 the salvage
		// value is 1500 × 5 / 100 = 75.
		double totalAmount = 0;
		for (AmountAllocate element : amountTableModel.getDataList()) {
			totalAmount = MathUtil.add(totalAmount, element.getAmount());
		}
		// This replaces the original and salvage values that initData set from the detail, so the
		// shown figures always follow the amount rows.
		originalAmountTextField.setAmount(totalAmount);
		salvageAmountTextField.setAmount(MathUtil.div(MathUtil.mul(totalAmount, salvageRateTextField.getNumber().doubleValue()), 100.0));
		
		// Defaults to 1 when the quantity text is not an integer, for example when it is empty;
		// the exception is swallowed.
		int quantity = 1;
		try{
			quantity = Integer.valueOf(quantityTextField.getText());
		}catch(NumberFormatException e){}
		// With an original value of 1500 and a quantity of 2, the original-value total is 3000;
		// the deductible tax total is scaled the same way.
		totalOriginalAmountTextField.setAmount(MathUtil.mul(originalAmountTextField.getAmount(), quantity));
		totalDeductibleTaxTextField.setAmount(MathUtil.mul(deductibleTaxTextField.getAmount(), quantity));
	}

	@Override
	protected void initButtonPanel() {
	}

	@Override
	protected void initTipPanel() {
		//do nothing!
	}
	
	/**
	 * Gives callers access to the equipment model that initData fills from the detail's
	 * equipmentList.
	 */
	public AssetEquipmentTableModel getEquipmentTableModel() {
		return equipmentTableModel;
	}

	public FTable<AssetEquipment> getEquipmentTable() {
		return equipmentTable;
	}

	@Override
	protected void initData() {
		try{
			if(stockDetail!=null){
				//设置基本信息
				nameTextField.setText(stockDetail.getName());
				faCategoryTextField.setText(stockDetail.getCategory().toString());
				faAlterTextField.setText(stockDetail.getAlterType().toString());
				faUseStatusTextField.setText(stockDetail.getUseStatus().toString());
				specTextField.setText(stockDetail.getSpec());
				placeTextField.setText(stockDetail.getPlace());
				usefulPeriodsTextField.setText(String.valueOf(stockDetail.getUsefulPeriods()));
				// The period count is written both as plain digits and, in the next field, as a
				// years text built from the same count.
				usefulYearsTextField.setText(FACalcUtils.calcYearByPeriodNum(stockDetail.getUsefulPeriods()));
				depreMethodTextField.setText(stockDetail.getDepreMethod().toString());
				// The begin-use date is shown as text in yyyy-MM-dd form, not as a date field.
				begUseDateTextField.setText(FormatUtil.formatDate("yyyy-MM-dd", stockDetail.getBegUseDate()));
				originalAmountTextField.setAmount(stockDetail.getOriginalAmount());
				salvageRateTextField.setText(String.valueOf(stockDetail.getSalvageRate()));
				salvageAmountTextField.setAmount(stockDetail.getSalvageAmount());
				deductibleTaxTextField.setAmount(stockDetail.getDeductibleTax());
				//depreciation method 3 uses the workload fields
				if( stockDetail.getDepreMethod()!=null && stockDetail.getDepreMethod().getId()==3){
					workloadUnitTextField.setEditable(true);
					workloadUnitTextField.setText(stockDetail.getWorkloadUnit());
					workloadTotalTextField.setEditable(true);
					workloadTotalTextField.setText(FormatUtil.formatFAWorkload(stockDetail.getWorkloadTotal()));
				}else{
					workloadUnitTextField.setEditable(false);
					workloadUnitTextField.setText("");
					workloadTotalTextField.setEditable(false);
					workloadTotalTextField.setText("");
				}
				// Each setDataList replaces the placeholder row built in getBasePanel, and
				// fireTableDataChanged makes the table redraw its rows.
				deptTableModel.setDataList(stockDetail.deptList);
				deptTableModel.fireTableDataChanged();
				amountTableModel.setDataList(stockDetail.amountList);
				amountTableModel.fireTableDataChanged();
				//equipmentList
				equipmentTableModel.setDataList(stockDetail.equipmentList);
				equipmentTableModel.fireTableDataChanged();
				// The quantity is set before resetAmount so that the totals use this value rather
				// than the fallback of 1.
				quantityTextField.setText(String.valueOf(stockDetail.getQuantity()));
				
				resetAmount();
			}
		}catch(Exception e){
			FErrorPane.showErrorDialog(this, "初始化数据失败！", e);
		}
	}
}
