/*
 * Lets the user edit the auxiliary accounting details of one AccDocDetail: quantity and unit
 * price, department, customer, provider, staff, project item, settlement type, business number and
 * business date. Which rows appear depends on flags of the detail's Subject. initCenterPanel
 * builds only the rows whose flag is set, initData fills them from formData, and save validates
 * them and writes the results back into formData before closing the dialog. A component exists
 * only when its flag was set, so initData and save must test exactly the same subject conditions
 * as initCenterPanel or they will touch a null field.
 */
package org.britenor.client.gl.doc.add.ass;

import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.britenor.cc.domain.AmountUnit;
import org.britenor.cc.domain.Customer;
import org.britenor.cc.domain.Provider;
import org.britenor.cc.domain.SettleType;
import org.britenor.cc.domain.Staff;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractSimpleFormDialog;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.textfield.FAmountField;
import org.britenor.client.common.swing.components.textfield.FPriceField;
import org.britenor.client.common.swing.components.textfield.FSelectField;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.fm.customer.CustomerSelectDialog;
import org.britenor.client.fm.department.DepartmentSelectParentDialog;
import org.britenor.client.fm.project.item.ProjectItemSelectDialog;
import org.britenor.client.fm.provider.ProviderSelectDialog;
import org.britenor.client.fm.settletype.SettleTypeSelectDialog;
import org.britenor.client.fm.staff.StaffSelectDialog;
import org.britenor.client.gl.doc.add.AccDocDetailDialog;
import org.britenor.client.gl.doc.add.AccDocExternalDialog;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.AccountCurrency;
import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.ProjectItem;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.domain.AccDocDetail;

/**
 * The AccDocDetail being edited is held in the inherited formData, and save writes the user's
 * input directly into that object rather than returning a copy.
 */
public class AssDialog extends AbstractSimpleFormDialog<AccDocDetail> {

	private static final long serialVersionUID = 2736461226912284994L;

	// 数量
	private JLabel amountLabel;
	// 单价
	private JLabel priceLabel;
	// 部门
	private JLabel departmentLabel;
	// 员工
	private JLabel staffLabel;
	// 客户
	private JLabel customerLabel;
	// 供应商
	private JLabel providerLabel;
	// 项目
	private JLabel projectLabel;
	// 结算方式
	private JLabel settleTypeLabel;
	// 业务号
	private JLabel bizNoLabel;
	// 业务日期
	private JLabel bizDateLabel;
	// 数量
	private FAmountField amountTextField;
	// 单价
	private FPriceField priceTextField;
	// 部门
	private FSelectField<Department> departmentSelectField;
	// 客户
	private FSelectField<Customer> customerSelectField;
	// 供应商
	private FSelectField<Provider> providerSelectField;
	// 员工
	private FSelectField<Staff> staffSelectField;
	// 项目
	private FSelectField<ProjectItem> projectSelectField;
	// 结算方式
	private FSelectField<SettleType> settleTypeSelectField;
	// 业务号
	private JTextField bizNoTextField;
	// 业务日期
	private JDateChooser bizDateChooser;

	/**
	 * The title and size are set before initUI(true) so that they are already in place when the
	 * dialog contents are built.
	 */
	public AssDialog(Window owner, AccDocDetail formData) {
		super(owner, formData);
		this.setTitle(I18NUtil.getLocText("AssDialog.title"));
		this.setSize(300, 360);
		this.initUI(true);
	}

	/**
	 * This is an instance field, so it is initialised before the constructor body runs and is
	 * ready when initUI(true) is called. Every label uses this 75x24 size so the input column
	 * lines up across rows.
	 */
	public final Dimension DEFAULT_LABEL_DIMENSION = new Dimension(75, 24);

	@Override
	protected void initCenterPanel() {
		// Each component added with ParagraphLayout.NEW_PARAGRAPH starts a new row. The components
		// added after it on the same row sit to its right.
		centerPanel = new JPanel(new ParagraphLayout(0, 0, 0, 5, 0, 0));

		Subject subject = formData.getSubject();

		// An amount unit id of 0 means the subject has no quantity accounting, so the quantity and
		// price rows are left out. initData and save test the same value before using
		// amountTextField or priceTextField.
		if (subject.getAmountUnitId() != 0) {

			amountLabel = LabelUtil.createJLabelWithColon("accdoc.amount");
			amountLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
			AmountUnit amountUnit = FMContext.fmService
					.findAmountUnitById(subject.getAmountUnitId());
			// The number of decimals for quantity and price comes from the subject's amount unit,
			// and the unit's name is shown as a third cell after the quantity field.
			amountTextField = new FAmountField(0d, amountUnit.getAmountScale());
			amountTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
			JLabel amountUnitLabel = new JLabel(amountUnit.getName());
			amountUnitLabel.setPreferredSize(new Dimension(60, 20));
			centerPanel.add(amountLabel, ParagraphLayout.NEW_PARAGRAPH);
			centerPanel.add(amountTextField);
			centerPanel.add(amountUnitLabel);

			priceLabel = LabelUtil.createJLabelWithColon("单价");
			priceLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
			priceTextField = new FPriceField(0d, amountUnit.getPriceScale());
			priceTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
			centerPanel.add(priceLabel, ParagraphLayout.NEW_PARAGRAPH);
			centerPanel.add(priceTextField);
			
			// The currency label is added even when the subject has no currency (id 0), in which
			// case it stays blank. This keeps the price row the same shape as the quantity row.
			JLabel currencyLabel = new JLabel();
			if (subject.getCurrencyId() != 0) {
				AccountCurrency currency = FMContext.fmService
						.findAccountCurrencyById(subject.getCurrencyId());
				currencyLabel.setText(currency.getCurrency().getName());
			}
			centerPanel.add(currencyLabel);
		}
		if (subject.getIsDepartment()) {
			departmentLabel = LabelUtil
					.createJLabelWithColonAndStar("subject.accass.dept");

			// The picker dialog is opened from the field's button each time. Its selection is read
			// as soon as its constructor returns, so that constructor must only return once the
			// user has finished choosing.
			departmentSelectField = new FSelectField<Department>(
					new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							DepartmentSelectParentDialog selectDialog = new DepartmentSelectParentDialog(
									AssDialog.this, I18NUtil
											.getLocText("DepartmentDetailDialog.title"),
									true, false, false);
							// A null node means nothing was chosen, and the field is left as it
							// was. Choosing the root node only changes the displayed text and does
							// not change the field's data, so save treats the department as still
							// not chosen unless a real department was set earlier.
							if (selectDialog.getSelectNode() != null) {
								if (selectDialog.getSelectNode().isRoot()) {
									departmentSelectField
											.setText(selectDialog
													.getSelectNode()
													.toString());
								} else {
									Department selectedDepartment = (Department) selectDialog
											.getSelectNode().getUserObject();
									departmentSelectField
											.setData(selectedDepartment);
									departmentSelectField
											.setText(selectedDepartment
													.getName());
								}
							}
						}
					});
			departmentLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
			departmentSelectField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
			centerPanel.add(departmentLabel, ParagraphLayout.NEW_PARAGRAPH);
			centerPanel.add(departmentSelectField);
		}
		if (subject.getIsCustomer()) {
			customerLabel = LabelUtil
					.createJLabelWithColonAndStar("subject.accass.customer");

			// Both the selected Customer object and its name are stored, because save reads the id
			// from getData() and the text is for display only. The same pattern is used by the
			// provider, staff, project and settlement type fields.
			customerSelectField = new FSelectField<Customer>(
					new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							CustomerSelectDialog selectDialog = new CustomerSelectDialog(
									AssDialog.this);
							if (selectDialog.getSelectData() != null) {
								Customer selectCust = selectDialog
										.getSelectData();

								customerSelectField.setData(selectCust);
								customerSelectField
										.setText(selectCust.getName());
							}
						}
					});
			customerLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
			customerSelectField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
			centerPanel.add(customerLabel, ParagraphLayout.NEW_PARAGRAPH);
			centerPanel.add(customerSelectField);

		}
		if (subject.getIsProvider()) {
			providerLabel = LabelUtil
					.createJLabelWithColonAndStar("subject.accass.provider");

			providerSelectField = new FSelectField<Provider>(
					new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							ProviderSelectDialog selectDialog = new ProviderSelectDialog(
									AssDialog.this);
							if (selectDialog.getSelectData() != null) {
								Provider selectProv = selectDialog
										.getSelectData();

								providerSelectField.setData(selectProv);
								providerSelectField.setText(selectProv
										.getName());
							}
						}
					});
			providerLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
			providerSelectField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
			centerPanel.add(providerLabel, ParagraphLayout.NEW_PARAGRAPH);
			centerPanel.add(providerSelectField);

		}
		if (subject.getIsStaff()) {
			staffLabel = LabelUtil
					.createJLabelWithColonAndStar("subject.accass.staff");

			staffSelectField = new FSelectField<Staff>(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					StaffSelectDialog selectDialog = new StaffSelectDialog(
							AssDialog.this);
					if (selectDialog.getSelectData() != null) {
						staffSelectField.setData(selectDialog.getSelectData());
						staffSelectField
								.setText(selectDialog.getSelectData()
										.getName());
					}
				}
			});
			staffLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
			staffSelectField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
			centerPanel.add(staffLabel, ParagraphLayout.NEW_PARAGRAPH);
			centerPanel.add(staffSelectField);

		}
		if (subject.getIsProject()) {
			projectLabel = LabelUtil
					.createJLabelWithColonAndStar("subject.accass.project");

			// The project picker is limited to the subject's project through
			// subject.getProjectId(). The anonymous listener can capture subject because it is a
			// local variable that is never reassigned.
			projectSelectField = new FSelectField<ProjectItem>(
					new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							ProjectItemSelectDialog selectDialog = new ProjectItemSelectDialog(
									AssDialog.this, subject.getProjectId(),
									false);
							if (selectDialog.getSelectData() != null) {
								projectSelectField.setData(selectDialog
										.getSelectData());
								projectSelectField
										.setText(selectDialog.getSelectData()
												.getName());
							}
						}
					});
			projectLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
			projectSelectField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
			centerPanel.add(projectLabel, ParagraphLayout.NEW_PARAGRAPH);
			centerPanel.add(projectSelectField);

		}
		// Settlement type is shown only for bank-book subjects. Its label has no star, but save
		// still refuses to continue while it is empty.
		if (subject.getIsBankBook()) {
			settleTypeLabel = LabelUtil.createJLabelWithColon("accdoc.settleType");

			settleTypeSelectField = new FSelectField<SettleType>(
					new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							SettleTypeSelectDialog selectDialog = new SettleTypeSelectDialog(
									AssDialog.this);
							if (selectDialog.getSelectData() != null) {
								settleTypeSelectField.setData(selectDialog
										.getSelectData());
								settleTypeSelectField.setText(selectDialog
										.getSelectData().getName());
							}
						}
					});
			settleTypeLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
			settleTypeSelectField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
			centerPanel.add(settleTypeLabel, ParagraphLayout.NEW_PARAGRAPH);
			centerPanel.add(settleTypeSelectField);

		}

		// The business number and business date rows share the same four-flag condition. That
		// condition is repeated in initData and save, and all copies must change together.
		if (subject.getIsBankBook() || subject.getIsStaff()
				|| subject.getIsCustomer() || subject.getIsProvider()) {
			bizNoLabel = LabelUtil.createJLabelWithColon("accdoc.bizNo");
			bizNoTextField = new FStringField(40);
			bizNoLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
			bizNoTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);

			centerPanel.add(bizNoLabel, ParagraphLayout.NEW_PARAGRAPH);
			centerPanel.add(bizNoTextField);
		}

		if (subject.getIsBankBook() || subject.getIsStaff()
				|| subject.getIsCustomer() || subject.getIsProvider()) {
			bizDateLabel = LabelUtil.createJLabelWithColon("accdoc.bizDate");
			bizDateChooser = new JDateChooser();
			bizDateChooser.setDateFormatString("yyyy-MM-dd");
			// The business date defaults to the make date of the owning voucher dialog when the
			// owner is one of the two known dialog types. initData later replaces it with a stored
			// business date if one exists.
			if (this.getOwner() instanceof AccDocDetailDialog) {
				bizDateChooser.setDate(((AccDocDetailDialog) this.getOwner())
						.getMakeDatePanel().getMakeDate());
			} else if (this.getOwner() instanceof AccDocExternalDialog) {
				bizDateChooser.setDate(((AccDocExternalDialog) this.getOwner())
						.getMakeDatePanel().getMakeDate());			}
			bizDateLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
			bizDateChooser.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
			centerPanel.add(bizDateLabel, ParagraphLayout.NEW_PARAGRAPH);
			centerPanel.add(bizDateChooser);
		}
		// Adds padding around the form, with extra space on the right edge.
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 20));
	}

	@Override
	protected void initData() {
		Subject subject = formData.getSubject();
		// A stored amount of 0 skips both fields, which also prevents dividing by zero. The unit
		// price is recovered as the absolute value of money divided by quantity. For a
		// foreign-currency subject the foreign amount is used: a moneyCurrency of -250 and an
		// amount of 10 give a price of 25.
		if (subject.getAmountUnitId() != 0 && formData.getAmount() != 0) {
			amountTextField.setAmount(formData.getAmount());
			if (subject.getCurrencyId() != 0) {
				double price = Math.abs(MathUtil.div(formData.getMoneyCurrency(), formData.getAmount()));
				priceTextField.setPrice(price);
			}
			else {
				double price = Math.abs(MathUtil.div(formData.getMoney(), formData.getAmount()));
				priceTextField.setPrice(price);
			}
		}
		// An id of 0 means the value was never set, so no lookup is made and the field stays
		// empty. Text and data are both filled so that save sees a selection even if the user does
		// not open the picker.
		if (subject.getIsDepartment() && formData.getDeptId() != 0) {
			Department dept = FMContext.fmService.findDepartmentById(formData
					.getDeptId());
			departmentSelectField.setText(dept.getName());
			departmentSelectField.setData(dept);
		}
		if (subject.getIsStaff() && formData.getStaffId() != 0) {
			Staff staff = FMContext.fmService.findStaffById(formData
					.getStaffId());
			staffSelectField.setText(staff.getName());
			staffSelectField.setData(staff);
		}
		if (subject.getIsCustomer() && formData.getCustId() != 0) {
			Customer cust = FMContext.fmService.findCustomerById(formData
					.getCustId());
			customerSelectField.setText(cust.getName());
			customerSelectField.setData(cust);
		}
		if (subject.getIsProvider() && formData.getProvId() != 0) {
			Provider prov = FMContext.fmService.findProviderById(formData
					.getProvId());
			providerSelectField.setText(prov.getName());
			providerSelectField.setData(prov);
		}
		if (subject.getIsProject() && formData.getProjectItemId() != 0) {
			ProjectItem item = FMContext.fmService.findProjectItemById(formData
					.getProjectItemId());
			projectSelectField.setText(item.getName());
			projectSelectField.setData(item);
		}
		if (subject.getIsBankBook() && formData.getSettleTypeId() != 0) {
			SettleType settleType = FMContext.fmService
					.findSettleTypeById(formData.getSettleTypeId());
			settleTypeSelectField.setText(settleType.getName());
			settleTypeSelectField.setData(settleType);
		}
		if (subject.getIsBankBook() || subject.getIsStaff()
				|| subject.getIsCustomer() || subject.getIsProvider()) {
			// The stored business number is copied only when ValidateUtil.isNull does not reject
			// it. Otherwise the text field keeps whatever it was given when it was created.
			if (!ValidateUtil.isNull(formData.getBizNo())) {
				bizNoTextField.setText(formData.getBizNo());
			}
		}
		if (subject.getIsBankBook() || subject.getIsStaff()
				|| subject.getIsCustomer() || subject.getIsProvider()) {
			// A stored business date overrides the owner's make date that was set in
			// initCenterPanel. This only works because initCenterPanel has already created
			// bizDateChooser.
			if (formData.getBizDate() != null) {
				bizDateChooser.setDate(formData.getBizDate());
			}
		}
	}

	@Override
	protected void save() {
		Subject subject = formData.getSubject();
		// The checks run in a fixed order, and each failure shows a message and returns with the
		// dialog still open. Values handled before the failing check, such as the amount, have
		// already been written into formData by then.
		if (subject.getAmountUnitId() != 0) {
			if (amountTextField.getAmount() == 0) {
				FOptionPanel.showMessageDialogMessage("数量不能为空或0！");
				return;
			} else {
				formData.setAmount(amountTextField.getAmount());

				// A price of zero is rejected only when the price text is not empty. Empty price
				// text is not stopped here.
				if (priceTextField.getText().length() > 0
						&& priceTextField.getPrice() == 0) {
					FOptionPanel.showMessageDialogMessage("单价必须大于0！");
					return;
				}
				// The money amount is the absolute value of price times quantity, so its sign is
				// dropped. For example, a price of 12.5 and a quantity of 4 give 50.
				double money = Math.abs(MathUtil.mul(priceTextField.getPrice(),
						amountTextField.getAmount()));

				// For a foreign-currency subject the product is stored as moneyCurrency, and the
				// local money is derived from it only when an exchange rate is set. With calcType
				// 1, 50 at a rate of 7 gives 350; any other calcType divides, so 50 at a rate of 2
				// gives 25. A rate of 0 leaves money unchanged.
				if (subject.getCurrencyId() != 0) {
					formData.setMoneyCurrency(money);
					if (formData.getExchangeRate() != 0) {
						AccountCurrency currency = FMContext.fmService
								.findAccountCurrencyById(subject.getCurrencyId());
						if (currency.getCalcType() == 1) {
							formData.setMoney(MathUtil.mul(formData.getMoneyCurrency(), formData.getExchangeRate()));
						}
						else {		
							formData.setMoney(MathUtil.div(formData.getMoneyCurrency(), formData.getExchangeRate()));
						}
					}
				} else {
					formData.setMoney(money);
				}
			}
		}
		// Every flagged selection field is required. Only the id of the chosen entity is copied
		// into formData.
		if (subject.getIsDepartment()) {
			if (departmentSelectField.getData() == null) {
				FOptionPanel.showMessageDialogMessage("部门不允许为空！");
				return;
			} else {
				formData.setDeptId(departmentSelectField.getData().getId());
			}
		}
		if (subject.getIsCustomer()) {
			if (customerSelectField.getData() == null) {
				FOptionPanel.showMessageDialogMessage("客户不允许为空！");
				return;
			} else {
				formData.setCustId(customerSelectField.getData().getId());
			}
		}
		if (subject.getIsProvider()) {
			if (providerSelectField.getData() == null) {
				FOptionPanel.showMessageDialogMessage("供应商不允许为空！");
				return;
			} else {
				formData.setProvId(providerSelectField.getData().getId());
			}
		}
		if (subject.getIsStaff()) {
			if (staffSelectField.getData() == null) {
				FOptionPanel.showMessageDialogMessage("职员不允许为空！");
				return;
			} else {
				formData.setStaffId(staffSelectField.getData().getId());
			}
		}
		if (subject.getIsProject()) {
			if (projectSelectField.getData() == null) {
				FOptionPanel.showMessageDialogMessage("项目不允许为空！");
				return;
			} else {
				formData.setProjectItemId(projectSelectField.getData().getId());
			}
		}
		if (subject.getIsBankBook()) {
			if (settleTypeSelectField.getData() == null) {
				FOptionPanel.showMessageDialogMessage("结算方式不允许为空！");
				return;
			} else {
				formData.setSettleTypeId(settleTypeSelectField.getData()
						.getId());
			}
		}
		if (subject.getIsBankBook() || subject.getIsStaff()
				|| subject.getIsCustomer() || subject.getIsProvider()) {

			// The text is copied as it is, so an empty business number is saved as an empty
			// string.
			formData.setBizNo(bizNoTextField.getText());
		}
		if (subject.getIsBankBook() || subject.getIsStaff()
				|| subject.getIsCustomer() || subject.getIsProvider()) {

			// The chooser's current date is stored, which may be the owner's make date that was
			// filled in by default.
			formData.setBizDate(bizDateChooser.getDate());
		}

		// Closing through cancel is how a successful save ends. The caller reads the edited values
		// from formData, and nothing is persisted here.
		this.cancel();

	}

	/**
	 * Left empty because this dialog has no list of its own to refresh after saving.
	 */
	@Override
	protected void refreshListDialog(AccDocDetail saveData,
			AccDocDetail parentData, boolean isNew) {
	}

	/**
	 * The button panel holds only a single confirm button wired to save. There is no separate
	 * cancel button in this panel.
	 */
	@Override
	protected void initButtonPanel() {
		JButton saveButton = new JButton(
				I18NUtil.getLocText("common.button.ok"));
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});

		buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(saveButton);
	}

	/**
	 * Calls the inherited behaviour directly. save relies on it to close the dialog after storing
	 * the values.
	 */
	@Override
	protected void cancel() {
		super.cancel();
	}
}
