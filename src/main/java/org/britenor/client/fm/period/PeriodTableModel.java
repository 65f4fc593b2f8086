/*
 * Table model for Period rows. Column 0 shows the period number, columns 1 and 2 show begin and
 * end dates as yyyy-MM-dd text, and initData reloads the rows by HQL using the stored condition.
 */
package org.britenor.client.fm.period;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fm.domain.Period;

public class PeriodTableModel extends AbstractFTableModel<Period> {
	private static final long serialVersionUID = -2515436387464519894L;

	public PeriodTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}

	@Override
	public Object getValueAt(int row, int column) {
		Period period = getDataList().get(row);
		switch (column) {
		case 0:
			return period.getPeriodNo();
		case 1:
			return FormatUtil.formatDate("yyyy-MM-dd", period.getBegDate());
		case 2:
			return FormatUtil.formatDate("yyyy-MM-dd", period.getEndDate());
		default:
			// Any column index above 2 returns the whole Period object.
			return period;
		}
	}

	@Override
	public void initData() {
		// The space after the entity name lets conditions with or without a leading space both
		// form valid HQL, and the ordering by periodNo fixes the row order.
		String hql = "from org.britenor.fm.domain.Period " + condition;
		String orderby = " order by periodNo";
		List<Period> periodList = FMContext.fmService
				.queryPeriodByHQL(hql + orderby);
		setDataList(periodList);
	}
}
