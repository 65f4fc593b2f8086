/*
 * Collects the conditions for a subject balance report in a modal Swing dialog and, on confirm,
 * turns them into a chain of SQL statements that one service call runs to fill the report table.
 * Building the dialog creates the subject actions first, then lays out the fields and wires
 * listeners that keep the level spinners ordered and enable either the period range or the date
 * range. Subject choice has three modes, held as the select type of subjectSelectField (0 hand, 1
 * custom query, 2 list), and initComplexQueryPanel widens the dialog with a side panel for modes 1
 * and 2. query() checks the dates, builds a subject filter and the temp-table SQL, and passes it
 * all to FMContext.fmService.queryBookBalanceProcess. It then gives the returned list to the table
 * model of balancePanel.
 */
package org.britenor.client.gl.book.balance;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.custquery.CustQueryPanel;
import org.britenor.client.common.swing.components.dialog.AbstractConditionDialog;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.panel.FSelectListPanel;
import org.britenor.client.common.swing.components.textfield.FMoneyField;
import org.britenor.client.common.swing.components.textfield.FMultiSelectField;
import org.britenor.client.common.swing.layout.LabelValueLayout;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.client.fm.subject.SubjectSelectDialog;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.StringUtil;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Subject;
import org.britenor.fm.domain.Year;
import org.britenor.gl.bean.BalanceBean;

/**
 * <P>BalanceConditionDialog.java</P>
 * <P>科目余额表的查询条件对话框</P>
 * 
 */

public class BalanceConditionDialog extends AbstractConditionDialog {
	
	private static final long serialVersionUID = -3670823957695546252L;

	// 业务查询主界面
	private BalancePanel 		balancePanel;
	// 科目下拉选择框
	private FMultiSelectField<Subject>		subjectSelectField;

	/**
	 * Each of the three actions sets the field's data, text and select type and then calls
	 * initComplexQueryPanel, so the side panel always follows the mode the user last picked.
	 */
	private Action				oneSelectSubjectAction;
	private Action				listSelectSubjectAction;
	private Action				custSelectSubjectAction;
	
	// 期间/会计日期的选择单选框 选择查询参数类型
	private JRadioButton		periodRadioButton, makeDateRadioButton;	
	// 期间的区间选择框
	private PeriodSelectPanel	periodBegSelectPanel, periodEndSelectPanel;
	// 日期的选择框
	private JDateChooser 		makeDateBegDateChooser, makeDateEndDateChooser;
	
	// 金额区间的选择框
	private FMoneyField			moneyBegTextField, moneyEndTextField;
	// 余额方向的选择框
	private JRadioButton 		directionAllRadioButton, directionDebiteRadioButton,
								directionCreditRadioButton;
	// 是否查询非终审凭证选择框
	private JCheckBox			containsNoKeepCheckBox;
	// 是否显示期间有余额无发生的科目选择框
	private JCheckBox			showHasBalanceNoDocCheckBox;	
	// 是否显示期间无余额,无发生但期间有累计的数据选择框
	private JCheckBox			showNoBalanceNoDocHasSumCheckBox;	
	// 科目级次范围选择框
	private JSpinner			minSubjectLevelSpinner, maxSubjectLevelSpinner;
	// 是否只查询末级科目
	private JCheckBox			finalSubjectLevelCheckBox;
	// 复合查询条件面板
	private JPanel				complexQueryPanel;
	
	/**
	 * Built on the first switch to list mode and kept afterwards, so the subject list is loaded
	 * only once and later switches back to list mode show the same instance.
	 */
	private FSelectListPanel<Subject>	subjectSelectListPanel;		// 科目列表选择面板
	/**
	 * Built on the first switch to custom query mode and reused afterwards; query() reads its HQL
	 * when the select type is 1.
	 */
	private CustQueryPanel				subjectCustQueryPanel;		// 科目复合查询选择面板

	/**
	 * One preferred size shared by the period panels, date choosers and money fields, so the range
	 * rows line up in the paragraph layout.
	 */
	private static final Dimension	DIMENSION_DATECHOOSERDIMENS = new Dimension(100, 20);

	/**
	 * Set by query() to the chosen begin and end dates and passed to balancePanel.initUI as the
	 * report's heading text.
	 */
	private String				queryDateString;

    /**
     * balancePanel must be assigned before initUI, because cancel() and query() both use it.
     * initUI ends by showing this modal dialog, so the constructor returns only after the dialog
     * has been hidden again.
     */
    public BalanceConditionDialog(Window owner,BalancePanel balancePanel) {
        super(owner);
        this.balancePanel = balancePanel;
        initUI();
    }
    
    private void initUI() {
		this.setLayout(new BorderLayout());
    	// The actions are created before the center panel because the subject field takes them
    	// through addAction; in the other order it would get null fields.
    	initActions();
		initCenterPanel();
		initButtonPanel();
		// 320 by 320 is the base size; initComplexQueryPanel goes back to it in hand mode and
		// widens to 800 by 400 in the other modes.
		this.setSize(320, 320);
        this.setModal(true);
        this.setIconImage(IconStore.IMG_LOGO);
		this.setTitle(I18NUtil.getLocText("menu.gl.book.balance"));
		this.setResizable(false);
		//设置窗口居中显示
        SwingUIUtil.centerWindow(this);
		// For a modal dialog this call blocks the caller until setVisible(false) runs in cancel()
		// or query().
		this.setVisible(true);
    }
   
    /**
     * 初始化中央查询面板，将查询参数进行分类，分为相关、辅助和其他 
     */
    private void initCenterPanel() {
    	// 查询参数面板
    	JPanel centerPanel		= new JPanel(new BorderLayout());
    	add(centerPanel,BorderLayout.CENTER);
    	
    	// 查询参数分类
    	// 1、科目
    	JPanel 	conditionPanel 		= new JPanel(new BorderLayout());
        conditionPanel.setBorder(BorderFactory.createTitledBorder(
        		I18NUtil.getLocText("query.sum.Condition")));
        centerPanel.add(conditionPanel,BorderLayout.CENTER);
        
        // 辅助信息项面板
        JPanel	assConditionPanel = new JPanel(new LabelValueLayout());
        conditionPanel.add(assConditionPanel,BorderLayout.NORTH);

    	// 科目
        assConditionPanel.add(LabelUtil.createJLabel("accdoc.subject"));
        // The field offers its actions in the order they are added here: hand selection, custom
        // query, then list selection.
        subjectSelectField	= new FMultiSelectField<Subject>(false,this);
        subjectSelectField.addAction(oneSelectSubjectAction);
        subjectSelectField.addAction(custSelectSubjectAction);
        subjectSelectField.addAction(listSelectSubjectAction);
        assConditionPanel.add(subjectSelectField);
    	assConditionPanel.add(new JLabel());	// 占位填充
        // 科目级次  1--4
        JPanel	levelPanel	= new JPanel(new FlowLayout(FlowLayout.LEADING));
        levelPanel.add(new JLabel("级次"));
        // Levels range from 1 to 4 with a step of 1 and start at 1. If min is raised above max,
        // max is pulled up to match; for example, min 3 with max 2 sets max to 3.
        minSubjectLevelSpinner	= new JSpinner(new SpinnerNumberModel(1,1,4,1)); 
        minSubjectLevelSpinner.addChangeListener( new ChangeListener()
        {
			public void stateChanged(ChangeEvent e)
			{
				if( (Integer) maxSubjectLevelSpinner.getValue() < (Integer) minSubjectLevelSpinner.getValue())
				{
					maxSubjectLevelSpinner.setValue(minSubjectLevelSpinner.getValue());
				}
			}
        });
     
        // This listener mirrors the one on the min spinner: lowering max below min pulls min down
        // to it. After either listener writes, the two values are equal, so the other listener's
        // max < min test fails and the pair cannot loop.
        maxSubjectLevelSpinner	= new JSpinner(new SpinnerNumberModel(1,1,4,1)); 
        maxSubjectLevelSpinner.addChangeListener( new ChangeListener()
        {
			public void stateChanged(ChangeEvent e)
			{
				if( (Integer) maxSubjectLevelSpinner.getValue() < (Integer) minSubjectLevelSpinner.getValue()){
					minSubjectLevelSpinner.setValue(maxSubjectLevelSpinner.getValue());
				}
			}
        });
         
        // Checking this disables both spinners because query() then skips the per-level roll-up
        // and reads the temp table directly. The spinner values are still read and passed to the
        // service.
        finalSubjectLevelCheckBox	= new JCheckBox("末级");	
        finalSubjectLevelCheckBox.addChangeListener( new ChangeListener()
        {
			public void stateChanged(ChangeEvent e)
			{
				if( finalSubjectLevelCheckBox.isSelected() )
				{
					minSubjectLevelSpinner.setEnabled(false);
					maxSubjectLevelSpinner.setEnabled(false);
				} 
				else
				{
					minSubjectLevelSpinner.setEnabled(true);
					maxSubjectLevelSpinner.setEnabled(true);
				}
			}
         });
        levelPanel.add(minSubjectLevelSpinner);
        levelPanel.add(LabelUtil.createSplitLabel());
        levelPanel.add(maxSubjectLevelSpinner);
        levelPanel.add(finalSubjectLevelCheckBox);
        
        assConditionPanel.add(levelPanel);
        assConditionPanel.setBorder(BorderFactory.createEtchedBorder());
        
        
        // 其他条件面板
    	JPanel	otherConditionPanel	= new JPanel(new ParagraphLayout(0, 4, 0, 2, 5, 6));
        conditionPanel.add(otherConditionPanel);       
        
        // 期间
        periodRadioButton			= new JRadioButton(I18NUtil.getLocText("query.sum.period"),true);
        // Both period panels start at FMContext.accountPeriod, so an untouched range covers just
        // the current period.
        periodBegSelectPanel		= new PeriodSelectPanel("GL");
        periodBegSelectPanel.setSelectData(FMContext.accountPeriod);
        periodBegSelectPanel.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
        periodEndSelectPanel		= new PeriodSelectPanel("GL");
        periodEndSelectPanel.setSelectData(FMContext.accountPeriod);
        periodEndSelectPanel.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
        // 会计日期
        makeDateRadioButton	= new JRadioButton(I18NUtil.getLocText("accdoc.makeDate"));
		makeDateBegDateChooser         		= new JDateChooser();
		makeDateBegDateChooser.setDateFormatString("yyyy-MM-dd");
		makeDateBegDateChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		makeDateBegDateChooser.setEnabled(false);
		makeDateEndDateChooser         		= new JDateChooser();
		makeDateEndDateChooser.setDateFormatString("yyyy-MM-dd");
		makeDateEndDateChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		makeDateEndDateChooser.setEnabled(false);
		// 查询参数选择单选框组
		ButtonGroup	dateGroup	= new ButtonGroup();
		dateGroup.add(periodRadioButton);
		dateGroup.add(makeDateRadioButton);
		periodRadioButton.addChangeListener( new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if( periodRadioButton.isSelected() )
				{
					makeDateBegDateChooser.setEnabled(false);
					makeDateEndDateChooser.setEnabled(false);
					periodBegSelectPanel.setEnabled(true);
					periodEndSelectPanel.setEnabled(true);					
				}
			}
		});
		makeDateRadioButton.addChangeListener( new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if( makeDateRadioButton.isSelected() )
				{
					makeDateBegDateChooser.setEnabled(true);
					makeDateEndDateChooser.setEnabled(true);
					periodBegSelectPanel.setEnabled(false);
					periodEndSelectPanel.setEnabled(false);
				}
			}
		});       
				
        // 余额
        moneyBegTextField		= new FMoneyField(false,0.0);
        moneyBegTextField.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
        moneyEndTextField		= new FMoneyField(false,0.0);
        moneyEndTextField.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);	      
		// "All" is the default and leaves balanceDirection null in query(); debit maps to true and
		// credit to false.
		directionAllRadioButton			= new JRadioButton(I18NUtil.getLocText("query.sum.debitecredit"),true);
		directionDebiteRadioButton		= new JRadioButton(I18NUtil.getLocText("query.sum.debite"));
		directionCreditRadioButton		= new JRadioButton(I18NUtil.getLocText("query.sum.credit"));	
		ButtonGroup	directionGroup	= new ButtonGroup();
		directionGroup.add(directionAllRadioButton);
		directionGroup.add(directionDebiteRadioButton);
		directionGroup.add(directionCreditRadioButton);
		// 是否包含非终审
		containsNoKeepCheckBox	= new JCheckBox(I18NUtil.getLocText("query.sum.ContainsNoKeep"));	
		// 是否显示期间有余额而无发生的科目
		showHasBalanceNoDocCheckBox	= new JCheckBox(I18NUtil.getLocText("query.sum.ShowHasBalanceNoDoc"),true);	
		// 是否显示期间无余额,无发生但期间有累计的数据
		showNoBalanceNoDocHasSumCheckBox	= new JCheckBox(I18NUtil.getLocText("query.sum.ShowNoBalanceNoDocHasSum"));	
								
	
		// 加入条件的各个组件
		otherConditionPanel.add(new JLabel(),ParagraphLayout.NEW_PARAGRAPH);	// 左填充面板
		otherConditionPanel.add(new JLabel(),ParagraphLayout.NEW_PARAGRAPH);	// 左填充面板
		otherConditionPanel.add(periodRadioButton);
		otherConditionPanel.add(periodBegSelectPanel);
		otherConditionPanel.add(LabelUtil.createSplitLabel());
		otherConditionPanel.add(periodEndSelectPanel);
		otherConditionPanel.add(new JLabel(),ParagraphLayout.NEW_PARAGRAPH);	// 左填充面板
		otherConditionPanel.add(makeDateRadioButton);
		otherConditionPanel.add(makeDateBegDateChooser);
		otherConditionPanel.add(LabelUtil.createSplitLabel());
		otherConditionPanel.add(makeDateEndDateChooser);
		otherConditionPanel.add(new JLabel(),ParagraphLayout.NEW_PARAGRAPH);	// 左填充面板
		otherConditionPanel.add(LabelUtil.createJLabel("query.sum.Balance"));
		otherConditionPanel.add(moneyBegTextField);
		otherConditionPanel.add(LabelUtil.createSplitLabel());
		otherConditionPanel.add(moneyEndTextField);
		otherConditionPanel.add(new JLabel(),ParagraphLayout.NEW_PARAGRAPH);	// 左填充面板
		otherConditionPanel.add(LabelUtil.createJLabel("query.sum.BalanceDirection"));		
		otherConditionPanel.add(directionAllRadioButton);
		otherConditionPanel.add(directionDebiteRadioButton);
		otherConditionPanel.add(directionCreditRadioButton);	
		otherConditionPanel.add(new JLabel(),ParagraphLayout.NEW_PARAGRAPH);	// 左填充面板
		otherConditionPanel.add(containsNoKeepCheckBox);
		otherConditionPanel.add(new JLabel(),ParagraphLayout.NEW_PARAGRAPH);	// 左填充面板
		otherConditionPanel.add(showHasBalanceNoDocCheckBox);
		otherConditionPanel.add(new JLabel(),ParagraphLayout.NEW_PARAGRAPH);	// 左填充面板
		otherConditionPanel.add(showNoBalanceNoDocHasSumCheckBox);
    }


    /**
     * 初始化复合查询条件选择页面
     * 选择类型：0 手工选择，1 复合查询，2 列表选择
     */
    @Override
    public void initComplexQueryPanel() {
    	int height	= 400;
    	
    	if( subjectSelectField.getSelectType() == 0 ) {
        	// 复合查询条件选择框，不用显示
        	if( this.complexQueryPanel != null ) {
        		this.complexQueryPanel.setVisible(false);
        		this.setSize(320, 320);
        		repaint();
        	}
        } else {
        	if( this.complexQueryPanel == null ) {
        		this.complexQueryPanel	= new JPanel();
        		complexQueryPanel.setPreferredSize(new Dimension(480, height));
        		add(complexQueryPanel,BorderLayout.EAST);	
        	} else {
        		this.complexQueryPanel.setVisible(true);
        		// Without removeAll, the subpanel from the previous mode would stay next to the
        		// new one.
        		this.complexQueryPanel.removeAll();
        	}
        	// Both non-zero modes add exactly one subpanel, so the grid ends up with one row.
        	int gridRow	= 0;
            // 科目可以为复合查询或列表选择
            if(subjectSelectField.getSelectType() == 1) {
            	gridRow	+= 1;
            	if( this.subjectCustQueryPanel == null ) {
                    this.subjectCustQueryPanel = new CustQueryPanel(I18NUtil.getLocText("query.sum.SubjectCustQuery"),this,6,false);
            	}
                this.complexQueryPanel.add(this.subjectCustQueryPanel);
            } else if(subjectSelectField.getSelectType() == 2) {
            	gridRow	+= 1;
            	if( this.subjectSelectListPanel == null ) {
                    // Loads every subject of the current account, ordered by code, as the choices
                    // for the list panel. This runs only when the panel is first built.
                    List<Subject> subjectList	= FMContext.fmService.querySubjectByHQL("from org.britenor.fm.domain.Subject as subject where " +
                							"accountId="+FMContext.account.getId()+
                							" order by subject.code");
                    this.subjectSelectListPanel	= new FSelectListPanel<Subject>(I18NUtil.getLocText("query.sum.SubjectSelectList"),subjectList);
            	}
            	this.complexQueryPanel.add(this.subjectSelectListPanel);
            }
            
            // The layout is set after the child is added, and revalidate makes Swing recompute the
            // layout after the children change.
            this.complexQueryPanel.setLayout(new GridLayout(gridRow,1));
            this.complexQueryPanel.revalidate();
            this.setSize(800, height);
            this.repaint();
        }
    		
    }

    /**
     * 初始化科目选择的各个动作
     */
    private void initActions() {
        // After the subject dialog closes, its selection is copied into the field and the mode
        // becomes 0. If nothing was chosen, the field keeps its old data and mode, but the side
        // panel is still refreshed to match.
        this.oneSelectSubjectAction			= new AbstractAction(I18NUtil.getLocText("query.sum.HandSubject"),
        			IconStore.getDefaultIcon("handquery")) {
			private static final long serialVersionUID = -7204164258326316582L;

			public void actionPerformed(ActionEvent e) {
        		// getSelectData is read right after construction, so the result depends on that
        		// dialog having finished its selection by then.
        		SubjectSelectDialog selectDialog	= new SubjectSelectDialog(BalanceConditionDialog.this);	
        		if( selectDialog.getSelectData() != null ) {
        			subjectSelectField.setData(selectDialog.getSelectData());
        			subjectSelectField.getInputTextField().setText(selectDialog.getSelectData().toString());
        			subjectSelectField.setSelectType(0);	// 手工选择
        		}
        		initComplexQueryPanel();
        	}
        };
        this.listSelectSubjectAction		= new AbstractAction(I18NUtil.getLocText("query.sum.ListQuery"),
    			IconStore.getDefaultIcon("list")) {
        	private static final long serialVersionUID = -861653548383660343L;

			public void actionPerformed(ActionEvent e) {
        		// Clearing the data keeps query() from also applying a single-subject filter; the
        		// text shows the mode's label in place of a subject.
        		subjectSelectField.setData(null);
        		subjectSelectField.setText(I18NUtil.getLocText("query.sum.ListQuery"));
        		subjectSelectField.setSelectType(2);	// 列表选择
        		initComplexQueryPanel();
        	}
        };
        this.custSelectSubjectAction		= new AbstractAction(I18NUtil.getLocText("query.sum.CustQuery"),
    			IconStore.getDefaultIcon("custquery")) {
        	private static final long serialVersionUID = 8757895931575142239L;

			public void actionPerformed(ActionEvent e) {
        		// Same reset as the list action, but the field is put in mode 1 so query() reads
        		// the custom query panel's HQL.
        		subjectSelectField.setData(null);
        		subjectSelectField.setText(I18NUtil.getLocText("query.sum.CustQuery"));
        		subjectSelectField.setSelectType(1);	// 复合查询
        		initComplexQueryPanel();
        	}
        };
     
    }
    
    /**
     * 查询按钮的初始化方法
     */
    private void initButtonPanel() {
    	JButton queryButton		= new JButton(I18NUtil.getLocText("common.button.ok"));
    	queryButton.addActionListener( new ActionListener()
        {
   			public void actionPerformed(ActionEvent e) {
   				query();
   	    	}
        });
    	JButton cancelButton		= new JButton(I18NUtil.getLocText("common.button.cancel"));
        cancelButton.addActionListener( new ActionListener()
        {
   			public void actionPerformed(ActionEvent e) {
   				cancel();
   	    	}
        });
        
        Box buttonBox	= Box.createHorizontalBox();
        // The leading strut centers the pair in about 280 pixels. With buttons 60 and 70 wide, it
        // is (280-60-70)/2 = 75; the 20-pixel gap between them is not counted.
        buttonBox.add(Box.createHorizontalStrut((280-(int)queryButton.getPreferredSize().getWidth()-(int)cancelButton.getPreferredSize().getWidth())/2));
        buttonBox.add(queryButton);
        buttonBox.add(Box.createHorizontalStrut(20));
        buttonBox.add(cancelButton);
        add(buttonBox,BorderLayout.SOUTH);
    }

    /**
     * When the report panel is already showing, the dialog is only hidden so it can be shown
     * again. Otherwise no report has been opened yet, so the report panel is hidden too and this
     * dialog is disposed.
     */
    private void cancel() {
    	if( this.balancePanel.isVisible() ) {
    		this.setVisible(false);
    	} else {
    		this.setVisible(false);
    		this.balancePanel.setVisible(false);
    		this.dispose();
    	}
    }


    private void query() {
		// 查询条件
		String	begDate = "", endDate = "";
		Year	thisYear	= null;
		String	yearBegDate	= "";
		// 查询条件所对应的会计年度及其起始日期
		if( periodRadioButton.isSelected() ) {
			begDate	= FormatUtil.formatDate("yyyy-MM-dd", periodBegSelectPanel.getSelectData().getBegDate());	// 起始期间的起始日期
			endDate	= FormatUtil.formatDate("yyyy-MM-dd", periodEndSelectPanel.getSelectData().getEndDate());	// 结束期间的结束日期
			thisYear	= periodEndSelectPanel.getSelectData().getYear();	// 结束期间的会计年度
			yearBegDate	= FormatUtil.formatDate("yyyy-MM-dd", thisYear.getBegDate());
		}
		
		// In date mode each chooser must hold a date and the end must not come before the begin;
		// each failure shows a message and returns without querying.
		if( makeDateRadioButton.isSelected() ) {
			if( makeDateBegDateChooser.getDate() == null ) {
				FOptionPanel.showMessageDialogMessage("请输入会计日期起始日期！");
				return ;
			}
			begDate	= FormatUtil.formatDate("yyyy-MM-dd", makeDateBegDateChooser.getDate());
			
			if( makeDateEndDateChooser.getDate() == null ) {
				FOptionPanel.showMessageDialogMessage("请输入会计日期结束日期！");
				return ;
			}
			endDate	= FormatUtil.formatDate("yyyy-MM-dd", makeDateEndDateChooser.getDate());
			
			// The strings have the fixed, zero-padded yyyy-MM-dd form, so comparing them as text
			// orders them the same as the dates. Equal dates give 0 and pass.
			if( endDate.compareTo(begDate) < 0 ) {
				FOptionPanel.showMessageDialogMessage("会计日期的结束日期必须大于起始日期！");
				return ;
			}
			
			// The fiscal year is taken from the period that holds the end date; if no period holds
			// it, the query stops.
			Period endPeriod	= PeriodUtils.getPeriodByDate(endDate);
			if( endPeriod == null ) {
				FOptionPanel.showMessageDialogMessage("会计日期的结束日期找不到对应的会计期间！");
				return ;
			} else {
				thisYear	= endPeriod.getYear();	// 结束期间的会计年度
				yearBegDate	= FormatUtil.formatDate("yyyy-MM-dd", thisYear.getBegDate());
			}
		}
		this.queryDateString	= new StringBuilder("期间：").append(begDate)
									.append("至")
									.append(endDate).toString();
		// null means no direction filter, true means debit and false means credit, matching the
		// direction flag used in the SUM(IF(...)) columns below.
		Boolean	balanceDirection	= null;
		if( directionDebiteRadioButton.isSelected() ) balanceDirection	= true;
		if( directionCreditRadioButton.isSelected() ) balanceDirection	= false;
		
		// 条件
		String subjectConditionSQL	= "@subject.accountId="+FMContext.account.getId()+" ";
		if( subjectSelectField.getSelectType() == 1) {
			String	subjectHQL	= this.subjectCustQueryPanel.getHQL();
			// A null HQL ends the query here without a message from this method.
			if(subjectHQL == null) return;
			subjectConditionSQL	+= subjectHQL;
		} else if(subjectSelectField.getSelectType() == 2) {
			if( this.subjectSelectListPanel.getSelectedDataList().size() > 0 ) {
				// Seeding with the false test 1=2 lets every subject append an " or" clause
				// uniformly. Picking 1001 and 2201 gives "and(1=2 or (@subject.code like '1001%')
				// or (@subject.code like '2201%'))", which matches either prefix and so their
				// child subjects too.
				subjectConditionSQL	+="and(1=2";
				for( Subject subject : this.subjectSelectListPanel.getSelectedDataList() ) {
					subjectConditionSQL	+= " or (@subject.code like '"+subject.getCode()+"%')";
				}
				subjectConditionSQL	+=")";
			} else {
				FOptionPanel.showMessageDialogMessage("科目列表选择至少要选择一个科目！");
				return ;
			}
		} else if( subjectSelectField.getData() != null ){
			subjectConditionSQL	+="and(@subject.code like '"+subjectSelectField.getData().getCode()+"%')";
		}
		subjectConditionSQL	= " and ("+subjectConditionSQL.replaceAll("@","")+")";
		
		// 起始日期之前的凭证
		String	insertFromBegFSDateSQL	= " and doc.makeDate <'"+begDate+"'";
		// 凭证时间段的记录
		String	insertFSDateSQL	= " and doc.makeDate >='"+begDate+"' and doc.makeDate<='"+endDate+"'";	
		// 凭证时间段年度内的数据
		String	insertYearFSDateSQL	= " and doc.makeDate >='"+yearBegDate+"' and doc.makeDate<='"+endDate+"'";	
		// 非终审单据条件
		String	advanceConditionSQL	= "";
		// The checkbox widens the document status filter from 4 alone to 0, 3 or 4. The same
		// filter is added to all three document sums, but not to the opening data.
		if( containsNoKeepCheckBox.isSelected() ){	// 包括未签字、已签字和终审
			advanceConditionSQL	= " and (doc.docStatus=0 or doc.docStatus=3 or doc.docStatus=4)";
		} else {	// 只包括终审
			advanceConditionSQL	= " and (doc.docStatus=4)";
		}
		
		// 建立查询临时表
		StringBuffer createQueryTempTableSQL	= new StringBuffer();
		createQueryTempTableSQL.append ("Create Temporary Table BalanceQueryTempTable(SubjectCode Varchar(100),")
				// 科目期初数据
				.append("DebiteCurrencyBegData Double,DebiteAmountBegData Double,DebiteMoneyBegData Double,")	// 累计借
				.append("CreditCurrencyBegData Double,CreditAmountBegData Double,CreditMoneyBegData Double,")	// 累计贷
				// 期初数据中的累计发生数
				.append("DebiteCurrencyBegDataFS Double,DebiteAmountBegDataFS Double,DebiteMoneyBegDataFS Double,")	// 累计借
				.append("CreditCurrencyBegDataFS Double,CreditAmountBegDataFS Double,CreditMoneyBegDataFS Double,")	// 累计贷
				// 起始日期之前的凭证发生数
				.append("DebiteCurrencyFS0 Double,DebiteAmountFS0 Double,DebiteMoneyFS0 Double,")	// 累计借
				.append("CreditCurrencyFS0 Double,CreditAmountFS0 Double,CreditMoneyFS0 Double,")	// 累计贷
				// 查询期间内的凭证发生数
				.append("DebiteCurrencyFS Double,DebiteAmountFS Double,DebiteMoneyFS Double,")	// 累计借
				.append("CreditCurrencyFS Double,CreditAmountFS Double,CreditMoneyFS Double,")	// 累计贷
				.append("DebiteCurrencyYearFS Double,DebiteAmountYearFS Double,DebiteMoneyYearFS Double,")	// 累计借
				.append("CreditCurrencyYearFS Double,CreditAmountYearFS Double,CreditMoneyYearFS Double,")	// 累计贷
				.append("PRIMARY KEY(SubjectCode));");
		
		// 累计期初数
		StringBuffer insertBegDataSQL	= new StringBuffer();
		// A plain INSERT grouped by code, from the opening-data table joined to subject. It has to
		// run while the table is still empty and before the three upserts, because a plain INSERT
		// fails on a duplicate SubjectCode.
		insertBegDataSQL
			.append("INSERT INTO BalanceQueryTempTable(SubjectCode")
			.append(",DebiteCurrencyBegData,DebiteAmountBegData,DebiteMoneyBegData,")
			.append("CreditCurrencyBegData,CreditAmountBegData,CreditMoneyBegData,")
			.append("DebiteCurrencyBegDataFS,DebiteAmountBegDataFS,DebiteMoneyBegDataFS,")
			.append("CreditCurrencyBegDataFS,CreditAmountBegDataFS,CreditMoneyBegDataFS)")
			.append("(select subject.code")
			.append(",sum(debiteCurrencyBegPeriod),sum(debiteAmountBegPeriod),sum(debiteBegPeriod),")
			.append("sum(creditCurrencyBegPeriod),sum(creditAmountBegPeriod),sum(creditBegPeriod),")
			.append("sum(debiteCurrency),sum(debiteAmount),sum(debite),")
			.append("sum(creditCurrency),sum(creditAmount),sum(credit)")
			.append("from fm_tbl_gl_begdata as detail,fm_tbl_subject as subject ")
			.append("where detail.subjectId=subject.id ")
			.append(subjectConditionSQL)
			.append("group by subject.code);");

		// 起始日期之前的凭证发生数
		StringBuffer insertFromBegFSSQL	= new StringBuffer();
		// IF(direction, x, 0) sends a posting to the debit columns when its direction is true and
		// to the credit columns otherwise; a true posting of 100 adds 100 to DebiteMoneyFS0 and 0
		// to CreditMoneyFS0. ON DUPLICATE KEY UPDATE fills these columns on a code that already
		// has opening data, and otherwise adds a new row whose other columns stay null.
		insertFromBegFSSQL
			.append("insert into BalanceQueryTempTable(SubjectCode")
			.append(",DebiteCurrencyFS0,DebiteAmountFS0,DebiteMoneyFS0,")
			.append("CreditCurrencyFS0,CreditAmountFS0,CreditMoneyFS0)")
			.append("(select subject.code")
			.append(",sum(if(detail.direction,moneyCurrency,0)),sum(if(detail.direction,amount,0)),sum(if(detail.direction,money,0)),")
			.append("sum(if(detail.direction,0,moneyCurrency)),sum(if(detail.direction,0,amount)),sum(if(detail.direction,0,money))")
			.append("FROM fm_tbl_gl_accdocdetail as detail,fm_tbl_gl_accdoc as doc,fm_tbl_subject as subject ")
			.append("where detail.docId=doc.id and detail.subjectId=subject.id ")
			.append(subjectConditionSQL)
			.append(insertFromBegFSDateSQL)
			.append(advanceConditionSQL)
			.append(" group by subject.code)")
			.append("ON DUPLICATE KEY UPDATE ")
			.append("DebiteCurrencyFS0=values(DebiteCurrencyFS0),DebiteAmountFS0=values(DebiteAmountFS0),DebiteMoneyFS0=values(DebiteMoneyFS0),")
			.append("CreditCurrencyFS0=values(CreditCurrencyFS0),CreditAmountFS0=values(CreditAmountFS0),CreditMoneyFS0=values(CreditMoneyFS0);");
		
		// 查询期间内的凭证发生数
		StringBuffer	insertFSSQL	= new StringBuffer();
		// Same shape as the previous upsert, but it sums only postings inside the begin-to-end
		// window into the FS columns.
		insertFSSQL
			.append("insert into BalanceQueryTempTable(SubjectCode")
			.append(",DebiteCurrencyFS,DebiteAmountFS,DebiteMoneyFS,")
			.append("CreditCurrencyFS,CreditAmountFS,CreditMoneyFS)")
			.append("(select subject.code")
			.append(",sum(if(detail.direction,moneyCurrency,0)),sum(if(detail.direction,amount,0)),sum(if(detail.direction,money,0)),")
			.append("sum(if(detail.direction,0,moneyCurrency)) ,sum(if(detail.direction,0,amount)),sum(if(detail.direction,0,money))")
			.append("FROM fm_tbl_gl_accdocdetail as detail,fm_tbl_gl_accdoc as doc,fm_tbl_subject as subject ")
			.append("where detail.docId=doc.id and detail.subjectId=subject.id ")
			.append(subjectConditionSQL)
			.append(insertFSDateSQL)
			.append(advanceConditionSQL)
			.append(" group by subject.code)")
			.append("ON DUPLICATE KEY UPDATE ")
			.append("DebiteCurrencyFS=values(DebiteCurrencyFS),DebiteAmountFS=values(DebiteAmountFS),DebiteMoneyFS=values(DebiteMoneyFS),")
			.append("CreditCurrencyFS=values(CreditCurrencyFS),CreditAmountFS=values(CreditAmountFS),CreditMoneyFS=values(CreditMoneyFS);");
	
		// 年初至结束日期的凭证发生数
		StringBuffer	insertYearFSSQL	= new StringBuffer();
		// Same shape again, over the fiscal year start to the end date, filling the YearFS
		// columns.
		insertYearFSSQL
			.append("insert into BalanceQueryTempTable(SubjectCode")
			.append(",DebiteCurrencyYearFS,DebiteAmountYearFS,DebiteMoneyYearFS,")
			.append("CreditCurrencyYearFS,CreditAmountYearFS,CreditMoneyYearFS)")
			.append("(select subject.code")
			.append(",sum(if(detail.direction,moneyCurrency,0)),sum(if(detail.direction,amount,0)),sum(if(detail.direction,money,0)),")
			.append("sum(if(detail.direction,0,moneyCurrency)) ,sum(if(detail.direction,0,amount)),sum(if(detail.direction,0,money))")
			.append("FROM fm_tbl_gl_accdocdetail as detail,fm_tbl_gl_accdoc as doc,fm_tbl_subject as subject ")
			.append("where detail.docId=doc.id and detail.subjectId=subject.id ")
			.append(subjectConditionSQL)
			.append(insertYearFSDateSQL)
			.append(advanceConditionSQL)
			.append(" group by subject.code)")
			.append("ON DUPLICATE KEY UPDATE ")
			.append("DebiteCurrencyYearFS=values(DebiteCurrencyYearFS),DebiteAmountYearFS=values(DebiteAmountYearFS),DebiteMoneyYearFS=values(DebiteMoneyYearFS),")
			.append("CreditCurrencyYearFS=values(CreditCurrencyYearFS),CreditAmountYearFS=values(CreditAmountYearFS),CreditMoneyYearFS=values(CreditMoneyYearFS);");
		
		// 累加各级次
		StringBuffer	insertNonFinalSQL	= new StringBuffer();
		StringBuffer	createQueryFinalTableSQL	= new StringBuffer();
		
		// 查询结果
		int 			minLevel	= (Integer) minSubjectLevelSpinner.getValue();
		int 			maxLevel	= (Integer) maxSubjectLevelSpinner.getValue();
		
		StringBuffer 	selectResultSQL		= new StringBuffer();
		
		// In final-only mode the result comes straight from the temp table joined to subject for
		// names. The final-table create and roll-up strings then stay empty but are still passed
		// to the service.
		if( finalSubjectLevelCheckBox.isSelected() ) {
			selectResultSQL
				.append("select SubjectCode,subject.name as SubjectName,subject.fullName as SubjectFullName,")
				.append("DebiteCurrencyBegData,DebiteAmountBegData,DebiteMoneyBegData,")
				.append("CreditCurrencyBegData,CreditAmountBegData,CreditMoneyBegData,")
				.append("DebiteCurrencyBegDataFS,DebiteAmountBegDataFS,DebiteMoneyBegDataFS,")
				.append("CreditCurrencyBegDataFS,CreditAmountBegDataFS,CreditMoneyBegDataFS,")
				.append("DebiteCurrencyFS0,DebiteAmountFS0,DebiteMoneyFS0,")
				.append("CreditCurrencyFS0,CreditAmountFS0,CreditMoneyFS0,")
				.append("DebiteCurrencyFS,DebiteAmountFS,DebiteMoneyFS,")
				.append("CreditCurrencyFS,CreditAmountFS,CreditMoneyFS,")
				.append("DebiteCurrencyYearFS,DebiteAmountYearFS,DebiteMoneyYearFS,")
				.append("CreditCurrencyYearFS,CreditAmountYearFS,CreditMoneyYearFS ")
				.append(" from BalanceQueryTempTable as detail,fm_tbl_subject as subject where detail.subjectCode=subject.code and subject.accountId="+FMContext.account.getId()+" order by SubjectCode");			
		} else {
			// Same columns and key as the temp table; it holds one rolled-up row per code prefix
			// for each level in the chosen range.
			createQueryFinalTableSQL.append ("Create Temporary Table BalanceQueryFinalTable(SubjectCode Varchar(100),")
				// 科目期初数据
				.append("DebiteCurrencyBegData Double,DebiteAmountBegData Double,DebiteMoneyBegData Double,")	// 累计借
				.append("CreditCurrencyBegData Double,CreditAmountBegData Double,CreditMoneyBegData Double,")	// 累计贷
				// 期初数据中的累计发生数
				.append("DebiteCurrencyBegDataFS Double,DebiteAmountBegDataFS Double,DebiteMoneyBegDataFS Double,")	// 累计借
				.append("CreditCurrencyBegDataFS Double,CreditAmountBegDataFS Double,CreditMoneyBegDataFS Double,")	// 累计贷
				// 起始日期之前的凭证发生数
				.append("DebiteCurrencyFS0 Double,DebiteAmountFS0 Double,DebiteMoneyFS0 Double,")	// 累计借
				.append("CreditCurrencyFS0 Double,CreditAmountFS0 Double,CreditMoneyFS0 Double,")	// 累计贷
				// 查询期间内的凭证发生数
				.append("DebiteCurrencyFS Double,DebiteAmountFS Double,DebiteMoneyFS Double,")	// 累计借
				.append("CreditCurrencyFS Double,CreditAmountFS Double,CreditMoneyFS Double,")	// 累计贷
				.append("DebiteCurrencyYearFS Double,DebiteAmountYearFS Double,DebiteMoneyYearFS Double,")	// 累计借
				.append("CreditCurrencyYearFS Double,CreditAmountYearFS Double,CreditMoneyYearFS Double,")	// 累计贷
				.append("PRIMARY KEY(SubjectCode));");
			
			// The account's subject code rule sets how many leading characters of a code make up
			// each level.
			String ruleString	= FMContext.getAccountConfig().getSubjectCodeRule();
			int length	= 0;
			
			// For each level from min to max, one row is inserted per distinct code prefix of that
			// level's length, summing every temp row at least that long. With lengths 4 and 6 and
			// temp rows 1001, 100201 and 100202, level 1 gives 1001 and 1002 (the sum of both 1002
			// rows). Level 2 gives 100201 and 100202; 1001 is skipped because it is shorter than
			// 6. Prefixes from different levels differ in length, so their keys do not collide.
			for(int i = minLevel; i <= maxLevel; i++) {
				length	= StringUtil.calcLengthByLevel(ruleString,i);
				insertNonFinalSQL	
					.append("insert into BalanceQueryFinalTable(SubjectCode,")
					.append("DebiteCurrencyBegData,DebiteAmountBegData,DebiteMoneyBegData,")
					.append("CreditCurrencyBegData,CreditAmountBegData,CreditMoneyBegData,")
					.append("DebiteCurrencyBegDataFS,DebiteAmountBegDataFS,DebiteMoneyBegDataFS,")
					.append("CreditCurrencyBegDataFS,CreditAmountBegDataFS,CreditMoneyBegDataFS,")
					.append("DebiteCurrencyFS0,DebiteAmountFS0,DebiteMoneyFS0,")
					.append("CreditCurrencyFS0,CreditAmountFS0,CreditMoneyFS0,")
					.append("DebiteCurrencyFS,DebiteAmountFS,DebiteMoneyFS,")
					.append("CreditCurrencyFS,CreditAmountFS,CreditMoneyFS,")
					.append("DebiteCurrencyYearFS,DebiteAmountYearFS,DebiteMoneyYearFS,")
					.append("CreditCurrencyYearFS,CreditAmountYearFS,CreditMoneyYearFS)")
					.append("(select SUBSTRING(SubjectCode,1,"+length+"),")
					.append("sum(DebiteCurrencyBegData),sum(DebiteAmountBegData),sum(DebiteMoneyBegData),")
					.append("sum(CreditCurrencyBegData),sum(CreditAmountBegData),sum(CreditMoneyBegData),")
					.append("sum(DebiteCurrencyBegDataFS),sum(DebiteAmountBegDataFS),sum(DebiteMoneyBegDataFS),")
					.append("sum(CreditCurrencyBegDataFS),sum(CreditAmountBegDataFS),sum(CreditMoneyBegDataFS),")
					.append("sum(DebiteCurrencyFS0),sum(DebiteAmountFS0),sum(DebiteMoneyFS0),")
					.append("sum(CreditCurrencyFS0),sum(CreditAmountFS0),sum(CreditMoneyFS0),")
					.append("sum(DebiteCurrencyFS),sum(DebiteAmountFS),sum(DebiteMoneyFS),")
					.append("sum(CreditCurrencyFS),sum(CreditAmountFS),sum(CreditMoneyFS),")
					.append("sum(DebiteCurrencyYearFS),sum(DebiteAmountYearFS),sum(DebiteMoneyYearFS),")
					.append("sum(CreditCurrencyYearFS),sum(CreditAmountYearFS),sum(CreditMoneyYearFS) ")
					.append("FROM BalanceQueryTempTable ")
					.append("where length(SubjectCode)>="+length)
					.append(" group by SUBSTRING(SubjectCode,1,"+length+"));");
			}
			
			// Joins subject for the name and full name, limits the rows to the current account,
			// and orders by code so a parent prefix sorts just before its children.
			selectResultSQL
				.append("select SubjectCode,subject.name as SubjectName,subject.fullName as SubjectFullName,")
				.append("DebiteCurrencyBegData,DebiteAmountBegData,DebiteMoneyBegData,")
				.append("CreditCurrencyBegData,CreditAmountBegData,CreditMoneyBegData,")
				.append("DebiteCurrencyBegDataFS,DebiteAmountBegDataFS,DebiteMoneyBegDataFS,")
				.append("CreditCurrencyBegDataFS,CreditAmountBegDataFS,CreditMoneyBegDataFS,")
				.append("DebiteCurrencyFS0,DebiteAmountFS0,DebiteMoneyFS0,")
				.append("CreditCurrencyFS0,CreditAmountFS0,CreditMoneyFS0,")
				.append("DebiteCurrencyFS,DebiteAmountFS,DebiteMoneyFS,")
				.append("CreditCurrencyFS,CreditAmountFS,CreditMoneyFS,")
				.append("DebiteCurrencyYearFS,DebiteAmountYearFS,DebiteMoneyYearFS,")
				.append("CreditCurrencyYearFS,CreditAmountYearFS,CreditMoneyYearFS ")
				.append(" from BalanceQueryFinalTable as detail,fm_tbl_subject as subject where detail.subjectCode=subject.code and subject.accountId="+FMContext.account.getId()+" order by SubjectCode");
		}
	
		// 余额区间
		double begMoney		= moneyBegTextField.getMoney();
		double endMoney		= moneyEndTextField.getMoney();
		// 是否显示期间有余额而无发生的科目
		boolean showHasBalanceNoDoc	= showHasBalanceNoDocCheckBox.isSelected();
		boolean showNoBalanceNoDocHasSum	= showNoBalanceNoDocHasSumCheckBox.isSelected(); 
		
		// Every SQL string, plus the fiscal year, money bounds, direction, flags, level range and
		// final-only flag, goes to the service in one call, which returns the rows for the report.
		List<BalanceBean> queryList	= FMContext.fmService.queryBookBalanceProcess(createQueryTempTableSQL.toString(),createQueryFinalTableSQL.toString(),insertBegDataSQL.toString(),
				insertFromBegFSSQL.toString(), insertFSSQL.toString(),insertYearFSSQL.toString(), insertNonFinalSQL.toString(),selectResultSQL.toString(),
				thisYear,begMoney,endMoney,balanceDirection,showHasBalanceNoDoc,showNoBalanceNoDocHasSum,minLevel,maxLevel,
				finalSubjectLevelCheckBox.isSelected());
		
		// The dialog is hidden, not disposed, so its fields keep their values if it is shown
		// again.
		this.setVisible(false);
		// The heading is set from queryDateString before the data is loaded, and
		// fireTableDataChanged makes the table redraw with the new list.
		this.balancePanel.initUI(queryDateString);
		this.balancePanel.getTableModel().setDataList(queryList);
		this.balancePanel.getTableModel().fireTableDataChanged();

    }

}
