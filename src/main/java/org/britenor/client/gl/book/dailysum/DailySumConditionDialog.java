/*
 * Shows a modal dialog that collects the conditions for a daily report or a capital daily report
 * and, on OK, turns them into a chain of SQL statements that it hands to the service layer. The
 * user picks a date, a subject level range or the leaf-only option, and two flags; the result rows
 * are placed in the owning panel's table model. The statements fill a temporary table keyed by
 * subject code from opening balances, from activity before the date and from activity on the date.
 * Unless leaf-only is chosen, those rows are then rolled up into per-level code prefixes. The
 * constructor builds the UI and shows the dialog, so it returns only after the dialog is hidden.
 */
package org.britenor.client.gl.book.dailysum;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.StringUtil;
import org.britenor.gl.bean.BalanceBean;

/**
 * 本类是日报表查询条件对话框。
 */
public class DailySumConditionDialog extends FDialog {
	private static final long serialVersionUID = -2694057266608332109L;
	private JDateChooser makeDateChooser;
    private JCheckBox containsNoKeepCheckBox;
    private JCheckBox showHasBalanceNoDocCheckBox;
    private JCheckBox finalSubjectLevelCheckBox;
    /**
     * The two level spinners bound an inclusive range of subject levels from 1 to 4; their change
     * listeners keep min no greater than max.
     */
    private JSpinner minSubjectLevelSpinner;
    private JSpinner maxSubjectLevelSpinner;
    private DailySumPanel dailySumPanel;//日报表面板
    
    /**
     * 日报表查询条件对话框的全参数构造方法
     * @param owner
     * @param dailySumPanel 日报表面板
     */
    public DailySumConditionDialog(Window owner, DailySumPanel dailySumPanel){
        // The panel has to be stored before initUI runs, because initUI reads its report type to
        // pick the title.
        super(owner);
        this.dailySumPanel = dailySumPanel;
        // initUI ends with setVisible(true) on a modal dialog, so this call blocks until OK or
        // Cancel hides the dialog.
        initUI();
    }

    /**
     * 初始化日报表查询条件对话框组件
     */
    private void initUI() {
        setLayout(new BorderLayout());
        initCenterPanel();
        initButtonPanel();
        // This fixed size is used while centering; pack() further down then resizes the dialog to
        // its preferred size.
        setSize(400, 400);
        setModal(true);
        setIconImage(IconStore.IMG_LOGO);
        // The title is chosen from the panel's report type; for any type other than these two
        // strings no title is set.
        if("dailysum".equals(dailySumPanel.getDailySumType())){
        	setTitle(I18NUtil.getLocText("menu.gl.book.dailysum"));//设置标题为日报表
        }else if("capitaldailysum".equals(dailySumPanel.getDailySumType())){
        	setTitle(I18NUtil.getLocText("menu.gl.cashbook.capitaldailysum"));//设置标题为资金日报表
        }
        setResizable(false);
        SwingUIUtil.centerWindow(this);//窗口居中
        pack();
        // As the dialog is modal, this blocks the opener until query() or cancel() hides the
        // dialog.
        setVisible(true);
    }

    /**
     * 初始化中心面板
     */
    private void initCenterPanel(){
        JPanel conditionPanel = new JPanel(new ParagraphLayout(0, 4, 0, 2, 5, 6));
        conditionPanel.setBorder(BorderFactory.createEmptyBorder(10,20, 5, 10));
        add(conditionPanel, BorderLayout.CENTER);
        
        // The date defaults to the context's account date, and the format shown matches the one
        // query() uses to build SQL date literals.
        makeDateChooser = new JDateChooser();
        makeDateChooser.setDateFormatString("yyyy-MM-dd");
        makeDateChooser.setDate(FMContext.accountDate);
        // Each empty label added with NEW_PARAGRAPH starts a new row in the paragraph layout, so
        // date, level range and each checkbox sit on rows of their own.
        conditionPanel.add(new JLabel(), ParagraphLayout.NEW_PARAGRAPH);
        conditionPanel.add(new JLabel(I18NUtil.getLocText("accdoc.makeDate")));
        conditionPanel.add(makeDateChooser);
        
        // Both spinners allow levels 1 to 4 with step 1 and start at 1.
        minSubjectLevelSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 4, 1));
        minSubjectLevelSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Raising min above max drags max up, e.g. min 3 with max 2 sets max to 3. The
				// resulting event on the other spinner finds the values equal, so the listeners do
				// not bounce back and forth.
				if((Integer)maxSubjectLevelSpinner.getValue() < (Integer)minSubjectLevelSpinner.getValue()){
					maxSubjectLevelSpinner.setValue(minSubjectLevelSpinner.getValue());
				}
			}
		});
        maxSubjectLevelSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 4, 1));
        maxSubjectLevelSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Mirror rule: lowering max below min pulls min down to the same value.
				if((Integer)maxSubjectLevelSpinner.getValue() < (Integer)minSubjectLevelSpinner.getValue()){
					minSubjectLevelSpinner.setValue(maxSubjectLevelSpinner.getValue());
				}
			}
		});
        finalSubjectLevelCheckBox = new JCheckBox("末级");//finalSubject
        // Checking leaf-only greys out both spinners. Their values are still read in query() and
        // passed to the service with the leaf flag.
        finalSubjectLevelCheckBox.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if(finalSubjectLevelCheckBox.isSelected()){
					minSubjectLevelSpinner.setEnabled(false);
					maxSubjectLevelSpinner.setEnabled(false);
				}else{
					minSubjectLevelSpinner.setEnabled(true);
					maxSubjectLevelSpinner.setEnabled(true);
				}
			}
		});
        conditionPanel.add(new JLabel(), ParagraphLayout.NEW_PARAGRAPH);
        conditionPanel.add(new JLabel("级次"));
        conditionPanel.add(minSubjectLevelSpinner);
        conditionPanel.add(LabelUtil.createSplitLabel());
        conditionPanel.add(maxSubjectLevelSpinner);
        conditionPanel.add(finalSubjectLevelCheckBox);//末级
        
        // These two checkboxes carry no listeners; query() reads them only when the statements are
        // built.
        containsNoKeepCheckBox = new JCheckBox(I18NUtil.getLocText("query.sum.ContainsNoKeep"));
        showHasBalanceNoDocCheckBox = new JCheckBox(I18NUtil.getLocText("query.sum.ShowHasBalanceNoDoc"));
        conditionPanel.add(new JLabel(), ParagraphLayout.NEW_PARAGRAPH);
        conditionPanel.add(containsNoKeepCheckBox);
        conditionPanel.add(new JLabel(), ParagraphLayout.NEW_PARAGRAPH);
        conditionPanel.add(showHasBalanceNoDocCheckBox);
    }
    
    /**
     * 初始化按钮面板
     */
    private void initButtonPanel() {
        // OK runs the whole query and Cancel runs cancel(); neither button disposes the dialog on
        // the OK path, so the same instance can be shown again.
        JButton queryButton = new JButton(I18NUtil.getLocText("common.button.ok"));
        queryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                query();
            }
        });
        JButton cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(queryButton);
        buttonPanel.add(cancelButton);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * 点击取消按钮后触发的动作
     */
    private void cancel() {
    	// If the report panel is already visible, the dialog is only hidden and can be reopened
    	// with its last conditions. Otherwise the panel is hidden too and this dialog is disposed.
    	if(dailySumPanel.isVisible()){
    		this.setVisible(false);
    	}else{
    		this.setVisible(false);
    		dailySumPanel.setVisible(false);
    		this.dispose();
    	}
    }
    
    /**
     * 点击查询按钮后触发的动作
     */
    private void query(){
        // Hiding first ends the modal wait of the opener before the queries run.
        this.setVisible(false);
        // The same yyyy-MM-dd string feeds the panel heading and the quoted date literals in the
        // SQL below.
        String makeDate = FormatUtil.formatDate("yyyy-MM-dd", makeDateChooser.getDate());
        dailySumPanel.initUI("日期：" + makeDate);
        // Every statement that touches subjects is limited to the current account.
        String subjectConditionSQL = " and subject.accountId="+FMContext.account.getId();
        // The capital daily report keeps only subjects flagged as cash or bank subjects.
        if("capitaldailysum".equals(dailySumPanel.getDailySumType())){
        	subjectConditionSQL += " and (subject.isCashSubject=true or subject.isBankSubject=true)";
        }
        // Strictly-before filter for the prior-activity insert, while the next filter keeps only
        // documents on the chosen date itself.
        String insertFromBegFSDateSQL = " and doc.makeDate <'"+makeDate+"'";
        String insertFSDateSQL = " and doc.makeDate ='"+makeDate+"'";
        //允许显示草稿凭证和未过账凭证则
        String advanceConditionSQL = "";
        // The document status filter goes into both activity inserts. With the box ticked,
        // statuses 0, 3 and 4 pass; otherwise only status 4 passes.
        if(containsNoKeepCheckBox.isSelected()){
            advanceConditionSQL = " and (doc.docStatus=0 or doc.docStatus=3 or doc.docStatus=4)";
        }else {
            advanceConditionSQL = " and (doc.docStatus=4)";
        }
        //构造创建初始和表SQL语句
        StringBuffer createQueryTempTableSQL = new StringBuffer();
        // SubjectCode is the primary key, which lets the later inserts merge into existing rows
        // through ON DUPLICATE KEY UPDATE instead of adding duplicates.
        createQueryTempTableSQL.append("Create Temporary Table BalanceQueryTempTable(SubjectCode Varchar(100),DebiteFSDetailNum BigInt(20),CreditFSDetailNum BigInt(20),")
                .append("DebiteCurrencyBegData Double,DebiteAmountBegData Double,DebiteMoneyBegData Double,")
                .append("CreditCurrencyBegData Double,CreditAmountBegData Double,CreditMoneyBegData Double,")
                .append("DebiteCurrencyBegDataFS Double,DebiteAmountBegDataFS Double,DebiteMoneyBegDataFS Double,")
                .append("CreditCurrencyBegDataFS Double,CreditAmountBegDataFS Double,CreditMoneyBegDataFS Double,")
                .append("DebiteCurrencyFS0 Double,DebiteAmountFS0 Double,DebiteMoneyFS0 Double,")
                .append("CreditCurrencyFS0 Double,CreditAmountFS0 Double,CreditMoneyFS0 Double,")
                .append("DebiteCurrencyFS Double,DebiteAmountFS Double,DebiteMoneyFS Double,")
                .append("CreditCurrencyFS Double,CreditAmountFS Double,CreditMoneyFS Double,")
                .append("PRIMARY KEY(SubjectCode));");
        //构造插入BalanceQueryTempTable的期初数据SQL
        StringBuffer insertBegDataSQL = new StringBuffer();
        // Runs first and sums the opening balance table per subject code. The BegPeriod sums go
        // into the BegData columns and the plain debit and credit sums go into the BegDataFS
        // columns.
        insertBegDataSQL.append("INSERT INTO BalanceQueryTempTable(SubjectCode")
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
                .append("where detail.subjectId=subject.id ").append(subjectConditionSQL)
                .append(" group by subject.code);");
        //构造插入BalanceQueryTempTable的查询日期之前的数据SQL
        StringBuffer insertFromBegFSSQL = new StringBuffer();
        // Sums activity before the date into the FS0 columns; a true direction counts as debit and
        // false as credit. For codes already present from opening data, only the FS0 columns are
        // overwritten and the opening columns stay as they were.
        insertFromBegFSSQL.append("insert into BalanceQueryTempTable(SubjectCode")
                .append(",DebiteCurrencyFS0,DebiteAmountFS0,DebiteMoneyFS0,")
                .append("CreditCurrencyFS0,CreditAmountFS0,CreditMoneyFS0)")
                .append("(select subject.code")
                .append(",sum(if(detail.direction,moneyCurrency,0)),sum(if(detail.direction,amount,0)),sum(if(detail.direction,money,0)),")
                .append("sum(if(detail.direction,0,moneyCurrency)),sum(if(detail.direction,0,amount)),sum(if(detail.direction,0,money))")
                .append("FROM fm_tbl_gl_accdocdetail as detail,fm_tbl_gl_accdoc as doc,fm_tbl_subject as subject ")
                .append("where detail.docId=doc.id and detail.subjectId=subject.id ").append(subjectConditionSQL).append(insertFromBegFSDateSQL)
                .append(advanceConditionSQL).append(" group by subject.code)")
                .append("ON DUPLICATE KEY UPDATE ")
                .append("DebiteCurrencyFS0=values(DebiteCurrencyFS0),DebiteAmountFS0=values(DebiteAmountFS0),DebiteMoneyFS0=values(DebiteMoneyFS0),")
                .append("CreditCurrencyFS0=values(CreditCurrencyFS0),CreditAmountFS0=values(CreditAmountFS0),CreditMoneyFS0=values(CreditMoneyFS0);");
        //构造插入BalanceQueryTempTable的查询日期当日的数据SQL
        StringBuffer insertFSSQL = new StringBuffer();
        // Same-day activity also counts detail lines per side: a code with 3 debit lines and 1
        // credit line gets DebiteFSDetailNum 3 and CreditFSDetailNum 1. The upsert touches only
        // those counts and the FS columns.
        insertFSSQL.append("insert into BalanceQueryTempTable(SubjectCode,DebiteFSDetailNum,CreditFSDetailNum")
                .append(",DebiteCurrencyFS,DebiteAmountFS,DebiteMoneyFS,")
                .append("CreditCurrencyFS,CreditAmountFS,CreditMoneyFS)")
                .append("(select subject.code,sum(if(detail.direction,1,0)),sum(if(detail.direction,0,1))")
                .append(",sum(if(detail.direction,moneyCurrency,0)),sum(if(detail.direction,amount,0)),sum(if(detail.direction,money,0)),")
                .append("sum(if(detail.direction,0,moneyCurrency)) ,sum(if(detail.direction,0,amount)),sum(if(detail.direction,0,money))")
                .append("FROM fm_tbl_gl_accdocdetail as detail,fm_tbl_gl_accdoc as doc,fm_tbl_subject as subject ")
                .append("where detail.docId=doc.id and detail.subjectId=subject.id ").append(subjectConditionSQL).append(insertFSDateSQL)
                .append(advanceConditionSQL).append(" group by subject.code)")
                .append("ON DUPLICATE KEY UPDATE ")
                .append("DebiteFSDetailNum=values(DebiteFSDetailNum),CreditFSDetailNum=values(CreditFSDetailNum),")
                .append("DebiteCurrencyFS=values(DebiteCurrencyFS),DebiteAmountFS=values(DebiteAmountFS),DebiteMoneyFS=values(DebiteMoneyFS),")
                .append("CreditCurrencyFS=values(CreditCurrencyFS),CreditAmountFS=values(CreditAmountFS),CreditMoneyFS=values(CreditMoneyFS);");
        //构造依据初始表数据插入BalanceQueryFinalTable的SQL语句
        StringBuffer insertNonFinalSQL = new StringBuffer();
        //构造创建最终表SQL语句
        StringBuffer createQueryFinalTableSQL = new StringBuffer();
        //构造查询日报表结果SQL语句
        StringBuffer selectResultSQL = new StringBuffer();
        // The levels are read even when leaf-only is ticked, because they are passed to the
        // service in both cases.
        int minLevel = (Integer)minSubjectLevelSpinner.getValue();
        int maxLevel = (Integer)maxSubjectLevelSpinner.getValue();
        // Without leaf-only, a second temporary table with the same columns receives the per-level
        // totals. With leaf-only, both of its statement buffers stay empty.
        if(!finalSubjectLevelCheckBox.isSelected()){
            createQueryFinalTableSQL.append("Create Temporary Table BalanceQueryFinalTable(SubjectCode Varchar(100),DebiteFSDetailNum BigInt(20),CreditFSDetailNum BigInt(20),")
                    .append("DebiteCurrencyBegData Double,DebiteAmountBegData Double,DebiteMoneyBegData Double,")
                    .append("CreditCurrencyBegData Double,CreditAmountBegData Double,CreditMoneyBegData Double,")
                    .append("DebiteCurrencyBegDataFS Double,DebiteAmountBegDataFS Double,DebiteMoneyBegDataFS Double,")
                    .append("CreditCurrencyBegDataFS Double,CreditAmountBegDataFS Double,CreditMoneyBegDataFS Double,")
                    .append("DebiteCurrencyFS0 Double,DebiteAmountFS0 Double,DebiteMoneyFS0 Double,")
                    .append("CreditCurrencyFS0 Double,CreditAmountFS0 Double,CreditMoneyFS0 Double,")
                    .append("DebiteCurrencyFS Double,DebiteAmountFS Double,DebiteMoneyFS Double,")
                    .append("CreditCurrencyFS Double,CreditAmountFS Double,CreditMoneyFS Double,")
                    .append("PRIMARY KEY(SubjectCode));");
            // The account's subject code rule decides how long a code prefix is at each level.
            String ruleString = FMContext.getAccountConfig().getSubjectCodeRule();
            // Appends one INSERT per level from min to max into a single buffer. Each one groups
            // the temp rows by the first length characters of their code and sums every column.
            // For example, with a prefix length of 4, codes 100201 and 100202 are summed into one
            // row 1002. Codes shorter than length are left out of that level.
            for(int i=minLevel;i<=maxLevel;i++){
                int length = StringUtil.calcLengthByLevel(ruleString,i);
                insertNonFinalSQL.append("insert into BalanceQueryFinalTable(SubjectCode,DebiteFSDetailNum,CreditFSDetailNum,")
                        .append("DebiteCurrencyBegData,DebiteAmountBegData,DebiteMoneyBegData,")
                        .append("CreditCurrencyBegData,CreditAmountBegData,CreditMoneyBegData,")
                        .append("DebiteCurrencyBegDataFS,DebiteAmountBegDataFS,DebiteMoneyBegDataFS,")
                        .append("CreditCurrencyBegDataFS,CreditAmountBegDataFS,CreditMoneyBegDataFS,")
                        .append("DebiteCurrencyFS0,DebiteAmountFS0,DebiteMoneyFS0,")
                        .append("CreditCurrencyFS0,CreditAmountFS0,CreditMoneyFS0,")
                        .append("DebiteCurrencyFS,DebiteAmountFS,DebiteMoneyFS,")
                        .append("CreditCurrencyFS,CreditAmountFS,CreditMoneyFS)")
                        .append("(select SUBSTRING(SubjectCode,1,").append(length).append("),sum(DebiteFSDetailNum),sum(CreditFSDetailNum)," )
                        .append("sum(DebiteCurrencyBegData),sum(DebiteAmountBegData),sum(DebiteMoneyBegData),")
                        .append("sum(CreditCurrencyBegData),sum(CreditAmountBegData),sum(CreditMoneyBegData),")
                        .append("sum(DebiteCurrencyBegDataFS),sum(DebiteAmountBegDataFS),sum(DebiteMoneyBegDataFS),")
                        .append("sum(CreditCurrencyBegDataFS),sum(CreditAmountBegDataFS),sum(CreditMoneyBegDataFS),")
                        .append("sum(DebiteCurrencyFS0),sum(DebiteAmountFS0),sum(DebiteMoneyFS0),")
                        .append("sum(CreditCurrencyFS0),sum(CreditAmountFS0),sum(CreditMoneyFS0),")
                        .append("sum(DebiteCurrencyFS),sum(DebiteAmountFS),sum(DebiteMoneyFS),")
                        .append("sum(CreditCurrencyFS),sum(CreditAmountFS),sum(CreditMoneyFS) ")
                        .append("FROM BalanceQueryTempTable ").append("where length(SubjectCode)>=").append(length)
                        .append(" group by SUBSTRING(SubjectCode,1,").append(length).append("));");
            }
            // Joining on subject.code keeps only prefixes that are real subject codes of this
            // account and adds their name and full name; rows come back ordered by code.
            selectResultSQL.append("select SubjectCode,subject.name as SubjectName,subject.fullName as SubjectFullName,DebiteFSDetailNum,CreditFSDetailNum,")
                    .append("DebiteCurrencyBegData,DebiteAmountBegData,DebiteMoneyBegData,")
                    .append("CreditCurrencyBegData,CreditAmountBegData,CreditMoneyBegData,")
                    .append("DebiteCurrencyBegDataFS,DebiteAmountBegDataFS,DebiteMoneyBegDataFS,")
                    .append("CreditCurrencyBegDataFS,CreditAmountBegDataFS,CreditMoneyBegDataFS,")
                    .append("DebiteCurrencyFS0,DebiteAmountFS0,DebiteMoneyFS0,")
                    .append("CreditCurrencyFS0,CreditAmountFS0,CreditMoneyFS0,")
                    .append("DebiteCurrencyFS,DebiteAmountFS,DebiteMoneyFS,")
                    .append("CreditCurrencyFS,CreditAmountFS,CreditMoneyFS")
                    .append(" from BalanceQueryFinalTable as detail,fm_tbl_subject as subject where detail.subjectCode=subject.code and subject.accountId=")
                    .append(FMContext.account.getId())
                    .append(" order by SubjectCode");
        }else{
            // In leaf-only mode the result is read straight from the per-code temp table, so every
            // code with data that matches a subject of this account is returned, whatever its
            // level.
            selectResultSQL.append("select SubjectCode,subject.name as SubjectName,subject.fullName as SubjectFullName,DebiteFSDetailNum,CreditFSDetailNum,")
                    .append("DebiteCurrencyBegData,DebiteAmountBegData,DebiteMoneyBegData,")
                    .append("CreditCurrencyBegData,CreditAmountBegData,CreditMoneyBegData,")
                    .append("DebiteCurrencyBegDataFS,DebiteAmountBegDataFS,DebiteMoneyBegDataFS,")
                    .append("CreditCurrencyBegDataFS,CreditAmountBegDataFS,CreditMoneyBegDataFS,")
                    .append("DebiteCurrencyFS0,DebiteAmountFS0,DebiteMoneyFS0,")
                    .append("CreditCurrencyFS0,CreditAmountFS0,CreditMoneyFS0,")
                    .append("DebiteCurrencyFS,DebiteAmountFS,DebiteMoneyFS,")
                    .append("CreditCurrencyFS,CreditAmountFS,CreditMoneyFS")
                    .append(" from BalanceQueryTempTable as detail,fm_tbl_subject as subject where detail.subjectCode=subject.code and subject.accountId=")
                    .append(FMContext.account.getId())
                    .append(" order by SubjectCode");
        }
        // The flag is passed to the service with the statements rather than turned into SQL here,
        // so any filtering of subjects with a balance but no documents happens there.
        boolean showHasBalanceNoDoc = showHasBalanceNoDocCheckBox.isSelected();
        // All statement strings, including the empty final-table ones in leaf-only mode, go to the
        // service together with the level range and the leaf flag. The service call returns the
        // result rows as balance beans.
        List<BalanceBean> queryList = FMContext.fmService.queryDailyBalanceProcess(createQueryTempTableSQL.toString(),createQueryFinalTableSQL.toString(),insertBegDataSQL.toString(), 
        		insertFromBegFSSQL.toString(),insertFSSQL.toString(),insertNonFinalSQL.toString(),
                selectResultSQL.toString(),showHasBalanceNoDoc,minLevel, maxLevel, finalSubjectLevelCheckBox.isSelected());
        // The new list replaces whatever the panel's table model held before.
        dailySumPanel.getTableModel().setDataList(queryList);
    }

    /**
     * @return the makeDateChooser
     */
    public JDateChooser getMakeDateChooser() {
        // Exposes the date chooser so other code can read or change the date shown in the dialog.
        return makeDateChooser;
    }
}
