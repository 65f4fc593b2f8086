/*
 * Table model that maps each BalanceBean row to the 22 columns that BalancePanel groups and hides.
 * Column 1 shows a fixed total label for rows of data type 1, and the direction columns 2 and 18
 * give 平 when the money is 0, otherwise 借 or 贷 from the direction flag.
 */
package org.britenor.client.gl.book.balance;

import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.gl.bean.BalanceBean;

/**
 * 发生额及余额对照表列表模型
 */
public class BalanceTableModel extends AbstractFTableModel<BalanceBean> {	
	private static final long serialVersionUID = -267668308025856714L;

	public BalanceTableModel(String[] columnNames, String condition){
		super(columnNames, condition);
	}
	
	/**
	 * Account code and name read as "" when the bean has no subject. Columns 3–17 and 19–21 return
	 * bean values unchanged for the money renderers.
	 */
	public Object getValueAt(int row, int column) {
		BalanceBean bean = this.getDataList().get(row);
		
		if(column == 0){
			return bean.getSubject() == null?"":bean.getSubject().getCode();
		}else if(column == 1){
			// 数据类型1为合计行
			return bean.getDataType()==1? "合计："
					: (bean.getSubject()==null ? "" : bean.getSubject().getName());
		}else if(column == 2){
			// A zero balance always reads 平, whatever the direction flag says. Example: money 0
			// with direction true gives 平, and money 5 with direction false gives 贷.
			return bean.getBegBalanceMoney()==0?"平":(bean.getBegBalanceDirection()?"借":"贷");
		}else if(column == 3){
			return bean.getBegBalanceAmount();
		}else if(column == 4){
			return bean.getBegBalanceCurrency();
		}else if(column == 5){
			return bean.getBegBalanceMoney();
		}else if(column == 6){
			return bean.getDebiteFSAmount();
		}else if(column == 7){
			return bean.getDebiteFSCurrency();
		}else if(column == 8){
			return bean.getDebiteFSMoney();
		}else if(column == 9){
			return bean.getCreditFSAmount();
		}else if(column == 10){
			return bean.getCreditFSCurrency();
		}else if(column == 11){
			return bean.getCreditFSMoney();
		}else if(column == 12){
			return bean.getDebiteYearFSAmount();
		}else if(column == 13){
			return bean.getDebiteYearFSCurrency();
		}else if(column == 14){
			return bean.getDebiteYearFSMoney();
		}else if(column == 15){
			return bean.getCreditYearFSAmount();
		}else if(column == 16){
			return bean.getCreditYearFSCurrency();
		}else if(column == 17){
			return bean.getCreditYearFSMoney();
		}else if(column == 18) {
			return bean.getEndBalanceMoney()==0?"平":(bean.getEndBalanceDirection()?"借":"贷");
		}else if(column == 19) {
			return bean.getEndBalanceAmount();
		}else if(column == 20) {
			return bean.getEndBalanceCurrency();
		}else if(column == 21) {
			return bean.getEndBalanceMoney();
		}
		
		// Any column outside 0–21 returns the row bean itself.
		return bean;
	}

	public void initData(){
	}
}
