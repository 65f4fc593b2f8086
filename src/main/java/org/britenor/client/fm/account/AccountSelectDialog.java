/*
 * Shows accounting entities in a three-column list dialog and lets the user find one by typed
 * text. The table model is built from the list given to the constructor, or from the service's
 * full account list when that list is null. The toolbar's query button does not query again. It
 * scans the rows already loaded and selects the first account whose name or short name contains
 * the text.
 */
package org.britenor.client.fm.account;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JToolBar;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractSelectListDialog;
import org.britenor.client.common.swing.components.panel.FDefaultConditionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.fm.domain.Account;

/**
 * 会计主体选择对话框.
 * 
 */
public class AccountSelectDialog extends AbstractSelectListDialog<Account> {

  private static final long serialVersionUID = -3739260252853043426L;

  /**
   * Rows to show; null means every account is fetched from the service when the table model is
   * built.
   */
  private List<Account> accountList;

  public AccountSelectDialog(final Window owner, final List<Account> accountList) {
    super(owner);
    // Stored before initUI(false) runs, so the list is already set when initModelAndColumn reads
    // it to build the table model.
    this.accountList = accountList;
    setTitle("请选择会计主体");
    setSize(400, 240);
    initUI(false);
  }

  @Override
  protected void initToolbar() {
    // 查询按钮
    queryAction = new AbstractAction() {

      private static final long serialVersionUID = -7457252546921645526L;

      @Override
      public void actionPerformed(ActionEvent e) {
        queryAndSelect();
      }
    };
    queryButton = ButtonStore.createDefaultToolbarButton("query");
    queryButton.addActionListener(queryAction);
    toolbar.setFloatable(false);
    toolbar.setLayout(new BorderLayout());
    JToolBar queryToolbar = new JToolBar();
    queryToolbar.setBorderPainted(false);
    queryToolbar.setFloatable(false);
    conditionPanel = new FDefaultConditionPanel();
    conditionPanel.setBackground(toolbar.getBackground());
    // Hidden because the search matches names only and getCondition supplies no filter.
    conditionPanel.getUseStatusComboBox().setVisible(false);
    queryToolbar.add(conditionPanel);
    queryToolbar.add(queryButton);
    toolbar.add(queryToolbar, BorderLayout.EAST);
  }

  @Override
  protected String getCondition() {
    return null;
  }

  @Override
  protected void initModelAndColumn() {
    // Three label keys, matched one-to-one by the three preferred widths below.
    String[] columnNames =
        { "common.label.NO",
            "common.label.code",
            "common.label.shortName" };
    columnPreferredWidth = new int[] { 50, 120, 200 };
    tableModel =
        new AccountTableModel(columnNames, getCondition(),
            (accountList == null) ? FMContext.fmService.getAccountList() : accountList);
    table = new FTable<Account>(tableModel);
    query();
  }

  /**
   * Scans in data-list order and stops at the first hit. With rows "Alpha Co" and "Beta Ltd" and
   * the text "Beta", row index 1 is selected. Empty text is contained in every name, so row 0 is
   * picked, and with no hit the selection stays cleared.
   */
  private void queryAndSelect() {
    table.clearSelection();
    int i = 0;
    for (Account item : tableModel.getDataList()) {
      if (item.getName().contains(conditionPanel.getNameTextField().getText())
          || item.getShortName().contains(conditionPanel.getNameTextField().getText())) {
        table.getSelectionModel().setSelectionInterval(i, i);
        break;
      }
      i++;
    }
  }
}
