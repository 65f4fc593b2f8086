/*
 * Renders an Asset cell as the comma-separated department names from its DeptAllocate records, in
 * orderNo order. The records are queried through FMContext.fmService on every render call.
 */
package org.britenor.client.common.swing.components.table.render;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.britenor.client.FMContext;
import org.britenor.fa.domain.Asset;
import org.britenor.fa.domain.DeptAllocate;

public class FADeptAllocateCellRender extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 6334094294983687968L;
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus, int row, int column){		
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		// The cell value must be an Asset, and its id selects the allocation records.
		Asset asset = (Asset)value;
		
		String deptStr = "";
		List<DeptAllocate> deptList = FMContext.fmService.queryAssetDeptAllocateByHQL("from org.britenor.fa.domain.DeptAllocate where assetId="+asset.getId()+" order by orderNo");
		int i = 0;
		for(DeptAllocate deptAllocate:deptList){
			deptStr += deptAllocate.getDept().getName();
			// A comma is added only between names: two departments X and Y render as "X,Y".
			if (i<deptList.size()-1)
				deptStr += ",";
			i++;
		}
		setText(deptStr);
		return this;
	}
}
