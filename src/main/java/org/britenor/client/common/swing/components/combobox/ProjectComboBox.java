/*
 * Lists the current account's Project rows ordered by code, optionally behind a null entry, and
 * returns the selection cast to Project.
 */
package org.britenor.client.common.swing.components.combobox;

import java.util.List;

import javax.swing.JComboBox;

import org.britenor.client.FMContext;
import org.britenor.fm.domain.Project;

public class ProjectComboBox extends JComboBox {
	private static final long serialVersionUID = 5234294855543344199L;

	public ProjectComboBox(boolean isContainsStop, boolean isNullFirst) {
		// The leading null is selected explicitly so the box opens with no project chosen.
		if(isNullFirst){
			addItem(null);
			setSelectedIndex(0);
		}
		
		String hql = "from org.britenor.fm.domain.Project as project where project.accountId=" 
			+ FMContext.account.getId();
		// When isContainsStop is false, only projects with useStatus 0 are listed.
		if (!isContainsStop) hql += " and project.useStatus=0";
		
		String orderby = " order by code";
		List<Project> projectList = FMContext.fmService.queryProjectByHQL(hql + orderby);
		for(Project project : projectList){			
			this.addItem(project);
		}
	}

	public Project getSelectedProject(){
		if(this.getSelectedItem() == null) return null;
		return (Project)this.getSelectedItem();
	}
}
