/*
 * Table model that maps each QueryTemplateItem in its inherited data list to seven columns in a
 * fixed order: logic, left bracket, group, attribute, condition, value and right bracket.
 * CustQueryPanel edits the same list through getDataList, and initData seeds one default row from
 * the constructor's group.
 */
package org.britenor.client.common.swing.components.custquery;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.fm.domain.QueryAttribute;
import org.britenor.fm.domain.QueryAttributeTypeCondition;
import org.britenor.fm.domain.QueryGroup;
import org.britenor.fm.domain.QueryTemplateItem;

/**
 * 自定义查询JTable模型
 */
public class CustQueryTableModel extends AbstractFTableModel<QueryTemplateItem> {

	private static final long serialVersionUID = -5643756359428251196L;
	
	/**
	 * Set only by the group constructor; initData reads it.
	 */
	private QueryGroup group;

	public CustQueryTableModel(String[] columnNames, QueryGroup group) {
		super(columnNames, "");
		this.group = group;
	}

	public CustQueryTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}

	@Override
	public Object getValueAt(int row, int col) {
		QueryTemplateItem item = getDataList().get(row);

		switch (col) {
		case 0:
			return item.getLogicType();
		case 1:
			return item.getLeftBracket();
		case 2:
			return item.getGroup();
		case 3:
			return item.getAttribute();
		case 4:
			return item.getAttributeTypeCondition();
		case 5:
			return item.getAttributeValue();
		case 6:
			return item.getRightBracket();
		}

		// Any column outside 0 to 6 returns the whole item.
		return item;

	}

	/**
	 * Each value is cast to the type its column holds, so an editor that returns another type
	 * causes a ClassCastException.
	 */
	@Override
	public void setValueAt(Object value, int row, int col) {
		QueryTemplateItem item = getDataList().get(row);

		if (col == 0)
			item.setLogicType((Integer) value);
		else if (col == 1)
			item.setLeftBracket((Integer) value);
		else if (col == 2)
			item.setGroup((QueryGroup) value);
		else if (col == 3)
			item.setAttribute((QueryAttribute) value);
		else if (col == 4)
			item.setAttributeTypeCondition((QueryAttributeTypeCondition) value);
		else if (col == 5)
			item.setAttributeValue((String) value);
		else if (col == 6)
			item.setRightBracket((Integer) value);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// The first row's logic cell is locked because getHQL writes no connector before the first
		// row.
		if (row == 0 && column == 0)
			return false;
		else
			return true;
	}

	@Override
	public void initData() {
		QueryTemplateItem item = new QueryTemplateItem();
		item.setLogicType(0);
		item.setLeftBracket(0);
		item.setGroup(this.group);
		item.setRightBracket(0);
		
		// Picks the same default attribute as CustQueryPanel.add: the first id in the group's
		// comma-separated attribute string.
		int attributeId = Integer.valueOf(this.group.getAttributeString().split(",")[0]);
		item.setAttribute(FMContext.fmService.findQueryAttributeById(attributeId));
		this.getDataList().add(item);
	}

}
