/*
 * Lets the user switch on the fixed-asset subsystem for the current account set. The dialog shows
 * a rules page fetched from the server. It also shows a reconciliation group, where one checkbox
 * enables or locks the two subject fields and the close-without-balance option, and a start-period
 * picker. Pressing the start button checks the inputs and writes them into the AccountConfig from
 * FMContext. It then sends that config to startFA and, on success, moves the main frame's account
 * date and FMContext.accountPeriod to the fixed-asset start period. When the config already has a
 * fixed-asset start period, no button panel is built and initTipPanel prepares a red notice
 * instead.
 */
package org.britenor.client.fa.set.start;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.britenor.client.FMContext;
import org.britenor.client.MainFrame;
import org.britenor.client.common.swing.components.border.ComponentTitledBorder;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.textfield.FSubjectSelectField;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Period;

/**
 * 启用固定资产子系统的设置界面
 */
public class FAStartDialog extends AbstractFormDialog {

	private static final long serialVersionUID = 6950116606097412049L;

	/**
	 * 启用的会计期间
	 */
	private PeriodSelectPanel periodSelectPanel;
	
	/**
	 * 在对账不平的情况下允许固定资产月末结账
	 */
	private JCheckBox closeNonCheckCheckBox = new JCheckBox("在对账不平的情况下允许固定资产月末结账");
	
	/**
	 * 固定资产对账科目
	 */
	private FSubjectSelectField faSubjectSelectField;
	
	/**
	 * 累计折旧对账科目
	 */
	private FSubjectSelectField depreSubjectSelectField;
	
	/**
	 * 是否与总账子系统对账
	 */
	private JCheckBox checkSetCheckBox = new JCheckBox("与总账子系统进行对账");
	
	/**
	 * 启用按钮
	 */
	private JButton saveButton;

	/**
	 * 取消按钮
	 */
	private JButton cancelButton;
	
	/**
	 * 构造方法
	 * @param owner 父窗口
	 */
	public FAStartDialog(Window owner) {
		super(owner);
		this.setTitle("固定资产子系统启用");
		this.setSize(620, 600);
		// This runs only after super(owner) has returned, so both field-initialized checkboxes
		// already exist when the panel builders use them.
		this.initUI(false);
	}
	
	/**
	 * 初始化中间面板，显示资产管理的基本原则和启用设置
	 */
	protected void initCenterPanel() {
		try {
			centerPanel = new JPanel(new BorderLayout());

			// 输入提示
			JEditorPane ruleTextPanel = new JEditorPane();
			// A failed page load is caught on its own. The rules pane stays empty, and the rest of
			// the form is still built.
			try {
				ruleTextPanel.setPage(FMContext.serverURL+"/common/fa.htm");
			} catch(Exception e) {
				e.printStackTrace();
			}
			TitledBorder border = BorderFactory.createTitledBorder("资产管理的基本原则");
			border.setTitleFont(new Font("微软雅黑", Font.BOLD, 13));
			ruleTextPanel.setBorder(border);
			ruleTextPanel.setEditable(false);
			
			centerPanel.add(ruleTextPanel, BorderLayout.NORTH);
			
			JPanel startSetPanel = new JPanel(new ParagraphLayout());
			startSetPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0,2,0,1),BorderFactory.createEtchedBorder()));
			startSetPanel.add(new JLabel("对账设置："),ParagraphLayout.NEW_PARAGRAPH);
			
			JPanel checkPanel = new JPanel(new BorderLayout());
			
			// Keeps the dependent controls in step with the reconciliation box. Ticking it enables
			// both subject fields and re-ticks closeNonCheckCheckBox by default. Clearing it
			// disables them and forces that option off. The subject fields are assigned further
			// down, and the listener only touches them when the box changes, which here happens
			// after they exist.
			checkSetCheckBox.addChangeListener(new ChangeListener() {
				
				public void stateChanged(ChangeEvent e) {
					if(checkSetCheckBox.isSelected()) {
						faSubjectSelectField.setEnabled(true);
						depreSubjectSelectField.setEnabled(true);
						closeNonCheckCheckBox.setSelected(true);
						closeNonCheckCheckBox.setEnabled(true);
					}
					else {
						faSubjectSelectField.setEnabled(false);
						depreSubjectSelectField.setEnabled(false);
						closeNonCheckCheckBox.setSelected(false);
						closeNonCheckCheckBox.setEnabled(false);
					}
				}
				
			});
			ComponentTitledBorder checkTitledBorder = new ComponentTitledBorder(checkSetCheckBox, checkPanel, BorderFactory.createEtchedBorder());
			checkPanel.setBorder(checkTitledBorder);
			
			JPanel subjectPanel = new JPanel(new ParagraphLayout(0,10,0,10,0,0));
			subjectPanel.add(new JLabel("固定资产对账科目："));
			// getOwner() is the window that owns this dialog, not the dialog itself. Both subject
			// fields start disabled until the defaults below decide their state.
			faSubjectSelectField = new FSubjectSelectField(getOwner(),false,false);
			faSubjectSelectField.setEnabled(false);
			subjectPanel.add(faSubjectSelectField);
			
			subjectPanel.add(new JLabel("累计折旧对账科目："), ParagraphLayout.NEW_PARAGRAPH);
			depreSubjectSelectField = new FSubjectSelectField(getOwner(),false,false);
			depreSubjectSelectField.setEnabled(false);
			subjectPanel.add(depreSubjectSelectField);
			
			closeNonCheckCheckBox.setEnabled(false);
			
			checkPanel.add(subjectPanel, BorderLayout.NORTH);
			checkPanel.add(closeNonCheckCheckBox, BorderLayout.SOUTH);
			
			checkPanel.setPreferredSize(new Dimension(400, 120));
			
			startSetPanel.add(checkPanel);
			
			Dimension componentSize = new Dimension(400, 24);
			periodSelectPanel = new PeriodSelectPanel("FM");
			periodSelectPanel.setPreferredSize(componentSize);
			startSetPanel.add(new JLabel("启用期间："), ParagraphLayout.NEW_PARAGRAPH);
			startSetPanel.add(periodSelectPanel);

			centerPanel.add(startSetPanel);
			
			//填充默认数据
			if(FMContext.getAccountConfig().getGlBegPeriodId() != 0){
				// A non-zero general-ledger start period id turns reconciliation on by default,
				// together with the close-without-balance option.
				checkSetCheckBox.setSelected(true);
				faSubjectSelectField.setEnabled(true);
				depreSubjectSelectField.setEnabled(true);
				closeNonCheckCheckBox.setSelected(true);
				closeNonCheckCheckBox.setEnabled(true);
			}
			else{
				// With a zero general-ledger start period, the reconciliation box is also
				// disabled, so reconciliation cannot be chosen at all. Calling setSelected(false)
				// on a box that is already clear fires no change event, so the explicit disables
				// below are what lock the fields.
				checkSetCheckBox.setSelected(false);
				checkSetCheckBox.setEnabled(false);
				faSubjectSelectField.setEnabled(false);
				depreSubjectSelectField.setEnabled(false);
				closeNonCheckCheckBox.setSelected(false);
				closeNonCheckCheckBox.setEnabled(false);
			}
			
		} catch(Exception e) {
			// Any failure while building is only printed, and centerPanel keeps whatever was added
			// before the exception.
			e.printStackTrace();
		}	
	}

	protected void initTopPanel() { }

	/**
	 * 初始化下方按钮面板
	 */
	protected void initButtonPanel() {
		// Once a fixed-asset start period exists, buttonPanel is never assigned, so there is no
		// way to start the subsystem a second time from this dialog.
		if(FMContext.getAccountConfig().getFaBegPeriodId() != 0){
			return;
		}
		saveButton = new JButton("启用");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirm();
			}
		});
		cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		
		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);
		
		if(FMContext.getAccountConfig().getFaBegPeriodId() != 0) {
			saveButton.setEnabled(false);
		}
	}

	/**
	 * 保存对账设置和启用期间，并提交启用固定资产子系统
	 * */
	private void confirm() {
		// The setters below write into the object returned by getAccountConfig before every check
		// has passed. Values set before an early return therefore stay in that object.
		AccountConfig config = FMContext.getAccountConfig();
		// When reconciliation is off, nothing is written for it. The reconciliation flag, both
		// subject ids and the allow-close flag keep whatever values config already holds.
		if(checkSetCheckBox.isSelected()){
			config.setFaMustCheck(true);
			// Both subject checks show the same message. The fixed-asset subject id is stored
			// before the depreciation subject is checked.
			if(faSubjectSelectField.getSubject() == null){
				FOptionPanel.showMessageDialogMessage("如果选择“与总账子系统进行对账”，那么必须指定固定资产对账科目和累计折旧对账科目！");
				return;
			}
			config.setFaCheckSubjectId(faSubjectSelectField.getSubject().getId());
			if(depreSubjectSelectField.getSubject() == null){
				FOptionPanel.showMessageDialogMessage("如果选择“与总账子系统进行对账”，那么必须指定固定资产对账科目和累计折旧对账科目！");
				return;
			}
			config.setFaDepreCheckSubjectId(depreSubjectSelectField.getSubject().getId());
			config.setFaAllowCloseNonCheck(closeNonCheckCheckBox.isSelected());
		}
		
		// The start period is required whether or not reconciliation is chosen. It is checked only
		// after the reconciliation fields have been written.
		if (periodSelectPanel.getSelectData() == null){
			FOptionPanel.showMessageDialogKey("请输入启用期间！");
			return;
		}
		config.setFaBegPeriodId(periodSelectPanel.getSelectData().getId());
		Map<String,Object> result = FMContext.fmService.startFA(config);
		doSaveResult(result);
	}

	/**
	 * 提示出账套已经是启用之后的状态，避免误操作。
	 */
	protected void initTipPanel() {
		// The notice appears only for an account set whose fixed-asset start period is non-zero,
		// the same test that suppresses the buttons.
		if(FMContext.getAccountConfig().getFaBegPeriodId() != 0){
		    JLabel label_tip = new JLabel("<html><p><font color=red><b>本会计主体固定资产子系统已经启用！</b></font></p></html>");
		    topPanel = new JPanel();
		    topPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		    topPanel.add(label_tip);
		    centerPanel.add(new JLabel());
		}
	}
	
	protected void initData() { }
	
	/**
	 * 启用结果处理
	 * @param result 启用结果对象
	 */
	public void doSaveResult(Map<String,Object> result) {
		// Comparing from the constant side means a missing "result" entry falls into the failure
		// branch instead of throwing.
		if ("success".equals(result.get("result"))) {
			FOptionPanel.showMessageDialogMessage("启用成功！");
			// The owner must be a MainFrame, or this cast throws ClassCastException.
			MainFrame mainFrame = (MainFrame)this.getOwner();
			// After success, the footer account date becomes the start period's begin date, and
			// FMContext.accountPeriod points to that period. The left panel is then refreshed, and
			// cancel() ends the dialog.
			Period period = PeriodUtils.getFAStartPeriod();
			mainFrame.getFootPanel().getAccountDateChooser().setDate(period.getBegDate());
			FMContext.accountPeriod = period;
			mainFrame.getLeftPanel().refresh();
			cancel();
		}
		else{
			// On failure, a non-null "detail" entry is shown as an exception in the error pane
			// with the message. Otherwise the message goes to showMessageDialogKey.
			String message = (String)result.get("message");
			Exception ex = (Exception)result.get("detail");
			if(result.get("detail") != null) //有异常信息
				FErrorPane.showErrorDialog(this,message, ex);
			else
				FOptionPanel.showMessageDialogKey(message);
		}
	}
	
}
