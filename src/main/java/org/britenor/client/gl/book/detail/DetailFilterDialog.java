/*
 * Modal filter dialog for the detail ledger. It collects conditions on make date, voucher type and
 * number, summary text, amount, auxiliary dimensions, settlement, business number, maker and
 * checker. It then narrows the rows the panel has already loaded, in memory, without querying
 * again. The owning DetailPanel supplies both the full row list and the table model, and the
 * dialog writes its result straight into that model. Confirming runs filter(), which keeps
 * matching detail rows, appends a new grand-total row and refreshes the table, while "cancel
 * filter" puts the full list back. resetFields() matches the editable dimensions to the subject
 * currently chosen on the panel.
 */
package org.britenor.client.gl.book.detail;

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
 * ************************************************************** <br>
 * 类名:DetailFilterDialog <br>
 * 描述:明细账过滤窗口 <br>
 * ***************************************************************
 */
public class DetailFilterDialog extends FDialog {

	private static final long serialVersionUID = 6706475563618062182L;

	private JDateChooser    makeDateBegDateChooser;       // 制单日期起
	private JDateChooser    makeDateEndDateChooser;       // 制单日期止
	private AccDocTypeComboBox docTypeComboBox;            // 凭证字
	private FCodeField      codeBegField;
	private FCodeField      codeEndField;
	private FSelectField<String> summarySelectField;          // 摘要
	private FMoneyField		moneyBegTextField;            // 金额起
	private FMoneyField		moneyEndTextField;            // 金额止
	private FSelectField<Department> departmentSelectField;    // 部门
	private FSelectField<Customer> customerSelectField;      // 客户
	private FSelectField<Provider> providerSelectField;      // 供应商
	private FSelectField<Staff> staffSelectField;         // 职员
	private ProjectComboBox projectComboBox;
	private FSelectField<ProjectItem> projectItemSelectField; // 项目
	private FSelectField<SettleType> settleTypeSelectField;  // 结算方式
	private JTextField      bizNoTextField;               // 业务号
	private UserComboBox    makerComboBox;                // 制单人
	private UserComboBox	checkerComboBox;              // 审单人

	/**
	 * Shared 100x20 size, used by the date choosers and also by the amount fields and the
	 * business-number field.
	 */
	private final static Dimension DIMENSION_DATECHOOSERDIMENS = new Dimension(100, 20);
	/**
	 * Width for the summary, department, customer, provider, staff and project-item pickers; the
	 * settlement picker sets its own 220 width instead.
	 */
	private final static Dimension DIMENSION_SELECTFIELD = new Dimension(300, 20);

	// 容器
	private JPanel          conditionPanel;              // 查询条件面板
	private JPanel          buttonPanel;                 // 按钮面板
	// 按钮
	private JButton         cancelFilterButton;          // 取消查询
	private JButton         queryButton;                  // 查询
	private JButton         cancelButton;                 // 取消

	/**
	 * Source of the unfiltered rows and owner of the table model that receives the result; set
	 * once in the constructor and read on every filter and reset.
	 */
	private DetailPanel detailPanel;                // 明细账面板

	public DetailFilterDialog(Window owner, DetailPanel detailPanel) {
		super(owner);
		this.detailPanel = detailPanel;
		// The fields are built here, and initCondition reads the panel's query period now, so the
		// panel's dates must already be set when the dialog is constructed.
		initUI();
	}

	/**
	 * 初期化界面元素
	 */
	private void initUI() {
		// Both panels must exist before the layout below adds them.
		initCondition();
		initButtons();

		// 主布局
		setLayout(new BorderLayout());
		add(conditionPanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);

		setSize(540, 660);
		setModal(true);
		setIconImage(IconStore.IMG_LOGO);
		setTitle(I18NUtil.getLocText("menu.gl.book.detail"));
		setResizable(false);
		SwingUIUtil.centerWindow(this);
		// Window.pack() resizes the dialog to its components' preferred sizes, replacing the
		// 540x660 size set above.
		pack();
		setVisible(false);
	}

	/**
	 * 初期化查询条件面板
	 */
	private void initCondition() {
		this.conditionPanel = new JPanel(new ParagraphLayout(2, 2, 5, 5, 5, 5));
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
		// 按明细账面板的查询期间预设日期
		if (!ValidateUtil.isNull(detailPanel.getBegDate())) {
			makeDateBegDateChooser.setDate(Date.valueOf(detailPanel.getBegDate()));
			makeDateEndDateChooser.setDate(Date.valueOf(detailPanel.getEndDate()));
		}

		// 凭证字
		JLabel docTypeLabel = LabelUtil.createJLabel("accdoc.docType");
		docTypeComboBox= new AccDocTypeComboBox(true, true);
		docTypeComboBox.setPreferredSize(new Dimension(100,20));
		JLabel docNoLabel = LabelUtil.createJLabel("accdoc.docNo");
		codeBegField = new FCodeField(5);
		codeBegField.setPreferredSize(new Dimension(100,20));
		codeEndField = new FCodeField(5);
		codeEndField.setPreferredSize(new Dimension(100,20));
		conditionPanel.add(docTypeLabel,ParagraphLayout.NEW_PARAGRAPH);
		conditionPanel.add(docTypeComboBox);
		conditionPanel.add(docNoLabel);
		conditionPanel.add(codeBegField);
		conditionPanel.add(LabelUtil.createSplitLabel());
		conditionPanel.add(codeEndField);

		// 摘要
		conditionPanel.add(LabelUtil.createJLabel("accdoc.summary"),ParagraphLayout.NEW_PARAGRAPH);
		// The picker opens a summary chooser; a chosen entry's content is stored as data and also
		// shown as text, and filter() uses the field's text as a substring match.
		summarySelectField = new FSelectField<String>(true,new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
							AccDocSummarySelectDialog dialog = new AccDocSummarySelectDialog(DetailFilterDialog.this);
							if(dialog.getSelectData()!=null){
								summarySelectField.setData(dialog.getSelectData().getContent());
								summarySelectField.getInputTextField().setText(dialog.getSelectData().getContent());
							}
						}
				});
		summarySelectField.setPreferredSize(DIMENSION_SELECTFIELD);
		conditionPanel.add(summarySelectField);

		// 金额
		conditionPanel.add(LabelUtil.createJLabel("accdoc.money"),ParagraphLayout.NEW_PARAGRAPH);
		// Both amount bounds start at 0.0, which filter() treats as "no bound".
		moneyBegTextField = new FMoneyField(false, 0.0);
		moneyEndTextField = new FMoneyField(false, 0.0);
		moneyBegTextField.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		moneyEndTextField.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		conditionPanel.add(moneyBegTextField);
		conditionPanel.add(LabelUtil.createSplitLabel());
		conditionPanel.add(moneyEndTextField);

		// 部门
		conditionPanel.add(LabelUtil.createJLabel("accdoc.dept"),ParagraphLayout.NEW_PARAGRAPH);
		departmentSelectField=new FSelectField<>(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				//选择父部门
				DepartmentSelectParentDialog selectDialog=new DepartmentSelectParentDialog(DetailFilterDialog.this,
						I18NUtil.getLocText("DepartmentDetailDialog.title"),false,false,true);
				// Nothing changes when no node comes back. The root node carries no Department, so
				// choosing it only shows its label and leaves the stored data as it was.
				if(selectDialog.getSelectNode()!=null){
					if(selectDialog.getSelectNode().isRoot()){
						departmentSelectField.setText(selectDialog.getSelectNode().toString());
					}else{
						Department selectedDepartment=(Department)selectDialog.getSelectNode().getUserObject();
						departmentSelectField.setData(selectedDepartment);
						departmentSelectField.setText(selectedDepartment.getName());
					}
				}
			}
		});
		departmentSelectField.setPreferredSize(DIMENSION_SELECTFIELD);
		conditionPanel.add(departmentSelectField);

		// 客户
		conditionPanel.add(LabelUtil.createJLabel("accdoc.customer"),ParagraphLayout.NEW_PARAGRAPH);
		customerSelectField=new FSelectField<>(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Customer, provider, staff and settlement pickers all follow this pattern: the
				// chosen object is stored for id matching in filter(), its name is shown, and a
				// null result leaves the field unchanged.
				CustomerSelectDialog selectDialog=new CustomerSelectDialog(DetailFilterDialog.this);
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
		conditionPanel.add(LabelUtil.createJLabel("accdoc.provider"),ParagraphLayout.NEW_PARAGRAPH);
		providerSelectField=new FSelectField<>(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ProviderSelectDialog selectDialog=new ProviderSelectDialog(DetailFilterDialog.this);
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
		conditionPanel.add(LabelUtil.createJLabel("accdoc.staff"),ParagraphLayout.NEW_PARAGRAPH);
		staffSelectField=new FSelectField<>(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				StaffSelectDialog selectDialog = new StaffSelectDialog(DetailFilterDialog.this);
				if (selectDialog.getSelectData() != null) {
					staffSelectField.setData(selectDialog.getSelectData());
					staffSelectField.setText(selectDialog.getSelectData().getName());
				}
			}
		});
		staffSelectField.setPreferredSize(DIMENSION_SELECTFIELD);
		conditionPanel.add(staffSelectField);

		// 项目大类
		conditionPanel.add(LabelUtil.createJLabel("accdoc.projectCategory"),ParagraphLayout.NEW_PARAGRAPH);
		projectComboBox = new ProjectComboBox(true, true);
		// Keeps the project-item picker usable only while a project category is selected, which
		// guarantees that the item dialog below has a project id to pass.
		projectComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (projectComboBox.getSelectedProject() == null) {//未选中项目大类时无法选项目
					projectItemSelectField.setEnabled(false);
				} else {
					projectItemSelectField.setEnabled(true);
				}
			}

		});
		conditionPanel.add(projectComboBox);
		conditionPanel.add(LabelUtil.createJLabel("accdoc.project"));
		// The item listener above reads this field; no selection change can fire that listener
		// before this assignment.
		projectItemSelectField=new FSelectField<>(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Relies on a selected category; this picker is enabled only when one exists, both
				// through the listener above and through resetFields.
				ProjectItemSelectDialog selectDialog = new ProjectItemSelectDialog(DetailFilterDialog.this,
								projectComboBox.getSelectedProject().getId(),true);
				if (selectDialog.getSelectData() != null) {
					projectItemSelectField
							.setData(selectDialog.getSelectData());
					projectItemSelectField
							.setText(selectDialog.getSelectData().getName());
				}
			}
		});
		// Starts disabled because no category is selected yet.
		projectItemSelectField.setEnabled(false);
		projectItemSelectField.setPreferredSize(DIMENSION_SELECTFIELD);
		conditionPanel.add(projectItemSelectField);

		// 结算方式
		conditionPanel.add(LabelUtil.createJLabel("accdoc.settleType"),ParagraphLayout.NEW_PARAGRAPH);
		settleTypeSelectField=new FSelectField<>(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SettleTypeSelectDialog selectDialog=new SettleTypeSelectDialog(DetailFilterDialog.this);
				if (selectDialog.getSelectData() != null) {
					settleTypeSelectField
							.setData(selectDialog.getSelectData());
					settleTypeSelectField
							.setText(selectDialog.getSelectData().getName());
				}
			}
		});
		settleTypeSelectField.setPreferredSize(new Dimension(220,20));
		conditionPanel.add(settleTypeSelectField);

		// 业务号
		conditionPanel.add(LabelUtil.createJLabel("accdoc.bizNo"));
		bizNoTextField =new FStringField(40);
		bizNoTextField.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		conditionPanel.add(bizNoTextField);

		// 制单人
		JLabel makerLabel = LabelUtil.createJLabel("accdoc.maker");
		makerComboBox = new UserComboBox(true, true);
		conditionPanel.add(makerLabel,ParagraphLayout.NEW_PARAGRAPH);
		conditionPanel.add(makerComboBox);
		// 审单人
		checkerComboBox = new UserComboBox(true, true);
		conditionPanel.add(LabelUtil.createJLabel("accdoc.checker"));
		conditionPanel.add(checkerComboBox);
	}

	/**
	 * 创建按钮面板
	 */
	private void initButtons() {
		this.buttonPanel = new JPanel();

		cancelFilterButton = new JButton(I18NUtil.getLocText("common.button.cancelfilter"));
		queryButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));

		buttonPanel.add(cancelFilterButton);
		buttonPanel.add(queryButton);
		buttonPanel.add(cancelButton);

		// OK applies the conditions, and "cancel filter" restores the full list; both then hide
		// the dialog, as the cancel button does on its own.
		cancelFilterButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelfilter();
			}
		});

		queryButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				filter();
			}
		});

		cancelButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
	}

	/**
	 * 过滤数据并显示
	 */
	private void filter() {
		// A new list is built on each run, so the panel's own data list is never changed and
		// cancelfilter() can restore it.
		List<BookDetailBean> filterList = new ArrayList<BookDetailBean>();

		// Running total row. Type 3 makes the table model leave its voucher number and direction
		// blank. It sums the debit and credit money, currency and quantity of the kept rows only;
		// balances are not summed.
		BookDetailBean total = new BookDetailBean();
		total.setDataType(3);
		total.setDocSummary("总计");

		// Each check below drops the row with continue. A row is kept only if it passes all of
		// them, and a condition that is empty or unset is skipped.
		for (BookDetailBean bean : detailPanel.getDataList()) {
			// 只处理普通明细行
			if (bean.getDataType() != 1) {
				continue;
			}
			// An empty date chooser returns null and sets no bound.
			if (makeDateBegDateChooser.getDate()!=null &&bean.getMakeDate()
					.before(makeDateBegDateChooser.getDate())) {
				continue;
			}
			if(makeDateEndDateChooser.getDate()!=null && bean.getMakeDate()
					.after(makeDateEndDateChooser.getDate())) {
				continue;
			}
			if(docTypeComboBox.getSelectedItem()!=null){
				AccDocType docType = (AccDocType)docTypeComboBox.getSelectedItem();
				if(bean.getAccDocDetail().getAccDoc().getDocType().getId()!= docType.getId()) {
					continue;
				}
			}
			// Voucher number bounds include their end values, and each applies only when its text
			// is non-empty. Integer.valueOf throws NumberFormatException for non-numeric text. For
			// example, 10 to 20 keeps voucher numbers 10 through 20.
			if(codeBegField.getText().length()>0 && bean.getDocNO() < Integer.valueOf(codeBegField.getText())) {
				continue;
			}
			if(codeEndField.getText().length()>0 && bean.getDocNO() > Integer.valueOf(codeEndField.getText())) {
				continue;
			}
			// String.contains("") is true, so an empty summary field keeps every row; a text such
			// as "fee" keeps any summary containing it.
			if(!bean.getAccDocDetail().getSummary().contains(summarySelectField.getText())) {
				continue;
			}
			// Zero means unset, so 0 can never act as a bound. With begin 0 and end 500, only the
			// upper limit applies and rows up to 500 stay. The comparison uses the detail's money,
			// not the debit or credit columns.
			if(moneyBegTextField.getMoney()>0 && bean.getAccDocDetail().getMoney()< moneyBegTextField.getMoney()) {
				continue;
			}
			if(moneyEndTextField.getMoney()>0 && bean.getAccDocDetail().getMoney()> moneyEndTextField.getMoney()) {
				continue;
			}
			// A dimension condition applies only while resetFields has enabled its picker for the
			// current subject and something has been picked. A value left over from an earlier
			// subject is ignored once its picker is disabled.
			if(departmentSelectField.isEnabled() && departmentSelectField.getData()!=null && bean.getAccDocDetail().getDeptId()!=departmentSelectField.getData().getId()) {
				continue;
			}
			if(customerSelectField.isEnabled() && customerSelectField.getData()!=null && bean.getAccDocDetail().getCustId()!=customerSelectField.getData().getId()) {
				continue;
			}
			if(providerSelectField.isEnabled() && providerSelectField.getData()!=null && bean.getAccDocDetail().getProvId()!=providerSelectField.getData().getId()) {
				continue;
			}
			if(staffSelectField.isEnabled() && staffSelectField.getData()!=null && bean.getAccDocDetail().getStaffId()!=staffSelectField.getData().getId()) {
				continue;
			}
			// A project item counts only when the category box is enabled, a category is chosen
			// and an item has been picked.
			if(projectComboBox.isEnabled() && projectComboBox.getSelectedProject()!=null && projectItemSelectField.getData()!=null && bean.getAccDocDetail().getProjectItemId()!=projectItemSelectField.getData().getId()) {
				continue;
			}
			// Unlike the dimensions above, the settlement condition does not depend on the picker
			// being enabled; any picked settlement type applies.
			if(settleTypeSelectField.getData()!=null && bean.getAccDocDetail().getSettleTypeId() != settleTypeSelectField.getData().getId()){
				continue;
			}
			// The business number must equal the detail's value exactly; partial text keeps
			// nothing.
			if(bizNoTextField.getText().length()>0 && !bizNoTextField.getText().equals(bean.getAccDocDetail().getBizNo())){
				continue;
			}
			if (makerComboBox.getSelectedUser()!=null && bean.getAccDocDetail().getAccDoc().getMaker().getId()!=makerComboBox.getSelectedUser().getId()) {
				continue;
			}
			if (checkerComboBox.getSelectedUser()!=null && bean.getAccDocDetail().getAccDoc().getChecker().getId()!=checkerComboBox.getSelectedUser().getId()) {
				continue;
			}

			// Only kept rows feed the total. For example, two kept rows with debit money 100 and
			// 50 give a total debit money of 150, and the credit columns add up the same way.
			filterList.add(bean);
			total.setDebiteMoney(MathUtil.add(total.getDebiteMoney(), bean.getDebiteMoney()));
			total.setDebiteCurrency(MathUtil.add(total.getDebiteCurrency(), bean.getDebiteCurrency()));
			total.setDebiteAmount(MathUtil.add(total.getDebiteAmount(), bean.getDebiteAmount()));
			total.setCreditMoney(MathUtil.add(total.getCreditMoney(), bean.getCreditMoney()));
			total.setCreditCurrency(MathUtil.add(total.getCreditCurrency(), bean.getCreditCurrency()));
			total.setCreditAmount(MathUtil.add(total.getCreditAmount(), bean.getCreditAmount()));
		}

		// The total row is appended even when no row matched, so an empty result still shows one
		// total row.
		filterList.add(total);

		// 表格显示过滤结果
		detailPanel.getTableModel().setDataList(filterList);
		detailPanel.getTableModel().fireTableDataChanged();

		cancel();
	}

	/**
	 * 取消过滤数据并显示，显示全部
	 */
	private void cancelfilter() {
		// 表格显示原数据
		detailPanel.getTableModel().setDataList(detailPanel.getDataList());
		detailPanel.getTableModel().fireTableDataChanged();

		cancel();
	}

	/**
	 * 取消操作
	 */
	private void cancel() {
		// Hiding does not clear any field, so the next opening shows the previous conditions.
		setVisible(false);
	}

	/**
	 * Each dimension picker is enabled only if the panel's selected subject carries that
	 * dimension, and project items also need a chosen category. With no subject selected, nothing
	 * changes. Disabled pickers keep their values, but filter() ignores them.
	 */
	public void resetFields(){
		if( detailPanel.getSubjectComboBox().getSelectedItem()==null)
			return;
		Subject subject=(Subject)detailPanel.getSubjectComboBox().getSelectedItem();
		departmentSelectField.setEnabled(subject.getIsDepartment());
		customerSelectField.setEnabled(subject.getIsCustomer());
		providerSelectField.setEnabled(subject.getIsProvider());
		staffSelectField.setEnabled(subject.getIsStaff());
		projectComboBox.setEnabled(subject.getIsProject());
		projectItemSelectField.setEnabled(subject.getIsProject() && projectComboBox.getSelectedProject()!=null);
	}
}
