/*
 * Maps each FAStockDetail row to the nine columns defined by FAStockDialog, deriving department
 * text and two quantity-weighted subtotals instead of storing them.
 */
package org.britenor.client.fa.business.add;

import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.fa.domain.DeptAllocate;
import org.britenor.fa.domain.FAStockDetail;

/**
 * 入库单table model，只写getValueAt方法
 */
public class FAStockTableModel extends AbstractFTableModel<FAStockDetail>{
	private static final long serialVersionUID = -8446335089107347376L;
	
	public FAStockTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}

	/**
	 * Loads nothing itself; rows come from setDataList or from direct edits to the data list.
	 */
	@Override
	public void initData() {
	}

	@Override
	public Object getValueAt(int row, int column) {
		FAStockDetail stockDetail=getDataList().get(row);
		switch (column) {
			case 0:
				return stockDetail.getName();
			case 1:
				return stockDetail.getQuantity();
			case 2:
				return stockDetail.getCategory().getName();
			case 3:
				// Department names are joined with ";", for example "Sales;Admin". A detail with
				// no department allocations yields an empty string.
				String deptStr="";
				int deptIndex=0;
				for(DeptAllocate dept:stockDetail.deptList){
					//多个部门进行分割显示
					if(deptIndex>0){
						deptStr+=";";
					}
					deptStr+=dept.getDept().getName();
					deptIndex++;
				}
				return deptStr;
			case 4:
				return stockDetail.getDepreMethod().getName();
			case 5:
				return FormatUtil.formatDate("yyyy-MM-dd",stockDetail.getBegUseDate()); 
			case 6:
				return stockDetail.getUsefulPeriods();
				//本位币原值小计=原值*数量
			case 7:
				// Subtotals are computed on each read, for example original 1000 with quantity 2
				// gives 2000.
				return MathUtil.mul(stockDetail.getOriginalAmount(),stockDetail.getQuantity());
				//可抵扣税额小计=可抵扣税额*数量
			case 8:
				return MathUtil.mul(stockDetail.getDeductibleTax(),stockDetail.getQuantity());
		}
		// Any column index outside 0 to 8 returns the detail object itself.
		return stockDetail;
	}
	

}
