/*
 * Table model of accounting periods, loaded by an HQL query built from the caller's where-clause
 * and ordered by periodNo. Columns show the period number, begin and end dates as yyyy-MM-dd, and
 * whether a GL period exists for it.
 */
package org.britenor.client.gl.end.close;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fm.domain.Period;

/**
 * 会计期间
 */
public class CloseTableModel extends AbstractFTableModel<Period> {
	private static final long serialVersionUID = -397094768296136295L;

	public CloseTableModel(String[] columnNames, String condition) {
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
		case 3:
			// One service lookup per cell, so each repaint of this column queries once for every
			// visible row.
			if (FMContext.fmService.findGLPeriodById(period
					.getId()) != null) {
				return true;
			}
			return false;
		default:
			return period;
		}
	}

	public void initData() {
		String hql = new StringBuilder("from org.britenor.fm.domain.Period ")
				.append(condition).toString();
		String orderby = " order by periodNo";
		List<Period> periodList = FMContext.fmService.queryPeriodByHQL(hql
				+ orderby);
		setDataList(periodList);
	}
}
