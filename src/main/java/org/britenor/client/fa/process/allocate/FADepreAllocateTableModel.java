/*
 * Table model for the depreciation allocation table: initData replaces the rows with the list from
 * fmService.allocateDepre and fires a data change, and getValueAt maps each FADepreAllocate to
 * number, department, subject, project and amount columns.
 */
package org.britenor.client.fa.process.allocate;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.fa.domain.FADepreAllocate;

/**
 * 折旧分配表
 * 
 * 
 */
public class FADepreAllocateTableModel extends AbstractFTableModel<FADepreAllocate> {

	private static final long serialVersionUID = -902111942298649238L;

	/**
	 * 构造函数
	 * 
	 * @param columnNames 列名
	 */
	public FADepreAllocateTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Declaring Integer and Double for the number and amount columns lets the dialog's row
		// sorter compare them as numbers, not as text.
		switch (column) {
		case 0:
			return Integer.class;
		case 4:
			return Double.class;
		default:
			return Object.class;
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		// 获取行数据
		FADepreAllocate element = getDataList().get(row);

		// 通过列号返回对应的值
		switch (column) {
		// 序号
		case 0:
			// Numbering uses the model row, so the first row shows 1.
			return row + 1;
		// 部门
		case 1:
			return element.getDept();
		// 科目
		case 2:
			return element.getSubject();
		// 项目
		case 3:
			// Project id 0 means no project and gives an empty cell; any other id is looked up
			// through the service on each read and shown by its toString.
			if (element.getProjectItemId() == 0) {
				return "";
			}
			return FMContext.fmService.findProjectItemById(Long.valueOf(element.getProjectItemId())).toString();
		// 折旧额
		case 4:
			return element.getDepreAmount();
		default:
			return element;
		}
	}

	@Override
	public void initData() {
		// The condition given to the constructor is not used; the list comes entirely from the
		// service.
		List<FADepreAllocate> allocateList = FMContext.fmService.allocateDepre();

		setDataList(allocateList);

		fireTableDataChanged();
	}

}
