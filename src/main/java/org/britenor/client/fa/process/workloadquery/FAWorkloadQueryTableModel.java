/*
 * Read-only table model for the workload query. Each data row is an Object[] holding a FAWorkLoad
 * and its summed workload as a Double, as the grouped HQL query returns them, and getValueAt maps
 * columns 0 to 10 to a sequence number, asset fields and that sum.
 */
package org.britenor.client.fa.process.workloadquery;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.FAWorkLoad;

public class FAWorkloadQueryTableModel extends AbstractFTableModel<Object[]> {
	private static final long serialVersionUID = 6635448185416309726L;

	public FAWorkloadQueryTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}

	/**
	 * JTable使用此类得到每一列的默认渲染器和编辑器 
	 */
	@Override
	public Class<?> getColumnClass(int column) {
		// Integer and Double are Comparable, so the table's row sorter orders these columns
		// numerically; columns declared Object are compared by their text.
		switch (column) {
		case 0:
			return Integer.class;
		case 5:
			return Double.class;
		case 6:
			return Double.class;
		case 7:
			return Double.class;
		case 8:
			return Double.class;
		case 9:
			return Double.class;
		case 10:
			return Double.class;			
		default:
			return Object.class;
		}
	}		
	
	@Override
	public Object getValueAt(int row, int column) {
		Object[] objects = getDataList().get(row);
		FAWorkLoad element = (FAWorkLoad)objects[0];
		// The sum must be a non-null Double, or the unboxing throws.
		double depreWorkLoadTotal = (Double)objects[1];
		switch (column) {
		case 0:
			// One-based number from the model row, so row 0 shows 1.
			return row + 1;
		case 1:
			return FormatUtil.formatAssetNo(element.getAsset().getAssetNo());
		case 2:
			return element.getAsset().getName();
		case 3:
			return element.getAsset().getCategory().getName();
		case 4:
			return FormatUtil.formatDate("yyyy-MM-dd", element.getAsset().getBegUseDate());
		case 5:
			return depreWorkLoadTotal;
		case 6:
			return element.getAsset().getWorkLoadDepred();
		case 7:
			return element.getAsset().getWorkloadTotal();
		case 8:
			return element.getAsset().getWorkloadUnit();
		case 9:
			return element.getAsset().getOriginalAmount();
		case 10:
			return element.getAsset().getDepredAmount();			
		default:
			return element;
		}
	}

	/**
	 * 标识表格的第column列的第row行是否可以编辑 (全部不可编辑)
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}	
	
	@Override
	public void initData() {
		// Runs the model's current condition and replaces the whole data list with the result.
		List<Object[]> querylist = FMContext.fmService.queryObjectsByHQL(getCondition());
		setDataList(querylist);
		fireTableDataChanged();
	}
}
