/*
 * Maps each BalanceBean in the model's data list to the ten display columns of the daily report,
 * turning direction flags and zero amounts into text labels.
 */
package org.britenor.client.gl.book.dailysum;

import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.gl.bean.BalanceBean;

/**
 * 日报表TableModel
 */
public class DailySumTableModel extends AbstractFTableModel<BalanceBean>{

	private static final long serialVersionUID = -4893154818644367123L;

	public DailySumTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}
	
	public Object getValueAt(int row, int column) {
		BalanceBean bean = getDataList().get(row);
		if(column == 0){
			// Data type 1 marks the total row, which shows no code and a total caption; the
			// subject getter is called only for other rows.
			return bean.getDataType() == 1?"":bean.getSubject().getCode();
		}else if(column == 1){
			return bean.getDataType() == 1?"总计":bean.getSubject().getName();
		}else if(column == 2){
			// A zero amount shows the balanced mark regardless of the direction flag.
			return (bean.getBegBalanceMoney() == 0 ?("平"):bean.getBegBalanceDirection()?"借":"贷");
		}else if(column == 3){
			return bean.getBegBalanceMoney();
		}else if(column == 4){
			return bean.getDebiteFSMoney();
		}else if(column == 5){
			return bean.getCreditFSMoney();
		}else if(column == 6){
			return (bean.getEndBalanceMoney() == 0 ?("平"):bean.getEndBalanceDirection()?"借":"贷");
		}else if(column == 7){
			return bean.getEndBalanceMoney();
		}else if(column == 8){
			return bean.getDebiteFSDetailNum();
		}else if(column == 9){
			return bean.getCreditFSDetailNum();
		}
		// Any column past 9 returns the bean itself.
		return bean;
	}
	
	public void initData() {
	}
}
