/*
 * Supplies Provider rows to a table. initData builds an HQL query on the alias "provider" and
 * wraps any condition from the select dialog in a where clause. It orders the rows by code,
 * fetches them through `FMContext.fmService` and stores the list. getValueAt maps each column
 * index to one field of that row's provider.
 */
package org.britenor.client.fm.provider;

import java.util.List;

import org.britenor.cc.domain.Provider;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.ValidateUtil;

/**
 * 单位资料数据Model
 * 
 */
public class ProviderTableModel extends AbstractFTableModel<Provider> {

	private static final long serialVersionUID = 594512537411155085L;

	public ProviderTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}

	@Override
	public Object getValueAt(int row, int column) {
		Provider element = this.getDataList().get(row);
		switch (column) {
		case 0:
			// The row number is 1-based: row 0 shows 1.
			return row + 1;
		case 1:
			return element.getCode();
		case 2:
			return element.getShortName();
		case 3:
			// Category and area are shown through the names of the related objects.
			return element.getCategory().getName();
		case 4:
			return element.getArea().getName();
		case 5:
			return element.getDescription();
		case 6:
			return element.getUseStatus();
		}
		// Any column outside 0 to 6 returns the whole Provider object.
		return element;
	}

	// 执行查询
	@Override
	public void initData() {
		String hql = "from org.britenor.cc.domain.Provider as provider";
		// When ValidateUtil.isNull reports the condition empty, there is no where clause and every
		// provider is loaded.
		if (!ValidateUtil.isNull(condition)) {
			hql += " where (" + condition + ")";
		}
		String orderby = " order by provider.code";
		List<Provider> querylist = FMContext.fmService.queryProviderByHQL(hql + orderby);
		this.setDataList(querylist);
	}

}
