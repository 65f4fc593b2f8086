/*
 * Builds and shows a modal Swing dialog that gathers the conditions for a diary-book query: a
 * subject, either an accounting-period range or an accounting-date range, whether to include
 * unaudited entries, and whether to show opposite subjects at first or last level. The constructor
 * builds the whole UI and makes the dialog visible, so it blocks until the dialog is hidden. The
 * subjects offered come from an HQL query chosen by the owning DiaryPanel's diary type. OK
 * validates the dates and hands every choice to DiaryPanel.initUI. Cancel either just hides the
 * dialog or also hides the panel and disposes the dialog.
 */
package org.britenor.client.gl.book.diary;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractConditionDialog;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.layout.LabelValueLayout;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fm.domain.Subject;

/**
 * 日记簿查询，条件选择窗口
 * 窗口是模态的，是在用户选择日记查询时弹出
 *
 */
public class DiaryConditionDialog extends AbstractConditionDialog {
	
	private static final long serialVersionUID = 7733835645240772855L;

	/**
	 * Filled in the same order as subjectList, so the selected index here is also an index into
	 * subjectList when passed on in query.
	 */
	private JComboBox subjectComboBox = new JComboBox();
	
	/**
	 * Both buttons share one ButtonGroup, so only one range mode is active; period mode is
	 * selected by default.
	 */
	private JRadioButton periodRadioButton;
	private JRadioButton makeDateRadioButton;
	private PeriodSelectPanel periodBegSelectPanel;
	private PeriodSelectPanel periodEndSelectPanel;
	private JDateChooser makeDateBegDateChooser;
	private JDateChooser makeDateEndDateChooser;
	
	private JCheckBox containsNoKeepCheckBox;
	
	//是否显示对方科目
	private JCheckBox showOppositeSubjectCheckBox;
	
	private JRadioButton generalSubjectRadioButton;
	private JRadioButton finalSubjectRadioButton;
	
	
	/**
	 * Supplies the diary type that drives the title and subject query, and receives the final
	 * query conditions.
	 */
	private DiaryPanel diaryPanel;
	
	/**
	 * Shared preferred size for both period panels and both date choosers, keeping the two range
	 * rows aligned.
	 */
	private static final Dimension DIMENSION_DATECHOOSERDIMENS = new Dimension(100,20);
	
	/**
	 * Built in query as "期间：" + begDate + "至" + endDate and passed to the panel as the range
	 * caption.
	 */
	private String queryDateString;//查询日期描述文字
	
	
	/**
	 * 按日记帐类型查询出的可选科目集合
	 *
	 */
	private List<Subject> subjectList;
	
	/**
	 * Because initUI ends with a modal setVisible(true), the constructor returns only after the
	 * dialog is hidden by query or cancel.
	 */
	public DiaryConditionDialog(Window owner,DiaryPanel dairyPanel) {
		super(owner);
		this.diaryPanel = dairyPanel;
		
		initUI();
	}
	
	/**
	 * 主界面
	 *
	 */
	private void initUI(){
		
		setLayout(new BorderLayout());
		//中间面板
		initCenterPanel();
		//下方按钮面板
		initButtonPanel();
		
		this.setSize(800,622);
		this.setModal(true);
		this.setIconImage(IconStore.IMG_LOGO);
		// The title depends on the diary type; a type other than these three leaves the title
		// unset.
		if("diary".equals(diaryPanel.getDiaryType())){
			this.setTitle(I18NUtil.getLocText("menu.gl.book.diary"));//日记帐
		}
		else if("bankdiary".equals(diaryPanel.getDiaryType())){
			this.setTitle(I18NUtil.getLocText("menu.gl.cashbook.bankdiary"));//银行日记帐
		}
		else if("cashdiary".equals(diaryPanel.getDiaryType())){
			this.setTitle(I18NUtil.getLocText("menu.gl.cashbook.cashdiary"));//现金日记帐
		}
		this.setResizable(false);
		SwingUIUtil.centerWindow(this);
		this.pack();
		this.setVisible(true);
	}
	
	private void initCenterPanel(){
		
		JPanel centerPanel = new JPanel(new BorderLayout());
		this.add(centerPanel,BorderLayout.CENTER);
		
		//条件面板
		JPanel conditionPanel = new JPanel(new BorderLayout());
		conditionPanel.setBorder(BorderFactory.createTitledBorder(I18NUtil.getLocText("query.sum.Condition")));//条件
		centerPanel.add(conditionPanel,BorderLayout.CENTER);
		
		JPanel assConditionPanel = new JPanel(new LabelValueLayout());
		conditionPanel.add(assConditionPanel,BorderLayout.NORTH);
		assConditionPanel.add(LabelUtil.createJLabel("accdoc.subject"));
		assConditionPanel.add(subjectComboBox);
		
		// Each branch restricts subjects of the current account by a single flag and sorts by
		// category then code, which fixes the order shown in the combo box.
		String subjectConditionSQL = null;
		if("diary".equals(diaryPanel.getDiaryType())){
			subjectConditionSQL=new StringBuilder().append("from org.britenor.fm.domain.Subject as subject where subject.accountId=").append(FMContext.account.getId()).append(" and subject.isDiaryBook=true order by subject.categoryId,subject.code").toString();
			subjectList = FMContext.fmService.querySubjectByHQL(subjectConditionSQL);
		}
		else if("bankdiary".equals(diaryPanel.getDiaryType())){
			subjectConditionSQL=new StringBuilder().append("from org.britenor.fm.domain.Subject as subject where subject.accountId=").append(FMContext.account.getId()).append(" and subject.isBankSubject=true order by subject.categoryId,subject.code").toString();
			subjectList = FMContext.fmService.querySubjectByHQL(subjectConditionSQL);
		}
		else if("cashdiary".equals(diaryPanel.getDiaryType())){
			subjectConditionSQL=new StringBuilder().append("from org.britenor.fm.domain.Subject as subject where subject.accountId=").append(FMContext.account.getId()).append(" and subject.isCashSubject=true order by subject.categoryId,subject.code").toString();
			subjectList = FMContext.fmService.querySubjectByHQL(subjectConditionSQL);
		}
		
		// Adds subjects in list order, so combo index and list index stay aligned.
		for(Subject subject:subjectList){
			subjectComboBox.addItem(subject);
		}
		
		//开始填充其他条件
		JPanel otherConditionPanel = new JPanel(new ParagraphLayout(0,4,0,2,5,6));
		conditionPanel.add(otherConditionPanel);
		//period
		periodRadioButton = new JRadioButton(I18NUtil.getLocText("query.sum.period"),true);//期间
		// Both period selectors start at the context's current accounting period, so the default
		// range covers one period.
		periodBegSelectPanel = new PeriodSelectPanel("GL");
		periodBegSelectPanel.setSelectData(FMContext.accountPeriod);
		periodBegSelectPanel.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		
		periodEndSelectPanel = new PeriodSelectPanel("GL");
		periodEndSelectPanel.setSelectData(FMContext.accountPeriod);
		periodEndSelectPanel.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
			
		makeDateRadioButton = new JRadioButton(I18NUtil.getLocText("accdoc.makeDate"));//会计日期
		makeDateBegDateChooser = new JDateChooser();
		makeDateBegDateChooser.setDateFormatString("yyyy-MM-dd");
		makeDateBegDateChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		// Disabled at start because period mode is the default; the radio listeners below switch
		// the enabled state.
		makeDateBegDateChooser.setEnabled(false);
		
		makeDateEndDateChooser = new JDateChooser();
		makeDateEndDateChooser.setDateFormatString("yyyy-MM-dd");
		makeDateEndDateChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		makeDateEndDateChooser.setEnabled(false);
		
		ButtonGroup dateGroup = new ButtonGroup();
		dateGroup.add(periodRadioButton);
		dateGroup.add(makeDateRadioButton);
		
		// A ChangeListener also fires on rollover and press, so the isSelected check makes only
		// the newly selected mode change enabled states; the deselected button's listener does
		// nothing.
		periodRadioButton.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				if(periodRadioButton.isSelected()){
					makeDateBegDateChooser.setEnabled(false);
					makeDateEndDateChooser.setEnabled(false);
					periodBegSelectPanel.setEnabled(true);
					periodEndSelectPanel.setEnabled(true);
				}
			}
		});
		
		makeDateRadioButton.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				if(makeDateRadioButton.isSelected()){
					makeDateBegDateChooser.setEnabled(true);
					makeDateEndDateChooser.setEnabled(true);
					periodBegSelectPanel.setEnabled(false);
					periodEndSelectPanel.setEnabled(false);
				}
			}
		});
		
		//containsNoKeep
		containsNoKeepCheckBox = new	JCheckBox(I18NUtil.getLocText("query.sum.ContainsNoKeep"));//包含未审核
		
		showOppositeSubjectCheckBox = new JCheckBox("显示对方科目");
		// The level choice only matters when opposite subjects are shown, so the two level buttons
		// follow this checkbox's state.
		showOppositeSubjectCheckBox.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				if(showOppositeSubjectCheckBox.isSelected()){
					generalSubjectRadioButton.setEnabled(true);
					finalSubjectRadioButton.setEnabled(true);
				}
				else{
					generalSubjectRadioButton.setEnabled(false);
					finalSubjectRadioButton.setEnabled(false);
				}
			}
		});
		ButtonGroup showOppositeSubjectGroup = new ButtonGroup();
		generalSubjectRadioButton = new JRadioButton("一级科目");
		// Last level is the default; query passes only this button's state, so false means first
		// level.
		finalSubjectRadioButton = new JRadioButton("末级科目",true);
		showOppositeSubjectGroup.add(generalSubjectRadioButton);
		showOppositeSubjectGroup.add(finalSubjectRadioButton);
		// Starts disabled to match the unchecked checkbox, since its listener only runs on a later
		// change.
		generalSubjectRadioButton.setEnabled(false);
		finalSubjectRadioButton.setEnabled(false);
		
		// An empty label with NEW_PARAGRAPH begins each row of the paragraph layout.
		otherConditionPanel.add(new JLabel(),ParagraphLayout.NEW_PARAGRAPH);
		otherConditionPanel.add(periodRadioButton);
		otherConditionPanel.add(periodBegSelectPanel);
		otherConditionPanel.add(LabelUtil.createSplitLabel());//-
		otherConditionPanel.add(periodEndSelectPanel);
		otherConditionPanel.add(new JLabel(),ParagraphLayout.NEW_PARAGRAPH);
		otherConditionPanel.add(makeDateRadioButton);
		otherConditionPanel.add(makeDateBegDateChooser);
		otherConditionPanel.add(LabelUtil.createSplitLabel());//-
		otherConditionPanel.add(makeDateEndDateChooser);
		otherConditionPanel.add(new JLabel(),ParagraphLayout.NEW_PARAGRAPH);
		otherConditionPanel.add(containsNoKeepCheckBox);
		otherConditionPanel.add(new JLabel(),ParagraphLayout.NEW_PARAGRAPH);
		otherConditionPanel.add(showOppositeSubjectCheckBox);
		otherConditionPanel.add(generalSubjectRadioButton);
		otherConditionPanel.add(finalSubjectRadioButton);
	}
	
	/**
	 * 复合查询界面
	 *
	 */
	public void initComplexQueryPanel(){
	}
	
	private void initButtonPanel(){
		JButton queryButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		queryButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				query();
			}
		});
		
		JButton cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));//取消
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				cancel();
			}
		});
		
		Box buttonBox = Box.createHorizontalBox();
		// Left strut of (280 - okWidth - cancelWidth) / 2 pixels; for two 60-pixel buttons that
		// gives 80 pixels before OK.
		buttonBox.add(Box.createHorizontalStrut((280-(int)queryButton.getPreferredSize().getWidth()-(int)cancelButton.getPreferredSize().getWidth())/2));
		buttonBox.add(queryButton);
		buttonBox.add(Box.createHorizontalStrut(20));
		buttonBox.add(cancelButton);
		
		this.add(buttonBox,BorderLayout.SOUTH);
	}
	
	/**
	 * If the diary panel is already showing an earlier result, the dialog is only hidden so it can
	 * be shown again with its selections kept; otherwise the panel is hidden as well and the
	 * dialog is released.
	 */
	private void cancel(){
		if(diaryPanel.isVisible()){
			//日记帐面板已显示时只隐藏本窗口
			this.setVisible(false);
		}
		else{
			this.setVisible(false);
			diaryPanel.setVisible(false);
			this.dispose();
		}
	}
	
	/**
	 * Turns the chosen range into yyyy-MM-dd strings, checks them, and then passes every condition
	 * to the diary panel.
	 */
	private void query(){
		String begDate = "";
		String endDate = "";
		
		if(periodRadioButton.isSelected()){
			// The range runs from the start date of the begin period to the end date of the end
			// period; the order of the two periods is not checked here.
			begDate = FormatUtil.formatDate("yyyy-MM-dd",periodBegSelectPanel.getSelectData().getBegDate());//期间开始日期
			endDate = FormatUtil.formatDate("yyyy-MM-dd",periodEndSelectPanel.getSelectData().getEndDate());
		}
		
		if(makeDateRadioButton.isSelected()){
			// In date mode both dates are required; the method returns with the dialog still open
			// so the user can fill them in.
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
			// A string comparison works because the fixed-width, zero-padded year-month-day format
			// sorts in date order; equal dates pass.
			if(endDate.compareTo(begDate)<0){
				FOptionPanel.showMessageDialogMessage("会计日期的结束日期必须大于起始日期！");
				return;
			}
		}
		
		queryDateString = new StringBuilder().append("期间：").append(begDate).append("至").append(endDate).toString();
		
		// The dialog is hidden before the empty-subject check, so when no subject is available the
		// message appears and the dialog stays hidden.
		this.setVisible(false);
		
		if(subjectList.size()==0){
			FOptionPanel.showMessageDialogMessage("没有可选的科目");
			return;
		}
		// The selected index points into subjectList; the last flag is the level choice and is
		// sent even when opposite subjects are off.
		diaryPanel.initUI(subjectList, subjectComboBox.getSelectedIndex(),queryDateString,begDate,endDate,containsNoKeepCheckBox.isSelected(),showOppositeSubjectCheckBox.isSelected(),finalSubjectRadioButton.isSelected());
	}

	/**
	 * Returns the live combo box, so callers can read or change the current subject selection.
	 */
	public JComboBox getSubjectComboBox() {
		return subjectComboBox;
	}

	/**
	 * Returns the list loaded for the diary type, in the same order as the combo box entries.
	 */
	public List<Subject> getSubjectList() {
		return subjectList;
	}
}
