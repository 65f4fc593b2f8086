/*
 * Shows and edits the fixed-asset settings of the current account, read from and written back as
 * an AccountConfig. The constructor sets the title and size, then hands off to the base dialog's
 * initUI. initCenterPanel builds the read-only account facts plus the editable checkboxes and
 * subject pickers, and initButtonPanel builds OK and Cancel. initData copies the current
 * AccountConfig from FMContext into those widgets, so initCenterPanel must already have run. On
 * OK, save validates the form, builds a fresh AccountConfig from the widgets, sends it to
 * fmService.saveProfile and reports the returned result map.
 */
package org.britenor.client.fa.set.profile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.border.ComponentTitledBorder;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.textfield.FSubjectSelectField;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.fm.domain.AccountConfig;

public class FAProfileDialog extends AbstractFormDialog {

	private static final long serialVersionUID = 370572541550341785L;

	private JButton saveButton; //保存按钮
	private JButton cancelButton; //取消按钮
	
	/**
	 * Master switch for reconciliation: its listener ties the enabled state of the two check
	 * pickers and faAllowCloseNonCheckBox to it, and save writes their values only while it is
	 * ticked.
	 */
	private JCheckBox faMustCheckCheckBox; //与总账子系统进行对帐
	private JCheckBox faAllowCloseNonCheckBox; //在发生对帐不平时允许固定资产月末结帐
	private JCheckBox faMakeDocAfterBizCheckBox; //业务发生后立即制单
	private JCheckBox faMakeDocBeforeCloseCheckBox; //结帐前必须新增并登账完凭证
	private FSubjectSelectField faCheckSubjectSelectField; //固定资产对帐科目
	private FSubjectSelectField faSubjectSelectField; //固定资产缺省入账科目
	private FSubjectSelectField faDepreSubjectSelectField; //累计折旧缺省入账科目
	private FSubjectSelectField faDepreCheckSubjectSelectField; //累计折旧对帐科目
	private FSubjectSelectField faImpairSubjectSelectField; //减值缺省入账科目
	private FSubjectSelectField faImpairOppSubjectSelectField; //减值对方缺省入账科目
	private FSubjectSelectField faDeductibleTaxSubjectSelectField; //可抵扣税额缺省入账科目
	private FSubjectSelectField faClearSubjectSelectField; //固定资产清理缺省入账科目
	
	/**
	 * 构造函数
	 * @param owner 父窗口
	 */
	public FAProfileDialog(Window owner) {
		super(owner);
		//设置对话框标题
		this.setTitle(I18NUtil.getLocText("ProfileDialog.title"));
		this.setSize(540, 580);

		initUI(false);
	}

	/**
	 * 创建中央面板
	 */
	protected void initCenterPanel() {
		//设置中央面板布局
		centerPanel = new JPanel(new BorderLayout());

		//基本信息面板
		JPanel panel = new JPanel(new ParagraphLayout(0, 0, 0, 8, 0, 0));
		// The compound border adds 12px of left padding and 10px of right padding inside the
		// titled frame.
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("基本信息"), BorderFactory.createEmptyBorder(0, 12, 0, 10)));				
		
		//会计主体编号
		panel.add(new JLabel("会计主体编号："), ParagraphLayout.NEW_PARAGRAPH);
		// The account code, name, base currency and fixed-asset start period are read-only
		// displays taken from FMContext, and save never writes them back.
		JTextField codeTextField = new JTextField();
		codeTextField.setPreferredSize(new Dimension(350, 20));
		codeTextField.setEditable(false);
		codeTextField.setText(FMContext.account.getCode());		
		panel.add(codeTextField);
		
		//会计主体名称
		panel.add(new JLabel("会计主体名称："), ParagraphLayout.NEW_PARAGRAPH);
		JTextField nameTextField = new JTextField();
		nameTextField.setPreferredSize(new Dimension(350, 20));
		nameTextField.setEditable(false);
		nameTextField.setText(FMContext.account.getName());		
		panel.add(nameTextField);
		
		//本位币
		panel.add(new JLabel("本位币："), ParagraphLayout.NEW_PARAGRAPH);
		JTextField currencyTextField = new JTextField();
		currencyTextField.setPreferredSize(new Dimension(350, 20));
		currencyTextField.setEditable(false);
		// Resolves the currency name through fmService from the currency id stored in
		// AccountConfig, one service lookup each time the dialog is built.
		currencyTextField.setText(FMContext.fmService.findCurrencyById(FMContext.getAccountConfig().getLocaleCurrencyId()).getName());	
		panel.add(currencyTextField);
		
		//固定资产子系统启用期间
		panel.add(new JLabel("固定资产子系统启用期间："), ParagraphLayout.NEW_PARAGRAPH);
		JTextField startTextField = new JTextField();
		startTextField.setPreferredSize(new Dimension(350, 20));
		startTextField.setEditable(false);
		// Shows the toString form of the period found by the fixed-asset begin period id.
		startTextField.setText(FMContext.fmService.findPeriodById(FMContext.getAccountConfig().getFaBegPeriodId()).toString());	
		panel.add(startTextField);
		
		centerPanel.add(panel, BorderLayout.NORTH);
		
		
		//与总账子系统接口面板
		panel = new JPanel(new ParagraphLayout(0, 0, 0, 10, 0, 0));
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("与总账子系统接口"), BorderFactory.createEmptyBorder(0, 0, 0, 0)));	
		
		//对账
		panel.add(new JLabel("对账设置："));
	
		// checkPanel groups the reconciliation options; the master checkbox is handed to its
		// border as the title, so that checkbox is never added to a panel with add.
		JPanel checkPanel = new JPanel(new BorderLayout());		
	
		// Created before the master checkbox's listener so the listener has it to toggle; it is
		// disabled further down to match the unticked master.
		faAllowCloseNonCheckBox = new JCheckBox("在对账不平的情况下允许固定资产月末结账");
		
		faMustCheckCheckBox = new JCheckBox("与总账子系统进行对账");
		// Runs on every change event of the checkbox model, not only on selection, and just
		// reapplies the state for the current selection. Unticking also clears the allow-close
		// box, so it reads unticked while reconciliation is off. It uses the pickers assigned
		// below, which works because events only arrive after construction.
		faMustCheckCheckBox.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				if (faMustCheckCheckBox.isSelected()) {
					faCheckSubjectSelectField.setEnabled(true);
					faDepreCheckSubjectSelectField.setEnabled(true);
					faAllowCloseNonCheckBox.setEnabled(true);
				} else {
					faCheckSubjectSelectField.setEnabled(false);
					faDepreCheckSubjectSelectField.setEnabled(false);
					faAllowCloseNonCheckBox.setSelected(false);
					faAllowCloseNonCheckBox.setEnabled(false);
				}
			}			
		});
		ComponentTitledBorder checkTitledBorder = new ComponentTitledBorder(faMustCheckCheckBox, checkPanel, BorderFactory.createEtchedBorder());	
		checkPanel.setBorder(checkTitledBorder);
		
		JPanel subjectPanel = new JPanel(new ParagraphLayout(0, 8, 0, 10, 0, 0));
		subjectPanel.add(new JLabel("固定资产对账科目："));
		faCheckSubjectSelectField = new FSubjectSelectField(this.getOwner(), false, false);
		faCheckSubjectSelectField.setPreferredSize(new Dimension(220, 20));
		// Starts disabled, as do faDepreCheckSubjectSelectField and faAllowCloseNonCheckBox,
		// matching the unticked master; initData enables them through the listener when the stored
		// setting is on.
		faCheckSubjectSelectField.setEnabled(false);
		subjectPanel.add(faCheckSubjectSelectField);
		subjectPanel.add(new JLabel("累计折旧对账科目："), ParagraphLayout.NEW_PARAGRAPH);
		faDepreCheckSubjectSelectField = new FSubjectSelectField(this.getOwner(), false, false);
		faDepreCheckSubjectSelectField.setPreferredSize(new Dimension(220, 20));
		faDepreCheckSubjectSelectField.setEnabled(false);
		subjectPanel.add(faDepreCheckSubjectSelectField);
		faAllowCloseNonCheckBox.setEnabled(false);
		checkPanel.add(subjectPanel, BorderLayout.NORTH);
		checkPanel.add(faAllowCloseNonCheckBox, BorderLayout.SOUTH);
		checkPanel.setPreferredSize(new Dimension(350, 110));
		panel.add(checkPanel);
		
		//制单
		panel.add(new JLabel(), ParagraphLayout.NEW_PARAGRAPH);
		faMakeDocAfterBizCheckBox = new JCheckBox("业务发生后立即制单");
		panel.add(faMakeDocAfterBizCheckBox);
	
		panel.add(new JLabel(), ParagraphLayout.NEW_PARAGRAPH);
		faMakeDocBeforeCloseCheckBox = new JCheckBox("月末结账前一定要完成制单登账任务");
		panel.add(faMakeDocBeforeCloseCheckBox);
		
		panel.add(new JLabel("固定资产缺省入账科目："), ParagraphLayout.NEW_PARAGRAPH);
		// Default posting subjects are optional; save writes 0 for any picker left empty.
		faSubjectSelectField = new FSubjectSelectField(this.getOwner(), false, false);
		panel.add(faSubjectSelectField);
		
		panel.add(new JLabel("累计折旧缺省入账科目："), ParagraphLayout.NEW_PARAGRAPH);
		faDepreSubjectSelectField = new FSubjectSelectField(this.getOwner(), false, false);
		panel.add(faDepreSubjectSelectField);
		
		panel.add(new JLabel("减值准备缺省入账科目："), ParagraphLayout.NEW_PARAGRAPH);
		faImpairSubjectSelectField = new FSubjectSelectField(this.getOwner(), false, false);
		panel.add(faImpairSubjectSelectField);
		
		panel.add(new JLabel("减值准备缺省对方科目："), ParagraphLayout.NEW_PARAGRAPH);
		faImpairOppSubjectSelectField = new FSubjectSelectField(this.getOwner(), false, false);
		panel.add(faImpairOppSubjectSelectField);
		
		panel.add(new JLabel("可抵扣税额缺省入账科目："), ParagraphLayout.NEW_PARAGRAPH);
		faDeductibleTaxSubjectSelectField = new FSubjectSelectField(this.getOwner(), false, false);
		panel.add(faDeductibleTaxSubjectSelectField);
		
		panel.add(new JLabel("固定资产清理缺省入账科目："), ParagraphLayout.NEW_PARAGRAPH);
		faClearSubjectSelectField = new FSubjectSelectField(this.getOwner(), false, false);
		panel.add(faClearSubjectSelectField);
		
		//接口
		centerPanel.add(panel, BorderLayout.CENTER);
	}

	/**
	 * 创建顶部面板
	 */
	protected void initTopPanel() {
	}

	/**
	 * 初始化提示面板
	 */
	protected void initTipPanel() {
	}
	/**
	 * 创建操作面板
	 */
	protected void initButtonPanel() {
		//确定按钮
		saveButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		//添加按钮动作到监听器
		saveButton.addActionListener(new ActionListener() {
			// save handles its own errors and decides by itself whether to close the dialog.
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		
		cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
		//添加按钮动作到监听器
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// cancel is also what save calls to close the dialog after a successful save.
				cancel();
			}
		});

		//设置布局管理器
		buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);
		
		// When the GL begin period id is 0, the save button is disabled, leaving the dialog
		// view-only; nothing in this class enables it again.
		if (FMContext.getAccountConfig().getGlBegPeriodId() == 0) {
			saveButton.setEnabled(false);
		}
	}
	
	/**
	 * Must run after initCenterPanel, since every field it writes is created there.
	 */
	protected void initData() {		
		AccountConfig accountConfig = FMContext.getAccountConfig();
		
		// When reconciliation is off, the check pickers stay empty and disabled. Selecting the
		// master checkbox fires its listener first, so the pickers are enabled before they are
		// filled.
		if (accountConfig.getFaMustCheck()) {
			faMustCheckCheckBox.setSelected(true);
			faAllowCloseNonCheckBox.setSelected(accountConfig.getFaAllowCloseNonCheck());
			faCheckSubjectSelectField.setSubject(FMContext.fmService.findSubjectById(accountConfig.getFaCheckSubjectId()));
			faDepreCheckSubjectSelectField.setSubject(FMContext.fmService.findSubjectById(accountConfig.getFaDepreCheckSubjectId()));
		}
		
		faMakeDocAfterBizCheckBox.setSelected(accountConfig.getFaMakeDocAfterBiz());
		faMakeDocBeforeCloseCheckBox.setSelected(accountConfig.getFaMakeDocBeforeClose());
		// Ids stored as 0 for empty subjects are passed to findSubjectById unchanged, and what it
		// returns for 0 decides what the picker shows.
		faSubjectSelectField.setSubject(FMContext.fmService.findSubjectById(accountConfig.getFaSubjectId()));
		faDepreSubjectSelectField.setSubject(FMContext.fmService.findSubjectById(accountConfig.getFaDepreSubjectId()));
		faImpairSubjectSelectField.setSubject(FMContext.fmService.findSubjectById(accountConfig.getFaImpairSubjectId()));
		faImpairOppSubjectSelectField.setSubject(FMContext.fmService.findSubjectById(accountConfig.getFaImpairOppSubjectId()));
		faDeductibleTaxSubjectSelectField.setSubject(FMContext.fmService.findSubjectById(accountConfig.getFaDeductibleTaxSubjectId()));
		faClearSubjectSelectField.setSubject(FMContext.fmService.findSubjectById(accountConfig.getFaClearSubjectId()));
	}
	
	private void save(){
		try{
			// A new AccountConfig is built rather than the one in FMContext being edited, so only
			// the account id and the fields set below come from this dialog.
			AccountConfig accountConfig = new AccountConfig();
	
			accountConfig.setAccountId(FMContext.account.getId());
			
			accountConfig.setFaMustCheck(faMustCheckCheckBox.isSelected());
			
			// Both check subjects are required only when reconciliation is ticked; if either is
			// missing, save stops with a message and the dialog stays open. When it is unticked,
			// the allow-close flag and the check subject ids are not set on the new object.
			if(accountConfig.getFaMustCheck()){
				if(faCheckSubjectSelectField.getSubject() == null) {
					FOptionPanel.showMessageDialogMessage("如果选择“与总账子系统进行对账”，那么必须指定固定资产对账科目和累计折旧对账科目！");
					return;
				}
				
				if(faDepreCheckSubjectSelectField.getSubject() == null) {
					FOptionPanel.showMessageDialogMessage("如果选择“与总账子系统进行对账”，那么必须指定固定资产对账科目和累计折旧对账科目！");
					return;
				}

				accountConfig.setFaAllowCloseNonCheck(faAllowCloseNonCheckBox.isSelected());
				accountConfig.setFaCheckSubjectId(faCheckSubjectSelectField.getSubject().getId());
				accountConfig.setFaDepreCheckSubjectId(faDepreCheckSubjectSelectField.getSubject().getId());
			}
			
			accountConfig.setFaMakeDocAfterBiz(faMakeDocAfterBizCheckBox.isSelected());
			accountConfig.setFaMakeDocBeforeClose(faMakeDocBeforeCloseCheckBox.isSelected());
			
			// Example: an empty default subject picker stores 0, and a chosen subject stores its
			// id.
			if(faSubjectSelectField.getSubject() != null) {
				accountConfig.setFaSubjectId(faSubjectSelectField.getSubject().getId());
			} else {
				accountConfig.setFaSubjectId(0);
			}
			
			if(faDepreSubjectSelectField.getSubject() != null) {
				accountConfig.setFaDepreSubjectId(faDepreSubjectSelectField.getSubject().getId());
			} else {
				accountConfig.setFaDepreSubjectId(0);
			}
			
			if(faImpairSubjectSelectField.getSubject() != null) {
				accountConfig.setFaImpairSubjectId(faImpairSubjectSelectField.getSubject().getId());
			} else {
				accountConfig.setFaImpairSubjectId(0);
			}
			
			if(faImpairOppSubjectSelectField.getSubject() != null) {
				accountConfig.setFaImpairOppSubjectId(faImpairOppSubjectSelectField.getSubject().getId());
			} else {
				accountConfig.setFaImpairOppSubjectId(0);
			}
			
			if(faDeductibleTaxSubjectSelectField.getSubject() != null) {
				accountConfig.setFaDeductibleTaxSubjectId(faDeductibleTaxSubjectSelectField.getSubject().getId());
			} else {
				accountConfig.setFaDeductibleTaxSubjectId(0);
			}
			
			if(faClearSubjectSelectField.getSubject() != null) {
				accountConfig.setFaClearSubjectId(faClearSubjectSelectField.getSubject().getId());
			} else {
				accountConfig.setFaClearSubjectId(0);
			}
			
			// The "FA" argument tags the config with this module; the returned map is read for the
			// keys result, message and detail.
			Map<String, Object> result = FMContext.fmService.saveProfile(accountConfig, "FA");
			// Only the exact string "success" counts as saved: it shows the localised success
			// message and closes the dialog through cancel.
			if ("success".equals(result.get("result"))) { 
				//显示保存成功提示信息
				FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
				//关闭对话框
				this.cancel(); 
			} else {
				//获取错误信息
				String message = (String) result.get("message");
				Exception ex = (Exception)result.get("detail");
				//如果存在异常，则统一使用异常处理对话框统一处理
				if (result.get("detail") != null) {
					FErrorPane.showErrorDialog(this, message, ex);
				} else {
					FOptionPanel.showMessageDialogKey(message);
				}
			}
		}catch(Exception e){
			// Any exception from validation, the service call or reading the result map ends up
			// here under a generic failure title.
			FErrorPane.showErrorDialog(this, "操作失败", e);
		}
	}
	
	
}
