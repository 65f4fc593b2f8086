/*
 * Renders the values of fixed-asset alteration records, choosing the text by each record's alter
 * type. The view row is mapped to a model index and looked up in the data list of either
 * FAAlterTableModel or FAAlterLogTableModel. Plain types show the string value right-aligned. Type
 * 3 joins department names fetched through FMContext.fmService. Types 4, 5 and 10 resolve the
 * value as an id into a use status, depreciation method or category.
 */
package org.britenor.client.common.swing.components.table.render;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.utils.FontStore;
import org.britenor.client.fa.alter.manage.FAAlterTableModel;
import org.britenor.client.fa.business.viewasset.FAAlterLogTableModel;
import org.britenor.fa.domain.DeptAllocate;
import org.britenor.fa.domain.FAAlterForm;

public class FAAlterValueCellRender extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -1391963935245756202L;
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus, int row, int column){
		
		// The super call applies the default selection colors and text, which the branches below
		// then override.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		FAAlterForm element = null;
		if(table.getModel() instanceof FAAlterTableModel){
			FAAlterTableModel tablemodel = (FAAlterTableModel)table.getModel();
			// convertRowIndexToModel keeps the lookup on the right record when the view is sorted
			// or filtered.
			element = tablemodel.getDataList().get(table.convertRowIndexToModel(row));
		}
		else if(table.getModel() instanceof FAAlterLogTableModel){
			FAAlterLogTableModel tablemodel = (FAAlterLogTableModel)table.getModel();
			element = tablemodel.getDataList().get(table.convertRowIndexToModel(row));
		}
		
		// alter types whose values are shown as plain text
		if(element.getAlterType()==1 || element.getAlterType()==2 ||
				element.getAlterType()==6 || element.getAlterType()==7 ||
				element.getAlterType()==8 || element.getAlterType()==9 ||
				element.getAlterType()==11 || element.getAlterType()==12 ||
				element.getAlterType()==13){
			setHorizontalAlignment(SwingConstants.RIGHT);
			setFont(FontStore.FONT_YAHEI_12_PLAIN);
			setForeground(Color.BLACK.darker());
			setText((String)value);
		}else
		if(element.getAlterType()==3){
			// For type 3, the adjusted column chooses the id source: 4 reads the initial value and
			// 5 reads the current value. In FAAlterTableModel, view column 5 becomes 4 and so
			// reads the initial value. Any other column leaves the text empty.
			String deptStr = "";
			// FAAlterListPanel shows the two values one column further right than the asset view does
			int valueColumn = table.getModel() instanceof FAAlterTableModel ? column - 1 : column;
			if(valueColumn==4){
				List<DeptAllocate> deptList = FMContext.fmService.queryAssetDeptAllocateByHQL("from org.britenor.fa.domain.DeptAllocate where assetId="+Long.valueOf(element.getInitValue())+" order by orderNo");
				int i = 0;
				for(DeptAllocate deptAllocate:deptList){
					deptStr += deptAllocate.getDept().getName();
					// A comma goes only between names, so departments A, B and C give "A,B,C", and
					// an empty list gives "".
					if (i<deptList.size()-1)
						deptStr += ",";
					i++;
				}
			}else if(valueColumn==5){
				List<DeptAllocate> deptList = FMContext.fmService.queryAssetDeptAllocateByHQL("from org.britenor.fa.domain.DeptAllocate where assetId="+Long.valueOf(element.getCurrentValue())+" order by orderNo");
				int i = 0;
				for(DeptAllocate deptAllocate:deptList){
					deptStr += deptAllocate.getDept().getName();
					if (i<deptList.size()-1)
						deptStr += ",";
					i++;
				}				
			}
			setText(deptStr);
		}else
		if(element.getAlterType()==4){
			// The value is parsed as a Long id, so non-numeric text throws NumberFormatException.
			setText(FMContext.fmService.findFAUseStatusById(Long.valueOf((String)value)).toString());
		}else
		if(element.getAlterType()==5){
			// The depreciation method id is parsed as an Integer, unlike the Long ids used for the
			// other lookups.
			setText(FMContext.fmService.findDepreMethodById(Integer.valueOf((String)value)).toString());
		}else
		if(element.getAlterType()==10){			
			setText(FMContext.fmService.findFACategoryById(Long.valueOf((String)value)).toString());
		}		
		
		// For alter types outside all the branches, the text set by the super call stays as it is.
		return this;
	}
}
