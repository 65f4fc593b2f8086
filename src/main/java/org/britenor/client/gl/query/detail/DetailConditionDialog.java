/*
 * Collects the filter and grouping conditions for a ledger detail query in a modal Swing dialog,
 * turns them into SQL text, and hands the resulting rows to the owning DetailPanel. Six dimension
 * select fields each hold a select type that the actions set; initComplexQueryPanel reads it to
 * show matching side panels on the east edge, and getBaseConditionSQL later reads the same fields
 * and panels to build a WHERE fragment. The checked sum items, in the order kept by
 * sumTypeListModel, become the key columns of two temporary tables. query() builds create, insert
 * and select statements in MySQL dialect (IF, ON DUPLICATE KEY UPDATE), passes them in one call to
 * FMContext.fmService.queryDetailBeanProcess, then fills the detail panel's table model.
 */
package org.britenor.client.gl.query.detail;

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
import org.britenor.client.common.swing.components.textfield.FMultiSelectField;
import org.britenor.client.common.swing.layout.GridLayoutPlus;
import org.britenor.client.common.swing.layout.LabelValueLayout;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.fm.customer.CustomerSelectDialog;
import org.britenor.client.fm.department.DepartmentSelectParentDialog;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.client.fm.project.item.ProjectItemSelectDialog;
import org.britenor.client.fm.provider.ProviderSelectDialog;
import org.britenor.client.fm.staff.StaffSelectDialog;
import org.britenor.client.fm.subject.SubjectSelectDialog;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.ProjectItem;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.bean.QueryDetailBean;

/**
 * 查询条件选择及编辑对话框
 *
 */
public class DetailConditionDialog extends AbstractConditionDialog {
	private static final long serialVersionUID = 6225519434001890225L;
	/**
	 * 明细账表主页面
	 */
	private DetailPanel detailPanel;

	// 核算维度选择框
	private FMultiSelectField<Department> departmentSelectField;
	private FMultiSelectField<Customer> customerSelectField;
	private FMultiSelectField<Provider> providerSelectField;
	private FMultiSelectField<Staff> staffSelectField;
	private FMultiSelectField<ProjectItem> projectSelectField;
	private FMultiSelectField<Subject> subjectSelectField;

	// 核算维度选择相关事件
	private Action oneSelectDepartmentAction;// 部门核算维度=单一选择
	private Action listSelectDepartmentAction;// 部门核算维度=列表选择
	private Action custSelectDepartmentAction;// 部门核算维度=组合选择
	private Action oneSelectCustomerAction;// 客户核算维度=单一选择
	private Action listSelectCustomerAction;// 客户核算维度=列表选择
	private Action custSelectCustomerAction;// 客户核算维度=组合选择
	private Action oneSelectProviderAction;// 供应商核算维度=单一选择
	private Action listSelectProviderAction;// 供应商核算维度=列表选择
	private Action custSelectProviderAction;// 供应商核算维度=组合选择
	private Action oneSelectStaffAction;// 职员核算维度=单一选择
	private Action listSelectStaffAction;// 职员核算维度=列表选择
	private Action custSelectStaffAction;// 职员核算维度=组合选择
	private Action oneSelectProjectAction;// 项目核算维度=单一选择
	private Action listSelectProjectAction;// 项目核算维度=列表选择
	private Action custSelectProjectAction;// 项目核算维度=组合选择
	private Action oneSelectSubjectAction;// 科目单一选择动作
	private Action listSelectSubjectAction;// 科目列表选择动作
	private Action custSelectSubjectAction;// 科目组合选择动作
	private Action advanceAction;// 高级按钮动作

	// 日期范围条件相关组件
	private JRadioButton periodRadioButton;// 日期范围条件自然期间
	private JRadioButton makeDateRadioButton;// 日期范围条件会计日期
	private PeriodSelectPanel periodBegSelectPanel;// 日期范围条件自然期间-开始
	private PeriodSelectPanel periodEndSelectPanel;// 日期范围条件自然期间-结束
	private JDateChooser makeDateBegDateChooser;// 日期范围条件会计日期-开始日期
	private JDateChooser makeDateEndDateChooser;// 日期范围条件会计日期-结束日期

	private JCheckBox containsNoKeepCheckBox;// 含未登账凭证
	private JCheckBox showHasBalanceNoDocCheckBox;// 显示有余额无本期发生

	/**
	 * Holds the check box texts of the chosen sum items. The order here, which the up and down
	 * buttons can change, is the order of key columns in the temporary tables, the GROUP BY and
	 * the final ORDER BY. query() refuses to run while it is empty.
	 */
	private DefaultListModel sumTypeListModel;
	/**
	 * Shows sumTypeListModel; the up and down buttons act on its single selected index and do
	 * nothing when getSelectedIndex returns -1.
	 */
	private JList sumTypeList;
	/**
	 * The sum item check boxes. Their display text is both what the list stores and what
	 * parseInsertKey compares against, so a box's label and its SQL key column are tied together.
	 */
	private JCheckBox departmentCheckBox;
	private JCheckBox customerCheckBox;
	private JCheckBox customerCategoryCheckBox;
	private JCheckBox customerAreaCheckBox;
	private JCheckBox providerCheckBox;
	private JCheckBox providerCategoryCheckBox;
	private JCheckBox providerAreaCheckBox;
	private JCheckBox staffCheckBox;
	private JCheckBox projectCheckBox;
	private JCheckBox projectCategoryCheckBox;
	private JCheckBox projectItemCategoryCheckBox;
	private JCheckBox subjectCheckBox;
	private JCheckBox currencyCheckBox;
	
	
	/**
	 * Created on first need by initComplexQueryPanel and added to the dialog's EAST region; after
	 * that it is only hidden, or emptied and refilled, never removed.
	 */
	private JPanel complexQueryPanel;

	/**
	 * List panels are built lazily and kept for the dialog's life, so the database query that
	 * fills each one runs once and the same instance, with whatever selection it holds, is
	 * re-added when its mode is chosen again.
	 */
	private FSelectListPanel<Department> deptSelectListPanel;
	private FSelectListPanel<Customer> custSelectListPanel;
	private FSelectListPanel<Provider> provSelectListPanel;
	private FSelectListPanel<Staff> staffSelectListPanel;
	private FSelectListPanel<ProjectItem> projectSelectListPanel;
	private FSelectListPanel<Subject> subjectSelectListPanel;
	
	/**
	 * Combined query panels, also created lazily and reused; getBaseConditionSQL calls getHQL on
	 * one only when its field is in combined mode, which is also the case in which
	 * initComplexQueryPanel has created it.
	 */
	private CustQueryPanel deptCustQueryPanel;
	private CustQueryPanel custCustQueryPanel;
	private CustQueryPanel provCustQueryPanel;
	private CustQueryPanel staffCustQueryPanel;
	private CustQueryPanel projectCustQueryPanel;
	private CustQueryPanel subjectCustQueryPanel;
	private CustQueryPanel advanceCustQueryPanel;

	private final static Dimension DIMENSION_DATECHOOSERDIMENS = new Dimension(100, 20);// 时间选择组件尺寸

	/**
	 * Flipped by advanceAction; when true, initComplexQueryPanel adds the advanced panel and
	 * getBaseConditionSQL appends its HQL.
	 */
	private boolean isAdvance = false;// true表示选择高级查询条件
	
	
	/**
	 * Built in query() from the chosen start and end dates and passed to detailPanel.initUI for
	 * display.
	 */
	private String queryDateString;// 显示查询时间范围的字符串
	
	/**
	 * Builds and shows the dialog at once; because initUI ends with setVisible(true) on a modal
	 * dialog, this constructor does not return until the dialog is hidden by query() or cancel().
	 */
	public DetailConditionDialog(Window owner, DetailPanel detailPanel) {
		super(owner);
		this.detailPanel = detailPanel;
		initUI();
	}

	/**
	 * 初始化显示
	 */
	private void initUI() {
		setLayout(new BorderLayout());
		// Actions must exist before initCenterPanel runs, because the select fields and the
		// advance button are handed these Action fields as they are built and would otherwise
		// receive null.
		initActions();// 初始化动作监听器
		initCenterPanel();// 初始化中间面板
		initButtonPanel();// 初始化按钮面板
		// The size is set and the window centred before pack, so pack afterwards resizes the
		// window to the preferred sizes of its content; initComplexQueryPanel later sets explicit
		// widths of 420 or 900.
		setSize(900, 622);
		setModal(true);
		setIconImage(IconStore.IMG_LOGO);
		setTitle(I18NUtil.getLocText("DetailConditionDialog.title"));
		setResizable(false);// 禁止改变窗体大小
		SwingUIUtil.centerWindow(this);// 居中显示
		pack();
		setVisible(true);
	}

	/**
	 * 初始化中间面板
	 */
	private void initCenterPanel() {
		// The center holds the condition panel (dimension fields on top, dates and options below)
		// and the sum item panel at the bottom; the complex query panel is added separately on the
		// dialog's EAST side.
		JPanel centerPanel = new JPanel(new BorderLayout());// 中间面板
		add(centerPanel, BorderLayout.CENTER);
		// 凭证查询条件面板
		JPanel conditionPanel = new JPanel(new BorderLayout());
		conditionPanel.setBorder(BorderFactory.createTitledBorder(I18NUtil
				.getLocText("query.sum.Condition")));
		centerPanel.add(conditionPanel, BorderLayout.CENTER);

		// 核算维度面板
		JPanel assConditionPanel = new JPanel(new LabelValueLayout());
		conditionPanel.add(assConditionPanel, BorderLayout.NORTH);
		assConditionPanel.add(LabelUtil.createJLabel("accdoc.dept"));
		// Each dimension field gets its three actions in the same order: single pick, combined
		// query, list. Every action ends by calling initComplexQueryPanel, so the side panels
		// follow the field's new select type.
		departmentSelectField = new FMultiSelectField<Department>(false, this);
		departmentSelectField.addAction(oneSelectDepartmentAction);
		departmentSelectField.addAction(custSelectDepartmentAction);
		departmentSelectField.addAction(listSelectDepartmentAction);
		assConditionPanel.add(departmentSelectField);
		assConditionPanel.add(LabelUtil.createJLabel("accdoc.customer"));
		customerSelectField = new FMultiSelectField<Customer>(false, this);
		customerSelectField.addAction(oneSelectCustomerAction);
		customerSelectField.addAction(custSelectCustomerAction);
		customerSelectField.addAction(listSelectCustomerAction);
		assConditionPanel.add(customerSelectField);
		assConditionPanel.add(LabelUtil.createJLabel("accdoc.provider"));
		providerSelectField = new FMultiSelectField<Provider>(false, this);
		providerSelectField.addAction(oneSelectProviderAction);
		providerSelectField.addAction(custSelectProviderAction);
		providerSelectField.addAction(listSelectProviderAction);
		assConditionPanel.add(providerSelectField);
		assConditionPanel.add(LabelUtil.createJLabel("accdoc.staff"));
		staffSelectField = new FMultiSelectField<Staff>(false, this);
		staffSelectField.addAction(oneSelectStaffAction);
		staffSelectField.addAction(custSelectStaffAction);
		staffSelectField.addAction(listSelectStaffAction);
		assConditionPanel.add(staffSelectField);
		assConditionPanel.add(LabelUtil.createJLabel("accdoc.project"));
		projectSelectField = new FMultiSelectField<ProjectItem>(false, this);
		projectSelectField.addAction(oneSelectProjectAction);
		projectSelectField.addAction(custSelectProjectAction);
		projectSelectField.addAction(listSelectProjectAction);
		assConditionPanel.add(projectSelectField);
		assConditionPanel.add(LabelUtil.createJLabel("accdoc.subject"));
		subjectSelectField = new FMultiSelectField<Subject>(false, this);
		subjectSelectField.addAction(oneSelectSubjectAction);
		subjectSelectField.addAction(custSelectSubjectAction);
		subjectSelectField.addAction(listSelectSubjectAction);
		assConditionPanel.add(subjectSelectField);

		// 其他条件面板
		JPanel otherConditionPanel = new JPanel(new ParagraphLayout(
				0, 4, 0, 2, 5,
				6));
		conditionPanel.add(otherConditionPanel);

		// 日期条件-自然期间
		periodRadioButton = new JRadioButton(I18NUtil
				.getLocText("query.sum.period"), true);
		// Both period pickers start at FMContext.accountPeriod; query() takes the begin date of
		// the first and the end date of the second.
		periodBegSelectPanel = new PeriodSelectPanel("GL");
		periodBegSelectPanel.setSelectData(FMContext.accountPeriod);
		periodBegSelectPanel.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		periodEndSelectPanel = new PeriodSelectPanel("GL");
		periodEndSelectPanel.setSelectData(FMContext.accountPeriod);
		periodEndSelectPanel.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);

		// 日期条件-会计日期
		makeDateRadioButton = new JRadioButton(I18NUtil
				.getLocText("accdoc.makeDate"));
		makeDateBegDateChooser = new JDateChooser();
		makeDateBegDateChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		// Disabled at start because the period radio button is constructed selected; the change
		// listeners below swap which pair is enabled.
		makeDateBegDateChooser.setEnabled(false);
		makeDateEndDateChooser = new JDateChooser();
		makeDateEndDateChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		makeDateEndDateChooser.setEnabled(false);
		// 添加日期选择按钮组
		ButtonGroup dateGroup = new ButtonGroup();
		dateGroup.add(periodRadioButton);
		dateGroup.add(makeDateRadioButton);

		// 设置日期选择按钮事件监听器
		periodRadioButton.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e) {
				if (periodRadioButton.isSelected()) {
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
				if (makeDateRadioButton.isSelected()) {
					makeDateBegDateChooser.setEnabled(true);
					makeDateEndDateChooser.setEnabled(true);
					periodBegSelectPanel.setEnabled(false);
					periodEndSelectPanel.setEnabled(false);
				}
			}
		});

		containsNoKeepCheckBox = new JCheckBox(I18NUtil
				.getLocText("query.sum.ContainsNoKeep"));// 含未登账凭证
		// Starts checked; its state is passed unchanged as the last argument of
		// queryDetailBeanProcess.
		showHasBalanceNoDocCheckBox = new JCheckBox(I18NUtil
				.getLocText("query.sum.ShowHasBalanceNoDoc"), true);// 显示有余额无本期发生

		// 其他选项面板
		otherConditionPanel.add(new JLabel(), ParagraphLayout.NEW_PARAGRAPH);

		JPanel advancePanel = new JPanel(new BorderLayout());
		// A fixed-width row with the button in the EAST slot, so the advance button sits at the
		// right edge of the option area.
		advancePanel.setPreferredSize(new Dimension(404, 20));
		JButton advanceButton = new JButton(I18NUtil
				.getLocText("query.sum.advance"), IconStore
				.getDefaultIcon("more"));
		advanceButton.addActionListener(advanceAction);
		advanceButton.setFocusable(false);
		advancePanel.add(advanceButton, BorderLayout.EAST);
		advanceButton.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

		otherConditionPanel.add(advancePanel);

		// Each empty label added with NEW_PARAGRAPH starts a new row in ParagraphLayout, so the
		// period pair, the make-date pair, the balance caption and each option check box get their
		// own line.
		otherConditionPanel.add(new JLabel(), ParagraphLayout.NEW_PARAGRAPH);
		otherConditionPanel.add(periodRadioButton);
		otherConditionPanel.add(periodBegSelectPanel);
		otherConditionPanel.add(LabelUtil.createSplitLabel());
		otherConditionPanel.add(periodEndSelectPanel);

		otherConditionPanel.add(new JLabel(), ParagraphLayout.NEW_PARAGRAPH);
		otherConditionPanel.add(makeDateRadioButton);
		otherConditionPanel.add(makeDateBegDateChooser);
		otherConditionPanel.add(LabelUtil.createSplitLabel());
		otherConditionPanel.add(makeDateEndDateChooser);

		otherConditionPanel.add(new JLabel(), ParagraphLayout.NEW_PARAGRAPH);
		otherConditionPanel.add(LabelUtil.createJLabel("query.sum.Balance"));

		otherConditionPanel.add(new JLabel(), ParagraphLayout.NEW_PARAGRAPH);
		otherConditionPanel.add(containsNoKeepCheckBox);

		otherConditionPanel.add(new JLabel(), ParagraphLayout.NEW_PARAGRAPH);
		otherConditionPanel.add(showHasBalanceNoDocCheckBox);

		// 统计项面板
		sumTypeListModel = new DefaultListModel();// 统计项列表
		sumTypeList = new JList(sumTypeListModel);
		JPanel sumTypePanel = new JPanel(new BorderLayout());
		sumTypePanel.setBorder(BorderFactory.createTitledBorder(I18NUtil
				.getLocText("query.sum.SumType")));
		centerPanel.add(sumTypePanel, BorderLayout.SOUTH);
		
		// 统计项选择框面板
		JPanel sumTypeCheckPanel = new JPanel(new GridLayoutPlus(3, 5));
		sumTypePanel.add(sumTypeCheckPanel, BorderLayout.NORTH);
		// Every check box gets its own listener bound to itself, so toggling it adds or removes
		// only its own text in sumTypeListModel. The list order therefore follows the order in
		// which boxes are checked: checking department and then subject gives [department,
		// subject].
		subjectCheckBox = new JCheckBox(I18NUtil.getLocText("accdoc.subject"));
		subjectCheckBox.addItemListener(getSumTypeCheckListener(subjectCheckBox));
		departmentCheckBox = new JCheckBox(I18NUtil.getLocText("accdoc.dept"));
		departmentCheckBox.addItemListener(getSumTypeCheckListener(departmentCheckBox));
		customerCheckBox = new JCheckBox(I18NUtil
				.getLocText("accdoc.customer"));
		customerCheckBox.addItemListener(getSumTypeCheckListener(customerCheckBox));
		customerCategoryCheckBox = new JCheckBox(I18NUtil
				.getLocText("query.sum.CustCategory"));
		customerCategoryCheckBox.addItemListener(getSumTypeCheckListener(customerCategoryCheckBox));
		customerAreaCheckBox = new JCheckBox(I18NUtil
				.getLocText("query.sum.CustArea"));
		customerAreaCheckBox.addItemListener(getSumTypeCheckListener(customerAreaCheckBox));
		providerCheckBox = new JCheckBox(I18NUtil
				.getLocText("accdoc.provider"));
		providerCheckBox.addItemListener(getSumTypeCheckListener(providerCheckBox));
		providerCategoryCheckBox = new JCheckBox(I18NUtil
				.getLocText("query.sum.ProvCategory"));
		providerCategoryCheckBox.addItemListener(getSumTypeCheckListener(providerCategoryCheckBox));
		providerAreaCheckBox = new JCheckBox(I18NUtil
				.getLocText("query.sum.ProvArea"));
		providerAreaCheckBox.addItemListener(getSumTypeCheckListener(providerAreaCheckBox));
		staffCheckBox = new JCheckBox(I18NUtil.getLocText("accdoc.staff"));
		staffCheckBox.addItemListener(getSumTypeCheckListener(staffCheckBox));
		projectCheckBox = new JCheckBox(I18NUtil
				.getLocText("accdoc.project"));
		projectCheckBox.addItemListener(getSumTypeCheckListener(projectCheckBox));
		projectCategoryCheckBox = new JCheckBox(I18NUtil
				.getLocText("accdoc.projectCategory"));
		projectCategoryCheckBox.addItemListener(getSumTypeCheckListener(projectCategoryCheckBox));
		projectItemCategoryCheckBox = new JCheckBox(I18NUtil
				.getLocText("query.sum.ProjectItemCategory"));
		projectItemCategoryCheckBox.addItemListener(getSumTypeCheckListener(projectItemCategoryCheckBox));
		currencyCheckBox = new JCheckBox(I18NUtil.getLocText("query.sum.Currency"));
		currencyCheckBox.addItemListener(getSumTypeCheckListener(currencyCheckBox));
		
		// Boxes go into a 3 by 5 grid in this fixed order; this affects only layout, since the
		// grouping order comes from the list.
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
		
		sumTypePanel.add(new JScrollPane(sumTypeList), BorderLayout.CENTER);// 已选择项列表
		Box sortBox = Box.createVerticalBox();
		sortBox.setBorder(BorderFactory.createEmptyBorder(40, 0, 40, 0));
		sumTypePanel.add(sortBox, BorderLayout.EAST);
		
		JButton upButton = new JideButton(IconStore.getDefaultIcon("up"));
		upButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Swaps the selected item with the one above it and moves the selection along:
				// [A,B,C] with C selected becomes [A,C,B] with index 1 selected. Index 0 and no
				// selection (-1) are ignored.
				int selectIndex = sumTypeList.getSelectedIndex();
				if(selectIndex>0){
					String thisType = (String) sumTypeList.getSelectedValue();
					// 若当前选中项不是第一项
					// 交换选中项与前一项
					String lastType = (String) sumTypeListModel.getElementAt(selectIndex-1);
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
				// Requires a selection that is not the last item: [A,B,C] with A selected becomes
				// [B,A,C] with index 1 selected.
				if(selectIndex>=0&&selectIndex<(sumTypeListModel.size()-1)){
					String thisType = (String) sumTypeList.getSelectedValue();
					// 若当前有选中项且不是最后一项
					// 交换选中项与后一项
					String nextType = (String) sumTypeListModel.getElementAt(selectIndex+1);
					sumTypeListModel.setElementAt(nextType, selectIndex);
					sumTypeListModel.setElementAt(thisType, selectIndex+1);
					sumTypeList.setSelectedIndex(selectIndex+1);
				}
			}
			
		});
		sortBox.add(downButton);
		
	}
	
	/**
	 * 初始化复杂查询面板
	 */
	@Override
	public void initComplexQueryPanel(){
		// Rebuilds the EAST side panel from the current select types. With every field in single
		// mode and the advanced option off, the panel is hidden and the dialog narrowed; otherwise
		// each field in combined or list mode, and the advanced option, adds one row. Example:
		// department in list mode, customer in combined mode and advanced on give gridRow 3,
		// stacked in that order.
		int height = 622;
		// 选择类型：0=单一选择 1=组合查询 2=列表选择
		if(departmentSelectField.getSelectType()==0
				&&customerSelectField.getSelectType()==0
				&&providerSelectField.getSelectType()==0
				&&staffSelectField.getSelectType()==0
				&&projectSelectField.getSelectType()==0
				&&subjectSelectField.getSelectType()==0
				&&isAdvance==false){
			// Before the panel has ever been created there is nothing to hide, so a call in single
			// mode leaves the size as it is.
			if(complexQueryPanel!=null){
				complexQueryPanel.setVisible(false);
				setSize(420, height);
				repaint();
			}
		}else{
			// A reused panel is emptied first so rows from the previous call do not pile up; the
			// cached child panels are then re-added as needed.
			if(complexQueryPanel==null){
				complexQueryPanel = new JPanel();
				complexQueryPanel.setPreferredSize(new Dimension(480, height));
				add(complexQueryPanel, BorderLayout.EAST);
			}else{
				complexQueryPanel.setVisible(true);
				complexQueryPanel.removeAll();
			}
			int gridRow=0;
			if(departmentSelectField.getSelectType()==1){
				gridRow++;
				if(deptCustQueryPanel==null){
					deptCustQueryPanel = new CustQueryPanel(I18NUtil.getLocText("query.sum.DeptCustQuery"),this,1,false);
				}
				complexQueryPanel.add(deptCustQueryPanel);
			}else if(departmentSelectField.getSelectType()==2){
				gridRow++;
				if(deptSelectListPanel==null){
					// Only departments of the current account are listed, ordered by code, and
					// this query runs only when the panel is first built.
					List<Department> deptList = FMContext.fmService.queryDepartmentByHQL("from org.britenor.fm.domain.Department as dept where dept.accountId="+FMContext.account.getId()+" order by dept.code");
					deptSelectListPanel = new FSelectListPanel<Department>(I18NUtil.getLocText("query.sum.DeptSelectList"),deptList);
				}
				complexQueryPanel.add(deptSelectListPanel);
			}
			if(customerSelectField.getSelectType()==1){
				gridRow++;
				if(custCustQueryPanel==null){
					custCustQueryPanel = new CustQueryPanel(I18NUtil.getLocText("query.sum.CustCustQuery"),this,2,false);
				}
				complexQueryPanel.add(custCustQueryPanel);
			}else if(customerSelectField.getSelectType()==2){
				gridRow++;
				if(custSelectListPanel==null){
					// Customers, providers, staff and project items are loaded without an account
					// filter, while departments and subjects are restricted to FMContext.account.
					List<Customer> custList = FMContext.fmService.queryCustomerByHQL("from org.britenor.cc.domain.Customer as cust order by cust.code");
					custSelectListPanel = new FSelectListPanel<Customer>(I18NUtil.getLocText("query.sum.CustSelectList"),custList);
				}
				complexQueryPanel.add(custSelectListPanel);
			}
			if(providerSelectField.getSelectType()==1){
				gridRow++;
				if(provCustQueryPanel==null){
					provCustQueryPanel = new CustQueryPanel(I18NUtil.getLocText("query.sum.ProvCustQuery"),this,3,false);
				}
				complexQueryPanel.add(provCustQueryPanel);
			}else if(providerSelectField.getSelectType()==2){
				gridRow++;
				if(provSelectListPanel==null){
					List<Provider> provList = FMContext.fmService.queryProviderByHQL("from org.britenor.cc.domain.Provider as prov order by prov.code");
					provSelectListPanel = new FSelectListPanel<Provider>(I18NUtil.getLocText("query.sum.ProvSelectList"),provList);
				}
				complexQueryPanel.add(provSelectListPanel);
			}
			if(staffSelectField.getSelectType()==1){
				gridRow++;
				if(staffCustQueryPanel==null){
					staffCustQueryPanel = new CustQueryPanel(I18NUtil.getLocText("query.sum.StaffCustQuery"),this,4,false);
				}
				complexQueryPanel.add(staffCustQueryPanel);
			}else if(staffSelectField.getSelectType()==2){
				gridRow++;
				if(staffSelectListPanel==null){
					List<Staff> staffList = FMContext.fmService.queryStaffByHQL("from org.britenor.cc.domain.Staff as staff order by staff.code");
					staffSelectListPanel = new FSelectListPanel<Staff>(I18NUtil.getLocText("query.sum.StaffSelectList"),staffList);
				}
				complexQueryPanel.add(staffSelectListPanel);
			}
			if(projectSelectField.getSelectType()==1){
				gridRow++;
				if(projectCustQueryPanel==null){
					projectCustQueryPanel = new CustQueryPanel(I18NUtil.getLocText("query.sum.ProjectCustQuery"),this,5,false);
				}
				complexQueryPanel.add(projectCustQueryPanel);
			}else if(projectSelectField.getSelectType()==2){
				gridRow++;
				if(projectSelectListPanel==null){
					List<ProjectItem> itemList = FMContext.fmService.queryProjectItemByHQL("from org.britenor.fm.domain.ProjectItem as item order by item.code");
					projectSelectListPanel = new FSelectListPanel<ProjectItem>(I18NUtil.getLocText("query.sum.ProjectSelectList"),itemList);
				}
				complexQueryPanel.add(projectSelectListPanel);
			}
			if(subjectSelectField.getSelectType()==1){
				gridRow++;
				if(subjectCustQueryPanel==null){
					subjectCustQueryPanel = new CustQueryPanel(I18NUtil.getLocText("query.sum.SubjectCustQuery"),this,6,false);
				}
				complexQueryPanel.add(subjectCustQueryPanel);
			}else if(subjectSelectField.getSelectType()==2){
				gridRow++;
				if(subjectSelectListPanel==null){
					List<Subject> subjectList = FMContext.fmService.querySubjectByHQL("from org.britenor.fm.domain.Subject as subject where subject.accountId = "+FMContext.account.getId()+" order by subject.code");
					subjectSelectListPanel = new FSelectListPanel<Subject>(I18NUtil.getLocText("query.sum.SubjectSelectList"),subjectList);
				}
				complexQueryPanel.add(subjectSelectListPanel);
			}
			if(isAdvance){
				gridRow++;
				if(advanceCustQueryPanel==null){
					advanceCustQueryPanel = new CustQueryPanel(I18NUtil.getLocText("query.sum.advance"),this,7,false);
				}
				complexQueryPanel.add(advanceCustQueryPanel);
			}
			// Rows are counted while adding, so the grid has one row per shown panel; revalidate
			// then lays out the changed children.
			complexQueryPanel.setLayout(new GridLayout(gridRow,1));
			complexQueryPanel.revalidate();
			// Full width makes room for the side panel; the height is 622 in both branches.
			setSize(900, height);
			repaint();
		}
		
	}
	
	/**
	 * Returns a listener bound to one check box that mirrors its state into sumTypeListModel by
	 * text; removeElement drops the first equal string.
	 */
	private ItemListener getSumTypeCheckListener(final JCheckBox checkBox){
		ItemListener listener = new ItemListener(){

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					sumTypeListModel.addElement(checkBox.getText());// 若选择，则将选择项加入统计项列表中
				}
				else if (e.getStateChange() == ItemEvent.DESELECTED) {
					sumTypeListModel.removeElement(checkBox.getText());// 若取消选择，则将选择项从统计项列表中删除
				}
				
			} 
		};
		return listener;
	}

	/**
	 * 初始化动作监听器
	 */
	private void initActions() {
		// 部门核算维度的动作
		oneSelectDepartmentAction = new AbstractAction(I18NUtil
				.getLocText("query.sum.HandDepartment"), IconStore
				.getDefaultIcon("handquery")) {
			private static final long serialVersionUID = 6166287973159846023L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the department tree dialog and reads its selected node after construction.
				// A null node or the root leaves the field unchanged, so backing out of the dialog
				// while the field is in list or combined mode keeps that mode.
				DepartmentSelectParentDialog selectDialog = new DepartmentSelectParentDialog(DetailConditionDialog.this,I18NUtil.getLocText("DepartmentDetailDialog.title"),false,false,true);
				if (selectDialog.getSelectNode() != null&&!selectDialog.getSelectNode().isRoot()) {// 如果选择了部门，并且不是根节点
					Department selectedDepartment = (Department) selectDialog.getSelectNode().getUserObject();// 获取选择的部门
					departmentSelectField.setData(selectedDepartment);// 设置部门到组件
					departmentSelectField.setText(selectedDepartment.getName());
					departmentSelectField.setSelectType(0);
				}
				// Called even when nothing was chosen, so the side panels always match the field's
				// current select type.
				initComplexQueryPanel();
			}
		};
		listSelectDepartmentAction = new AbstractAction(I18NUtil
				.getLocText("query.sum.ListQuery"), IconStore
				.getDefaultIcon("list")) {
			private static final long serialVersionUID = -1529710585279457437L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// List mode clears any single pick and shows a label instead of a name;
				// getBaseConditionSQL then reads the list panel, not the field's data.
				departmentSelectField.setData(null);
				departmentSelectField.setText(I18NUtil.getLocText("query.sum.ListQuery"));
				departmentSelectField.setSelectType(2);
				initComplexQueryPanel();
			}
		};
		custSelectDepartmentAction = new AbstractAction(I18NUtil
				.getLocText("query.sum.CustQuery"), IconStore
				.getDefaultIcon("custquery")) {
			private static final long serialVersionUID = 9018401324681762543L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Combined mode likewise clears the picked data; the condition text comes from the
				// combined query panel's getHQL.
				departmentSelectField.setData(null);
				departmentSelectField.setText(I18NUtil.getLocText("query.sum.CustQuery"));
				departmentSelectField.setSelectType(1);
				initComplexQueryPanel();
			}
		};
		// 客户核算维度的动作
		oneSelectCustomerAction = new AbstractAction(I18NUtil
				.getLocText("query.sum.HandCustomer"), IconStore
				.getDefaultIcon("handquery")) {
			private static final long serialVersionUID = -1301594763982474762L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Same pattern as the department pick: data, shown name and select type 0 change
				// only when the dialog returns a customer.
				CustomerSelectDialog selectDialog = new CustomerSelectDialog(DetailConditionDialog.this);
				if(selectDialog.getSelectData()!=null){
					Customer selectCust = selectDialog.getSelectData();// 获取选择的客户
					customerSelectField.setData(selectCust);// 设置客户到组件
					customerSelectField.setText(selectCust.getName());
					customerSelectField.setSelectType(0);
				}
				initComplexQueryPanel();
			}
		};
		listSelectCustomerAction = new AbstractAction(I18NUtil
				.getLocText("query.sum.ListQuery"), IconStore
				.getDefaultIcon("list")) {
			private static final long serialVersionUID = -4214151018367164595L;

			@Override
			public void actionPerformed(ActionEvent e) {
				customerSelectField.setData(null);
				customerSelectField.setText(I18NUtil.getLocText("query.sum.ListQuery"));
				customerSelectField.setSelectType(2);
				initComplexQueryPanel();
			}
		};
		custSelectCustomerAction = new AbstractAction(I18NUtil
				.getLocText("query.sum.CustQuery"), IconStore
				.getDefaultIcon("custquery")) {
			private static final long serialVersionUID = -8839986774705290661L;

			@Override
			public void actionPerformed(ActionEvent e) {
				customerSelectField.setData(null);
				customerSelectField.setText(I18NUtil.getLocText("query.sum.CustQuery"));
				customerSelectField.setSelectType(1);
				initComplexQueryPanel();
			}
		};
		// 供应商核算维度的动作
		oneSelectProviderAction = new AbstractAction(I18NUtil
				.getLocText("query.sum.HandProvider"), IconStore
				.getDefaultIcon("handquery")) {
			private static final long serialVersionUID = -7852602169690613536L;

			@Override
			public void actionPerformed(ActionEvent e) {
				ProviderSelectDialog selectDialog = new ProviderSelectDialog(DetailConditionDialog.this);
				if(selectDialog.getSelectData()!=null){
					Provider selectProv = selectDialog.getSelectData();// 获取选择的供应商
					providerSelectField.setData(selectProv);// 设置供应商到组件
					providerSelectField.setText(selectProv.getName());
					providerSelectField.setSelectType(0);
				}
				initComplexQueryPanel();
			}
		};
		listSelectProviderAction = new AbstractAction(I18NUtil
				.getLocText("query.sum.ListQuery"), IconStore
				.getDefaultIcon("list")) {
			private static final long serialVersionUID = -3366950295710764032L;

			@Override
			public void actionPerformed(ActionEvent e) {
				providerSelectField.setData(null);
				providerSelectField.setText(I18NUtil.getLocText("query.sum.ListQuery"));
				providerSelectField.setSelectType(2);
				initComplexQueryPanel();
			}
		};
		custSelectProviderAction = new AbstractAction(I18NUtil
				.getLocText("query.sum.CustQuery"), IconStore
				.getDefaultIcon("custquery")) {
			private static final long serialVersionUID = -6078226703163233491L;

			@Override
			public void actionPerformed(ActionEvent e) {
				providerSelectField.setData(null);
				providerSelectField.setText(I18NUtil.getLocText("query.sum.CustQuery"));
				providerSelectField.setSelectType(1);
				initComplexQueryPanel();
			}
		};
		// 职员核算维度的动作
		oneSelectStaffAction = new AbstractAction(I18NUtil
				.getLocText("query.sum.HandStaff"), IconStore
				.getDefaultIcon("handquery")) {
			private static final long serialVersionUID = 3869976070262918772L;

			@Override
			public void actionPerformed(ActionEvent e) {
				StaffSelectDialog selectDialog = new StaffSelectDialog(DetailConditionDialog.this);
				if (selectDialog.getSelectData() != null) {
					staffSelectField.setData(selectDialog.getSelectData());
					staffSelectField.setText(selectDialog.getSelectData()
							.getName());
					staffSelectField.setSelectType(0);
				}
				initComplexQueryPanel();
			}
		};
		listSelectStaffAction = new AbstractAction(I18NUtil
				.getLocText("query.sum.ListQuery"), IconStore
				.getDefaultIcon("list")) {
			private static final long serialVersionUID = 6489825629864799932L;

			@Override
			public void actionPerformed(ActionEvent e) {
				staffSelectField.setData(null);
				staffSelectField.setText(I18NUtil.getLocText("query.sum.ListQuery"));
				staffSelectField.setSelectType(2);
				initComplexQueryPanel();
			}
		};
		custSelectStaffAction = new AbstractAction(I18NUtil
				.getLocText("query.sum.CustQuery"), IconStore
				.getDefaultIcon("custquery")) {
			private static final long serialVersionUID = -2532064952824244723L;

			@Override
			public void actionPerformed(ActionEvent e) {
				staffSelectField.setData(null);
				staffSelectField.setText(I18NUtil.getLocText("query.sum.CustQuery"));
				staffSelectField.setSelectType(1);
				initComplexQueryPanel();
			}
		};
		// 项目核算维度的动作
		oneSelectProjectAction = new AbstractAction(I18NUtil
				.getLocText("query.sum.HandProject"), IconStore
				.getDefaultIcon("handquery")) {
			private static final long serialVersionUID = -3771059651418936306L;

			@Override
			public void actionPerformed(ActionEvent e) {
				ProjectItemSelectDialog selectDialog = new ProjectItemSelectDialog(DetailConditionDialog.this,0L,true);
				if(selectDialog.getSelectData()!=null){
					projectSelectField.setData(selectDialog.getSelectData());// 设置项目到组件
					projectSelectField.setText(selectDialog.getSelectData().getName());
					projectSelectField.setSelectType(0);
				}
				initComplexQueryPanel();
			}
		};
		listSelectProjectAction = new AbstractAction(I18NUtil
				.getLocText("query.sum.ListQuery"), IconStore
				.getDefaultIcon("list")) {
			private static final long serialVersionUID = -2334046420337010258L;

			@Override
			public void actionPerformed(ActionEvent e) {
				projectSelectField.setData(null);
				projectSelectField.setText(I18NUtil.getLocText("query.sum.ListQuery"));
				projectSelectField.setSelectType(2);
				initComplexQueryPanel();
			}
		};
		custSelectProjectAction = new AbstractAction(I18NUtil
				.getLocText("query.sum.CustQuery"), IconStore
				.getDefaultIcon("custquery")) {
			private static final long serialVersionUID = -1784488512497049003L;

			@Override
			public void actionPerformed(ActionEvent e) {
				projectSelectField.setData(null);
				projectSelectField.setText(I18NUtil.getLocText("query.sum.CustQuery"));
				projectSelectField.setSelectType(1);
				initComplexQueryPanel();
			}
		};
		// 科目核算维度的动作
		oneSelectSubjectAction = new AbstractAction(I18NUtil
				.getLocText("query.sum.HandSubject"), IconStore
				.getDefaultIcon("handquery")) {
			private static final long serialVersionUID = -7204164258326316582L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// 构造科目选择对话框
				SubjectSelectDialog selectDialog = new SubjectSelectDialog(DetailConditionDialog.this);
				if (selectDialog.getSelectData() != null) {// 如果选择了科目，并且科目不为空
					subjectSelectField.setData(selectDialog.getSelectData());// 设置科目到组件
					// Unlike the other dimensions, the subject text is written to the input text
					// field and comes from toString rather than from a name.
					subjectSelectField.getInputTextField().setText(selectDialog.getSelectData().toString());
					subjectSelectField.setSelectType(0);
				}
				initComplexQueryPanel();
			}
		};
		listSelectSubjectAction = new AbstractAction(I18NUtil
				.getLocText("query.sum.ListQuery"), IconStore
				.getDefaultIcon("list")) {
			private static final long serialVersionUID = -861653548383660343L;

			@Override
			public void actionPerformed(ActionEvent e) {
				subjectSelectField.setData(null);
				subjectSelectField.setText(I18NUtil.getLocText("query.sum.ListQuery"));
				subjectSelectField.setSelectType(2);
				initComplexQueryPanel();
			}
		};
		custSelectSubjectAction = new AbstractAction(I18NUtil
				.getLocText("query.sum.CustQuery"), IconStore
				.getDefaultIcon("custquery")) {
			private static final long serialVersionUID = 8757895931575142239L;

			@Override
			public void actionPerformed(ActionEvent e) {
				subjectSelectField.setData(null);
				subjectSelectField.setText(I18NUtil.getLocText("query.sum.CustQuery"));
				subjectSelectField.setSelectType(1);
				initComplexQueryPanel();
			}
		};
		// 高级面板动作
		advanceAction = new AbstractAction(){
			private static final long serialVersionUID = 606993778347431312L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Toggles the advanced query option; the side panel is then rebuilt to add or
				// remove the advanced row.
				if(isAdvance){
					isAdvance=false;
				}else{
					isAdvance=true;
				}
				initComplexQueryPanel();
			}
		};
	}
	
	/**
	 * 初始化按钮面板
	 * 
	 */
	private void initButtonPanel() {
		// OK runs query() and Cancel runs cancel(); the box sits in the dialog's SOUTH region
		// below the condition and side panels.
		JButton queryButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		queryButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				query();
			}
		});
		JButton cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
		cancelButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		Box buttonBox = Box.createHorizontalBox(); // 按钮面板
		// The leading gap centres the two buttons within a 400 pixel width: with preferred widths
		// 60 and 70 it is (400 - 60 - 70) / 2 = 135 pixels, followed by OK, a 20 pixel gap and
		// Cancel.
		buttonBox.add(Box.createHorizontalStrut((400
				- (int) queryButton.getPreferredSize().getWidth() - (int) cancelButton
				.getPreferredSize().getWidth()) / 2));
		buttonBox.add(queryButton);
		buttonBox.add(Box.createHorizontalStrut(20));
		buttonBox.add(cancelButton);
		add(buttonBox, BorderLayout.SOUTH);
	}

	/**
	 * 取消查询条件选择
	 * 
	 */
	private void cancel() {
		// When the detail panel is showing, only the dialog is hidden so it can be shown again;
		// otherwise the detail panel is hidden too and the dialog disposed.
		if (detailPanel.isVisible()) {
			setVisible(false);
		} else {
			setVisible(false);
			detailPanel.setVisible(false);
			dispose();
		}
	}
	
	/**
	 * 查询
	 * 
	 */
	private void query() {
		// Validates, builds every SQL statement from the dialog's state, runs them through the
		// service in one call and shows the result. Each validation failure shows a message and
		// returns with the dialog still open.
		if (sumTypeListModel.size() == 0) {// 统计项列表不能为空
			FOptionPanel.showMessageDialogMessage("统计项至少选择一个");
			return;
		}
		// 基本查询信息（核算维度）
		String baseConditionSQL = getBaseConditionSQL();
		// getBaseConditionSQL returns null only after a failed check; an empty string means no
		// dimension filter and the query goes on.
		if (baseConditionSQL == null) {// 若为null，表示有错误
			return;
		}

		// 其他选择条件
		String advanceConditionSQL = "";
		// The status filter uses the same '@' marker style as the dimension conditions, and its
		// markers are stripped later. Unchecked, only docStatus 4 is kept; checked, statuses 0, 3
		// and 4 are kept.
		if (containsNoKeepCheckBox.isSelected()) {
			advanceConditionSQL = new StringBuilder(" ((@doc.docStatus=0 or @doc.docStatus=3 or @doc.docStatus=4) and @doc.accountId=").append(FMContext.account.getId()).append(")").toString();
		} else {
			advanceConditionSQL = new StringBuilder(" ((@doc.docStatus=4) and @doc.accountId=").append(FMContext.account.getId()).append(")").toString();
		}

		// 日期条件
		String begDate = "";
		String endDate = "";
		// Period mode spans from the begin period's start date to the end period's end date;
		// make-date mode needs both choosers filled. Both become yyyy-MM-dd text.
		if (periodRadioButton.isSelected()) {
			begDate = FormatUtil.formatDate("yyyy-MM-dd",periodBegSelectPanel.getSelectData().getBegDate());
			endDate = FormatUtil.formatDate("yyyy-MM-dd",periodEndSelectPanel.getSelectData().getEndDate());
		}
		if (makeDateRadioButton.isSelected()) {
			// Checked only in make-date mode; period mode reads both dates from the period pickers
			// without such a check.
			if (makeDateBegDateChooser.getDate() == null) {
				FOptionPanel.showMessageDialogMessage("请输入会计日期起始日期！");
				return;
			} else if (makeDateEndDateChooser.getDate() == null) {
				FOptionPanel.showMessageDialogMessage("请输入会计日期结束日期！");
				return;
			} else {
				begDate = FormatUtil.formatDate("yyyy-MM-dd",makeDateBegDateChooser.getDate());
				endDate = FormatUtil.formatDate("yyyy-MM-dd",makeDateEndDateChooser.getDate());
			}
		}
		queryDateString = new StringBuilder("期间：").append(begDate).append("至").append(endDate).toString();
		// Two date fragments: movement strictly before begDate, which is rolled into the opening
		// balance, and movement from begDate to endDate inclusive, which becomes the detail lines.
		String insertFromBegFSDateSQL = new StringBuilder(" and doc.makeDate <'").append(begDate).append("'").toString();
		String insertFSDateSQL = new StringBuilder(" and doc.makeDate >='").append(begDate).append("' and doc.makeDate<='").append(endDate).append("'").toString();

		// 根据统计项列表，获取查询相关SQL
		String createKeyString = "";// 创建临时表时使用的Key列定义
		String insertKeyString = "";// 插入临时表时使用的Key列

		String groupKeyString = "";// group by的InsertKey
		String havingString = "";// having语句
		String keyColumnNameString = "";// 统计项列名
		// For each sum item in list order, the key column name (before '@') goes into the table
		// definitions and insert column lists, and the grouping expression (after '@') into GROUP
		// BY and HAVING. With [subject, department]: createKeyString 'SubjectId BigInt,DeptId
		// BigInt,', insertKeyString 'SubjectId,DeptId', groupKeyString
		// 'detail.subjectId,detail.deptId', havingString 'detail.subjectId!=0 and
		// detail.deptId!=0'.
		for (int i = 0; i < sumTypeListModel.getSize(); i++) {
			String sumTypeStr = (String) sumTypeListModel.getElementAt(i);
			String[] insertKeys = parseInsertKey(sumTypeStr).split("@");// 返回插入表时使用的key，以及分组时使用的key
			createKeyString += insertKeys[0] + " BigInt,";
			insertKeyString += insertKeys[0];
			// Labels end with a trailing comma; split(",") later drops the trailing empty string,
			// so the label array has one entry per sum item.
			keyColumnNameString+=sumTypeStr+",";
			if(i>0){
				havingString += " and ";
			}
			havingString += insertKeys[1] + "!=0";
			groupKeyString += insertKeys[1];
			// Commas go only between items in the group and insert lists, while createKeyString
			// ends with a comma because more column definitions follow it.
			if(i<(sumTypeListModel.getSize()-1)){
				groupKeyString += ",";
				insertKeyString += ",";
			}
		}

		// 用于联合核算维度查询时的Realtion和Where语句
		String fromKeyString = "";
		String whereKeyString = "";
				
		// Join tables are chosen by searching baseConditionSQL for the '@' markers the dimension
		// conditions carry, plus the sum items whose grouping expression reads a joined table
		// (customer or provider category and area, the two project categories, currency).
		if (baseConditionSQL.contains("@dept")
				) {
			fromKeyString += ",fm_tbl_department as dept";
			whereKeyString += " and detail.deptId=dept.id ";
		}
		if (baseConditionSQL.contains("@customer")
				|| customerCategoryCheckBox.isSelected()
				|| customerAreaCheckBox.isSelected()) {
			fromKeyString += ",sysadmin_tbl_customer as customer ";
			whereKeyString += " and detail.custId=customer.id ";
		}
		if (baseConditionSQL.contains("@provider")
				|| providerCategoryCheckBox.isSelected()
				|| providerAreaCheckBox.isSelected()) {
			fromKeyString += ",sysadmin_tbl_provider as provider";
			whereKeyString += " and detail.provId=provider.id ";
		}
		if (baseConditionSQL.contains("@staff")) {
			fromKeyString += ",oa_tbl_employee as staff ";
			whereKeyString += " and detail.staffId=staff.empId ";
		}
		// Project conditions join both the item table and its category table, because the project
		// category sum item groups by a column of the category table.
		if (baseConditionSQL.contains("@projectitem")
				|| baseConditionSQL.contains("@projectitemCategory")
				|| projectItemCategoryCheckBox.isSelected()
				|| projectCategoryCheckBox.isSelected()) {
			fromKeyString += ",fm_tbl_projectitem as projectitem,fm_tbl_projectitemcategory as projectitemcategory ";
			whereKeyString += " and detail.projectItemId=projectitem.id and projectitem.categoryid=projectitemcategory.id ";
		}
		if (baseConditionSQL.contains("@subject")
				|| currencyCheckBox.isSelected()) {
			fromKeyString += ",fm_tbl_subject as subject ";
			whereKeyString += " and detail.subjectId=subject.id ";
		}

		// 将SQL中的标志剔除
		baseConditionSQL = baseConditionSQL.replaceAll("@", "");
		advanceConditionSQL = advanceConditionSQL.replaceAll("@", "");

		// 创建期初数据临时表
		StringBuffer createBegPeriodDataTempTableSQL = new StringBuffer();
		// One row per key combination: opening amounts from the beginning data and the FS0 sums of
		// vouchers dated before begDate. The key columns form the primary key, so both inserts
		// below land on the same row.
		createBegPeriodDataTempTableSQL.append("Create Temporary Table BegPeriodDataTempTable(")
				.append(createKeyString)
				.append("DebiteCurrencyBegData Double default 0,DebiteAmountBegData Double default 0,DebiteMoneyBegData Double default 0,")
				.append("CreditCurrencyBegData Double default 0,CreditAmountBegData Double default 0,CreditMoneyBegData Double default 0,")
				.append("DebiteCurrencyFS0 Double default 0,DebiteAmountFS0 Double default 0,DebiteMoneyFS0 Double default 0,")
				.append("CreditCurrencyFS0 Double default 0,CreditAmountFS0 Double default 0,CreditMoneyFS0 Double default 0,")
				.append("PRIMARY KEY(").append(insertKeyString)
				.append("))");

		StringBuffer createDetailTempTableSQL = new StringBuffer();
		// Holds the voucher lines of the period (DataType 1) and one balance line per key
		// (DataType 0); the primary key adds DataType, DocId and LineNum to the sum keys.
		createDetailTempTableSQL.append("Create Temporary Table DetailTempTable(")
				.append(createKeyString)
				.append("DataType Integer,")
				.append("DocId BigInt,MakeDate Date,DocType BigInt,DocNO Integer,LineNum Integer,DocSummary varchar(200),")
				.append("DebiteCurrency Double default 0,DebiteAmount Double default 0,DebiteMoney Double default 0,")
				.append("CreditCurrency Double default 0,CreditAmount Double default 0,CreditMoney Double default 0,")
				.append("PRIMARY KEY(").append(insertKeyString)
				.append(",DataType,DocId,LineNum))");

		
		// Built before whereKeyString is widened with the status and dimension conditions, because
		// this statement reads only fm_tbl_gl_begdata with no doc alias; it appends
		// baseConditionSQL itself instead.
		StringBuffer insertBegDataSQL = new StringBuffer();
		insertBegDataSQL.append("INSERT INTO BegPeriodDataTempTable(")
				.append(insertKeyString)
				.append(",DebiteCurrencyBegData,DebiteAmountBegData,DebiteMoneyBegData,")
				.append("CreditCurrencyBegData,CreditAmountBegData,CreditMoneyBegData)")
				.append("(select ")
				.append(groupKeyString)
				.append(",sum(debiteCurrencyBegPeriod),sum(debiteAmountBegPeriod),sum(debiteBegPeriod),sum(creditCurrencyBegPeriod),sum(creditAmountBegPeriod),sum(creditBegPeriod)")
				.append("from fm_tbl_gl_begdata as detail"+fromKeyString+" where detail.accountId=").append(FMContext.account.getId()).append(" ").append(whereKeyString).append(baseConditionSQL)
				.append(" group by ")
				.append(groupKeyString)
				.append(" having ").append(havingString).append(") ");

		// 合并advanceConditionSQL、baseConditionSQL和havingString到where条件中，之后不再单独使用advanceConditionSQL和baseConditionSQL
		whereKeyString += " and ("
			+ advanceConditionSQL + baseConditionSQL + ")"
			+ " and (" + havingString + ")";

		// INSERT SQL-Start FromBegPeriodDate
		StringBuffer insertFromBegFSSQL = new StringBuffer();
		// Adds the sums of vouchers dated before begDate per key. A key already inserted from the
		// beginning data collides on the primary key, and ON DUPLICATE KEY UPDATE then writes the
		// FS0 columns into that row; a key without beginning data gets a new row whose opening
		// amounts stay at the default 0. From here whereKeyString carries the status, dimension
		// and non-zero key conditions.
		insertFromBegFSSQL.append("insert into BegPeriodDataTempTable(")
				.append(insertKeyString)
				.append(",DebiteCurrencyFS0,DebiteAmountFS0,DebiteMoneyFS0,")
				.append("CreditCurrencyFS0,CreditAmountFS0,CreditMoneyFS0)")
				.append("(select ")
				.append(groupKeyString)
				.append(",sum(if(detail.direction,moneyCurrency,0)),sum(if(detail.direction,amount,0)),sum(if(detail.direction,money,0)),")
				.append("sum(if(detail.direction,0,moneyCurrency)) ,sum(if(detail.direction,0,amount)),sum(if(detail.direction,0,money))")
				.append("FROM fm_tbl_gl_accdocdetail as detail,fm_tbl_gl_accdoc as doc"+fromKeyString+" where doc.accountId=").append(FMContext.account.getId()).append(" and detail.docId=doc.id ")
				.append(whereKeyString).append(insertFromBegFSDateSQL)
				.append(" group by ")
				.append(groupKeyString)
				.append(" having ").append(havingString).append(") ")
				.append("ON DUPLICATE KEY UPDATE ")
				.append("DebiteCurrencyFS0=values(DebiteCurrencyFS0),DebiteAmountFS0=values(DebiteAmountFS0),DebiteMoneyFS0=values(DebiteMoneyFS0),")
				.append("CreditCurrencyFS0=values(CreditCurrencyFS0),CreditAmountFS0=values(CreditAmountFS0),CreditMoneyFS0=values(CreditMoneyFS0)");

		// INSERT SQL-Start FSDATE
		StringBuffer insertFSSQL = new StringBuffer();
		// Copies each voucher line dated from begDate to endDate as a DataType 1 row, without
		// grouping; IF(detail.direction, v, 0) puts the value in the debit columns when direction
		// is true and in the credit columns otherwise.
		insertFSSQL.append("insert into DetailTempTable(")
				.append(insertKeyString)
				.append(",DataType,DocId,MakeDate,DocType,DocNO,LineNum,DocSummary,")
				.append("DebiteCurrency,DebiteAmount,DebiteMoney,CreditCurrency,CreditAmount,CreditMoney)")
				.append("(select ")
				.append(groupKeyString)
				.append(",1,doc.id,doc.makeDate,doc.docTypeId,doc.docNo,detail.lineNum,detail.summary,")
				.append("if(detail.direction,moneyCurrency,0),if(detail.direction,amount,0),if(detail.direction,money,0),")
				.append("if(detail.direction,0,moneyCurrency),if(detail.direction,0,amount),if(detail.direction,0,money)")
				.append(" FROM fm_tbl_gl_accdocdetail as detail,fm_tbl_gl_accdoc as doc"+fromKeyString+" where doc.accountId=").append(FMContext.account.getId()).append(" and detail.docId=doc.id ")
				.append(whereKeyString).append(insertFSDateSQL).append(")");

		// INSERT SQL-Start Balance
		StringBuffer insertBalanceSQL = new StringBuffer();
		// Derives one DataType 0 row per key from BegPeriodDataTempTable, with the net opening
		// balance in the debit columns. Example: opening debit 100 and credit 30, earlier vouchers
		// debit 50 and credit 20, give 100 - 30 + 50 - 20 = 100. DataType 0 sorts this row ahead
		// of the period lines of the same key.
		insertBalanceSQL
				.append("insert into DetailTempTable(")
				.append(insertKeyString)
				.append(",DataType,DocId,MakeDate,DocType,DocNO,LineNum,DocSummary,")
				.append("DebiteCurrency,DebiteAmount,DebiteMoney)")
				.append("(select ")
				.append(insertKeyString)
				.append(",0,0,'1900-01-01',0,0,0,'',")
				.append("DebiteCurrencyBegData-CreditCurrencyBegData+DebiteCurrencyFS0-CreditCurrencyFS0,DebiteAmountBegData-CreditAmountBegData+DebiteAmountFS0-CreditAmountFS0,DebiteMoneyBegData-CreditMoneyBegData+DebiteMoneyFS0-CreditMoneyFS0")
				.append(" FROM BegPeriodDataTempTable as detail)");

		// SELECT SQL
		
		StringBuffer selectResultSQL = new StringBuffer();
		// For each key column, parseResultKey supplies display columns, a LEFT JOIN and an ORDER
		// BY column: 'SubjectId' adds subject.code and name, joins fm_tbl_subject on
		// detail.SubjectId and orders by subject.code.
		String selectResultKeySQL="";
		String selectResultLeftJoinSQL="";
		String selectResultOrderBySQL="";
		// insertKeyString has no trailing comma, so the split gives exactly one key name per sum
		// item.
		String[] keyStrings = insertKeyString.split(",");
		for(int i=0;i<keyStrings.length;i++){
			String keyString = keyStrings[i];
			String[] resultStrings = parseResultKey(keyString).split("@");
			selectResultKeySQL+=resultStrings[0]+",";
			selectResultLeftJoinSQL+=" left join "+resultStrings[1]+" on "+resultStrings[2];
			selectResultOrderBySQL+=resultStrings[3]+",";
		}
		selectResultOrderBySQL+="DataType,MakeDate,DocType,DocNo,LineNum";
		
		// The voucher type join supplies the type word shown for each line; balance rows carry
		// DocType 0.
		selectResultSQL
				.append("select ")
				.append(selectResultKeySQL)
				.append("DataType,DocId,MakeDate,accdoctype.word as DocTypeName,DocNO,LineNum,DocSummary,")
				.append("DebiteCurrency,DebiteAmount,DebiteMoney,")
				.append("CreditCurrency,CreditAmount,CreditMoney")
				.append(" from DetailTempTable as detail left join fm_tbl_accdoctype as accdoctype on detail.DocType=accdoctype.id ")
				.append(selectResultLeftJoinSQL)
				.append(" order by ").append(selectResultOrderBySQL);

		// 获得查询后的结果
		List<QueryDetailBean> queryList = FMContext.fmService
				.queryDetailBeanProcess(insertKeyString.split(","), 
						createBegPeriodDataTempTableSQL.toString(),
						createDetailTempTableSQL.toString(), 
						insertBegDataSQL.toString(), 
						insertFromBegFSSQL.toString(), 
						insertFSSQL.toString(), 
						insertBalanceSQL.toString(),
						selectResultSQL.toString(), 
						showHasBalanceNoDocCheckBox.isSelected());

		// 显示明细账编辑界面
		setVisible(false);// 查询结束时隐藏组件
		// A subject goes to the detail panel only for a single subject pick with data; list and
		// combined modes pass null.
		Subject subject = null;
		if(subjectSelectField.getSelectType()==0
				&&subjectSelectField.getData()!=null){
			subject = subjectSelectField.getData();
		}
		// Labels and key names are split from lists built in the same loop, so the detail panel
		// receives matching arrays of column labels and key column names.
		detailPanel.initUI(keyColumnNameString.split(","),insertKeyString.split(","),queryDateString,subject);
		detailPanel.getTableModel().setDataList(queryList);// 将查询结果加入模型中
		detailPanel.getTableModel().fireTableDataChanged();// 向JTable发送更新消息
	}

	/**
	 * Maps a sum item label to 'KeyColumn@groupExpression': the first part names the temporary
	 * table column, the second is the source expression used in SELECT, GROUP BY and HAVING.
	 * Matching is by check box text in this fixed order.
	 */
	public String parseInsertKey(String text) {// 解析插入表时使用的InsertKey
		if (subjectCheckBox.getText().equals(text)) {
			return "SubjectId@detail.subjectId";
		} else if (departmentCheckBox.getText().equals(text)) {
			return "DeptId@detail.deptId";
		} else if (customerCheckBox.getText().equals(text)) {
			return "CustId@detail.custId";
		} else if (customerCategoryCheckBox.getText().equals(text)) {
			return "CustCategoryId@customer.categoryId";
		} else if (customerAreaCheckBox.getText().equals(text)) {
			return "CustAreaId@customer.areaId";
		} else if (providerCheckBox.getText().equals(text)) {
			return "ProvId@detail.provId";
		} else if (providerCategoryCheckBox.getText().equals(text)) {
			return "ProvCategoryId@provider.categoryId";
		} else if (providerAreaCheckBox.getText().equals(text)) {
			return "ProvAreaId@provider.areaId";
		} else if (staffCheckBox.getText().equals(text)) {
			return "StaffId@detail.staffId";
		} else if (projectCheckBox.getText().equals(text)) {
			return "ProjectId@detail.projectItemId";
		} else if (projectCategoryCheckBox.getText().equals(text)) {
			return "ProjectCategoryId@projectitemcategory.projectId";
		} else if (projectItemCategoryCheckBox.getText().equals(text)) {
			return "ProjectItemCategoryId@projectitem.categoryId";
		} else if (currencyCheckBox.getText().equals(text)) {
			return "CurrencyId@subject.currencyId";
		}
		// No match gives null; query() only passes texts taken from the check boxes.
		return null;
	}
	
	/**
	 * Returns four '@'-separated parts for a temporary table key column: select list, joined
	 * table, join condition and ORDER BY column; query() splits the result and uses all four.
	 */
	public String parseResultKey(String keyString) {// 解析查询结果的KeyString为Select列字符串、联接表字符串、联接条件字符串、Order By字符串
		if("SubjectId".equals(keyString)){
			// 科目
			return "subject.code as SubjectCode,subject.name as SubjectName"
					+ "@fm_tbl_subject as subject"
					+ "@detail.SubjectId=subject.id"
					+ "@subject.code";
		}else if("DeptId".equals(keyString)){
			// 部门
			return "department.code as DeptCode,department.name as DeptName"
					+ "@fm_tbl_department as department"
					+ "@detail.DeptId=department.id"
					+ "@department.code";
		}else if("CustId".equals(keyString)){
			// 客户
			return "customer.code,customer.name"
					+ "@sysadmin_tbl_customer as customer"
					+ "@detail.CustId=customer.id"
					+ "@customer.code";
		}else if("CustCategoryId".equals(keyString)){
			// 客户类别
			return "custcategory.code,custcategory.name"
					+ "@sysadmin_tbl_custcategory as custcategory"
					+ "@detail.CustCategoryId=custcategory.id"
					+ "@custcategory.code";
		}else if("CustAreaId".equals(keyString)){
			// 客户区域
			return "custarea.code,custarea.name"
					+ "@sysadmin_tbl_area as custarea"
					+ "@detail.CustAreaId=custarea.id"
					+ "@custarea.code";
		}else if("ProvId".equals(keyString)){
			// 供应商
			return "provider.code,provider.name"
					+ "@sysadmin_tbl_provider as provider"
					+ "@detail.ProvId=provider.id"
					+ "@provider.code";
		}else if("ProvCategoryId".equals(keyString)){
			// 供应商类别
			return "provcategory.code,provcategory.name"
					+ "@sysadmin_tbl_provcategory as provcategory"
					+ "@provcategory.id=detail.ProvCategoryId"
					+ "@provcategory.code";
		}else if("ProvAreaId".equals(keyString)){
			// 供应商区域
			return "provarea.code,provarea.name"
					+ "@sysadmin_tbl_area as provarea"
					+ "@detail.ProvAreaId=provarea.id"
					+ "@provarea.code";
		}else if("StaffId".equals(keyString)){
			// 职员
			return "staff.empCode,staff.empName"
					+ "@oa_tbl_employee as staff"
					+ "@detail.StaffId=staff.empId"
					+ "@staff.empCode";
		}else if("ProjectId".equals(keyString)){
			// 项目
			return "projectitem.code,projectitem.name"
					+ "@fm_tbl_projectitem as projectitem"
					+ "@detail.ProjectId=projectitem.id"
					+ "@projectitem.code";
		}else if("ProjectCategoryId".equals(keyString)){
			// 项目类别
			return "project.code,project.name"
					+ "@fm_tbl_project as project"
					+ "@detail.ProjectCategoryId=project.id"
					+ "@project.code";
		}else if("ProjectItemCategoryId".equals(keyString)){
			// 项目ID类别
			return "projectitemcategory.code,projectitemcategory.name"
					+ "@fm_tbl_projectitemcategory as projectitemcategory"
					+ "@detail.ProjectItemCategoryId=projectitemcategory.id"
					+ "@projectitemcategory.code";
		}else if("CurrencyId".equals(keyString)){
			// 币种
			return "currency.code,currency.name"
					+ "@fi_tbl_currency as currency"
					+ "@detail.CurrencyId=currency.id"
					+ "@currency.code";
		}else{
			// Unknown key names give null.
			return null;
		}
	}

	/**
	 * 根据核算维度选择组件的选择类型获取核算维度查询条件SQL语句
	 * 
	 * @return 核算维度查询条件SQL语句
	 */
	public String getBaseConditionSQL() {
		// Concatenates one fragment per dimension in a fixed order (department, customer,
		// provider, staff, project, subject, then advanced); the fragments built here start with
		// 'and' so they can follow a WHERE clause directly. Columns carry an '@' prefix so query()
		// can detect which tables to join before stripping it. Returns null after a failed check,
		// and an empty string when no filter applies.
		String baseConditionSQL = "";
		// 部门核算维度（加入关联到的字段作为WHERE过滤条件）
		if (departmentSelectField.getSelectType() == 1) {// 组合查询方式
			// Combined mode relies on the panel's getHQL; a null result is passed on as the
			// failure signal.
			String deptHQL = deptCustQueryPanel.getHQL();
			if (deptHQL == null) {
				return null;
			}
			baseConditionSQL += deptHQL;
		} else if (departmentSelectField.getSelectType() == 2) {// 列表选择方式
			// An empty list selection is rejected with a message rather than treated as no filter.
			if (deptSelectListPanel.getSelectedDataList().size() <= 0) {
				FOptionPanel.showMessageDialogMessage("部门列表选择至少要选择一个部门！");
				return null;
			} else {
				// '1=2' is always false, so every item can start with ' or '. With departments 5
				// and 8 the result is 'and(1=2 or ( @dept.id=5…) or ( @dept.id=8…))', where each
				// '…' is the fragment parseSubDeptWhere returns for that id.
				baseConditionSQL += "and(1=2";// 添加and(语句
				for (Department dept : deptSelectListPanel.getSelectedDataList()) {
					baseConditionSQL += " or ( @dept.id=" + dept.getId() +FMContext.fmService.parseSubDeptWhere(dept.getId(), "@dept.id") + ")";// 添加各个部门选项条件
				}
				baseConditionSQL += ")";
			}
		} else if (departmentSelectField.getData() != null) {
			// 单一选择方式，并且选择部门不为空
			long deptId = departmentSelectField.getData().getId();// 取得部门id作为关键字过滤条件
			// Single mode with no picked department adds nothing; the field's data is null after
			// the list or combined actions.
			baseConditionSQL += "and( @dept.id=" + deptId + FMContext.fmService.parseSubDeptWhere(deptId, "@dept.id") +")";// 根据部门id获取子部门查询条件
		}
		// 客户核算维度（加入关联到的字段作为WHERE过滤条件）
		if (customerSelectField.getSelectType() == 1) {// 组合查询方式
			String custHQL = custCustQueryPanel.getHQL();
			if (custHQL == null) {
				return null;
			}
			baseConditionSQL += custHQL;
		} else if (customerSelectField.getSelectType() == 2) {// 列表选择方式
			if (custSelectListPanel.getSelectedDataList().size() <= 0) {
				FOptionPanel.showMessageDialogMessage("客户列表选择至少要选择一个客户！");
				return null;
			} else {
				baseConditionSQL += "and(1=2";// 添加and(语句
				for (Customer cust : custSelectListPanel.getSelectedDataList()) {
					// Customer, provider, staff and project lists match ids exactly, without the
					// extra parseSubDeptWhere fragment used for departments.
					baseConditionSQL += " or @customer.id=" + cust.getId();// 添加各个客户选项条件
				}
				baseConditionSQL += ")";
			}
		} else if (customerSelectField.getData() != null) {
			// 单一选择方式，并且选择客户不为空
			baseConditionSQL += "and(@customer.id="+customerSelectField.getData().getId()+")";
		}
		// 供应商核算维度（加入关联到的字段作为WHERE过滤条件）
		if (providerSelectField.getSelectType() == 1) {// 组合查询方式
			String deptHQL = provCustQueryPanel.getHQL();
			if (deptHQL == null) {
				return null;
			}
			baseConditionSQL += deptHQL;
		} else if (providerSelectField.getSelectType() == 2) {// 列表选择方式
			if (provSelectListPanel.getSelectedDataList().size() <= 0) {
				FOptionPanel.showMessageDialogMessage("供应商列表选择至少要选择一个供应商！");
				return null;
			} else {
				baseConditionSQL += "and(1=2";// 添加and(语句
				for (Provider prov : provSelectListPanel.getSelectedDataList()) {
					baseConditionSQL += " or @provider.id=" + prov.getId();// 添加各个供应商选项条件
				}
				baseConditionSQL += ")";
			}
		} else if (providerSelectField.getData() != null) {
			// 单一选择方式，并且选择供应商不为空
			baseConditionSQL += "and(@provider.id="+providerSelectField.getData().getId()+")";
		}
		// 职员核算维度（加入关联到的字段作为WHERE过滤条件）
		if (staffSelectField.getSelectType() == 1) {// 组合查询方式
			String staffHQL = staffCustQueryPanel.getHQL();
			if (staffHQL == null) {
				return null;
			}
			baseConditionSQL += staffHQL;
		} else if (staffSelectField.getSelectType() == 2) {// 列表选择方式
			if (staffSelectListPanel.getSelectedDataList().size() <= 0) {
				FOptionPanel.showMessageDialogMessage("职员列表选择至少要选择一个职员！");
				return null;
			} else {
				baseConditionSQL += "and(1=2";// 添加and(语句
				for (Staff staff : staffSelectListPanel.getSelectedDataList()) {
					baseConditionSQL += " or @staff.empId=" + staff.getId();// 添加各个职员选项条件
				}
				baseConditionSQL += ")";
			}
		} else if (staffSelectField.getData() != null) {
			// 单一选择方式，并且选择职员不为空
			baseConditionSQL += "and(@staff.empId="+staffSelectField.getData().getId()+")";
		}
		// 项目核算维度（加入关联到的字段作为WHERE过滤条件）
		if (projectSelectField.getSelectType() == 1) {// 组合查询方式
			String projectHQL = projectCustQueryPanel.getHQL();
			if (projectHQL == null) {
				return null;
			}
			baseConditionSQL += projectHQL;
		} else if (projectSelectField.getSelectType() == 2) {// 列表选择方式
			if (projectSelectListPanel.getSelectedDataList().size() <= 0) {
				FOptionPanel.showMessageDialogMessage("项目列表选择至少要选择一个项目！");
				return null;
			} else {
				baseConditionSQL += "and(1=2";// 添加and(语句
				for (ProjectItem item : projectSelectListPanel
						.getSelectedDataList()) {
					baseConditionSQL += " or @projectitem.id=" + item.getId();// 添加各个项目选项条件
				}
				baseConditionSQL += ")";
			}
		} else if (projectSelectField.getData() != null) {
			// 单一选择方式，并且选择项目不为空
			baseConditionSQL += "and(@projectitem.id="+projectSelectField.getData().getId()+")";
		}
		// 科目核算维度（加入关联到的字段作为WHERE过滤条件）
		if (subjectSelectField.getSelectType() == 1) {// 组合查询方式
			String subjectHQL = subjectCustQueryPanel.getHQL();
			if (subjectHQL == null) {
				return null;
			}
			baseConditionSQL += subjectHQL;
		} else if (subjectSelectField.getSelectType() == 2) {// 列表选择方式
			if (subjectSelectListPanel.getSelectedDataList().size() <= 0) {
				FOptionPanel.showMessageDialogMessage("科目列表选择至少要选择一个科目！");
				return null;
			} else {
				baseConditionSQL += "and(1=2";// 添加and(语句
				for (Subject subject : subjectSelectListPanel
						.getSelectedDataList()) {
					// Subjects match by code prefix: code 1002 matches 1002 and any code starting
					// with it, such as 100201.
					baseConditionSQL += " or (@subject.code like '" + subject.getCode()
							+ "%')";// 添加各个科目选项条件
				}
				baseConditionSQL += ")";
			}
		} else if (subjectSelectField.getData() != null) {
			// 单一选择方式，并且选择科目不为空
			baseConditionSQL += "and(@subject.code like '"+subjectSelectField.getData().getCode()+"%')";// 按科目编码前缀匹配下级科目
		}
		// 高级面板
		if (isAdvance) {
			// The advanced panel exists whenever isAdvance is true, since the same toggle makes
			// initComplexQueryPanel create it.
			String advanceHQL = advanceCustQueryPanel.getHQL();
			if (advanceHQL == null) {
				return null;
			}
			baseConditionSQL += advanceHQL;
		}
		
		return baseConditionSQL;
	}
}
