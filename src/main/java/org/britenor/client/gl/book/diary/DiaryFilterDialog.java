/*
 * Lets the user narrow the diary ledger table held by the owning DiaryPanel. The constructor
 * builds a hidden modal dialog with a grid of condition controls and three buttons. On OK, filter
 * walks the panel's full data list and keeps detail rows that pass every condition that is set. It
 * appends one running-total row, loads the result into the panel's table model, and hides the
 * dialog. The restore button puts the full list back into the model. resetFields is public and
 * enables or disables the dimension controls from the subject chosen on the panel; filter honours
 * that enabled state for most of those controls.
 */
package org.britenor.client.gl.book.diary;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.britenor.cc.domain.Customer;
import org.britenor.cc.domain.Provider;
import org.britenor.cc.domain.SettleType;
import org.britenor.cc.domain.Staff;
import org.britenor.client.common.swing.components.combobox.AccDocTypeComboBox;
import org.britenor.client.common.swing.components.combobox.ProjectComboBox;
import org.britenor.client.common.swing.components.combobox.UserComboBox;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.textfield.FCodeField;
import org.britenor.client.common.swing.components.textfield.FMoneyField;
import org.britenor.client.common.swing.components.textfield.FSelectField;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.fm.accdocsummary.AccDocSummarySelectDialog;
import org.britenor.client.fm.customer.CustomerSelectDialog;
import org.britenor.client.fm.department.DepartmentSelectParentDialog;
import org.britenor.client.fm.project.item.ProjectItemSelectDialog;
import org.britenor.client.fm.provider.ProviderSelectDialog;
import org.britenor.client.fm.settletype.SettleTypeSelectDialog;
import org.britenor.client.fm.staff.StaffSelectDialog;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.ProjectItem;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.bean.BookDetailBean;
import org.britenor.gl.domain.AccDocType;

/**
 * <p>
 * 日记账-查询条件界面。
 * </p>
 */
public class DiaryFilterDialog extends FDialog {

	private static final long serialVersionUID = -207257394080374499L;

	// 制单日期
	private JDateChooser makeDateBegDateChooser;
	private JDateChooser makeDateEndDateChooser;
	// 凭证字
	private AccDocTypeComboBox docTypeComboBox;
	// 凭证号
	private FCodeField codeBegField;
	private FCodeField codeEndField;
	// 摘要
	private FSelectField<String> summarySelectField;
	// 金额
	private FMoneyField moneyBegTextField;
	private FMoneyField moneyEndTextField;
	// 部门
	private FSelectField<Department> departmentSelectField;
	// 客户
	private FSelectField<Customer> customerSelectField;
	// 供应商
	private FSelectField<Provider> providerSelectField;
	// 职员
	private FSelectField<Staff> staffSelectField;
	// 项目大类
	private ProjectComboBox projectComboBox;
	// 项目
	private FSelectField<ProjectItem> projectItemSelectField;
	// 结算方式
	private FSelectField<SettleType> settleTypeSelectField;
	// 结算号
	private JTextField bizNoTextField;
	// 制单人
	private UserComboBox makerComboBox;
	// 审核人
	private UserComboBox checkerComboBox;

	/**
	 * Preferred size shared by the date choosers, the two money fields and the settlement-number
	 * field; the pick-list fields use the wider DIMENSION_SELECTFIELD.
	 */
	private static final Dimension DIMENSION_DATECHOOSERDIMENS = new Dimension(100, 20);
	private static final Dimension DIMENSION_SELECTFIELD = new Dimension(300, 20);
	
	// 查询条件面板
	private JPanel conditionPanel;
	// 按钮面板
	private JPanel buttonPanel;

	// 恢复按钮
	private JButton cancelFilterButton;
	// 查询按钮
	private JButton queryButton;
	// 取消按钮
	private JButton cancelButton;

	// 日记账主界面
	private DiaryPanel diaryPanel;

	// 构造函数
	public DiaryFilterDialog(Window owner, DiaryPanel diaryPanel) {
		super(owner);
		// The panel is stored before initUI runs because building the controls reads its begin and
		// end dates and its diary type.
		this.diaryPanel = diaryPanel;
		initUI();
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		// Both panels must exist before they are added to the BorderLayout below, so these two
		// calls come first.
		initCondition();
		initButtons();

		// Frame参数设置
		setLayout(new BorderLayout());
		add(conditionPanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
		setSize(540, 660);
		setModal(true);
		setIconImage(IconStore.IMG_LOGO);
		// 日记账
		if ("diary".equals(diaryPanel.getDiaryType())) {
			setTitle(I18NUtil.getLocText("menu.gl.book.diary"));
			// 银行日记账
		} else if ("bankdiary".equals(diaryPanel.getDiaryType())) {
			setTitle(I18NUtil.getLocText("menu.gl.cashbook.bankdiary"));
			// 现金日记账
		} else if ("cashdiary".equals(diaryPanel.getDiaryType())) {
			setTitle(I18NUtil.getLocText("menu.gl.cashbook.cashdiary"));
		}
		setResizable(false);
		SwingUIUtil.centerWindow(this);
		pack();
		// The dialog is built hidden; the caller shows it, and because it is modal that call
		// blocks until one of the buttons hides it again.
		setVisible(false);
	}

	/**
	 * 查询条件面板
	 */
	private void initCondition() {
		conditionPanel = new JPanel(new ParagraphLayout(2, 2, 5, 5, 5, 5));

		// 制单日期
		makeDateBegDateChooser = new JDateChooser();
		makeDateBegDateChooser.setDateFormatString("yyyy-MM-dd");
		makeDateBegDateChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		makeDateEndDateChooser = new JDateChooser();
		makeDateEndDateChooser.setDateFormatString("yyyy-MM-dd");
		makeDateEndDateChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		conditionPanel.add(LabelUtil.createJLabel("accdoc.makeDate"));
		conditionPanel.add(makeDateBegDateChooser);
		conditionPanel.add(LabelUtil.createSplitLabel());
		conditionPanel.add(makeDateEndDateChooser);
		// 根据日记账界面传入制单日期初始化
		if (!ValidateUtil.isNull(diaryPanel.getBegDate())) {
			makeDateBegDateChooser.setDate(Date.valueOf(diaryPanel.getBegDate()));
			makeDateEndDateChooser.setDate(Date.valueOf(diaryPanel.getEndDate()));
		}

		// 凭证字
		JLabel docTypeLabel = LabelUtil.createJLabel("accdoc.docType");
		docTypeComboBox = new AccDocTypeComboBox(true, true);
		docTypeComboBox.setPreferredSize(new Dimension(100, 20));
		// 凭证号
		JLabel docNoLabel = LabelUtil.createJLabel("accdoc.docNo");
		codeBegField = new FCodeField(5);
		codeBegField.setPreferredSize(new Dimension(100, 20));
		codeEndField = new FCodeField(5);
		codeEndField.setPreferredSize(new Dimension(100, 20));
		conditionPanel.add(docTypeLabel, ParagraphLayout.NEW_PARAGRAPH);
		conditionPanel.add(docTypeComboBox);
		conditionPanel.add(docNoLabel);
		conditionPanel.add(codeBegField);
		conditionPanel.add(LabelUtil.createSplitLabel());
		conditionPanel.add(codeEndField);

		// 摘要
		conditionPanel.add(LabelUtil.createJLabel("accdoc.summary"), ParagraphLayout.NEW_PARAGRAPH);
		// The picker writes the chosen summary content into both the field's data and its visible
		// text; filter only reads the text, so text typed by hand works the same way.
		summarySelectField = new FSelectField<String>(true, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AccDocSummarySelectDialog dialog = new AccDocSummarySelectDialog(DiaryFilterDialog.this);
				if (dialog.getSelectData() != null) {
					summarySelectField.setData(dialog.getSelectData().getContent());
					summarySelectField.getInputTextField().setText(dialog.getSelectData().getContent());
				}
			}
		});
		summarySelectField.setPreferredSize(DIMENSION_SELECTFIELD);
		conditionPanel.add(summarySelectField);

		// 金额
		conditionPanel.add(LabelUtil.createJLabel("accdoc.money"), ParagraphLayout.NEW_PARAGRAPH);
		// A money bound of 0 counts as unset in filter. A bound is applied only when it is greater
		// than zero.
		moneyBegTextField = new FMoneyField(false, 0d);
		moneyEndTextField = new FMoneyField(false, 0d);
		moneyBegTextField.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		moneyEndTextField.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		conditionPanel.add(moneyBegTextField);
		conditionPanel.add(LabelUtil.createSplitLabel());
		conditionPanel.add(moneyEndTextField);

		// 部门
		conditionPanel.add(LabelUtil.createJLabel("accdoc.dept"), ParagraphLayout.NEW_PARAGRAPH);
		// Choosing the tree root only changes the visible text. Only a real department node sets
		// the data that filter compares against.
		departmentSelectField = new FSelectField<Department>(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DepartmentSelectParentDialog selectDialog = new DepartmentSelectParentDialog(DiaryFilterDialog.this,
						I18NUtil.getLocText("DepartmentDetailDialog.title"), false, false, true);
				if (selectDialog.getSelectNode() != null) {
					if (selectDialog.getSelectNode().isRoot()) {
						departmentSelectField.setText(selectDialog.getSelectNode().toString());
					} else {
						Department selectedDepartment = (Department) selectDialog.getSelectNode().getUserObject();
						departmentSelectField.setData(selectedDepartment);
						departmentSelectField.setText(selectedDepartment.getName());
					}
				}

			}
		});
		departmentSelectField.setPreferredSize(DIMENSION_SELECTFIELD);
		conditionPanel.add(departmentSelectField);

		// 客户
		conditionPanel.add(LabelUtil.createJLabel("accdoc.customer"), ParagraphLayout.NEW_PARAGRAPH);
		customerSelectField = new FSelectField<Customer>(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CustomerSelectDialog selectDialog = new CustomerSelectDialog(DiaryFilterDialog.this);
				if (selectDialog.getSelectData() != null) {
					Customer selectCust = selectDialog.getSelectData();
					customerSelectField.setData(selectCust);
					customerSelectField.setText(selectCust.getName());
				}
			}
		});
		customerSelectField.setPreferredSize(DIMENSION_SELECTFIELD);
		conditionPanel.add(customerSelectField);

		// 供应商
		conditionPanel.add(LabelUtil.createJLabel("accdoc.provider"), ParagraphLayout.NEW_PARAGRAPH);
		providerSelectField = new FSelectField<Provider>(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ProviderSelectDialog selectDialog = new ProviderSelectDialog(DiaryFilterDialog.this);
				if (selectDialog.getSelectData() != null) {
					Provider selectProv = selectDialog.getSelectData();
					providerSelectField.setData(selectProv);
					providerSelectField.setText(selectProv.getName());
				}
			}
		});
		providerSelectField.setPreferredSize(DIMENSION_SELECTFIELD);
		conditionPanel.add(providerSelectField);

		// 职员
		conditionPanel.add(LabelUtil.createJLabel("accdoc.staff"), ParagraphLayout.NEW_PARAGRAPH);
		staffSelectField = new FSelectField<Staff>(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				StaffSelectDialog selectDialog = new StaffSelectDialog(DiaryFilterDialog.this);
				if (selectDialog.getSelectData() != null) {
					staffSelectField.setData(selectDialog.getSelectData());
					staffSelectField.setText(selectDialog.getSelectData().getName());
				}
			}
		});
		staffSelectField.setPreferredSize(DIMENSION_SELECTFIELD);
		conditionPanel.add(staffSelectField);

		// 项目大类
		conditionPanel.add(LabelUtil.createJLabel("accdoc.projectCategory"), ParagraphLayout.NEW_PARAGRAPH);
		projectComboBox = new ProjectComboBox(true, true);
		// Keeps the project item field usable only while a project category is selected, since the
		// item picker needs that category's id.
		projectComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (projectComboBox.getSelectedProject() == null) {
					projectItemSelectField.setEnabled(false);
				} else {
					projectItemSelectField.setEnabled(true);
				}
			}
		});
		conditionPanel.add(projectComboBox);
		// 项目
		conditionPanel.add(LabelUtil.createJLabel("accdoc.project"));
		projectItemSelectField = new FSelectField<ProjectItem>(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Reads the selected category without a null check; this is reached only while the
				// field is enabled, which the item listener and resetFields tie to a category
				// being selected.
				ProjectItemSelectDialog selectDialog = new ProjectItemSelectDialog(DiaryFilterDialog.this, projectComboBox.getSelectedProject().getId(), true);
				if (selectDialog.getSelectData() != null) {
					projectItemSelectField.setData(selectDialog.getSelectData());
					projectItemSelectField.setText(selectDialog.getSelectData().getName());
				}
			}
		});
		// Starts disabled because no category is selected yet.
		projectItemSelectField.setEnabled(false);
		projectItemSelectField.setPreferredSize(DIMENSION_SELECTFIELD);
		conditionPanel.add(projectItemSelectField);

		// 结算方式
		conditionPanel.add(LabelUtil.createJLabel("accdoc.settleType"), ParagraphLayout.NEW_PARAGRAPH);
		settleTypeSelectField = new FSelectField<SettleType>(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SettleTypeSelectDialog selectDialog = new SettleTypeSelectDialog(DiaryFilterDialog.this);
				if (selectDialog.getSelectData() != null) {
					settleTypeSelectField.setData(selectDialog.getSelectData());
					settleTypeSelectField.setText(selectDialog.getSelectData().getName());
				}
			}
		});
		settleTypeSelectField.setPreferredSize(new Dimension(220, 20));
		conditionPanel.add(settleTypeSelectField);

		// 结算号
		conditionPanel.add(LabelUtil.createJLabel("accdoc.bizNo"));
		bizNoTextField = new FStringField(40);
		bizNoTextField.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		conditionPanel.add(bizNoTextField);

		// 制单人
		JLabel makerLabel = LabelUtil.createJLabel("accdoc.maker");
		makerComboBox = new UserComboBox(true, true);
		conditionPanel.add(makerLabel, ParagraphLayout.NEW_PARAGRAPH);
		conditionPanel.add(makerComboBox);

		// 审核人
		checkerComboBox = new UserComboBox(true, true);
		conditionPanel.add(LabelUtil.createJLabel("accdoc.checker"));
		conditionPanel.add(checkerComboBox);
	}

	/**
	 * Each button delegates to one private method; filter and cancelfilter both end by calling
	 * cancel, so every button closes the dialog.
	 */
	private void initButtons() {
		buttonPanel = new JPanel();
		cancelFilterButton = new JButton(I18NUtil.getLocText("common.button.cancelfilter"));
		queryButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));

		buttonPanel.add(cancelFilterButton);
		buttonPanel.add(queryButton);
		buttonPanel.add(cancelButton);

		// 恢复按钮
		cancelFilterButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelfilter();
			}
		});
		// 查询按钮
		queryButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filter();
			}
		});
		// 取消按钮
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
	}

	/**
	 * 将满足查询条件的数据显示到日记账表格
	 */
	private void filter() {
		// Builds a new list rather than changing the panel's data list, so cancelfilter can still
		// restore the full rows. The total row uses data type 3 and is labelled with the fixed
		// text "总计".
		List<BookDetailBean> filterList = new ArrayList<BookDetailBean>();
		// 合计
		BookDetailBean total = new BookDetailBean();
		total.setDataType(3);
		total.setDocSummary("总计");
		for (BookDetailBean bean : diaryPanel.getDataList()) {
			// Only rows of data type 1 are considered; rows of any other type are dropped from the
			// filtered view. The date range is inclusive at both ends because a row is rejected
			// only when it is strictly before the begin date or strictly after the end date, and
			// an empty chooser leaves that side open.
			if ((bean.getDataType() == 1)
					&& (makeDateBegDateChooser.getDate() == null || !bean.getMakeDate().before(makeDateBegDateChooser.getDate()))
					&& (makeDateEndDateChooser.getDate() == null || !bean.getMakeDate().after(makeDateEndDateChooser.getDate()))) {
				// 凭证字
				if (docTypeComboBox.getSelectedItem() != null) {
					AccDocType docType = (AccDocType) docTypeComboBox.getSelectedItem();
					if (bean.getAccDocDetail().getAccDoc().getDocType().getId() != docType.getId()) {
						continue;
					}
				}
				// 凭证号
				if ((codeBegField.getText().length() > 0 && bean.getDocNO() < Integer.valueOf(codeBegField.getText()))
						|| (codeEndField.getText().length() > 0 && bean.getDocNO() > Integer.valueOf(codeEndField.getText()))) {
					continue;
				}
				// 摘要
				if (!bean.getAccDocDetail().getSummary().contains(summarySelectField.getText())) {
					continue;
				}
				// 金额
				if ((moneyBegTextField.getMoney() > 0 && bean.getAccDocDetail().getMoney() < moneyBegTextField.getMoney())
						|| (moneyEndTextField.getMoney() > 0 && bean.getAccDocDetail().getMoney() > moneyEndTextField.getMoney())) {
					continue;
				}
				// 部门
				if (departmentSelectField.isEnabled() && departmentSelectField.getData() != null) {
					if (bean.getAccDocDetail().getDeptId() != departmentSelectField.getData().getId()) {
						continue;
					}
				}
				// 客户
				if (customerSelectField.isEnabled() && customerSelectField.getData() != null) {
					if (bean.getAccDocDetail().getCustId() != customerSelectField.getData().getId()) {
						continue;
					}
				}
				// 供应商
				if (providerSelectField.isEnabled() && providerSelectField.getData() != null) {
					if (bean.getAccDocDetail().getProvId() != providerSelectField.getData().getId()) {
						continue;
					}
				}
				// 职员
				if (staffSelectField.isEnabled() && staffSelectField.getData() != null) {
					if (bean.getAccDocDetail().getStaffId() != staffSelectField.getData().getId()) {
						continue;
					}
				}
				// 项目
				if (projectComboBox.isEnabled() && projectComboBox.getSelectedProject() != null
						&& projectItemSelectField.getData() != null) {
					if (bean.getAccDocDetail().getProjectItemId() != projectItemSelectField.getData().getId()) {
						continue;
					}
				}
				// 结算方式
				if (settleTypeSelectField.getData() != null) {
					if (bean.getAccDocDetail().getSettleTypeId() != settleTypeSelectField.getData().getId()) {
						continue;
					}
				}
				// 结算号
				if (bizNoTextField.getText().length() > 0) {
					if (!bizNoTextField.getText().equals(bean.getAccDocDetail().getBizNo())) {
						continue;
					}
				}
				// 制单人
				if (makerComboBox.getSelectedUser() != null) {
					if (bean.getAccDocDetail().getAccDoc().getMaker().getId() != makerComboBox.getSelectedUser().getId()) {
						continue;
					}
				}
				// 审核人
				if (checkerComboBox.getSelectedUser() != null) {
					if (bean.getAccDocDetail().getAccDoc().getChecker().getId() != checkerComboBox.getSelectedUser().getId()) {
						continue;
					}
				}

				// Only rows that passed every check reach here, so the totals cover exactly the
				// rows shown. Debit and credit money, currency and amount are each summed into the
				// total row through MathUtil.add.
				filterList.add(bean);

				total.setDebiteMoney(MathUtil.add(total.getDebiteMoney(), bean.getDebiteMoney()));
				total.setDebiteCurrency(MathUtil.add(total.getDebiteCurrency(), bean.getDebiteCurrency()));
				total.setDebiteAmount(MathUtil.add(total.getDebiteAmount(), bean.getDebiteAmount()));

				total.setCreditMoney(MathUtil.add(total.getCreditMoney(), bean.getCreditMoney()));
				total.setCreditCurrency(MathUtil.add(total.getCreditCurrency(), bean.getCreditCurrency()));
				total.setCreditAmount(MathUtil.add(total.getCreditAmount(), bean.getCreditAmount()));

			}
		}

		// The total row is appended even when no row matched, giving a table with just a
		// zero-based total.
		filterList.add(total);

		// The table model gets the new list and is told that all of its data changed so the table
		// redraws.
		diaryPanel.getTableModel().setDataList(filterList);
		diaryPanel.getTableModel().fireTableDataChanged();
		cancel();
	}

	/**
	 * 恢复查询结果到日记账表格
	 */
	private void cancelfilter() {
		// Puts the panel's original list back into the model, undoing any earlier filter; the
		// condition controls keep their values for the next query.
		diaryPanel.getTableModel().setDataList(diaryPanel.getDataList());
		diaryPanel.getTableModel().fireTableDataChanged();
		cancel();
	}

	/**
	 * Only hides the dialog; the controls and their values are kept, so reopening shows the last
	 * conditions.
	 */
	private void cancel() {
		setVisible(false);
	}

	/**
	 * 重置查询条件控件状态
	 */
	public void resetFields() {

		// With no subject selected, the controls keep whatever enabled state they had.
		if (diaryPanel.getSubjectComboBox().getSelectedItem() == null) {
			return;
		}

		Subject subject = (Subject) diaryPanel.getSubjectComboBox().getSelectedItem();

		// Each dimension field follows the matching flag on the subject, and filter skips the four
		// checks here whose field is disabled.
		departmentSelectField.setEnabled(subject.getIsDepartment());
		customerSelectField.setEnabled(subject.getIsCustomer());
		providerSelectField.setEnabled(subject.getIsProvider());
		staffSelectField.setEnabled(subject.getIsStaff());
		projectComboBox.setEnabled(subject.getIsProject());
		// The project item field is enabled only when the subject has projects and a category is selected.
		projectItemSelectField.setEnabled(subject.getIsProject() && projectComboBox.getSelectedProject() != null);

	}
}
