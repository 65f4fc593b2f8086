/*
 * Supplies the rows of the AccDocType list table. initData queries the current account's records
 * through the shared service, using the condition given at construction. getValueAt maps each
 * column index to one field of the row's record.
 */
package org.britenor.client.fm.accdoctype;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.gl.domain.AccDocType;

/**
 * 
 * <p>Title: 凭证字构造数据类</p>
 */

public class AccDocTypeTableModel extends AbstractFTableModel<AccDocType> {
	private static final long serialVersionUID = 4042908990258160653L;

	/**
	 * 构造函数
	 * 
	 * @param columnNames
	 *            String[]：表格的列名
	 */
	public AccDocTypeTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}

	@Override
	public Object getValueAt(int row, int column) {
		AccDocType element = getDataList().get(row);
		switch (column) {
		case 0:
			// Column 0 is a running number that starts at 1 and is not a stored field.
			return row + 1;
		case 1:
			return element.getCode();
		case 2:
			return element.getWord();
		case 3:
			return element.getName();
		case 4:
			return element.getDebiteMustHave();
		case 5:
			return element.getCreditMustHave();
		case 6:
			return element.getDocMustHave();
		case 7:
			return element.getDebiteMustNo();
		case 8:
			return element.getCreditMustNo();
		case 9:
			return element.getDocMustNo();
		case 10:
			return element.getUseStatus();
		default:
			// Any column index outside 0 to 10 returns the whole record.
			return element;
		}
	}

	@Override
	public void initData() {
		// For example, account id 7 with condition "x" gives "... where accountId=7 and (x) order
		// by accdoctype.code". The parentheses keep an or inside the condition under the account
		// filter. When ValidateUtil.isNull is true for the condition, no clause is added.
		String hql = "from org.britenor.gl.domain.AccDocType as accdoctype where accountId=" + FMContext.account.getId();
		if (!ValidateUtil.isNull(condition)) {
			hql += " and (" + condition + ")";
		}
		String orderby = " order by accdoctype.code";
		List<AccDocType> querylist = FMContext.fmService.queryAccDocTypeByHQL(hql + orderby);
		setDataList(querylist);
	}

}
