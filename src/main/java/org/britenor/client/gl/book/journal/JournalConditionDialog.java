/*
 * Shows a modal filter dialog for a journal query over accounting document detail lines and turns
 * the chosen filters into one HQL query string. The constructor builds the filter panel and the
 * OK/Cancel buttons, then shows the dialog, and the call blocks until the dialog is hidden. On OK,
 * query() first resolves any subject typed as free text. It then runs the HQL from getCondition
 * through FMContext.fmService, appends a debit total row and a credit total row, and loads the
 * list into the owning JournalPanel's table model. getCondition also writes queryDateString, which
 * query() passes to the panel afterwards, so the query must be built before the panel is
 * refreshed.
 */
package org.britenor.client.gl.book.journal;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.britenor.cc.domain.Customer;
import org.britenor.cc.domain.Provider;
import org.britenor.cc.domain.SettleType;
import org.britenor.cc.domain.Staff;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.autocompleter.SubjectAutoCompleter;
import org.britenor.client.common.swing.components.combobox.AccDocTypeComboBox;
import org.britenor.client.common.swing.components.combobox.AccountCurrencyComboBox;
import org.britenor.client.common.swing.components.combobox.DirectionComboBox;
import org.britenor.client.common.swing.components.combobox.ProjectComboBox;
import org.britenor.client.common.swing.components.combobox.UserComboBox;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.textfield.FAmountField;
import org.britenor.client.common.swing.components.textfield.FCodeField;
import org.britenor.client.common.swing.components.textfield.FMoneyField;
import org.britenor.client.common.swing.components.textfield.FSelectField;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.components.textfield.FSubjectSelectField;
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
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.ProjectItem;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.domain.AccDocDetail;

/**
 * Every filter widget is a field, because getCondition reads them all back when the query runs.
 * The anonymous listeners below write the user's pick from a selection dialog into the matching
 * select field.
 */
public class JournalConditionDialog extends FDialog {

	private static final long serialVersionUID = -7612431965282975861L;

	// 会计凭证这
	private JLabel docTypeLabel;

	private JLabel docNoLabel;

	/**
	 * The start of the make-date range. It is pre-filled with the current accounting period and
	 * left out of the query when cleared.
	 */
	private JDateChooser makeDateBegDateChooser;// 日期

	private JDateChooser makeDateEndDateChooser;// 日期

	private AccDocTypeComboBox docTypeComboBox;

	/**
	 * The start of the document number range. getCondition passes this text to Integer.valueOf,
	 * which throws NumberFormatException for text that is not a decimal integer.
	 */
	private FCodeField codeBegField;

	private FCodeField codeEndField;

	private JPanel accDocConditionPanel;

	private JPanel buttonPanel;

	private JButton queryButton;

	private JButton cancelButton;

	/**
	 * Only the text of this field is read when the query is built, so a summary typed by hand
	 * filters the same way as one picked from the dialog.
	 */
	private FSelectField<String> summarySelectField;

	/**
	 * This is taken from the subject field so that query() can open its popup when typed text
	 * matches more than one subject.
	 */
	private SubjectAutoCompleter subjectAutoCompleter;

	private FSubjectSelectField subjectSelectField;

	private DirectionComboBox directionComboBox;

	/**
	 * The lower bound on detail money. It is applied only when the value is greater than zero, so
	 * 0 means there is no lower bound.
	 */
	private FMoneyField moneyBegTextField;

	private FMoneyField moneyEndTextField;

	/**
	 * The bounds on foreign-currency money. They are applied whenever the text is not empty, so an
	 * entered 0 still becomes a bound.
	 */
	private FMoneyField moneyCurrencyBegTextField;

	private FMoneyField moneyCurrencyEndTextField;

	private AccountCurrencyComboBox currencyComboBox;

	/**
	 * The quantity range. Like the currency money bounds, it is applied whenever its text is not
	 * empty.
	 */
	private FAmountField amountBegTextField;

	private FAmountField amountEndTextField;

	private FSelectField<Department> departmentSelectField;

	private FSelectField<Customer> customerSelectField;

	private FSelectField<Provider> providerSelectField;

	private FSelectField<Staff> staffSelectField;

	private ProjectComboBox projectComboBox;

	/**
	 * This field is enabled only while a project is selected, and its dialog lists items of that
	 * project only.
	 */
	private FSelectField<ProjectItem> projectItemSelectField;

	private FSelectField<SettleType> settleTypeSelectField;

	private JTextField bizNoBegTextField;

	private JTextField bizNoEndTextField;

	private JDateChooser bizDateBegChooser;// 票据日期

	private JDateChooser bizDateEndChooser;// 票据日期

	/**
	 * When ticked, the status filter accepts docStatus 0, 3 and 4. When not ticked, it accepts
	 * only 4.
	 */
	private JCheckBox containsNoKeepCheckBox;

	/**
	 * 查询日期字符串
	 */
	private String queryDateString;

	private UserComboBox checkerComboBox; // 审核人

	private UserComboBox cashierComboBox; // 出纳人

	private UserComboBox makerComboBox; // 制单人

	private UserComboBox keeperComboBox;// 记账人

	/**
	 * This size is shared by the date choosers, the money fields and the document-reference number
	 * fields.
	 */
	private static final Dimension DIMENSION_DATECHOOSERDIMENS = new Dimension(
			100, 20);

	private static final Dimension DIMENSION_SELECTFIELD = new Dimension(300, 20);

	/**
	 * This panel receives the query results. Its visibility also decides whether cancel() disposes
	 * this dialog.
	 */
	private JournalPanel journalPanel;

	/**
	 * initUI ends by showing this modal dialog, so the constructor returns only after query() or
	 * cancel() hides it.
	 */
	public JournalConditionDialog(Window owner, JournalPanel journalPanel) {
		super(owner);
		this.journalPanel = journalPanel;
		initUI();
	}

	/**
	 * The panels must exist before they are added to the layout. setVisible comes last because it
	 * blocks for a modal dialog.
	 */
	private void initUI() {
		initAccDocCondition();
		initButtons();

		this.setLayout(new java.awt.BorderLayout());
		this.add(accDocConditionPanel, BorderLayout.CENTER);
		this.add(buttonPanel, BorderLayout.SOUTH);

		this.setSize(540, 660);
		this.setModal(true);
		this.setIconImage(IconStore.IMG_LOGO); 
		this.setTitle(I18NUtil
				.getLocText("menu.gl.book.journal"));  
		this.setResizable(false);
		SwingUIUtil.centerWindow(this);
		// pack() sizes the window from the preferred sizes of its components.
		this.pack();

		// This call blocks here until the dialog is hidden.
		this.setVisible(true);
	}

	private void initAccDocCondition() {
		// Components are added in row order. A constraint of NEW_PARAGRAPH starts a new row, and a
		// component added without it joins the current row.
		accDocConditionPanel = new JPanel(new ParagraphLayout(2, 2, 5, 5, 5, 5));

		makeDateBegDateChooser = new JDateChooser();
		makeDateBegDateChooser.setDateFormatString("yyyy-MM-dd");
		makeDateBegDateChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		makeDateEndDateChooser = new JDateChooser();
		makeDateEndDateChooser.setDateFormatString("yyyy-MM-dd");
		makeDateEndDateChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		// The accounting period held in FMContext supplies the default make-date range.
		makeDateBegDateChooser.setDate(FMContext.accountPeriod.getBegDate());
		makeDateEndDateChooser.setDate(FMContext.accountPeriod.getEndDate());
		accDocConditionPanel.add(LabelUtil.createJLabel("query.column.Date"),
				ParagraphLayout.NEW_PARAGRAPH); // 日期
		accDocConditionPanel.add(makeDateBegDateChooser);
		accDocConditionPanel.add(LabelUtil.createSplitLabel());
		accDocConditionPanel.add(makeDateEndDateChooser);

		docTypeLabel = LabelUtil.createJLabel("accdoc.docType");
		docTypeComboBox = new AccDocTypeComboBox(true, true);
		docTypeComboBox.setPreferredSize(new Dimension(80, 20));

		docNoLabel = LabelUtil.createJLabel("accdoc.docNo");
		codeBegField = new FCodeField(8);
		codeBegField.setPreferredSize(new Dimension(100, 20));
		codeEndField = new FCodeField(8);
		codeEndField.setPreferredSize(new Dimension(100, 20));

		// 凭证类型
		accDocConditionPanel.add(docTypeLabel, ParagraphLayout.NEW_PARAGRAPH);
		accDocConditionPanel.add(docTypeComboBox);

		// 凭证号
		accDocConditionPanel.add(docNoLabel);
		accDocConditionPanel.add(codeBegField);

		accDocConditionPanel.add(LabelUtil.createSplitLabel());
		accDocConditionPanel.add(codeEndField);

		// 摘要
		accDocConditionPanel.add(LabelUtil.createJLabel("accdoc.summary"), ParagraphLayout.NEW_PARAGRAPH);
		// The picked summary is written both as data and as input text, because getCondition reads
		// only the text.
		summarySelectField = new FSelectField<String>(true,
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						AccDocSummarySelectDialog dialog = new AccDocSummarySelectDialog(
								JournalConditionDialog.this);
						// A null result from the dialog leaves the field as it was.
						if (dialog.getSelectData() != null) {
							summarySelectField.setData(dialog
									.getSelectData().getContent());
							summarySelectField.getInputTextField()
									.setText(
											dialog.getSelectData()
													.getContent());
						}
					}
				});
		summarySelectField.setPreferredSize(new Dimension(365, 22));
		accDocConditionPanel.add(summarySelectField);

		// 科目名称
		accDocConditionPanel.add(LabelUtil.createJLabel("accdoc.subject"),
				ParagraphLayout.NEW_PARAGRAPH);// 科目名称
		// The user can type free text here without picking a subject. query() then tries to
		// resolve that text to a single subject.
		subjectSelectField = new FSubjectSelectField(
				JournalConditionDialog.this, true, true);
		subjectAutoCompleter = subjectSelectField.getSubjectAutoCompleter();
		subjectSelectField.setPreferredSize(new Dimension(365, 22));
		accDocConditionPanel.add(subjectSelectField);
		accDocConditionPanel.add(LabelUtil.createJLabel("accdoc.direction"),
				ParagraphLayout.NEW_PARAGRAPH); // 方向 

		directionComboBox = new DirectionComboBox(true);
		directionComboBox.setPreferredSize(new Dimension(80, 22));
		// Clearing the selection leaves the direction unset, and getCondition adds a direction
		// filter only when an item is selected.
		directionComboBox.setSelectedItem(null);
		accDocConditionPanel.add(directionComboBox);
		// This row holds the direction and the money range. The foreign-currency row follows.
		accDocConditionPanel.add(new JLabel("金额")); // 金额

		moneyBegTextField = new FMoneyField(false, 0d);
		moneyEndTextField = new FMoneyField(false, 0d);

		moneyBegTextField.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		moneyEndTextField.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		accDocConditionPanel.add(moneyBegTextField);
		accDocConditionPanel.add(LabelUtil.createSplitLabel());
		accDocConditionPanel.add(moneyEndTextField);

		accDocConditionPanel.add(LabelUtil.createJLabel("accdoc.currency"),
				ParagraphLayout.NEW_PARAGRAPH);// 币别
		currencyComboBox = new AccountCurrencyComboBox(true, true);
		currencyComboBox.setPreferredSize(new Dimension(80, 22)); 
		accDocConditionPanel.add(currencyComboBox);
		accDocConditionPanel.add(LabelUtil.createJLabel("accdoc.currencymoney"));

		moneyCurrencyBegTextField = new FMoneyField(true, 0d);
		moneyCurrencyEndTextField = new FMoneyField(true, 0d);
		moneyCurrencyBegTextField.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		moneyCurrencyEndTextField.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);

		accDocConditionPanel.add(moneyCurrencyBegTextField);
		accDocConditionPanel.add(LabelUtil.createSplitLabel());
		accDocConditionPanel.add(moneyCurrencyEndTextField);

		accDocConditionPanel.add(LabelUtil.createJLabel("accdoc.amount"),
				ParagraphLayout.NEW_PARAGRAPH); // 数量
		amountBegTextField = new FAmountField(0D, 6);
		amountEndTextField = new FAmountField(0D, 6);
		amountBegTextField.setPreferredSize(new Dimension(139, 22));
		amountEndTextField.setPreferredSize(new Dimension(139, 22));
		accDocConditionPanel.add(amountBegTextField);
		accDocConditionPanel.add(LabelUtil.createSplitLabel());
		accDocConditionPanel.add(amountEndTextField);

		accDocConditionPanel.add(LabelUtil.createJLabel("accdoc.dept"),
				ParagraphLayout.NEW_PARAGRAPH); // 部门
		// If the root node is chosen, only its label is written to the text and setData is not
		// called. A real department sets both the data and its name.
		departmentSelectField = new FSelectField<Department>(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						DepartmentSelectParentDialog selectDialog = new DepartmentSelectParentDialog(
								JournalConditionDialog.this,
								I18NUtil.getLocText("DepartmentDetailDialog.title"),
								false, false, true);
						if (selectDialog.getSelectNode() != null) {
							if (selectDialog.getSelectNode()
									.isRoot()) {
								departmentSelectField
										.setText(selectDialog
												.getSelectNode()
												.toString());
							} else {
								Department selectedDepartment = (Department)selectDialog.getSelectNode().getUserObject();
								departmentSelectField
										.setData(selectedDepartment);
								departmentSelectField
										.setText(selectedDepartment.getName());
							}
						}
					}
				});
		departmentSelectField.setPreferredSize(DIMENSION_SELECTFIELD); 
		accDocConditionPanel.add(departmentSelectField);

		accDocConditionPanel.add(LabelUtil.createJLabel("accdoc.customer"),
				ParagraphLayout.NEW_PARAGRAPH); // 客户
		// The customer, provider, staff and settlement-type fields follow the same pattern: open a
		// selection dialog and, if something was picked, store the entity and show its name.
		customerSelectField = new FSelectField<Customer>(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				CustomerSelectDialog selectDialog = new CustomerSelectDialog(
						JournalConditionDialog.this);
				if (selectDialog.getSelectData() != null) {
					Customer selectCust = selectDialog.getSelectData(); 
					customerSelectField.setData(selectCust);
					customerSelectField.setText(selectCust.getName());
				}
			}
		});
		customerSelectField.setPreferredSize(DIMENSION_SELECTFIELD);
		accDocConditionPanel.add(customerSelectField);

		accDocConditionPanel.add(LabelUtil.createJLabel("accdoc.provider"),
				ParagraphLayout.NEW_PARAGRAPH); // 供应商
		providerSelectField = new FSelectField<Provider>(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ProviderSelectDialog selectDialog = new ProviderSelectDialog(
						JournalConditionDialog.this);
				if (selectDialog.getSelectData() != null) {
					Provider selectProv = selectDialog.getSelectData();
					providerSelectField.setData(selectProv);
					providerSelectField.setText(selectProv.getName());
				}
			}
		});
		providerSelectField.setPreferredSize(DIMENSION_SELECTFIELD);
		accDocConditionPanel.add(providerSelectField);

		accDocConditionPanel.add(LabelUtil.createJLabel("accdoc.staff"),
				ParagraphLayout.NEW_PARAGRAPH); // 职员
		staffSelectField = new FSelectField<Staff>(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				StaffSelectDialog selectDialog = new StaffSelectDialog(
						JournalConditionDialog.this);
				if (selectDialog.getSelectData() != null) {
					staffSelectField.setData(selectDialog
							.getSelectData());
					staffSelectField.setText(selectDialog.getSelectData()
							.getName());
				}
			}
		});
		staffSelectField.setPreferredSize(DIMENSION_SELECTFIELD);
		accDocConditionPanel.add(staffSelectField);

		accDocConditionPanel.add(
				LabelUtil.createJLabel("accdoc.projectCategory"),
				ParagraphLayout.NEW_PARAGRAPH); // 项目分类
		projectComboBox = new ProjectComboBox(true, true);
		// The listener reads the current selection instead of the event's state change, so it
		// behaves the same for both the deselect event and the select event. Clearing the project
		// also clears the item, so a stale item can no longer filter.
		projectComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (projectComboBox.getSelectedProject() == null) {
					projectItemSelectField.setEnabled(false);

					projectItemSelectField.setData(null);
				} else {
					projectItemSelectField.setEnabled(true);
				}
			}
		});
		accDocConditionPanel.add(projectComboBox);
		accDocConditionPanel.add(LabelUtil.createJLabel("accdoc.project"));
		projectItemSelectField = new FSelectField<ProjectItem>(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// The selected project is read here without a null check. This is reached
						// only while the field is enabled, which the item listener ties to a
						// project being selected.
						ProjectItemSelectDialog selectDialog = new ProjectItemSelectDialog(
								JournalConditionDialog.this,
								projectComboBox.getSelectedProject()
										.getId(), true);
						if (selectDialog.getSelectData() != null) {
							projectItemSelectField
									.setData(selectDialog
											.getSelectData());
							projectItemSelectField
									.setText(selectDialog.getSelectData()
											.getName());
						}
					}
				});
		// The field starts disabled, and the project listener enables it once a project is chosen.
		projectItemSelectField.setEnabled(false);
		projectItemSelectField.setPreferredSize(DIMENSION_SELECTFIELD);

		accDocConditionPanel.add(projectItemSelectField); 

		accDocConditionPanel.add(LabelUtil.createJLabel("accdoc.settleType"),
				ParagraphLayout.NEW_PARAGRAPH); // 结算方式
		settleTypeSelectField = new FSelectField<SettleType>(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						SettleTypeSelectDialog selectDialog = new SettleTypeSelectDialog(
								JournalConditionDialog.this);
						if (selectDialog.getSelectData() != null) {
							settleTypeSelectField
									.setData(selectDialog
											.getSelectData());
							settleTypeSelectField.setText(selectDialog
									.getSelectData().getName());
						}
					}
				});
		settleTypeSelectField.setPreferredSize(new Dimension(126, 20));
		accDocConditionPanel.add(settleTypeSelectField);

		// The document-reference date range sits on the same row as the settlement type.
		accDocConditionPanel.add(LabelUtil.createJLabel("票据日期"));// 票据日期 

		bizDateBegChooser = new JDateChooser();
		bizDateBegChooser.setDateFormatString("yyyy-MM-dd");
		bizDateEndChooser = new JDateChooser();
		bizDateEndChooser.setDateFormatString("yyyy-MM-dd");
		bizDateBegChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		bizDateEndChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		accDocConditionPanel.add(bizDateBegChooser);
		accDocConditionPanel.add(LabelUtil.createSplitLabel());
		accDocConditionPanel.add(bizDateEndChooser);

		accDocConditionPanel.add(LabelUtil.createJLabel("accdoc.bizNo"),
				ParagraphLayout.NEW_PARAGRAPH);// 票据号
		bizNoBegTextField = new FStringField(40);
		bizNoEndTextField = new FStringField(40);
		bizNoBegTextField.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		bizNoEndTextField.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		accDocConditionPanel.add(bizNoBegTextField);
		accDocConditionPanel.add(LabelUtil.createSplitLabel());
		accDocConditionPanel.add(bizNoEndTextField);

		// The four user combos each add an id filter on the document when a user is selected. With
		// no selection, they leave the query unrestricted on that role.
		accDocConditionPanel.add(new JLabel("制单人"),
				ParagraphLayout.NEW_PARAGRAPH);
		makerComboBox = new UserComboBox(true, true);
		makerComboBox.setPreferredSize(new Dimension(66, 22));
		accDocConditionPanel.add(makerComboBox);
		accDocConditionPanel.add(new JLabel("出纳人"));
		cashierComboBox = new UserComboBox(true, true);
		cashierComboBox.setPreferredSize(new Dimension(66, 22));
		accDocConditionPanel.add(cashierComboBox);
		accDocConditionPanel.add(new JLabel("审核人"));

		checkerComboBox = new UserComboBox(true, true);
		checkerComboBox.setPreferredSize(new Dimension(66, 22));
		accDocConditionPanel.add(checkerComboBox);
		accDocConditionPanel.add(new JLabel("记账人"));

		keeperComboBox = new UserComboBox(true, true);
		keeperComboBox.setPreferredSize(new Dimension(66, 22));
		accDocConditionPanel.add(keeperComboBox);

		accDocConditionPanel.add(new JLabel(" "),
				ParagraphLayout.NEW_PARAGRAPH);
		// This sits on its own row, after a blank label that fills the label column.
		containsNoKeepCheckBox = new JCheckBox(I18NUtil.getLocText("query.sum.ContainsNoKeep") ); 
		accDocConditionPanel.add(containsNoKeepCheckBox);
	}

	/**
	 * OK runs query() and Cancel runs cancel(). Both hide the dialog, which ends the blocking call
	 * in the constructor.
	 */
	private void initButtons() {
		buttonPanel = new JPanel();
		queryButton = new JButton(I18NUtil.getLocText("common.button.ok")); 
		cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel")); 

		buttonPanel.add(queryButton);
		buttonPanel.add(cancelButton);

		queryButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				query();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
	}

	/**
	 * 进行日记账查询
	 */
	private void query() {
		// This step runs only when text was typed but no subject object is held. The HQL matches
		// the text anywhere in the code, the full name, the help code, or "code  fullName" within
		// the current account, ordered by code.
		if (subjectSelectField.getSubject() == null
				&& subjectSelectField.getText().length() > 0) {
			// Doubling quotes keeps typed text inside the quoted literal. For example, "a'b"
			// becomes "a''b".
			String subjectText = escapeHql(subjectSelectField.getText());
			String hql = new StringBuilder()
					.append("from org.britenor.fm.domain.Subject as subject ")
					.append(" where accountId=")
					.append(FMContext.account.getId())
					.append(" and (subject.code like '%")
					.append(subjectText)
					.append("%' or subject.fullName like '%")
					.append(subjectText)
					.append("%' or subject.helpCode like '%")
					.append(subjectText)
					.append("%'")
					.append("or (CONCAT(subject.code,'  ',subject.fullName) like '%")
					.append(subjectText)
					.append("%')) order by code").toString(); 
			// Only three outcomes are distinguished below: no rows, exactly one row, or more than
			// one row.
			List<Subject> subjectList = FMContext.fmService
					.querySubjectByHQLLimit(hql, 2, 0);
			// With no match, a message is shown and the dialog stays open without querying.
			if (subjectList.size() == 0) {
				FOptionPanel.showMessageDialogMessage("科目不存在"); 
				return;
			} else if (subjectList.size() != 1) {
				// With several matches, the autocompleter popup lets the user choose. The return
				// keeps the dialog open so the user can press OK again.
				subjectAutoCompleter.showPopup();
				return;
			}
			Subject querySubject = subjectList.get(0);
			// A unique match is stored as the subject, so getCondition adds a subject-code prefix
			// filter.
			subjectSelectField.setSubject(querySubject);
		}
		// The dialog is hidden before the query runs, which also releases the modal wait in the
		// constructor.
		setVisible(false);
		// Building the condition also refreshes queryDateString, which is used further down.
		List<AccDocDetail> docDetailList = FMContext.fmService
				.queryAccDocDetailByHQL(getCondition());
		// Total rows are added only for a non-empty result. A null or empty list goes to the table
		// as it is.
		if (docDetailList != null && docDetailList.size() > 0) {
			// These two synthetic rows carry the sums. The row with direction true gets a summary
			// label, while the row with direction false has none. For example, lines with
			// direction true and money 100 and 250, plus one false line with 80, give totals of
			// 350 and 80.
			AccDocDetail debiteTotal = new AccDocDetail();
			debiteTotal.setDirection(true);
			debiteTotal.setSummary("总计"); 
			AccDocDetail creditTotal = new AccDocDetail();
			creditTotal.setDirection(false);

			for (AccDocDetail accDocDetail : docDetailList) {
				// Each line is summed into the total whose direction matches its own, for
				// quantity, foreign-currency money and money alike.
				if (accDocDetail.getDirection()) {
					debiteTotal.setAmount(MathUtil.add(
							accDocDetail.getAmount(),
							debiteTotal.getAmount()));
					debiteTotal.setMoneyCurrency(MathUtil.add(
							accDocDetail.getMoneyCurrency(),
							debiteTotal.getMoneyCurrency()));
					debiteTotal.setMoney(MathUtil.add(accDocDetail.getMoney(),
							debiteTotal.getMoney()));

				} else {
					creditTotal.setAmount(MathUtil.add(
							accDocDetail.getAmount(),
							creditTotal.getAmount()));
					creditTotal.setMoneyCurrency(MathUtil.add(
							accDocDetail.getMoneyCurrency(),
							creditTotal.getMoneyCurrency()));
					creditTotal.setMoney(MathUtil.add(accDocDetail.getMoney(),
							creditTotal.getMoney()));
				}
			}
			// The totals are appended to the same list after all detail rows, so they appear at
			// the end of the table.
			docDetailList.add(debiteTotal);
			docDetailList.add(creditTotal);
		}
		// The panel rebuilds with the date caption first, then gets the new rows and a
		// data-changed event so the table repaints.
		journalPanel.initUI(queryDateString);
		journalPanel.getTableModel().setDataList(
				docDetailList);
		journalPanel.getTableModel().fireTableDataChanged();
	}

	/**
	 * If the journal panel is already showing, only this dialog is hidden, and the earlier results
	 * stay. Otherwise the panel is hidden too and this dialog is disposed.
	 */
	private void cancel() {
		if (journalPanel.isVisible()) {
			setVisible(false);
		} else {
			setVisible(false);
			journalPanel.setVisible(false);
			dispose();
		}

	}

	/**
	 * 转义 HQL 字符串字面量中的单引号
	 */
	private static String escapeHql(String value) {
		// Replacing every quote with two quotes is the string-literal escape used in HQL and SQL.
		return value.replace("'", "''");
	}

	/**
	 * Builds the full HQL query string. It returns the from clause, then a where clause that
	 * starts with the account restriction, then each chosen filter as " and (...)", then the
	 * ordering.
	 */
	public String getCondition() {
		StringBuffer condition = new StringBuffer(""); //$NON-NLS-1$
		String from = "from org.britenor.gl.domain.AccDocDetail as detail "; //$NON-NLS-1$
		// Rows are ordered by period start, then document type code, then document number, then
		// line number, so lines of one document stay together.
		String orderby = "order by detail.accDoc.period.begDate,detail.accDoc.docType.code,detail.accDoc.docNo,lineNum"; //$NON-NLS-1$
		// Document-level fields are reached through the detail's accDoc association.
		String prefix = "detail.accDoc"; //$NON-NLS-1$
		// The where clause always opens with the account restriction, so every later filter can
		// simply start with "and".
		condition.append(new StringBuilder(" where (").append(prefix).append(".accountId=").append(FMContext.account.getId()).append(") ").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// 制单日期
		if (makeDateBegDateChooser.getDate() != null) {
			condition.append(new StringBuilder(" and (").append(prefix).append(".makeDate>='") //$NON-NLS-1$ //$NON-NLS-2$
					.toString()).append(
					FormatUtil.formatDate("yyyy-MM-dd", makeDateBegDateChooser //$NON-NLS-1$
							.getDate())).append("')"); //$NON-NLS-1$
			// The caption shown by the journal panel is built here, from the start date and then
			// the end date.
			queryDateString = new StringBuilder(
					"日期："). //$NON-NLS-1$
					append(FormatUtil.formatDate("yyyy-MM-dd", //$NON-NLS-1$
							makeDateBegDateChooser.getDate())).toString();
		}
		if (makeDateEndDateChooser.getDate() != null) {
			condition.append(new StringBuilder(" and (").append(prefix).append(".makeDate<='") //$NON-NLS-1$ //$NON-NLS-2$
					.toString()).append(
					FormatUtil.formatDate("yyyy-MM-dd", makeDateEndDateChooser //$NON-NLS-1$
							.getDate())).append("')"); //$NON-NLS-1$

			queryDateString = new StringBuilder(String.valueOf(queryDateString)).append("至").append( //$NON-NLS-1$
					FormatUtil.formatDate("yyyy-MM-dd", //$NON-NLS-1$
							makeDateEndDateChooser.getDate())).toString();
		}
		// 凭证类型
		if (docTypeComboBox.getSelectedAccDocType() != null) {
			condition.append(new StringBuilder(" and (").append(prefix).append(".docType.id=").toString()).append( //$NON-NLS-1$
					docTypeComboBox.getSelectedAccDocType().getId()).append(
					")"); //$NON-NLS-1$
		}
		// 凭证号
		if (codeBegField.getText().length() > 0) {
			condition.append(new StringBuilder(" and (").append(prefix).append(".docNo>=").toString()).append( //$NON-NLS-1$ //$NON-NLS-2$
					Integer.valueOf(codeBegField.getText())).append(")"); //$NON-NLS-1$
		}
		if (codeEndField.getText().length() > 0) {
			condition.append(new StringBuilder(" and (").append(prefix).append(".docNo<=").toString()).append( //$NON-NLS-1$ //$NON-NLS-2$
					Integer.valueOf(codeEndField.getText())).append(")"); //$NON-NLS-1$
		}
		// 制单人
		if (makerComboBox.getSelectedUser() != null) {
			condition.append(new StringBuilder(" and (").append(prefix).append(".maker.id=").toString()).append( //$NON-NLS-1$
					makerComboBox.getSelectedUser().getId()).append(")"); //$NON-NLS-1$
		}
		// 出纳人
		if (cashierComboBox.getSelectedUser() != null) {
			condition.append(new StringBuilder(" and (").append(prefix).append(".cashier.id=").toString()).append( //$NON-NLS-1$
					cashierComboBox.getSelectedUser().getId()).append(")"); //$NON-NLS-1$
		}
		// 审核人
		if (checkerComboBox.getSelectedUser() != null) {
			condition.append(new StringBuilder(" and (").append(prefix).append(".checker.id=").toString()).append( //$NON-NLS-1$
					checkerComboBox.getSelectedUser().getId()).append(")"); //$NON-NLS-1$
		}
		// 记帐人
		if (keeperComboBox.getSelectedUser() != null) {
			condition.append(new StringBuilder(" and (").append(prefix).append(".keeper.id=").toString()).append( //$NON-NLS-1$
					keeperComboBox.getSelectedUser().getId()).append(")"); //$NON-NLS-1$
		}
		// 包含未记账凭证: kept vouchers only, or also the unkept and the erroneous ones (as the other books)
		if (containsNoKeepCheckBox.isSelected()) {
			condition.append(" and (").append(prefix).append(".docStatus=0 or ").append(prefix).append(".docStatus=3 or ")
					.append(prefix).append(".docStatus=4)");
		} else {
			condition.append(" and (").append(prefix).append(".docStatus=4)");
		}

		// The detail-level filters below are applied only while the condition panel is visible.
		if (accDocConditionPanel.isVisible()) { 
			if (summarySelectField.getText().length() > 0) { // 摘要
				condition.append(" and (detail.summary like '%") 
						.append(escapeHql(summarySelectField.getText())).append("%')"); 
			}

			// The code is matched as a prefix, so a subject with code 1002 also matches lines
			// posted to child codes such as 100201.
			if (subjectSelectField.getSubject() != null) {
				condition.append(" and (detail.subject.code like '").append( 
						subjectSelectField.getSubject().getCode()).append("%')"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			if (directionComboBox.getSelectedItem() != null) {
				condition
						.append(" and (detail.direction =")
						.append(directionComboBox.getDirection()).append( 
								")"); 
			}

			// A money bound of 0 is skipped. For example, a start of 0 and an end of 500 gives
			// only money <= 500.
			if (moneyBegTextField.getMoney() > 0) {
				condition
						.append(" and (detail.money >=") 
						.append(moneyBegTextField.getMoney()).append(")"); 
			}
			if (moneyEndTextField.getMoney() > 0) {
				condition
						.append(" and (detail.money <=") 
						.append(moneyEndTextField.getMoney()).append(")"); 
			}
			// 币别
			if (currencyComboBox.getSelectedItem() != null) {
				// Currency is filtered through the subject's currency id, not through a field on
				// the detail line.
				condition
						.append(" and (detail.subject.currencyId =") 
						.append(currencyComboBox.getSelectedCurrency()
								.getId()).append(")"); 
			}
			// 外币
			if (moneyCurrencyBegTextField.getText().length() > 0) {
				condition
						.append(" and (detail.moneyCurrency >=") 
						.append(moneyCurrencyBegTextField.getMoney()).append( 
								")"); 
			}
			if (moneyCurrencyEndTextField.getText().length() > 0) {
				condition
						.append(" and (detail.moneyCurrency <=") 
						.append(moneyCurrencyEndTextField.getMoney()).append( 
								")"); 
			}
			// 数量
			if (amountBegTextField.getText().length() > 0) {
				condition.append(" and (detail.amount >=") 
						.append(amountBegTextField.getAmount()).append(")"); 
			}
			if (amountEndTextField.getText().length() > 0) {
				condition.append(" and (detail.amount <=") 
						.append(amountEndTextField.getAmount()).append(")"); 
			}
			// 部门
			if (departmentSelectField.getData() != null) {
				// The fragment that fmService.parseSubDeptWhere returns for the same id and column
				// goes inside the same parentheses as the equality test.
				long deptId = departmentSelectField.getData().getId();
				condition.append(new StringBuilder("and (detail.deptId=").append(deptId).toString()); 
				condition.append(FMContext.fmService.parseSubDeptWhere(deptId, "detail.deptId")); 
				condition.append(")"); 
			}
			// 客户
			if (customerSelectField.getData() != null) {
				condition
						.append(" and (detail.custId =") 
						.append(customerSelectField.getData().getId()).append( 
								")"); 
			}
			// 供应商
			if (providerSelectField.getData() != null) {
				condition
						.append(" and (detail.provId =") 
						.append(providerSelectField.getData().getId()).append( 
								")"); 
			}
			// 职员
			if (staffSelectField.getData() != null) {
				condition.append(" and (detail.staffId =") 
						.append(staffSelectField.getData().getId()).append(")"); 
			}

			// A project filter adds ProjectItem as a second entity in the from clause, joined
			// through detail.projectItemId. This keeps only lines whose item belongs to a category
			// of the chosen project. A chosen item then narrows the result further.
			if (projectComboBox.getSelectedProject() != null) {
				// The from clause is rebuilt here, and the return below uses this updated value.
				from += ",org.britenor.fm.domain.ProjectItem as item "; //$NON-NLS-1$
				condition
						.append(
								" and (detail.projectItemId=item.id) and (item.category.project.id =") //$NON-NLS-1$
						.append(projectComboBox.getSelectedProject()
								.getId()).append(")"); //$NON-NLS-1$
				if (projectItemSelectField.getData() != null) {
					condition
							.append(
									" and (detail.projectItemId =") //$NON-NLS-1$
							.append(
									projectItemSelectField.getData()
											.getId()).append(")"); 
				}
			}
			if (settleTypeSelectField.getData() != null) {
				condition
						.append(" and (detail.settleTypeId =") 
						.append(settleTypeSelectField.getData().getId())
						.append(")"); 
			}
			// 票据日期
			if (bizDateBegChooser.getDate() != null) {
				// Document-reference dates use the same quoted yyyy-MM-dd comparison as the make
				// dates.
				condition.append(" and (detail.bizDate>='") 
						.append(FormatUtil.formatDate("yyyy-MM-dd", bizDateBegChooser.getDate())).append("')"); 
			}
			if (bizDateEndChooser.getDate() != null) {
				condition.append(" and (detail.bizDate<='") 
						.append(FormatUtil.formatDate("yyyy-MM-dd", bizDateEndChooser.getDate())).append("')"); 
			}
			// 票据号
			if (bizNoBegTextField.getText().length() > 0) {
				// Document-reference numbers are compared as quoted strings, so the order is
				// lexical: "9" sorts after "10".
				condition.append(" and (detail.bizNo>='") 
						.append(escapeHql(bizNoBegTextField.getText())).append("')"); 
			}
			if (bizNoEndTextField.getText().length() > 0) {
				condition.append(" and (detail.bizNo<='") 
						.append(escapeHql(bizNoEndTextField.getText())).append("')"); 
			}
		}
		// The three parts are joined in order: from, where with its filters, then order by.
		return from + condition.toString() + orderby;
	}
}
