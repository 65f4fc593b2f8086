/*
 * Edits the project column of the allocation table, showing the name of the row's project item in
 * a read-only field with a select button overlaid on its east edge. The item is looked up by the
 * id stored on the row. The button opens a project item dialog limited to the project of the row's
 * subject, and a non-null pick replaces the held item. getCellEditorValue returns that
 * ProjectItem, which the model's column 3 setter turns back into an id.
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

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.fm.project.item.ProjectItemSelectDialog;
import org.britenor.fa.domain.DeptAllocate;
import org.britenor.fm.domain.ProjectItem;

/**
 * 
 * 资产部门项目项目CellEditor，只有项目科目的对应折旧科目才显示
 *
 */
public class AssetDeptProjectItemCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 275685982863588359L;
	
	private JTextField textField;
	/**
	 * Project item being edited: reset for every edit and returned as the editor value, with null
	 * meaning no item.
	 */
	private ProjectItem projectItem;
	
	private Window owner;
	
	public AssetDeptProjectItemCellEditor(Window owner){
		this.owner = owner;
	}
	
	@Override
	public Object getCellEditorValue() {
		return projectItem;
	}
	
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		
		AssetDeptTableModel model = (AssetDeptTableModel)table.getModel();
		// Declared final so the button listener below can read the row's subject when it is
		// clicked.
		final DeptAllocate deptAllocate = model.getDataList().get(row);
		
		textField = new JTextField();
		textField.setEditable(false);
		
		projectItem = null;
		if (deptAllocate != null) {
			// The row stores only an id, so the item is fetched through the service. An id with no
			// match leaves the field empty.
			projectItem = FMContext.fmService.findProjectItemById(deptAllocate.getProjectItemId());
			if (projectItem != null) {
				textField.setText(projectItem.getName());
			}
		}
		
		// 初始化参照按钮
		JButton button_refer = new JButton(IconStore.IMG_SELECT);
		button_refer.setMargin(new Insets(0, 0, 0, 0));
		button_refer.setPreferredSize(new Dimension(20, 20));
		button_refer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getSubject() is not null-checked here. The model only lets column 3 be edited
				// when the row's subject is set and is a project subject.
				selectProjectItem(deptAllocate.getSubject().getProjectId());
			}
		});

		DefaultOverlayable overlay_refer = new DefaultOverlayable(textField, button_refer, SwingConstants.EAST);
		return overlay_refer;
	}

	/**
	 * 科目项目选择框
	 * @param projectId
	 */
	private void selectProjectItem(long projectId) {
		// 打开选择对话框
		ProjectItemSelectDialog selectDialog = new ProjectItemSelectDialog(owner, projectId, false);
		// A null selection means nothing was chosen, so the current item and text are kept.
		if (selectDialog.getSelectData() != null) {
			this.projectItem = selectDialog.getSelectData();
			textField.setText(projectItem.getName());
		}
	}
}
