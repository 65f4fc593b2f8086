/*
 * Edits the department cell of the allocation table as a read-only text field with a select button
 * overlaid on its east edge. Each edit starts from the row's current department. The button opens
 * a department selection dialog, and a chosen node other than the root replaces the held
 * department and its shown name. getCellEditorValue hands that department back to the table, which
 * passes it to the model's column 0 setter.
 */
package org.britenor.client.fa.set.init.base;

import com.jidesoft.swing.DefaultOverlayable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.fm.department.DepartmentSelectParentDialog;
import org.britenor.fa.domain.DeptAllocate;
import org.britenor.fm.domain.Department;

/**
 * 
 * 资产部门CellEditor
 *
 */
public class AssetDeptCellEditor extends AbstractCellEditor implements TableCellEditor {
	
	private static final long serialVersionUID = -6650785724786225670L;
	
	private JTextField deptTextField;
	/**
	 * Department being edited: reset for every edit, null when the row has none and nothing is
	 * picked, and returned as the editor value.
	 */
	private Department dept;
	private Window owner;
	
	public AssetDeptCellEditor(Window owner){
		this.owner = owner;
	}
	@Override
	public Object getCellEditorValue() {
		return dept;
	}
	
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		
		// Reads the row's DeptAllocate from the model instead of using value, because the model's
		// column 0 value is only the department's display string.
		AssetDeptTableModel model = (AssetDeptTableModel)table.getModel();
		DeptAllocate deptAllocate = model.getDataList().get(row);
		
		// A fresh field on every call keeps text from an earlier edit out of this one.
		deptTextField = new JTextField();
		deptTextField.setEditable(false);
		
		// Cleared first so that a row without a department yields null rather than the previously
		// edited row's department.
		dept = null;
		if (deptAllocate != null) {
			dept = deptAllocate.getDept();
			if (dept != null) {
				deptTextField.setText(dept.getName());
			}
		}
		
		// 初始化参照按钮
		JButton button_refer = new JButton(IconStore.IMG_SELECT);
		button_refer.setMargin(new Insets(0, 0, 0, 0));
		button_refer.setPreferredSize(new Dimension(20, 20));
		button_refer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectDept();
			}
		});

		DefaultOverlayable overlay_refer = new DefaultOverlayable(deptTextField, button_refer, SwingConstants.EAST);
		return overlay_refer;
	}
	
	/**
	 * 部门选择框
	 */
	private void selectDept(){
		// 打开部门选择对话框
		DepartmentSelectParentDialog selectDialog = new DepartmentSelectParentDialog(owner, I18NUtil.getLocText("DepartmentDetailDialog.title"), false,
				false, true);
			
		// With no node chosen, or the tree root chosen, the current department and text stay as
		// they were, so the root can never become a row's department.
		if(selectDialog.getSelectNode() == null || selectDialog.getSelectNode().isRoot()){
			return;
		}
		// The selected node's user object is cast to Department.
		Department selectedDepartment = (Department)selectDialog.getSelectNode().getUserObject();
		dept = selectedDepartment;
		deptTextField.setText(dept.getName());
		
	}
}
