/*
 * Asks the user to re-enter their password and checks it locally against the logged-in staff
 * record. The entered text is hashed with MD5Util and compared with the stored password, which
 * must hold "MD5" followed by that digest string. A match sets the flag read through isValid() and
 * then goes through cancel(), the same path as the cancel button. A mismatch shows a message and
 * leaves the dialog open for another try.
 */
package org.britenor.client.common.swing.components.dialog;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.utils.FontStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.common.utils.MD5Util;

public class PasswordConfirmDialog extends AbstractFormDialog {

	private final static long serialVersionUID = 4269851884623289886L;
	private JButton okButton;
	private JButton cancelButton;
	private JPasswordField passwordField;
	/**
	 * This stays false unless ok() sees a matching password; callers read it through isValid().
	 */
	private boolean isValid;

	public PasswordConfirmDialog(Window owner) {
		super(owner);
		
		setTitle("请输入用户密码");
		setSize(200, 100);

		initUI(true);
	}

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
		centerPanel = new JPanel(new FlowLayout());
		passwordField = new JPasswordField();
		passwordField.setFont(FontStore.FONT_SONG_24_BOLD);
		passwordField.setPreferredSize(new Dimension(200,30));
		centerPanel.add(passwordField);
	}

	/**
	 * These methods are left empty: there is no data to load and no tip or top panel.
	 */
	protected void initData() {
	
	}

	/*
	 * 不实现
	 */
	protected void initTipPanel() {

	}

	protected void initTopPanel() {

	}


	/*
	 * 确定按钮，校验输入的用户密码
	 */
	private void ok() {
		// The char array from getPassword is turned into a String so it can be hashed.
		final String password=new String(passwordField.getPassword());

		String pswMd5=MD5Util.getInstance().getMD5ofStr(password);

		// FMContext.staff must be non-null, and its stored password must carry the literal "MD5"
		// prefix before the digest; a password stored in any other form never matches.
		if(FMContext.staff.getPassword().equals("MD5"+pswMd5)){
			//密码正确
			isValid = true;

			cancel();
		}else{
			FOptionPanel.showMessageDialogMessage("输入的用户密码错误！");
		}

	}

/*
 * 获取是否合法
 */
	public boolean isValid() {
		return isValid;
	}
	

}
