/*
 * Lists the staff admitted to the current accounting entity, numbered, with code, name, department
 * and duty. Staff must have a login id and a non-zero role on their duty. Auth type 1 grants every
 * entity, and type 2 grants only the entities in the duty's id string. The query narrows type 2
 * with a substring match, and the loop then checks for the exact id.
 */
package org.britenor.client.fm.authorize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.britenor.cc.domain.Staff;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.ValidateUtil;

public class AccountUserAuthTableModel extends AbstractFTableModel<Staff> {

  private static final long serialVersionUID = -3643360111560295910L;

  public AccountUserAuthTableModel(String[] columnNames, String condition) {
    super(columnNames, condition);
  }

  @Override
  public Object getValueAt(int row, int column) {
    Staff staff = getDataList().get(row);
    switch (column) {
      case 0:
        return row + 1;
      case 1:
        return staff.getCode();
      case 2:
        return staff.getName();
      case 3:
        return staff.getDepartment().getName();
      case 4:
        return staff.getDuty().getDutyName();
      default:
        return staff;
    }
  }

  @Override
  public void initData() {
    String hql =
        "from org.britenor.cc.domain.Staff as staff where staff.loginId!='' and staff.duty.fmRoleId!=0 and (staff.duty.fmAccountDataAuthType="
            + 1 + " or(" + "staff.duty.fmAccountDataAuthType="
            + 2
            + " and staff.duty.fmAccountDataAuthString like '%" + FMContext.account.getId()
            + "%')" + ")";
    if (!ValidateUtil.isNull(condition)) {
      hql += " and (" + condition + ")";
    }
    String orderby = " order by staff.code";

    List<Staff> staffs = FMContext.fmService.queryStaffByHQL(hql + orderby);
    String accountId = String.valueOf(FMContext.account.getId());
    List<Staff> authorized = new ArrayList<Staff>();
    for (Staff staff : staffs) {
      // LIKE is a substring test, so id 1 also matches "12,31,". Splitting on runs of non-digits
      // gives "12" and "31", and since neither equals "1", that staff member is dropped. Type 1
      // staff are kept without this check.
      if (staff.getDuty().getFmAccountDataAuthType() != 2
          || Arrays.asList(String.valueOf(staff.getDuty().getFmAccountDataAuthString()).split("\\D+"))
              .contains(accountId)) {
        authorized.add(staff);
      }
    }
    setDataList(authorized);
  }
}
