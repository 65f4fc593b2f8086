/*
 * Edits a row's depreciation ratio in a non-negative number field filled with the current ratio to
 * two decimals. The typed number is returned as a Double, the type the model's column 1 setter
 * casts to.
 */
package org.britenor.client.fa.set.init.base;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.britenor.client.common.swing.components.textfield.FNumberField;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.DeptAllocate;

/**
 * 
 * 资产部门比率CellEditor
 *
 */
public class AssetDeptRitoCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 928365357896370446L;
	
	private FNumberField ritoField;

	
	@Override
	public Object getCellEditorValue() {
		// Boxes to Double, because AssetDeptTableModel.setValueAt casts column 1 values to Double.
		return ritoField.getNumber().doubleValue();
	}
	
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		
		AssetDeptTableModel model = (AssetDeptTableModel)table.getModel();
		DeptAllocate deptAllocate = model.getDataList().get(row);
		
		ritoField = new FNumberField(6, 2, 100d);
		// Negative ratios are refused by the field itself.
		ritoField.setNonNegative(true);
		// Prefills from the row's stored ratio formatted with two decimal places, not from the
		// value argument.
		ritoField.setText(FormatUtil.formatDouble(deptAllocate.getRatio(), 2));
		return ritoField;
	}

}
