/*
 * Shows the login window: it asks for a server URL, a login id and a password, fills the first two
 * from a login.ini file in an "fm" folder under the user's home, and checks the user against a
 * Hessian login service. On success it writes the URL and login id back to that file and checks
 * that the client's time zone matches the server's. It then puts the staff, the chosen account and
 * the role into FMContext, taking the single account directly or asking through
 * AccountSelectDialog. LoginSuccess then hides this frame, shows a splash and builds MainFrame.
 * Closing the window or pressing Cancel logs out when a service proxy exists and ends the JVM.
 */
package org.britenor.client;

import com.caucho.hessian.client.HessianConnectionException;
import com.caucho.hessian.client.HessianConnectionFactory;
import com.jidesoft.swing.DefaultOverlayable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.britenor.cc.domain.Staff;
import org.britenor.client.common.hessian.CookieHessianURLConnectionFactory;
import org.britenor.client.common.hessian.FMHessianProxyFactory;
import org.britenor.client.common.swing.components.browser.WebBrowserWindow;
import org.britenor.client.common.swing.components.frame.FFrame;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.components.window.SplashWindow;
import org.britenor.client.common.swing.layout.LabelValueLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.common.swing.utils.PropertiesUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.fm.account.AccountSelectDialog;
import org.britenor.common.service.IFMService;
import org.britenor.common.service.ILoginService;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.Account;
import org.jdesktop.swingx.JXBusyLabel;

/**
 * 登录对话框
 * 
 */
public class LoginFrame extends FFrame {

	private static final long serialVersionUID = -739686720437704641L;
	private JLabel headerIconLabel;

	private JLabel serverURLLabel = LabelUtil.createJLabelWithColon("LoginFrame.serverURL");
	private FStringField serverURLTextField = new FStringField(200);
	private JLabel loginIdLabel = LabelUtil.createJLabelWithColon("LoginFrame.loginId");
	private FStringField loginIdTextField = new FStringField(40);

	private JLabel passwordLabel = LabelUtil.createJLabelWithColon("LoginFrame.password");
	private JPasswordField passwordField = new JPasswordField(50);

	private JLabel authCodeLabel = LabelUtil.createJLabelWithColon("LoginFrame.authCode");
	private JPasswordField authCodeField = new JPasswordField(50);
	
	private JButton okButton = new JButton(I18NUtil.getLocText("LoginFrame.ok"));
	private JButton cancelButton = new JButton(I18NUtil.getLocText("LoginFrame.cancel"));

	private JPanel formPanel = new JPanel(new LabelValueLayout(10, 8, false));
	private DefaultOverlayable overPanel = new DefaultOverlayable(formPanel);
	private JXBusyLabel busyLabel = new JXBusyLabel();

	/**
	 * ClientId read from login.ini in initFrame, null when the file is absent, lacks the key or
	 * cannot be read; login() writes FMContext.clientId into the file only while this is null, so
	 * a stored id is never replaced.
	 */
	private String clientId;

	/**
	 * Create the frame
	 */
	public LoginFrame() {
		// Must be created before initFrame(), which adds this label to the NORTH region.
		headerIconLabel = new JLabel(IconStore.IMG_HEADER);

		initFrame();
		setTitle(I18NUtil.getLocText("menu.rootname"));
		setIconImage(IconStore.IMG_LOGO);
		// The default close action is disabled so that only the listener below handles closing: it
		// logs out, then exits.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				try {
					// loginService stays null until login() builds a proxy, so closing before any
					// attempt skips logout; a failed logout is only printed and the exit still
					// happens.
					if (FMContext.loginService != null) {
						FMContext.loginService.logout();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				System.exit(0);
			}
		});
		setResizable(false);
		setSize(380, 290);
		SwingUIUtil.centerWindow(this);
		// The window is made visible before the focus requests below, because requestFocus has no
		// effect on a component that is not yet displayed.
		setVisible(true);

		/**
		 * 将焦点放在合适的位置
		 */
		if (serverURLTextField.getText().length() == 0)
			serverURLTextField.requestFocus();
		else if (loginIdTextField.getText().length() == 0)
			loginIdTextField.requestFocus();
		else if (passwordField.getPassword().length == 0)
			passwordField.requestFocus();

		// 所有字段都已填写时自动登录
		if (serverURLTextField.getText().length() > 0 && loginIdTextField.getText().length() > 0
				&& passwordField.getPassword().length > 0) {
			// This call runs directly on the thread that builds the frame, without the busy
			// overlay or the form disabling that the OK button applies.
			login();
		}
	}

	/**
	 * 初始化界面
	 */
	public void initFrame() {
		// One handler serves the OK button, the Enter key binding and Cancel, and it tells them
		// apart by the event source.
		ActionHandler actionListener = new ActionHandler();
		// Every label is 80x24 and every input 200x24, inside a frame fixed at 380x290.
		Dimension default_label_dimension = new Dimension(80, 24);
		Dimension default_input_dimension = new Dimension(200, 24);

		this.setLayout(new BorderLayout());
		this.add(headerIconLabel, BorderLayout.NORTH);

		serverURLLabel.setPreferredSize(default_label_dimension);
		serverURLTextField.setPreferredSize(default_input_dimension);
		loginIdLabel.setPreferredSize(default_label_dimension);
		loginIdTextField.setPreferredSize(default_input_dimension);
		passwordLabel.setPreferredSize(default_label_dimension);
		passwordField.setPreferredSize(default_input_dimension);
		authCodeLabel.setPreferredSize(default_label_dimension);
		authCodeField.setPreferredSize(default_input_dimension);
		formPanel.add(serverURLLabel);
		formPanel.add(serverURLTextField);
		formPanel.add(loginIdLabel);
		formPanel.add(loginIdTextField);
		formPanel.add(passwordLabel);
		formPanel.add(passwordField);

		String iniFileName = System.getProperty("user.home") + File.separator + "fm" + File.separator + "login.ini";
		File iniFile = new File(iniFileName);

		// Merge rule for the stored values: if both client ids are present and equal, the file's
		// ServerURL and LoginId replace the FMContext values; if they differ, the file only fills
		// FMContext values that are still null; if either id is null, the file's values replace
		// them.
		if (iniFile.exists()) {
			try {
				// On an IOException clientId stays null, so the branch at the final else is taken
				// and the file's values overwrite FMContext.
				clientId = PropertiesUtil.getInstance().getPropertyValue(iniFileName, "ClientId");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (FMContext.clientId != null && clientId != null) {
				if (FMContext.clientId.equals(clientId)) {
					try {
						FMContext.serverURL = PropertiesUtil.getInstance().getPropertyValue(iniFileName, "ServerURL");
						FMContext.loginId = PropertiesUtil.getInstance().getPropertyValue(iniFileName, "LoginId");
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					try {
						// With a different client id, values already set in FMContext win; for
						// example, a serverURL already in FMContext is kept and only a null
						// loginId is taken from the file.
						if (FMContext.serverURL == null)
							FMContext.serverURL = PropertiesUtil.getInstance().getPropertyValue(iniFileName, "ServerURL");
						if (FMContext.loginId == null)
							FMContext.loginId = PropertiesUtil.getInstance().getPropertyValue(iniFileName, "LoginId");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				try {
					FMContext.serverURL = PropertiesUtil.getInstance().getPropertyValue(iniFileName, "ServerURL");
					FMContext.loginId = PropertiesUtil.getInstance().getPropertyValue(iniFileName, "LoginId");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// A null becomes an empty string, so the length checks in the constructor never see null.
		serverURLTextField.setText(FMContext.serverURL == null ? "" : FMContext.serverURL);
		loginIdTextField.setText(FMContext.loginId == null ? "" : FMContext.loginId);

		TitledBorder titledBorder = BorderFactory.createTitledBorder(I18NUtil.getLocText("LoginFrame.borderTitle"));
		titledBorder.setTitleFont(new Font("SimSun", Font.BOLD, 13));
		// The form gets three borders: 10px of outer space, then the titled border, then inner
		// padding of 8px top, 10px left and bottom, and 8px right.
		formPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10),
				BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(8, 10, 10, 8))));

		// The busy overlay is built hidden and idle. The OK button turns it on for the duration of
		// login().
		overPanel.addOverlayComponent(busyLabel);
		busyLabel.setText("正在加载会计主体...");
		busyLabel.setForeground(Color.gray);
		busyLabel.setBusy(false);
		overPanel.setOverlayVisible(false);

		this.add(overPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

		okButton.addActionListener(actionListener);
		// WHEN_IN_FOCUSED_WINDOW makes Enter act from any field in this window; the event's source
		// is okButton, so ActionHandler treats it as OK.
		okButton.registerKeyboardAction(actionListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		buttonPanel.add(okButton);
		cancelButton.addActionListener(actionListener);
		buttonPanel.add(cancelButton);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 10, 20));
		this.add(buttonPanel, BorderLayout.SOUTH);
		// A style of 0 is Font.PLAIN; the 24 point size applies only to the password echo
		// characters.
		passwordField.setFont(new Font("Arial", 0, 24));
	}

	private void login() {
		try {
			String serverURL = serverURLTextField.getText();
			// Only the empty-URL case moves focus back; the login id and password errors just show
			// a message and return.
			if (ValidateUtil.isNull(serverURL)) {
				FOptionPanel.showMessageDialogKey("LoginFrame.error.ServerURLEmpty");
				serverURLTextField.requestFocus();
				return;
			}

			String loginId = loginIdTextField.getText();
			if (ValidateUtil.isNull(loginId)) {
				FOptionPanel.showMessageDialogKey("LoginFrame.error.LoginIdEmpty");
				return;
			}
			String password = new String(passwordField.getPassword());
			if (ValidateUtil.isNull(password)) {
				FOptionPanel.showMessageDialogKey("LoginFrame.error.PasswordEmpty");
				return;
			}

			// The URL is stored in FMContext before any proxy is made, since the proxy URLs and
			// the update page read it from there.
			FMContext.serverURL = serverURLTextField.getText();
			// Hessian's proxy factory reads this system property to pick its connection factory
			// class, so it must be set before the factory below is created.
			System.setProperty(HessianConnectionFactory.class.getName(), CookieHessianURLConnectionFactory.class.getName());
			FMHessianProxyFactory hessianProxyFactory = new FMHessianProxyFactory();
			FMContext.loginService = (ILoginService) hessianProxyFactory.create(ILoginService.class, FMContext.serverURL + "/login.hessian");
			// If the first proxy reports no session id, a second proxy is built from the same
			// factory and URL, and it is not checked again.
			if (FMContext.loginService.getSessionId() == null) {
				FMContext.loginService = (ILoginService) hessianProxyFactory.create(ILoginService.class, FMContext.serverURL + "/login.hessian");
			}

			Map<String, Object> resultMap = FMContext.loginService.login(loginId, password, FMContext.FMVERSION);
			String result = (String) resultMap.get("result");
			// A failed result is handled in priority order: a "detail" Throwable goes to the error
			// pane, then an "UpdateURL" key opens the update page, and otherwise "message" is
			// shown as a message key.
			if (!"success".equals(result)) {
				String message = (String) resultMap.get("message");
				if (resultMap.containsKey("detail")) {
					FErrorPane.showErrorDialog(this, null, (Throwable) resultMap.get("detail"));
					return;
				}else if(resultMap.containsKey("UpdateURL")){
					try {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								try {
									// The update page is given FMContext.loginId, which holds the
									// value loaded from login.ini rather than the id typed in this
									// attempt.
									WebBrowserWindow browser = new WebBrowserWindow(FMContext.serverURL + "/fmWebStart.do?loginId=" + FMContext.loginId);
									browser.setVisible(false);
									setVisible(false);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					FOptionPanel.showMessageDialogKey(message);
				}
				// Every non-success result stops here, including the UpdateURL case, whose window
				// work runs later on the event thread.
				return;
			}

			/* ------------------更新当前用户的登录信息 */
			try {
				// This is the same file that initFrame reads; mkdirs creates the "fm" folder on
				// the first successful login.
				String iniFilePath = System.getProperty("user.home") + File.separator + "fm" + File.separator;
				File iniFileDir = new File(iniFilePath);
				iniFileDir.mkdirs();
				String iniFileName = iniFilePath + "login.ini";
				File iniFile = new File(iniFileName);
				if (!iniFile.exists()) {
					// 如果文件不存在则创建
					iniFile.createNewFile();
				}
				// The existing properties are loaded first, so keys other than ServerURL, LoginId
				// and ClientId survive the rewrite.
				InputStream is = new FileInputStream(iniFile);
				Properties properties = new Properties();
				properties.load(is);
				properties.setProperty("ServerURL", FMContext.serverURL);
				properties.setProperty("LoginId", loginId);
				if (clientId == null && FMContext.clientId != null) {
					properties.setProperty("ClientId", FMContext.clientId);
				}
				properties.store(new FileOutputStream(iniFile), "");
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Only raw offsets are compared, so daylight saving is ignored; for example, a client
			// at UTC+8 and a server at UTC+0 differ by 28,800,000 ms and the login stops here.
			if (FMContext.loginService.getServerTimeZone().getRawOffset() != TimeZone.getDefault().getRawOffset()) {
				FOptionPanel.showMessageDialogMessage("您的电脑时区是：" + TimeZone.getDefault().getDisplayName() + "\r\n服务器的时区是：" + FMContext.loginService.getServerTimeZone().getDisplayName() + "\r\n二者必须相同，才可以登录财务系统。\r\n如果您的电脑时区错误，请自行修改；\r\n如果服务器的时区错误，请联系系统管理员修改服务器的时区，并重启服务器。\r\n然后重新登录财务系统即可。");
				return;
			}

			List<Account> accountList = (List<Account>) resultMap.get("accountList");
			// An empty account list ends the login before FMContext.accountList or fmService is
			// set.
			if (accountList.size() == 0) {
				FOptionPanel.showMessageDialogMessage("您没有可用的会计主体！");
				return;
			} 
			FMContext.accountList = accountList;

			// The FM service proxy is built from the same factory as the login proxy, at the base
			// URL plus "/fm.hessian".
			FMContext.fmService = (IFMService) hessianProxyFactory.create(IFMService.class, FMContext.serverURL + "/fm.hessian");
			// 如果只有一个可用的会计主体，则直接打开主界面
			if (accountList.size() == 1) {
				Staff staff = (Staff) resultMap.get("staff");
				FMContext.staff = staff;
				FMContext.account = accountList.get(0);

				// 将登录时的会计主体设置到session中去
				FMContext.loginService.setAccount(FMContext.account);

				// The role is looked up from the staff member's duty, so staff and getDuty() must
				// both be non-null here.
				FMContext.role = FMContext.fmService.findFMRoleById(FMContext.staff.getDuty().getFmRoleId());
				// LoginSuccess hides this frame and builds MainFrame, which reads FMContext.staff;
				// that field is set just above.
				SwingWorker<Void, Void> worker = new LoginSuccess(this);
				worker.execute();
				return;
			}

			// 否则打开加载账套对话框
			AccountSelectDialog accountDialog = new AccountSelectDialog(this, FMContext.accountList);
			// A null selection returns without changing FMContext.staff, account or role.
			if (accountDialog.getSelectData() == null)
				return;

			Staff staff = (Staff) resultMap.get("staff");
			FMContext.staff = staff;
			FMContext.account = accountDialog.getSelectData();
			if (FMContext.account != null) {
				// 将之前的登录时的会计主体设置到session中去
				FMContext.loginService.setAccount(FMContext.account);
				// The frame height minus the root pane height gives the title-bar and border
				// height; for example, 290 - 260 = 30.
				FMContext.windowTopHeight = this.getHeight() - this.getRootPane().getHeight();
				FMContext.role = FMContext.fmService.findFMRoleById(FMContext.staff.getDuty().getFmRoleId());
				SwingWorker<Void, Void> worker = new LoginSuccess(this);
				worker.execute();
			}
		} catch (Exception e) {
			// Connection failures, whether thrown directly or wrapped in an exception whose
			// message begins with "java.net.ConnectException", show the ConnectFail message; any
			// other exception goes to the error pane.
			if (e instanceof HessianConnectionException) {
				FOptionPanel.showMessageDialogKey("LoginFrame.error.ConnectFail");
				return;
			}
			if (e.getMessage() != null && e.getMessage().startsWith("java.net.ConnectException")) {
				FOptionPanel.showMessageDialogKey("LoginFrame.error.ConnectFail");
				return;
			}
			FErrorPane.showErrorDialog(this, "登录失败！", e);
		}
	}

	private class ActionHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();

			if (source == okButton) {
				// login() shows dialogs and opens windows, so it runs on the event thread, in the
				// event after this one: the form is disabled and the busy overlay shown first, and
				// re-enabled afterwards whether or not login() succeeded.
				busyLabel.setBusy(true);
				overPanel.setOverlayVisible(true);
				// enableForm leaves Cancel enabled, so the user can still quit while a login runs.
				enableForm(false);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						login();

						// login() catches Exception itself, so these lines run after both its
						// normal end and its early returns, and the form is restored.
						busyLabel.setBusy(false);
						overPanel.setOverlayVisible(false);
						enableForm(true);
					}
				});
			} else if (source == cancelButton) {
				try {
					if (FMContext.loginService != null) {
						FMContext.loginService.logout();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Cancel does the same as closing the window: a logout if a proxy exists, then
				// exit.
				System.exit(0);
			}
		}
	}

	/**
	 * 窗体是否可编辑
	 */
	private void enableForm(boolean enable) {
		// Only the three inputs and OK are toggled; Cancel and the auth-code field are left as
		// they are.
		loginIdTextField.setEnabled(enable);
		passwordField.setEnabled(enable);
		serverURLTextField.setEnabled(enable);
		okButton.setEnabled(enable);
	}

	// --------------------------------------------------------------------------
	private class LoginSuccess extends SwingWorker<Void, Void> {
		private LoginFrame loginFrame;
		private SplashWindow splashWin;

		public LoginSuccess(LoginFrame loginFrame) {
			this.loginFrame = loginFrame;
		}

		// The splash is shown on the event thread, which then paints it while this worker ends;
		// the main window is built in done(), on the event thread too.
		protected Void doInBackground() throws Exception {
			// invokeAndWait blocks the worker until the event thread has created the splash, so
			// splashWin is set before done() reads it.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					loginFrame.setVisible(false);
					splashWin = new SplashWindow(IconStore.IMG_SPLASH);
				}
			});
			return null;
		}

		protected void done() {
			try {
				// The MainFrame constructor shows itself, and only after it returns is the splash
				// hidden.
				new MainFrame(loginFrame);
				splashWin.setVisible(false);
			} catch (Exception e) {
				// The ConnectFail key is passed as the dialog's title argument, with no parent
				// window.
				FErrorPane.showErrorDialog(null, "LoginFrame.error.ConnectFail", e);
			}
		}
	}

	/**
	 * Fills the combo box with display names for three locales in a fixed order; an IOException
	 * stops adding the remaining names.
	 */
	public static class LanguageComboBox extends JComboBox {
		private static final long serialVersionUID = 2914066605123937103L;
		/**
		 * Each locale's toString() is the lookup key, for example "zh_CN", "en" and "zh_TW".
		 */
		private static Locale[] locales = { Locale.CHINA, Locale.ENGLISH, Locale.TAIWAN };

		public LanguageComboBox() {
			try {
				for (Locale locale : locales) {
					addItem(PropertiesUtil.getInstance().getLangName(locale.toString()));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
