/*
 * Tab panel for prior-year adjustment subjects that loads both of its lists from the service when
 * constructed. Candidates and current choices use the same filter: top-level in-use subjects of
 * category 6 for the current account, ordered by code. They are split by the isPriorAdjust flag.
 */
package org.britenor.client.fm.subject.handpoint;

import java.util.List;

import javax.swing.DefaultListModel;

import org.britenor.client.FMContext;
import org.britenor.fm.domain.Subject;
import org.jdesktop.swingx.JXList;

/**
 * 以前年度损益调整科目:左侧为可选的一级科目，右侧为被选择的选中列表【是以前年度损益调整科目=是】
 */
public class PriorAdjustTabPanel extends AbstractTabPanel {

	private static final long serialVersionUID = -1168472900264162168L;

	public PriorAdjustTabPanel() {
		initJList();
		initTabPanel();
	}

	public void initJList() {
		// 左侧为可选的一级科目
		listmodel_l = new DefaultListModel();
		String hql_left = "from org.britenor.fm.domain.Subject "
				+ "where accountId=" + FMContext.account.getId()
				+ " and useStatus=0 and parentId=0"
				+ " and categoryId=6 and isPriorAdjust=false order by code";
		List<Subject> list_subject = FMContext.fmService
				.querySubjectByHQL(hql_left);
		for (Subject subject : list_subject) {
			listmodel_l.addElement(subject);
		}
		list_l = new JXList(listmodel_l);

		// 右侧为选中的科目【是以前年度损益调整科目=是】
		String hql_right = "from org.britenor.fm.domain.Subject where accountId="
				+ FMContext.account.getId()
				+ " and useStatus=0 and parentId=0"
				+ " and categoryId=6 and isPriorAdjust=true order by code";
		// HandPointDialog.save() collects this model, and when a beginning period is set it
		// refuses to save while the model is empty.
		listmodel_r = new DefaultListModel();
		List<Subject> list_bank = FMContext.fmService
				.querySubjectByHQL(hql_right);
		for (Subject subject : list_bank) {
			listmodel_r.addElement(subject);
		}
		list_r = new JXList(listmodel_r);
	}
}
