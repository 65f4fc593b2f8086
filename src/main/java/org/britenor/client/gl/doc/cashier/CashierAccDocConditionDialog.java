/*
 * Shows a modal query dialog, owned by the cashier document list dialog, where the user sets
 * filters on accounting documents: status, period or make-date range, document type and number
 * range, check and cashier state with their user and date ranges, and maker. Radio buttons and
 * combo-box listeners enable only the inputs that the current choice uses. On OK the dialog hides
 * and either re-runs the owner's query or, if the owner is not yet visible, asks it to build its
 * UI; on Cancel before the owner has been shown, both dialogs are disposed. getCondition turns the
 * current widget state into one query string over document detail lines, and the constructor
 * stores the dialog in the owner's conditionDialog field.
 */
package org.britenor.client.gl.doc.cashier;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.combobox.AccDocTypeComboBox;
import org.britenor.client.common.swing.components.combobox.UserComboBox;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.textfield.FCodeField;
import org.britenor.client.common.swing.layout.GridLayoutPlus;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.common.utils.FormatUtil;

public class CashierAccDocConditionDialog extends FDialog {
	private static final long serialVersionUID = -1089385524798633001L;
	
	private JLabel docTypeLabel;
	private JLabel docNoLabel;
	private JLabel makerLabel;
    private JLabel cashierLabel;
    private JLabel checkerLabel;
	
	private JComboBox isCheckComboBox;
	private JComboBox isCashierComboBox;
	private UserComboBox checkerComboBox;//审核
	private UserComboBox cashierComboBox;//出纳
	private UserComboBox makerComboBox;//制单人

	
	private JRadioButton docStatusAllRadioButton;
	private JRadioButton docStatusUndoRadioButton;
	private JRadioButton docStatusErrorRadioButton;
	
	private JRadioButton periodRadioButton;
	private JRadioButton makeDateRadioButton;
	
	private PeriodSelectPanel periodSelectPanel;
	
	private JDateChooser checkBegDateChooser;
	private JDateChooser checkEndDateChooser;
	
	private JDateChooser cashierBegDateChooser;
	private JDateChooser cashierEndDateChooser;
	
	private JDateChooser makeDateBegDateChooser;
	private JDateChooser makeDateEndDateChooser;
	private AccDocTypeComboBox docTypeComboBox;
	

	private FCodeField codeBegField;
	private FCodeField codeEndField;
	
	private JPanel accDocConditionPanel;
	private JPanel buttonPanel;
	
	private JButton queryButton;
	private JButton cancelButton;
	
	

	/**
	 * The owner must be a CashierAccDocListDialog, since the constructor and both button handlers
	 * cast getOwner() to it, and any other window fails with a ClassCastException. The dialog
	 * registers itself in the owner before building the UI because initUI ends with a modal
	 * setVisible(true), which blocks this constructor until the dialog is hidden.
	 */
	public CashierAccDocConditionDialog(Window owner) {
		super(owner);
		CashierAccDocListDialog listDialog = (CashierAccDocListDialog)this.getOwner();
		listDialog.conditionDialog = this;
		initUI();
	}
	/**
	 * Preferred size shared by the period panel and the two make-date choosers.
	 */
	private static final Dimension DIMENSION_DATECHOOSERDIMENS = new Dimension(100,20);
	private void initUI(){
		
		initAccDocCondition();
		initButtons();
		
		setLayout(new BorderLayout());
		add(accDocConditionPanel,BorderLayout.CENTER);
		add(buttonPanel,BorderLayout.SOUTH);
		
		setSize(540,360);
		
		// Being modal, the setVisible(true) call below does not return until the dialog is hidden,
		// for example by query() or cancel().
		setModal(true);
		setIconImage(IconStore.IMG_LOGO);
		setTitle(I18NUtil.getLocText("QueryAccDocListDialog.title"));
		setResizable(false);
		SwingUIUtil.centerWindow(this);
		pack();
		setVisible(true);
		
	}
	/**
	 * Builds two titled panels stacked in the grid: the status radio group and a paragraph-laid
	 * form whose rows begin where ParagraphLayout.NEW_PARAGRAPH is passed.
	 */
	private void initAccDocCondition(){
		accDocConditionPanel = new JPanel(new GridLayoutPlus(4,1));
		
		
		//初始化凭证状态面板
		JPanel docStatusPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		docStatusPanel.setBorder(BorderFactory.createTitledBorder(I18NUtil.getLocText("accdoc.query.docStatus")));
		accDocConditionPanel.add(docStatusPanel);
		
		docStatusAllRadioButton = new JRadioButton(I18NUtil.getLocText("accdoc.query.alldoc"));
		// All is the default status and adds no status term in getCondition, while the other two
		// buttons map to docStatus 2 and 3.
		docStatusAllRadioButton.setSelected(true);
		docStatusUndoRadioButton = new JRadioButton(I18NUtil.getLocText("accdoc.query.undodoc"));
		docStatusErrorRadioButton = new JRadioButton(I18NUtil.getLocText("accdoc.query.errordoc"));
		docStatusPanel.add(docStatusAllRadioButton);
		docStatusPanel.add(docStatusUndoRadioButton);
		docStatusPanel.add(docStatusErrorRadioButton);
		ButtonGroup docStatusGroup = new ButtonGroup();
		docStatusGroup.add(docStatusAllRadioButton);
		docStatusGroup.add(docStatusUndoRadioButton);
		docStatusGroup.add(docStatusErrorRadioButton);
		
		//凭证条件区域
		JPanel docHeadFootPanel = new JPanel(new ParagraphLayout(2,2,5,5,5,5));
		docHeadFootPanel.setBorder(BorderFactory.createTitledBorder(I18NUtil.getLocText("accdoc.query.headerfooter")));
		accDocConditionPanel.add(docHeadFootPanel);
		
		//凭证日期
		periodRadioButton = new JRadioButton(I18NUtil.getLocText("accdoc.query.period"));
		// Period filtering is the default, so the period panel starts at the current account
		// period from FMContext and the make-date choosers start disabled to match.
		periodRadioButton.setSelected(true);
		periodSelectPanel = new PeriodSelectPanel("GL");
		periodSelectPanel.setSelectData(FMContext.accountPeriod);
		periodSelectPanel.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		makeDateRadioButton = new JRadioButton(I18NUtil.getLocText("accdoc.makeDate"));
		makeDateBegDateChooser = new JDateChooser();
		makeDateBegDateChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		makeDateBegDateChooser.setEnabled(false);
		makeDateEndDateChooser = new JDateChooser();
		makeDateEndDateChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		makeDateEndDateChooser.setEnabled(false);
		ButtonGroup dateGroup = new ButtonGroup();
		dateGroup.add(periodRadioButton);
		dateGroup.add(makeDateRadioButton);
		// A ChangeListener fires on rollover and press as well as on selection; the isSelected
		// guard makes each handler act only when its own button is the chosen one, and repeating
		// the enable calls changes nothing.
		periodRadioButton.addChangeListener(new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent e) {
				if(periodRadioButton.isSelected()){
					makeDateBegDateChooser.setEnabled(false);
					makeDateEndDateChooser.setEnabled(false);
					periodSelectPanel.setEnabled(true);
				}
			}
			
		});
		makeDateRadioButton.addChangeListener(new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent e) {
				if(makeDateRadioButton.isSelected()){
					makeDateBegDateChooser.setEnabled(true);
					makeDateEndDateChooser.setEnabled(true);
					periodSelectPanel.setEnabled(false);
				}
				
			}
			
		});
		docHeadFootPanel.add(periodRadioButton,ParagraphLayout.NEW_PARAGRAPH);
		docHeadFootPanel.add(periodSelectPanel);
		
		docHeadFootPanel.add(makeDateRadioButton);
		docHeadFootPanel.add(makeDateBegDateChooser);
		docHeadFootPanel.add(LabelUtil.createSplitLabel());
		docHeadFootPanel.add(makeDateEndDateChooser);
		
		
		//凭证类型
		docTypeLabel =  LabelUtil.createJLabel("accdoc.docType");
		docTypeComboBox = new AccDocTypeComboBox(true,true);
		docTypeComboBox.setPreferredSize(new Dimension(100,20));
		
		//凭证编号
		docNoLabel = LabelUtil.createJLabel("accdoc.docNo");
		// Document number bounds; getCondition parses non-empty text with Integer.valueOf, so 007
		// becomes docNo>=7, and text that is not a decimal integer throws NumberFormatException.
		codeBegField = new FCodeField(5);
		codeBegField.setPreferredSize(new Dimension(100,20));
		codeEndField = new FCodeField(5);
		codeEndField.setPreferredSize(new Dimension(100,20));
		
		docHeadFootPanel.add(docTypeLabel,ParagraphLayout.NEW_PARAGRAPH);
		docHeadFootPanel.add(docTypeComboBox);
		docHeadFootPanel.add(docNoLabel);
		docHeadFootPanel.add(codeBegField);
		docHeadFootPanel.add(LabelUtil.createSplitLabel());
		docHeadFootPanel.add(codeEndField);
		
		// Index 0 means all documents, 1 checked, 2 unchecked; getCondition and the listener below
		// rely on these positions, so reordering the items changes the query.
		isCheckComboBox = new JComboBox();
		isCheckComboBox.addItem(I18NUtil.getLocText("accdoc.query.alldoc"));
		isCheckComboBox.addItem(I18NUtil.getLocText("accdoc.query.checkeddoc"));
		isCheckComboBox.addItem(I18NUtil.getLocText("accdoc.query.nocheckdoc"));
		// The listener reads checkerComboBox and the check date choosers, which are created
		// further down; it only runs on later selection changes, after initAccDocCondition has
		// assigned them. Only index 1 enables these inputs, matching getCondition, which reads
		// them for index 1 alone.
		isCheckComboBox.addItemListener(new ItemListener(){

			@Override
			public void itemStateChanged(ItemEvent e) {
				if(isCheckComboBox.getSelectedIndex()==1){
					checkerComboBox.setEnabled(true);
					checkBegDateChooser.setEnabled(true);
					checkEndDateChooser.setEnabled(true);
				}else{
					checkerComboBox.setEnabled(false);
					checkBegDateChooser.setEnabled(false);
					checkEndDateChooser.setEnabled(false);
				}
			}
			
		});		
		
		checkerLabel = LabelUtil.createJLabel("accdoc.checker");
		checkerComboBox = new UserComboBox(true,true);
		checkerComboBox.setEnabled(false);
		
		checkBegDateChooser = new JDateChooser();
		checkEndDateChooser = new JDateChooser();
		checkBegDateChooser.setEnabled(false);
		checkEndDateChooser.setEnabled(false);
		docHeadFootPanel.add(LabelUtil.createJLabel("accdoc.query.checkStatus"),ParagraphLayout.NEW_PARAGRAPH);
		docHeadFootPanel.add(isCheckComboBox);
		docHeadFootPanel.add(checkerLabel);
		docHeadFootPanel.add(checkerComboBox);	
		

		
		docHeadFootPanel.add(LabelUtil.createJLabel("accdoc.query.checkDate"));
		docHeadFootPanel.add(checkBegDateChooser);
		docHeadFootPanel.add(LabelUtil.createSplitLabel());
		docHeadFootPanel.add(checkEndDateChooser);
		
		isCashierComboBox = new JComboBox();
		isCashierComboBox.addItem(I18NUtil.getLocText("accdoc.query.alldoc"));
		isCashierComboBox.addItem(I18NUtil.getLocText("accdoc.query.cashiereddoc"));
		isCashierComboBox.addItem(I18NUtil.getLocText("accdoc.query.nocashierdoc"));	
		// Defaults to documents without a cashier. The index is set before the listener is
		// attached, so no event fires here; the cashier inputs are created disabled, which matches
		// this choice.
		isCashierComboBox.setSelectedIndex(2);
		isCashierComboBox.addItemListener(new ItemListener(){

			@Override
			public void itemStateChanged(ItemEvent e) {
				if(isCashierComboBox.getSelectedIndex()==1){
					cashierComboBox.setEnabled(true);
					cashierBegDateChooser.setEnabled(true);
					cashierEndDateChooser.setEnabled(true);
				}else{
					cashierComboBox.setEnabled(false);
					cashierBegDateChooser.setEnabled(false);
					cashierEndDateChooser.setEnabled(false);
				}
			}
			
		});		
		cashierComboBox = new UserComboBox(true,true);
		cashierComboBox.setEnabled(false);
		
		cashierBegDateChooser = new JDateChooser();
		cashierEndDateChooser = new JDateChooser();	
		cashierBegDateChooser.setEnabled(false);
		cashierEndDateChooser.setEnabled(false);
		
		cashierLabel = LabelUtil.createJLabel("accdoc.cashier");
		docHeadFootPanel.add(LabelUtil.createJLabel("accdoc.query.cashierStatus"),ParagraphLayout.NEW_PARAGRAPH);
		docHeadFootPanel.add(isCashierComboBox);	
		docHeadFootPanel.add(cashierLabel);
		docHeadFootPanel.add(cashierComboBox);	

		
		docHeadFootPanel.add(LabelUtil.createJLabel("accdoc.query.cashierDate"));
		docHeadFootPanel.add(cashierBegDateChooser);
		docHeadFootPanel.add(LabelUtil.createSplitLabel());
		docHeadFootPanel.add(cashierEndDateChooser);
		
		
		makerLabel = LabelUtil.createJLabel("accdoc.maker");
		// The maker filter has no status combo and stays enabled; getCondition applies it whenever
		// a user is selected.
		makerComboBox = new UserComboBox(true,true);
		docHeadFootPanel.add(makerLabel,ParagraphLayout.NEW_PARAGRAPH);
		docHeadFootPanel.add(makerComboBox);		
		
		
	}
	/**
	 * OK triggers query() and Cancel triggers cancel(); both act on the owning list dialog.
	 */
	private void initButtons(){
		buttonPanel = new JPanel();
		queryButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
		buttonPanel.add(queryButton);
		buttonPanel.add(cancelButton);
		queryButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				query();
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
	 * When the owner is already visible it re-runs its query with the new conditions; otherwise
	 * the owner is asked to build its UI with initUI(false). This dialog is hidden first in both
	 * branches, ending its modal wait.
	 */
	private void query(){
		CashierAccDocListDialog listDialog = (CashierAccDocListDialog)this.getOwner();
		if(listDialog.isVisible()){
			this.setVisible(false);
			listDialog.query();
		}else{
			this.setVisible(false);
			listDialog.initUI(false);
		}
	}
	/**
	 * Cancelling while the owner is visible only hides this dialog, leaving its widgets and their
	 * values in place; cancelling before the owner was shown disposes both dialogs.
	 */
	private void cancel(){
		CashierAccDocListDialog listDialog = (CashierAccDocListDialog)this.getOwner();
		if(listDialog.isVisible()){
			this.setVisible(false);
		}else{
			this.setVisible(false);
			listDialog.setVisible(false);
			this.dispose();
			listDialog.dispose();
		}
	}
	
	/**
	 * Joins the select, where and order-by parts into one query string over AccDocDetail lines;
	 * distinct(detail.accDoc) makes a document with several matching detail lines appear once.
	 * Each filter is a further and-term appended to the base condition, and empty inputs add
	 * nothing. Example: with the undone status, the period option and document type id 5, the
	 * terms include and (detail.accDoc.docStatus=2), then the period id term, then and
	 * (detail.accDoc.docType.id=5), followed by the cashier term from its combo.
	 */
	public String getCondition(){
		StringBuffer condition = new StringBuffer("");
		
		String from = "select distinct(detail.accDoc) from org.britenor.gl.domain.AccDocDetail as detail ";
		String orderby = "order by detail.accDoc.period.begDate,detail.accDoc.docType.code,detail.accDoc.docNo";
		String prefix = "detail.accDoc";

		// Base restrictions always present: the current account from FMContext.account, docStatus
		// below 4, and at least one detail line on a cash or bank subject.
		condition.append(" where detail.accDoc.accountId=" + FMContext.account.getId() + " and (detail.accDoc.docStatus<4 and (detail.subject.isCashSubject=true or detail.subject.isBankSubject=true) ) ");
		
		//凭证状态
		if(this.docStatusUndoRadioButton.isSelected()){
			condition.append(" and (" + prefix + ".docStatus=2)");
		}else if(this.docStatusErrorRadioButton.isSelected()){
			condition.append(" and (" + prefix + ".docStatus=3)");
		}
		//凭证期间
		if(this.periodRadioButton.isSelected()){
			condition.append(" and (" + prefix + ".period.id=").append(this.periodSelectPanel.getSelectData().getId()).append(")");
		}else if(this.makeDateRadioButton.isSelected()){
			//凭证制单日期
			if(this.makeDateBegDateChooser.getDate() != null){
				condition.append(" and (" + prefix + ".makeDate>='").append(FormatUtil.formatDate("yyyy-MM-dd",this.makeDateBegDateChooser.getDate())).append("')");
			}
			if(this.makeDateEndDateChooser.getDate() != null){
				condition.append(" and (" + prefix + ".makeDate<='").append(FormatUtil.formatDate("yyyy-MM-dd",this.makeDateEndDateChooser.getDate())).append("')");
			}			
		}
		//凭证类型
		if(this.docTypeComboBox.getSelectedAccDocType() != null){
			condition.append(" and (" + prefix + ".docType.id=").append(this.docTypeComboBox.getSelectedAccDocType().getId()).append(")");
		}
		//凭证编号
		if(this.codeBegField.getText().length() > 0){
			condition.append(" and (" + prefix + ".docNo>=").append(Integer.valueOf(this.codeBegField.getText())).append(")");
		}
		if(this.codeEndField.getText().length() > 0){
			condition.append(" and (" + prefix + ".docNo<=").append(Integer.valueOf(this.codeEndField.getText())).append(")");
		}

		// Index 1 restricts to checked documents and then adds the optional checker and check-time
		// filters, index 2 restricts to unchecked ones, and index 0 adds nothing.
		if(this.isCheckComboBox.getSelectedIndex()==1){
			condition.append(" and (" + prefix + ".checker IS NOT NULL)");
			//审核人
			if (checkerComboBox.getSelectedUser() != null) {
				condition.append(" and (" + prefix + ".checker.id=").append(checkerComboBox.getSelectedUser().getId()).append(")");
			}
	 		//审核日期
			if (checkBegDateChooser.getDate() != null) {
				condition.append(" and (" + prefix + ".checkTime>='").append(FormatUtil.formatDate("yyyy-MM-dd 00:00:00",checkBegDateChooser.getDate())).append("')");
			}
			if (checkEndDateChooser.getDate() != null) {
				condition.append(" and (" + prefix + ".checkTime<='").append(FormatUtil.formatDate("yyyy-MM-dd 23:59:59",checkEndDateChooser.getDate())).append("')");
			}				
		}else 	if(this.isCheckComboBox.getSelectedIndex()==2){
			condition.append(" and (" + prefix + ".checker IS NULL)");
		}
		
		// Mirrors the check filters using cashier and cashierTime; with the default index 2 the
		// query includes cashier IS NULL unless the user changes the combo.
		if(this.isCashierComboBox.getSelectedIndex()==1){
			condition.append(" and (" + prefix + ".cashier IS NOT NULL)");
			//出纳人
			if (cashierComboBox.getSelectedUser() != null) {
				condition.append(" and (" + prefix + ".cashier.id=").append(cashierComboBox.getSelectedUser().getId()).append(")");
			}
	 		//出纳日期
			if (cashierBegDateChooser.getDate() != null) {
				condition.append(" and (" + prefix + ".cashierTime>='").append(FormatUtil.formatDate("yyyy-MM-dd 00:00:00",cashierBegDateChooser.getDate())).append("')");
			}
			if (cashierEndDateChooser.getDate() != null) {
				condition.append(" and (" + prefix + ".cashierTime<='").append(FormatUtil.formatDate("yyyy-MM-dd 23:59:59",cashierEndDateChooser.getDate())).append("')");
			}				
		}else 	if(this.isCashierComboBox.getSelectedIndex()==2){
			condition.append(" and (" + prefix + ".cashier IS NULL)");
		}
		
		// 制单人
		if (makerComboBox.getSelectedUser() != null) {
			condition.append(" and (" + prefix + ".maker.id=").append(makerComboBox.getSelectedUser().getId()).append(")");
		}

		// Results are sorted by period start date, then document type code, then document number.
		return from + condition.toString() + orderby;
	}	
	
}
