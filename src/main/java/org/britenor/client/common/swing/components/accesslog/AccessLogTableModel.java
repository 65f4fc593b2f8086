/*
 * Supplies the rows of the access log table: initData fetches the records from the service into
 * the model's list, and getValueAt turns each SysLog into cell values.
 */
package org.britenor.client.common.swing.components.accesslog;

import org.britenor.cc.domain.SysLog;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;

public class AccessLogTableModel extends AbstractFTableModel<SysLog> {

	private static final long serialVersionUID = -2920089632778579066L;

	public AccessLogTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}

	/** 取访问记录数据的方法实现 */
	@Override
	public void initData() {
		setDataList(FMContext.fmService.getAccessLogList());
	}

	@Override
	public Object getValueAt(int row, int column) {
		SysLog element = getDataList().get(row);
		Object obj = null;
		switch (column) {
		case 0:
			// 序号
			obj = row + 1;
			break;
		case 1:
			// 日志描述
			obj = element.getLogType().shortValue() == 1 ? "登录" : "退出";
			break;
		case 2:
			// IP地址
			obj = element.getLogIp();
			break;
		case 3:
			// 时间
			obj = FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", element.getLogTime());
			break;
		default:
			// Any column past 3 returns the whole record.
			obj = element;
			break;
		}
		return obj;
	}

}
