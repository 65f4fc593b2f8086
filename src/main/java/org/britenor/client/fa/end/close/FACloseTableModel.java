/*
 * Table model for the close dialog's period list: initData queries Period rows by HQL built from
 * the condition the dialog sets, and getValueAt formats each row into number, begin date, end date
 * and closed flag.
 */
package org.britenor.client.fa.end.close;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.FAPeriod;
import org.britenor.fm.domain.Period;

/**
 * 期间列表
 * 
 */
public class FACloseTableModel extends AbstractFTableModel<Period> {

	private static final long serialVersionUID = 2020279369766356490L;

	/**
	 * 构造函数
	 * 
	 * @param columnNames 列名
	 * @param condition 查询条件
	 */
	public FACloseTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}

	@Override
	public Object getValueAt(int row, int column) {
		// 获取行数据
		Period period = getDataList().get(row);

		// 通过列号返回对应的值
		switch (column) {
		// 期间号
		case 0:
			return period.getPeriodNo();
		// 开始日期
		case 1:
			return FormatUtil.formatDate("yyyy-MM-dd", period.getBegDate());
		// 结束日期
		case 2:
			return FormatUtil.formatDate("yyyy-MM-dd", period.getEndDate());
		// 是否结账，通过固定资产期间对象来标记，状态为4时标记为结账
		case 3:
			// Each read of this cell calls the service for the fixed-asset period with the same
			// id; no FAPeriod, or any status other than 4, yields false.
			FAPeriod faperiod = FMContext.fmService.findFAPeriodById(period.getId());
			if (faperiod != null) {
				if (faperiod.getFaStatus() == 4)
					return true;
			}
			return false;
		default:
			// Any other column index returns the whole Period.
			return period;
		}
	}

	@Override
	public void initData() {
		String hql = new StringBuilder().append("from org.britenor.fm.domain.Period ")
				.append(condition).toString();
		// Rows come back ordered by period number; the condition must start with its own where
		// clause and must not carry an order by, since this one is appended after it.
		String orderby = " order by periodNo";
		List<Period> periodList = FMContext.fmService.queryPeriodByHQL(hql + orderby);

		setDataList(periodList);
	}

}
