/*
 * Tab panel for undistributed profit subjects, with both lists loaded when constructed. Both draw
 * on the current account's category 4 subjects that have isFinal true and useStatus 0, ordered by
 * code. The left list holds those with isUnDistributedProfit false, and the right list those
 * already flagged.
 */
package org.britenor.client.fm.subject.handpoint;

import java.util.List;

import javax.swing.DefaultListModel;

import org.britenor.client.FMContext;
import org.britenor.fm.domain.Subject;
import org.jdesktop.swingx.JXList;

/**
 * 未分配利润科目:
 * 左侧为可选的科目，右侧为被选择的选中列表【是未分配利润科目=是】 
 */
public class UnDistributedProfitTabPanel  extends AbstractTabPanel{
	private static final long serialVersionUID = 2329189242544395823L;
	public UnDistributedProfitTabPanel() {
		initJList();
		initTabPanel();
	}
	public void initJList() {
		// 左侧为可选的科目
		listmodel_l = new DefaultListModel();
		String hql_left = "from org.britenor.fm.domain.Subject "
				+ "where accountId=" + FMContext.account.getId()
				+ " and useStatus=0 and isFinal=true and categoryId=4 " +
						"and isUnDistributedProfit=false order by code";
		List<Subject> list_subject = FMContext.fmService.querySubjectByHQL(hql_left);
		for (Subject subject : list_subject) {
			listmodel_l.addElement(subject);
		}
		list_l = new JXList(listmodel_l);

		// 右侧为选中的科目【是未分配利润科目=是】
		String hql_right = "from org.britenor.fm.domain.Subject where accountId="
				+ FMContext.account.getId()
				+ " and useStatus=0 and isFinal=true and categoryId=4 and isUnDistributedProfit=true order by code";
		// This filter differs from the profit tab's only in the flag it tests. isProfit is not
		// checked, so a subject flagged as profit can still appear here as a candidate.
		listmodel_r = new DefaultListModel();
		List<Subject> list_bank = FMContext.fmService.querySubjectByHQL(hql_right);
		for (Subject subject : list_bank) {
			listmodel_r.addElement(subject);
		}
		list_r = new JXList(listmodel_r);
	}
}
