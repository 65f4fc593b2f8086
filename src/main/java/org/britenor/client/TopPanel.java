/*
 * Builds the header strip: a logo image on the left and, on the right, a toolbar of logout,
 * change-password and help links above the current account, user, role and server date. The
 * constructor reads the logged-in state from FMContext. Logout clears that state, returns to the
 * login frame, tells the server, then disposes the main frame and stops the footer timer. The
 * account-name label is kept in a field so it can be reached through getAccountNameLabel.
 */
package org.britenor.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

import org.britenor.client.common.swing.components.browser.WebBrowserWindow;
import org.britenor.client.common.swing.components.dialog.PasswordModifyDialog;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.panel.FPanel;
import org.britenor.client.common.swing.components.toolbar.FToolbar;
import org.britenor.client.common.swing.utils.ColorStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.common.utils.FormatUtil;
import org.jdesktop.swingx.JXHyperlink;

public class TopPanel extends FPanel {
	
	private static final long serialVersionUID = -8428206835165095921L;

	private MainFrame mainFrame;

	/**
	 * The only label kept as a field; the other labels stay local to the constructor.
	 */
	private JLabel accountNameLabel;
	
	/**
	 * FMContext.account, staff, role and fmService are read directly here. All of them must be set
	 * before this panel is created, or building the labels fails.
	 */
	public TopPanel(MainFrame mainFrame) {		
		this.mainFrame = mainFrame;		
		setBackground(Color.WHITE);
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createLineBorder(Color.GRAY));
        add(new JLabel(IconStore.IMG_HEADER) ,BorderLayout.LINE_START);			
		// 初始化功能区
     	JPanel rightPanel = new JPanel(new BorderLayout());
     	rightPanel.setBackground(Color.WHITE);
     	Border border = BorderFactory.createEmptyBorder(0, 0, 0, 10);
     	rightPanel.setBorder(border);

     	FToolbar buttonPanel = new FToolbar();
     	// The toolbar draws a background image taken from this class-path resource.
     	buttonPanel.setBackground("/org/britenor/client/common/resource/images/background_header432.gif");
     	
     	
     	buttonPanel.setFloatable(false);   
     	buttonPanel.setPreferredSize(new Dimension(300, 20));
      
		final JXHyperlink button_logout = new JXHyperlink();
		button_logout.setBorder(null);
		button_logout.setText(I18NUtil.getLocText("MainFrame.logout"));
		button_logout.setFont(new Font("微软雅黑", Font.BOLD, 12));
		button_logout.setForeground(Color.BLACK);
		// getForeground() here is this panel's foreground, not the link's, so a clicked link takes
		// the panel colour instead of a visited-link colour.
		button_logout.setClickedColor(getForeground());
		button_logout.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				// Logout runs only when the user confirms the dialog. Cancelling leaves the
				// session untouched.
				if(FOptionPanel.showConfirmDialogKey("MainFrame.confirm.IsLogout")){
		    		logout();
				}
				
			}
		});
		
    	// The hover colour is set on enter and reset to black on exit. The same pair is repeated
    	// for each of the three links.
    	button_logout.addMouseListener(new MouseAdapter() {
    		@Override
			public void mouseEntered(MouseEvent e) {
    			button_logout.setForeground(ColorStore.COLOR_LINKHOVER);				
			}
    		@Override
			public void mouseExited(MouseEvent e) {	
    			button_logout.setForeground(Color.BLACK);				
			}
    	});
		
		
   	    final JXHyperlink button_password= new JXHyperlink();
		button_password.setText(I18NUtil.getLocText("MainFrame.changePassword"));
		button_password.setFont(new Font("微软雅黑", Font.BOLD, 12));
		button_password.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		button_password.setForeground(Color.BLACK);
		button_password.setClickedColor(getForeground());
		button_password.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				new PasswordModifyDialog(mainFrame);
			}
	    });
		
    	button_password.addMouseListener(new MouseAdapter() {
    		@Override
			public void mouseEntered(MouseEvent e) {
    			button_password.setForeground(ColorStore.COLOR_LINKHOVER);				
			}
    		@Override
			public void mouseExited(MouseEvent e) {	
    			button_password.setForeground(Color.BLACK);				
			}
    	});
		
    	final JXHyperlink button_help= new JXHyperlink();
		button_help.setText(I18NUtil.getLocText("MainFrame.help"));
		button_help.setFont(new Font("微软雅黑", Font.BOLD, 12));
		button_help.setForeground(Color.BLACK);
		button_help.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		button_help.setClickedColor(getForeground());
		
		final JPopupMenu popupMenu = new JPopupMenu();       
        // A fixed 190×80 size for the four-item help menu.
        popupMenu.setPreferredSize(new Dimension(190, 80));
        
    	JMenuItem menuitem_doc_1 = new JMenuItem("总账子系统使用教程（上）", IconStore.getDefaultIcon("doc"));
    	JMenuItem menuitem_doc_2 = new JMenuItem("总账子系统使用教程（中）", IconStore.getDefaultIcon("doc"));
    	JMenuItem menuitem_doc_3 = new JMenuItem("总账子系统使用教程（下）", IconStore.getDefaultIcon("doc"));
    	JMenuItem menuitem_doc_4 = new JMenuItem("固定资产子系统使用教程", IconStore.getDefaultIcon("doc"));
    	
    	menuitem_doc_1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	// Each menu item opens a WebBrowserWindow on a different download path, built by
            	// adding the action name to FMContext.serverURL, and then sets that window
            	// invisible.
            	WebBrowserWindow browser = new WebBrowserWindow(FMContext.serverURL+"/downloadJava.do?actionmethod=downGLDoc1");    	    	
    	        browser.setVisible(false);
            }
        });
    	menuitem_doc_2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	WebBrowserWindow browser = new WebBrowserWindow(FMContext.serverURL+"/downloadJava.do?actionmethod=downGLDoc2");    	    	
    	        browser.setVisible(false);
            }
        });
    	
    	menuitem_doc_3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	WebBrowserWindow browser = new WebBrowserWindow(FMContext.serverURL+"/downloadJava.do?actionmethod=downGLDoc3");    	    	
    	        browser.setVisible(false);
            }
        });
    	
    	menuitem_doc_4.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	WebBrowserWindow browser = new WebBrowserWindow(FMContext.serverURL+"/downloadJava.do?actionmethod=downFADoc");    	    	
    	        browser.setVisible(false);
            }
        });
    	
    	
        popupMenu.add(menuitem_doc_1);
        popupMenu.add(menuitem_doc_2);
        popupMenu.add(menuitem_doc_3);
        popupMenu.add(menuitem_doc_4);
		
		button_help.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
                   // The popup is placed relative to the help link: x is its width minus 110, so a
                   // 40 px wide link gives x = -70, which opens the menu to the left. y adds the
                   // link's height to its own y position.
                   int x = button_help.getWidth()-110;
                   int y = button_help.getY() + button_help.getHeight();
                   popupMenu.show(button_help, x, y); 
            }
        });

    	button_help.addMouseListener(new MouseAdapter() {
    		@Override
			public void mouseEntered(MouseEvent e) {
    			button_help.setForeground(ColorStore.COLOR_LINKHOVER);				
			}
    		@Override
			public void mouseExited(MouseEvent e) {	
    			button_help.setForeground(Color.BLACK);				
			}
    	});
		
		// The toolbar shows the links from left to right in the order they are added here.
		buttonPanel.add(button_logout);
		buttonPanel.add(button_password);
		buttonPanel.add(button_help);
    	
    	
     	rightPanel.add(buttonPanel, BorderLayout.PAGE_START);
				
				
		//添加用户信息
		JPanel textPanel = new JPanel(new GridBagLayout());
		textPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
		textPanel.setBackground(Color.WHITE);
		GridBagConstraints c = new GridBagConstraints();
		// One GridBagConstraints object is reused for every label. Each cell therefore resets
		// gridx, gridy and gridwidth, or it would inherit the previous values.
		c.fill = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.LINE_START;
				
				
    	accountNameLabel = new JLabel(I18NUtil.getLocTextWithColon("MainFrame.accountName")
				+ FMContext.account.getName());				
    	accountNameLabel.setPreferredSize(new Dimension(360, 20));				
		c.gridx = 0;
		c.gridy = 0;				
		// The account name spans all three columns of row 0, above the three labels that share row
		// 1.
		c.gridwidth = 3;
		c.ipady = 0;		
		textPanel.add(accountNameLabel, c);
				
		final JLabel label_username = new JLabel(I18NUtil.getLocTextWithColon("MainFrame.userName") + FMContext.staff.getName());
	    label_username.setPreferredSize(new Dimension(100, 20));
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		// ipadx is first set here. Because the constraints object is reused, the account label
		// above keeps the default internal padding of 0.
		c.ipadx = 20;
		textPanel.add(label_username, c);
		
		final JLabel label_deptname = new JLabel(I18NUtil.getLocTextWithColon("MainFrame.roleName") + FMContext.role.getName());
		label_deptname.setPreferredSize(new Dimension(110, 20));
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;
		c.ipadx = 20;
		textPanel.add(label_deptname, c);
		
		// The date comes from the server's clock, not the local machine, and is formatted once at
		// construction, so it does not change while the window stays open.
		final JLabel label_date = new JLabel(FormatUtil.formatDate("yyyy年MM月dd日 E",FMContext.fmService.getServerTime()));
	    label_date.setPreferredSize(new Dimension(130, 20));
		c.gridx = 2;
		c.gridy = 1;
		c.gridwidth = 1;
		c.ipadx = 20;
		textPanel.add(label_date, c);
		

     	// 添加内容		
     	rightPanel.add(textPanel, BorderLayout.CENTER);
				
     	add(rightPanel, BorderLayout.LINE_END);
			
	}
	
	/**
	 * The session fields are cleared before the server logout call, so the client is logged out
	 * locally even if that call fails.
	 */
	private void logout(){
		FMContext.account = null;  
        FMContext.accountDate = null;  
        FMContext.staff = null;  
        FMContext.role = null;  
        FMContext.accountPeriod = null;  
        FMContext.accountList = null;
        
		// The login frame is shown before the main frame is hidden, so one of the two windows
		// stays visible throughout.
		mainFrame.getLoginFrame().setVisible(true);
		mainFrame.setVisible(false);
	    // Any exception from the server logout is printed and swallowed, so disposing the frame
	    // and cancelling the timer still happen.
	    try{	    	
	    	FMContext.loginService.logout();
	    }catch(Exception ex){
	    	ex.printStackTrace();
	    }  
	    mainFrame.dispose();		       
	    // The footer timer is cancelled after dispose. The main frame is read only for its foot
	    // panel at this point.
	    mainFrame.getFootPanel().getTimer().cancel();
	}
	
	public JLabel getAccountNameLabel(){
		return this.accountNameLabel;
	}
}
