/*
 * Read-only staff list for per-user data rights. Add, edit and delete are hidden and do nothing,
 * and a data-authorize button opens DataAuthDialog for the selected staff member. Rows come from
 * AccountUserAuthTableModel, filtered by name and use status.
 */
package org.britenor.client.fm.authorize;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTable;

import org.britenor.cc.domain.Staff;
import org.britenor.client.common.swing.components.dialog.AbstractSimpleListDialog;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.utils.ButtonStore;

public class AccountUserListDialog extends AbstractSimpleListDialog<Staff> {

  private static final long serialVersionUID = 8298416795088026177L;

  private JButton dataauthorizeButton;

  public AccountUserListDialog(Window owner) {
    super(owner);
    setTitle("明细权限");
    setSize(660, 600);
    initUI(false);
  }

  @Override
  protected void add() {}

  @Override
  protected void delete() {}

  @Override
  protected void edit() {}

  @Override
  protected void initModelAndColumn() {
    conditionPanel.getNameLabel().setText("姓名：");
    addButton.setVisible(false);
    editButton.setVisible(false);
    delButton.setVisible(false);

    dataauthorizeButton =
        ButtonStore.createDefaultToolbarButton("dataauthorize");

    // enableToolbar switches it together with the edit and delete buttons.
    dataauthorizeButton.setEnabled(false); // 默认未选中行时禁用
    dataauthorizeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dataauthorize();
      }
    });
    buttonToolbar.add(dataauthorizeButton);

    // 表格形式的信息模型
    String[] columnsNames = {
        "common.label.NO",
        "common.label.code",
        "common.label.userName",
        "管理部门",
        "common.label.duty" };

    // 每列首选宽度
    columnPreferredWidth = new int[] { 60, 80, 110, 200, 200 };
    tableModel = new AccountUserAuthTableModel(columnsNames, getCondition());
    table = new FTable<Staff>(tableModel);
    // Auto-resize is off so the five preferred widths above are kept as set.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    query();
  }

  @Override
  protected String getCondition() {
    // 关键字查询条件
    String name = conditionPanel.getNameTextField().getText();
    // Single quotes are doubled so that a name like O'Neil stays inside the literal as O''Neil.
    // Empty text gives like '%%', which matches every staff name.
    String condition =
        " (staff.name like '%" + name.replace("'", "''") + "%')";
    // 使用状态查询条件
    if (conditionPanel.getUseStatus() != -1) { // -1表示所有状态
      condition += " and staff.useStatus="
          + conditionPanel.getUseStatus();
    }
    return condition;
  }

  private void dataauthorize() {

    if (currentData != null) {
      // The new dialog is owned by this list, which its save step casts back to refresh the rows.
      new DataAuthDialog(this, currentData);
    }
  }

  @Override
  protected void enableToolbar(boolean enabled) {
    editButton.setEnabled(enabled);
    delButton.setEnabled(enabled);
    dataauthorizeButton.setEnabled(enabled);
  }
}
