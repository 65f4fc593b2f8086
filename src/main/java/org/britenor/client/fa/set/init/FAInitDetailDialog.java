/*
 * Builds and runs the dialog that enters or edits one fixed asset's opening record, on a "basic"
 * tab and an "auxiliary" tab. getBasePanel creates every form control, and initData then fills
 * them from the given Asset. When an asset id is present, initData also loads the department,
 * amount, equipment, maintenance and stop/start rows through FMContext.fmService. Document, item,
 * focus and property listeners keep the derived values up to date through resetAmount and
 * resetSalvage: original value, salvage, net value, book value and the quantity totals. save
 * checks the fields in a fixed order, stopping at the first failure. It then sends a new Asset and
 * all five row lists to saveInitAsset, refreshes listPanel, and either closes or reopens a blank
 * dialog.
 */
package org.britenor.client.fa.set.init;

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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.time.DateUtils;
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
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.fa.set.init.attach.equipment.AssetEquipmentDetailDialog;
import org.britenor.client.fa.set.init.attach.equipment.AssetEquipmentTableModel;
import org.britenor.client.fa.set.init.attach.maintain.AssetMaintainDetailDialog;
import org.britenor.client.fa.set.init.attach.maintain.AssetMaintainTableModel;
import org.britenor.client.fa.set.init.attach.sorecord.AssetSORecordDetailDialog;
import org.britenor.client.fa.set.init.attach.sorecord.AssetSORecordTableModel;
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
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.AssetEquipment;
import org.britenor.fa.domain.AssetMaintain;
import org.britenor.fa.domain.AssetSORecord;
import org.britenor.fa.domain.DepreMethod;
import org.britenor.fa.domain.DeptAllocate;
import org.britenor.fa.domain.FACategory;
import org.britenor.fa.domain.FAUseStatus;
import org.britenor.fm.domain.Period;

/**
 * Every control is kept in a field because the listeners, initData, save and resetAmount read or
 * write them after getBasePanel has built them. None of these fields exists before that method
 * runs.
 */
public class FAInitDetailDialog extends AbstractFormDialog {

	private static final long serialVersionUID = 7426414935075723897L;

	private FStringField codeTextField;
	private FStringField nameTextField;
	private FStringField specTextField;
	private FStringField placeTextField;

	private JDateChooser bizDateChooser;
	private JDateChooser begUseDateChooser;

	/**
	 * Rows here are DeptAllocate objects whose ratios save requires to add up to exactly 100. The
	 * table starts with one row at ratio 100.
	 */
	private FTable<DeptAllocate> deptTable;
	private AssetDeptTableModel deptTableModel;

	/**
	 * The amount column of these AmountAllocate rows is summed by resetAmount into
	 * originalAmountTextField. That sum is the only way the original value gets set.
	 */
	private FTable<AmountAllocate> amountTable;
	private AssetAmountTableModel amountTableModel;

	private FSelectField<FACategory> faCategorySelectField;
	private FSelectField<FAUseStatus> faUseStatusSelectField;
	private FAAlterTypeSelectPanel faAlterTypeSelectPanel;
	private FAmountInputField deductibleTaxTextField;
	private FAmountInputField salvageAmountTextField;
	private FAmountInputField impairAmountTextField;
	private FAmountInputField depredAmountTextField;
	/**
	 * This field is made read-only in getBasePanel, so its value always comes from resetAmount. It
	 * is not typed in directly.
	 */
	private FAmountInputField originalAmountTextField;
	private FAmountInputField netAmountTextField;
	private FAmountInputField bookAmountTextField;
	private FAmountInputField totalDepredAmountTextField;
	private FAmountInputField totalNetAmountTextField;
	private FAmountInputField totalBookAmountTextField;
	private FAmountInputField totalOriginalAmountTextField;
	private DepreMethodComboBox depreMethodComboBox;
	private FNumberField usefulPeriodsTextField;
	private FNumberField depredPeriodsTextField;

	private FNumberField workloadTotalTextField;
	private FNumberField workLoadDepredTextField;
	private FNumberField salvageRateTextField;

	private FNumberField quantityTextField;

	private FStringField workloadUnitTextField;
	private FStringField usefulYearsTextField;

	/**
	 * These two listeners are held as fields so that resetSalvage can remove and re-add each one
	 * around its own update. Without that, rate and amount would keep rewriting each other.
	 */
	private DocumentListener salvageRateDocumentListener;
	private DocumentListener salvageAmountDocumentListener;

	private FTable<AssetEquipment> equipmentTable;
	private FTable<AssetMaintain> maintainTable;
	private FTable<AssetSORecord> sorecordTable;

	private AssetEquipmentTableModel equipmentTableModel;
	private AssetMaintainTableModel maintainTableModel;
	private AssetSORecordTableModel sorecordTableModel;

	/**
	 * After a successful save, listPanel has query(false) called on it. It is also handed to the
	 * blank dialog that save-and-add opens.
	 */
	private FAInitListPanel listPanel;

	/**
	 * A null asset leaves the form with the defaults built in getBasePanel. An id of 0 gives fresh
	 * default rows. A nonzero id makes initData query the stored child rows.
	 */
	private Asset asset;

	private JLabel workloadUnitLabel;
	private JLabel workloadTotalLabel;
	private JLabel workloadDepredLabel;

	/**
	 * This panel is kept as a field so the depreciation-method listener can call validate and
	 * repaint on it after it shows or hides the workload controls.
	 */
	private JPanel deprePanel;

	public FAInitDetailDialog(Window owner, FAInitListPanel listPanel,
			Asset asset) {
		super(owner);
		this.listPanel = listPanel;
		this.asset = asset;
		setTitle(I18NUtil.getLocText("menu.fa.set.init"));
		setSize(830, 700);
		// initData writes into the controls created by getBasePanel, so it has to run after the UI
		// has been built. Reversing these two calls would dereference null fields.
		initUI(false);
		initData();
	}

	@Override
	protected void initTopPanel() {

	}

	/**
	 * The center area is a non-floating toolbar with the two save buttons, placed above a tab
	 * pane. The tab pane holds the base form and the attachment tables.
	 */
	@Override
	protected void initCenterPanel() {
		centerPanel = new JPanel(new BorderLayout());
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		JButton saveAndAddButton = ButtonStore.createToolbarButton("保存并增加",
				"save_add");
		saveAndAddButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Passing false makes save close this dialog and then open a new empty one for the
				// same owner and list panel. This is the save-and-add path.
				save(false);
			}
		});
		toolbar.add(saveAndAddButton);
		JButton saveAndExitButton = ButtonStore.createToolbarButton("保存并退出",
				"save_exit");
		saveAndExitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Passing true makes save just close the dialog after a successful save.
				save(true);
			}
		});
		toolbar.add(saveAndExitButton);
		centerPanel.add(toolbar, "North");
		JTabbedPane tabpane = new JTabbedPane();
		tabpane.add("基本信息", getBasePanel());
		tabpane.add("辅助信息", getAttachPanel());
		centerPanel.add(tabpane);
	}

	/**
	 * Creates the header, the main form, the department, amount and depreciation sections, the
	 * totals row and the footer. It also assigns every field that the other methods use, which is
	 * why the constructor must reach it before initData.
	 */
	private JPanel getBasePanel() {

		JPanel basePanel = new JPanel(new BorderLayout());
		basePanel.setBackground(Color.WHITE);
		JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		titlePanel.setBackground(Color.WHITE);
		JLabel titleLabel = new JLabel("固定资产初始数据");
		titleLabel.setFont(new Font("微软雅黑", Font.PLAIN, 15));
		titlePanel.add(titleLabel);
		basePanel.add(titlePanel, BorderLayout.NORTH);

		JPanel formPanel = new JPanel(new BorderLayout());
		formPanel.setBackground(Color.WHITE);
		formPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		basePanel.add(formPanel, BorderLayout.CENTER);

		JPanel headPanel = new JPanel(new BorderLayout());
		headPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(0, 8, 0, 8), BorderFactory
						.createMatteBorder(0, 0, 2, 0, Color.black)));
		headPanel.setBackground(Color.WHITE);
		formPanel.add(headPanel, BorderLayout.NORTH);
		JPanel codePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		codePanel.setBackground(Color.WHITE);
		JLabel codeLabel = new JLabel("编号：");
		codeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		codePanel.add(codeLabel);
		codeTextField = new FStringField();
		codeTextField.setPreferredSize(new Dimension(120, 20));
		codeTextField.setEditable(false);
		codePanel.add(codeTextField);
		JPanel bizDatePanel = new JPanel(new ParagraphLayout(0, 5, 0, 0, 0, 0));
		bizDatePanel.setBackground(Color.WHITE);
		bizDatePanel.add(new JLabel("日期："));
		bizDateChooser = new JDateChooser();
		// currentPeriod is read once here. The begin-use date chooser uses it later for its latest
		// allowed date, and again when counting depreciated periods.
		Period currentPeriod = PeriodUtils.getCurrentFAPeriod();
		// The date chooser is replaced by the one PeriodUtils builds, so that is the instance
		// stored in the field and added to the panel.
		bizDateChooser = PeriodUtils.createDefaultFABizDateChooser();
		bizDateChooser.setPreferredSize(new Dimension(100, 20));
		bizDatePanel.add(bizDateChooser);
		headPanel.add(codePanel, BorderLayout.WEST);
		headPanel.add(bizDatePanel, BorderLayout.EAST);

		JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.setBackground(Color.WHITE);
		formPanel.add(mainPanel, BorderLayout.CENTER);

		// -------------基本信息Panel
		JPanel assetPanel = new JPanel(new GridLayout(1, 2));
		assetPanel.setBackground(Color.WHITE);
		mainPanel.add(assetPanel);
		JPanel asscetLeftPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		asscetLeftPanel.setBackground(Color.WHITE);
		JPanel asscetRightPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));
		asscetRightPanel.setBackground(Color.WHITE);
		assetPanel.add(asscetLeftPanel);
		assetPanel.add(asscetRightPanel);

		// All four asset inputs share this size, so the two columns of the GridLayout line up.
		Dimension assetInputSize = new Dimension(309, 20);

		asscetLeftPanel.add(LabelUtil.createJLabelWithColonAndStar("固定资产名称"));
		nameTextField = new FStringField(50);
		nameTextField.setPreferredSize(assetInputSize);
		asscetLeftPanel.add(nameTextField);
		asscetRightPanel.add(LabelUtil.createJLabelWithColon("规格型号"));
		specTextField = new FStringField(40);
		specTextField.setPreferredSize(assetInputSize);
		asscetRightPanel.add(specTextField);
		asscetLeftPanel.add(LabelUtil.createJLabelWithColonAndStar("资产类别"),
				ParagraphLayout.NEW_PARAGRAPH);
		// This callback opens the category picker. It then copies the category's defaults into the
		// form: name, depreciation method, salvage rate and useful periods.
		faCategorySelectField = new FSelectField<FACategory>(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						FACategorySelectDialog selectDialog = new FACategorySelectDialog(
								FAInitDetailDialog.this, "资产类别", true, false,false);
						// A null select node means no category was chosen, and the form is left
						// unchanged.
						if (selectDialog.getSelectNode() != null) {
							FACategory category = (FACategory) selectDialog.getSelectNode().getUserObject();
							faCategorySelectField.setData(category);
							faCategorySelectField.setText(category.getName());
							// The category name is used as the asset name only when the name field
							// is still empty, so a name the user typed is kept.
							if (ValidateUtil.isNull(nameTextField.getText())) {
								nameTextField.setText(category.getName());
							}
							// Walks the combo items to find the method whose id equals the
							// category's depreciation method id. If none matches, the current
							// selection stays as it is.
							for (int i = 0; i < depreMethodComboBox
									.getItemCount(); i++) {
								DepreMethod element = (DepreMethod) depreMethodComboBox
										.getItemAt(i);
								if (element.getId() == category
										.getDepreMethodId()) {
									depreMethodComboBox.setSelectedIndex(i);
									break;
								}
							}
							// The category uses -1 to mean it has no default. In that case the
							// rate field is cleared instead of set. Either way, resetAmount then
							// recomputes the salvage amount and the other derived values.
							if (category.getSalvageRate() != -1) {
								salvageRateTextField.setText(FormatUtil
										.formatFASalvageRate(category
												.getSalvageRate()));
								resetAmount();
							} else {
								salvageRateTextField.setText("");
								resetAmount();
							}
							// Same -1 rule for useful periods. The years text is derived from the
							// period count with FACalcUtils.calcYearByPeriodNum, so it is cleared
							// whenever the count is.
							if (category.getUsefulPeriods() != -1) {
								usefulPeriodsTextField.setText(String
										.valueOf(category.getUsefulPeriods()));
								usefulYearsTextField.setText(FACalcUtils
										.calcYearByPeriodNum(category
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
		asscetRightPanel.add(LabelUtil.createJLabelWithColonAndStar("增加方式"),
				ParagraphLayout.NEW_PARAGRAPH);
		faAlterTypeSelectPanel = new FAAlterTypeSelectPanel(1);
		// The addition-type panel starts with no selection, so save refuses the form until one is
		// chosen.
		faAlterTypeSelectPanel.setSelectData(null);
		faAlterTypeSelectPanel.setPreferredSize(assetInputSize);
		asscetRightPanel.add(faAlterTypeSelectPanel);
		asscetLeftPanel.add(LabelUtil.createJLabelWithColonAndStar("使用状况"),
				ParagraphLayout.NEW_PARAGRAPH);
		// This callback opens the use-status picker and stores the chosen status in the field. If
		// nothing is selected, nothing changes.
		faUseStatusSelectField = new FSelectField<FAUseStatus>(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						FAUseStatusSelectDialog selectDialog = new FAUseStatusSelectDialog(
								FAInitDetailDialog.this, "使用状况", true, false,
								false);
						if (selectDialog.getSelectNode() != null) {
							FAUseStatus status = (FAUseStatus) selectDialog
									.getSelectNode().getUserObject();
							faUseStatusSelectField.setData(status);
							faUseStatusSelectField.setText(status.getName());
						}
					}
				});
		faUseStatusSelectField.setPreferredSize(assetInputSize);
		asscetLeftPanel.add(faUseStatusSelectField);
		asscetRightPanel.add(LabelUtil.createJLabelWithColon("存放地点"),
				ParagraphLayout.NEW_PARAGRAPH);
		placeTextField = new FStringField(100);
		placeTextField.setPreferredSize(assetInputSize);
		asscetRightPanel.add(placeTextField);

		JPanel deptPanel = new JPanel(new BorderLayout());
		deptPanel.setPreferredSize(new Dimension(790, 130));
		deptPanel.setBorder(BorderFactory
				.createTitledBorder("会计部门及折旧分配信息"));
		deptPanel.setBackground(Color.WHITE);
		mainPanel.add(deptPanel);
		JToolBar deptToolbarPanel = new JToolBar();
		deptToolbarPanel.setPreferredSize(new Dimension(790, 24));
		deptToolbarPanel.setFloatable(false);
		deptPanel.add(deptToolbarPanel, BorderLayout.NORTH);
		JButton addDeptButton = ButtonStore.createToolbarButton(
				"common.toolbar.add", "add");
		addDeptButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The new row is given whatever ratio is still missing from 100. For example,
				// existing rows of 60 and 30 sum to 90, so the new row gets 10.
				DeptAllocate element = new DeptAllocate();
				double totalRatio = 0;
				for (DeptAllocate alct : deptTableModel.getDataList()) {
					totalRatio = MathUtil.add(totalRatio, alct.getRatio());
				}
				// When the existing ratios already reach 100 or more, the new row keeps the ratio
				// that a new DeptAllocate has.
				if (totalRatio < 100) {
					element.setRatio(MathUtil.sub(100, totalRatio));
				}
				deptTableModel.getDataList().add(element);
				deptTableModel.fireTableDataChanged();
			}
		});
		JButton delDeptButton = ButtonStore.createToolbarButton(
				"common.toolbar.delete", "delete");
		delDeptButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With no selected row, the user is asked to pick one and nothing is removed.
				if (deptTable.getSelectedRow() < 0) {
					FOptionPanel
							.showMessageDialogMessage("请选择要删除的行！");
					return;
				}
				// The view row is converted to a model index before removing it from the data
				// list, so the right DeptAllocate is dropped.
				deptTableModel
						.getDataList()
						.remove(deptTable.convertRowIndexToModel(deptTable
								.getSelectedRow()));
				deptTableModel.fireTableDataChanged();
			}
		});
		deptToolbarPanel.add(addDeptButton);
		deptToolbarPanel.add(delDeptButton);
		deptTableModel = new AssetDeptTableModel(
				AssetDeptTableModel.columnNames, "");
		deptTable = new FTable<DeptAllocate>(deptTableModel);
		deptTable.setSortable(false);
		deptTable.setRowHeight(24);
		// Widths are applied by index across the width array. That array must not be longer than
		// the model's column count, or getColumn throws.
		for (int i = 0; i < AssetDeptTableModel.columnPreferredWidth.length; i++) {
			deptTable
					.getColumnModel()
					.getColumn(i)
					.setPreferredWidth(
							AssetDeptTableModel.columnPreferredWidth[i]);
		}
		// Column 0 (department), column 2 (subject) and column 3 (project) get editors that
		// receive this dialog. Column 1 (ratio) gets its own editor and renderer.
		deptTable.getColumn(0).setCellEditor(new AssetDeptCellEditor(this));
		deptTable.getColumn(1).setCellEditor(new AssetDeptRitoCellEditor());
		deptTable.getColumn(1).setCellRenderer(new AssetDeptRitoCellRender());
		deptTable
				.getColumn(2)
				.setCellEditor(new AssetDeptSubjectCellEditor(this));
		deptTable.getColumn(3).setCellEditor(
				new AssetDeptProjectItemCellEditor(this));
		// One row at ratio 100 is added as the starting allocation. initData replaces it for an
		// asset with a nonzero id.
		DeptAllocate element = new DeptAllocate();
		element.setRatio(100.0D);
		deptTableModel.getDataList().add(element);
		deptTableModel.fireTableDataChanged();
		JScrollPane deptScrollPanel = new JScrollPane(deptTable);
		deptScrollPanel.setBackground(Color.WHITE);
		deptPanel.add(deptScrollPanel, BorderLayout.CENTER);

		// -------------原值Panel
		JPanel amountPanel = new JPanel(new BorderLayout());
		amountPanel.setBackground(Color.WHITE);
		amountPanel.setPreferredSize(new Dimension(790, 130));
		amountPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(Color.GRAY), "原值", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.TOP));
		mainPanel.add(amountPanel);
		JToolBar amountToolbarPanel = new JToolBar();
		amountToolbarPanel.setPreferredSize(new Dimension(790, 24));
		amountToolbarPanel.setFloatable(false);
		amountPanel.add(amountToolbarPanel, BorderLayout.NORTH);
		// The original value cannot be typed in. resetAmount fills it with the sum of the amount
		// rows.
		originalAmountTextField = new FAmountInputField(true, 0.0);
		originalAmountTextField.setEditable(false);
		originalAmountTextField.setPreferredSize(new Dimension(100, 24));
		amountToolbarPanel.add(LabelUtil.createJLabelWithColonAndStar("原值"));
		amountToolbarPanel.add(originalAmountTextField);
		JButton addAmountButton = ButtonStore.createToolbarButton(
				"common.toolbar.add", "add");
		addAmountButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Adding an empty row does not call resetAmount. The totals change only when a
				// row's amount is edited or a row is removed.
				AmountAllocate element = new AmountAllocate();
				amountTableModel.getDataList().add(element);
				amountTableModel.fireTableDataChanged();
			}
		});
		JButton delAmountButton = ButtonStore.createToolbarButton(
				"common.toolbar.delete", "delete");
		delAmountButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (amountTable.getSelectedRow() < 0) {
					FOptionPanel
							.showMessageDialogMessage("请选择要删除的行！");
					return;
				}
				amountTableModel
						.getDataList()
						.remove(amountTable.convertRowIndexToModel(amountTable
								.getSelectedRow()));
				amountTableModel.fireTableDataChanged();
				// Removing a row changes the sum, so resetAmount recomputes the original value and
				// everything derived from it.
				resetAmount();
			}
		});
		amountToolbarPanel.add(addAmountButton);
		amountToolbarPanel.add(delAmountButton);
		// This empty toolbar only takes up width (490) in the amount toolbar, after the original
		// value field and the buttons.
		JToolBar emptyToolbar = new JToolBar();
		emptyToolbar.setFloatable(false);
		emptyToolbar.setBorder(null);
		emptyToolbar.setPreferredSize(new Dimension(490, 24));
		amountToolbarPanel.add(emptyToolbar);
		// Unlike the department model, the amount model is given this dialog. resetAmount is
		// public, so code holding the dialog can trigger the recalculation.
		amountTableModel = new AssetAmountTableModel(
				AssetAmountTableModel.columnNames, "", this);
		amountTable = new FTable<AmountAllocate>(amountTableModel);
		amountTable.setSortable(false);
		amountTable.setRowHeight(24);
		for (int i = 0; i < AssetAmountTableModel.columnPreferredWidth.length; i++) {
			amountTable
					.getColumnModel()
					.getColumn(i)
					.setPreferredWidth(
							AssetAmountTableModel.columnPreferredWidth[i]);
		}
		// Columns 0 to 3 are currency, exchange rate, foreign amount and local amount. The two
		// amount columns are rendered as money.
		amountTable.getColumn(0).setCellEditor(
				new AssetAmountCurrencyCellEditor());
		amountTable.getColumn(1).setCellEditor(
				new AssetAmountExchangeRateCellEditor());
		amountTable.getColumn(1).setCellRenderer(
				new AssetAmountExchangeRateCellRender());
		amountTable.getColumn(2).setCellEditor(
				new AssetAmountForeignCellEditor());
		amountTable.getColumn(2).setCellRenderer(new MoneyCellRender());
		amountTable.getColumn(3).setCellEditor(new AssetAmountCellEditor());
		amountTable.getColumn(3).setCellRenderer(new MoneyCellRender());
		// One blank amount row is present from the start. save still rejects it until its currency
		// and both amounts are filled in.
		AmountAllocate amoumtAllocate = new AmountAllocate();
		amountTableModel.getDataList().add(amoumtAllocate);
		amountTableModel.fireTableDataChanged();
		amountPanel.add(new JScrollPane(amountTable), BorderLayout.CENTER);

		// -------------折旧Panel
		deprePanel = new JPanel(new GridLayout(1, 3));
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

		Dimension deprInputSize = new Dimension(165, 20);

		depreLeftPanel.add(LabelUtil.createJLabelWithColonAndStar("可抵扣税额"));
		deductibleTaxTextField = new FAmountInputField(true, null);
		deductibleTaxTextField.setPreferredSize(deprInputSize);
		depreLeftPanel.add(deductibleTaxTextField);
		depreCenterPanel
				.add(LabelUtil.createJLabelWithColonAndStar("减值准备"));
		impairAmountTextField = new FAmountInputField(true, null);
		// Any edit to the impairment amount reruns resetAmount, because the book value subtracts
		// it.
		impairAmountTextField.getDocument().addDocumentListener(
				new DocumentListener() {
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
		impairAmountTextField.setPreferredSize(deprInputSize);
		depreCenterPanel.add(impairAmountTextField);
		depreRightPanel.add(LabelUtil.createJLabelWithColonAndStar("折旧方法"));
		depreMethodComboBox = new DepreMethodComboBox();
		// The selection is set to null before the item listener is attached, so this call fires
		// nothing. That matters because the listener uses workload controls that are only created
		// further down.
		depreMethodComboBox.setSelectedItem(null);
		depreMethodComboBox.setPreferredSize(deprInputSize);
		depreMethodComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only the method with id 3 uses the workload controls. For any other method, or
				// for no method, they are cleared and hidden. For id 3 they are shown and made
				// editable.
				if (depreMethodComboBox.getSelectedDepreMethod() == null
						|| depreMethodComboBox.getSelectedDepreMethod().getId() != 3) {
					workloadUnitTextField.setText("");
					workloadUnitTextField.setVisible(false);
					workloadTotalTextField.setText("");
					workloadTotalTextField.setVisible(false);
					workLoadDepredTextField.setText("");
					workLoadDepredTextField.setVisible(false);
					workloadDepredLabel.setVisible(false);
					workloadTotalLabel.setVisible(false);
					workloadUnitLabel.setVisible(false);
					// validate and repaint are needed because changing visibility changes the
					// layout of deprePanel.
					deprePanel.validate();
					deprePanel.repaint();
				} else {
					workloadUnitTextField.setEditable(true);
					workloadTotalTextField.setEditable(true);
					workLoadDepredTextField.setEditable(true);
					workloadUnitTextField.setVisible(true);
					workloadTotalTextField.setVisible(true);
					workLoadDepredTextField.setVisible(true);
					workloadDepredLabel.setVisible(true);
					workloadTotalLabel.setVisible(true);
					workloadUnitLabel.setVisible(true);
					deprePanel.validate();
					deprePanel.repaint();
				}
			}
		});
		depreRightPanel.add(depreMethodComboBox);
		depreLeftPanel.add(
				LabelUtil.createJLabelWithColonAndStar("可使用期间数"),
				ParagraphLayout.NEW_PARAGRAPH);

		usefulPeriodsTextField = new FNumberField(5, 0, 99999D);
		usefulPeriodsTextField.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				// On leaving the period field, the years text is recomputed from its integer
				// value.
				usefulYearsTextField.setText(FACalcUtils
						.calcYearByPeriodNum(usefulPeriodsTextField.getNumber()
								.intValue()));
			}

			@Override
			public void focusGained(FocusEvent e) {
			}
		});
		usefulPeriodsTextField.setPreferredSize(new Dimension(60, 20));
		usefulYearsTextField = new FStringField(20);
		usefulYearsTextField.setEditable(false);
		usefulYearsTextField.setPreferredSize(new Dimension(105, 20));
		depreLeftPanel.add(usefulPeriodsTextField);
		depreLeftPanel.add(usefulYearsTextField);
		depreCenterPanel.add(
				LabelUtil.createJLabelWithColonAndStar("开始使用日期"),
				ParagraphLayout.NEW_PARAGRAPH);

		begUseDateChooser = new JDateChooser();
		// The latest date that can be picked is the day before the current FA period begins. A
		// begin-use date therefore always falls before that period.
		begUseDateChooser.setMaxSelectableDate(DateUtils.addDays(
				currentPeriod.getBegDate(), -1));
		begUseDateChooser.setDateFormatString("yyyy-MM-dd");
		((javax.swing.JTextField) begUseDateChooser.getDateEditor().getUiComponent()).setEditable(false);
		begUseDateChooser.setPreferredSize(deprInputSize);
		begUseDateChooser.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Only the chooser's "date" property changes are handled. Other property events
				// from the component are ignored.
				if (evt.getPropertyName().equals("date")) {
					if (begUseDateChooser == null) {
						depredPeriodsTextField.setText("");
						depredPeriodsTextField.setEditable(false);
					} else {
						// Depreciated periods are computed from the chosen date up to the start of
						// the current period. The field is then unlocked and given focus so the
						// user can adjust the value.
						depredPeriodsTextField.setText(String.valueOf(FACalcUtils
								.calcPeriodsFromBegUseDate(begUseDateChooser.getDate(), currentPeriod.getBegDate())));
						depredPeriodsTextField.setEditable(true);
						depredPeriodsTextField.requestFocus();
					}
				}
			}
		});

		depreCenterPanel.add(begUseDateChooser);
		depreRightPanel.add(LabelUtil.createJLabelWithColonAndStar("已计提期间数"),
				ParagraphLayout.NEW_PARAGRAPH);

		// The field starts read-only and becomes editable once a begin-use date has been set.
		depredPeriodsTextField = new FNumberField(5, 0, 99999D);
		depredPeriodsTextField.setNonNegative(true);
		depredPeriodsTextField.setPreferredSize(deprInputSize);
		depredPeriodsTextField.setEditable(false);
		depredPeriodsTextField.addFocusListener(new FocusListener(){
			@Override
			public void focusLost(FocusEvent e) {
			}

			@Override
			public void focusGained(FocusEvent e) {
				// On every focus gain, the field is locked again if the begin-use date is empty.
				// It is unlocked if a date is present.
				if(begUseDateChooser.getDate() == null){
					depredPeriodsTextField.setEditable(false);
				}else{
					depredPeriodsTextField.setEditable(true);
				}
			}
			
		});
		depreRightPanel.add(depredPeriodsTextField);
		// The workload label and field pairs start hidden. Only the depreciation-method listener,
		// for id 3, shows them.
		workloadUnitLabel = LabelUtil
				.createJLabelWithColonAndStar("工作量单位");
		workloadUnitLabel.setVisible(false);
		depreLeftPanel.add(workloadUnitLabel, ParagraphLayout.NEW_PARAGRAPH);

		workloadUnitTextField = new FStringField(20);
		workloadUnitTextField.setVisible(false);
		workloadUnitTextField.setPreferredSize(deprInputSize);
		depreLeftPanel.add(workloadUnitTextField);

		workloadTotalLabel = LabelUtil.createJLabelWithColonAndStar("工作总量");
		workloadTotalLabel.setVisible(false);
		depreCenterPanel.add(workloadTotalLabel,
				ParagraphLayout.NEW_PARAGRAPH);

		workloadTotalTextField = new FNumberField(18, 3);
		workloadTotalTextField.setVisible(false);
		workloadTotalTextField.setPreferredSize(deprInputSize);
		depreCenterPanel.add(workloadTotalTextField);
		workloadDepredLabel = LabelUtil
				.createJLabelWithColonAndStar("已计提工作量");
		workloadDepredLabel.setVisible(false);
		depreRightPanel.add(workloadDepredLabel,
				ParagraphLayout.NEW_PARAGRAPH);

		workLoadDepredTextField = new FNumberField(18, 3);
		workLoadDepredTextField.setVisible(false);
		workLoadDepredTextField.setPreferredSize(deprInputSize);
		depreRightPanel.add(workLoadDepredTextField);

		depreLeftPanel.add(
				LabelUtil.createJLabelWithColonAndStar("期初累计折旧"),
				ParagraphLayout.NEW_PARAGRAPH);
		depredAmountTextField = new FAmountInputField(true, null);
		depredAmountTextField.getDocument().addDocumentListener(
				new DocumentListener() {
					// Inserts and removals just recompute the derived amounts through resetAmount.
					public void removeUpdate(DocumentEvent e) {
						resetAmount();
					}

					public void insertUpdate(DocumentEvent e) {
						resetAmount();
					}

					public void changedUpdate(DocumentEvent e) {
						// On this event the accumulated depreciation is compared with the original
						// value. If it is larger, a message is shown and no recalculation happens.
						// save checks the same rule again before saving.
						if (depredAmountTextField.getAmount() != null
								&& depredAmountTextField.getAmount()
										.doubleValue() > originalAmountTextField
										.getAmount().doubleValue()) {
							FOptionPanel
									.showMessageDialogMessage("累计折旧不能大于原值");
							return;
						}
						resetAmount();
					}
				});
		depredAmountTextField.setPreferredSize(deprInputSize);
		depreLeftPanel.add(depredAmountTextField);
		// Editing the rate recomputes the salvage amount from the original value.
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
		// Editing the salvage amount recomputes the rate from the original value.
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
		depreCenterPanel.add(
				LabelUtil.createJLabelWithColonAndStar("净残值率(%)"),
				ParagraphLayout.NEW_PARAGRAPH);
		// The rate is kept non-negative. Its document listener is the field-held one, so
		// resetSalvage can detach it.
		salvageRateTextField = new FNumberField(9, 6, 100D);
		salvageRateTextField.setNonNegative(true);
		salvageRateTextField.getDocument().addDocumentListener(
				salvageRateDocumentListener);
		salvageRateTextField.setPreferredSize(deprInputSize);
		depreCenterPanel.add(salvageRateTextField);
		depreRightPanel.add(LabelUtil.createJLabelWithColonAndStar("净残值"),
				ParagraphLayout.NEW_PARAGRAPH);
		salvageAmountTextField = new FAmountInputField(true, null);
		salvageAmountTextField.getDocument().addDocumentListener(
				salvageAmountDocumentListener);
		salvageAmountTextField.setPreferredSize(deprInputSize);
		depreRightPanel.add(salvageAmountTextField);
		depreLeftPanel.add(new JLabel("净值："), ParagraphLayout.NEW_PARAGRAPH);
		// Net value and book value are display-only. resetAmount writes both.
		netAmountTextField = new FAmountInputField(false, 0D);
		netAmountTextField.setPreferredSize(deprInputSize);
		netAmountTextField.setEditable(false);
		depreLeftPanel.add(netAmountTextField);
		depreCenterPanel.add(new JLabel("账面价值："),
				ParagraphLayout.NEW_PARAGRAPH);
		bookAmountTextField = new FAmountInputField(false, 0D);
		bookAmountTextField.setPreferredSize(deprInputSize);
		bookAmountTextField.setEditable(false);
		depreCenterPanel.add(bookAmountTextField);
		// An empty label and a blank label fill the right column's last row, which has no input,
		// so it lines up with the other columns.
		depreRightPanel.add(new JLabel(""), ParagraphLayout.NEW_PARAGRAPH);
		depreRightPanel.add(new JLabel());
		JPanel totalPanel = new JPanel(new FlowLayout());
		totalPanel.setBackground(Color.WHITE);
		mainPanel.add(totalPanel);
		totalPanel.add(new JLabel("数量："));
		// Quantity starts at "1" with a minimum of 1. It multiplies every total, and save sends it
		// to saveInitAsset.
		quantityTextField = new FNumberField(4);
		quantityTextField.setNonNegative(true);
		quantityTextField.setMinRange(1.0);
		quantityTextField.setText("1");
		// Every change to the quantity text reruns resetAmount to refresh the four totals.
		quantityTextField.getDocument().addDocumentListener(
				new DocumentListener() {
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
		Dimension totalInputSize = new Dimension(87, 20);
		totalPanel.add(quantityTextField);
		totalPanel.add(new JLabel("原值合计："));
		// The four total fields are read-only outputs. Each is its per-unit value times the
		// quantity, written by resetAmount.
		totalOriginalAmountTextField = new FAmountInputField(false, 0D);
		totalOriginalAmountTextField.setPreferredSize(totalInputSize);
		totalOriginalAmountTextField.setEditable(false);
		totalPanel.add(totalOriginalAmountTextField);
		totalPanel.add(new JLabel("累计折旧合计："));
		totalDepredAmountTextField = new FAmountInputField(false, 0D);
		totalDepredAmountTextField.setPreferredSize(totalInputSize);
		totalDepredAmountTextField.setEditable(false);
		totalPanel.add(totalDepredAmountTextField);
		totalPanel.add(new JLabel("净值合计："));
		totalNetAmountTextField = new FAmountInputField(false, 0D);
		totalNetAmountTextField.setPreferredSize(totalInputSize);
		totalNetAmountTextField.setEditable(false);
		totalPanel.add(totalNetAmountTextField);
		totalPanel.add(new JLabel("账面价值合计："));
		totalBookAmountTextField = new FAmountInputField(false, 0.0D);
		totalBookAmountTextField.setPreferredSize(totalInputSize);
		totalBookAmountTextField.setEditable(false);
		totalPanel.add(totalBookAmountTextField);

		// ---------最后JPanel-------------

		JPanel footPanel = new JPanel(new BorderLayout());
		footPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEmptyBorder(0, 8, 0, 6), BorderFactory
				.createMatteBorder(2, 0, 0, 0, Color.black)));
		footPanel.setBackground(Color.WHITE);
		formPanel.add(footPanel, BorderLayout.SOUTH);
		JPanel userPanel = new JPanel(new ParagraphLayout(0, 0, 0, 0, 0, 0));
		userPanel.setBackground(Color.WHITE);
		userPanel.add(new JLabel("操作员："));
		FStringField userTextField = new FStringField(100);
		// The operator shown is the logged-in staff member from FMContext. The field is read-only
		// and has no border.
		userTextField.setText(FMContext.staff.getName());
		userTextField.setPreferredSize(new Dimension(120, 20));
		userTextField.setBorder(null);
		userTextField.setBackground(Color.WHITE);
		userTextField.setEditable(false);
		userPanel.add(userTextField);
		JPanel createDatePanel = new JPanel(new ParagraphLayout(0, 0, 0, 0, 0, 0));
		createDatePanel.setBackground(Color.WHITE);
		createDatePanel.add(new JLabel("操作时间："));
		FStringField createDateTextFiled = new FStringField(20);
		// The time comes from the server through fmService, not from the local clock. It is
		// formatted as "yyyy-MM-dd HH:mm:ss".
		createDateTextFiled.setText(FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss",
				FMContext.fmService.getServerTime()));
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
	 * Builds three stacked sections (attached equipment, maintenance records, stop/start records),
	 * each with add, edit and delete buttons over its own table.
	 */
	private JPanel getAttachPanel() {
		JPanel attchPanel = new JPanel(new GridLayout(3, 1));
		JPanel equipmentPanel = new JPanel(new BorderLayout());
		equipmentPanel.setBorder(BorderFactory.createTitledBorder("附属设备"));
		attchPanel.add(equipmentPanel);
		JToolBar equipmentToolbar = new JToolBar();
		equipmentToolbar.setPreferredSize(new Dimension(790, 24));
		equipmentToolbar.setFloatable(false);
		equipmentPanel.add(equipmentToolbar, BorderLayout.NORTH);
		JButton addEquipmentButton = ButtonStore.createToolbarButton(
				"common.toolbar.add", "add");
		addEquipmentButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The add handler only opens the equipment detail dialog with no row. It does not
				// put anything into equipmentTableModel itself.
				new AssetEquipmentDetailDialog(FAInitDetailDialog.this, null);
			}
		});
		JButton editEquipmentButton = ButtonStore.createToolbarButton(
				"common.toolbar.edit", "edit");
		editEquipmentButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (equipmentTable.getSelectedRow() < 0) {
					FOptionPanel
							.showMessageDialogMessage("请选择要修改的行！");
					return;
				}
				// Edit passes the model object behind the selected view row to the detail dialog,
				// so that dialog works on the same instance that is listed here.
				new AssetEquipmentDetailDialog(FAInitDetailDialog.this,
						equipmentTableModel.getDataList().get(
								equipmentTable.convertRowIndexToModel(equipmentTable
										.getSelectedRow())));
			}
		});
		JButton delEquipmentButton = ButtonStore.createToolbarButton(
				"common.toolbar.delete", "delete");
		delEquipmentButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (equipmentTable.getSelectedRow() < 0) {
					FOptionPanel
							.showMessageDialogMessage("请选择要删除的行！");
					return;
				}
				// Deletion needs both a selected row and a yes in the confirmation prompt.
				// Declining leaves the list unchanged.
				if (FOptionPanel.showConfirmDialogMessage("是否确认删除选中的附属设备？")) {
					equipmentTableModel
							.getDataList()
							.remove(equipmentTable.convertRowIndexToModel(equipmentTable
									.getSelectedRow()));
					equipmentTableModel.fireTableDataChanged();
				}
			}
		});
		equipmentToolbar.add(addEquipmentButton);
		equipmentToolbar.add(editEquipmentButton);
		equipmentToolbar.add(delEquipmentButton);
		String[] equipmentColumnNames = { "编号", "名称", "规格型号", "数量", "价值", "单位",
				"使用日期", "备注" };
		int[] equipmentColumnPreferredWidth = { 50, 120, 120, 50, 120, 80, 100,
				200 };
		// The column names and widths are declared here. The loop below sizes as many columns as
		// there are widths.
		equipmentTableModel = new AssetEquipmentTableModel(equipmentColumnNames,
				null);
		equipmentTable = new FTable<AssetEquipment>(equipmentTableModel);
		equipmentTable.setRowHeight(24);
		for (int i = 0; i < equipmentColumnPreferredWidth.length; i++) {
			equipmentTable.getColumnModel().getColumn(i)
					.setPreferredWidth(equipmentColumnPreferredWidth[i]);
		}
		// The quantity column uses a number renderer and the value column a money renderer.
		equipmentTable.getColumn(3)
				.setCellRenderer(new NumberCellRender(true));
		equipmentTable.getColumn(4).setCellRenderer(new MoneyCellRender());
		equipmentPanel.add(new JScrollPane(equipmentTable), BorderLayout.CENTER);

		// ----------大修记录-----------
		JPanel maintainPanel = new JPanel(new BorderLayout());
		maintainPanel.setBorder(BorderFactory.createTitledBorder("大修记录"));
		attchPanel.add(maintainPanel);
		JToolBar maintainToolbar = new JToolBar();
		maintainToolbar.setPreferredSize(new Dimension(790, 24));
		maintainToolbar.setFloatable(false);
		maintainPanel.add(maintainToolbar, BorderLayout.NORTH);
		JButton addMaintainButton = ButtonStore.createToolbarButton(
				"common.toolbar.add", "add");
		addMaintainButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new AssetMaintainDetailDialog(FAInitDetailDialog.this, null);
			}
		});
		JButton editMaintainButton = ButtonStore.createToolbarButton(
				"common.toolbar.edit", "edit");
		editMaintainButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (maintainTable.getSelectedRow() < 0) {
					FOptionPanel
							.showMessageDialogMessage("请选择要修改的行！");
					return;
				}
				// Like the equipment edit handler, this one passes the selected maintenance
				// object, taken after view-to-model index conversion.
				new AssetMaintainDetailDialog(FAInitDetailDialog.this, maintainTableModel
						.getDataList().get(
								maintainTable.convertRowIndexToModel(maintainTable.getSelectedRow())));
			}
		});
		JButton delMaintainButton = ButtonStore.createToolbarButton(
				"common.toolbar.delete", "delete");
		delMaintainButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (maintainTable.getSelectedRow() < 0) {
					FOptionPanel
							.showMessageDialogMessage("请选择要删除的行！");
					return;
				}
				if (FOptionPanel.showConfirmDialogMessage("是否确认删除选中的大修记录？")) {
					maintainTableModel
							.getDataList()
							.remove(maintainTable.convertRowIndexToModel(maintainTable
									.getSelectedRow()));
					maintainTableModel.fireTableDataChanged();
				}
			}
		});
		maintainToolbar.add(addMaintainButton);
		maintainToolbar.add(editMaintainButton);
		maintainToolbar.add(delMaintainButton);
		// The maintenance table has five columns with no special renderers.
		String[] maintainColumnNames = { "单据号", "开始日期", "结束日期", "修理原因", "备注" };
		int[] maintainColumnPreferredWidth = { 50, 120, 120, 200, 200 };
		maintainTableModel = new AssetMaintainTableModel(maintainColumnNames,
				null);
		maintainTable = new FTable<AssetMaintain>(maintainTableModel);
		maintainTable.setRowHeight(24);
		for (int i = 0; i < maintainColumnPreferredWidth.length; i++) {
			maintainTable.getColumnModel().getColumn(i)
					.setPreferredWidth(maintainColumnPreferredWidth[i]);
		}
		maintainPanel.add(new JScrollPane(maintainTable), BorderLayout.CENTER);

		// -----------停启用记录----------------------------------------------------------------
		JPanel sorecordPanel = new JPanel(new BorderLayout());
		sorecordPanel.setBorder(BorderFactory.createTitledBorder("停启用记录"));
		attchPanel.add(sorecordPanel);
		JToolBar sorecordToolbar = new JToolBar();
		sorecordToolbar.setPreferredSize(new Dimension(790, 24));
		sorecordToolbar.setFloatable(false);
		sorecordPanel.add(sorecordToolbar, BorderLayout.NORTH);
		JButton addSorecordButton = ButtonStore.createToolbarButton(
				"common.toolbar.add", "add");
		addSorecordButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new AssetSORecordDetailDialog(FAInitDetailDialog.this, null);
			}
		});
		JButton editSorecordButton = ButtonStore.createToolbarButton(
				"common.toolbar.edit", "edit");
		editSorecordButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (sorecordTable.getSelectedRow() < 0) {
					FOptionPanel
							.showMessageDialogMessage("请选择要修改的行！");
					return;
				}
				// This edit handler passes the selected stop/start record to its detail dialog.
				new AssetSORecordDetailDialog(FAInitDetailDialog.this, sorecordTableModel
						.getDataList().get(
								sorecordTable.convertRowIndexToModel(sorecordTable
										.getSelectedRow())));
			}
		});
		JButton delSorecordButton = ButtonStore.createToolbarButton(
				"common.toolbar.delete", "delete");
		delSorecordButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (sorecordTable.getSelectedRow() < 0) {
					FOptionPanel
							.showMessageDialogMessage("请选择要删除的行！");
					return;
				}
				if (FOptionPanel.showConfirmDialogMessage("是否确认删除选中的停启用记录？")) {
					sorecordTableModel
							.getDataList()
							.remove(sorecordTable.convertRowIndexToModel(sorecordTable
									.getSelectedRow()));
					sorecordTableModel.fireTableDataChanged();
				}
			}
		});
		sorecordToolbar.add(addSorecordButton);
		sorecordToolbar.add(editSorecordButton);
		sorecordToolbar.add(delSorecordButton);
		// The stop/start table's column 3 uses a number renderer, set just below.
		String[] sorecordColumnNames = { "单据号", "停用日期", "启用日期", "累计停用天数",
				"备注" };
		int[] sorecordColumnPreferredWidth = { 50, 120, 120, 50, 200 };
		sorecordTableModel = new AssetSORecordTableModel(sorecordColumnNames,
				null);
		sorecordTable = new FTable<AssetSORecord>(sorecordTableModel);
		sorecordTable.setRowHeight(24);
		for (int i = 0; i < sorecordColumnPreferredWidth.length; i++) {
			sorecordTable.getColumnModel().getColumn(i)
					.setPreferredWidth(sorecordColumnPreferredWidth[i]);
		}
		sorecordTable.getColumn(3).setCellRenderer(new NumberCellRender(true));
		sorecordPanel.add(new JScrollPane(sorecordTable), BorderLayout.CENTER);
		return attchPanel;
	}

	@Override
	protected void initButtonPanel() {

	}

	@Override
	protected void initTipPanel() {

	}

	/**
	 * This does nothing when asset is null. The form then keeps the defaults from getBasePanel, as
	 * happens for the blank dialog opened after save-and-add.
	 */
	@Override
	protected void initData() {
		if (asset != null) {
			// When the asset has no business date, FMContext.accountDate is used instead.
			bizDateChooser.setDate(asset.getBizDate() == null ? FMContext.accountDate : asset.getBizDate());
			
			nameTextField.setText(asset.getName());

			faCategorySelectField.setData(asset.getCategory());

			faAlterTypeSelectPanel.setSelectData(asset.getAlterType());

			faUseStatusSelectField.setData(asset.getUseStatus());

			specTextField.setText(asset.getSpec());

			placeTextField.setText(asset.getPlace());

			usefulPeriodsTextField.setText(String.valueOf(asset
					.getUsefulPeriods()));

			usefulYearsTextField.setText(FACalcUtils.calcYearByPeriodNum(asset
					.getUsefulPeriods()));

			depreMethodComboBox.setSelectedDepreMethod(asset.getDepreMethod());

			// Setting the begin-use date fires the chooser's "date" listener, which fills in
			// computed depreciated periods. The next line then overwrites that value with the
			// stored count, so these two steps must stay in this order.
			begUseDateChooser.setDate(asset.getBegUseDate());

			depredPeriodsTextField.setText(String.valueOf((asset
					.getDepredPeriods())));

			depredAmountTextField.setAmount(asset.getDepredAmount());

			// The original value written here is replaced by resetAmount at the end of this
			// method, which sums the loaded amount rows.
			originalAmountTextField.setAmount(asset.getOriginalAmount());

			// Setting the rate text triggers resetSalvage("rate"). The stored salvage amount
			// written next replaces that result, and resetAmount later recomputes it from the
			// rate.
			salvageRateTextField.setText(String.valueOf(asset.getSalvageRate()));

			salvageAmountTextField.setAmount(asset.getSalvageAmount());

			deductibleTaxTextField.setAmount(asset.getDeductibleTax());

			impairAmountTextField.setAmount(asset.getImpairAmount());

			// The workload fields are filled only for method id 3. For any other method they are
			// cleared and made read-only.
			if (asset.getDepreMethod() != null
					&& asset.getDepreMethod().getId() == 3) {
				workloadUnitTextField.setEditable(true);
				workloadUnitTextField.setText(asset.getWorkloadUnit());
				workloadTotalTextField.setEditable(true);
				workloadTotalTextField.setText(FormatUtil.formatFAWorkload(asset
						.getWorkloadTotal()));
				workloadTotalTextField.setEditable(true);
				 workLoadDepredTextField.setText(FormatUtil.formatFAWorkload(
						 asset.getWorkLoadDepred()));
				
			} else {
				workloadUnitTextField.setEditable(false);
				workloadUnitTextField.setText("");
				workloadTotalTextField.setEditable(false);
				workloadTotalTextField.setText("");
				workloadTotalTextField.setEditable(false);
				 workLoadDepredTextField.setText("");
				
			}

			// A nonzero id means the asset is stored, so all five child lists are loaded by HQL
			// filtered on assetId and put into their table models.
			if (asset.getId() != 0L) {
				List<DeptAllocate> deptAlctList = FMContext.fmService
						.queryAssetDeptAllocateByHQL("from "
								+ DeptAllocate.class.getName() + " where "
								+ "assetId=" + asset.getId());
				deptTableModel.setDataList(deptAlctList);
				List<AmountAllocate> amountAlctList = FMContext.fmService
						.queryAssetAmountAllocateByHQL("from "
								+ AmountAllocate.class.getName() + " where "
								+ "assetId=" + asset.getId());
				amountTableModel.setDataList(amountAlctList);
				List<AssetEquipment> equipmentList = FMContext.fmService
						.queryAssetEquipmentByHQL("from "
								+ AssetEquipment.class.getName() + " where "
								+ "assetId=" + asset.getId());
				equipmentTableModel.setDataList(equipmentList);
				List<AssetMaintain> maintainList = FMContext.fmService
						.queryAssetMaintainByHQL("from "
								+ AssetMaintain.class.getName() + " where "
								+ "assetId=" + asset.getId());
				maintainTableModel.setDataList(maintainList);
				List<AssetSORecord> sorecordList = FMContext.fmService
						.queryAssetSORecordByHQL("from "
								+ AssetSORecord.class.getName() + " where "
								+ "assetId=" + asset.getId());
				sorecordTableModel.setDataList(sorecordList);
				// An asset number of 0 blanks the code and resets the id to 0. save then sends id
				// 0 while keeping the rows loaded above.
				if(asset.getAssetNo() == 0){
					codeTextField.setText("");
					asset.setId(0L);
				}else{
					codeTextField.setText(FormatUtil.formatAssetNo(asset.getAssetNo()));
				}
			} else {
				// For id 0, each table is reset: one department row at ratio 100, one blank amount
				// row, and empty attachment lists.
				codeTextField.setText("");
				DeptAllocate deptAlct = new DeptAllocate();
				deptAlct.setRatio(100D);
				deptTableModel.getDataList().clear();
				deptTableModel.getDataList().add(deptAlct);
				deptTableModel.fireTableDataChanged();
				AmountAllocate amoumtAllocate = new AmountAllocate();
				amountTableModel.getDataList().clear();
				amountTableModel.getDataList().add(amoumtAllocate);
				amountTableModel.fireTableDataChanged();

				equipmentTableModel.getDataList().clear();
				equipmentTableModel.fireTableDataChanged();
				maintainTableModel.getDataList().clear();
				maintainTableModel.fireTableDataChanged();
				sorecordTableModel.getDataList().clear();
				sorecordTableModel.fireTableDataChanged();
			}
			// Runs last so the original value, salvage, net, book and totals all reflect the rows
			// and fields just loaded.
			resetAmount();
		}
	}

	/**
	 * Validation runs in a fixed order and stops at the first failure with a message. Nothing is
	 * sent to the service until every check passes.
	 */
	private void save(boolean isExit) {
		// A new Asset is built from the form. Only the id is copied from the loaded asset, so an
		// id of 0 or no asset gives a new record.
		Asset saveAsset = new Asset();
		if (asset != null) {
			saveAsset.setId(asset.getId());
		}
		saveAsset.setAccountId(FMContext.account.getId());
		if(bizDateChooser.getDate() == null){
			FOptionPanel.showMessageDialogMessage("请输入业务日期！");
			return;
		}
		saveAsset.setBizDate(bizDateChooser.getDate());
		if (nameTextField.getText().trim().length() == 0) {
			FOptionPanel
					.showMessageDialogMessage("请输入固定资产名称！");
			nameTextField.requestFocus();
			return;
		} else {
			saveAsset.setName(nameTextField.getText());
		}

		if (faCategorySelectField.getData() == null) {
			FOptionPanel.showMessageDialogMessage("请输入资产类别！");
			return;
		} else {
			saveAsset.setCategory(faCategorySelectField.getData());
		}

		if (faAlterTypeSelectPanel.getSelectData() == null) {
			FOptionPanel.showMessageDialogMessage("请选择增加方式！");
			return;
		} else {
			saveAsset.setAlterType(faAlterTypeSelectPanel.getSelectData());
		}

		if (faUseStatusSelectField.getData() == null) {
			FOptionPanel.showMessageDialogMessage("请输入使用状况！");
			return;
		} else {
			saveAsset.setUseStatus(faUseStatusSelectField.getData());
		}

		saveAsset.setSpec(specTextField.getText());

		saveAsset.setPlace(placeTextField.getText());

		// Each department row needs a department, a nonzero ratio and a subject, and a project
		// when the subject uses project accounting. The ratios must then total exactly 100. For
		// example, rows of 60 and 40 pass, while 60 and 30 are rejected.
		if (deptTableModel.getDataList().size() == 0) {
			FOptionPanel
					.showMessageDialogMessage("请输入会计部门及折旧分配信息！");
			return;
		} else {
			double totalRatio = 0;
			int line = 0;
			for (DeptAllocate element : deptTableModel.getDataList()) {
				line++;
				if (element.getDept() == null) {
					FOptionPanel
							.showMessageDialogMessage("第" + line
									+ "行使用部门不允许为空！");
					return;
				}
				if (element.getRatio() == 0D) {
					FOptionPanel
							.showMessageDialogMessage("第" + line
									+ "行折旧分配比例不允许为0！");
					return;
				}
				if (element.getSubject() == null) {
					FOptionPanel.showMessageDialogMessage("第"
							+ line + "行对应折旧科目不允许为空！");
					return;
				}
				// When the row's subject is marked as a project subject, a projectItemId of 0
				// counts as no project.
				if (element.getSubject().getIsProject()) {
					if (element.getProjectItemId() == 0l) {
						FOptionPanel.showMessageDialogMessage("第"
								+ line
								+ "行对应折旧科目为项目辅助核算，项目不允许为空！");
						return;
					}
				}
				totalRatio = MathUtil.add(totalRatio, element.getRatio());
			}
			if (totalRatio != 100D) {
				FOptionPanel
						.showMessageDialogMessage("折旧分配比例合计必须等于100！");
				return;
			}
		}

		// The summed original value must be nonzero before the individual amount rows are checked.
		if (originalAmountTextField.getAmount().doubleValue() == 0.0D) {
			FOptionPanel.showMessageDialogMessage("请输入原值！");
			return;
		}

		if (amountTableModel.getDataList().size() == 0) {
			FOptionPanel.showMessageDialogMessage("请输入原值！");
			return;
		} else {
			int line = 0;
			// Each amount row needs a currency and nonzero foreign and local amounts. The message
			// names the 1-based row number.
			for (AmountAllocate element : amountTableModel.getDataList()) {
				line++;
				if (element.getAccountCurrency() == null) {
					FOptionPanel.showMessageDialogMessage("第" + line
							+ "行币种不允许为空！");
					return;
				}
				if (element.getForeignAmount() == 0D) {
					FOptionPanel.showMessageDialogMessage("第" + line
							+ "行原币金额不允许为空或0！");
					return;
				}
				if (element.getAmount() == 0D) {
					FOptionPanel.showMessageDialogMessage("第" + line
							+ "行本币金额不允许为空或0！");
					return;
				}
			}
		}

		saveAsset.setOriginalAmount(originalAmountTextField.getAmount());

		// For the required amount and number fields below, an empty text is treated as not
		// entered. A typed 0 is accepted.
		if (deductibleTaxTextField.getText().length() == 0) {
			FOptionPanel
					.showMessageDialogMessage("可抵扣税额必须录入，并且必须大于或等于0！");
			return;
		} else {
			saveAsset.setDeductibleTax(deductibleTaxTextField.getAmount());
		}

		if (impairAmountTextField.getText().length() == 0) {
			FOptionPanel
					.showMessageDialogMessage("减值准备必须录入，并且必须大于或等于0！");
			return;
		} else {
			saveAsset.setImpairAmount(impairAmountTextField.getAmount());
		}

		if (depreMethodComboBox.getSelectedDepreMethod() == null) {
			FOptionPanel
					.showMessageDialogMessage("请选择折旧方法！");
			return;
		} else {
			saveAsset.setDepreMethod(depreMethodComboBox
					.getSelectedDepreMethod());
		}

		// Useful periods must be nonzero. 0 is rejected.
		if (usefulPeriodsTextField.getNumber().intValue() == 0) {
			FOptionPanel
					.showMessageDialogMessage("可使用期间数必须录入，并且必须大于0！");
			return;
		} else {
			saveAsset.setUsefulPeriods(usefulPeriodsTextField.getNumber()
					.intValue());
		}
		
		if (begUseDateChooser.getDate() == null) {
			FOptionPanel
					.showMessageDialogMessage("请输入开始使用日期！");
			return;
		} else {
			saveAsset.setBegUseDate(begUseDateChooser.getDate());
		}

		if (depredPeriodsTextField.getText().length() == 0) {
			FOptionPanel
					.showMessageDialogMessage("已计提期间数必须录入，并且必须大于或等于0！");
			return;
		} else {
			saveAsset.setDepredPeriods(depredPeriodsTextField.getNumber().intValue());
		}

		// For method id 3 the workload unit, a nonzero total and a depreciated workload are
		// required, and the depreciated workload may not exceed the total.
		if (saveAsset.getDepreMethod().getId() == 3) {

			if (workloadUnitTextField.getText().trim().length() == 0) {
				FOptionPanel
						.showMessageDialogMessage("请输入工作量单位！");
				return;
			} else {
				saveAsset.setWorkloadUnit(workloadUnitTextField.getText());
			}

			if (workloadTotalTextField.getNumber().doubleValue() == 0) {
				FOptionPanel
					.showMessageDialogMessage("工作总量必须录入，并且必须大于0！");
				return;
			} else {
				saveAsset.setWorkloadTotal(workloadTotalTextField.getNumber()
						.doubleValue());
			}
			
			if (workLoadDepredTextField.getText().length() == 0) {
				FOptionPanel
					.showMessageDialogMessage("已计提工作量必须录入，并且必须大于或等于0、小于或等于工作总量！");
				return;
			} else {
				saveAsset.setWorkLoadDepred(workLoadDepredTextField.getNumber()
						.doubleValue());
			}
			
			// This compares the values just copied into saveAsset. For example, 1200 depreciated
			// against a total of 1000 is rejected.
			if(saveAsset.getWorkLoadDepred() > saveAsset.getWorkloadTotal()){
				FOptionPanel
					.showMessageDialogMessage("已计提工作量必须录入，并且必须大于或等于0、小于或等于工作总量！");
				return;
			} 
			
		} else {
			// For any other method only the unit is set, to an empty string. The workload numbers
			// are left unset on saveAsset.
			saveAsset.setWorkloadUnit("");
		}

		if (depredAmountTextField.getText().length() == 0) {
			FOptionPanel
					.showMessageDialogMessage("期初累计折旧必须录入，并且必须大于或等于0！");
			return;
		} else {
			// The same rule as the depreciation field's changedUpdate check: accumulated
			// depreciation may not be larger than the original value.
			if (depredAmountTextField.getAmount() != null
					&& depredAmountTextField.getAmount().doubleValue() > originalAmountTextField
							.getAmount().doubleValue()) {
				FOptionPanel
						.showMessageDialogMessage("累计折旧不能大于原值");
				return;
			}
			saveAsset.setDepredAmount(depredAmountTextField.getAmount());
		}

		if (salvageRateTextField.getText().length() == 0) {
			FOptionPanel
					.showMessageDialogMessage("净残值率必须录入，并且必须大于或等于0！");
			return;
		} else {
			saveAsset.setSalvageRate(salvageRateTextField.getNumber()
					.doubleValue());
		}

		if (salvageAmountTextField.getText().length() == 0) {
			FOptionPanel
					.showMessageDialogMessage("净残值必须录入，并且必须大于或等于0！");
			return;
		} else {
			saveAsset.setSalvageAmount(salvageAmountTextField.getAmount());
		}
		// Quantity is checked but not stored on saveAsset. It is passed to saveInitAsset as its
		// own argument.
		if (quantityTextField.getNumber().intValue() == 0) {
			FOptionPanel
				.showMessageDialogMessage("数量必须大于0！");
			return;
		} 

		// The asset and all five current row lists go to the server in one call. The returned map
		// is read for "result", "message" and "detail".
		Map<String, Object> result = FMContext.fmService.saveInitAsset(
				saveAsset, deptTableModel.getDataList(), amountTableModel
						.getDataList(), equipmentTableModel.getDataList(),
				maintainTableModel.getDataList(), sorecordTableModel
						.getDataList(), quantityTextField.getNumber()
						.intValue());

		if ("success".equals(result.get("result"))) {
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
			// The list panel is refreshed before the dialog closes, so the saved asset is shown in
			// the list.
			listPanel.query(false);
			if (isExit) {
				cancel();
			} else {
				// Save-and-add closes this dialog and opens a fresh one with a null asset, which
				// keeps the defaults built in getBasePanel.
				cancel();
				new FAInitDetailDialog(this.getOwner(), listPanel, null);
			}
		} else {
			// A failure with an exception under "detail" opens an error pane with the exception.
			// Otherwise the message is shown through showMessageDialogKey.
			String message = (String) result.get("message");
			Exception ex = (Exception) result.get("detail");
			if (result.get("detail") != null) {
				FErrorPane.showErrorDialog(this, message, ex);
			} else {
				FOptionPanel.showMessageDialogKey(message);
			}
		}
	}

	/**
	 * Recomputes every derived amount from the amount rows and the fields. For example, rows of
	 * 1000 and 500 give an original of 1500. A rate of 5 gives salvage 75. Depreciation of 300
	 * gives net 1200, and impairment of 100 gives book 1100. A quantity of 2 then gives totals of
	 * 3000, 600, 2400 and 2200.
	 */
	public void resetAmount() {
		double totalAmount = 0;
		for (AmountAllocate element : amountTableModel.getDataList()) {
			totalAmount = MathUtil.add(totalAmount, element.getAmount());
		}
		originalAmountTextField.setAmount(totalAmount);
		// With a rate entered, salvage is total times rate divided by 100. Otherwise it is set to
		// null. The salvage field still has salvageAmountDocumentListener attached here.
		if (salvageRateTextField.getText().length() != 0) {
			salvageAmountTextField.setAmount(MathUtil.div(MathUtil.mul(
					totalAmount, salvageRateTextField.getNumber()
							.doubleValue()), 100D));
		} else {
			salvageAmountTextField.setAmount(null);
		}
		// An empty accumulated depreciation counts as 0 when computing net value.
		netAmountTextField.setAmount(MathUtil.sub(totalAmount,
				depredAmountTextField.getAmount() == null ? 0 : depredAmountTextField
						.getAmount().doubleValue()));
		// Book value subtracts both depreciation and impairment from the total. Each counts as 0
		// when empty.
		bookAmountTextField.setAmount(MathUtil.sub(MathUtil.sub(totalAmount,
				depredAmountTextField.getAmount() == null ? 0 : depredAmountTextField
						.getAmount().doubleValue()), impairAmountTextField.getAmount() == null ? 0 : impairAmountTextField.getAmount().doubleValue()));
		// When the quantity text does not parse, for example while it is empty, quantity stays 1
		// so the totals still show per-unit values.
		int quantity = 1;
		try {
			quantity = Integer.valueOf(quantityTextField
					.getText());
		} catch (NumberFormatException e) {
		}
		// Each total is its per-unit field times quantity. An empty field counts as 0.
		totalOriginalAmountTextField.setAmount(MathUtil.mul(originalAmountTextField
				.getAmount() == null ? 0 : originalAmountTextField.getAmount()
				.doubleValue(), quantity));
		totalDepredAmountTextField.setAmount(MathUtil.mul(depredAmountTextField
				.getAmount() == null ? 0 : depredAmountTextField.getAmount()
				.doubleValue(), quantity));
		totalNetAmountTextField.setAmount(MathUtil.mul(netAmountTextField
				.getAmount() == null ? 0 : netAmountTextField.getAmount()
				.doubleValue(), quantity));
		totalBookAmountTextField.setAmount(MathUtil.mul(bookAmountTextField
				.getAmount() == null ? 0 : bookAmountTextField.getAmount()
				.doubleValue(), quantity));
	}

	/**
	 * Handles one side of the rate/amount pair, "rate" or "amount". Any other value does nothing.
	 * Any exception thrown inside is caught and printed, not passed on.
	 */
	private void resetSalvage(String type) {
		try {
			if ("rate".equals(type)) {
				// The amount listener is detached while the amount is written, so this update does
				// not call resetSalvage("amount") and rewrite the rate. It is re-attached
				// afterwards.
				salvageAmountTextField.getDocument().removeDocumentListener(
						salvageAmountDocumentListener);
				salvageAmountTextField.setAmount(MathUtil.div(MathUtil.mul(
						originalAmountTextField.getAmount().doubleValue(),
						salvageRateTextField.getNumber().doubleValue()), 100D));
				salvageAmountTextField.getDocument().addDocumentListener(
						salvageAmountDocumentListener);
			} else if ("amount".equals(type)) {
				salvageRateTextField.getDocument().removeDocumentListener(
						salvageRateDocumentListener);
				// The rate is recomputed only when the original value is nonzero, which avoids
				// dividing by 0. For example, a salvage of 75 on an original of 1500 gives 0.05
				// (kept to 6 places) times 100, which is 5.
				if (originalAmountTextField.getAmount().doubleValue() != 0) {
					salvageRateTextField
							.setText(FormatUtil
									.formatFASalvageRate(MathUtil
											.mul(MathUtil
													.div(
															salvageAmountTextField
																	.getAmount() == null ? 0
																	: salvageAmountTextField
																			.getAmount()
																			.doubleValue(),
															originalAmountTextField
																	.getAmount()
																	.doubleValue(),
															6), 100D)));
				}
				salvageRateTextField.getDocument().addDocumentListener(
						salvageRateDocumentListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * These accessors expose the attachment tables, their models and the business date chooser to
	 * code that holds this dialog.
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

	public JDateChooser getBizDateChooser() {
		return bizDateChooser;
	}
}
