/*
 * Supplies SettleType rows to a table. initData appends any condition from the select dialog as a
 * parenthesised where clause and orders the rows by code. It fetches them through
 * `FMContext.fmService` and stores the list. getValueAt maps columns 0 to 4 to the row number,
 * code, name, description and use status.
 */
package org.britenor.client.fm.settletype;

import java.util.List;

import org.britenor.cc.domain.SettleType;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.ValidateUtil;

/**
 * 结算方式数据Model
 * 
 */
public class SettleTypeTableModel extends AbstractFTableModel<SettleType> {

	private static final long	serialVersionUID	= -4609117287192818189L;

	public SettleTypeTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}

	@Override
	public Object getValueAt(int row, int column) {
		SettleType element = this.getDataList().get(row);
		switch (column) {
		case 0:
			// The row number is 1-based: row 0 shows 1.
			return row + 1;
		case 1:
			return element.getCode();
		case 2:
			return element.getName();
		case 3:
			return element.getDescription();
		case 4:
			return element.getUseStatus();
		}
		// Any column outside 0 to 4 returns the whole SettleType object.
		return element;
	}

	// 执行查询
	@Override
	public void initData() {
		String hql = "from org.britenor.cc.domain.SettleType as settletype";
		// When ValidateUtil.isNull reports the condition empty, there is no where clause and every
		// settle type is loaded.
		if (!ValidateUtil.isNull(condition)) {
			hql += " where (" + condition + ")";
		}
		String orderby = " order by settletype.code";
		List<SettleType> querylist = FMContext.fmService.querySettleTypeByHQL(hql + orderby);
		this.setDataList(querylist);
	}

}
