/*
 * Fills the two lists of a subject tab panel for one project, using HQL queries through
 * `FMContext.fmService`. The left list holds final, in-use, project-type subjects of the current
 * account that have projectId=0. The right list holds the in-use, project-type subjects whose
 * projectId equals this project's id. Both lists are sorted by code. The constructor stores the
 * project, then runs initJList, then initTabPanel, so `list_l` and `list_r` exist before
 * initTabPanel runs.
 */
package org.britenor.client.fm.project.subject;

import java.util.List;

import javax.swing.DefaultListModel;

import org.britenor.client.FMContext;
import org.britenor.client.fm.subject.handpoint.AbstractTabPanel;
import org.britenor.fm.domain.Project;
import org.britenor.fm.domain.Subject;
import org.jdesktop.swingx.JXList;

public class ProjectSubjectPanel extends AbstractTabPanel {

	private static final long	serialVersionUID	= -194921292448968761L;
	private Project				project;

	public ProjectSubjectPanel(Project project) {
		super();
		// Must be assigned before initJList, because the right-hand query reads project.getId().
		this.project = project;
		initJList();
		initTabPanel();
	}

	/**
	 * 初始化列表显示样式
	 */
	@Override
	public void initJList() {
		// Filled locally first and then stored in the inherited listmodel_l field, which save() in
		// the list panel reads.
		DefaultListModel listmodel_l = new DefaultListModel();

		// 获取所有核算项目,显示在左边可选列表中
		String hql_subject = new StringBuilder("from org.britenor.fm.domain.Subject where accountId=")
				.append(FMContext.account.getId()).append(" and useStatus=0 and isProject=true and projectId=0 and isFinal=true order by code").toString();
		List<Subject> list_subject = FMContext.fmService.querySubjectByHQL(hql_subject);
		for (Subject subject : list_subject) {
			listmodel_l.addElement(subject);
		}
		this.listmodel_l = listmodel_l;
		list_l = new JXList(listmodel_l);
		// 获取已关联到当前项目的科目,显示在右边列表中
		String hql_project = new StringBuilder("from org.britenor.fm.domain.Subject where accountId=").append(FMContext.account.getId())
				.append(" and useStatus=0 and isProject=true and projectId=").append(project.getId()).append(" order by code").toString();

		// Unlike the left query, this one does not filter on isFinal, so any in-use project
		// subject already linked to this project is shown.
		listmodel_r = new DefaultListModel();
		List<Subject> list_project = FMContext.fmService.querySubjectByHQL(hql_project);
		for (Subject subject : list_project) {
			listmodel_r.addElement(subject);
		}
		list_r = new JXList(listmodel_r);
	}
}
