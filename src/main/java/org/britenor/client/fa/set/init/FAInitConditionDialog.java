/*
 * Modal dialog that turns the conditions entered in a CustQueryPanel into a full asset query for
 * an FAInitListPanel. The constructor stores the list panel, then builds and shows the dialog in
 * one pass. On confirm, query() wraps the panel's HQL fragment in a query limited to the current
 * account, stockId 0 and the list panel's period range. It hands that to the list panel with
 * setCondition and reloads it with query(false).
 */
package org.britenor.client.fa.set.init;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.custquery.CustQueryPanel;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.common.utils.FormatUtil;

/**
 * 固定资产初始数据自定义查询对话框.
 */
public class FAInitConditionDialog extends FDialog {
	
	private static final long serialVersionUID = -3364594968914294199L;
	
	/** 固定资产初始数据主界面面板. */
	private FAInitListPanel listPanel;
	
	/** 自定义查询面板. */
	private CustQueryPanel custQueryPanel;
	
	/**
     * Instantiates a new fixed asset init condition dialog.
     *
     * @param owner the owner
     * @param listPanel the list panel
     */
    public FAInitConditionDialog(Window owner, FAInitListPanel listPanel) {
        super(owner);
        // listPanel must be assigned before initUI, because initUI ends by showing the dialog, and
        // its buttons call into listPanel.
        this.listPanel = listPanel;
        initUI();
    }
    
    /** 初始化界面. */
    private void initUI() {
        this.setLayout(new BorderLayout());
        initCenterPanel();
        initButtonPanel();
        setSize(600, 400);
        setModal(true);
        setIconImage(IconStore.IMG_LOGO);
        setTitle("自定义查询");
        setResizable(false);
        // Centering comes after setSize so the position is computed from the final 600x400 size,
        // and setVisible comes last so the dialog appears fully built.
        SwingUIUtil.centerWindow(this);
        setVisible(true);
    }
    
    /** 初始化中间面板. */
    private void initCenterPanel() {
        JPanel periodPanel = new JPanel(new ParagraphLayout(0,4,0, 2, 5, 6));
        add(periodPanel, BorderLayout.NORTH);
        custQueryPanel = new CustQueryPanel("固定资产初始数据查询",getOwner(),8,true);
        add(custQueryPanel, BorderLayout.CENTER);
    }
    
    /** 初始化按钮面板. */
    private void initButtonPanel() {
        JButton queryButton = new JButton(I18NUtil.getLocText("common.button.ok"));
        queryButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                query();
            }
        });

        JButton cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
        cancelButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(queryButton);
        buttonPanel.add(cancelButton);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * 退出方法.
     */
    private void cancel() {
        // While the list panel is showing, the dialog is only hidden and kept for
        // FAInitListPanel.custquery to show again; otherwise the list panel is hidden too and this
        // dialog is disposed.
        if (listPanel.isVisible()) {
            setVisible(false);
        } else {
            setVisible(false);
            listPanel.setVisible(false);
            dispose();
        }
    }
    
    /** 执行方法. */
    private void query() {
        String custHQL = custQueryPanel.getHQL();
        // A null fragment leaves the dialog open and the list unchanged.
        if (custHQL != null) {
            cancel();
            // Every "@" gains the alias prefix, so " and @assetNo>5" becomes " and
            // asset.assetNo>5"; the fragment is appended straight after the closing date quote, so
            // it must bring its own leading connective and spacing.
            custHQL = custHQL.replaceAll("@", "asset.");
            String hql = "from org.britenor.fa.domain.Asset as asset where asset.accountId="
            	+FMContext.account.getId()+" and asset.stockId=0 "
                +" and asset.bizDate>='"+FormatUtil.formatDate("yyyy-MM-dd", listPanel.getPeriodBegSelectPanel().getSelectData().getBegDate())
                +"' and asset.bizDate<='"+FormatUtil.formatDate("yyyy-MM-dd", listPanel.getPeriodEndSelectPanel().getSelectData().getEndDate())
                +"'" + custHQL;
            String orderby = "order by asset.assetNo";
            listPanel.setCondition(hql+orderby);
            // false keeps the condition set above instead of rebuilding the default period query.
            listPanel.query(false);
        }
    }
	
}
