/*
 * Two-tab form that edits one staff member's data rights: the subjects they may record vouchers
 * for and the staff whose vouchers they may check. Saving reads the chosen items from each tab's
 * right-hand list and joins their ids into comma-terminated strings. It then sends one
 * AccountAuthorize to the service. On success it refreshes the owning AccountUserListDialog and
 * closes; otherwise it shows the returned message or error.
 */
package org.britenor.client.fm.authorize;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.britenor.cc.domain.Staff;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.fm.authorize.tabpanel.CheckDocTabPanel;
import org.britenor.client.fm.authorize.tabpanel.MakeDocTabPanel;
import org.britenor.fm.domain.AccountAuthorize;
import org.britenor.fm.domain.Subject;

public class DataAuthDialog extends AbstractFormDialog {
    private static final long serialVersionUID = 7422135259916750251L;
    private JButton saveButton;
    private JButton cancelButton;
    // 单据录制面板
    private MakeDocTabPanel makeDocTabPanel;
    // 单据审核面板
    private CheckDocTabPanel checkDocTabPanel;
    // 人员
    private Staff staff;

    /**
     * The owner must be an AccountUserListDialog, because a successful save casts it back to
     * refresh the list.
     */
    public DataAuthDialog(final Window owner, Staff staff) {
        super(owner);
        this.staff = staff;
        // The title reads the staff name, so staff must not be null.
        setTitle(I18NUtil.getLocText("DataAuthDialog.title") + "-" + staff.getName());
        setSize(400, 400);
        initUI(false);
    }

    protected void initCenterPanel() {
        centerPanel = new JPanel(new BorderLayout());
        JTabbedPane tabpane = new JTabbedPane();
        makeDocTabPanel = new MakeDocTabPanel(staff);
        checkDocTabPanel = new CheckDocTabPanel(staff);
        tabpane.add(I18NUtil.getLocText("dataauth.makedoc"), makeDocTabPanel);
        tabpane.add(I18NUtil.getLocText("dataauth.checkdoc"), checkDocTabPanel);
        centerPanel.add(tabpane);
    }

    /**
     * Nothing is loaded here; the tab panels receive the staff in initCenterPanel.
     */
    protected void initData() {}

    @Override
    protected void initTopPanel() {
    }

    @Override
    protected void initButtonPanel() {
        saveButton = new JButton(I18NUtil.getLocText("common.button.ok"));
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                save();
            }
        });
        cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            };
        });
        buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.add(saveButton);
        buttonPanel.add(cancelButton);
    }

    @Override
    protected void initTipPanel() {
    }

    private void save() {
        try {
            // 保存数据权限
            String makeDocSubjectString = "";
            // Each id is followed by a comma, so subjects 3 and 7 give "3,7,". The cast needs the
            // right-hand list to hold Subject items.
            for (int i = 0; i < makeDocTabPanel.listmodel_r.getSize(); i++) {
                Subject item = (Subject) makeDocTabPanel.listmodel_r.get(i);
                makeDocSubjectString += item.getId() + ",";
            }
            String checkDocUserString = "";
            for (int i = 0; i < checkDocTabPanel.listmodel_r.getSize(); i++) {
                Staff item = (Staff) checkDocTabPanel.listmodel_r.get(i);
                checkDocUserString += item.getId() + ",";
            }

            AccountAuthorize auth = new AccountAuthorize();
            auth.setStaffId(staff.getId());
            // 可录制单据科目ID串
            auth.setSubjectAuthString(makeDocSubjectString.length() == 0 ? null : makeDocSubjectString);
            // 可审核单据人员ID串
            auth.setCheckAuthString(checkDocUserString.length() == 0 ? null : checkDocUserString);
            Map<String, Object> result = FMContext.fmService.saveAccountAuthorize(auth);
            // The constant comes first, so a missing "result" key counts as failure instead of
            // throwing.
            if ("success".equals(result.get("result"))) {
                FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
                AccountUserListDialog listDialog = (AccountUserListDialog) getOwner();
                listDialog.query();
                // The owner's list is refreshed before cancel() ends this dialog.
                cancel();
            } else {
                String message = (String) result.get("message");
                Exception ex = (Exception) result.get("detail");
                // When "detail" holds an exception, the error pane shows it with the message;
                // otherwise the message is passed on as a localization key.
                if (result.get("detail") != null) {
                    FErrorPane.showErrorDialog(this, message, ex);
                } else {
                    FOptionPanel.showMessageDialogKey(message);
                }
            }
        } catch (Exception e) {
            // Any exception here, including a failed cast of the owner, ends in the generic
            // save-failed error.
            FErrorPane.showErrorDialog(this, "common.error.SaveFailed", e);
        }

    }

}
