/*
 * Lets the signed-in staff member change their password, driven by the OK button calling ok() and
 * the Cancel button calling cancel(). ok() checks in a fixed order: the old password against the
 * stored hash held in FMContext.staff, then that the two new entries match, then the format and
 * minimum length. Each check that fails shows a message and returns, leaving the dialog open. Only
 * after all checks pass is the hashed new password sent to the service. On success the cached
 * staff password is updated so later checks in the same session use the new hash.
 */
package org.britenor.client.common.swing.components.dialog;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.britenor.cc.domain.Staff;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.FontStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.common.utils.MD5Util;
import org.britenor.common.utils.ValidateUtil;

public class PasswordModifyDialog extends AbstractFormDialog{
	
	private static final long serialVersionUID = 4269851884623289886L;
	
	/**
	 * Each field is created in initCenterPanel, and ok() reads the three password fields.
	 */
	private JButton okButton;
	private JButton cancelButton;
	private JPasswordField oldPasswordField;
	private JPasswordField newPasswordField;  
	private JPasswordField repeatPasswordField;
	
	public PasswordModifyDialog(Window owner) {
		super(owner);
		setTitle("密码修改");
		setSize(200, 300);
		initUI(true);
	}

	@Override
	protected void initButtonPanel() {
		okButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
	}

	@Override
	protected void initCenterPanel() {
		// Each label goes in with NEW_PARAGRAPH and its field right after it, giving three label
		// and field pairs in old, new, repeat order.
		centerPanel = new JPanel(new ParagraphLayout());
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		oldPasswordField = new JPasswordField();
		oldPasswordField.setFont(FontStore.FONT_YAHEI_13_PLAIN);
		oldPasswordField.setPreferredSize(new Dimension(200, 24));
		
		newPasswordField = new JPasswordField();
		newPasswordField.setFont(FontStore.FONT_YAHEI_13_PLAIN);
		newPasswordField.setPreferredSize(new Dimension(200, 24));
		
		repeatPasswordField = new JPasswordField();
		repeatPasswordField.setFont(FontStore.FONT_YAHEI_13_PLAIN);
		repeatPasswordField.setPreferredSize(new Dimension(200, 24));
		
		centerPanel.add(LabelUtil.createJLabelWithColon("common.label.oldPassword"), ParagraphLayout.NEW_PARAGRAPH);
		centerPanel.add(oldPasswordField);
		
		centerPanel.add(LabelUtil.createJLabelWithColon("common.label.newPassword"), ParagraphLayout.NEW_PARAGRAPH);
		centerPanel.add(newPasswordField);
		
		centerPanel.add(LabelUtil.createJLabelWithColon("common.label.repeatPassword"), ParagraphLayout.NEW_PARAGRAPH);
		centerPanel.add(repeatPasswordField);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initTipPanel() {
	}

	@Override
	protected void initTopPanel() {
	}
	
	private void ok() {
		String password = new String(oldPasswordField.getPassword());
		// The stored form is the literal prefix "MD5" followed by the digest, and equals()
		// compares the full string, so both parts must match. FMContext.staff and its password
		// must be non-null here, or this line throws NullPointerException.
		String encodepassword = "MD5" + MD5Util.getInstance().getMD5ofStr(password);
		if(FMContext.staff.getPassword().equals(encodepassword)){
			String newPassword = new String(newPasswordField.getPassword());
			String repeatPassword = new String(repeatPasswordField.getPassword());
			// The match check runs before the format check, so a mismatched pair reports the
			// mismatch even if both entries are also too short.
			if(!newPassword.equals(repeatPassword)){
				FOptionPanel.showMessageDialogMessage("两次密码输入不一致！");
				return;
			}
			// The length rule applies whatever validatePassword accepts: "abc12345" has 8
			// characters and passes it, while "abc1234" has 7 and is rejected.
			if(!ValidateUtil.validatePassword(newPassword) || newPassword.length()<8){
				FOptionPanel.showMessageDialogKey("common.error.PasswordNotMatchFormat");
				return;
			}
			Staff staff = new Staff();
			staff.setPassword("MD5" + MD5Util.getInstance().getMD5ofStr(newPassword));
			staff.setId(FMContext.staff.getId());
			Map<String,Object> result = FMContext.fmService.modifyPassword(staff);
			// The reply is a map read through the keys "result", "message" and "detail". Comparing
			// "success".equals(...) means a missing or null result counts as failure rather than
			// throwing.
			if("success".equals(result.get("result"))){
				FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
				// The cache is updated only after the service reports success, so a failed save
				// leaves the old hash in place for the next attempt.
				FMContext.staff.setPassword(staff.getPassword());
				this.cancel();
			}else {
				String message = (String)result.get("message");
				// Casting a null detail gives null without error. A non-null detail must be an
				// Exception or the cast throws.
				Exception ex = (Exception)result.get("detail");
				if(result.get("detail")!=null){
					FErrorPane.showErrorDialog(this, message, ex);
				}else {
					// Without a detail, the service message is treated as an i18n key, the same
					// way FErrorPane treats it on the other branch.
					FOptionPanel.showMessageDialogKey(message);
				}
			}
		}else {
			FOptionPanel.showMessageDialogMessage("原密码输入错误！");
		}
	}

}
