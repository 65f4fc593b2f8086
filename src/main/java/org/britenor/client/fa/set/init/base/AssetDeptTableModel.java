/*
 * Table model for a fixed asset's department allocations, one DeptAllocate per row, with columns
 * for department, ratio, depreciation subject and project item. getValueAt returns display strings
 * for department and subject, the ratio as stored, and the ProjectItem looked up from its id.
 * setValueAt cascades changes. A new department loads that department's depreciation subject and
 * clears the project. A new subject clears the project unless the subject is a project subject.
 * isCellEditable locks the project column unless such a subject is set, which the project editor
 * relies on.
 */
package org.britenor.client.fa.set.init.base;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.fa.domain.DeptAllocate;
import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.ProjectItem;
import org.britenor.fm.domain.Subject;

/**
 * 
 * 资产部门分配表格模型
 *
 */
public class AssetDeptTableModel extends AbstractFTableModel<DeptAllocate> {

	private static final long serialVersionUID = -6738618223078393526L;
	
	/**
	 * Widths line up with columnNames by index, for example 120 for the ratio column.
	 */
	public static final int[] columnPreferredWidth = { 180, 120, 200, 180};
	public static final String[] columnNames = {"使用部门", "折旧分配比例", "对应折旧科目", "项目"};
	
	public AssetDeptTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		DeptAllocate element = getDataList().get(rowIndex);
		
		switch (columnIndex) {
		case 0:
			return element.getDept() == null ? "" : element.getDept().toString();
		
		case 1:
			return element.getRatio();
			
		case 2:
			return element.getSubject() == null ? "" : element.getSubject().toString();
			
		case 3:
			// A project item id of 0 stands for no item. Any other id is looked up on every call,
			// and the item itself is returned rather than its name.
			return element.getProjectItemId() == 0L ? "" : FMContext.fmService.findProjectItemById(element.getProjectItemId());

		default:
			return element;
		}
	}
	
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		DeptAllocate element = getDataList().get(rowIndex);
		
		switch (columnIndex) {
		case 0:
			// The order number follows the row's position and is set only when the department is
			// edited, e.g. row 0 gets order 1.
			element.setOrderNo(rowIndex+1);
			element.setDept((Department)value);
			// 设置对对应折旧科目,如果部门没有设置对应的折旧科目，则清空
			if(element.getDept() == null || element.getDept().getDepreSubjectId() == 0L){
				element.setSubject(null);
				// 设置项目项目
				element.setProjectItemId(0L);
				fireTableDataChanged();
			} else {
				element.setSubject(FMContext.fmService.findSubjectById(element.getDept().getDepreSubjectId()));
				// 设置项目项目
				element.setProjectItemId(0L);
				fireTableDataChanged();
			}
			break;

		case 1:
			// The ratio editor returns a Double, which is why this cast holds.
			element.setRatio((Double)value);
			break;
			
		case 2:
			element.setSubject((Subject)value);
			// 只有当设置项目属性科目才能设置项目
			if(element.getSubject() == null){
				element.setProjectItemId(0L);
				fireTableDataChanged();
			} else if(!element.getSubject().getIsProject()){
				element.setProjectItemId(0L); 
				fireTableDataChanged();
			}
			break;
			
		case 3:
			// A null value from the project editor clears the item id to 0.
			if (value == null) {
				element.setProjectItemId(0L);
				break;
			}
			element.setProjectItemId(((ProjectItem)value).getId());
			break;
			
		default:
			break;
		}
	}

	@Override
	public void initData() {
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		DeptAllocate element = getDataList().get(rowIndex);
		// Column 3 is editable only when the subject is set and is a project subject. For example,
		// a null subject locks column 3 while column 0 stays editable. All other columns are
		// always editable.
		if(element.getSubject() == null){
			if(columnIndex == 3){
				return false;
			}
		} else if(!element.getSubject().getIsProject() && columnIndex == 3){
			return false;
		}
		
		return true;
	}
}
