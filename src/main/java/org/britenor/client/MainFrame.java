/*
 * Builds the main window after login: a top panel, a left panel, a 28px footer and a central panel
 * in a BorderLayout, each given this frame so the panels can reach one another through the
 * getters. The title adds the logged-in staff name. Closing asks for confirmation, then logs out
 * and exits.
 */
package org.britenor.client;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import org.britenor.client.common.swing.components.frame.FFrame;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;

/**
 * 管理用户界面
 * 
 */
public class MainFrame extends FFrame {
	private static final long serialVersionUID = -7809750715843536355L;
	
	/**
	 * The login window handed over by LoginSuccess, which has already hidden it.
	 */
	private LoginFrame loginFrame;
	private TopPanel topPanel;
	private LeftPanel leftPanel;
	private MainPanel mainPanel;
	private FootPanel footPanel;

	public MainFrame(LoginFrame loginFrame) {
		this.loginFrame = loginFrame;

		initFrame();
		// FMContext.staff must be set before construction, because its name is read here.
		setTitle(I18NUtil.getLocText("menu.rootname") + "-" + FMContext.staff.getName());
		setIconImage(IconStore.IMG_LOGO);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// If the user declines, nothing happens and DO_NOTHING_ON_CLOSE keeps the window
				// open.
				if (FOptionPanel.showConfirmDialogKey("MainFrame.confirm.IsLogout")) {
					try {
						FMContext.loginService.logout();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					System.exit(0);
				}
			}
		});

		// 800x600 is the size before maximizing and the size used when the window is restored.
		setSize(800, 600);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setResizable(true);

		setVisible(true);

		// 最大化窗口
		this.setExtendedState(JFrame.MAXIMIZED_BOTH);
	}

	private void initFrame() {
		try {
			this.setLayout(new BorderLayout());
			// Panels are built in the order top, left, foot, main; a panel constructor that reads
			// a getter for a panel built later gets null.
			topPanel = new TopPanel(this);
			leftPanel = new LeftPanel(this);
			footPanel = new FootPanel(this);
			// BorderLayout ignores the preferred width of the SOUTH component and uses only the
			// 28px height.
			footPanel.setPreferredSize(new Dimension(0, 28));
			mainPanel = new MainPanel(this);
			this.add(topPanel, BorderLayout.NORTH);
			this.add(leftPanel, BorderLayout.WEST);
			this.add(footPanel, BorderLayout.SOUTH);
			this.add(mainPanel);
		} catch (Exception e) {
			// On failure, the panels not yet built stay null, and the frame is still shown.
			FErrorPane.showErrorDialog(this, "LoginFrame.error.InitFrameFail", e);
		}
	}

	public LoginFrame getLoginFrame() {
		return loginFrame;
	}

	public TopPanel getTopPanel() {
		return topPanel;
	}

	public LeftPanel getLeftPanel() {
		return leftPanel;
	}

	public MainPanel getMainPanel() {
		return mainPanel;
	}

	public FootPanel getFootPanel() {
		return footPanel;
	}

}
