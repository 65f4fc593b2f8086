/*
 * Modal Swing dialog that collects the conditions for a detail ledger query and passes the
 * matching subjects to a DetailPanel. The conditions are a subject choice in one of three modes, a
 * date range taken either from accounting periods or from making dates, and display flags. Three
 * actions on the subject field set its select type (0, 1 or 2). initComplexQueryPanel reads that
 * type to show, swap or hide a side panel, and query() reads it to choose how the subject part of
 * the HQL where clause is built. The constructor builds everything and then makes the dialog
 * visible.
 */
package org.britenor.client.gl.book.detail;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.custquery.CustQueryPanel;
import org.britenor.client.common.swing.components.dialog.AbstractConditionDialog;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.panel.FSelectListPanel;
import org.britenor.client.common.swing.components.textfield.FMultiSelectField;
import org.britenor.client.common.swing.layout.LabelValueLayout;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.client.fm.subject.SubjectSelectDialog;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fm.domain.Subject;

/**
 * 明细账条件对话框,扩展自{@link AbstractConditionDialog}
 */
public class DetailConditionDialog extends AbstractConditionDialog {
	
	private static final long serialVersionUID = 7733835645240772855L;

	/* 科目选择组件 */
	private FMultiSelectField<Subject> subjectSelectField;
	
	/* 手工选择科目项按钮事件 */
	private Action oneSelectSubjectAction;

	/* 明细列表查询按钮事件 */
	private Action listSelectSubjectAction;

	/* 条件明细查询按钮事件 */
	private Action custSelectSubjectAction;

	/* 期间单选框按钮 */
	private JRadioButton periodRadioButton;

	/* 制单日期单选框按钮 */
	private JRadioButton makeDateRadioButton;

	/* 期间开始日期选择组件 */
	private PeriodSelectPanel periodBegSelectPanel;

	/* 期间结束日期选择组件 */
	private PeriodSelectPanel periodEndSelectPanel;

	/* 制单日期开始日期选择组件 */
	private JDateChooser makeDateBegDateChooser;

	/* 制单日期结束日期选择组件 */
	private JDateChooser makeDateEndDateChooser;

	/* 包含未记账凭证 */
	private JCheckBox containsNoKeepCheckBox;
	
	/* 显示对方科目 */
	private JCheckBox showOppositeSubjectCheckBox;

	/* 一级科目 */
	private JRadioButton generalSubjectRadioButton;
	
	/* 末级科目 */
	private JRadioButton finalSubjectRadioButton;
	
	/* 复合查询组件 */
	private JPanel complexQueryPanel;
	
	/* 结果显示画面 */
	private DetailPanel detailPanel;

	private FSelectListPanel<Subject> subjectSelectListPanel;

	private CustQueryPanel subjectCustQueryPanel;

	/**
	 * Shared preferred size (100x20) for both period panels and both date choosers, so the period
	 * row and the make-date row line up.
	 */
	private static final Dimension DIMENSION_DATECHOOSERDIMENS = new Dimension(100,
			20);

	/**
	 * Built by query() from the begin and end date strings and handed to detailPanel for display.
	 */
	private String queryDateString;		//显示查询条件的日期字符串


	/**
	 * 新建实例
	 * 
	 * @param owner 主框架实例
	 */
	public DetailConditionDialog(Window owner,DetailPanel detailPanel) {
		super(owner);
		this.detailPanel = detailPanel;
		this.initUI();
	}
	
	/**
	 * 画面初始化处理
	 */
	private void initUI(){
		setLayout(new BorderLayout());
		// Must run before initCenterPanel, which passes these action fields to
		// subjectSelectField.addAction; in the other order the field would receive null actions.
		initActions();
		initCenterPanel();
		initButtonPanel();
		
		// 320x180 is the compact size without the side panel; initComplexQueryPanel restores it
		// when switching back to select type 0.
		setSize(320,180);
		setModal(true);
		setIconImage(IconStore.IMG_LOGO);
		setTitle(I18NUtil.getLocText("menu.gl.book.detail"));
		setResizable(false);
		// Centering comes after setSize so the position is computed from the final size.
		SwingUIUtil.centerWindow(this);
		setVisible(true);
	}

	/**
	 * 画面中央面板初始化处理
	 */
	private void initCenterPanel() {
		JPanel centerPanel = new JPanel(new BorderLayout());
		this.add(centerPanel, BorderLayout.CENTER);

		JPanel conditionPanel = new JPanel(new BorderLayout());
		conditionPanel.setBorder(BorderFactory.createTitledBorder(I18NUtil
				.getLocText("query.sum.Condition")));
		centerPanel.add(conditionPanel, BorderLayout.CENTER);

		JPanel assConditionPanel = new JPanel(new LabelValueLayout());
		conditionPanel.add(assConditionPanel, BorderLayout.NORTH);
		
		assConditionPanel.add(LabelUtil.createJLabel("accdoc.subject"));
		subjectSelectField = new FMultiSelectField<Subject>(false,this); 
		subjectSelectField.addAction(this.oneSelectSubjectAction);
		subjectSelectField.addAction(this.custSelectSubjectAction);
		subjectSelectField.addAction(this.listSelectSubjectAction);
		assConditionPanel.add(subjectSelectField);

		assConditionPanel.setBorder(BorderFactory.createEtchedBorder());

		JPanel otherConditionPanel = new JPanel(new ParagraphLayout(
				0, 4,
				0, 2, 5,
				6));
		conditionPanel.add(otherConditionPanel);

		// The period mode starts selected, which is why the make-date choosers below are created
		// disabled, keeping the enabled state in step with the initial selection.
		periodRadioButton = new JRadioButton(
				I18NUtil.getLocText("query.sum.period"), true);
		periodBegSelectPanel = new PeriodSelectPanel("GL");
		periodBegSelectPanel.setSelectData(FMContext.accountPeriod);
		periodBegSelectPanel.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		periodEndSelectPanel = new PeriodSelectPanel("GL");
		periodEndSelectPanel.setSelectData(FMContext.accountPeriod);
		periodEndSelectPanel.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		makeDateRadioButton = new JRadioButton(
				I18NUtil.getLocText("accdoc.makeDate"));
		makeDateBegDateChooser = new JDateChooser();
		makeDateBegDateChooser.setDateFormatString("yyyy-MM-dd");
		makeDateBegDateChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		makeDateBegDateChooser.setEnabled(false);
		makeDateEndDateChooser = new JDateChooser();
		makeDateEndDateChooser.setDateFormatString("yyyy-MM-dd");
		makeDateEndDateChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		makeDateEndDateChooser.setEnabled(false);
		ButtonGroup dateGroup = new ButtonGroup();
		dateGroup.add(periodRadioButton);
		dateGroup.add(makeDateRadioButton);
		// Each listener acts only when its own button becomes selected; the ButtonGroup deselects
		// the other button, so the pair toggles the period panels and date choosers opposite to
		// each other.
		periodRadioButton.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (periodRadioButton.isSelected()) {
					makeDateBegDateChooser.setEnabled(false);
					makeDateEndDateChooser.setEnabled(false);
					periodBegSelectPanel.setEnabled(true);
					periodEndSelectPanel.setEnabled(true);
				}
			}
		});
		makeDateRadioButton.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (makeDateRadioButton.isSelected()) {
					makeDateBegDateChooser.setEnabled(true);
					makeDateEndDateChooser.setEnabled(true);
					periodBegSelectPanel.setEnabled(false);
					periodEndSelectPanel.setEnabled(false);
				}
			}
		});

		containsNoKeepCheckBox = new JCheckBox(
				I18NUtil.getLocText("query.sum.ContainsNoKeep"));
		
		showOppositeSubjectCheckBox = new JCheckBox("显示对方科目");
		// The listener refers to radio buttons created further down; this works because it only
		// runs on a later state change, after both fields are assigned.
		showOppositeSubjectCheckBox.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if(showOppositeSubjectCheckBox.isSelected()){
					generalSubjectRadioButton.setEnabled(true);
					finalSubjectRadioButton.setEnabled(true);
				}else{
					generalSubjectRadioButton.setEnabled(false);
					finalSubjectRadioButton.setEnabled(false);
				}
			}
		});
		
		ButtonGroup showOppositeSubjectGroup = new ButtonGroup();
		generalSubjectRadioButton = new JRadioButton("一级科目");
		// The final-level option is the default, and its isSelected value is passed to detailPanel
		// by query(); both options stay disabled until the checkbox is ticked.
		finalSubjectRadioButton = new JRadioButton("末级科目",true);
		showOppositeSubjectGroup.add(generalSubjectRadioButton);
		showOppositeSubjectGroup.add(finalSubjectRadioButton);
		generalSubjectRadioButton.setEnabled(false);
		finalSubjectRadioButton.setEnabled(false);
		
		// An empty label added with NEW_PARAGRAPH starts each new row of the ParagraphLayout.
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
		otherConditionPanel.add(containsNoKeepCheckBox);
		otherConditionPanel.add(new JLabel(), ParagraphLayout.NEW_PARAGRAPH);
		
	}

	/**
	 * 复合查询Panel初始化处理
	 */
	@Override
	public void initComplexQueryPanel() {
		int height = 400;
		// If the side panel was never created, type 0 leaves the size unchanged because there is
		// nothing to hide.
		if (subjectSelectField.getSelectType() == 0) {
			if (complexQueryPanel != null) {
				complexQueryPanel.setVisible(false);
				setSize(320, 180);
				repaint();
			}
		} else {
			if (complexQueryPanel == null) {
				complexQueryPanel = new JPanel();
				complexQueryPanel.setPreferredSize(new Dimension(480, height));
				add(complexQueryPanel, BorderLayout.EAST);
			} else {
				complexQueryPanel.setVisible(true);
				// Clearing the children makes a switch between types 1 and 2 show only the panel
				// for the current type.
				complexQueryPanel.removeAll();
			}
			int gridRow = 0;
			// 添加科目条件组件
			if (subjectSelectField.getSelectType() == 1) {
				gridRow++;
				if (subjectCustQueryPanel == null) {
					subjectCustQueryPanel = new CustQueryPanel(
							I18NUtil.getLocText("query.sum.SubjectCustQuery"),
							this,
							6,
							false);
				}
				complexQueryPanel.add(subjectCustQueryPanel);
			} else if (subjectSelectField.getSelectType() == 2) {
				gridRow++;
				if (subjectSelectListPanel == null) {
					// The account's subjects, ordered by code, are loaded only the first time list
					// mode is chosen; later switches reuse the cached panel and list.
					List<Subject> subjectList = FMContext.fmService.querySubjectByHQL(
							new StringBuilder("from ")
							.append("org.britenor.fm.domain.Subject as subject ")
							.append("where subject.accountId=")
							.append(FMContext.account.getId())
							.append("  order by subject.code")
							.toString());
					subjectSelectListPanel = new FSelectListPanel<Subject>(
							I18NUtil.getLocText("query.sum.SubjectSelectList"),
							subjectList);
				}
				complexQueryPanel.add(subjectSelectListPanel);
			}
			// The layout is reset after adding so the grid row count matches the single child;
			// revalidate is needed because components change while the dialog is showing.
			complexQueryPanel.setLayout(new GridLayout(gridRow, 1));
			complexQueryPanel.revalidate();
			// The 800 width roughly equals the 320 base width plus the 480 side panel.
			setSize(800, height);
			repaint();
		}
	}

	/**
	 * 初始化事件
	 */
	private void initActions() {
		this.oneSelectSubjectAction = new AbstractAction(
				I18NUtil.getLocText("query.sum.HandSubject"),
				IconStore.getDefaultIcon("handquery")) {

			private static final long serialVersionUID = -7204164258326316582L;

			public void actionPerformed(ActionEvent e) {
				// The selection is read right after the dialog is constructed; a null result
				// leaves the field data and the select type untouched, but the side panel is still
				// refreshed.
				SubjectSelectDialog selectDialog = new SubjectSelectDialog(DetailConditionDialog.this);
				if(selectDialog.getSelectData()!=null){
					subjectSelectField.setData(selectDialog.getSelectData());
					subjectSelectField.getInputTextField().setText(selectDialog.getSelectData().toString());
					// Type 0 makes initComplexQueryPanel hide the side panel and query() use the
					// hand-picked subject branch.
					subjectSelectField.setSelectType(0);
				}
				initComplexQueryPanel();
			}
		};
		this.listSelectSubjectAction = new AbstractAction(
				I18NUtil.getLocText("query.sum.ListQuery"), IconStore
						.getDefaultIcon("list")) {

			private static final long serialVersionUID = -861653548383660343L;

			public void actionPerformed(ActionEvent e) {
				// Clearing the data keeps a previous hand-picked subject out of the query, since
				// query() only uses the field data when the type is neither 1 nor 2.
				subjectSelectField.setData(null);
				subjectSelectField.setText(I18NUtil.getLocText("query.sum.ListQuery"));
				subjectSelectField.setSelectType(2);
				initComplexQueryPanel();
			}
		};
		this.custSelectSubjectAction = new AbstractAction(
				I18NUtil.getLocText("query.sum.CustQuery"), IconStore
						.getDefaultIcon("custquery")) {

			private static final long serialVersionUID = 8757895931575142239L;

			public void actionPerformed(ActionEvent e) {
				subjectSelectField.setData(null);
				subjectSelectField.setText(I18NUtil.getLocText("query.sum.CustQuery"));
				subjectSelectField.setSelectType(1);
				initComplexQueryPanel();
			}
		};
	}

	/**
	 * 画面底部确定取消面板初始化
	 */
	private void initButtonPanel() {

		JButton queryButton = new JButton(I18NUtil
				.getLocText("common.button.ok"));
		queryButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				query();
			}
		});

		JButton cancelButton = new JButton(I18NUtil
				.getLocText("common.button.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		Box buttonBox = Box.createHorizontalBox();
		// The leading strut centres the buttons in 280 pixels, e.g. buttons 60 and 70 wide give
		// (280 - 60 - 70) / 2 = 75.
		buttonBox.add(Box
				.createHorizontalStrut((280
						- (int) queryButton.getPreferredSize().getWidth() - (int) cancelButton
						.getPreferredSize().getWidth()) / 2));
		buttonBox.add(queryButton);
		buttonBox.add(Box.createHorizontalStrut(20));
		buttonBox.add(cancelButton);

		this.add(buttonBox, BorderLayout.SOUTH);
	}

	/**
	 * 按下取消按钮的事件
	 */
	private void cancel() {
		// If the detail panel is already showing earlier results, the dialog is only hidden for
		// reuse; otherwise there is nothing to return to, so both are hidden and the dialog is
		// disposed.
		if(this.detailPanel.isVisible()){
			this.setVisible(false);
		}else{
			this.setVisible(false);
			this.detailPanel.setVisible(false);
			this.dispose();
		}

	}

	/**
	 * 按下确定按钮的事件
	 */
	private void query() {

		// These stay empty when the chosen mode has no date, e.g. an empty make-date chooser, and
		// are passed on as empty strings.
		String begDate = "";
		String endDate = "";
		if (periodRadioButton.isSelected()) {
			// The range runs from the begin date of the start period to the end date of the end
			// period.
			begDate = FormatUtil.formatDate("yyyy-MM-dd",periodBegSelectPanel.getSelectData().getBegDate());
			endDate = FormatUtil.formatDate("yyyy-MM-dd",periodEndSelectPanel.getSelectData().getEndDate());
		}
		if (makeDateRadioButton.isSelected()) {
			if (makeDateBegDateChooser.getDate() != null) {
				begDate = FormatUtil.formatDate("yyyy-MM-dd",makeDateBegDateChooser.getDate());
			}
			if (makeDateEndDateChooser.getDate() != null) {
				endDate = FormatUtil.formatDate("yyyy-MM-dd",makeDateEndDateChooser.getDate());
			}
		}

		queryDateString  = new StringBuilder("期间：").append(begDate).append("至").append(endDate).toString();

		// 增加科目的条件
		String subjectConditionSQL = "";
		if (subjectSelectField.getSelectType() == 1) {
			// 自定义的查询条件
			String subjectHQL = subjectCustQueryPanel.getHQL();
			// A null HQL from the custom query panel aborts the query and leaves the dialog open.
			if (subjectHQL == null) {
				return;
			}
			subjectConditionSQL = new StringBuilder()
					.append(subjectConditionSQL).append(subjectHQL).toString();
		} else if (subjectSelectField.getSelectType() == 2) {
			// 列表选择的科目查询
			if (subjectSelectListPanel.getSelectedDataList().size() <= 0) {
				FOptionPanel.showMessageDialogMessage("科目列表选择至少要选择一个科目！");
				return;
			}
			// The 1=2 seed lets every selected subject be appended uniformly with " or". For codes
			// 1001 and 1002 the result is and(1=2 or (@subject.code like '1001%') or
			// (@subject.code like '1002%')), so each prefix match also takes in the subject's
			// child codes.
			subjectConditionSQL = new StringBuilder()
					.append(subjectConditionSQL).append("and(1=2").toString();
			for (Subject subject : subjectSelectListPanel
					.getSelectedDataList()) {
				subjectConditionSQL = new StringBuilder()
						.append(subjectConditionSQL).append(" or (").append(
								"@subject.code like '").append(
								subject.getCode()).append("%')").toString();
			}
			subjectConditionSQL = new StringBuilder().append(subjectConditionSQL).append(")").toString();
		} else if (subjectSelectField.getData() != null) {
			//手工选择科目分录查询，SQL中带着@subject。是为了后面的替换
			subjectConditionSQL = new StringBuilder()
					.append(subjectConditionSQL).append("and(").append(
							"@subject.code like '").append(
							subjectSelectField.getData().getCode()).append("%')").toString();
		
		}

		// Removes every '@' from the whole condition, which turns @subject.code into subject.code
		// to match the alias in the HQL below.
		subjectConditionSQL = subjectConditionSQL.replaceAll("@", "");

		String where = new StringBuilder()
			.append("where accountId=")
			.append(FMContext.account.getId())
			.append(subjectConditionSQL)
			.toString();

		// Ordered by category and then code, so detailPanel receives subjects grouped by category.
		String hql = new StringBuilder("from ")
				.append("org.britenor.fm.domain.Subject as subject ").append(
						where).append(" order by subject.categoryId,subject.code").toString();
		List<Subject> subjectList = FMContext.fmService.querySubjectByHQL(hql);
		
		// The dialog is hidden rather than disposed, so cancel() can later reuse it while
		// detailPanel shows the results; the last three arguments are the unposted-voucher flag,
		// the opposite-subject flag and the final-level choice.
		setVisible(false);
		detailPanel.initUI(subjectList,queryDateString,begDate,endDate,
			containsNoKeepCheckBox.isSelected(),showOppositeSubjectCheckBox.isSelected(),
			finalSubjectRadioButton.isSelected());
	}
}
