/*
 * Builds the main work area: a closable-tab panel whose first tab is a fixed home page of links
 * through the general ledger steps, each link opening its dialog through doAction. Every tab comes
 * from createTitledTab, which wraps the page in a scroll pane, tags the tab with its id as its
 * name and links it to the shared theme properties. Index 0 always holds the home tab, so
 * findTitledTabById and closeAll both start at index 1. A tab listener shows the "close all"
 * button only while more than one tab is open.
 */
package org.britenor.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.infonode.gui.colorprovider.FixedColorProvider;
import net.infonode.tabbedpanel.TabAdapter;
import net.infonode.tabbedpanel.TabDropDownListVisiblePolicy;
import net.infonode.tabbedpanel.TabEvent;
import net.infonode.tabbedpanel.TabRemovedEvent;
import net.infonode.tabbedpanel.TabbedPanel;
import net.infonode.tabbedpanel.theme.ShapedGradientTheme;
import net.infonode.tabbedpanel.theme.TabbedPanelTitledTabTheme;
import net.infonode.tabbedpanel.titledtab.TitledTab;
import net.infonode.tabbedpanel.titledtab.TitledTabProperties;

import org.britenor.client.common.swing.components.button.FCloseAllButton;
import org.britenor.client.common.swing.components.button.FCloseButton;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.panel.FPanel;
import org.britenor.client.common.swing.utils.ColorStore;
import org.britenor.client.common.swing.utils.FontStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.gl.doc.add.AccDocDetailDialog;
import org.britenor.client.gl.doc.check.CheckAccDocListDialog;
import org.britenor.client.gl.doc.keep.KeepAccDocListDialog;
import org.britenor.client.gl.end.close.CloseDialog;
import org.britenor.client.gl.end.exchadjust.ExchAdjustDialog;
import org.britenor.client.gl.end.periodcf.PeriodCFDialog;
import org.jdesktop.swingx.JXHyperlink;

public class MainPanel extends FPanel {
	 
	private static final long serialVersionUID = 6654662448584122735L;

	/**
	 * Owner window; passed as the parent of each dialog opened from doAction.
	 */
	private MainFrame mainFrame;

	/**
	 * Shared parent properties for every tab; the theme is attached to it once in initTab, so each
	 * tab that adds it as a super object picks up the same look.
	 */
	private TitledTabProperties titledTabProperties = new TitledTabProperties();

	private TabbedPanel tabPanel = new TabbedPanel();
	
	
	 
	 public MainPanel(MainFrame mainFrame){
		 this.mainFrame = mainFrame;
		 initUI();
	 }
	 
	 private void initUI(){
		 initTab();
		 this.setLayout(new BorderLayout());
		 this.add(tabPanel);
		 this.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
		 this.setBackground(ColorStore.parse("#F3F0EB"));
	 }
	 
	 private void initTab(){
		 final FCloseAllButton closeAllButton = new FCloseAllButton();
		 closeAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// 关闭所有标签页
				closeAll();
			}
		});
		 // The listener is registered before the home tab is added, so that first add already runs
		 // tabAdded. With a count of 1 the close-all button starts hidden.
		 tabPanel.addTabListener(new TabAdapter() {
	            @Override
	            public void tabAdded(TabEvent event) {
	                closeAllButton.setVisible(tabPanel.getTabCount() > 1);
	            }
	            @Override
	            public void tabRemoved(TabRemovedEvent event) {
	                // The count is read from the event's own panel after removal. For example,
	                // closing one of two tabs leaves 1, which hides the button again.
	                closeAllButton.setVisible(event.getTabbedPanel().getTabCount() > 1);
	            }
	      });
		 tabPanel.setTabAreaComponents(new JComponent[]{closeAllButton});
	        
		 tabPanel.setBorder(BorderFactory.createEmptyBorder());
		 
	        TabbedPanelTitledTabTheme theme = new ShapedGradientTheme(0, 0, new FixedColorProvider(new Color(150, 150, 150)), null);
	        // Adding the theme as a super object layers its values under this panel's own
	        // properties rather than replacing them.
	        tabPanel.getProperties().addSuperObject(theme.getTabbedPanelProperties());
	        titledTabProperties.addSuperObject(theme.getTitledTabProperties());
	        
	        
	        // The drop-down tab list appears only once a second tab exists, so the home tab alone
	        // shows no list.
	        tabPanel.getProperties().setTabDropDownListVisiblePolicy(TabDropDownListVisiblePolicy.MORE_THAN_ONE_TAB);
	        
	        //首页
	        addPage("home", "首页", IconStore.HOME_ICON, getHomePanel(), false);
	 }
	 
	    /**
	     * The id is stored as the tab's name, which is the key findTitledTabById matches on. When
	     * isAllowClose is false, no close button is ever attached, and the user cannot close the
	     * tab.
	     */
	    private TitledTab createTitledTab(String id, String title, Icon icon, JComponent component, boolean isAllowClose) {
	    	final TitledTab tab = new TitledTab(title, icon, new JScrollPane(component), null);
	    	tab.setName(id);
	    	if(isAllowClose){
                FCloseButton closeButton = new FCloseButton();
	    		closeButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The tab removes itself from whatever panel holds it at click time, which
                        // also fires tabRemoved and updates the close-all button.
                        tab.getTabbedPanel().removeTab(tab);
                    }
                });
                // The close button is set as the highlighted-state title component, so it is shown
                // only on the highlighted tab.
                tab.setHighlightedStateTitleComponent(closeButton);
	    	}
	        tab.getProperties().addSuperObject(titledTabProperties);
	        
	        // The highlighted tab draws in black and the normal tabs in gray, both in the same
	        // font, so only the colour marks the active tab.
	        tab.getProperties().getHighlightedProperties().getComponentProperties().setFont(FontStore.FONT_SONG_13_PLAIN).setForegroundColor(Color.BLACK);
	        tab.getProperties().getNormalProperties().getComponentProperties().setFont(FontStore.FONT_SONG_13_PLAIN).setForegroundColor(Color.GRAY);
	        
	        return tab;
	    }
    
	    
	    /**
	     * 获得首页
	     * @return JPanel
	     */
		public JPanel getHomePanel(){
			// A left-aligned flow layout with 8 px horizontal and 20 px vertical gaps; the links
			// wrap when the tab is narrower than the chain.
			JPanel homePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 20));
			// 快捷方式：总账的处理流程，依次以箭头相连，点击后由doAction打开
			String[] actions = {"menu.gl.doc.add", "menu.gl.doc.check", "menu.gl.doc.keep",
					"menu.gl.end.exchangecf", "menu.gl.end.periodcf", "menu.gl.end.close"};
			for (int i = 0; i < actions.length; i++) {
				// An arrow goes before every link except the first, so six actions give five
				// arrows.
				if (i > 0) {
					homePanel.add(new JLabel(IconStore.ARROW_ICON));
				}
				// The key is copied to a final local so the anonymous listener can capture it;
				// each link then passes its own key to doAction.
				final String action = actions[i];
				JXHyperlink link = new JXHyperlink();
				link.setText(I18NUtil.getLocText(action));
				link.setFont(FontStore.FONT_SONG_14_BOLD);
				link.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						doAction(action);
					}
				});
				homePanel.add(link);
			}
			return homePanel;
		}
    
//=======打开页面信息========	    
	    public void doAction(String action){
	    	// The account configuration is checked first because the second check reads from it. A
	    	// null config stops here before getGlBegPeriodId is called.
	    	if(FMContext.getAccountConfig() == null){
 		    	FOptionPanel.showMessageDialogMessage("会计主体初始化完成后才允许执行本功能！");
 		    	return;
 		    }else if(FMContext.getAccountConfig().getGlBegPeriodId() == 0){
				FOptionPanel.showMessageDialogMessage("总账子系统启用后才允许执行本功能！");
				return;
 		    }
	    	// The keys must match those in getHomePanel exactly. An unknown key passes both checks
	    	// and then does nothing.
	    	if("menu.gl.doc.add".equals(action)){
	    		//凭证录入
       			new AccDocDetailDialog(mainFrame, null);
       		}else if("menu.gl.doc.check".equals(action)){
       			//凭证审核
       			new CheckAccDocListDialog(mainFrame);
       		}else if("menu.gl.doc.keep".equals(action)){
       			//凭证记账
       			new KeepAccDocListDialog(mainFrame);
       		}else if("menu.gl.end.exchangecf".equals(action)){
       			//外币调汇
       			new ExchAdjustDialog(mainFrame);
       		}else if("menu.gl.end.periodcf".equals(action)){
       			//期末结转
       			new PeriodCFDialog(mainFrame);
       		}else if("menu.gl.end.close".equals(action)){
       			//结账
       			new CloseDialog(mainFrame);
       		}
       }
    
	    /**
	     * 页面操作
	     * @param id
	     * @param title
	     * @param icon
	     * @param page
	     * @param isAllowClose
	     */
	    public void addPage(String id, String title, Icon icon, JPanel page, boolean isAllowClose){
	       TitledTab tab = createTitledTab(id, title, icon, page, isAllowClose);
	        tabPanel.addTab(tab);
	        // Each new page becomes the selected tab at once, including the home tab at start-up.
	        tabPanel.setSelectedTab(tab);
	    }
	    
	    public TabbedPanel getTabPanel(){
	    	return tabPanel;
	    }
	    
	    public TitledTab findTitledTabById(String id){
	    	int tabCount = getTabPanel().getTabCount();
	    	//跳过首页
	    	for (int i = 1; i < tabCount; i++) {
	    		TitledTab tab = (TitledTab)getTabPanel().getTabAt(i);
	    		if(id.equals(tab.getName())){
	    			return tab;
	    		}
			}
	    	return null;
	    }
	    
	    public void closeAll(){
	    	int tabCount = tabPanel.getTabCount();
	    	//跳过首页
	    	for (int i =1; i< tabCount; i++) {
	    		//删除tab
	    		tabPanel.removeTab(tabPanel.getTabAt(tabPanel.getTabCount()-1));
			}
	    }

}
