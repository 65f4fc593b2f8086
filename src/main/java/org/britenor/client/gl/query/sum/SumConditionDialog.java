/*
 * Collects filters and summary items for a general-ledger summary in a modal Swing dialog, turns
 * them into MySQL-style SQL that fills and reads a temporary table, and hands the resulting rows
 * to the SumPanel passed in. The constructor builds the Actions first, then the widgets that use
 * them, then the OK and Cancel row, and finally shows the dialog, which blocks until the dialog is
 * hidden. Six dimension fields each carry a select type (0 hand entry, 1 custom query, 2 list).
 * Every entry action sets that type and then calls initComplexQueryPanel, which shows the matching
 * builder or list panels on the right; getBaseConditionSQL later reads those same panels. The
 * ticked summary items form an ordered list of labels, which parseInsertKey and parseResultKey
 * turn into key columns, joins and sort order inside query().
 */
package org.britenor.client.gl.query.sum;

import com.jidesoft.swing.JideButton;
import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.britenor.cc.domain.Customer;
import org.britenor.cc.domain.Provider;
import org.britenor.cc.domain.Staff;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.custquery.CustQueryPanel;
import org.britenor.client.common.swing.components.dialog.AbstractConditionDialog;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.panel.FSelectListPanel;
import org.britenor.client.common.swing.components.textfield.FMoneyField;
import org.britenor.client.common.swing.components.textfield.FMultiSelectField;
import org.britenor.client.common.swing.layout.GridLayoutPlus;
import org.britenor.client.common.swing.layout.LabelValueLayout;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.fm.customer.CustomerSelectDialog;
import org.britenor.client.fm.department.DepartmentSelectParentDialog;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.client.fm.project.item.ProjectItemSelectDialog;
import org.britenor.client.fm.provider.ProviderSelectDialog;
import org.britenor.client.fm.staff.StaffSelectDialog;
import org.britenor.client.fm.subject.SubjectSelectDialog;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.ProjectItem;
import org.britenor.fm.domain.Subject;
import org.britenor.fm.domain.Year;
import org.britenor.gl.bean.QuerySumBean;

/**
 * 凭证汇总表查询条件对话框
 * 
 */
public class SumConditionDialog extends AbstractConditionDialog {
	private static final long serialVersionUID = 7450603664823712834L;
	/** 汇总结果面板 */
	private SumPanel sumPanel;
	
	//=========================基础条件 开始=========================
	/** 部门FMSelectField */
	private FMultiSelectField<Department> departmentSelectField;
	/** 单位FMSelectField */
	private FMultiSelectField<Customer> customerSelectField;
	/** 供应商FMSelectField */
	private FMultiSelectField<Provider> providerSelectField;
	/** 职员FMSelectField */
	private FMultiSelectField<Staff> staffSelectField;
	/** 项目FMSelectField */
	private FMultiSelectField<ProjectItem> projectSelectField;
	/** 科目FMSelectField */
	private FMultiSelectField<Subject> subjectSelectField;
	/** 部门 手动输入录项 */
	private Action oneSelectDepartmentAction;
	/** 部门 列表选择 */
	private Action listSelectDepartmentAction;
	/** 部门 自定义过滤录项 */
	private Action custSelectDepartmentAction;
	/** 单位 手动输入录项 */
	private Action oneSelectCustomerAction;
	/** 单位 列表选择 */
	private Action listSelectCustomerAction;
	/** 单位 自定义过滤录项 */
	private Action custSelectCustomerAction;
	/** 供应商 手动输入录项 */
	private Action oneSelectProviderAction;
	/** 供应商 列表选择 */
	private Action listSelectProviderAction;
	/** 供应商 自定义过滤录项 */
	private Action custSelectProviderAction;
	/** 职员 手动输入录项 */
	private Action oneSelectStaffAction;
	/** 职员 列表选择 */
	private Action listSelectStaffAction;
	/** 职员 自定义过滤录项 */
	private Action custSelectStaffAction;
	/** 综合项目 手动输入录项 */
	private Action oneSelectProjectAction;
	/** 综合项目 列表选择 */
	private Action listSelectProjectAction;
	/** 综合项目 自定义过滤录项 */
	private Action custSelectProjectAction;
	/** 科目 手动输入录项 */
	private Action oneSelectSubjectAction;
	/** 科目 列表选择 */
	private Action listSelectSubjectAction;
	/** 科目 自定义过滤录项 */
	private Action custSelectSubjectAction;
	/** 高级 */
	private Action advanceAction;
	
	/** 期间选择单选框 */
	private JRadioButton periodRadioButton;
	/** 会计日期选择单选框 */
	private JRadioButton makeDateRadioButton;
	
	/** 开始期间选择 */
	private PeriodSelectPanel periodBegSelectPanel;
	/** 结束期间选择 */
	private PeriodSelectPanel periodEndSelectPanel;
	
	/** 会计日期开始选择 */
	private JDateChooser makeDateBegDateChooser;
	/** 会计日期结束选择 */
	private JDateChooser makeDateEndDateChooser;
	
	/** 余额范围起始 */
	private FMoneyField moneyBegTextField;
	/** 余额范围结束 */
	private FMoneyField moneyEndTextField;
	
	/** 借贷方向  全部|借方|贷方 */
	private JRadioButton directionAllRadioButton;
	/**
	 * Debit choice of the three-way direction group built in initCenterPanel. query() turns the
	 * debit choice into balanceDirection true and the credit choice into false, and leaves it null
	 * when all directions is selected. It then passes that Boolean to querySumBeanProcess.
	 */
	private JRadioButton directionDebiteRadioButton;
	private JRadioButton directionCreditRadioButton;
	/** 是否含未记凭证 */
	private JCheckBox containsNoKeepCheckBox;
	/** 显示有余额没发生的 */
	private JCheckBox showHasBalanceNoDocCheckBox;
	/** 显示没余额有发生的 */
	private JCheckBox showNoBalanceNoDocHasSumCheckBox;
	//=========================基础条件 结束=========================
	
	//=========================汇总类型选择 开始=========================
	/** 统计项目 */
	private DefaultListModel sumTypeListModel;
	/**
	 * View over sumTypeListModel. The model holds the label texts of the ticked summary checkboxes
	 * in tick order, and the up and down buttons can reorder it. query() walks it from index 0, so
	 * this order becomes the order of the temporary table's key columns, its primary key, the
	 * GROUP BY list, the result columns and the ORDER BY.
	 */
	private JList sumTypeList;
	/** 选择部门 */
	private JCheckBox departmentCheckBox;
	/** 选择单位 */
	private JCheckBox customerCheckBox;
	/** 选择单位类别 */
	private JCheckBox customerCategoryCheckBox;
	/** 选择单位地区 */
	private JCheckBox customerAreaCheckBox;
	/** 选择供应商 */
	private JCheckBox providerCheckBox;
	/** 选择供应商类别 */
	private JCheckBox providerCategoryCheckBox;
	/** 选择供应商地区 */
	private JCheckBox providerAreaCheckBox;
	/** 选择职员 */
	private JCheckBox staffCheckBox;
	/** 选择项目台账 */
	private JCheckBox projectCheckBox;
	/** 选择项目类别 */
	private JCheckBox projectCategoryCheckBox;
	/** 选择项目台账类别 */
	private JCheckBox projectItemCategoryCheckBox;
	/** 选择科目 */
	private JCheckBox subjectCheckBox;
	/** 选择本位币币别 */
	private JCheckBox currencyCheckBox;
	//=========================汇总类型选择 结束=========================
	
	//=========================快速条件 开始=========================
	private JPanel complexQueryPanel;
	/** 部门查询 */
	private FSelectListPanel<Department> deptSelectListPanel;
	/** 客户查询 */
	private FSelectListPanel<Customer> custSelectListPanel;
	/** 供应商查询 */
	private FSelectListPanel<Provider> provSelectListPanel;
	/** 职员查询 */
	private FSelectListPanel<Staff> staffSelectListPanel;
	/** 项目查询 */
	private FSelectListPanel<ProjectItem> projectSelectListPanel;
	/** 科目查询 */
	private FSelectListPanel<Subject> subjectSelectListPanel;
	
	/** 部门查询构造器 */
	private CustQueryPanel deptCustQueryPanel;
	/** 客户查询构造器 */
	private CustQueryPanel custCustQueryPanel;
	/** 供应商查询构造器 */
	private CustQueryPanel provCustQueryPanel;
	/** 职员查询构造器 */
	private CustQueryPanel staffCustQueryPanel;
	/** 项目查询构造器 */
	private CustQueryPanel projectCustQueryPanel;
	/** 科目查询构造器 */
	private CustQueryPanel subjectCustQueryPanel;
	/** 高级查询 */
	private CustQueryPanel advanceCustQueryPanel;
	//=========================快速条件 结束=========================
	
	/** DateChooser的大小 */
	private static final Dimension DIMENSION_DATECHOOSERDIMENS = new Dimension(100,20);
	/** 是否显示高级查询 */
	private boolean isAdvance = false;
	/**期间*/
	private String queryDateString;


	/**
	 * sumPanel must be stored before initUI runs. initUI ends by showing this modal dialog, and
	 * setVisible(true) on a modal dialog does not return until the dialog is hidden. cancel() and
	 * query(), which run while it is open, both read sumPanel.
	 */
	public SumConditionDialog(Window owner,SumPanel sumPanel){
		super(owner);
		this.sumPanel = sumPanel;
		initUI();
	}
	
	/** 初始化界面 */
	private void initUI(){
		//创建布局
		this.setLayout(new BorderLayout());
		//初始化查询组件事件
		initActions();
		//创建中间面板
		initCenterPanel();
		//创建按钮面板
		initButtonPanel();
		
		// centerWindow uses this fixed 900x622 size. pack() then resizes the dialog to the
		// preferred size of its contents. initComplexQueryPanel later sets explicit sizes again
		// (420 or 900 wide) whenever the dimension entry modes change.
		this.setSize(900,622);
		this.setModal(true);
		this.setIconImage(IconStore.IMG_LOGO);
		this.setTitle(I18NUtil.getLocText("SummaryConditionDialog.title"));
		this.setResizable(false);
		SwingUIUtil.centerWindow(this);
		pack();
		// Must be the last step. With setModal(true) this call blocks inside the constructor until
		// cancel() or query() hides the dialog, so any setup placed after it would run only after
		// the user is done.
		this.setVisible(true);
	}
	
	/** 创建中间面板 */
	private void initCenterPanel(){
		// The center panel holds the condition area in its CENTER and the summary item area in its
		// SOUTH. The dialog's EAST slot is left free for complexQueryPanel, which
		// initComplexQueryPanel creates the first time it is needed.
		JPanel centerPanel = new JPanel(new BorderLayout());
		add(centerPanel,BorderLayout.CENTER);
		
		//基础条件面板
		JPanel conditionPanel = new JPanel(new BorderLayout());
		conditionPanel.setBorder(BorderFactory.createTitledBorder(I18NUtil.getLocText("query.sum.Condition")));
		centerPanel.add(conditionPanel,BorderLayout.CENTER);
		//辅助核算条件面板
		JPanel assConditionPanel = new JPanel(new LabelValueLayout());
		conditionPanel.add(assConditionPanel,BorderLayout.NORTH);
		//============ 基础条件 ====================
		assConditionPanel.add(LabelUtil.createJLabel("accdoc.dept"));
		// Every dimension field below is wired the same way. The three Actions built in
		// initActions are added in hand-entry, custom-query, list order. Each of them, when fired,
		// sets the field's select type (0, 1 or 2) and calls initComplexQueryPanel, which reads
		// that type from all six fields.
		departmentSelectField = new FMultiSelectField<Department>(false,this);
		departmentSelectField.addAction(oneSelectDepartmentAction);
		departmentSelectField.addAction(custSelectDepartmentAction);
		departmentSelectField.addAction(listSelectDepartmentAction);
		assConditionPanel.add(departmentSelectField);
		
		assConditionPanel.add(LabelUtil.createJLabel("accdoc.customer"));
		customerSelectField = new FMultiSelectField<Customer>(false,this);
		customerSelectField.addAction(oneSelectCustomerAction);
		customerSelectField.addAction(custSelectCustomerAction);
		customerSelectField.addAction(listSelectCustomerAction);
		assConditionPanel.add(customerSelectField);
		
		assConditionPanel.add(LabelUtil.createJLabel("accdoc.provider"));
		providerSelectField = new FMultiSelectField<Provider>(false,this);
		providerSelectField.addAction(oneSelectProviderAction);
		providerSelectField.addAction(custSelectProviderAction);
		providerSelectField.addAction(listSelectProviderAction);
		assConditionPanel.add(providerSelectField);
		
		assConditionPanel.add(LabelUtil.createJLabel("accdoc.staff"));
		staffSelectField = new FMultiSelectField<Staff>(false,this);
		staffSelectField.addAction(oneSelectStaffAction);
		staffSelectField.addAction(custSelectStaffAction);
		staffSelectField.addAction(listSelectStaffAction);
		assConditionPanel.add(staffSelectField);
		
		assConditionPanel.add(LabelUtil.createJLabel("accdoc.project"));
		projectSelectField = new FMultiSelectField<ProjectItem>(false,this);
		projectSelectField.addAction(oneSelectProjectAction);
		projectSelectField.addAction(custSelectProjectAction);
		projectSelectField.addAction(listSelectProjectAction);
		assConditionPanel.add(projectSelectField);
		
		assConditionPanel.add(LabelUtil.createJLabel("accdoc.subject"));
		subjectSelectField = new FMultiSelectField<Subject>(false,this);
		subjectSelectField.addAction(oneSelectSubjectAction);
		subjectSelectField.addAction(custSelectSubjectAction);
		subjectSelectField.addAction(listSelectSubjectAction);
		assConditionPanel.add(subjectSelectField);
		
		//============ 其他条件 ====================
		//其他条件面板
		JPanel otherConditionPanel = new JPanel(new ParagraphLayout(0, 4, 0, 2, 5, 6));
		// Added without a constraint, so BorderLayout places it in CENTER below the dimension
		// fields. The empty labels added with NEW_PARAGRAPH further down start its rows.
		conditionPanel.add(otherConditionPanel);
		//期间选择
		periodRadioButton = new JRadioButton(I18NUtil.getLocText("query.sum.period"), true);
		//开始期间
		periodBegSelectPanel = new PeriodSelectPanel("GL");
		// Both period pickers start on FMContext.accountPeriod, so the default range covers
		// exactly that one period. query() reads the begin date from the first picker's period,
		// and the end date and fiscal year from the second.
		periodBegSelectPanel.setSelectData(FMContext.accountPeriod);
		periodBegSelectPanel.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		//结束期间
		periodEndSelectPanel = new PeriodSelectPanel("GL");
		periodEndSelectPanel.setSelectData(FMContext.accountPeriod);
		periodEndSelectPanel.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		//日期选择
		makeDateRadioButton = new JRadioButton(I18NUtil.getLocText("accdoc.makeDate"));
		//开始
		makeDateBegDateChooser = new JDateChooser();
		makeDateBegDateChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		// The date choosers start disabled because periodRadioButton is created selected. From
		// then on, only the two change listeners below flip the enabled state of the four date
		// widgets.
		makeDateBegDateChooser.setEnabled(false);
		//结束
		makeDateEndDateChooser = new JDateChooser();
		makeDateEndDateChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		makeDateEndDateChooser.setEnabled(false);
		//设置互斥
		ButtonGroup dateGroup = new ButtonGroup();
		// Grouping makes the two radio buttons mutually exclusive. query() therefore finds exactly
		// one of them selected and takes its dates either from the period pickers or from the date
		// choosers.
		dateGroup.add(periodRadioButton);
		dateGroup.add(makeDateRadioButton);
		
		//切换期间与会计日期的可用状态
		periodRadioButton.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e) {
				if(periodRadioButton.isSelected()){
					makeDateBegDateChooser.setEnabled(false);
					makeDateEndDateChooser.setEnabled(false);
					periodBegSelectPanel.setEnabled(true);
					periodEndSelectPanel.setEnabled(true);
				}
			}
		});
		makeDateRadioButton.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e) {
				if(makeDateRadioButton.isSelected()){
					makeDateBegDateChooser.setEnabled(true);
					makeDateEndDateChooser.setEnabled(true);
					periodBegSelectPanel.setEnabled(false);
					periodEndSelectPanel.setEnabled(false);
				}
			}
		});
		//金额
		moneyBegTextField = new FMoneyField(false,0d);
		// Both range fields start at 0d. query() does not check them; it passes getMoney() of
		// each, together with balanceDirection, to querySumBeanProcess as the balance range.
		moneyBegTextField.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		moneyEndTextField = new FMoneyField(false,0d);
		moneyEndTextField.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		
		//余额方向
		directionAllRadioButton = new JRadioButton(I18NUtil.getLocText("query.sum.debitecredit"),true);
		directionDebiteRadioButton = new JRadioButton(I18NUtil.getLocText("query.sum.debite"));
		directionCreditRadioButton = new JRadioButton(I18NUtil.getLocText("query.sum.credit"));
		//设置互斥
		ButtonGroup directionGroup = new ButtonGroup();
		// Exactly one of all, debit or credit can be selected. The all button starts selected,
		// which query() turns into a null balanceDirection.
		directionGroup.add(directionAllRadioButton);
		directionGroup.add(directionDebiteRadioButton);
		directionGroup.add(directionCreditRadioButton);
		
		//是否含未记凭证
		containsNoKeepCheckBox = new JCheckBox(I18NUtil.getLocText("query.sum.ContainsNoKeep"));

		// Starts ticked, while the other display box starts clear. query() passes both
		// isSelected() values as the last two arguments of querySumBeanProcess and does not use
		// them in the SQL it builds.
		showHasBalanceNoDocCheckBox = new JCheckBox(I18NUtil.getLocText("query.sum.ShowHasBalanceNoDoc"),true);

		showNoBalanceNoDocHasSumCheckBox = new JCheckBox(I18NUtil.getLocText("query.sum.ShowNoBalanceNoDocHasSum"));
		
		//创建高级按钮
		otherConditionPanel.add(new JLabel(),ParagraphLayout.NEW_PARAGRAPH);
		// A 404-pixel-wide holder with the button in its EAST slot keeps the advanced button at
		// the right end of its row in the ParagraphLayout.
		JPanel advancePanel = new JPanel(new BorderLayout());
		advancePanel.setPreferredSize(new Dimension(404,20));
		JButton advanceButton = new JButton(I18NUtil.getLocText("query.sum.advance"), IconStore.getDefaultIcon("more"));
		// advanceAction flips isAdvance and re-runs initComplexQueryPanel, which adds or removes
		// the advanced CustQueryPanel on the right side.
		advanceButton.addActionListener(advanceAction);
		advanceButton.setFocusable(false);
		advancePanel.add(advanceButton,BorderLayout.EAST);
		// Right-to-left orientation puts the button's trailing side on the left, so the text comes
		// first and the icon after it.
		advanceButton.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		
		otherConditionPanel.add(advancePanel);
		//期间
		otherConditionPanel.add(new JLabel(),ParagraphLayout.NEW_PARAGRAPH);
		// Each row of the ParagraphLayout starts with an empty JLabel added with NEW_PARAGRAPH.
		// The components added after it, up to the next such label, share that row.
		otherConditionPanel.add(periodRadioButton);
		otherConditionPanel.add(periodBegSelectPanel);
		otherConditionPanel.add(LabelUtil.createSplitLabel());
		otherConditionPanel.add(periodEndSelectPanel);
		//会计日期
		otherConditionPanel.add(new JLabel(),ParagraphLayout.NEW_PARAGRAPH);
		otherConditionPanel.add(makeDateRadioButton);
		otherConditionPanel.add(makeDateBegDateChooser);
		otherConditionPanel.add(LabelUtil.createSplitLabel());
		otherConditionPanel.add(makeDateEndDateChooser);
		//余额
		otherConditionPanel.add(new JLabel(),ParagraphLayout.NEW_PARAGRAPH);
		otherConditionPanel.add(LabelUtil.createJLabel("query.sum.Balance"));
		otherConditionPanel.add(moneyBegTextField);
		otherConditionPanel.add(LabelUtil.createSplitLabel());
		otherConditionPanel.add(moneyEndTextField);
		//余额方向
		otherConditionPanel.add(new JLabel(),ParagraphLayout.NEW_PARAGRAPH);
		otherConditionPanel.add(LabelUtil.createJLabel("query.sum.BalanceDirection"));
		otherConditionPanel.add(directionAllRadioButton);
		otherConditionPanel.add(directionDebiteRadioButton);
		otherConditionPanel.add(directionCreditRadioButton);
		
		//是否含未记凭证
		otherConditionPanel.add(new JLabel(),ParagraphLayout.NEW_PARAGRAPH);
		otherConditionPanel.add(containsNoKeepCheckBox);
		otherConditionPanel.add(new JLabel(),ParagraphLayout.NEW_PARAGRAPH);
		otherConditionPanel.add(showHasBalanceNoDocCheckBox);
		otherConditionPanel.add(new JLabel(),ParagraphLayout.NEW_PARAGRAPH);
		otherConditionPanel.add(showNoBalanceNoDocHasSumCheckBox);
		
		//统计项目
		sumTypeListModel = new DefaultListModel();
		// The list model stores the checkbox label texts themselves, not column keys.
		// parseInsertKey later compares each entry against the checkbox texts to find its column,
		// so every summary checkbox needs a distinct label for that lookup to pick the right one.
		sumTypeList = new JList(sumTypeListModel);
		JPanel sumTypePanel = new JPanel(new BorderLayout());
		sumTypePanel.setBorder(BorderFactory.createTitledBorder(I18NUtil.getLocText("query.sum.SumType")));
		// The summary item area sits below the condition area. Ticking boxes in the grid fills the
		// list in its center, and the up and down buttons on its right reorder it.
		centerPanel.add(sumTypePanel,BorderLayout.SOUTH);
		//选择框面板
		JPanel sumTypeCheckPanel = new JPanel(new GridLayoutPlus(3,5));
		sumTypePanel.add(sumTypeCheckPanel,BorderLayout.NORTH);
		//初始化checkBox
		subjectCheckBox = new JCheckBox(I18NUtil.getLocText("accdoc.subject"));
		// Each checkbox gets its own listener from getSumTypeCheckListener, bound to that box.
		// Ticking appends its label to the end of the list and unticking removes it, so the
		// default summary order is the order of ticking.
		subjectCheckBox.addItemListener(getSumTypeCheckListener(subjectCheckBox));
		departmentCheckBox = new JCheckBox(I18NUtil.getLocText("accdoc.dept"));
		departmentCheckBox.addItemListener(getSumTypeCheckListener(departmentCheckBox));
		customerCheckBox = new JCheckBox(I18NUtil.getLocText("accdoc.customer"));
		customerCheckBox.addItemListener(getSumTypeCheckListener(customerCheckBox));
		customerCategoryCheckBox = new JCheckBox(I18NUtil.getLocText("query.sum.CustCategory"));
		customerCategoryCheckBox.addItemListener(getSumTypeCheckListener(customerCategoryCheckBox));
		customerAreaCheckBox = new JCheckBox(I18NUtil.getLocText("query.sum.CustArea"));
		customerAreaCheckBox.addItemListener(getSumTypeCheckListener(customerAreaCheckBox));
		providerCheckBox = new JCheckBox(I18NUtil.getLocText("accdoc.provider"));
		providerCheckBox.addItemListener(getSumTypeCheckListener(providerCheckBox));
		providerCategoryCheckBox = new JCheckBox(I18NUtil.getLocText("query.sum.ProvCategory"));
		providerCategoryCheckBox.addItemListener(getSumTypeCheckListener(providerCategoryCheckBox));
		providerAreaCheckBox = new JCheckBox(I18NUtil.getLocText("query.sum.ProvArea"));
		providerAreaCheckBox.addItemListener(getSumTypeCheckListener(providerAreaCheckBox));
		staffCheckBox = new JCheckBox(I18NUtil.getLocText("accdoc.staff"));
		staffCheckBox.addItemListener(getSumTypeCheckListener(staffCheckBox));
		projectCheckBox = new JCheckBox(I18NUtil.getLocText("accdoc.project"));
		projectCheckBox.addItemListener(getSumTypeCheckListener(projectCheckBox));
		projectCategoryCheckBox = new JCheckBox(I18NUtil.getLocText("accdoc.projectCategory"));
		projectCategoryCheckBox.addItemListener(getSumTypeCheckListener(projectCategoryCheckBox));
		projectItemCategoryCheckBox = new JCheckBox(I18NUtil.getLocText("query.sum.ProjectItemCategory"));
		projectItemCategoryCheckBox.addItemListener(getSumTypeCheckListener(projectItemCategoryCheckBox));
		currencyCheckBox = new JCheckBox(I18NUtil.getLocText("query.sum.Currency"));
		currencyCheckBox.addItemListener(getSumTypeCheckListener(currencyCheckBox));
		sumTypeCheckPanel.add(subjectCheckBox);
		sumTypeCheckPanel.add(departmentCheckBox);
		sumTypeCheckPanel.add(customerCheckBox);
		sumTypeCheckPanel.add(customerCategoryCheckBox);
		sumTypeCheckPanel.add(customerAreaCheckBox);
		sumTypeCheckPanel.add(providerCheckBox);
		sumTypeCheckPanel.add(providerCategoryCheckBox);
		sumTypeCheckPanel.add(providerAreaCheckBox);
		sumTypeCheckPanel.add(staffCheckBox);
		sumTypeCheckPanel.add(projectCheckBox);
		sumTypeCheckPanel.add(projectCategoryCheckBox);
		sumTypeCheckPanel.add(projectItemCategoryCheckBox);
		sumTypeCheckPanel.add(currencyCheckBox);
		//选择顺序
		sumTypePanel.add(new JScrollPane(sumTypeList),BorderLayout.CENTER);
		Box sortBox = Box.createVerticalBox();
		sortBox.setBorder(BorderFactory.createEmptyBorder(40, 0, 40, 0));
		sumTypePanel.add(sortBox,BorderLayout.EAST);
		JButton upButton = new JideButton(IconStore.getDefaultIcon("up"));
		upButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Moves the selected entry one place up by swapping it with its neighbour, and
				// moves the selection with it. For example, with [Subject, Department, Customer]
				// and index 2 selected, the list becomes [Subject, Customer, Department] with
				// index 1 selected. Index 0 and no selection (-1) do nothing.
				int selectIndex = sumTypeList.getSelectedIndex();
				if(selectIndex>0){
					String thisType = (String)sumTypeList.getSelectedValue();
					String lastType = (String)sumTypeListModel.getElementAt(selectIndex-1);
					sumTypeListModel.setElementAt(thisType, selectIndex-1);
					sumTypeListModel.setElementAt(lastType, selectIndex);
					sumTypeList.setSelectedIndex(selectIndex-1);
				}
			}
		});
		sortBox.add(upButton);
		JButton downButton = new JideButton(IconStore.getDefaultIcon("down"));
		downButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				int selectIndex = sumTypeList.getSelectedIndex();
				// Mirror of the up button. The bound selectIndex < size-1 keeps the last entry in
				// place, so in a three-entry list only indices 0 and 1 can move down. The first
				// test rejects -1 (no selection).
				if(selectIndex>=0&&selectIndex<sumTypeListModel.size()-1){
					String thisType = (String)sumTypeList.getSelectedValue();
					String nextType = (String)sumTypeListModel.getElementAt(selectIndex+1);
					sumTypeListModel.setElementAt(nextType, selectIndex);
					sumTypeListModel.setElementAt(thisType, selectIndex+1);
					sumTypeList.setSelectedIndex(selectIndex+1);
				}
			}
		});
		sortBox.add(downButton);
	}
	
	/**
	 * 根据各录项方式展开或收起快速条件面板
	 * 录项方式：0 手动录项，1 自定义查询，2 列表选择
	 */
	@Override
	public void initComplexQueryPanel(){
		// Rebuilds the right-hand panel from scratch on every call; it runs after every entry
		// action and every advanced toggle. It removes all children, then re-adds one panel per
		// active dimension in the fixed order department, customer, provider, staff, project,
		// subject, advanced. 622 matches the dialog height set in initUI.
		int height = 622;
		//都选择的录选条件，不展开显示
		if(departmentSelectField.getSelectType()==0&&
				customerSelectField.getSelectType()==0&&
				providerSelectField.getSelectType()==0&&
				staffSelectField.getSelectType()==0&&
				projectSelectField.getSelectType()==0&&
				subjectSelectField.getSelectType()==0&&
				isAdvance==false){
			// Before the first expansion complexQueryPanel is null, so collapsing changes nothing.
			// Once the panel exists, collapsing hides it and narrows the dialog to 420 pixels,
			// leaving only the condition side.
			if(complexQueryPanel!=null){
				complexQueryPanel.setVisible(false);
				setSize(420,height);
				this.repaint();
			}
		}else{//否则展开显示
			// gridRow counts the panels added below and becomes the row count of the GridLayout,
			// so each added panel gets one row of equal height.
			int gridRow = 0;
			if(complexQueryPanel==null){
				// Created once, with a preferred width of 480, and placed in the dialog's EAST
				// slot. Later calls reuse it and only swap its children.
				complexQueryPanel = new JPanel();
				complexQueryPanel.setPreferredSize(new java.awt.Dimension(480,height));
				add(complexQueryPanel,BorderLayout.EAST);
			}else{
				complexQueryPanel.setVisible(true);
				complexQueryPanel.removeAll();
			}
			//部门
			if(departmentSelectField.getSelectType()==1){
				gridRow++;
				// Builder and list panels are created lazily the first time their mode is chosen
				// and kept in fields. Because the same instance is re-added later, this code never
				// resets what was entered in it. getBaseConditionSQL relies on these fields being
				// set; that holds because every action that sets type 1 or 2 calls this method
				// before a query can run.
				if(deptCustQueryPanel==null){
					// The integer argument is 1 here, and 2 for customer, 3 for provider, 4 for
					// staff, 5 for project, 6 for subject and 7 for the advanced builder.
					deptCustQueryPanel = new CustQueryPanel(I18NUtil.getLocText("query.sum.DeptCustQuery"),
					this,1,false);
				}
				complexQueryPanel.add(deptCustQueryPanel);
			}else if(departmentSelectField.getSelectType()==2){
				gridRow++;
				if(deptSelectListPanel==null){
					// The list is fetched from the server once, ordered by code, the first time
					// list mode is used. Later calls reuse the same panel and do not query again.
					List<Department> deptList = FMContext.fmService.queryDepartmentByHQL(
						"from org.britenor.fm.domain.Department as dept order by dept.code");
					deptSelectListPanel = new FSelectListPanel<Department>(
						I18NUtil.getLocText("query.sum.DeptSelectList"),deptList);
				}
				complexQueryPanel.add(deptSelectListPanel);
			}
			//单位
			if(customerSelectField.getSelectType()==1){
				gridRow++;
				if(custCustQueryPanel==null){
					custCustQueryPanel = new CustQueryPanel(I18NUtil.getLocText("query.sum.CustCustQuery"),
					this,2,false);
				}
				complexQueryPanel.add(custCustQueryPanel);
			}else if(customerSelectField.getSelectType()==2){
				gridRow++;
				if(custSelectListPanel==null){
					List<Customer> custList = FMContext.fmService.queryCustomerByHQL(
						"from org.britenor.cc.domain.Customer as cust order by cust.code");
					custSelectListPanel = new FSelectListPanel<Customer>(
						I18NUtil.getLocText("query.sum.CustSelectList"),custList);
				}
				complexQueryPanel.add(custSelectListPanel);
			}
			//供应商
			if(providerSelectField.getSelectType()==1){
				gridRow++;
				if(provCustQueryPanel==null){
					provCustQueryPanel = new CustQueryPanel(I18NUtil.getLocText("query.sum.ProvCustQuery"),
					this,3,false);
				}
				complexQueryPanel.add(provCustQueryPanel);
			}else if(providerSelectField.getSelectType()==2){
				gridRow++;
				if(provSelectListPanel==null){
					List<Provider> provList = FMContext.fmService.queryProviderByHQL(
						"from org.britenor.cc.domain.Provider as prov order by prov.code");
					provSelectListPanel = new FSelectListPanel<Provider>(
						I18NUtil.getLocText("query.sum.ProvSelectList"),provList);
				}
				complexQueryPanel.add(provSelectListPanel);
			}
			//职员
			if(staffSelectField.getSelectType()==1){
				gridRow++;
				if(staffCustQueryPanel==null){
					staffCustQueryPanel = new CustQueryPanel(I18NUtil.getLocText("query.sum.StaffCustQuery"),
					this,4,false);
				}
				complexQueryPanel.add(staffCustQueryPanel);
			}else if(staffSelectField.getSelectType()==2){
				gridRow++;
				if(staffSelectListPanel==null){
					List<Staff> staffList = FMContext.fmService.queryStaffByHQL(
						"from org.britenor.cc.domain.Staff as staff order by staff.code");
					staffSelectListPanel = new FSelectListPanel<Staff>(
						I18NUtil.getLocText("query.sum.StaffSelectList"),staffList);
				}
				complexQueryPanel.add(staffSelectListPanel);
			}
			//项目
			if(projectSelectField.getSelectType()==1){
				gridRow++;
				if(projectCustQueryPanel==null){
					projectCustQueryPanel = new CustQueryPanel(I18NUtil.getLocText("query.sum.ProjectCustQuery"),
					this,5,false);
				}
				complexQueryPanel.add(projectCustQueryPanel);
			}else if(projectSelectField.getSelectType()==2){
				gridRow++;
				if(projectSelectListPanel==null){
					List<ProjectItem> itemList = FMContext.fmService.queryProjectItemByHQL(
						"from org.britenor.fm.domain.ProjectItem as item order by item.code");
					projectSelectListPanel = new FSelectListPanel<ProjectItem>(
						I18NUtil.getLocText("query.sum.ProjectSelectList"),itemList);
				}
				complexQueryPanel.add(projectSelectListPanel);
			}
			//科目
			if(subjectSelectField.getSelectType()==1){
				gridRow++;
				if(subjectCustQueryPanel==null){
					subjectCustQueryPanel = new CustQueryPanel(I18NUtil.getLocText("query.sum.SubjectCustQuery"),
					this,6,false);
				}
				complexQueryPanel.add(subjectCustQueryPanel);
			}else if(subjectSelectField.getSelectType()==2){
				gridRow++;
				if(subjectSelectListPanel==null){
					// Unlike the other lists, subjects are limited to the current account by
					// concatenating FMContext.account.getId() into the HQL.
					List<Subject> subjectList = FMContext.fmService.querySubjectByHQL(
						"from org.britenor.fm.domain.Subject as subject where subject.accountId= "
							+FMContext.account.getId()+" order by subject.code");
					subjectSelectListPanel = new FSelectListPanel<Subject>(
						I18NUtil.getLocText("query.sum.SubjectSelectList"),subjectList);
				}
				complexQueryPanel.add(subjectSelectListPanel);
			}
			//高级查询
			if(isAdvance){
				gridRow++;
				if(advanceCustQueryPanel==null){
					// The advanced builder is shown whenever isAdvance is true, independent of the
					// six select types. getBaseConditionSQL reads it under the same flag.
					advanceCustQueryPanel = new CustQueryPanel(I18NUtil.getLocText("query.sum.advance"),this,7,false);
				}
				complexQueryPanel.add(advanceCustQueryPanel);
			}
			// The layout is set after the children are added, with gridRow rows and one column.
			// With the types 0, 1 and 2 that the actions set, reaching this branch means at least
			// one panel was added. revalidate and the 900-pixel width then make room for it.
			complexQueryPanel.setLayout(new GridLayout(gridRow,1));
			complexQueryPanel.revalidate();
			this.setSize(900,height);
			this.repaint();
		}
	}

	/**
	 * 获取复选框统计事件
	 * @param checkBox
	 * @return
	 */
	private ItemListener getSumTypeCheckListener(final JCheckBox checkBox){
		// An ItemEvent.SELECTED appends the box's current text to the end of the list, and
		// DESELECTED removes the first equal entry. Each box adds only on its own SELECTED event
		// and removes on DESELECTED, so the list follows the set of ticked boxes.
		ItemListener listener = new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange()==ItemEvent.SELECTED){
					sumTypeListModel.addElement(checkBox.getText());
				}else if(e.getStateChange()==ItemEvent.DESELECTED){
					sumTypeListModel.removeElement(checkBox.getText());
				}
			}
		};
		return listener;
	}
	
	/** 初始化录项事件 */
	private void initActions(){
		//部门手动录项
		oneSelectDepartmentAction = new AbstractAction(I18NUtil.getLocText("query.sum.HandDepartment"),
				IconStore.getDefaultIcon("handquery")) {
			private static final long serialVersionUID = 6166287973159846023L;
			public void actionPerformed(final ActionEvent e) {
				// The selection is read right after the constructor returns, so the select dialog
				// must run modally and block until the user closes it. The same holds for the
				// other hand-entry dialogs below.
				DepartmentSelectParentDialog selectDialog = new DepartmentSelectParentDialog(
						SumConditionDialog.this,I18NUtil.getLocText("DepartmentDetailDialog.title"),
						false,false,true);
				// A null node means nothing was picked, and the root node carries no Department.
				// In both cases the field's data and select type stay as they were, and
				// initComplexQueryPanel still runs, reflecting the unchanged types.
				if(selectDialog.getSelectNode()!=null){
					if(!selectDialog.getSelectNode().isRoot()){
						Department selectedDepartment = (Department) selectDialog.getSelectNode().getUserObject();
						// Type 0 with real data makes getBaseConditionSQL build a
						// single-department condition, plus whatever parseSubDeptWhere adds for
						// that id. It also collapses this dimension's panel on the next layout.
						departmentSelectField.setData(selectedDepartment);
						departmentSelectField.setText(selectedDepartment.getName());
						departmentSelectField.setSelectType(0);
					}
				}
				initComplexQueryPanel();
			}
		};
		//部门列表查询
		listSelectDepartmentAction = new AbstractAction(I18NUtil.getLocText("query.sum.ListQuery"),
				IconStore.getDefaultIcon("list")) {
			private static final long serialVersionUID = -1529710585279457437L;
			public void actionPerformed(final ActionEvent e) {
				// Clearing the data and showing the mode name in the text marks list mode. The
				// actual condition now comes from the ticked entries of the list panel that
				// initComplexQueryPanel adds for type 2.
				departmentSelectField.setData(null);
				departmentSelectField.setText(I18NUtil.getLocText("query.sum.ListQuery"));
				departmentSelectField.setSelectType(2);
				initComplexQueryPanel();
			}
		};
		//部门查询构造器
		custSelectDepartmentAction = new AbstractAction(I18NUtil.getLocText("query.sum.CustQuery"),
				IconStore.getDefaultIcon("custquery")) {
			private static final long serialVersionUID = 9018401324681762543L;
			public void actionPerformed(final ActionEvent e) {
				// In custom-query mode the data is cleared, and the condition later comes from
				// deptCustQueryPanel.getHQL(); initComplexQueryPanel creates that panel for type
				// 1.
				departmentSelectField.setData(null);
				departmentSelectField.setText(I18NUtil.getLocText("query.sum.CustQuery"));
				departmentSelectField.setSelectType(1);
				initComplexQueryPanel();
			}
		};
		//单位手动录项
		oneSelectCustomerAction = new AbstractAction(I18NUtil.getLocText("query.sum.HandCustomer"),
				IconStore.getDefaultIcon("handquery")) {
			private static final long serialVersionUID = -1301594763982474762L;
			public void actionPerformed(final ActionEvent e) {
				// Same pattern as the department entry, but without a root check: only a non-null
				// selection replaces the data and switches the field back to type 0.
				CustomerSelectDialog selectDialog = new CustomerSelectDialog(SumConditionDialog.this);
				if(selectDialog.getSelectData()!=null){
					Customer selectCust = selectDialog.getSelectData();
					customerSelectField.setData(selectCust);
					customerSelectField.setText(selectCust.getName());
					customerSelectField.setSelectType(0);
				}
				initComplexQueryPanel();
			}
		};
		//单位列表查询
		listSelectCustomerAction = new AbstractAction(I18NUtil.getLocText("query.sum.ListQuery"),
				 IconStore.getDefaultIcon("list")) {
			private static final long serialVersionUID = -4214151018367164595L;
			public void actionPerformed(final ActionEvent e) {
				customerSelectField.setData(null);
				customerSelectField.setText(I18NUtil.getLocText("query.sum.ListQuery"));
				customerSelectField.setSelectType(2);
				initComplexQueryPanel();
			}
		};
		//单位查询构造器
		custSelectCustomerAction = new AbstractAction(I18NUtil.getLocText("query.sum.CustQuery"),
			 IconStore.getDefaultIcon("custquery")) {
			private static final long serialVersionUID = -8839986774705290661L;
			public void actionPerformed(final ActionEvent e) {
				customerSelectField.setData(null);
				customerSelectField.setText(I18NUtil.getLocText("query.sum.CustQuery"));
				customerSelectField.setSelectType(1);
				initComplexQueryPanel();
			}
		};
		//供应商手动录项
		oneSelectProviderAction = new AbstractAction(I18NUtil.getLocText("query.sum.HandProvider"),
				 IconStore.getDefaultIcon("handquery")) {
			private static final long serialVersionUID = -7852602169690613536L;
			public void actionPerformed(final ActionEvent e) {
				ProviderSelectDialog selectDialog = new ProviderSelectDialog(SumConditionDialog.this);
				if(selectDialog.getSelectData()!=null){
					Provider selectProv = selectDialog.getSelectData();
					providerSelectField.setData(selectProv);
					providerSelectField.setText(selectProv.getName());
					providerSelectField.setSelectType(0);
				}
				initComplexQueryPanel();
			}
		};
		//供应商列表查询
		listSelectProviderAction = new AbstractAction(I18NUtil.getLocText("query.sum.ListQuery"),
				 IconStore.getDefaultIcon("list")) {
			private static final long serialVersionUID = -3366950295710764032L;
			public void actionPerformed(final ActionEvent e) {
				providerSelectField.setData(null);
				providerSelectField.setText(I18NUtil.getLocText("query.sum.ListQuery"));
				providerSelectField.setSelectType(2);
				initComplexQueryPanel();
			}
		};
		//供应商查询构造器
		custSelectProviderAction = new AbstractAction(I18NUtil.getLocText("query.sum.CustQuery"),
				 IconStore.getDefaultIcon("custquery")) {
			private static final long serialVersionUID = -6078226703163233491L;
			public void actionPerformed(final ActionEvent e) {
				providerSelectField.setData(null);
				providerSelectField.setText(I18NUtil.getLocText("query.sum.CustQuery"));
				providerSelectField.setSelectType(1);
				initComplexQueryPanel();
			}
		};
		//职员手动录项
		oneSelectStaffAction = new AbstractAction(I18NUtil.getLocText("query.sum.HandStaff"),
				 IconStore.getDefaultIcon("handquery")) {
			private static final long serialVersionUID = 3869976070262918772L;
			public void actionPerformed(final ActionEvent e) {
				StaffSelectDialog selectDialog = new StaffSelectDialog(SumConditionDialog.this);
				if(selectDialog.getSelectData()!=null){
					staffSelectField.setData(selectDialog.getSelectData());
					staffSelectField.setText(selectDialog.getSelectData().getName());
					staffSelectField.setSelectType(0);
				}
				initComplexQueryPanel();
			}
		};
		//职员列表查询
		listSelectStaffAction = new AbstractAction(I18NUtil.getLocText("query.sum.ListQuery"),
				 IconStore.getDefaultIcon("list")) {
			private static final long serialVersionUID = 6489825629864799932L;
			public void actionPerformed(final ActionEvent e) {
				staffSelectField.setData(null);
				staffSelectField.setText(I18NUtil.getLocText("query.sum.ListQuery"));
				staffSelectField.setSelectType(2);
				initComplexQueryPanel();
			}
		};
		//职员查询构造器
		custSelectStaffAction = new AbstractAction(I18NUtil.getLocText("query.sum.CustQuery"),
				 IconStore.getDefaultIcon("custquery")) {
			private static final long serialVersionUID = -2532064952824244723L;
			public void actionPerformed(final ActionEvent e) {
				staffSelectField.setData(null);
				staffSelectField.setText(I18NUtil.getLocText("query.sum.CustQuery"));
				staffSelectField.setSelectType(1);
				initComplexQueryPanel();
			}
		};
		//项目手动录项
		oneSelectProjectAction = new AbstractAction(I18NUtil.getLocText("query.sum.HandProject"),
				 IconStore.getDefaultIcon("handquery")) {
			private static final long serialVersionUID = -3771059651418936306L;
			public void actionPerformed(final ActionEvent e) {
				// The arguments 0l and true are passed as they stand to the project item select
				// dialog; only a non-null choice changes the field.
				ProjectItemSelectDialog selectDialog = new ProjectItemSelectDialog(SumConditionDialog.this,0l,true);
				if(selectDialog.getSelectData()!=null){
					projectSelectField.setData(selectDialog.getSelectData());
					projectSelectField.setText(selectDialog.getSelectData().getName());
					projectSelectField.setSelectType(0);
				}
				initComplexQueryPanel();
			}
		};
		//项目列表查询
		listSelectProjectAction = new AbstractAction(I18NUtil.getLocText("query.sum.ListQuery"),
				 IconStore.getDefaultIcon("list")) {
			private static final long serialVersionUID = -2334046420337010258L;
			public void actionPerformed(final ActionEvent e) {
				projectSelectField.setData(null);
				projectSelectField.setText(I18NUtil.getLocText("query.sum.ListQuery"));
				projectSelectField.setSelectType(2);
				initComplexQueryPanel();
			}
		};
		//项目查询构造器
		custSelectProjectAction = new AbstractAction(I18NUtil.getLocText("query.sum.CustQuery"),
				 IconStore.getDefaultIcon("custquery")) {
			private static final long serialVersionUID = -1784488512497049003L;
			public void actionPerformed(final ActionEvent e) {
				projectSelectField.setData(null);
				projectSelectField.setText(I18NUtil.getLocText("query.sum.CustQuery"));
				projectSelectField.setSelectType(1);
				initComplexQueryPanel();
			}
		};
		//科目手动录项
		oneSelectSubjectAction = new AbstractAction(I18NUtil.getLocText("query.sum.HandSubject"),
				 IconStore.getDefaultIcon("handquery")) {
			private static final long serialVersionUID = -7204164258326316582L;
			public void actionPerformed(final ActionEvent e) {
				SubjectSelectDialog selectDialog = new SubjectSelectDialog(SumConditionDialog.this);
				if(selectDialog.getSelectData()!=null){
					subjectSelectField.setData(selectDialog.getSelectData());
					// The subject is shown by setting the inner input field to the Subject's
					// toString(), where the other dimensions use getName(). query() later passes
					// this Subject to sumPanel, but only while the type stays 0.
					subjectSelectField.getInputTextField().setText(selectDialog.getSelectData().toString());
					subjectSelectField.setSelectType(0);
				}
				initComplexQueryPanel();
			}
		};
		//科目列表查询
		listSelectSubjectAction = new AbstractAction(I18NUtil.getLocText("query.sum.ListQuery"),
				IconStore.getDefaultIcon("list")) {
			private static final long serialVersionUID = -861653548383660343L;
			public void actionPerformed(final ActionEvent e) {
				subjectSelectField.setData(null);
				subjectSelectField.setText(I18NUtil.getLocText("query.sum.ListQuery"));
				subjectSelectField.setSelectType(2);
				initComplexQueryPanel();
			}
		};
		//科目查询构造器
		custSelectSubjectAction = new AbstractAction(I18NUtil.getLocText("query.sum.CustQuery"),
				IconStore.getDefaultIcon("custquery")) {
			private static final long serialVersionUID = 8757895931575142239L;
			public void actionPerformed(final ActionEvent e) {
				subjectSelectField.setData(null);
				subjectSelectField.setText(I18NUtil.getLocText("query.sum.CustQuery"));
				subjectSelectField.setSelectType(1);
				initComplexQueryPanel();
			}
		};
		
		//显示高级查询
		advanceAction = new AbstractAction() {
			private static final long serialVersionUID = 606993778347431312L;
			public void actionPerformed(ActionEvent e) {
				// Each click flips isAdvance. initComplexQueryPanel then adds the advanced builder
				// when the flag is true. When it is false and no dimension is in mode 1 or 2, it
				// collapses the right side.
				if(isAdvance){
					isAdvance = false;
				}else{
					isAdvance = true;
				}
				initComplexQueryPanel();
			}
		};
	}
	
	/** 初始化按钮面板 添加按钮 */
	private void initButtonPanel(){
		//确定按钮
		JButton queryButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		queryButton.addActionListener(new ActionListener(){
			@Override public void actionPerformed(ActionEvent e) {
				query();
			}
		});
		//取消按钮
		JButton cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				cancel();
			}
	    });
		//创建按钮面板
		Box buttonBox = Box.createHorizontalBox();
		// The leading strut centers the buttons in a 400-pixel strip. Its width is (400 - OK width
		// - Cancel width) / 2; for example, buttons 60 and 70 pixels wide give a 135-pixel strut.
		buttonBox.add(Box.createHorizontalStrut((400-(int)queryButton.getPreferredSize().getWidth()-
				(int)cancelButton.getPreferredSize().getWidth())/2));
		buttonBox.add(queryButton);
		buttonBox.add(Box.createHorizontalStrut(20));
		buttonBox.add(cancelButton);
		//加入按钮面板
		add(buttonBox,BorderLayout.SOUTH);
	}
	
	/** 取消 */
	private void cancel(){
		// When sumPanel is already visible, this only hides the dialog, so the object and its
		// entries stay in place. Otherwise the result panel is hidden too and the dialog is
		// released with dispose().
		if(sumPanel.isVisible()){
			setVisible(false);
		}else{
			setVisible(false);
			sumPanel.setVisible(false);
			dispose();
		}
	}
		
	/** 
	 * 根据录项生成查询语句并在汇总面板显示结果
	 */
	private void query(){
		// At least one summary item is required. With an empty list, the key strings built below
		// would be empty, leaving the temporary table without key columns or a primary key.
		if(sumTypeListModel.size()==0){
			FOptionPanel.showMessageDialogMessage("统计项至少选择一个");
			return;
		}
		//获取基本查询条件
		String baseConditionSQL = getBaseConditionSQL();
		// null means getBaseConditionSQL stopped early: either a builder panel returned null from
		// getHQL, or a list mode had nothing ticked, in which case a message has already been
		// shown.
		if(baseConditionSQL==null){
			return;
		}

		// Document status filter. It is kept apart from baseConditionSQL because the begin-balance
		// insert reads fm_tbl_gl_begdata without the doc table, so that insert gets only the base
		// condition. The three voucher-detail inserts get this filter through whereKeyString.
		String advanceConditionSQL = "";
		//是否含未记账凭证
		if(containsNoKeepCheckBox.isSelected()){
			// With the include box ticked, documents of status 0, 3 or 4 count; otherwise only
			// status 4 counts. The leading space and the missing 'and' matter, because
			// whereKeyString is later extended with ' and (' + status + base + ')'.
			advanceConditionSQL += " (@doc.docStatus=0 or @doc.docStatus=3 or @doc.docStatus=4)";
		}else{
			advanceConditionSQL += " (@doc.docStatus=4)";
		}

		//获取日期条件
		String begDate = "";
		String endDate = "";
		Year thisYear = null;
		String yearBegDate = "";
		// Period mode: begDate is the begin date of the first picker's period and endDate the end
		// date of the second picker's period. The fiscal year comes from the end period, so
		// yearBegDate is that year's begin date. All dates are formatted yyyy-MM-dd for the SQL.
		if(periodRadioButton.isSelected()){
			begDate = FormatUtil.formatDate("yyyy-MM-dd", periodBegSelectPanel.getSelectData().getBegDate());
			endDate = FormatUtil.formatDate("yyyy-MM-dd", periodEndSelectPanel.getSelectData().getEndDate());
			thisYear = periodEndSelectPanel.getSelectData().getYear();
			yearBegDate = FormatUtil.formatDate("yyyy-MM-dd",thisYear.getBegDate());
		}
		
		// Date mode checks that both dates are set, that the end is not before the begin, and that
		// the end date falls in a known period. The check on the period is needed because the
		// year, and with it yearBegDate and the thisYear argument of the server call, is taken
		// from that period.
		if(makeDateRadioButton.isSelected()){
			if(makeDateBegDateChooser.getDate()==null){
				FOptionPanel.showMessageDialogMessage("请输入会计日期起始日期！");
				return;
			}
			if(makeDateEndDateChooser.getDate()==null){
				FOptionPanel.showMessageDialogMessage("请输入会计日期结束日期！");
				return;
			}
			begDate = FormatUtil.formatDate("yyyy-MM-dd",makeDateBegDateChooser.getDate());
			endDate = FormatUtil.formatDate("yyyy-MM-dd",makeDateEndDateChooser.getDate());
			// Zero-padded yyyy-MM-dd strings compare in calendar order, so a string compare is
			// enough. Equal strings pass, which allows a one-day range.
			if(endDate.compareTo(begDate)<0){
				FOptionPanel.showMessageDialogMessage("会计日期的结束日期必须大于起始日期！");
				return;
			}
			Period endPeriod = PeriodUtils.getPeriodByDate(endDate);
			if(endPeriod==null){
				FOptionPanel.showMessageDialogMessage("会计日期的结束日期找不到对应的会计期间！");
				return;
			}
			thisYear = endPeriod.getYear();
			yearBegDate = FormatUtil.formatDate("yyyy-MM-dd",thisYear.getBegDate());
		}
		// sumPanel shows queryDateString. The three date fragments built next pick voucher details
		// dated before begDate, from begDate to endDate inclusive, and from yearBegDate to endDate
		// inclusive. Each fragment goes into one of the three detail inserts.
		queryDateString = "期间："+begDate+"至"+endDate;
		//前期发生sql
		String insertFromBegFSDateSQL = " and doc.makeDate <'"+begDate+"'";
		//指定期间发生sql
		String insertFSDateSQL = " and doc.makeDate >='"+begDate+"' and doc.makeDate<='"+endDate+"'";
		//年度发生sql
		String insertYearFSDateSQL = " and doc.makeDate >='"+yearBegDate+"' and doc.makeDate<='"+endDate+"'";
		
		//获取余额方向条件
		Boolean balanceDirection = null;
		// All directions leaves balanceDirection null. Since the radios are grouped, at most one
		// of these two ifs assigns it.
		if(directionDebiteRadioButton.isSelected()){
			balanceDirection = true;
		}
		if(directionCreditRadioButton.isSelected()){
			balanceDirection = false;
		}
		
		//===【生成查询临时表】====================================================================================
		//创建临时表字段，插入字段
		String createKeyString = "";
		// The loop below builds these strings from the ordered summary list. createKeyString holds
		// the key column definitions and insertKeyString the temporary table's key column names.
		// groupKeyString holds the source expressions to group by, and havingString the non-zero
		// tests on those expressions.
		String insertKeyString = "";
		
		//插入期初临时表字段,汇总字段
		String groupKeyString = "";
		
		//查询有效临时数据Having条件
		String havingString = "";
		
		//添加关联表条件
		String fromKeyString = "";
		// fromKeyString and whereKeyString collect the extra tables and join conditions that the
		// source expressions and the base condition need.
		String whereKeyString = "";
		//查询结果字段名
		String keyColumnNameString = "";
		
		for(int i=0;i<sumTypeListModel.getSize();i++){
			String sumTypeStr = (String)sumTypeListModel.getElementAt(i);
			//创建临时表关键字段
			String[] insertKeys=parseInsertKey(sumTypeStr).split("@");
			// Every key definition keeps its trailing comma because the Double columns follow it
			// in the CREATE statement.
			createKeyString += insertKeys[0]+" BigInt,";
			insertKeyString += insertKeys[0];
			//保存结果字段名
			keyColumnNameString += sumTypeStr+",";
			//汇总字段 select by
			if(i>0){
				havingString += " and ";
			}
			// The having test drops groups where any key is 0. In SQL a NULL key also fails '!=0',
			// so such groups are dropped as well.
			havingString += insertKeys[1]+"!=0";
			groupKeyString += insertKeys[1];
			//最后一个不加逗号
			if(i<sumTypeListModel.getSize()-1){
				groupKeyString += ",";
				insertKeyString += ",";
			}
		}
		//添加关联表条件
		if(baseConditionSQL.contains("@dept")){
			fromKeyString += ",fm_tbl_department as dept";
			whereKeyString += " and detail.deptId=dept.id ";
		}
		if(baseConditionSQL.contains("@customer")
				||customerCategoryCheckBox.isSelected()||customerAreaCheckBox.isSelected()){
			fromKeyString += ",sysadmin_tbl_customer as customer ";
			whereKeyString += " and detail.custId=customer.id ";
		}
		if(baseConditionSQL.contains("@provider")
				||providerCategoryCheckBox.isSelected()||providerAreaCheckBox.isSelected()){
			fromKeyString += ",sysadmin_tbl_provider as provider";
			whereKeyString += " and detail.provId=provider.id ";
		}
		if(baseConditionSQL.contains("@staff")){
			fromKeyString += ",oa_tbl_employee as staff ";
			whereKeyString += " and detail.staffId=staff.empId ";
		}
		if(baseConditionSQL.contains("@projectitem")||baseConditionSQL.contains("@projectitemCategory")
				||projectItemCategoryCheckBox.isSelected()||projectCategoryCheckBox.isSelected()){
			fromKeyString += ",fm_tbl_projectitem as projectitem,fm_tbl_projectitemcategory as projectitemcategory ";
			whereKeyString += " and detail.projectItemId=projectitem.id and projectitem.categoryid=projectitemcategory.id ";
		}
		if(baseConditionSQL.contains("@subject")||currencyCheckBox.isSelected()){
			fromKeyString += ",fm_tbl_subject as subject ";
			whereKeyString += " and detail.subjectId=subject.id ";
		}
		// Markers are removed only after the join checks above, since those checks look for them.
		// For example, 'and( @dept.id=5' becomes 'and( dept.id=5'. replaceAll treats '@' as a
		// regex, which matches the literal character.
		baseConditionSQL = baseConditionSQL.replaceAll("@","");
		advanceConditionSQL = advanceConditionSQL.replaceAll("@","");
		
		//临时表生成条件
		StringBuffer createQueryTempTableSQL = new StringBuffer();
		// The temporary table has one BigInt column per summary key, plus 30 Double columns in
		// five groups of six. Each group holds debit and credit currency, amount and money. The
		// primary key over all key columns lets the later ON DUPLICATE KEY UPDATE statements merge
		// figures for the same key combination into one row.
		createQueryTempTableSQL.append("Create Temporary Table " +
				"QueryTempTable("+createKeyString)
				//期初余额
				.append("DebiteCurrencyBegData Double,").append("DebiteAmountBegData Double,")
				.append("DebiteMoneyBegData Double,").append("CreditCurrencyBegData Double,")
				.append("CreditAmountBegData Double,").append("CreditMoneyBegData Double,")
				//前期发生
				.append("DebiteCurrencyBegDataFS Double,").append("DebiteAmountBegDataFS Double,")
				.append("DebiteMoneyBegDataFS Double,").append("CreditCurrencyBegDataFS Double,")
				.append("CreditAmountBegDataFS Double,").append("CreditMoneyBegDataFS Double,")
				//期初数据和指定期间的时间差
				.append("DebiteCurrencyFS0 Double,").append("DebiteAmountFS0 Double,")
				.append("DebiteMoneyFS0 Double,").append("CreditCurrencyFS0 Double,")
				.append("CreditAmountFS0 Double,").append("CreditMoneyFS0 Double,")
				//指定期间发生
				.append("DebiteCurrencyFS Double,").append("DebiteAmountFS Double,")
				.append("DebiteMoneyFS Double,").append("CreditCurrencyFS Double,")
				.append("CreditAmountFS Double,").append("CreditMoneyFS Double,")
				//年度发生
				.append("DebiteCurrencyYearFS Double,").append("DebiteAmountYearFS Double,")
				.append("DebiteMoneyYearFS Double,").append("CreditCurrencyYearFS Double,")
				.append("CreditAmountYearFS Double,").append("CreditMoneyYearFS Double,")
				.append("PRIMARY KEY("+insertKeyString+"))");
		
		//插入期初数据
		StringBuffer insertBegDataSQL = new StringBuffer();
		// First fill: begin-period balances and the begdata table's own debit and credit totals,
		// grouped by the summary keys. It uses whereKeyString before the status filter is added,
		// and no date filter, so it sees every begdata row of the account that matches the base
		// condition. A plain INSERT is enough because the table starts empty and GROUP BY gives
		// one row per key combination.
		insertBegDataSQL.append("INSERT INTO QueryTempTable" +
				"("+insertKeyString+","+
				//期初余额
				"DebiteCurrencyBegData,DebiteAmountBegData,DebiteMoneyBegData,"+
				"CreditCurrencyBegData,CreditAmountBegData,CreditMoneyBegData,"+
				//前期发生
				"DebiteCurrencyBegDataFS,DebiteAmountBegDataFS,DebiteMoneyBegDataFS,"+
				"CreditCurrencyBegDataFS,CreditAmountBegDataFS,CreditMoneyBegDataFS)")
				.append("(select ")
				.append(groupKeyString+","+
				//借方余币
				"sum(debiteCurrencyBegPeriod),"+
				"sum(debiteAmountBegPeriod),"+
				"sum(debiteBegPeriod),"+
				//贷方余币
				"sum(creditCurrencyBegPeriod),"+
				"sum(creditAmountBegPeriod),"+
				"sum(creditBegPeriod),"+
				//前期借方发生
				"sum(debiteCurrency),"+
				"sum(debiteAmount),"+
				"sum(debite),"+
				//前期贷方发生
				"sum(creditCurrency),"+
				"sum(creditAmount),"+
				"sum(credit)")
				.append("from fm_tbl_gl_begdata as detail"+fromKeyString+
						" where detail.accountId="+FMContext.account.getId()+" "+
						whereKeyString+baseConditionSQL+
				" group by ")
				.append(groupKeyString+" having "+havingString+") ");
		
		// From here on, whereKeyString also carries the status filter and the base condition. For
		// example it becomes ' and ( (doc.docStatus=4)and( dept.id=5...))', or ' and (
		// (doc.docStatus=4))' when there is no base condition. This step must follow the begdata
		// insert, which is already built without it.
		whereKeyString += " and ("+advanceConditionSQL+baseConditionSQL+")";
		
		//插入期初至指定期间的时间差发生
		StringBuffer insertFromBegFSSQL = new StringBuffer();
		// Second fill: voucher details dated before begDate. A detail.direction of true counts
		// toward the debit columns and false toward the credit columns, through if(direction, x,
		// 0) and if(direction, 0, x). On a key already present, the update sets only the six FS0
		// columns, so the balances from the first fill stay. A new key gets a row whose other
		// columns stay NULL.
		insertFromBegFSSQL.append("insert into QueryTempTable("+insertKeyString)
			.append(",DebiteCurrencyFS0,DebiteAmountFS0,DebiteMoneyFS0,")
			.append("CreditCurrencyFS0,CreditAmountFS0,CreditMoneyFS0)")
			//借方
			.append("(select ").append(groupKeyString)
			.append(",sum(if(detail.direction,moneyCurrency,0)),sum(if(detail.direction,amount,0)),sum(if(detail.direction,money,0)),")
			//贷方
			.append("sum(if(detail.direction,0,moneyCurrency))"+
				" ,sum(if(detail.direction,0,amount))"+
				",sum(if(detail.direction,0,money))")
			.append("FROM fm_tbl_gl_accdocdetail as detail,fm_tbl_gl_accdoc as doc"+
					fromKeyString+
					" where doc.accountId="+FMContext.account.getId()+
					" and detail.docId=doc.id "+whereKeyString+insertFromBegFSDateSQL+" group by ")
			.append(groupKeyString+" having "+havingString+") ")
			.append("ON DUPLICATE KEY UPDATE ")//键重复更新
			.append("DebiteCurrencyFS0=values(DebiteCurrencyFS0),DebiteAmountFS0=values(DebiteAmountFS0),DebiteMoneyFS0=values(DebiteMoneyFS0),")
			.append("CreditCurrencyFS0=values(CreditCurrencyFS0),CreditAmountFS0=values(CreditAmountFS0),CreditMoneyFS0=values(CreditMoneyFS0)");

		//插入指定期间发生
		StringBuffer insertFSSQL = new StringBuffer();
		// Third fill: the same sums for details dated from begDate to endDate inclusive, merged
		// into the six FS columns in the same way.
		insertFSSQL.append("insert into QueryTempTable("+insertKeyString)
			.append(",DebiteCurrencyFS,DebiteAmountFS,DebiteMoneyFS,")
			.append("CreditCurrencyFS,CreditAmountFS,CreditMoneyFS)")
			.append("(select ").append(groupKeyString)
			//借方
			.append(",sum(if(detail.direction,moneyCurrency,0)),sum(if(detail.direction,amount,0)),sum(if(detail.direction,money,0)),")
			//贷方
			.append("sum(if(detail.direction,0,moneyCurrency))"+
				" ,sum(if(detail.direction,0,amount))"+
				",sum(if(detail.direction,0,money))")
			.append("FROM fm_tbl_gl_accdocdetail as detail,fm_tbl_gl_accdoc as doc"+
					fromKeyString+
					" where doc.accountId="+FMContext.account.getId()+
					" and detail.docId=doc.id "+whereKeyString+insertFSDateSQL+" group by ")
			.append(groupKeyString+" having "+havingString+") ")
			.append("ON DUPLICATE KEY UPDATE ")//键重复更新
			.append("DebiteCurrencyFS=values(DebiteCurrencyFS),DebiteAmountFS=values(DebiteAmountFS),DebiteMoneyFS=values(DebiteMoneyFS),")
			.append("CreditCurrencyFS=values(CreditCurrencyFS),CreditAmountFS=values(CreditAmountFS),CreditMoneyFS=values(CreditMoneyFS)");
		
		//插入年度发生
		StringBuffer insertYearFSSQL = new StringBuffer();
		// Fourth fill: the same sums from the fiscal year's begin date to endDate inclusive,
		// merged into the six YearFS columns.
		insertYearFSSQL.append("insert into QueryTempTable("+insertKeyString)
		.append(",DebiteCurrencyYearFS,DebiteAmountYearFS,DebiteMoneyYearFS,")
		.append("CreditCurrencyYearFS,CreditAmountYearFS,CreditMoneyYearFS)")
		.append("(select ").append(groupKeyString)
		//借方
		.append(",sum(if(detail.direction,moneyCurrency,0)),sum(if(detail.direction,amount,0)),sum(if(detail.direction,money,0)),")
		//贷方
		.append("sum(if(detail.direction,0,moneyCurrency))"+
			" ,sum(if(detail.direction,0,amount))"+
			",sum(if(detail.direction,0,money))")
		.append("FROM fm_tbl_gl_accdocdetail as detail,fm_tbl_gl_accdoc as doc"+
				fromKeyString+
				" where doc.accountId="+FMContext.account.getId()+
				" and detail.docId=doc.id "+whereKeyString+insertYearFSDateSQL+" group by ")
		.append(groupKeyString+" having "+havingString+") ")
		.append("ON DUPLICATE KEY UPDATE ")//键重复更新
		.append("DebiteCurrencyYearFS=values(DebiteCurrencyYearFS),DebiteAmountYearFS=values(DebiteAmountYearFS),DebiteMoneyYearFS=values(DebiteMoneyYearFS),")
		.append("CreditCurrencyYearFS=values(CreditCurrencyYearFS),CreditAmountYearFS=values(CreditAmountYearFS),CreditMoneyYearFS=values(CreditMoneyYearFS)");
				
		//查询生成结果
		StringBuffer selectResultSQL = new StringBuffer();
		// The final select reads the temporary table under the alias detail, so the join
		// conditions from parseResultKey refer to detail.<KeyColumn>.
		String selectResultKeySQL = "";//结果关键字段
		String selectResultLeftJoinSQL = "";//关联表条件
		String selectResultOrderBySQL = "";//排序条件
		
		//解析结果选择字段等(统计项的字段)
		String[] keyStrings = insertKeyString.split(",");
		// parseResultKey maps each key column name to four '@'-separated parts: the code and name
		// columns to select, the table to join, the join condition and the sort column. For
		// SubjectId it selects subject.code and subject.name, left joins fm_tbl_subject on
		// detail.SubjectId=subject.id and sorts by subject.code. Rows therefore come out sorted by
		// the codes in summary order.
		for(int i=0;i<keyStrings.length;i++){
			String keyString = keyStrings[i];
			//取得需要关联的表名
			String[] resultStrings = parseResultKey(keyString).split("@");
			//名称字段
			selectResultKeySQL += resultStrings[0]+",";
			//关联表
			selectResultLeftJoinSQL += " left join "+resultStrings[1]+" on "+resultStrings[2];
			//排序
			selectResultOrderBySQL += resultStrings[3];
			// A comma goes only between sort columns, so two keys give an ORDER BY such as
			// 'subject.code,department.code'.
			if(i<keyStrings.length-1){
				selectResultOrderBySQL += ",";
			}
		}
		
		//Select
		selectResultSQL.append("select ").append(selectResultKeySQL)
			//期初余额
			.append("DebiteCurrencyBegData,DebiteAmountBegData,DebiteMoneyBegData,")
			.append("CreditCurrencyBegData,CreditAmountBegData,CreditMoneyBegData,")
			//前期发生
			.append("DebiteCurrencyBegDataFS,DebiteAmountBegDataFS,DebiteMoneyBegDataFS,")
			.append("CreditCurrencyBegDataFS,CreditAmountBegDataFS,CreditMoneyBegDataFS,")
			//期初数据和指定期间的时间差
			.append("DebiteCurrencyFS0,DebiteAmountFS0,DebiteMoneyFS0,")
			.append("CreditCurrencyFS0,CreditAmountFS0,CreditMoneyFS0,")
			//指定期间发生
			.append("DebiteCurrencyFS,DebiteAmountFS,DebiteMoneyFS,")
			.append("CreditCurrencyFS,CreditAmountFS,CreditMoneyFS,")
			//年度发生
			.append("DebiteCurrencyYearFS,DebiteAmountYearFS,DebiteMoneyYearFS,")
			.append("CreditCurrencyYearFS,CreditAmountYearFS,CreditMoneyYearFS ")
			//From
			.append(" from QueryTempTable as detail "+selectResultLeftJoinSQL)
			//OrderBy
			.append(" order by "+selectResultOrderBySQL);
		
		//===【生成查询列表】  =================================================================================
		//查询
		List<QuerySumBean> queryList = FMContext.fmService.querySumBeanProcess(insertKeyString.split(","),
				createQueryTempTableSQL.toString(),insertBegDataSQL.toString(),insertFromBegFSSQL.toString(),
				insertFSSQL.toString(),insertYearFSSQL.toString(),selectResultSQL.toString(),
				thisYear,moneyBegTextField.getMoney(),moneyEndTextField.getMoney(),balanceDirection,
				showHasBalanceNoDocCheckBox.isSelected(),showNoBalanceNoDocHasSumCheckBox.isSelected());
		
		//显示结果
		setVisible(false);
		// The server call above receives the key column names and the six statements in create,
		// begdata, FS0, FS, YearFS, select order. It also gets the fiscal year, the balance range
		// and direction, and the two display flags. Its rows are handed to sumPanel below, after
		// the dialog is hidden. A Subject is passed only when one subject was hand-entered;
		// builder and list modes pass null.
		Subject subject = null;
		if(subjectSelectField.getSelectType()==0&&subjectSelectField.getData()!=null){
			subject = subjectSelectField.getData();
		}
		//keyColumnNameString <统计项>
		//insertKeyString <统计项对应的字段名 用于排序和生成列表>
		//queryDateString <日期描述>
		sumPanel.initUI(keyColumnNameString.split(","),insertKeyString.split(",")
					,queryDateString,subject);
		// initUI gets the column labels first. Splitting 'A,B,' drops the trailing empty string,
		// giving two labels that match the two key column names. The data list is set, and the
		// table model told to refresh, only after the columns exist.
		sumPanel.getTableModel().setDataList(queryList);
		sumPanel.getTableModel().fireTableDataChanged();;
	}
	
	/**
	 * 转换选择字段 获取插入字段 关联表
	 * @param text
	 * @return
	 */
	public String parseInsertKey(String text){
		// Maps a list label back to 'TempColumn@sourceExpression' by comparing it with the
		// checkboxes' current texts, which are the same texts the list holds. Expressions on
		// customer, provider, projectitem, projectitemcategory or subject need the joins query()
		// adds when the matching box is ticked. detail.* expressions read the voucher or begdata
		// row directly. Unknown text returns null.
		if(subjectCheckBox.getText().equals(text)){
			return "SubjectId@detail.subjectId";
		}
		if(departmentCheckBox.getText().equals(text)){
			return "DeptId@detail.deptId";
		}
		if(customerCheckBox.getText().equals(text)){
			return "CustId@detail.custId";
		}
		if(customerCategoryCheckBox.getText().equals(text)){
			return "CustCategoryId@customer.categoryId";
		}
		if(customerAreaCheckBox.getText().equals(text)){
			return "CustAreaId@customer.areaId";
		}
		if(providerCheckBox.getText().equals(text)){
			return "ProvId@detail.provId";
		}
		if(providerCategoryCheckBox.getText().equals(text)){
			return "ProvCategoryId@provider.categoryId";
		}
		if(providerAreaCheckBox.getText().equals(text)){
			return "ProvAreaId@provider.areaId";
		}
		if(staffCheckBox.getText().equals(text)){
			return "StaffId@detail.staffId";
		}
		if(projectCheckBox.getText().equals(text)){
			return "ProjectId@detail.projectItemId";
		}
		if(projectCategoryCheckBox.getText().equals(text)){
			// The project category key is read from projectitemcategory.projectId, and
			// parseResultKey joins it to fm_tbl_project.
			return "ProjectCategoryId@projectitemcategory.projectId";
		}
		if(projectItemCategoryCheckBox.getText().equals(text)){
			return "ProjectItemCategoryId@projectitem.categoryId";
		}
		if(currencyCheckBox.getText().equals(text)){
			return "CurrencyId@subject.currencyId";
		}
		return null;
	}
	
	/**
	 * 解析需要关联的表
	 * @param keyString
	 * @return
	 */
	public String parseResultKey(String keyString){
		// Maps a temporary table key column to 'select columns@join table@join condition@sort
		// column'. Only subject and department give aliases to their code and name columns; the
		// rest select them as they are. Join conditions refer to the temporary table under the
		// alias detail used by query()'s final select. Unknown keys return null.
		if("SubjectId".equals(keyString)){
			return "subject.code as SubjectCode,subject.name as SubjectName@fm_tbl_subject as subject@detail.SubjectId=subject.id@subject.code";
		}
		if("DeptId".equals(keyString)){
			return "department.code as DeptCode,department.name as DeptName@fm_tbl_department as department@detail.DeptId=department.id@department.code";
		}
		if("CustId".equals(keyString)){
			return "customer.code,customer.name@sysadmin_tbl_customer as customer@detail.CustId=customer.id@customer.code";
		}
		if("CustCategoryId".equals(keyString)){
			return "custcategory.code,custcategory.name@sysadmin_tbl_custcategory as custcategory@detail.CustCategoryId=custcategory.id@custcategory.code";
		}
		if("CustAreaId".equals(keyString)){
			return "custarea.code,custarea.name@sysadmin_tbl_area as custarea@detail.CustAreaId=custarea.id@custarea.code";
		}
		if("ProvId".equals(keyString)){
			return "provider.code,provider.name@sysadmin_tbl_provider as provider@detail.ProvId=provider.id@provider.code";
		}
		if("ProvCategoryId".equals(keyString)){
			return "provcategory.code,provcategory.name@sysadmin_tbl_provcategory as provcategory@provcategory.id=detail.ProvCategoryId@provcategory.code";
		}
		if("ProvAreaId".equals(keyString)){
			return "provarea.code,provarea.name@sysadmin_tbl_area as provarea@detail.ProvAreaId=provarea.id@provarea.code";
		}
		if("StaffId".equals(keyString)){
			// Staff code and name come from oa_tbl_employee, joined on empId, the same column the
			// staff filters in getBaseConditionSQL use.
			return "staff.empCode,staff.empName@oa_tbl_employee as staff@detail.StaffId=staff.empId@staff.empCode";
		}
		if("ProjectId".equals(keyString)){
			return "projectitem.code,projectitem.name@fm_tbl_projectitem as projectitem@detail.ProjectId=projectitem.id@projectitem.code";
		}
		if("ProjectCategoryId".equals(keyString)){
			return "project.code,project.name@fm_tbl_project as project@detail.ProjectCategoryId=project.id@project.code";
		}
		if("ProjectItemCategoryId".equals(keyString)){
			return "projectitemcategory.code,projectitemcategory.name@fm_tbl_projectitemcategory as projectitemcategory@detail.ProjectItemCategoryId=projectitemcategory.id@projectitemcategory.code";
		}
		if("CurrencyId".equals(keyString)){
			return "currency.code,currency.name@fi_tbl_currency as currency@detail.CurrencyId=currency.id@currency.code";
		}
		return null;
	}
	
	/**
	 * 获取基础查询条件的SQL 
	 * @return
	 */
	public String getBaseConditionSQL(){
		// Builds one 'and(...)' fragment for each dimension that has a condition, in fixed order,
		// then appends the advanced builder's text. Table aliases are written as '@alias' so
		// query() can tell which joins are needed before stripping the markers. An empty result
		// means no filter, and any null return aborts the query.
		String baseConditionSQL = "";
		//获取部门条件
		if(departmentSelectField.getSelectType()==1){
			// Type 1 appends the builder's getHQL text unchanged and aborts on null.
			// deptCustQueryPanel exists here because the action that set type 1 also ran
			// initComplexQueryPanel, which creates it.
			String deptHQL = deptCustQueryPanel.getHQL();
			if(deptHQL==null){
				return null;
			}
			baseConditionSQL += deptHQL;
		}else if(departmentSelectField.getSelectType()==2){
			if(deptSelectListPanel.getSelectedDataList().size()>0){
				// List mode starts the group with the always-false '1=2' so that each ticked entry
				// can be added with ' or'. For departments 3 and 7 the result is 'and(1=2 or (
				// @dept.id=3...) or ( @dept.id=7...))', where each '...' is what parseSubDeptWhere
				// returns for that id. An empty list shows a message and aborts.
				baseConditionSQL += "and(1=2";
				for(Department dept:deptSelectListPanel.getSelectedDataList()){
					// parseSubDeptWhere is given the '@dept.id' spelling, so its output carries
					// the same marker that the join check in query() looks for.
					baseConditionSQL += " or ( @dept.id="+dept.getId()
							+FMContext.fmService.parseSubDeptWhere(dept.getId(), "@dept.id")+")";
				}
				baseConditionSQL += ")";
			}else{
				FOptionPanel.showMessageDialogMessage("部门列表选择至少要选择一个部门！");
				return null;
			}
		}else{
			// Hand mode with no data adds nothing for this dimension. With data, it adds one
			// department condition plus the part returned by parseSubDeptWhere.
			if(departmentSelectField.getData()!=null){
				long deptId = departmentSelectField.getData().getId();
				baseConditionSQL += "and( @dept.id="+deptId
						+FMContext.fmService.parseSubDeptWhere(deptId, "@dept.id")+")";
			}
		}
		//获取单位条件
		if(customerSelectField.getSelectType()==1){
			String custHQL = custCustQueryPanel.getHQL();
			if(custHQL==null){
				return null;
			}
			baseConditionSQL += custHQL;
		}else if(customerSelectField.getSelectType()==2){
			if(custSelectListPanel.getSelectedDataList().size()>0){
				baseConditionSQL += "and(1=2";
				for(Customer cust:custSelectListPanel.getSelectedDataList()){
					// Customers match by id only, with no extension like parseSubDeptWhere.
					baseConditionSQL += " or @customer.id="+cust.getId();
				}
				baseConditionSQL += ")";
			}else{
				FOptionPanel.showMessageDialogMessage("客户列表选择至少要选择一个客户！");
				return null;
			}
		}else{
			if(customerSelectField.getData()!=null){
				baseConditionSQL += "and(@customer.id="+customerSelectField.getData().getId()+")";
			}
		}
		//获取供应商条件
		if(providerSelectField.getSelectType()==1){
			String deptHQL = provCustQueryPanel.getHQL();
			if(deptHQL==null){
				return null;
			}
			baseConditionSQL += deptHQL;
		}else if(providerSelectField.getSelectType()==2){
			if(provSelectListPanel.getSelectedDataList().size()>0){
				baseConditionSQL += "and(1=2";
				for(Provider prov:provSelectListPanel.getSelectedDataList()){
					baseConditionSQL += " or @provider.id="+prov.getId();
				}
				baseConditionSQL += ")";
			}else{
				FOptionPanel.showMessageDialogMessage("供应商列表选择至少要选择一个供应商！");
				return null;
			}
		}else{
			if(providerSelectField.getData()!=null){
				baseConditionSQL += "and(@provider.id="+providerSelectField.getData().getId()+")";
			}
		}
		//获取职员条件
		if(staffSelectField.getSelectType()==1){
			String staffHQL = staffCustQueryPanel.getHQL();
			if(staffHQL==null){
				return null;
			}
			baseConditionSQL += staffHQL;
		}else if(staffSelectField.getSelectType()==2){
			if(staffSelectListPanel.getSelectedDataList().size()>0){
				baseConditionSQL += "and(1=2";
				for(Staff staff:staffSelectListPanel.getSelectedDataList()){
					// Staff rows match on empId, compared with staff.getId() of each chosen Staff.
					baseConditionSQL += " or @staff.empId="+staff.getId();
				}
				baseConditionSQL += ")";
			}else{
				FOptionPanel.showMessageDialogMessage("职员列表选择至少要选择一个职员！");
				return null;
			}
		}else{
			if(staffSelectField.getData()!=null){
				baseConditionSQL += "and(@staff.empId="+staffSelectField.getData().getId()+")";
			}
		}
		//获取项目条件（项目台账）
		if(projectSelectField.getSelectType()==1){
			String projectHQL = projectCustQueryPanel.getHQL();
			if(projectHQL==null){
				return null;
			}
			baseConditionSQL += projectHQL;
		}else if(projectSelectField.getSelectType()==2){
			if(projectSelectListPanel.getSelectedDataList().size()>0){
				baseConditionSQL += "and(1=2";
				for(ProjectItem item:projectSelectListPanel.getSelectedDataList()){
					baseConditionSQL += " or @projectitem.id="+item.getId();
				}
				baseConditionSQL += ")";
			}else{
				FOptionPanel.showMessageDialogMessage("项目列表选择至少要选择一个项目！");
				return null;
			}
		}else{
			if(projectSelectField.getData()!=null){
				baseConditionSQL += "and(@projectitem.id="+projectSelectField.getData().getId()+")";
			}
		}
		//获取科目条件
		if(subjectSelectField.getSelectType()==1){
			String subjectHQL = subjectCustQueryPanel.getHQL();
			if(subjectHQL==null){
				return null;
			}
			baseConditionSQL += subjectHQL;
		}else if(subjectSelectField.getSelectType()==2){
			if(subjectSelectListPanel.getSelectedDataList().size()>0){
				baseConditionSQL += "and(1=2";
				for(Subject subject:subjectSelectListPanel.getSelectedDataList()){
					// Subjects match by code prefix with LIKE 'code%', so a chosen code of 1001
					// also matches codes such as 100101.
					baseConditionSQL += " or (@subject.code like '"+subject.getCode()+"%')";
				}
				baseConditionSQL += ")";
			}else{
				FOptionPanel.showMessageDialogMessage("科目列表选择至少要选择一个科目！");
				return null;
			}
		}else{
			if(subjectSelectField.getData()!=null){
				baseConditionSQL += "and(@subject.code like '"+subjectSelectField.getData().getCode()+"%')";
			}
		}
		//获取高级查询
		if(isAdvance){
			String advanceHQL = advanceCustQueryPanel.getHQL();
			if(advanceHQL==null){
				return null;
			}
			baseConditionSQL += advanceHQL;
		}
		// Fragments are joined with no separator, each starting with 'and'. For example, a
		// hand-entered department plus a customer list of one id gives 'and( @dept.id=5...)and(1=2
		// or @customer.id=9)'.
		return baseConditionSQL;
	}
	
}
