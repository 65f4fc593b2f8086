/*
 * A modal Swing dialog that collects filter criteria for accounting documents and turns them into
 * a query string for its owning CheckAccDocListDialog. The constructor registers the dialog on
 * that owner, builds the controls and then blocks in setVisible(true) until the dialog is hidden.
 * Radio buttons and status combo boxes switch their dependent date and user fields on or off. OK
 * hides the dialog and either re-runs the list's query or builds the list for the first time.
 * Cancel hides it, and if the list was never shown it disposes both windows. getCondition reads
 * the current control state each time it is called.
 */
package org.britenor.client.gl.doc.check;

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

/**
 * The owner passed in must be a CheckAccDocListDialog. Every owner lookup casts to that type and
 * would throw ClassCastException for any other window.
 */
public class CheckAccDocConditionDialog extends FDialog{
	private static final long serialVersionUID = -1089385524798633001L;
	
	/** 单据类型标签 */
	private JLabel docTypeLabel;
	/** 单据号标签*/
	private JLabel docNoLabel;
	/** 制单人标签 */
	private JLabel makerLabel;
	/** 出纳人标签 */
	private JLabel cashierLabel;
	/** 审核人标签 */
	private JLabel checkerLabel;
	/** 是否审核下拉框 */
	private JComboBox isCheckComboBox;
	/** 是否复核下拉款 */
	private JComboBox isCashierComboBox;
	
	/** 审核人下拉框 */
	private UserComboBox checkerComboBox;
	/** 出纳人下拉框 */
	private UserComboBox cashierComboBox;
	/** 制单人下拉框 */
	private UserComboBox makerComboBox;
	/** 全部凭证单选按钮 */
	private JRadioButton docStatusAllRadioButton;
	/** 未过账凭证单选按钮*/
	private JRadioButton docStatusUndoRadioButton;
	/** 凭证错误单选按钮*/
	private JRadioButton docStatusErrorRadioButton;
	/** 凭证期间单选按钮*/
	private JRadioButton periodRadioButton;
	/** 制单日期单选按钮*/
	private JRadioButton makeDateRadioButton;
	/** 凭证期间*/
	private PeriodSelectPanel periodSelectPanel;
	/** 审核开始日期*/
	private JDateChooser checkBegDateChooser;
	/** 审核结束日期*/
	private JDateChooser checkEndDateChooser;
	/** 复核开始日期*/
	private JDateChooser cashierBegDateChooser;
	/** 复核结束日期*/
	private JDateChooser cashierEndDateChooser;
	/** 制单开始日期*/
	private JDateChooser makeDateBegDateChooser;
	/** 制单结束日期*/
	private JDateChooser makeDateEndDateChooser;
	/** 凭证类型下拉框*/
	private AccDocTypeComboBox docTypeComboBox;
	/** 开始凭证号码输入框*/
	private FCodeField codeBegField;
	/** 结束凭证号码输入框*/
	private FCodeField codeEndField;
	/** 查询条件面板*/
	private JPanel accDocConditionPanel;
	/** 确定和取消按钮面板*/
	private JPanel buttonPanel;
	/** 确定按钮*/
	private JButton queryButton;
	/** 取消按钮*/
	private JButton cancelButton;
	
	/**
	 * 构造方法
	 * @param owner
	 */
	public CheckAccDocConditionDialog(Window owner) {
		super(owner);
		// The owner is read back through getOwner() rather than kept in a field, so every later
		// use repeats this cast.
		CheckAccDocListDialog listDialog=(CheckAccDocListDialog)this.getOwner();
		// Registration has to happen before initUI. initUI ends by showing a modal dialog and does
		// not return until the dialog is hidden, so the list must already hold this reference
		// before the user can press OK.
		listDialog.conditionDialog=this;
		// Because initUI shows the dialog modally, the constructor only returns after query() or
		// cancel() has hidden the dialog.
		this.initUI();
	}
	
	/** 日期选择框尺寸*/ 
	private static final Dimension DIMENSION_DATECHOOSERDIMENS = new Dimension(
			100, 20);
	
	/** 
	 * 初始化界面 
	 */
	private void initUI() {
		initAccDocCondition();
		initButtons();
		this.setLayout(new BorderLayout());
		this.add(this.accDocConditionPanel, BorderLayout.CENTER);
		this.add(this.buttonPanel, BorderLayout.SOUTH);
		this.setSize(540, 360);
		this.setModal(true);
		this.setIconImage(IconStore.IMG_LOGO);
		this.setTitle(I18NUtil
				.getLocText("CheckAccDocListDialog.title"));
		this.setResizable(false);
		SwingUIUtil.centerWindow(this);
		// pack() runs after setSize and resizes the window to the layout's preferred size, so the
		// fixed 540x360 applies only until this line.
		this.pack();
		// Modal display blocks here until query() or cancel() calls setVisible(false).
		this.setVisible(true);
	}
	
	/** 组装查询条件界面 */
	private void initAccDocCondition(){
		// Only two titled sections are added to this panel: the posting-status row and the
		// header/footer criteria block.
		this.accDocConditionPanel = new JPanel(new GridLayoutPlus(4, 1));
		//凭证过账状态
		JPanel docStatusPanel=new JPanel(new FlowLayout(FlowLayout.LEADING));
		docStatusPanel.setBorder(BorderFactory.createTitledBorder(I18NUtil
				.getLocText("accdoc.query.docStatus")));
		this.accDocConditionPanel.add(docStatusPanel);
		this.docStatusAllRadioButton=new JRadioButton(I18NUtil
				.getLocText("accdoc.query.alldoc"));
		// "All" is preselected, so by default getCondition adds no docStatus clause beyond the
		// base docStatus<4 filter.
		this.docStatusAllRadioButton.setSelected(true); 
		this.docStatusUndoRadioButton=new JRadioButton(I18NUtil
				.getLocText("accdoc.query.undodoc"));
		this.docStatusErrorRadioButton=new JRadioButton(I18NUtil
				.getLocText("accdoc.query.errordoc"));
		docStatusPanel.add(this.docStatusAllRadioButton);
		docStatusPanel.add(this.docStatusUndoRadioButton);
		docStatusPanel.add(this.docStatusErrorRadioButton);
		ButtonGroup docStatusGroup = new ButtonGroup();
		docStatusGroup.add(this.docStatusAllRadioButton);
		docStatusGroup.add(this.docStatusUndoRadioButton);
		docStatusGroup.add(this.docStatusErrorRadioButton);
		//凭证头部分信息查询
		JPanel docHeadFootPanel = new JPanel(new ParagraphLayout(2, 2, 5, 5, 5,
				5));
		docHeadFootPanel.setBorder(BorderFactory.createTitledBorder(I18NUtil
						.getLocText("accdoc.query.headerfooter")));
		this.accDocConditionPanel.add(docHeadFootPanel);
		this.periodRadioButton=new JRadioButton(I18NUtil
				.getLocText("accdoc.query.period"));
		// Period mode is the default, which is why both make-date choosers are disabled by hand at
		// creation. The listeners below are attached later and do not fire for this initial
		// selection.
		this.periodRadioButton.setSelected(true);
		this.periodSelectPanel = new PeriodSelectPanel("GL");
		this.periodSelectPanel.setSelectData(FMContext.accountPeriod);
		this.periodSelectPanel.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		this.makeDateRadioButton=new JRadioButton(I18NUtil
				.getLocText("accdoc.makeDate"));
		this.makeDateBegDateChooser = new JDateChooser();
		this.makeDateBegDateChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		this.makeDateBegDateChooser.setEnabled(false);//默认凭证日期选择下拉框是未激活状态
		this.makeDateEndDateChooser = new JDateChooser();
		this.makeDateEndDateChooser.setPreferredSize(DIMENSION_DATECHOOSERDIMENS);
		this.makeDateEndDateChooser.setEnabled(false);//默认凭证日期选择下拉框是未激活状态
		ButtonGroup dateGroup = new ButtonGroup();
		dateGroup.add(this.periodRadioButton);
		dateGroup.add(this.makeDateRadioButton);
		// A ChangeListener also fires on rollover, press and arm changes, so the handler acts only
		// when the button is actually selected. The opposite state is left to the other button's
		// listener, and the ButtonGroup ensures exactly one of the two is selected.
		this.periodRadioButton.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				if (periodRadioButton.isSelected()) {
					makeDateBegDateChooser.setEnabled(false);
					makeDateEndDateChooser.setEnabled(false);
					periodSelectPanel.setEnabled(true);
				}
				
			}
		});
		this.makeDateRadioButton.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				if (makeDateRadioButton.isSelected()) {
					makeDateBegDateChooser.setEnabled(true);
					makeDateEndDateChooser.setEnabled(true);
					periodSelectPanel.setEnabled(false);
				}
				
			}
		});
		docHeadFootPanel.add(this.periodRadioButton, ParagraphLayout.NEW_PARAGRAPH);
		docHeadFootPanel.add(this.periodSelectPanel);
		docHeadFootPanel.add(this.makeDateRadioButton);
		docHeadFootPanel.add(this.makeDateBegDateChooser);
		docHeadFootPanel.add(LabelUtil.createSplitLabel());
		docHeadFootPanel.add(this.makeDateEndDateChooser);
		
		
		this.docTypeLabel = LabelUtil.createJLabel("accdoc.docType");
		// Like the user combo boxes below, this takes two boolean flags whose meaning is defined
		// by the combo class. getCondition treats a null selected type as "no type filter".
		this.docTypeComboBox = new AccDocTypeComboBox(true, true);
		this.docTypeComboBox.setPreferredSize(new Dimension(100, 20));
		this.docNoLabel = LabelUtil.createJLabel("accdoc.docNo");
		// The begin and end number fields are parsed with Integer.valueOf in getCondition. Any
		// non-empty text must therefore be a plain integer, or a NumberFormatException escapes
		// from getCondition.
		this.codeBegField=new FCodeField(5);
		this.codeBegField.setPreferredSize(new Dimension(100, 20));
		this.codeEndField=new FCodeField(5);
		this.codeEndField.setPreferredSize(new Dimension(100, 20));
		//凭证类型和凭证号码选择
		docHeadFootPanel.add(this.docTypeLabel, ParagraphLayout.NEW_PARAGRAPH);
		docHeadFootPanel.add(this.docTypeComboBox);
		docHeadFootPanel.add(this.docNoLabel);
		docHeadFootPanel.add(this.codeBegField);
		docHeadFootPanel.add(LabelUtil.createSplitLabel());
		docHeadFootPanel.add(this.codeEndField);
		 //审核状态
		this.isCheckComboBox = new JComboBox();
		this.isCheckComboBox.addItem(I18NUtil.getLocText("accdoc.query.alldoc"));
		this.isCheckComboBox.addItem(I18NUtil.getLocText("accdoc.query.checkeddoc"));
		this.isCheckComboBox.addItem(I18NUtil.getLocText("accdoc.query.nocheckdoc"));
		// The item indices are 0 = all, 1 = checked and 2 = not checked. Index 2 is selected
		// before the listener is attached, so the default query adds "checker IS NULL". The
		// checker fields are disabled explicitly below to match that state.
		this.isCheckComboBox.setSelectedIndex(2);
		// The listener refers to checkerComboBox and the check date choosers, which are only
		// created a few lines further down. This is harmless because it runs only on later user
		// changes. Moving setSelectedIndex after this line would fire it while those fields are
		// still null. It is also called twice per change (deselect and select), which is harmless
		// because it reads the current index rather than the event.
		this.isCheckComboBox.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (isCheckComboBox.getSelectedIndex()==1) {
					checkerComboBox.setEnabled(true);
					checkBegDateChooser.setEnabled(true);
					checkEndDateChooser.setEnabled(true);
				}else {
					checkerComboBox.setEnabled(false);
					checkBegDateChooser.setEnabled(false);
					checkEndDateChooser.setEnabled(false);
				}
				
			}
		});
		this.checkerLabel = LabelUtil.createJLabel("accdoc.checker");
		this.checkerComboBox=new UserComboBox(true, true);
		this.checkerComboBox.setEnabled(false);
		this.checkBegDateChooser=new JDateChooser();
		this.checkEndDateChooser=new JDateChooser();
		this.checkBegDateChooser.setEnabled(false);
		this.checkEndDateChooser.setEnabled(false);
		docHeadFootPanel.add(LabelUtil.createJLabel("accdoc.query.checkStatus"), ParagraphLayout.NEW_PARAGRAPH);
		docHeadFootPanel.add(this.isCheckComboBox);
		docHeadFootPanel.add(this.checkerLabel);
		docHeadFootPanel.add(this.checkerComboBox);
		docHeadFootPanel.add(LabelUtil.createJLabel("accdoc.query.checkDate"));
		docHeadFootPanel.add(this.checkBegDateChooser);
		docHeadFootPanel.add(LabelUtil.createSplitLabel());
		docHeadFootPanel.add(this.checkEndDateChooser);
		
		// No index is set, so the first added item ("all") stays selected and by default no
		// cashier clause is added. The cashier fields start disabled to match.
		this.isCashierComboBox=new JComboBox();
		this.isCashierComboBox.addItem(I18NUtil.getLocText("accdoc.query.alldoc"));
		this.isCashierComboBox.addItem(I18NUtil.getLocText("accdoc.query.cashiereddoc"));
		this.isCashierComboBox.addItem(I18NUtil.getLocText("accdoc.query.nocashierdoc"));
		this.isCashierComboBox.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (isCashierComboBox.getSelectedIndex()==1) {
					cashierComboBox.setEnabled(true);
					cashierBegDateChooser.setEnabled(true);
					cashierEndDateChooser.setEnabled(true);
				}else {
					cashierComboBox.setEnabled(false);
					cashierBegDateChooser.setEnabled(false);
					cashierEndDateChooser.setEnabled(false);
				}
				
			}
		});
		this.cashierComboBox=new UserComboBox(true, true);
		this.cashierComboBox.setEnabled(false);
		this.cashierBegDateChooser=new JDateChooser();
		this.cashierEndDateChooser=new JDateChooser();
		this.cashierBegDateChooser.setEnabled(false);
		this.cashierEndDateChooser.setEnabled(false);
		this.cashierLabel = LabelUtil.createJLabel("accdoc.cashier");
		//复核信息
		docHeadFootPanel.add(LabelUtil.createJLabel("accdoc.query.cashierStatus"), ParagraphLayout.NEW_PARAGRAPH);
		docHeadFootPanel.add(this.isCashierComboBox);
		docHeadFootPanel.add(this.cashierLabel);
		docHeadFootPanel.add(this.cashierComboBox);
		docHeadFootPanel.add(LabelUtil.createJLabel("accdoc.query.cashierDate"));
		docHeadFootPanel.add(this.cashierBegDateChooser);
		docHeadFootPanel.add(LabelUtil.createSplitLabel());
		docHeadFootPanel.add(this.cashierEndDateChooser);
		this.makerLabel = LabelUtil.createJLabel("accdoc.maker");
		// The maker filter has no enabling switch. It is applied whenever a user is selected.
		this.makerComboBox = new UserComboBox(true, true);
		//制单信息
		docHeadFootPanel.add(this.makerLabel, ParagraphLayout.NEW_PARAGRAPH);
		docHeadFootPanel.add(this.makerComboBox);
	}
	
	/** 组装按钮 */
	private void initButtons(){
		this.buttonPanel = new JPanel();
		this.queryButton = new JButton(I18NUtil
				.getLocText("common.button.ok"));
		this.cancelButton = new JButton(I18NUtil
				.getLocText("common.button.cancel"));
		this.buttonPanel.add(this.queryButton);
		this.buttonPanel.add(this.cancelButton);
		this.queryButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				query();
			}
		});
		this.cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
	}
	
	
	/**
	 * 查询方法，查询符合条件的单据
	 * 
	 */
	private void query(){
		// query() is the OK path. If the list window is already showing, this is a repeat search
		// and the list just reloads. Otherwise this is the first search and the list is built via
		// initUI(false). The dialog is hidden first either way, which also releases the modal
		// block in the constructor.
		CheckAccDocListDialog listDialog=(CheckAccDocListDialog)
				CheckAccDocConditionDialog.this
				.getOwner();
		if (listDialog.isVisible()) {
			CheckAccDocConditionDialog.this.setVisible(false);
			listDialog.query();
		}else {
			CheckAccDocConditionDialog.this.setVisible(false);
			listDialog.initUI(false);
		}
		
	}
	
	/*
	 * 取消查询，关闭对话框
	 */
	private void cancel(){
		// On a repeat search, cancel only hides the dialog and keeps it for reuse. On the first
		// opening the list has not been shown yet, so cancelling closes and disposes both windows.
		CheckAccDocListDialog listDialog=(CheckAccDocListDialog)
				CheckAccDocConditionDialog.this
				.getOwner();
		if (listDialog.isVisible()) {
			CheckAccDocConditionDialog.this.setVisible(false);
		}else {
			CheckAccDocConditionDialog.this.setVisible(false);
			listDialog.setVisible(false);
			CheckAccDocConditionDialog.this.dispose();
			listDialog.dispose();
		}
	}
	
	/**
	 * 获得查询条件信息，返回条件字符串
	 */
	public String getCondition(){
		// getCondition builds the query by appending one " and (...)" clause per active filter to
		// a fixed base. For example, choosing "not posted", period mode and otherwise defaults
		// yields the account and docStatus<4 base, then accDoc.docStatus=2, then
		// accDoc.period.id=<selected id>, then accDoc.checker IS NULL, followed by the order-by
		// text.
		StringBuffer condition=new StringBuffer("");
		String from="from org.britenor.gl.domain.AccDoc as accDoc ";
		
		// Results are sorted by period start date, then document type code, then document number.
		String orderby="order by accDoc.period.begDate,accDoc.docType.code,accDoc.docNo";
		String prefix="accDoc";
		//默认查询条件
		condition.append(" where accDoc.accountId="
				+ FMContext.account.getId()+" and (docStatus<4) ");
		//凭证过账状态
		if (this.docStatusUndoRadioButton.isSelected()) {//查询未过账凭证
			condition.append(" and (" + prefix + ".docStatus=2"
					+ ")");
		}else if (this.docStatusErrorRadioButton.isSelected()) {//查询错误凭证
			condition.append(" and (" + prefix + ".docStatus=3"
					+ ")");
		}
		//凭证期间
		if (this.periodRadioButton.isSelected()) {//按照会计期间进行凭证查询
			// Period mode assumes the period panel has a selection, because getSelectData() is
			// dereferenced without a null check.
			condition.append(" and (" + prefix + ".period.id="
					+ this.periodSelectPanel.getSelectData().getId() + ")");
		}else if (this.makeDateRadioButton.isSelected()) {//按照制单日期进行凭证查询
			// Either make-date bound may be left empty. Each non-null bound adds its own inclusive
			// comparison on a yyyy-MM-dd string, so giving only a begin date yields an open-ended
			// range.
			if (this.makeDateBegDateChooser.getDate() != null) {
				condition
						.append(" and ("
								+ prefix
								+ ".makeDate>='"
								+ FormatUtil.formatDate("yyyy-MM-dd",
										this.makeDateBegDateChooser.getDate())
								+ "')");
			}
			if (this.makeDateEndDateChooser.getDate() != null) {
				condition
						.append(" and ("
								+ prefix
								+ ".makeDate<='"
								+ FormatUtil.formatDate("yyyy-MM-dd",
										this.makeDateEndDateChooser.getDate())
								+ "')");
			}
		}
		 //凭证类型
		 if (this.docTypeComboBox.getSelectedAccDocType() != null) {
			condition.append(" and (" + prefix + ".docType.id="
					+ this.docTypeComboBox.getSelectedAccDocType().getId()
					+ ")");
		  }
		 //凭证号码
		 if (this.codeBegField.getText().length() > 0) {
			condition.append(" and (" + prefix + ".docNo>="
					+ Integer.valueOf(this.codeBegField.getText()) + ")");
		  }
		 if (this.codeEndField.getText().length() > 0) {
			condition.append(" and (" + prefix + ".docNo<="
					+ Integer.valueOf(this.codeEndField.getText()) + ")");
		  }
		 //审核相关信息
		 if (this.isCheckComboBox.getSelectedIndex() == 1) {
				condition.append(" and (" + prefix + ".checker IS NOT NULL" + ")");
		
				if (this.checkerComboBox.getSelectedUser() != null) {
						condition.append(" and (" + prefix + ".checker.id="
								+ this.checkerComboBox.getSelectedUser().getId() + ")");
						
				}
				if (this.checkBegDateChooser.getDate() != null) {
					// The format pattern carries fixed times. The begin date becomes the start of
					// that day and the end date becomes its last second, so a check made late on
					// the end date is still included.
					condition.append(" and (" + prefix
							+ ".checkTime>='"
							+ FormatUtil.formatDate("yyyy-MM-dd 00:00:00",this.checkBegDateChooser.getDate()) +"')");
				}
				if (this.checkEndDateChooser.getDate() != null) {
					condition.append(" and (" + prefix
							+ ".checkTime<='"
							+ FormatUtil.formatDate("yyyy-MM-dd 23:59:59", this.checkEndDateChooser.getDate()) + "')");
				}
			} else if (this.isCheckComboBox.getSelectedIndex() == 2) {
				condition.append(" and (" + prefix + ".checker IS NULL" + ")");
				
			}
		 //复核相关信息
		 if (this.isCashierComboBox.getSelectedIndex() == 1) {
				condition.append(" and (" + prefix + ".cashier IS NOT NULL" + ")");
		
				if (this.cashierComboBox.getSelectedUser() != null) {
						condition.append(" and (" + prefix + ".cashier.id="
								+ this.cashierComboBox.getSelectedUser().getId() + ")");
						
				}
				if (this.cashierBegDateChooser.getDate() != null) {
					condition.append(" and (" + prefix
							+ ".cashierTime>='"
							+ FormatUtil.formatDate("yyyy-MM-dd 00:00:00",this.cashierBegDateChooser.getDate()) +"')");
				}
				if (this.cashierEndDateChooser.getDate() != null) {
					condition.append(" and (" + prefix
							+ ".cashierTime<='"
							+ FormatUtil.formatDate("yyyy-MM-dd 23:59:59", this.cashierEndDateChooser.getDate()) + "')");
				}
			} else if (this.isCashierComboBox.getSelectedIndex() == 2) {
				condition.append(" and (" + prefix + ".cashier IS NULL" + ")");
				
			}
		 //制单相关信息
		 if (this.makerComboBox.getSelectedUser() != null) {
				condition.append(" and (" + prefix + ".maker.id="
						+ this.makerComboBox.getSelectedUser().getId() + ")");
					
				}
		// The text is assembled as the from-clause, then the where-clause, then the order-by. The
		// where-clause always ends with a closing parenthesis, directly followed by the order-by
		// text.
		return from+condition.toString()+orderby;
	}
	
}
