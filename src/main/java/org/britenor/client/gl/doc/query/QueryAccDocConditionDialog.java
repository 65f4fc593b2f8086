/*
 * A modal Swing dialog that collects filter criteria for accounting vouchers and turns them into
 * one HQL query string. The constructor builds three stacked panels: head conditions, a hidden
 * detail-condition panel, and buttons. It then shows itself, so it blocks until the dialog is
 * hidden again. The OK button first resolves any subject text typed without a pick, then hides the
 * dialog and drives either the owning AccDocAddListDialog ("add" mode) or the QueryAccDocListPanel
 * ("query" mode). getCondition reads the controls' current values and builds the query. Whether
 * the detail panel is visible decides whether vouchers are selected directly or through their
 * detail lines.
 */
package org.britenor.client.gl.doc.query;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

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
import org.britenor.client.common.swing.layout.GridLayoutPlus;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.fm.accdocsummary.AccDocSummarySelectDialog;
import org.britenor.client.fm.customer.CustomerSelectDialog;
import org.britenor.client.fm.department.DepartmentSelectParentDialog;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.client.fm.project.item.ProjectItemSelectDialog;
import org.britenor.client.fm.provider.ProviderSelectDialog;
import org.britenor.client.fm.settletype.SettleTypeSelectDialog;
import org.britenor.client.fm.staff.StaffSelectDialog;
import org.britenor.client.gl.doc.add.query.AccDocAddListDialog;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.ProjectItem;
import org.britenor.fm.domain.Subject;

/**
 * All filter state lives in the Swing controls below and is read directly each time getCondition
 * runs, so the query reflects whatever the controls hold at that moment, including values kept
 * after the dialog was hidden and shown again.
 */
public class QueryAccDocConditionDialog extends FDialog {
	private static final long serialVersionUID = 1912473674018403020L;
	private JLabel docTypeLabel;
	private JLabel docNoLabel;
	private JLabel makerLabel;
	private JLabel cashierLabel;
	private JLabel checkerLabel;

	/**
	 * These two combos hold three entries each, and their order defines the indexes that
	 * getCondition and the item listeners test: 0 is all, 1 is done, 2 is not done.
	 */
	private JComboBox isCheckComboBox;
	private JComboBox isCashierComboBox;
	private UserComboBox checkerComboBox;
	private UserComboBox cashierComboBox;
	private UserComboBox makerComboBox;
	/**
	 * Maker and keeper filters have no enabling logic; a non-null selected user always adds an id
	 * clause.
	 */
	private UserComboBox keeperComboBox;

	// 记账状态
	private JRadioButton keepStatusAllRadioButton;
	/**
	 * The three keep-status buttons share a ButtonGroup, so exactly one is selected; "all" adds no
	 * clause.
	 */
	private JRadioButton keepStatusYesRadioButton;
	private JRadioButton keepStatusNoRadioButton;

	// 标错状态
	private JRadioButton docStatusAllRadioButton;
	/**
	 * The three doc-status buttons also share a ButtonGroup; "all" adds no clause. Both status
	 * groups filter the same docStatus column and are ANDed.
	 */
	private JRadioButton docStatusUndoRadioButton;
	private JRadioButton docStatusErrorRadioButton;

	// 期间或录入时间
	private JRadioButton periodRadioButton;
	/**
	 * The period and make-date buttons share a ButtonGroup; their change listeners make either the
	 * period selector or the two make-date choosers editable, never both.
	 */
	private JRadioButton makeDateRadioButton;
	private PeriodSelectPanel periodSelectPanel;
	/**
	 * The check and cashier date choosers start disabled and are enabled only while their status
	 * combo is at index 1, the only case in which getCondition reads them.
	 */
	private JDateChooser checkBegDateChooser;
	private JDateChooser checkEndDateChooser;
	private JDateChooser cashierBegDateChooser;
	private JDateChooser cashierEndDateChooser;
	private JDateChooser makeDateBegDateChooser;
	private JDateChooser makeDateEndDateChooser;

	private AccDocTypeComboBox docTypeComboBox;
	/**
	 * The first voucher number bound, parsed as an integer when the condition is built; the end
	 * field below is handled the same way.
	 */
	private FCodeField codeBegField;
	private FCodeField codeEndField;

	private JPanel accDocConditionPanel;
	/**
	 * It starts hidden; its visibility is the switch in getCondition between querying AccDoc
	 * directly and querying distinct vouchers through AccDocDetail, and detail filters apply only
	 * while it is shown.
	 */
	private JPanel accDocDetailConditionPanel;
	private JPanel buttonPanel;
	private JButton queryButton;
	private JButton cancelButton;
	private JButton detailButton;

	// 辅助条件控件定义开始
	private FSelectField<String> summarySelectField;// 摘要文本
	/**
	 * Taken from subjectSelectField so that query can open its suggestion popup when the typed
	 * subject text matches more than one subject.
	 */
	private SubjectAutoCompleter subjectAutoCompleter;

	private FSubjectSelectField subjectSelectField;
	private DirectionComboBox directionComboBox;
	private FMoneyField moneyBegTextField;
	private FMoneyField moneyEndTextField;
	private FMoneyField moneyCurrencyBegTextField;
	private FMoneyField moneyCurrencyEndTextField;
	private AccountCurrencyComboBox currencyComboBox;
	private FAmountField amountBegTextField;
	private FAmountField amountEndTextField;

	private FSelectField<Department> departmentSelectField;
	private FSelectField<Customer> customerSelectField;
	private FSelectField<Provider> providerSelectField;
	private FSelectField<Staff> staffSelectField;
	private ProjectComboBox projectComboBox;
	private FSelectField<ProjectItem> projectItemSelectField;

	private FSelectField<SettleType> settleTypeSelectField;

	private JTextField bizNoBegTextField;
	private JTextField bizNoEndTextField;
	private JDateChooser bizDateBegChooser;
	private JDateChooser bizDateEndChooser;
	// 辅助条件控件定义结束

	// 日期控件尺寸
	private static final Dimension DIMENSION_DATECHOOSERDIMENS = new Dimension(
			100, 20);
	/**
	 * Preferred size for the wide selector fields; the date-chooser size above is also reused for
	 * the money, amount and bill-number range fields.
	 */
	private static final Dimension DIMENSION_SELECTFIELD = new Dimension(300,
			20);

	/**
	 * "add" or "query", chosen at construction; query and cancel act only on these two values, and
	 * getCondition adds a make-date floor only in "add" mode.
	 */
	private String queryType;
	/**
	 * Used only in "query" mode, where it is shown, given the condition and asked to query.
	 */
	private QueryAccDocListPanel listPanel;

	/**
	 * 构造函数
	 * 
	 * @param listPanel
	 */
	public QueryAccDocConditionDialog(Window owner,
			QueryAccDocListPanel listPanel, String queryType) {
		// The owner is kept as the dialog's owner window; in "add" mode query and cancel later
		// cast getOwner back to the list dialog.
		super(owner);
		this.queryType = queryType;
		this.listPanel = listPanel;
		// In "add" mode the owner must be an AccDocAddListDialog. The dialog registers itself
		// there before initUI, because initUI shows this modal dialog and does not return until
		// the dialog is hidden.
		if ("add".equals(queryType)) {
			AccDocAddListDialog listDialog = (AccDocAddListDialog) getOwner();
			listDialog.conditionDialog = this;
		}
		initUI();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		initAccDocCondition();
		initAccDocDetailCondition();
		initButtons();
		// BorderLayout stacks head conditions (north), detail conditions (center) and buttons
		// (south). The detail panel is hidden before the first pack, so the initial size covers
		// only the head and the buttons.
		this.setLayout(new BorderLayout());
		this.add(accDocConditionPanel, BorderLayout.NORTH);
		this.add(accDocDetailConditionPanel, BorderLayout.CENTER);
		this.add(buttonPanel, BorderLayout.SOUTH);
		accDocDetailConditionPanel.setVisible(false);
		// pack below replaces this size with the preferred size; the 540x660 value is the size the
		// window has when centerWindow is called.
		this.setSize(540, 660);
		this.setModal(true);
		this.setIconImage(IconStore.IMG_LOGO);
		this.setTitle(I18NUtil.getLocText("QueryAccDocListDialog.title"));
		this.setResizable(false);
		SwingUIUtil.centerWindow(this);
		this.pack();
		// Because the dialog is modal, this call blocks until query or cancel hides the dialog.
		this.setVisible(true);
	}

	/**
	 * 初始化凭证条件UI
	 */
	private void initAccDocCondition() {
		// This four-row grid stacks the keep-status row, the doc-status row and the titled panel
		// holding all remaining head conditions.
		accDocConditionPanel = new JPanel(new GridLayoutPlus(4, 1));
		// 第一排
		JPanel keepStatusPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		keepStatusPanel.setBorder(BorderFactory.createTitledBorder(I18NUtil
				.getLocText("accdoc.query.keepStatus")));
		accDocConditionPanel.add(keepStatusPanel);
		keepStatusAllRadioButton = new JRadioButton(I18NUtil
				.getLocText("accdoc.query.alldoc"));
		// "All" is preselected so that a fresh dialog adds no keep-status clause.
		keepStatusAllRadioButton.setSelected(true);
		keepStatusYesRadioButton = new JRadioButton(I18NUtil
				.getLocText("accdoc.query.keepeddoc"));
		keepStatusNoRadioButton = new JRadioButton(I18NUtil
				.getLocText("accdoc.query.nokeepdoc"));
		keepStatusPanel.add(keepStatusAllRadioButton);
		keepStatusPanel.add(keepStatusYesRadioButton);
		keepStatusPanel.add(keepStatusNoRadioButton);
		// The ButtonGroup makes the three keep-status choices mutually exclusive; without it
		// several could be selected, and getCondition would honour only the first in its if/else
		// chain.
		ButtonGroup keepStatusGroup = new ButtonGroup();
		keepStatusGroup.add(keepStatusAllRadioButton);
		keepStatusGroup.add(keepStatusYesRadioButton);
		keepStatusGroup.add(keepStatusNoRadioButton);

		// 第二排
		JPanel docStatusPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		docStatusPanel.setBorder(BorderFactory.createTitledBorder(I18NUtil
				.getLocText("accdoc.query.docStatus")));
		accDocConditionPanel.add(docStatusPanel);
		docStatusAllRadioButton = new JRadioButton(I18NUtil
				.getLocText("accdoc.query.alldoc"));
		// "All" is preselected here too, so no doc-status clause is added by default.
		docStatusAllRadioButton.setSelected(true);
		docStatusUndoRadioButton = new JRadioButton(I18NUtil
				.getLocText("accdoc.query.undodoc"));
		docStatusErrorRadioButton = new JRadioButton(I18NUtil
				.getLocText("accdoc.query.errordoc"));
		docStatusPanel.add(docStatusAllRadioButton);
		docStatusPanel.add(docStatusUndoRadioButton);
		docStatusPanel.add(docStatusErrorRadioButton);
		ButtonGroup docStatusGroup = new ButtonGroup();
		docStatusGroup.add(docStatusAllRadioButton);
		docStatusGroup.add(docStatusUndoRadioButton);
		docStatusGroup.add(docStatusErrorRadioButton);

		// 第三排第四排
		JPanel docHeadFootPanel = new JPanel(new ParagraphLayout(2, 2, 5, 5, 5,
				5));
		docHeadFootPanel.setBorder(BorderFactory.createTitledBorder(I18NUtil
				.getLocText("accdoc.query.headerfooter")));
		accDocConditionPanel.add(docHeadFootPanel);
		// 第三排
		// 期间或录入时间
		periodRadioButton = new JRadioButton(I18NUtil
				.getLocText("accdoc.query.period"));
		// Period filtering is the default; getCondition dereferences periodSelectPanel's selection
		// whenever this button is selected, so the selector is preset with the context's account
		// period.
		periodRadioButton.setSelected(true);
		periodSelectPanel = new PeriodSelectPanel("GL");
		periodSelectPanel.setSelectData(FMContext.accountPeriod);
		periodSelectPanel.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);

		makeDateRadioButton = new JRadioButton(I18NUtil
				.getLocText("accdoc.makeDate"));
		makeDateBegDateChooser = new JDateChooser();
		makeDateBegDateChooser.setDateFormatString("yyyy-MM-dd");
		makeDateBegDateChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		// Both make-date choosers start disabled to match the default period choice.
		makeDateBegDateChooser.setEnabled(false);
		makeDateEndDateChooser = new JDateChooser();
		makeDateEndDateChooser.setDateFormatString("yyyy-MM-dd");
		makeDateEndDateChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		makeDateEndDateChooser.setEnabled(false);
		ButtonGroup dateGroup = new ButtonGroup();
		dateGroup.add(periodRadioButton);
		dateGroup.add(makeDateRadioButton);
		// 添加监听器
		periodRadioButton.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (periodRadioButton.isSelected()) {
					makeDateBegDateChooser.setEnabled(false);
					makeDateEndDateChooser.setEnabled(false);
					periodSelectPanel.setEnabled(true);
				}
			}
		});
		makeDateRadioButton.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (makeDateRadioButton.isSelected()) {
					makeDateBegDateChooser.setEnabled(true);
					makeDateEndDateChooser.setEnabled(true);
					periodSelectPanel.setEnabled(false);
				}
			}
		});
		docHeadFootPanel.add(periodRadioButton, ParagraphLayout.NEW_PARAGRAPH);
		docHeadFootPanel.add(periodSelectPanel);
		docHeadFootPanel.add(makeDateRadioButton);
		docHeadFootPanel.add(makeDateBegDateChooser);
		docHeadFootPanel.add(LabelUtil.createSplitLabel());
		docHeadFootPanel.add(makeDateEndDateChooser);

		// 第四排
		// 凭证类型及序号
		docTypeLabel = LabelUtil.createJLabel("accdoc.docType");
		// A null selected type adds no doc-type clause in getCondition.
		docTypeComboBox = new AccDocTypeComboBox(true, true);
		docTypeComboBox.setPreferredSize(new Dimension(100, 20));
		docNoLabel = LabelUtil.createJLabel("accdoc.docNo");
		// getCondition parses both code fields with Integer.valueOf, so the bound is numeric:
		// "00012" becomes docNo>=12.
		codeBegField = new FCodeField(5);
		codeBegField.setPreferredSize(new Dimension(100, 20));
		codeEndField = new FCodeField(5);
		codeEndField.setPreferredSize(new Dimension(100, 20));

		docHeadFootPanel.add(docTypeLabel, ParagraphLayout.NEW_PARAGRAPH);
		docHeadFootPanel.add(docTypeComboBox);
		docHeadFootPanel.add(docNoLabel);
		docHeadFootPanel.add(codeBegField);
		docHeadFootPanel.add(LabelUtil.createSplitLabel());
		docHeadFootPanel.add(codeEndField);

		// 第五排

		isCheckComboBox = new JComboBox();
		// The item order fixes the indexes that getCondition checks: 0 adds nothing, 1 requires a
		// checker, 2 requires none.
		isCheckComboBox.addItem(I18NUtil.getLocText("accdoc.query.alldoc"));
		isCheckComboBox
				.addItem(I18NUtil.getLocText("accdoc.query.checkeddoc"));
		isCheckComboBox.addItem(I18NUtil
				.getLocText("accdoc.query.nocheckdoc"));
		// The listener refers to checkerComboBox and the check date choosers, which are assigned
		// below; this works because it runs only after the user changes the selection. It reads
		// getSelectedIndex rather than the event, so the deselect and select events both leave the
		// same state.
		isCheckComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (isCheckComboBox.getSelectedIndex() == 1) {
					checkerComboBox.setEnabled(true);
					checkBegDateChooser.setEnabled(true);
					checkEndDateChooser.setEnabled(true);
				} else {
					checkerComboBox.setEnabled(false);
					checkBegDateChooser.setEnabled(false);
					checkEndDateChooser.setEnabled(false);
				}
			}
		});
		checkerLabel = LabelUtil.createJLabel("accdoc.checker");
		checkerComboBox = new UserComboBox(true, true);
		// The checker combo starts disabled, matching the initial "all" entry at index 0.
		checkerComboBox.setEnabled(false);
		checkBegDateChooser = new JDateChooser();
		checkBegDateChooser.setDateFormatString("yyyy-MM-dd");
		checkEndDateChooser = new JDateChooser();
		checkEndDateChooser.setDateFormatString("yyyy-MM-dd");
		checkBegDateChooser.setEnabled(false);
		checkEndDateChooser.setEnabled(false);
		docHeadFootPanel.add(LabelUtil.createJLabel("accdoc.query.checkStatus"),
				ParagraphLayout.NEW_PARAGRAPH);
		docHeadFootPanel.add(isCheckComboBox);
		docHeadFootPanel.add(checkerLabel);
		docHeadFootPanel.add(checkerComboBox);
		docHeadFootPanel.add(LabelUtil
				.createJLabel("accdoc.query.checkDate"));
		docHeadFootPanel.add(checkBegDateChooser);
		docHeadFootPanel.add(LabelUtil.createSplitLabel());
		docHeadFootPanel.add(checkEndDateChooser);
		// 第六排
		isCashierComboBox = new JComboBox();
		isCashierComboBox.addItem(I18NUtil.getLocText("accdoc.query.alldoc"));
		isCashierComboBox.addItem(I18NUtil
				.getLocText("accdoc.query.cashiereddoc"));
		isCashierComboBox.addItem(I18NUtil
				.getLocText("accdoc.query.nocashierdoc"));
		// As with the check listener, the controls it toggles are created below and are only
		// touched once the user changes the selection.
		isCashierComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (isCashierComboBox.getSelectedIndex() == 1) {
					cashierComboBox.setEnabled(true);
					cashierBegDateChooser.setEnabled(true);
					cashierEndDateChooser.setEnabled(true);
				} else {
					cashierComboBox.setEnabled(false);
					cashierBegDateChooser.setEnabled(false);
					cashierEndDateChooser.setEnabled(false);
				}
			}
		});
		cashierComboBox = new UserComboBox(true, true);
		cashierComboBox.setEnabled(false);
		cashierBegDateChooser = new JDateChooser();
		cashierBegDateChooser.setDateFormatString("yyyy-MM-dd");
		cashierEndDateChooser = new JDateChooser();
		cashierEndDateChooser.setDateFormatString("yyyy-MM-dd");
		cashierBegDateChooser.setEnabled(false);
		cashierEndDateChooser.setEnabled(false);
		cashierLabel = LabelUtil.createJLabel("accdoc.cashier");
		docHeadFootPanel.add(LabelUtil
				.createJLabel("accdoc.query.cashierStatus"),
				ParagraphLayout.NEW_PARAGRAPH);
		docHeadFootPanel.add(isCashierComboBox);
		docHeadFootPanel.add(cashierLabel);
		docHeadFootPanel.add(cashierComboBox);
		docHeadFootPanel.add(LabelUtil
				.createJLabel("accdoc.query.cashierDate"));
		docHeadFootPanel.add(cashierBegDateChooser);
		docHeadFootPanel.add(LabelUtil.createSplitLabel());
		docHeadFootPanel.add(cashierEndDateChooser);
		// 第七排
		makerLabel = LabelUtil.createJLabel("accdoc.maker");
		makerComboBox = new UserComboBox(true, true);
		docHeadFootPanel.add(makerLabel, ParagraphLayout.NEW_PARAGRAPH);
		docHeadFootPanel.add(makerComboBox);

		// Keeper filter: a selected user adds a keeper id clause.
		keeperComboBox = new UserComboBox(true, true);
		docHeadFootPanel.add(LabelUtil.createJLabel("accdoc.booker"));
		docHeadFootPanel.add(keeperComboBox);
	}

	/**
	 * 初始化辅助条件UI
	 */
	private void initAccDocDetailCondition() {
		// Every field in this panel is read by getCondition only while the panel is visible; its
		// clauses refer to the detail alias, which exists only in the detail-based from clause.
		accDocDetailConditionPanel = new JPanel(new ParagraphLayout(2, 2, 5, 5,
				5, 5));
		accDocDetailConditionPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(0, 1, 0, 3), BorderFactory
						.createTitledBorder("辅助条件")));

		// 摘要
		accDocDetailConditionPanel.add(LabelUtil.createJLabel("accdoc.summary"),
				ParagraphLayout.NEW_PARAGRAPH);
		// A pick from the summary dialog copies the chosen content into both the data and the
		// visible text; getCondition reads only the text, so hand-typed summaries filter the same
		// way.
		summarySelectField = new FSelectField<String>(true,
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						AccDocSummarySelectDialog dialog = new AccDocSummarySelectDialog(
								QueryAccDocConditionDialog.this);
						if (dialog.getSelectData() != null) {
							summarySelectField.setData(dialog.getSelectData()
									.getContent());
							summarySelectField.getInputTextField().setText(
									dialog.getSelectData().getContent());
						}
					}
				});
		summarySelectField.setPreferredSize(DIMENSION_SELECTFIELD);
		accDocDetailConditionPanel.add(summarySelectField);

		// 科目
		// 用subjectAutoCompleter做提示，在确定按钮监听器中判断
		accDocDetailConditionPanel.add(LabelUtil.createJLabel("accdoc.subject"),
				ParagraphLayout.NEW_PARAGRAPH);
		// The subject field can hold a typed text or an attached Subject; getCondition filters
		// only on an attached subject, which query tries to attach from the text first.
		subjectSelectField = new FSubjectSelectField(
				QueryAccDocConditionDialog.this, true, true);
		subjectAutoCompleter = subjectSelectField.getSubjectAutoCompleter();
		subjectSelectField.setPreferredSize(DIMENSION_SELECTFIELD);
		accDocDetailConditionPanel.add(subjectSelectField);

		// 借贷方向
		accDocDetailConditionPanel.add(
				LabelUtil.createJLabel("accdoc.direction"),
				ParagraphLayout.NEW_PARAGRAPH);
		directionComboBox = new DirectionComboBox(true);
		// Clearing the selection keeps the default from adding a direction clause, because
		// getCondition tests getSelectedItem for null.
		directionComboBox.setSelectedItem(null);
		accDocDetailConditionPanel.add(directionComboBox);

		// 金额
		accDocDetailConditionPanel
				.add(LabelUtil.createJLabel("accdoc.money"));
		// getCondition adds a base-money bound only when getMoney is above zero, so an empty or
		// zero field means no limit on that side; an end value of 0 does not restrict to zero
		// amounts.
		moneyBegTextField = new FMoneyField(false, 0);
		moneyEndTextField = new FMoneyField(false, 0);
		moneyBegTextField.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		moneyEndTextField.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		accDocDetailConditionPanel.add(moneyBegTextField);
		accDocDetailConditionPanel.add(LabelUtil.createSplitLabel());
		accDocDetailConditionPanel.add(moneyEndTextField);
		// 币种
		accDocDetailConditionPanel.add(
				LabelUtil.createJLabel("accdoc.currency"),
				ParagraphLayout.NEW_PARAGRAPH);
		// A selected currency filters through the detail's subject currencyId, not through a
		// column on the detail itself.
		currencyComboBox = new AccountCurrencyComboBox(true, true);
		currencyComboBox.setPreferredSize(new Dimension(80, 22));
		accDocDetailConditionPanel.add(currencyComboBox);
		// 外币金额
		accDocDetailConditionPanel.add(LabelUtil
				.createJLabel("accdoc.currencymoney"));
		// Unlike the base money fields, the foreign-currency bounds are added whenever the text is
		// non-empty, so an entered 0 does produce a clause.
		moneyCurrencyBegTextField = new FMoneyField(true, 0);
		moneyCurrencyEndTextField = new FMoneyField(true, 0);
		moneyCurrencyBegTextField.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		moneyCurrencyEndTextField.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		accDocDetailConditionPanel.add(moneyCurrencyBegTextField);
		accDocDetailConditionPanel.add(LabelUtil.createSplitLabel());
		accDocDetailConditionPanel.add(moneyCurrencyEndTextField);
		// 数量
		accDocDetailConditionPanel.add(LabelUtil.createJLabel("accdoc.amount"),
				ParagraphLayout.NEW_PARAGRAPH);
		// The quantity bounds are also added whenever their text is non-empty, using getAmount for
		// the value.
		amountBegTextField = new FAmountField(0, 6);
		amountEndTextField = new FAmountField(0, 6);
		amountBegTextField.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		amountEndTextField.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		accDocDetailConditionPanel.add(amountBegTextField);
		accDocDetailConditionPanel.add(LabelUtil.createSplitLabel());
		accDocDetailConditionPanel.add(amountEndTextField);
		// 部门
		accDocDetailConditionPanel.add(LabelUtil.createJLabel("accdoc.dept"),
				ParagraphLayout.NEW_PARAGRAPH);
		// Picking the root node only sets the text and leaves the data unchanged; getCondition
		// reads getData, so only a non-root pick sets the department used for filtering, and that
		// filter also includes sub-departments.
		departmentSelectField = new FSelectField<Department>(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						DepartmentSelectParentDialog selectDialog = new DepartmentSelectParentDialog(
								QueryAccDocConditionDialog.this,
								I18NUtil.getLocText("DepartmentDetailDialog.title"),
								false, false, true);
						if (selectDialog.getSelectNode() != null) {
							if (selectDialog.getSelectNode().isRoot()) {
								departmentSelectField.setText(selectDialog
										.getSelectNode().toString());
							} else {
								Department selectedDepartment = (Department) selectDialog
										.getSelectNode().getUserObject();
								departmentSelectField
										.setData(selectedDepartment);
								departmentSelectField
										.setText(selectedDepartment.getName());
							}
						}
					}
				});
		departmentSelectField.setPreferredSize(DIMENSION_SELECTFIELD);
		accDocDetailConditionPanel.add(departmentSelectField);
		// 客户
		accDocDetailConditionPanel.add(LabelUtil.createJLabel("accdoc.customer"),
				ParagraphLayout.NEW_PARAGRAPH);
		// The picked customer is stored as data for getCondition's custId filter, and its name is
		// shown as text; cancelling the picker leaves the field unchanged.
		customerSelectField = new FSelectField<Customer>(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						CustomerSelectDialog selectDialog = new CustomerSelectDialog(
								QueryAccDocConditionDialog.this);
						if (selectDialog.getSelectData() != null) {
							Customer selectCust = selectDialog.getSelectData();
							customerSelectField.setData(selectCust);
							customerSelectField.setText(selectCust.getName());
						}
					}
				});
		customerSelectField.setPreferredSize(DIMENSION_SELECTFIELD);
		accDocDetailConditionPanel.add(customerSelectField);
		// 供应商
		accDocDetailConditionPanel.add(LabelUtil.createJLabel("accdoc.provider"),
				ParagraphLayout.NEW_PARAGRAPH);
		// The same pattern applies to the provider: data drives the provId clause, and the name is
		// only for display.
		providerSelectField = new FSelectField<Provider>(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						ProviderSelectDialog selectDialog = new ProviderSelectDialog(
								QueryAccDocConditionDialog.this);
						if (selectDialog.getSelectData() != null) {
							Provider selectProv = selectDialog.getSelectData();
							providerSelectField.setData(selectProv);
							providerSelectField.setText(selectProv.getName());
						}
					}
				});
		providerSelectField.setPreferredSize(DIMENSION_SELECTFIELD);
		accDocDetailConditionPanel.add(providerSelectField);
		// 职员
		accDocDetailConditionPanel.add(LabelUtil.createJLabel("accdoc.staff"),
				ParagraphLayout.NEW_PARAGRAPH);
		// The same pattern applies to staff: data drives the staffId clause.
		staffSelectField = new FSelectField<Staff>(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				StaffSelectDialog selectDialog = new StaffSelectDialog(
						QueryAccDocConditionDialog.this);
				if (selectDialog.getSelectData() != null) {
					staffSelectField.setData(selectDialog.getSelectData());
					staffSelectField.setText(selectDialog.getSelectData()
							.getName());
				}
			}
		});
		staffSelectField.setPreferredSize(DIMENSION_SELECTFIELD);
		accDocDetailConditionPanel.add(staffSelectField);
		// 项目分类
		accDocDetailConditionPanel.add(
				LabelUtil.createJLabel("accdoc.projectCategory"),
				ParagraphLayout.NEW_PARAGRAPH);
		projectComboBox = new ProjectComboBox(true, true);
		projectComboBox.setPreferredSize(new Dimension(85, 22));
		// The project-item picker needs the selected project's id, so the item field is enabled
		// only while a project is selected; with no project, getCondition ignores any item anyway.
		projectComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (projectComboBox.getSelectedProject() == null) {
					projectItemSelectField.setEnabled(false);
				} else {
					projectItemSelectField.setEnabled(true);
				}
			}
		});
		accDocDetailConditionPanel.add(projectComboBox);
		// 项目
		accDocDetailConditionPanel.add(LabelUtil.createJLabel("accdoc.project"));
		projectItemSelectField = new FSelectField<ProjectItem>(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						ProjectItemSelectDialog selectDialog = new ProjectItemSelectDialog(
								QueryAccDocConditionDialog.this, projectComboBox
										.getSelectedProject().getId(), true);
						if (selectDialog.getSelectData() != null) {
							projectItemSelectField.setData(selectDialog
									.getSelectData());
							projectItemSelectField.setText(selectDialog
									.getSelectData().getName());
						}
					}
				});
		// It starts disabled; the project listener enables it once a project is chosen.
		projectItemSelectField.setEnabled(false);
		projectItemSelectField.setPreferredSize(new Dimension(290, 22));
		accDocDetailConditionPanel.add(projectItemSelectField);

		// 结算方式
		accDocDetailConditionPanel.add(
				LabelUtil.createJLabel("accdoc.settleType"),
				ParagraphLayout.NEW_PARAGRAPH);
		// The picked settle type is stored as data for the settleTypeId clause, and its name is
		// shown.
		settleTypeSelectField = new FSelectField<SettleType>(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						SettleTypeSelectDialog selectDialog = new SettleTypeSelectDialog(
								QueryAccDocConditionDialog.this);
						if (selectDialog.getSelectData() != null) {
							settleTypeSelectField.setData(selectDialog.getSelectData());
							settleTypeSelectField.setText(selectDialog.getSelectData().getName());
						}
					}
				});
		settleTypeSelectField.setPreferredSize(new Dimension(126, 20));
		accDocDetailConditionPanel.add(settleTypeSelectField);

		// 票据日期
		accDocDetailConditionPanel.add(LabelUtil.createJLabel("票据日期"));
		// Bill dates are formatted yyyy-MM-dd and compared against detail.bizDate as quoted
		// literals, each bound optional.
		bizDateBegChooser = new JDateChooser();
		bizDateBegChooser.setDateFormatString("yyyy-MM-dd");
		bizDateEndChooser = new JDateChooser();
		bizDateEndChooser.setDateFormatString("yyyy-MM-dd");
		bizDateBegChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		bizDateEndChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		accDocDetailConditionPanel.add(bizDateBegChooser);
		accDocDetailConditionPanel.add(LabelUtil.createSplitLabel());
		accDocDetailConditionPanel.add(bizDateEndChooser);

		// 票据号
		accDocDetailConditionPanel.add(
				LabelUtil.createJLabel("accdoc.bizNo"),
				ParagraphLayout.NEW_PARAGRAPH);
		// Bill-number bounds are compared as strings, so ordering is lexical: "9" sorts after
		// "10".
		bizNoBegTextField = new FStringField(40);
		bizNoEndTextField = new FStringField(40);
		bizNoBegTextField.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		bizNoEndTextField.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		accDocDetailConditionPanel.add(bizNoBegTextField);
		accDocDetailConditionPanel.add(LabelUtil.createSplitLabel());
		accDocDetailConditionPanel.add(bizNoEndTextField);

	}

	/**
	 * 初始化按钮UI
	 */
	private void initButtons() {
		// The buttons run query, cancel and the detail-panel toggle; none of them disposes the
		// dialog except cancel on first use.
		buttonPanel = new JPanel();
		queryButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
		detailButton = new JButton(I18NUtil.getLocText("accdoc.query.detailCondition"));
		buttonPanel.add(queryButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(detailButton);
		queryButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				query();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		detailButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showDetailCondition();
			}
		});
	}

	/**
	 * 执行查询
	 */
	private void query() {
		// 如果subjectSelectField的subject为空，判断输入的名称是否是唯一的？
		if (subjectSelectField.getSubject() == null && subjectSelectField.getText().length() > 0) {
			// This block runs only when text was typed but no Subject is attached. The text is
			// escaped so that a quote stays inside the literal: O'Neil becomes O''Neil.
			String subjectText = escapeHql(subjectSelectField.getText());
			// The query matches the text anywhere in the code, full name, help code, or code and
			// full name joined by two spaces, limited to the current account and ordered by code.
			String hql = new StringBuilder("from org.britenor.fm.domain.Subject as")
					.append(" subject ").append(" where subject.accountId=")
					.append(FMContext.account.getId()).append(" and ").append(
							"(subject.code like '%")
					.append(subjectText).append(
							"%' or subject.fullName like '%").append(
							subjectText).append(
							"%' or subject.helpCode like '%").append(
							subjectText).append("%'").append(
							"or (CONCAT(subject.code,'  ',subject.fullName) like '%")
					.append(subjectText).append(
							"%')) order by code").toString();

			// Only the count matters: none shows a message, more than one opens the autocompleter
			// popup, and exactly one is attached so getCondition can filter by its code. Both
			// early returns keep the dialog open without querying.
			List<Subject> subjectList = FMContext.fmService
					.querySubjectByHQLLimit(hql, 2, 0);
			if (subjectList.size() == 0) {
				FOptionPanel.showMessageDialogMessage("科目不存在");
				return;
			} else if (subjectList.size() != 1) {
				subjectAutoCompleter.showPopup();
				return;
			} else {
				Subject querySubject = subjectList.get(0);
				subjectSelectField.setSubject(querySubject);
			}
		}
		// Hiding this modal dialog releases the blocked setVisible call. If the owner list is
		// already showing it just re-queries; otherwise this is the first run, and the owner
		// builds its UI.
		if ("add".equals(queryType)) {
			AccDocAddListDialog listDialog = (AccDocAddListDialog) getOwner();
			if (listDialog.isVisible()) {
				this.setVisible(false);
				listDialog.query();
			} else {
				this.setVisible(false);
				listDialog.initUI(false);
			}
		} else if ("query".equals(queryType)) {
			// In query mode the panel is shown and initialised on first use, and the condition is
			// passed before query is called; a visible panel is simply asked to query again.
			this.setVisible(false);
			if (listPanel.isVisible()) {
				listPanel.query();
			} else {
				listPanel.setVisible(true);
				listPanel.initUI(true);
				listPanel.setCondition(getCondition());
				listPanel.query();
			}
		}
	}

	/**
	 * 取消关闭对话框
	 */
	private void cancel() {
		// If the owner list is already showing, cancelling only hides this dialog so its values
		// survive for the next use. Otherwise nothing has been shown yet, so the dialog and its
		// owner are both closed and disposed.
		if ("add".equals(queryType)) {
			FDialog listDialog = (FDialog) getOwner();

			if (listDialog.isVisible()) {
				this.setVisible(false);
			} else {
				this.setVisible(false);
				listDialog.setVisible(false);
				this.dispose();
				listDialog.dispose();
			}
		} else if ("query".equals(queryType)) {
			// In query mode the list panel is a component, not a window, so it is only hidden, and
			// only this dialog is disposed.
			if (listPanel.isVisible()) {
				this.setVisible(false);
			} else {
				this.setVisible(false);
				listPanel.setVisible(false);
				this.dispose();
			}
		}
	}

	/**
	 * 显示详细条件
	 */
	private void showDetailCondition() {
		// The toggle resizes the dialog through pack. Hiding the panel also drops every detail
		// filter from the query, even though its fields keep their values.
		accDocDetailConditionPanel
				.setVisible(!accDocDetailConditionPanel.isVisible());
		pack();
		repaint();
	}

	/**
	 * 取得AccDoc的查询条件
	 * 
	 * @return
	 */
	public String getCondition() {

		// Three parts are joined at the end: the from clause, the where clause and the order by.
		// The prefix lets each head clause target either accDoc directly or detail.accDoc.
		StringBuffer condition = new StringBuffer("");
		String from = "";
		String orderby = "";
		String prefix = "";
		// 显示辅助条件时从凭证明细中查找凭证，否则直接查询凭证
		if (accDocDetailConditionPanel.isVisible()) {
			// distinct keeps a voucher that has several matching detail lines to a single row.
			from = "select distinct(detail.accDoc) "
					+ "from org.britenor.gl.domain.AccDocDetail as detail "; // 找出条件的凭证
			orderby = "order by detail.accDoc.period.begDate,detail.accDoc.docType.code,detail.accDoc.docNo";
			prefix = "detail.accDoc";
		} else {
			from = "from org.britenor.gl.domain.AccDoc as accDoc ";
			orderby = "order by accDoc.period.begDate,accDoc.docType.code,accDoc.docNo";

			prefix = "accDoc";
		}
		// The account restriction always comes first, so every later clause can start with "and".
		// Example with details hidden and account 7: from ... AccDoc as accDoc  where
		// (accDoc.accountId=7) order by accDoc.period.begDate,...
		condition.append(
				new StringBuilder(" where (").append(prefix).append(
						".accountId=").append(FMContext.account.getId())
						.append(") ").toString());
		// 新增方式时，只提取当前总账期间开始日期以后的凭证
		if ("add".equals(queryType)) {
			// In add mode only vouchers made on or after the current GL period's begin date are
			// returned, compared as a yyyy-MM-dd literal.
			Period currentGLPeriod = FMContext.fmService.getCurrentGLPeriod();
			condition.append(new StringBuilder(" and ").append(prefix).append(
					".makeDate>='").append(
					FormatUtil.formatDate("yyyy-MM-dd", currentGLPeriod
							.getBegDate())).append("'").toString());// 期间开始日期
		}
		// 查看他人制单
		if (!FMContext.getAccountConfig().getAllowViewOtherDoc()) {
			// When the account forbids viewing other users' vouchers, the maker is restricted to
			// the current staff id. It is ANDed with the maker combo, so choosing a different
			// maker there matches nothing.
			condition.append(new StringBuilder(" and ").append(prefix).append(".maker.id=").append(
					FMContext.staff.getId()).toString());
		}
		// 记账状态
		if (keepStatusYesRadioButton.isSelected()) {
			// The keep-status and doc-status clauses both test docStatus and are ANDed; for
			// example "kept" (docStatus=4) combined with the status emitting docStatus=2 matches
			// nothing.
			condition.append(new StringBuilder(" and (").append(prefix)
					.append(".docStatus=4)").toString());
		} else if (keepStatusNoRadioButton.isSelected()) {
			condition.append(new StringBuilder(" and (").append(prefix)
					.append(".docStatus<4)").toString());
		}
		// 标错状态
		if (docStatusUndoRadioButton.isSelected()) {
			condition.append(new StringBuilder(" and (").append(prefix)
					.append(".docStatus=2)").toString());
		} else if (docStatusErrorRadioButton.isSelected()) {
			condition.append(new StringBuilder(" and (").append(prefix)
					.append(".docStatus=3)").toString());
		}
		// 期间或录入时间
		if (periodRadioButton.isSelected()) {
			// Period and make date are exclusive, following the radio group. Each make-date bound
			// is optional, so a lone begin date gives an open-ended range.
			condition.append(new StringBuilder(" and (").append(prefix)
					.append(".period.id=").toString()).append(
					periodSelectPanel.getSelectData().getId()).append(")");
		} else if (makeDateRadioButton.isSelected()) {
			if (makeDateBegDateChooser.getDate() != null) {
				condition.append(new StringBuilder(" and (").append(prefix)
						.append(".makeDate>='").toString()).append(
						FormatUtil.formatDate("yyyy-MM-dd",
								makeDateBegDateChooser.getDate())).append("')");
			}
			if (makeDateEndDateChooser.getDate() != null) {
				condition.append(new StringBuilder(" and (").append(prefix)
						.append(".makeDate<='").toString()).append(
						FormatUtil.formatDate("yyyy-MM-dd",
								makeDateEndDateChooser.getDate())).append("')");
			}
		}
		// 凭证类型及序号
		if (docTypeComboBox.getSelectedAccDocType() != null) {
			// A non-null selected type is matched by id.
			condition.append(new StringBuilder(" and (").append(prefix)
					.append(".docType.id=").toString()).append(
					docTypeComboBox.getSelectedAccDocType().getId()).append(
					")");
		}
		if (codeBegField.getText().length() > 0) {
			// Integer.valueOf makes the voucher number bound numeric, so docNo is compared as a
			// number rather than as text.
			condition
					.append(
							new StringBuilder(" and (").append(prefix).append(
									".docNo>=").toString()).append(
									Integer.valueOf(codeBegField.getText()))
					.append(")");
		}
		if (codeEndField.getText().length() > 0) {
			condition
					.append(
							new StringBuilder(" and (").append(prefix).append(
									".docNo<=").toString()).append(
									Integer.valueOf(codeEndField.getText()))
					.append(")");
		}
		// 是否复核
		if (isCheckComboBox.getSelectedIndex() == 1) {
			// At index 1 the checker must be present, with optional user and time filters. The
			// begin bound uses a pattern ending 00:00:00 and the end bound one ending 23:59:59, so
			// the range covers whole days.
			condition.append(new StringBuilder(" and (").append(prefix).append(
					".checker IS NOT NULL)").toString());
			if (checkerComboBox.getSelectedUser() != null) {
				condition.append(new StringBuilder(" and (").append(prefix)
						.append(".checker.id=").toString()).append(
						checkerComboBox.getSelectedUser().getId()).append(")");
			}
			if (checkBegDateChooser.getDate() != null) {
				condition.append(new StringBuilder(" and (").append(prefix)
						.append(".checkTime>='").toString()).append(
						FormatUtil.formatDate("yyyy-MM-dd 00:00:00",
								checkBegDateChooser.getDate())).append("')");
			}
			if (checkEndDateChooser.getDate() != null) {
				condition.append(new StringBuilder(" and (").append(prefix)
						.append(".checkTime<='").toString()).append(
						FormatUtil.formatDate("yyyy-MM-dd 23:59:59",
								checkEndDateChooser.getDate())).append("')");
			}
		} else if (isCheckComboBox.getSelectedIndex() == 2) {
			// Index 2 requires no checker; the checker and dates are ignored even if set earlier.
			condition.append(new StringBuilder(" and (").append(prefix).append(
					".checker IS NULL)").toString());
		}
		// 是否签字
		if (isCashierComboBox.getSelectedIndex() == 1) {
			// The cashier filter follows the same rules as the check filter: index 1 requires a
			// cashier, with whole-day time bounds, and index 2 requires none.
			condition.append(new StringBuilder(" and (").append(prefix).append(
					".cashier IS NOT NULL)").toString());
			if (cashierComboBox.getSelectedUser() != null) {
				condition.append(new StringBuilder(" and (").append(prefix)
						.append(".cashier.id=").toString()).append(
						cashierComboBox.getSelectedUser().getId())
						.append(")");
			}
			if (cashierBegDateChooser.getDate() != null) {
				condition.append(
						new StringBuilder(" and (").append(prefix).append(
								".cashierTime>='").toString()).append(
						FormatUtil.formatDate("yyyy-MM-dd 00:00:00",
								cashierBegDateChooser.getDate())).append("')");
			}
			if (cashierEndDateChooser.getDate() != null) {
				condition.append(
						new StringBuilder(" and (").append(prefix).append(
								".cashierTime<='").toString()).append(
						FormatUtil.formatDate("yyyy-MM-dd 23:59:59",
								cashierEndDateChooser.getDate())).append("')");
			}
		} else if (isCashierComboBox.getSelectedIndex() == 2) {
			condition.append(new StringBuilder(" and (").append(prefix).append(
					".cashier IS NULL)").toString());
		}
		// 制单
		if (makerComboBox.getSelectedUser() != null) {
			condition.append(new StringBuilder(" and (").append(prefix).append(
					".maker.id=").toString()).append(
					makerComboBox.getSelectedUser().getId()).append(")");
		}
		// 记账
		if (keeperComboBox.getSelectedUser() != null) {
			condition.append(new StringBuilder(" and (").append(prefix).append(
					".keeper.id=").toString()).append(
					keeperComboBox.getSelectedUser().getId()).append(")");
		}
		// 详情条件
		if (accDocDetailConditionPanel.isVisible()) {
			// The summary is matched as a substring. Escaping handles quotes only, so a % or _
			// typed by the user still acts as a LIKE wildcard.
			if (summarySelectField.getText().length() > 0) {
				condition.append(" and ").append("(detail.summary like '%")
						.append(escapeHql(summarySelectField.getText())).append("%')");
			}
			if (subjectSelectField.getSubject() != null) {
				// A prefix match on the subject code also includes sub-subjects: code 1002 matches
				// detail subjects such as 100201.
				condition.append(" and ").append("(detail.subject.code like '")
						.append(subjectSelectField.getSubject().getCode())
						.append("%')");
			}
			if (directionComboBox.getSelectedItem() != null) {
				// This uses the combo's direction value rather than the selected item object.
				condition.append(" and (detail.direction =").append(
						directionComboBox.getDirection()).append(")");
			}
			// The strict > 0 test means a zero or empty bound adds no money clause.
			if (moneyBegTextField.getMoney() > 0) {
				condition.append(" and (detail.money >=").append(
						moneyBegTextField.getMoney()).append(")");
			}
			if (moneyEndTextField.getMoney() > 0) {
				condition.append(" and (detail.money <=").append(
						moneyEndTextField.getMoney()).append(")");
			}
			if (currencyComboBox.getSelectedItem() != null) {
				// The currency is matched on the subject's currencyId through the detail's
				// subject.
				condition.append(" and (detail.subject.currencyId =").append(
						currencyComboBox.getSelectedCurrency().getId()).append(
						")");
			}
			if (moneyCurrencyBegTextField.getText().length() > 0) {
				// Text length, not value, decides here, so a typed 0 yields "moneyCurrency >=0".
				condition.append(" and (detail.moneyCurrency >=").append(
						moneyCurrencyBegTextField.getMoney()).append(")");
			}
			if (moneyCurrencyEndTextField.getText().length() > 0) {
				condition.append(" and (detail.moneyCurrency <=").append(
						moneyCurrencyEndTextField.getMoney()).append(")");
			}
			if (amountBegTextField.getText().length() > 0) {
				// Quantity bounds likewise apply whenever text is present.
				condition.append(" and (detail.amount >=").append(
						amountBegTextField.getAmount()).append(")");
			}
			if (amountEndTextField.getText().length() > 0) {
				condition.append(" and (detail.amount <=").append(
						amountEndTextField.getAmount()).append(")");
			}
			if (departmentSelectField.getData() != null) {
				// The id is read once and used both for the equality test and for the
				// sub-department clause from parseSubDeptWhere, which is appended inside the same
				// parentheses.
				long deptId = departmentSelectField.getData().getId();
				condition.append("and (detail.deptId=").append(deptId);
				// 包含下级部门
				condition.append(FMContext.fmService.parseSubDeptWhere(deptId,
						"detail.deptId"));
				condition.append(")");
			}
			if (customerSelectField.getData() != null) {
				// The customer, provider and staff filters each compare the detail's id column
				// with the picked entity's id.
				condition.append(" and (detail.custId =").append(
						customerSelectField.getData().getId())
						.append(")");
			}
			if (providerSelectField.getData() != null) {
				condition.append(" and (detail.provId =").append(
						providerSelectField.getData().getId())
						.append(")");
			}
			if (staffSelectField.getData() != null) {
				condition.append(" and (detail.staffId =").append(
						staffSelectField.getData().getId())
						.append(")");
			}
			if (projectComboBox.getSelectedProject() != null) {
				// A project filter adds ProjectItem to the from list and joins it through
				// projectItemId, restricting lines to items of the chosen project. Because from is
				// a local string, this change is picked up by the final concatenation.
				from = from
						+ ",org.britenor.fm.domain.ProjectItem as item ";
				condition.append(" and (detail.projectItemId=").append(
						"item.id) and (").append("item.category.project.id =")
						.append(projectComboBox.getSelectedProject().getId())
						.append(")");
				if (projectItemSelectField.getData() != null) {
					// A specific item narrows the result further, on top of the project join.
					condition.append(" and (detail.projectItemId =").append(
							projectItemSelectField.getData().getId()).append(
							")");
				}
			}
			if (settleTypeSelectField.getData() != null) {
				// The settle type is matched by id on the detail.
				condition.append(" and (detail.settleTypeId =").append(
						settleTypeSelectField.getData().getId())
						.append(")");
			}
			if (bizDateBegChooser.getDate() != null) {
				// Bill-date bounds are compared as yyyy-MM-dd strings, each side optional.
				condition.append(" and (detail.bizDate>='").append(
						FormatUtil.formatDate("yyyy-MM-dd", bizDateBegChooser
								.getDate())).append("')");
			}
			if (bizDateEndChooser.getDate() != null) {
				condition.append(" and (detail.bizDate<='").append(
						FormatUtil.formatDate("yyyy-MM-dd", bizDateEndChooser
								.getDate())).append("')");
			}
			if (bizNoBegTextField.getText().length() > 0) {
				// Bill-number bounds are escaped and compared as strings, so ordering is lexical.
				condition.append(" and (detail.bizNo>='").append(
						escapeHql(bizNoBegTextField.getText())).append("')");
			}
			if (bizNoEndTextField.getText().length() > 0) {
				condition.append(" and (detail.bizNo<='").append(
						escapeHql(bizNoEndTextField.getText())).append("')");
			}
		}

		// The where clause begins with " where (", and its last fragment ends with ")" or "') ",
		// so the three parts can be concatenated without extra separators.
		return from + condition.toString() + orderby;
	}

	/**
	 * 转义HQL字符串常量中的单引号
	 */
	private static String escapeHql(String text) {
		// Doubling each single quote keeps user text inside a quoted HQL literal: it's becomes
		// it''s. Other characters, including LIKE wildcards, pass through unchanged.
		return text.replace("'", "''");
	}
}
