/*
 * Table model that shows stop/restart records in five columns: code, stop date, start date,
 * stopped days and remark. initData is empty, so rows come only from what callers put into
 * getDataList(), as the detail dialog does.
 */
package org.britenor.client.fa.set.init.attach.sorecord;

import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.DateUtil;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.AssetSORecord;

public class AssetSORecordTableModel extends AbstractFTableModel<AssetSORecord>
{
	private static final long serialVersionUID = 7941569953420158020L;

	public AssetSORecordTableModel(String[] columnNames, String condition) 
	{
		super(columnNames, condition);
	}

	@Override
	public void initData() 
	{
		
	}

	@Override
	public Object getValueAt(int row, int column) 
	{
		AssetSORecord element = this.getDataList().get(row);
		switch(column)
		{
			case 0:
				return element.getCode();
			case 1:
				return FormatUtil.formatDate("yyyy-MM-dd", element.getStopDate());
			case 2:
				return FormatUtil.formatDate("yyyy-MM-dd", element.getStartDate());
			case 3:
				// Uses the same inclusive count as the detail dialog, interval plus one, and stays
				// blank while there is no start date.
				return element.getStartDate() == null ? "" : DateUtil.getIntervalDays(element.getStopDate(), element.getStartDate()) + 1;
			case 4:
				return element.getDescription();
			default:
				return element;
		}
	}
}
