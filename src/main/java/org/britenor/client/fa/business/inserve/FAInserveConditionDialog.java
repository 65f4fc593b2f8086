/*
 * Modal dialog that hosts a custom query panel for in-service assets and feeds the result into the
 * owning list panel. On OK it hides itself and builds an HQL query on Asset. That query is limited
 * to the current account, to the business-date span from the list panel's begin and end period
 * selectors, and to asset status 0. The user's custom criteria and an order by asset number are
 * then appended. It then passes the query to the list panel and runs it. Showing the dialog
 * happens in the constructor, which blocks until the dialog is hidden.
 */
package org.britenor.client.fa.business.inserve;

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
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.common.utils.FormatUtil;

/**
 * 在役资产自定义查询条件对话框
 */
public class FAInserveConditionDialog extends FDialog {

    private static final long serialVersionUID = -3364594968914294199L;

    private FAInserveListPanel listPanel;

    private CustQueryPanel    custQueryPanel;

    /**
     * listPanel is both the source of the period range and the target of the built condition, so
     * it must not be null.
     */
    public FAInserveConditionDialog(Window owner, FAInserveListPanel listPanel) {
        super(owner);
        this.listPanel = listPanel;
        initUI();
    }

    private void initUI() {
        setLayout(new BorderLayout());
        initCenterPanel();
        initButtonPanel();

        this.setSize(600, 400);
        this.setModal(true);
        this.setIconImage(IconStore.IMG_LOGO);
        this.setTitle("自定义查询");
        this.setResizable(false);
        SwingUIUtil.centerWindow(this);

        // Modal, so the constructor waits here until cancel or query hides the dialog.
        this.setVisible(true);
    }

    private void initCenterPanel() {
        custQueryPanel = new CustQueryPanel("在役资产查询", getOwner(), 8, true);
        this.add(custQueryPanel, BorderLayout.CENTER);
    }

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

        this.add(buttonPanel, BorderLayout.SOUTH);

    }

    private void cancel() {
        // When the list panel is showing, the dialog is only hidden. Otherwise the list panel is
        // hidden as well and the dialog is disposed.
        if (listPanel.isVisible()) {
            setVisible(false);
            
        } else {
            setVisible(false);
            listPanel.setVisible(false);
            dispose();
        }
        
        
    }

    private void query() {
        String custHQL = custQueryPanel.getHQL();
        // A null HQL from the custom panel leaves the dialog open and runs no query.
        if (custHQL != null) {
            // The dialog is hidden before the query is built and run.
            cancel();
            // 替换@为asset.
            custHQL = custHQL.replaceAll("@", "asset.");
            // 拼接查询语句
            StringBuilder condition = new StringBuilder();
            String from = "from org.britenor.fa.domain.Asset as asset where ";
            // The account id is inlined as a number, e.g. id 7 gives " asset.accountId=7".
            String where = " asset.accountId" + "=" + FMContext.account.getId();
            // The lower bound is the begin date of the begin-period selector and the upper bound
            // is the end date of the end-period selector, both formatted as yyyy-MM-dd and quoted.
            String bizDate = " and asset.bizDate>=" + "'" + FormatUtil.formatDate("yyyy-MM-dd", listPanel.getPeriodBegSelectPanel().getSelectData().getBegDate()) + "'" ;
            String bizDate1 = " and asset.bizDate<=" + "'" + FormatUtil.formatDate("yyyy-MM-dd", listPanel.getPeriodEndSelectPanel().getSelectData().getEndDate()) + "'";
            // The custom HQL is appended right after this trailing space and is followed directly
            // by the order-by text. It therefore has to begin with its own connector, such as
            // "and", and end with whitespace.
            String status = " and asset.assetStatus=0 ";
            // 组装语句
            condition.append(from).append(where).append(bizDate).append(bizDate1).append(status).append(custHQL);

            String orderby = "order by asset.assetNo";
            condition.append(orderby);
            // 设置Condition
            listPanel.setCondition(condition.toString());
            // setCondition must come before query so the list panel runs the new condition.
            listPanel.query(false);

        }
    }
}
