/*
 * Table model over a fixed, caller-supplied account list, showing a 1-based row number, the code,
 * the short name and the name for each row.
 */
package org.britenor.client.fm.account;

import java.util.List;

import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.fm.domain.Account;

public class AccountTableModel extends AbstractFTableModel<Account> {

  private static final long serialVersionUID = -3744049705207405785L;

  private List<Account> accoutList;

  public AccountTableModel(String[] columnNames, String condition, List<Account> accoutList) {
    super(columnNames, condition);
    this.accoutList = accoutList;
  }

  @Override
  public Object getValueAt(int row, int column) {
    // Column 0 gives row + 1, so row 0 shows 1; any column beyond 3 returns the Account itself.
    Account element = getDataList().get(row);
    switch (column) {
    case 0:
      return row + 1;
    case 1:
      return element.getCode();
    case 2:
      return element.getShortName();
    case 3:
      return element.getName();
    default:
      return element;
    }
  }

  @Override
  public void initData() {
    // Data comes only from the constructor's list; nothing is fetched here.
    setDataList(accoutList);
  }
}
