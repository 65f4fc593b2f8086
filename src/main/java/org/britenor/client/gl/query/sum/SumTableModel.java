/*
 * Supplies a Swing table model for summary query results, one row per QuerySumBean in a
 * replaceable data list. Each key string yields two leading columns, a code column and a name
 * column, read from the bean's key map. The summary columns follow, with headers taken from
 * sumColumnNames by position and values from a fixed index-to-getter mapping.
 */
package org.britenor.client.gl.query.sum;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.britenor.gl.bean.QuerySumBean;

public class SumTableModel extends AbstractTableModel {
	
	private static final long serialVersionUID = -6209567665058150172L;
	private String[] keyStrings;
	private String[] sumColumnNames;
	/**
	 * Starts empty, so the table shows no rows until setDataList supplies data.
	 */
	private List<QuerySumBean> dataList = new ArrayList<QuerySumBean>();
	
	public SumTableModel(String[] keyStrings,String[] sumColumnNames){
		this.keyStrings = keyStrings;
		this.sumColumnNames = sumColumnNames;
	}	
	
	@Override
	public int getColumnCount() {		
		// Example: 2 keys and 20 summary headings give 2*2+20 = 24 columns.
		return keyStrings.length*2+sumColumnNames.length;
	}
	
	@Override
	public int getRowCount() {		
		return dataList.size();
	}
	
	@Override
	public String getColumnName(int col) {		
		// Key columns fill indices 0 to 2k-1, where k is the key count; even indices get the code
		// header and odd indices the name header.
		int begSumCol = keyStrings.length*2;
		if(col < begSumCol){
			if(col%2==0){
				return "编号";
			}else{
				return "名称";
			}
		}else{
			return sumColumnNames[col-begSumCol];
		}
	}
	
	public Object getValueAt(int row, int column) {
		QuerySumBean sumBean = dataList.get(row);
		int begSumCol = keyStrings.length*2;
		if(column < begSumCol){
			// Example: with keys {"dept","subject"}, column 3 gives keyIndex 1 and an odd column,
			// so the value is keyMap.get("subjectName").
			int keyIndex = column/2;
			String keyString = keyStrings[keyIndex];
			if(column%2==0){
				return sumBean.getKeyMap().get(keyString+"Code");
			}else{
				return sumBean.getKeyMap().get(keyString+"Name");
			}
		}else{
			int sumIndex = column-begSumCol;
			// Headers are matched to these indices only by position, so sumColumnNames has to list
			// them in this order. The direction columns show "平" when the balance money is zero,
			// otherwise "借" or "贷" from the direction flag. Any index past 19 returns the whole
			// bean.
			if(sumIndex==0)return sumBean.getBegBalanceMoney()==0?"平":(sumBean.getBegBalanceDirection()?"借":"贷");
			else if(sumIndex==1)return sumBean.getBegBalanceAmount();
			else if(sumIndex==2)return sumBean.getBegBalanceCurrency();
			else if(sumIndex==3)return sumBean.getBegBalanceMoney();
			else if(sumIndex==4)return sumBean.getDebiteFSAmount();
			else if(sumIndex==5)return sumBean.getDebiteFSCurrency();
			else if(sumIndex==6)return sumBean.getDebiteFSMoney();
			else if(sumIndex==7)return sumBean.getCreditFSAmount();
			else if(sumIndex==8)return sumBean.getCreditFSCurrency();
			else if(sumIndex==9)return sumBean.getCreditFSMoney();
			else if(sumIndex==10)return sumBean.getDebiteYearFSAmount();
			else if(sumIndex==11)return sumBean.getDebiteYearFSCurrency();
			else if(sumIndex==12)return sumBean.getDebiteYearFSMoney();
			else if(sumIndex==13)return sumBean.getCreditYearFSAmount();
			else if(sumIndex==14)return sumBean.getCreditYearFSCurrency();
			else if(sumIndex==15)return sumBean.getCreditYearFSMoney();
			else if(sumIndex==16)return sumBean.getEndBalanceMoney()==0?"平":(sumBean.getEndBalanceDirection()?"借":"贷");
			else if(sumIndex==17)return sumBean.getEndBalanceAmount();
			else if(sumIndex==18)return sumBean.getEndBalanceCurrency();
			else if(sumIndex==19)return sumBean.getEndBalanceMoney();
			else return sumBean;
		}		
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<QuerySumBean> getDataList() {
		return dataList;
	}
	/**
	 * Only swaps the reference; callers must fire a table change event themselves so the view
	 * updates.
	 */
	public void setDataList(List<QuerySumBean> dataList) {
		this.dataList = dataList;
	}
}
