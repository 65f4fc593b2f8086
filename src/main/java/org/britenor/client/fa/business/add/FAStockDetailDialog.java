/*
 * Collects and validates one fixed-asset detail row for the stock list shown by an owning
 * FAStockDialog, then writes that row back into the owner. The constructor stores the source
 * detail and the action mode, calls initUI, and then calls initData. initCenterPanel builds a base
 * tab and an attachment tab. The base tab holds asset fields, a department-allocation table, an
 * original-value allocation table, depreciation fields and totals. The attachment tab holds an
 * equipment table. Document listeners tie the tax, quantity, salvage-rate and salvage-amount
 * fields to resetAmount and resetSalvage, so derived values follow every edit. save checks the
 * fields in a fixed order, appends or replaces the row in the owner's table model, recomputes the
 * owner's totals and closes.
 */
package org.britenor.client.fa.business.add;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.beanutils.BeanUtils;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.combobox.DepreMethodComboBox;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.components.table.render.NumberCellRender;
import org.britenor.client.common.swing.components.textfield.FAmountInputField;
import org.britenor.client.common.swing.components.textfield.FNumberField;
import org.britenor.client.common.swing.components.textfield.FSelectField;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.FACalcUtils;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.fa.set.init.attach.equipment.AssetEquipmentDetailDialog;
import org.britenor.client.fa.set.init.attach.equipment.AssetEquipmentTableModel;
import org.britenor.client.fa.set.init.base.AssetAmountCellEditor;
import org.britenor.client.fa.set.init.base.AssetAmountCurrencyCellEditor;
import org.britenor.client.fa.set.init.base.AssetAmountExchangeRateCellEditor;
import org.britenor.client.fa.set.init.base.AssetAmountExchangeRateCellRender;
import org.britenor.client.fa.set.init.base.AssetAmountForeignCellEditor;
import org.britenor.client.fa.set.init.base.AssetAmountTableModel;
import org.britenor.client.fa.set.init.base.AssetDeptCellEditor;
import org.britenor.client.fa.set.init.base.AssetDeptProjectItemCellEditor;
import org.britenor.client.fa.set.init.base.AssetDeptRitoCellEditor;
import org.britenor.client.fa.set.init.base.AssetDeptRitoCellRender;
import org.britenor.client.fa.set.init.base.AssetDeptSubjectCellEditor;
import org.britenor.client.fa.set.init.base.AssetDeptTableModel;
import org.britenor.client.fm.faaltertype.FAAlterTypeSelectPanel;
import org.britenor.client.fm.facategory.FACategorySelectDialog;
import org.britenor.client.fm.fausestatus.FAUseStatusSelectDialog;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fa.domain.AmountAllocate;
import org.britenor.fa.domain.AssetEquipment;
import org.britenor.fa.domain.DepreMethod;
import org.britenor.fa.domain.DeptAllocate;
import org.britenor.fa.domain.FACategory;
import org.britenor.fa.domain.FAStockDetail;
import org.britenor.fa.domain.FAUseStatus;
import org.britenor.fm.domain.Period;

/**
 * 固定资产清单录入明细页面
 */
public class FAStockDetailDialog extends AbstractFormDialog {

	private static final long serialVersionUID = 7426414935075723897L;

	private FStringField nameTextField;

	private FStringField specTextField;

	private FStringField placeTextField;

	private JDateChooser begUseDateChooser;

	/**
	 * Rows are DeptAllocate objects whose ratios save requires to add up to exactly 100.
	 */
	private FTable<DeptAllocate> deptTable;

	private AssetDeptTableModel deptTableModel;

	/**
	 * Rows are AmountAllocate objects; resetAmount sums their local amounts into
	 * originalAmountTextField.
	 */
	private FTable<AmountAllocate> amountTable;

	private AssetAmountTableModel amountTableModel;

	private FSelectField<FACategory> faCategorySelectField;

	private FSelectField<FAUseStatus> faUseStatusSelectField;

	private FAAlterTypeSelectPanel faAlterTypeSelectPanel;

	private FAmountInputField deductibleTaxTextField;

	private FAmountInputField salvageAmountTextField;

	/**
	 * Read-only and derived: it always shows the sum of the amount table's local amounts, as
	 * written by resetAmount.
	 */
	private FAmountInputField originalAmountTextField;

	/**
	 * Per-unit original value multiplied by the quantity, recomputed by resetAmount.
	 */
	private FAmountInputField totalOriginalAmountTextField;

	/**
	 * Deductible tax multiplied by the quantity, recomputed by resetAmount.
	 */
	private FAmountInputField totalDeductibleTaxTextField;

	private DepreMethodComboBox depreMethodComboBox;

	private FNumberField usefulPeriodsTextField;

	private FNumberField workloadTotalTextField;

	/**
	 * Percentage value; resetSalvage turns it into a salvage amount through original × rate / 100.
	 */
	private FNumberField salvageRateTextField;

	private FNumberField quantityTextField;

	private FStringField workloadUnitTextField;

	/**
	 * Read-only text derived from the period count through FACalcUtils.calcYearByPeriodNum.
	 */
	private FStringField usefulYearsTextField;

	/**
	 * Kept as a field rather than an anonymous registration so resetSalvage can detach it and
	 * re-attach it around its own writes to the rate field.
	 */
	private DocumentListener salvageRateDocumentListener;

	/**
	 * Mirror of the rate listener for the salvage amount field, detached the same way while
	 * resetSalvage writes the amount.
	 */
	private DocumentListener salvageAmountDocumentListener;

	private FTable<AssetEquipment> equipmentTable;

	private AssetEquipmentTableModel equipmentTableModel;

	/**
	 * Source row for editing or copying; null leaves the form with the defaults built in
	 * getBasePanel.
	 */
	private FAStockDetail stockDetail;

	/**
	 * Compared against "new", "copy" and "edit"; it decides whether save appends or replaces and
	 * whether initData copies the row lists.
	 */
	private String actionmethod;

	/**
	 * Shown together with workloadTotalLabel only while depreciation method id 3 is selected.
	 */
	private JLabel workloadUnitLabel;

	private JLabel workloadTotalLabel;

	/**
	 * The two fields are assigned before initUI and initData, because initData reads both of them.
	 * initData runs last because it writes into the components that getBasePanel creates.
	 * getBasePanel casts the owner, so the owner must be an FAStockDialog.
	 */
	public FAStockDetailDialog(Window owner, FAStockDetail stockDetail, String actionmethod) {
		super(owner);
		this.stockDetail = stockDetail;
		this.actionmethod = actionmethod;
		this.setTitle("固定资产明细");
		this.setSize(830, 660);

		this.initUI(false);
		this.initData();
	}

	/**
	 * Lays out the OK and Cancel buttons at the bottom of the center panel, with a tabbed pane
	 * filling the rest: basic information first, then attachments.
	 */
	@Override
	protected void initCenterPanel() {

		this.centerPanel = new JPanel(new BorderLayout());

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.setBackground(Color.WHITE);

		JButton saveButton = new JButton("确定");
		// OK routes through save, which keeps the dialog open on the first failed check and closes
		// it only after writing the row back.
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save(true);
			}
		});
		buttonPanel.add(saveButton);

		JButton cancelButton = new JButton("取消");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		buttonPanel.add(cancelButton);

		centerPanel.add(buttonPanel, BorderLayout.SOUTH);

		JTabbedPane tabpane = new JTabbedPane();
		tabpane.add("基本信息", getBasePanel());
		tabpane.add("辅助信息", getAttachPanel());
		centerPanel.add(tabpane);
	}

	/**
	 * Validates the form in a fixed order: header fields, department rows, amount rows, then the
	 * depreciation fields. The first failure shows a message and returns, which leaves the owner
	 * untouched. The result is built on a new FAStockDetail, so in edit mode the owner's row
	 * object is replaced rather than changed in place.
	 */
	@SuppressWarnings("unchecked")
	private void save(boolean isExit) {

		FAStockDetail saveAsset = new FAStockDetail();

		// 参数校验
		// 1.1 必须录入资产名称
		if (nameTextField.getText().trim().length() == 0) {
			FOptionPanel.showMessageDialogMessage("请输入固定资产名称！");
			nameTextField.requestFocus();
			return;
		}
		// Blank-only names fail the trimmed check above, but the untrimmed text is what gets
		// stored.
		saveAsset.setName(nameTextField.getText());

		// 1.2 必须录入资产类别
		if (faCategorySelectField.getData() == null) {
			FOptionPanel.showMessageDialogMessage("请输入资产类别！");
			return;
		}
		saveAsset.setCategory(faCategorySelectField.getData());

		// 1.3 必须选择增加方式
		if (faAlterTypeSelectPanel.getSelectData() == null) {
			FOptionPanel.showMessageDialogMessage("请选择增加方式！");
			return;
		}
		saveAsset.setAlterType(faAlterTypeSelectPanel.getSelectData());

		// 1.4 必须录入使用状况
		if (faUseStatusSelectField.getData() == null) {
			FOptionPanel.showMessageDialogMessage("请输入使用状况！");
			return;
		}
		saveAsset.setUseStatus(faUseStatusSelectField.getData());

		// 1.5
		saveAsset.setSpec(specTextField.getText());

		// 1.6
		saveAsset.setPlace(placeTextField.getText());

		// 2.1必须录入会计部门及折旧分配信息
		if (deptTableModel.getDataList().size() == 0) {
			FOptionPanel.showMessageDialogMessage("请输入会计部门及折旧分配信息！");
			return;
		}

		// Rows are checked in display order, and line counts from 1 for the messages. Each row
		// needs a department, a nonzero ratio and a subject, and a project item if the subject
		// uses project accounting. The ratios are summed with MathUtil.add and must equal exactly
		// 100 afterwards. For example, 60 + 40 passes, while 60 + 30 fails the total check even
		// though each row passes on its own.
		double totalRatio = 0D;
		int line = 0;
		for (DeptAllocate element : deptTableModel.getDataList()) {
			line++;
			// 2.2 部门不允许为空
			if (element.getDept() == null) {
				FOptionPanel.showMessageDialogMessage("第" + line + "行使用部门不允许为空！");
				return;
			}
			// 2.3 折旧比例不允许为0
			if (element.getRatio() == 0) {
				FOptionPanel.showMessageDialogMessage("第" + line + "行折旧分配比例不允许为0！");
				return;
			}
			// 2.4必须录入对应折旧科目
			if (element.getSubject() == null) {
				FOptionPanel.showMessageDialogMessage("第" + line + "行对应折旧科目不允许为空！");
				return;
			}
			// 2.5当对应折旧科目为项目辅助核算时，项目不能为空
			if (element.getSubject().getIsProject()) {
				// A project item id of 0 counts as missing, but only when the row's subject is
				// flagged as project-accounted.
				if (element.getProjectItemId() == 0) {
					FOptionPanel.showMessageDialogMessage("第" + line + "行对应折旧科目为项目辅助核算，项目不允许为空！");
					return;
				}
			}

			totalRatio = MathUtil.add(totalRatio, element.getRatio());
		}

		// 验证折旧分配比例合计是否为100
		if (totalRatio != 100) {
			FOptionPanel.showMessageDialogMessage("折旧分配比例合计必须等于100！");
			return;
		}

		// 汇总分配信息
		saveAsset.deptList.clear();
		// The saved detail receives the same DeptAllocate objects that the table model holds, not
		// copies.
		saveAsset.deptList.addAll(deptTableModel.getDataList());

		// 3.1必须录入原值
		if (originalAmountTextField.getAmount().doubleValue() == 0) {
			// The original value is derived from the amount table, so a zero here means the rows'
			// local amounts add up to zero.
			FOptionPanel.showMessageDialogMessage("请输入原值！");
			return;
		}

		// 3.2必须录入原值分配
		if (amountTableModel.getDataList().size() == 0) {
			FOptionPanel.showMessageDialogMessage("请输入原值！");
			return;
		}
		line = 0;
		// Each allocation row needs a currency and a nonzero foreign amount and local amount. Line
		// is reset so these messages number the amount rows from 1.
		for (AmountAllocate element : amountTableModel.getDataList()) {
			line++;
			// 3.3 币种不允许为空
			if (element.getAccountCurrency() == null) {
				FOptionPanel.showMessageDialogMessage("第" + line + "行币种不允许为空！");
				return;
			}

			// 3.4 原币金额不允许为空或0
			if (element.getForeignAmount() == 0) {
				FOptionPanel.showMessageDialogMessage("第" + line + "行原币金额不允许为空或0！");
				return;
			}

			// 3.5 本币金额不允许为空或0
			if (element.getAmount() == 0) {
				FOptionPanel.showMessageDialogMessage("第" + line + "行本币金额不允许为空或0！");
				return;
			}
		}

		// The stored original value is per unit; the quantity multiplier is applied only in the
		// totals.
		saveAsset.setOriginalAmount(originalAmountTextField.getAmount());

		// 汇总分配信息
		saveAsset.amountList.clear();
		saveAsset.amountList.addAll(amountTableModel.getDataList());

		// 4.1必须录入可抵扣税额
		if (deductibleTaxTextField.getText().length() == 0) {
			FOptionPanel.showMessageDialogMessage("可抵扣税额必须录入，并且必须大于或等于0！");
			return;
		}
		// Only empty text is rejected, so a tax of 0 is accepted, unlike the original value.
		saveAsset.setDeductibleTax(deductibleTaxTextField.getAmount());

		// 4.2必须选择折旧方法
		if (depreMethodComboBox.getSelectedDepreMethod() == null) {
			FOptionPanel.showMessageDialogMessage("请选择折旧方法！");
			return;
		}
		saveAsset.setDepreMethod(depreMethodComboBox.getSelectedDepreMethod());

		// 4.3必须录入可使用期间数
		if (usefulPeriodsTextField.getNumber().intValue() == 0) {
			FOptionPanel.showMessageDialogMessage("请输入可使用期间数！");
			return;
		}
		// A period count of 0 is rejected because the field's number is read as an int and
		// compared with zero.
		saveAsset.setUsefulPeriods(usefulPeriodsTextField.getNumber().intValue());

		// 4.4必须录入开始使用日期
		if (this.begUseDateChooser.getDate() == null) {
			FOptionPanel.showMessageDialogMessage("请输入开始使用日期！");
			return;
		}

		// 开始使用日期必须在当前期间内
		// 当前期间
		Period currentPeriod = PeriodUtils.getCurrentFAPeriod();
		// 开始使用期间
		Period begUsePeriod = FMContext.fmService.queryPeriodByDate(FormatUtil.formatDate("yyyy-MM-dd",
				this.begUseDateChooser.getDate()));
		// 比较期间ID
		if (begUsePeriod.getId() != currentPeriod.getId()) {
			FOptionPanel.showMessageDialogMessage("开始使用日期必须在当前期间内！");
			return;
		}
		// Reached only when the chosen date's period id equals the current FA period's id. The
		// chooser's min and max dates already limit what can be picked, and this check also covers
		// a date loaded by initData.
		saveAsset.setBegUseDate(begUseDateChooser.getDate());

		// 4.5如果折旧方法为“工作量法”：工作量、工作量单位均必须录入
		if (saveAsset.getDepreMethod().getId() == 3) {
			if (workloadUnitTextField.getText().trim().length() == 0) {
				FOptionPanel.showMessageDialogMessage("请输入工作量单位！");
				return;
			}
			// The workload unit and total are checked and stored only for method id 3. For any
			// other method, the unit is stored as an empty string and the total keeps the new
			// object's default.
			saveAsset.setWorkloadUnit(workloadUnitTextField.getText());

			if (workloadTotalTextField.getNumber().doubleValue() == 0) {
				FOptionPanel.showMessageDialogMessage("请输入工作总量！");
				return;
			}
			saveAsset.setWorkloadTotal(workloadTotalTextField.getNumber().doubleValue());
		} else {
			saveAsset.setWorkloadUnit("");
		}

		// 4.6净残值率必须录入
		if (salvageRateTextField.getText().length() == 0) {
			FOptionPanel.showMessageDialogMessage("净残值率必须录入，并且必须大于或等于0！");
			return;
		}
		// A rate of 0 passes because only empty text is rejected.
		saveAsset.setSalvageRate(salvageRateTextField.getNumber().doubleValue());

		// 4.7净残值必须录入
		if (this.salvageAmountTextField.getText().length() == 0) {
			FOptionPanel.showMessageDialogMessage("净残值必须录入，并且必须大于或等于0！");
			return;
		}
		// The salvage amount is normally kept in step with the rate by resetSalvage, so the two
		// agree unless one was edited while the original value was zero.
		saveAsset.setSalvageAmount(salvageAmountTextField.getAmount());

		// 4.8
		if (quantityTextField.getNumber().intValue() == 0) {
			FOptionPanel.showMessageDialogMessage("数量必须大于0！");
			return;
		}
		// The quantity is the multiplier the owner uses for its totals, so 0 is rejected here.
		saveAsset.setQuantity(quantityTextField.getNumber().intValue());

		// 5.1附属设备不为必须录入

		saveAsset.equipmentList.clear();
		// Equipment rows are optional; the list may be empty, and like the other lists it shares
		// its row objects with this dialog's model.
		saveAsset.equipmentList.addAll(equipmentTableModel.getDataList());

		// A plain cast, so an owner of any other type throws ClassCastException at this point.
		FAStockDialog stockDialog = (FAStockDialog) getOwner();

		// 保存
		if ("new".equals(actionmethod) || "copy".equals(actionmethod)) {
			// "new" and "copy" append the row. "edit" overwrites the list element at the index
			// returned by the owner table's getSelectedRow. For any other mode value, nothing is
			// stored, but the totals are still recomputed and the dialog still closes.
			stockDialog.getTableModel().getDataList().add(saveAsset);
		} else if ("edit".equals(actionmethod)) {
			stockDialog.getTableModel().getDataList()
					.set(stockDialog.getTable().getSelectedRow(), saveAsset);
		}

		// Totals run over every owner row, with the amount and tax each multiplied by that row's
		// quantity. For example, rows (1000, qty 2, tax 130) and (500, qty 1, tax 65) give a
		// quantity of 3, an amount of 2500 and a tax of 325.
		int totalQuantity = 0;
		double totalAmount = 0D;
		double totalTax = 0D;
		for (FAStockDetail faStockDetail : stockDialog.getTableModel().getDataList()) {
			totalQuantity += faStockDetail.getQuantity();
			totalAmount = MathUtil.add(totalAmount,
					MathUtil.mul(faStockDetail.getOriginalAmount(), faStockDetail.getQuantity()));
			totalTax = MathUtil.add(totalTax,
					MathUtil.mul(faStockDetail.getDeductibleTax(), faStockDetail.getQuantity()));
		}
		stockDialog.getTotalQuantityTextField().setText(String.valueOf(totalQuantity));
		stockDialog.getTotalOriginalAmountTextField().setAmount(totalAmount);
		stockDialog.getTotalDeductibleTaxTextField().setAmount(totalTax);

		// The owner's list was changed directly, so its table has to be told to redraw.
		stockDialog.getTableModel().fireTableDataChanged();

		// Save ends with the same call the Cancel button makes, which it reaches only after every
		// check has passed.
		this.cancel();
	}

	/**
	 * Builds the basic-information tab and creates most of the fields that save, resetAmount and
	 * initData depend on. Listener registration order matters here: a listener must not fire
	 * before the fields it reads exist.
	 */
	private JPanel getBasePanel() {
		JPanel basePanel = new JPanel(new BorderLayout());
		basePanel.setBackground(Color.WHITE);
		// 表单面板
		JPanel formPanel = new JPanel(new BorderLayout());
		formPanel.setBackground(Color.WHITE);
		formPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		basePanel.add(formPanel, BorderLayout.CENTER);

		// 第一行，资产基本信息
		JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.setBackground(Color.WHITE);
		formPanel.add(mainPanel, BorderLayout.CENTER);

		JPanel assetPanel = new JPanel(new GridLayout(1, 2));
		assetPanel.setBackground(Color.WHITE);
		mainPanel.add(assetPanel);

		JPanel asscetLeftPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		asscetLeftPanel.setBackground(Color.WHITE);
		JPanel asscetRightPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		asscetRightPanel.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 0));
		asscetRightPanel.setBackground(Color.WHITE);
		assetPanel.add(asscetLeftPanel);
		assetPanel.add(asscetRightPanel);

		// One size shared by the four header inputs so both columns line up.
		Dimension assetInputSize = new Dimension(303, 20);
		// 固定资产名称
		asscetLeftPanel.add(LabelUtil.createJLabelWithColonAndStar("固定资产名称"));
		nameTextField = new FStringField(50);
		nameTextField.setPreferredSize(assetInputSize);
		asscetLeftPanel.add(nameTextField);
		// 规格型号
		asscetRightPanel.add(new JLabel("规格型号："));
		specTextField = new FStringField(40);
		specTextField.setPreferredSize(assetInputSize);
		asscetRightPanel.add(specTextField);

		// 资产类别
		asscetLeftPanel.add(LabelUtil.createJLabelWithColonAndStar("资产类别"),
				ParagraphLayout.NEW_PARAGRAPH);
		// getSelectNode is read right after the category dialog is constructed; a null node means
		// nothing was picked, and all fields stay as they are. A picked category fills the name
		// only if it is empty. It then selects the first depreciation method whose id matches the
		// category's. It also overwrites the salvage rate and the useful periods, with -1 treated
		// as "no default", which clears the field.
		faCategorySelectField = new FSelectField<FACategory>(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FACategorySelectDialog selectDialog = new FACategorySelectDialog(
						FAStockDetailDialog.this, "资产类别", true, false, false);
				if (selectDialog.getSelectNode() != null) {
					FACategory category = (FACategory) selectDialog.getSelectNode().getUserObject();
					faCategorySelectField.setData(category);
					faCategorySelectField.setText(category.getName());

					// 更新固定资产名称
					if (ValidateUtil.isNull(nameTextField.getText())) {
						nameTextField.setText(category.getName());
					}

					// 更新折旧方法
					for (int i = 0; i < depreMethodComboBox.getItemCount(); i++) {
						DepreMethod element = (DepreMethod) depreMethodComboBox.getItemAt(i);
						if (element.getId() == category.getDepreMethodId()) {
							// Stops at the first match; if no item matches, the combo box keeps
							// its current selection.
							depreMethodComboBox.setSelectedIndex(i);
							break;
						}
					}

					// 更新净残值率
					if (category.getSalvageRate() != -1.0) {
						// Setting the text fires the rate listener, and resetAmount then
						// recomputes everything. For example, rate 5 on an original value of 20000
						// gives a salvage amount of 1000.
						salvageRateTextField.setText(FormatUtil.formatFASalvageRate(category
								.getSalvageRate()));
						resetAmount();
					} else {
						salvageRateTextField.setText("");
						// With the rate cleared, resetAmount sets the salvage amount to null.
						resetAmount();
					}

					// 更新可使用期间数
					if (category.getUsefulPeriods() != -1) {
						usefulPeriodsTextField.setText(String.valueOf(category.getUsefulPeriods()));
						usefulYearsTextField.setText(FACalcUtils.calcYearByPeriodNum(category
								.getUsefulPeriods()));
					} else {
						usefulPeriodsTextField.setText("");
						usefulYearsTextField.setText("");
					}
				}

			}

		});
		faCategorySelectField.setPreferredSize(assetInputSize);
		asscetLeftPanel.add(faCategorySelectField);

		// 增加方式
		asscetRightPanel.add(LabelUtil.createJLabelWithColonAndStar("增加方式"),
				ParagraphLayout.NEW_PARAGRAPH);
		faAlterTypeSelectPanel = new FAAlterTypeSelectPanel(1);
		faAlterTypeSelectPanel.setPreferredSize(assetInputSize);
		asscetRightPanel.add(faAlterTypeSelectPanel);

		// 使用状况
		asscetLeftPanel.add(LabelUtil.createJLabelWithColonAndStar("使用状况"),
				ParagraphLayout.NEW_PARAGRAPH);

		faUseStatusSelectField = new FSelectField<FAUseStatus>(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FAUseStatusSelectDialog selectDialog = new FAUseStatusSelectDialog(
						FAStockDetailDialog.this, "使用状况", true, false, false);
				if (selectDialog.getSelectNode() != null) {
					FAUseStatus status = (FAUseStatus) selectDialog.getSelectNode().getUserObject();
					faUseStatusSelectField.setData(status);
					faUseStatusSelectField.setText(status.getName());
				}
			}

		});
		faUseStatusSelectField.setPreferredSize(assetInputSize);
		asscetLeftPanel.add(faUseStatusSelectField);

		// 存放地点
		asscetRightPanel.add(new JLabel("存放地点："), ParagraphLayout.NEW_PARAGRAPH);
		placeTextField = new FStringField(100);
		placeTextField.setPreferredSize(assetInputSize);
		asscetRightPanel.add(placeTextField);

		// 第二行，部门折旧
		JPanel deptPanel = new JPanel(new BorderLayout());
		deptPanel.setPreferredSize(new Dimension(790, 150));
		deptPanel.setBorder(BorderFactory.createTitledBorder("会计部门及折旧分配信息"));
		deptPanel.setBackground(Color.WHITE);
		mainPanel.add(deptPanel);

		// 表格工具栏
		JToolBar deptToolbarPanel = new JToolBar();
		deptToolbarPanel.setPreferredSize(new Dimension(790, 24));
		deptToolbarPanel.setFloatable(false);
		deptPanel.add(deptToolbarPanel, BorderLayout.NORTH);

		// 表格快捷按钮
		JButton addDeptButton = ButtonStore.createToolbarButton("common.toolbar.add", "add");
		// A new row is given whatever ratio remains up to 100. For example, existing rows of 60
		// and 25 give the new row 15. When the rows already total 100 or more, the new row keeps
		// DeptAllocate's default ratio.
		addDeptButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// 获取当前合计比例，默认增加剩下的比例
				DeptAllocate element = new DeptAllocate();
				double totalRatio = 0D;
				for (DeptAllocate alct : deptTableModel.getDataList()) {
					totalRatio = MathUtil.add(totalRatio, alct.getRatio());
				}
				// 如果合计比例小于100，默认减去合计的比例值
				if (totalRatio < 100) {
					element.setRatio(MathUtil.sub(100, totalRatio));
				}

				deptTableModel.getDataList().add(element);
				deptTableModel.fireTableDataChanged();
			}

		});

		JButton delDeptButton = ButtonStore.createToolbarButton("common.toolbar.delete", "delete");
		delDeptButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The selected view row is mapped to the model index before removal, so the right
				// element is removed from the list.
				if (deptTable.getSelectedRow() < 0) {
					FOptionPanel.showMessageDialogMessage("请选择要删除的行！");
					return;
				}
				deptTableModel.getDataList().remove(
						deptTable.convertRowIndexToModel(deptTable.getSelectedRow()));
				deptTableModel.fireTableDataChanged();
			}
		});

		deptToolbarPanel.add(addDeptButton);
		deptToolbarPanel.add(delDeptButton);

		// Column editors below are set by index 0 to 3 (department, ratio, subject, project item);
		// the width loop assumes the model has at least as many columns as the width array has
		// entries.
		deptTableModel = new AssetDeptTableModel(AssetDeptTableModel.columnNames, "");
		deptTable = new FTable<DeptAllocate>(deptTableModel);
		deptTable.setRowHeight(24);
		deptTable.setSortable(false);
		// 设置列宽
		for (int i = 0; i < AssetDeptTableModel.columnPreferredWidth.length; i++) {
			deptTable.getColumnModel().getColumn(i)
					.setPreferredWidth(AssetDeptTableModel.columnPreferredWidth[i]);
		}

		// 使用部门
		deptTable.getColumn(0).setCellEditor(new AssetDeptCellEditor(this));

		// 折旧分配比例
		deptTable.getColumn(1).setCellEditor(new AssetDeptRitoCellEditor());
		deptTable.getColumn(1).setCellRenderer(new AssetDeptRitoCellRender());

		// 对应折旧科目
		deptTable.getColumn(2).setCellEditor(new AssetDeptSubjectCellEditor(this));

		// 项目辅助核算项目
		deptTable.getColumn(3).setCellEditor(new AssetDeptProjectItemCellEditor(this));

		// 添加默认一个部门折旧分配行
		DeptAllocate element = new DeptAllocate();
		// Starting with one row at 100 lets a single-department asset pass the sum check once the
		// department and subject are filled in.
		element.setRatio(100D);
		deptTableModel.getDataList().add(element);
		deptTableModel.fireTableDataChanged();

		JScrollPane deptScrollPanel = new JScrollPane(deptTable);
		deptScrollPanel.setBackground(Color.WHITE);
		deptPanel.add(deptScrollPanel, BorderLayout.CENTER);

		// 第三行，原币与本币分配
		JPanel amountPanel = new JPanel(new BorderLayout());
		amountPanel.setBackground(Color.WHITE);
		amountPanel.setPreferredSize(new Dimension(790, 150));
		amountPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(Color.GRAY), "原值", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.TOP));

		mainPanel.add(amountPanel);

		// 表格工具栏
		JToolBar amountToolbarPanel = new JToolBar();
		amountToolbarPanel.setPreferredSize(new Dimension(790, 24));
		amountToolbarPanel.setFloatable(false);

		amountPanel.add(amountToolbarPanel, BorderLayout.NORTH);

		// 原值
		originalAmountTextField = new FAmountInputField(true, 0D);
		// Not editable: resetAmount is the only writer, filling it from the amount table.
		originalAmountTextField.setEditable(false);
		originalAmountTextField.setPreferredSize(new Dimension(100, 24));
		amountToolbarPanel.add(LabelUtil.createJLabelWithColonAndStar("原值"));
		amountToolbarPanel.add(originalAmountTextField);

		// 表格快捷按钮
		JButton addAmountButton = ButtonStore.createToolbarButton("common.toolbar.add", "add");
		addAmountButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// New rows start blank; save rejects them until a currency and nonzero foreign and
				// local amounts are entered.
				AmountAllocate element = new AmountAllocate();
				amountTableModel.getDataList().add(element);
				amountTableModel.fireTableDataChanged();

			}
		});

		JButton delAmountButton = ButtonStore.createToolbarButton("common.toolbar.delete", "delete");
		delAmountButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (amountTable.getSelectedRow() < 0) {
					FOptionPanel.showMessageDialogMessage("请选择要删除的行！");
					return;
				}
				amountTableModel.getDataList().remove(
						amountTable.convertRowIndexToModel(amountTable.getSelectedRow()));
				amountTableModel.fireTableDataChanged();
			}
		});

		amountToolbarPanel.add(addAmountButton);
		amountToolbarPanel.add(delAmountButton);

		// An empty spacer that pushes the toolbar contents to a fixed width.
		JToolBar emptyToolbar = new JToolBar();
		emptyToolbar.setFloatable(false);
		emptyToolbar.setBorder(null);
		emptyToolbar.setPreferredSize(new Dimension(490, 24));
		amountToolbarPanel.add(emptyToolbar);

		// Unlike the department model, this model is also given the dialog itself.
		amountTableModel = new AssetAmountTableModel(AssetAmountTableModel.columnNames, "", this);
		amountTable = new FTable<AmountAllocate>(amountTableModel);
		amountTable.setRowHeight(24);
		amountTable.setSortable(false);
		// 设置列宽
		for (int i = 0; i < AssetAmountTableModel.columnPreferredWidth.length; i++) {
			amountTable.getColumnModel().getColumn(i)
					.setPreferredWidth(AssetAmountTableModel.columnPreferredWidth[i]);
		}

		// 币种
		amountTable.getColumn(0).setCellEditor(new AssetAmountCurrencyCellEditor());

		// 汇率
		amountTable.getColumn(1).setCellEditor(new AssetAmountExchangeRateCellEditor());
		amountTable.getColumn(1).setCellRenderer(new AssetAmountExchangeRateCellRender());

		// 原币
		amountTable.getColumn(2).setCellEditor(new AssetAmountForeignCellEditor());
		amountTable.getColumn(2).setCellRenderer(new MoneyCellRender());

		// 本币
		amountTable.getColumn(3).setCellEditor(new AssetAmountCellEditor());
		amountTable.getColumn(3).setCellRenderer(new MoneyCellRender());

		// 添加默认一个原值分配行
		AmountAllocate amoumtAllocate = new AmountAllocate();
		// One blank row to start with, which still has to be filled before save accepts it.
		amountTableModel.getDataList().add(amoumtAllocate);
		amountTableModel.fireTableDataChanged();

		amountPanel.add(new JScrollPane(amountTable), BorderLayout.CENTER);

		// 第四行，折旧信息
		JPanel deprePanel = new JPanel(new GridLayout(1, 3));
		deprePanel.setBackground(Color.WHITE);
		mainPanel.add(deprePanel);

		JPanel depreLeftPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		depreLeftPanel.setBackground(Color.WHITE);
		JPanel depreRightPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		depreRightPanel.setBackground(Color.WHITE);

		deprePanel.add(depreLeftPanel);
		deprePanel.add(depreRightPanel);

		Dimension deprInputSize = new Dimension(296, 20);
		// 可抵扣税额
		depreLeftPanel.add(LabelUtil.createJLabelWithColonAndStar("可抵扣税额"));
		deductibleTaxTextField = new FAmountInputField(true, null);
		// Any edit to the tax reruns resetAmount, which refreshes the tax total as well as the
		// original value and the salvage amount.
		deductibleTaxTextField.getDocument().addDocumentListener(new DocumentListener() {

			public void removeUpdate(DocumentEvent e) {
				resetAmount();
			}

			public void insertUpdate(DocumentEvent e) {
				resetAmount();
			}

			public void changedUpdate(DocumentEvent e) {
				resetAmount();
			}
		});
		deductibleTaxTextField.setPreferredSize(deprInputSize);
		depreLeftPanel.add(deductibleTaxTextField);

		// 折旧方法
		depreRightPanel.add(LabelUtil.createJLabelWithColonAndStar("折旧方法"));

		depreMethodComboBox = new DepreMethodComboBox();
		// Starts with no selection, so save forces an explicit choice unless a category or
		// initData selects one.
		depreMethodComboBox.setSelectedItem(null);
		depreMethodComboBox.addItemListener(new ItemListener() {

			// Shows the workload inputs only for method id 3. Switching to any other method hides
			// them and also clears their text, so entered workload values are discarded.
			public void itemStateChanged(ItemEvent e) {
				// 工作量法时显示工作量相关输入项
				if (depreMethodComboBox.getSelectedDepreMethod() != null
						&& depreMethodComboBox.getSelectedDepreMethod().getId() == 3) {
					workloadUnitLabel.setVisible(true);
					workloadUnitTextField.setVisible(true);
					workloadUnitTextField.setEditable(true);
					workloadTotalLabel.setVisible(true);
					workloadTotalTextField.setVisible(true);
					workloadTotalTextField.setEditable(true);
				} else {
					workloadUnitLabel.setVisible(false);
					workloadUnitTextField.setVisible(false);
					workloadUnitTextField.setText("");
					workloadTotalLabel.setVisible(false);
					workloadTotalTextField.setVisible(false);
					workloadTotalTextField.setText("");
				}
			}
		});
		depreMethodComboBox.setPreferredSize(deprInputSize);
		depreRightPanel.add(depreMethodComboBox);

		// 可使用期间数
		depreLeftPanel.add(LabelUtil.createJLabelWithColonAndStar("可使用期间数"),
				ParagraphLayout.NEW_PARAGRAPH);

		// Allows up to 5 digits between 0 and 99999. The years text is refreshed only when the
		// field loses focus, not on each keystroke.
		usefulPeriodsTextField = new FNumberField(5, 0, 99999);
		usefulPeriodsTextField.addFocusListener(new FocusListener() {

			public void focusLost(FocusEvent e) {
				usefulYearsTextField.setText(FACalcUtils.calcYearByPeriodNum(usefulPeriodsTextField
						.getNumber().intValue()));
			}

			public void focusGained(FocusEvent e) {
			}
		});
		usefulPeriodsTextField.setPreferredSize(new Dimension(60, 20));

		usefulYearsTextField = new FStringField(20);
		// Display only; save never reads it.
		usefulYearsTextField.setEditable(false);
		usefulYearsTextField.setPreferredSize(new Dimension(236, 20));

		depreLeftPanel.add(usefulPeriodsTextField);
		depreLeftPanel.add(usefulYearsTextField);

		// 开始使用日期
		depreRightPanel.add(LabelUtil.createJLabelWithColonAndStar("开始使用日期"),
				ParagraphLayout.NEW_PARAGRAPH);

		begUseDateChooser = new JDateChooser();
		// 复制父窗口的业务日期设定
		FAStockDialog stockDialog = (FAStockDialog) this.getOwner();
		begUseDateChooser.setDate(stockDialog.getBizDateChooser().getDate());

		// 可选日期范围则必须在当前期间内
		// 当前期间
		Period currentPeriod = PeriodUtils.getCurrentFAPeriod();
		begUseDateChooser.setMinSelectableDate(currentPeriod.getBegDate());
		begUseDateChooser.setMaxSelectableDate(currentPeriod.getEndDate());
		begUseDateChooser.setDateFormatString("yyyy-MM-dd");
		begUseDateChooser.setPreferredSize(deprInputSize);
		depreRightPanel.add(begUseDateChooser);

		// 工作量
		workloadUnitLabel = LabelUtil.createJLabelWithColonAndStar("工作量单位");
		depreLeftPanel.add(workloadUnitLabel, ParagraphLayout.NEW_PARAGRAPH);
		workloadUnitTextField = new FStringField(20);
		workloadUnitTextField.setPreferredSize(deprInputSize);
		depreLeftPanel.add(workloadUnitTextField);

		workloadTotalLabel = LabelUtil.createJLabelWithColonAndStar("工作总量");
		depreRightPanel.add(workloadTotalLabel, ParagraphLayout.NEW_PARAGRAPH);
		workloadTotalTextField = new FNumberField(18, 3);
		workloadTotalTextField.setPreferredSize(deprInputSize);
		depreRightPanel.add(workloadTotalTextField);

		// 净残值
		salvageRateDocumentListener = new DocumentListener() {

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
		salvageAmountDocumentListener = new DocumentListener() {

			public void removeUpdate(DocumentEvent e) {
				resetSalvage("amount");
			}

			public void insertUpdate(DocumentEvent e) {
				resetSalvage("amount");
			}

			public void changedUpdate(DocumentEvent e) {
				resetSalvage("amount");
			}
		};

		depreLeftPanel.add(LabelUtil.createJLabelWithColonAndStar("净残值率(%)"),
				ParagraphLayout.NEW_PARAGRAPH);
		// 设定为9位，其中6位小数
		salvageRateTextField = new FNumberField(9, 6, 100);
		// 注册监听器，根据比例更改净残值
		salvageRateTextField.getDocument().addDocumentListener(salvageRateDocumentListener);
		salvageRateTextField.setPreferredSize(deprInputSize);
		depreLeftPanel.add(salvageRateTextField);

		depreRightPanel.add(LabelUtil.createJLabelWithColonAndStar("净残值"),
				ParagraphLayout.NEW_PARAGRAPH);
		// 注册监听器，根据净残值更改比例
		salvageAmountTextField = new FAmountInputField(true, null);
		salvageAmountTextField.getDocument().addDocumentListener(salvageAmountDocumentListener);
		salvageAmountTextField.setPreferredSize(deprInputSize);
		depreRightPanel.add(salvageAmountTextField);

		// 第五行，汇总数量与原值
		JPanel totalPanel = new JPanel(new FlowLayout());
		totalPanel.setBackground(Color.WHITE);
		mainPanel.add(totalPanel);

		totalPanel.add(LabelUtil.createJLabelWithColonAndStar("数量"));
		quantityTextField = new FNumberField(4);
		// 默认设值为1
		quantityTextField.setText("1");
		quantityTextField.setMinRange(1D);
		// Registered after the default of 1 is set, so that setText does not call resetAmount
		// before the total fields created below exist.
		quantityTextField.getDocument().addDocumentListener(new DocumentListener() {

			public void removeUpdate(DocumentEvent e) {
				resetAmount();
			}

			public void insertUpdate(DocumentEvent e) {
				resetAmount();
			}

			public void changedUpdate(DocumentEvent e) {
				resetAmount();
			}
		});
		quantityTextField.setPreferredSize(new Dimension(40, 20));
		Dimension totalInputSize = new Dimension(251, 20);
		totalPanel.add(quantityTextField);

		// 原值合计
		totalPanel.add(new JLabel("原值合计："));
		// Read-only, and filled only by resetAmount.
		totalOriginalAmountTextField = new FAmountInputField(false, 0D);
		totalOriginalAmountTextField.setPreferredSize(totalInputSize);
		totalOriginalAmountTextField.setEditable(false);
		totalPanel.add(totalOriginalAmountTextField);

		// 可抵扣税额合计
		totalPanel.add(new JLabel("可抵扣税额合计："));
		totalDeductibleTaxTextField = new FAmountInputField(false, 0D);
		totalDeductibleTaxTextField.setPreferredSize(totalInputSize);
		totalDeductibleTaxTextField.setEditable(false);
		totalPanel.add(totalDeductibleTaxTextField);

		// 隐藏工作量部分
		workloadUnitLabel.setVisible(false);
		workloadUnitTextField.setVisible(false);
		workloadTotalLabel.setVisible(false);
		workloadTotalTextField.setVisible(false);

		return basePanel;
	}

	/**
	 * A three-row grid in which only the first cell is used, by the equipment panel.
	 */
	private JPanel getAttachPanel() {
		JPanel attchPanel = new JPanel(new GridLayout(3, 1));

		// 附属设备
		JPanel equipmentPanel = new JPanel(new BorderLayout());
		equipmentPanel.setBorder(BorderFactory.createTitledBorder("附属设备"));
		attchPanel.add(equipmentPanel);

		// 表格工具栏
		JToolBar equipmentToolbar = new JToolBar();
		equipmentToolbar.setPreferredSize(new Dimension(790, 24));
		equipmentToolbar.setFloatable(false);
		equipmentPanel.add(equipmentToolbar, BorderLayout.NORTH);

		// 表格快捷按钮
		JButton addEquipmentButton = ButtonStore.createToolbarButton("common.toolbar.add", "add");
		addEquipmentButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Passing null opens the equipment dialog for a new entry; the edit button passes
				// the selected row object instead. The getters at the end of the class expose this
				// table and its model.
				new AssetEquipmentDetailDialog(FAStockDetailDialog.this, null);
			}

		});

		JButton editEquipmentButton = ButtonStore.createToolbarButton("common.toolbar.edit", "edit");
		editEquipmentButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (equipmentTable.getSelectedRow() < 0) {
					FOptionPanel.showMessageDialogMessage("请选择要修改的行！");
					return;
				}

				new AssetEquipmentDetailDialog(FAStockDetailDialog.this, equipmentTableModel
						.getDataList().get(
								equipmentTable.convertRowIndexToModel(equipmentTable
										.getSelectedRow())));

			}
		});

		JButton delEquipmentButton = ButtonStore.createToolbarButton("common.toolbar.delete",
				"delete");
		delEquipmentButton.addActionListener(new ActionListener() {

			@SuppressWarnings("unchecked")
            public void actionPerformed(ActionEvent e) {
				if (equipmentTable.getSelectedRow() < 0) {
					FOptionPanel.showMessageDialogMessage("请选择要删除的行！");
					return;
				}

				// Removal happens only after the user confirms, and it uses the model index of the
				// selected view row.
				if (FOptionPanel.showConfirmDialogMessage("是否确认删除选中的附属设备？")) {
					equipmentTableModel.getDataList().remove(
							equipmentTable.convertRowIndexToModel(equipmentTable.getSelectedRow()));
					equipmentTableModel.fireTableDataChanged();
				}
			}
		});

		equipmentToolbar.add(addEquipmentButton);
		equipmentToolbar.add(editEquipmentButton);
		equipmentToolbar.add(delEquipmentButton);

		// The width loop indexes columns 0 to 7, so these two arrays must keep the same length as
		// the model's columns.
		String[] equipmentColumnNames = { "编号", "名称", "规格型号", "数量", "价值", "单位", "使用日期",
				"备注" };
		int[] equipmentColumnPreferredWidth = { 50, 120, 120, 50, 120, 80, 100, 200 };
		equipmentTableModel = new AssetEquipmentTableModel(equipmentColumnNames, null);
		equipmentTable = new FTable<AssetEquipment>(equipmentTableModel);
		equipmentTable.setRowHeight(24);
		// 设置列宽
		for (int i = 0; i < equipmentColumnPreferredWidth.length; i++) {
			equipmentTable.getColumnModel().getColumn(i)
					.setPreferredWidth(equipmentColumnPreferredWidth[i]);
		}

		// 数量
		equipmentTable.getColumn(3).setCellRenderer(new NumberCellRender(true));

		// 价格
		equipmentTable.getColumn(4).setCellRenderer(new MoneyCellRender());

		equipmentPanel.add(new JScrollPane(equipmentTable), BorderLayout.CENTER);

		return attchPanel;
	}

	/**
	 * Recomputes every derived value from the current inputs. The original value is the sum of the
	 * amount rows' local amounts, and the salvage amount is original × rate / 100, or null when
	 * the rate is empty. The totals multiply by the quantity, falling back to 1 when the text does
	 * not parse, for example while it is empty. For example, rows 8000 and 2000, rate 5, quantity
	 * 3 and tax 1300 give 10000, 500, 30000 and 3900.
	 */
	public void resetAmount() {
		// 更新原值
		double totalAmount = 0D;
		for (AmountAllocate element : amountTableModel.getDataList()) {
			totalAmount = MathUtil.add(totalAmount, element.getAmount());
		}
		originalAmountTextField.setAmount(totalAmount);

		// 更新净残值
		if (salvageRateTextField.getText().length() > 0) {
			salvageAmountTextField.setAmount(MathUtil.div(MathUtil.mul(totalAmount,
					this.salvageRateTextField.getNumber().doubleValue()), 100));
		} else {
			salvageAmountTextField.setAmount(null);
		}

		int quantity = 1;
		try {
			quantity = Integer.valueOf(quantityTextField.getText());
		} catch (NumberFormatException e) {
			// 数量无法解析时按1计算
		}
		// 计算原值合计
		totalOriginalAmountTextField.setAmount(MathUtil.mul(
				originalAmountTextField.getAmount() == null ? 0D : originalAmountTextField
						.getAmount().doubleValue(), quantity));

		// 可抵扣税额合计
		totalDeductibleTaxTextField
				.setAmount(MathUtil

						.mul(deductibleTaxTextField.getAmount() == null ? 0D : deductibleTaxTextField
								.getAmount().doubleValue(), quantity));
	}

	/**
	 * With "rate", the salvage amount becomes original × rate / 100; for example, 10000 and 5 give
	 * 500. With "amount", the rate becomes amount ÷ original to 6 decimals, times 100; for
	 * example, 500 of 10000 gives 5. A null amount counts as 0. When the original is zero, the
	 * rate is left unchanged, which avoids a division by zero. The listener on the field being
	 * written is detached first, so the write does not call back here. Any other type value does
	 * nothing.
	 */
	private void resetSalvage(String type) {
		if ("rate".equals(type)) {
			// 自动计算净残值时取消注册监听器
			salvageAmountTextField.getDocument().removeDocumentListener(
					salvageAmountDocumentListener);
			salvageAmountTextField.setAmount(MathUtil.div(MathUtil.mul(
					this.originalAmountTextField.getAmount().doubleValue(), this.salvageRateTextField
							.getNumber().doubleValue()), 100));
			// 注册监听器
			salvageAmountTextField.getDocument().addDocumentListener(salvageAmountDocumentListener);
		} else if ("amount".equals(type)) {
			// 自动计算净残值率时取消注册监听器
			salvageRateTextField.getDocument().removeDocumentListener(salvageRateDocumentListener);
			// 原值不为零时
			if (this.originalAmountTextField.getAmount().doubleValue() != 0) {
				salvageRateTextField.setText(FormatUtil.formatFASalvageRate(MathUtil.mul(MathUtil
						.div(salvageAmountTextField.getAmount() == null ? 0D
								: salvageAmountTextField.getAmount().doubleValue(),
								originalAmountTextField.getAmount().doubleValue(), 6), 100)));
			}
			// 注册监听器
			salvageRateTextField.getDocument().addDocumentListener(salvageRateDocumentListener);
		}
	}

	/**
	 * Public access to the equipment model and table, both created in getAttachPanel.
	 */
	public AssetEquipmentTableModel getEquipmentTableModel() {
		return equipmentTableModel;
	}

	public FTable<AssetEquipment> getEquipmentTable() {
		return equipmentTable;
	}

	/**
	 * The base dialog's top, button and tip areas are left empty; the OK and Cancel buttons live
	 * in the center panel instead.
	 */
	@Override
	protected void initTopPanel() {
	}

	@Override
	protected void initButtonPanel() {
	}

	@Override
	protected void initTipPanel() {
	}

	/**
	 * 根据相关参数，初始化页面，如果编辑以及复制均带出原固定资产信息
	 */
	@Override
	protected void initData() {

		// Any exception, including from BeanUtils.copyProperties, shows an error dialog, and the
		// fields filled before the failure keep their values.
		try {
			if (stockDetail != null) {
				nameTextField.setText(stockDetail.getName());
				faCategorySelectField.setData(stockDetail.getCategory());
				faAlterTypeSelectPanel.setSelectData(stockDetail.getAlterType());
				faUseStatusSelectField.setData(stockDetail.getUseStatus());
				specTextField.setText(stockDetail.getSpec());
				placeTextField.setText(stockDetail.getPlace());

				// The years text is derived the same way as in the focus listener, because setting
				// the period text programmatically does not fire focusLost.
				usefulPeriodsTextField.setText(String.valueOf(stockDetail.getUsefulPeriods()));
				usefulYearsTextField.setText(FACalcUtils.calcYearByPeriodNum(stockDetail
						.getUsefulPeriods()));
				depreMethodComboBox.setSelectedDepreMethod(stockDetail.getDepreMethod());

				begUseDateChooser.setDate(stockDetail.getBegUseDate());
				// The original value is loaded before the rate text, so the rate listener fired by
				// setText computes the salvage amount from the loaded original. The stored salvage
				// amount is then written over that result.
				originalAmountTextField.setAmount(stockDetail.getOriginalAmount());
				salvageRateTextField.setText(String.valueOf(stockDetail.getSalvageRate()));
				salvageAmountTextField.setAmount(stockDetail.getSalvageAmount());
				deductibleTaxTextField.setAmount(stockDetail.getDeductibleTax());

				// 工作量法
				if (stockDetail.getDepreMethod() != null
						&& stockDetail.getDepreMethod().getId() == 3) {
					// These fields are made editable or read-only here. Their visibility is
					// driven by the combo box listener, which also makes them editable when the
					// workload method is selected.
					workloadUnitTextField.setEditable(true);
					workloadUnitTextField.setText(stockDetail.getWorkloadUnit());
					workloadTotalTextField.setEditable(true);
					workloadTotalTextField.setText(FormatUtil.formatFAWorkload(stockDetail.getWorkloadTotal()));
				} else {
					workloadUnitTextField.setEditable(false);
					workloadUnitTextField.setText("");
					workloadTotalTextField.setEditable(false);
					workloadTotalTextField.setText("");
				}

				// For copy and edit, each row is duplicated property by property so edits in this
				// dialog do not change the source row's lists.
				if ("copy".equals(actionmethod) || "edit".equals(actionmethod)) {
					// The old rows are cleared first, so the default department row built in
					// getBasePanel does not remain beside the copies.
					deptTableModel.getDataList().clear();
					for (DeptAllocate dept : stockDetail.deptList) {
						DeptAllocate deptcp = new DeptAllocate();
						BeanUtils.copyProperties(deptcp, dept);
						deptTableModel.getDataList().add(deptcp);
					}
				} else {
					// For any mode other than copy or edit, the model uses the detail's own list,
					// so table edits change that list directly.
					deptTableModel.setDataList(stockDetail.deptList);
				}
				deptTableModel.fireTableDataChanged();

				if ("copy".equals(actionmethod) || "edit".equals(actionmethod)) {
					amountTableModel.getDataList().clear();
					for (AmountAllocate amount : stockDetail.amountList) {
						AmountAllocate amountcp = new AmountAllocate();
						BeanUtils.copyProperties(amountcp, amount);
						amountTableModel.getDataList().add(amountcp);
					}
				} else {
					amountTableModel.setDataList(stockDetail.amountList);
				}
				amountTableModel.fireTableDataChanged();

				if ("copy".equals(actionmethod) || "edit".equals(actionmethod)) {
					equipmentTableModel.getDataList().clear();
					for (AssetEquipment equipment : stockDetail.equipmentList) {
						AssetEquipment equipmentcp = new AssetEquipment();
						BeanUtils.copyProperties(equipmentcp, equipment);
						equipmentTableModel.getDataList().add(equipmentcp);
					}
				} else {
					equipmentTableModel.setDataList(stockDetail.equipmentList);
				}
				equipmentTableModel.fireTableDataChanged();

				// Quantity is loaded last; resetAmount then recomputes the original value from the
				// copied amount rows and the salvage amount from the loaded rate, replacing the
				// values set above.
				quantityTextField.setText(String.valueOf(stockDetail.getQuantity()));
				resetAmount();
			}
		} catch (Exception e) {
			FErrorPane.showErrorDialog(this, "初始化数据失败！", e);
		}
	}
}
