/*
 * Starts the general-ledger subsystem for the current account. If it has not been started yet, the
 * constructor first checks that the account has the required profit, undistributed-profit and
 * prior-year-adjustment subjects. The user then picks a start period, and the updated account
 * config is sent to startGL. On success the main frame's date and FMContext.accountPeriod move to
 * the GL start period. A nonzero GL start period id means the subsystem is already started, and
 * each init method re-reads it to build a read-only form with the period locked, OK disabled and a
 * red notice.
 */
package org.britenor.client.gl.start;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.britenor.client.FMContext;
import org.britenor.client.MainFrame;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.fm.period.PeriodSelectPanel;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Period;

public class GLStartDialog extends AbstractFormDialog {

	private static final long serialVersionUID = 1727567515746768935L;
	private PeriodSelectPanel periodSelectPanel;	
	private JButton saveButton,cancelButton;
	
	public GLStartDialog(Window owner) {
		super(owner);
		setTitle("总账子系统启用");
		// In the started case the taller size is used, and only then does initTipPanel add the
		// notice panel.
		if(FMContext.getAccountConfig().getGlBegPeriodId() != 0){
			setSize(240, 160);	
		}else{
			//检查是否已指定相关科目
			String checkProfitSubjectHQL = "select count(*) from org.britenor.fm.domain.Subject where accountId="+FMContext.account.getId()+" and useStatus=0 and isFinal=true and categoryId=4 and isProfit=true";
			if(FMContext.fmService.queryCountByHQL(checkProfitSubjectHQL)==0){
				FOptionPanel.showMessageDialogMessage("启用总账子系统前，必须先指定“以前年度损益调整科目、本年利润科目、未分配利润科目”！");	
				return;
			}else{
				String checkUnDistributedProfitSubjectHQL = "select count(*) from org.britenor.fm.domain.Subject where accountId="+FMContext.account.getId()+" and useStatus=0 and isFinal=true and categoryId=4 and isUnDistributedProfit=true";
				if(FMContext.fmService.queryCountByHQL(checkUnDistributedProfitSubjectHQL)==0){
					FOptionPanel.showMessageDialogMessage("启用总账子系统前，必须先指定“以前年度损益调整科目、本年利润科目、未分配利润科目”！");	
					return;
				}else{
					String checkPriorAdjustSubjectHQL = "select count(*) from org.britenor.fm.domain.Subject where accountId="+FMContext.account.getId()+" and useStatus=0 and parentId=0 and categoryId=6 and isPriorAdjust=true";
					if(FMContext.fmService.queryCountByHQL(checkPriorAdjustSubjectHQL)==0){
						FOptionPanel.showMessageDialogMessage("启用总账子系统前，必须先指定“以前年度损益调整科目、本年利润科目、未分配利润科目”！");	
						return;
					}else{
						setSize(240, 140);
					}
				}
			}		
		}		
		// Reached only when the subsystem is already started or all three subject checks passed.
		initUI(false);	
	}

	@Override
	protected void initCenterPanel() {	
		Dimension componentSize = new Dimension(130, 24); 
		
		centerPanel = new JPanel(new ParagraphLayout());	
		centerPanel.setBorder(BorderFactory.createTitledBorder("请指定总账子系统的启用期间"));
		
		periodSelectPanel = new PeriodSelectPanel("FM");
		periodSelectPanel.setPreferredSize(componentSize);	
		
		centerPanel.add(new JLabel("启用期间："),ParagraphLayout.NEW_PARAGRAPH);
		centerPanel.add(periodSelectPanel);
		
		// Shows the existing start period and locks it so it cannot be changed.
		if(FMContext.getAccountConfig().getGlBegPeriodId() != 0){		
			periodSelectPanel.setSelectData(PeriodUtils.getGLStartPeriod());
			periodSelectPanel.setEnabled(false);
		}
	}

	@Override
	protected void initButtonPanel() {
		saveButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		saveButton.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				confirm();
			}
		});
		
		cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		
		buttonPanel = new JPanel(new FlowLayout());
	    buttonPanel.add(saveButton);
	    buttonPanel.add(cancelButton);	
	    
	    // Blocks a second start request for an account that already has a GL start period.
	    if(FMContext.getAccountConfig().getGlBegPeriodId() != 0){
			saveButton.setEnabled(false);
		}	
	}	
	
	private void confirm(){		
		// With no period chosen, nothing is sent to the service.
		if(periodSelectPanel.getSelectData()==null){
			FOptionPanel.showMessageDialogKey("请输入启用期间！");
			return;
		}
		
		// The chosen period id is set on the config from FMContext before startGL, and the result
		// map decides what happens next.
		AccountConfig config = FMContext.getAccountConfig();
		config.setGlBegPeriodId(periodSelectPanel.getSelectData().getId());		
		Map<String, Object> result = FMContext.fmService.startGL(config);
		this.doSaveResult(result);
	}

	@Override
	protected void initTipPanel() {
		// Only the started case builds topPanel; otherwise it is left as the base dialog has it.
		if(FMContext.getAccountConfig().getGlBegPeriodId() != 0){
			JLabel label_tip = new JLabel("<html><p><font color=red><b>本会计主体总账子系统已经启用！</b></font></p></html>");
			topPanel = new JPanel();
			topPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			topPanel.add(label_tip);
		}	
	}

	@Override
	protected void initTopPanel() {
		
	}

	@Override
	protected void initData() {
		
	}	
	
	/**
	 * Expects "result" to be "success" on success; on failure it reads "message" and an optional
	 * "detail" exception.
	 */
	public void doSaveResult(Map<String, Object> result){		
		if("success".equals(result.get("result"))){  
			FOptionPanel.showMessageDialogMessage("启用成功！");	
			// The owner must be the MainFrame, or this cast fails.
			MainFrame mainFrame = (MainFrame)this.getOwner();
			// Re-reads the start period rather than using the selected one. Its begin date becomes
			// the footer account date and the current period, and then the left panel is refreshed
			// and the dialog closed.
			Period period = PeriodUtils.getGLStartPeriod();
			mainFrame.getFootPanel().getAccountDateChooser().setDate(period.getBegDate());
			FMContext.accountPeriod = period;
			mainFrame.getLeftPanel().refresh();
			this.cancel();
	  	}else {
	  		String message = (String) result.get("message");
	  		Exception ex = (Exception) result.get("detail");
	  		// An exception detail gets the full error dialog; otherwise the message is shown
	  		// through the key-based message dialog.
	  		if (result.get("detail") != null) {	
	  			FErrorPane.showErrorDialog(this, message, ex);
			} else {
				FOptionPanel.showMessageDialogKey(message);
			}
		}
	}
}
