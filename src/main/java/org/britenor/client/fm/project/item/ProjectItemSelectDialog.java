/*
 * Selection dialog listing ProjectItems across the current account's projects, built on
 * AbstractSelectListDialog. initToolbar adds a project combo box and can hide the status filter;
 * getCondition combines account, name, status and selected project into an HQL fragment for
 * ProjectItemTableModel; initModelAndColumn creates the table and runs the first query. A non-zero
 * projectId locks the combo to that project.
 */
package org.britenor.client.fm.project.item;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPanel;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.combobox.ProjectComboBox;
import org.britenor.client.common.swing.components.dialog.AbstractSelectListDialog;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.UseStatusTableCellRender;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.fm.domain.Project;
import org.britenor.fm.domain.ProjectItem;

public class ProjectItemSelectDialog extends AbstractSelectListDialog<ProjectItem> {

	private static final long serialVersionUID = -1932782991994384717L;
	private long projectId;
	private ProjectComboBox projectComboBox;
	/**
	 * When false, the status filter is forced to its first entry and hidden.
	 */
	private boolean containsStop;
	public ProjectItemSelectDialog(Window owner,long projectId,boolean containsStop) {
		super(owner);
		this.projectId=projectId;
		this.containsStop=containsStop;
		setTitle(I18NUtil.getLocText("ProjectItemSelectDialog.title"));
		setSize(800, 600);
		initUI(false);
	}

	@Override
	protected void initToolbar() {
		super.initToolbar();
		
		JPanel projectPanel=new JPanel();
		projectPanel.setBackground(toolbar.getBackground());
		projectComboBox=new ProjectComboBox(true,true);
		projectComboBox.setPreferredSize(new Dimension(140, 24));
		projectComboBox.setRenderer(new DefaultListCellRenderer(){
			private static final long serialVersionUID = 4956717175486127029L;
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// A null entry stands for no project filter and gets the fixed label.
				if(value!=null){
					Project project=(Project)value;
					setText(project.getName());
				}
				else{
					setText("全部");
				}
				return this;
			}
		});
		projectPanel.add(projectComboBox);
		toolbar.add(projectPanel,BorderLayout.WEST);
		
		// A projectId of 0 leaves the combo free; otherwise the entry with that id is selected and
		// the combo disabled. If no entry matches, the selection is left as it was, yet the combo
		// is still disabled.
		if(projectId!=0){
			projectComboBox.setEnabled(false);
			//下拉框赋值
			for(int i=0;i<projectComboBox.getItemCount();i++){
				if(projectComboBox.getItemAt(i)!=null){
					Project project=(Project)projectComboBox.getItemAt(i);
					if(project.getId()==projectId){
						projectComboBox.setSelectedIndex(i);
						break;
					}
				}
			}
		}
		
		// Registered after the preselection above, so setting the initial project does not fire a
		// query; later changes re-query only on the SELECTED half of the item event.
		projectComboBox.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange()==ItemEvent.SELECTED){
					query();
				}
			}
		});
		
		if(!containsStop){
			conditionPanel.getUseStatusComboBox().setSelectedIndex(0);
			conditionPanel.getUseStatusComboBox().setVisible(false);
		}
	}

	@Override
	protected String getCondition() {
		String name=conditionPanel.getNameTextField().getText();
		// 转义单引号，防止查询语句被篡改
		if(name!=null){
			name=name.replace("'", "''");
		}
		// Scoped to the logged-in account rather than to one project; the project clause below
		// narrows it only when the combo has a selection.
		String condition=" item.category.project.accountId="+FMContext.account.getId()+" and (item.name like '%"+name+"%')";
		if(conditionPanel.getUseStatus()!=-1){
			condition+=" and item.useStatus="+conditionPanel.getUseStatus();
		}
		//设置项目
		if(projectComboBox.getSelectedProject()!=null)
			condition+=" and item.category.project.id="+projectComboBox.getSelectedProject().getId();
		return condition;
	}

	@Override
	protected void initModelAndColumn() {
		// 标题列表，部分属性不显示或按照代码含义显示
		String[] columnNames = { "序号","项目编号", "项目名称", "项目大类","项目分类","状态"};
		// 标题列表的默认宽度
		columnPreferredWidth = new int[] { 50, 120, 200,200,200, 60 };

		// getCondition reads projectComboBox, so initToolbar must already have run when this is
		// called.
		tableModel = new ProjectItemTableModel(columnNames,getCondition());
		table = new FTable<ProjectItem>(tableModel);
		table.getColumnModel().getColumn(5).setCellRenderer(new UseStatusTableCellRender(false));

		query();
	}


}
