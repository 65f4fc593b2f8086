/*
 * Tab panel for current-year profit subjects, with both lists loaded when constructed. Both draw
 * on the current account's category 4 subjects that have isFinal true and useStatus 0, ordered by
 * code. The left list holds those with isProfit false, and the right list those already flagged.
 */
package org.britenor.client.fm.subject.handpoint;

import java.util.List;

import javax.swing.DefaultListModel;

import org.britenor.client.FMContext;
import org.britenor.fm.domain.Subject;
import org.jdesktop.swingx.JXList;

/**
 * 本年利润科目:
 * 左侧为可选的科目，右侧为被选择的选中列表【是本年利润科目=是】 
 */
public class ProfitTabPanel  extends AbstractTabPanel{
	private static final long serialVersionUID = -2380785384760743759L;
	public ProfitTabPanel() {
		initJList();
		initTabPanel();
	}
	/**
	 * The prior-adjustment tab filters on parentId, but this one does not, so subjects at any
	 * level qualify as long as isFinal is true.
	 */
	public void initJList() {
		//左侧为可选的科目
		listmodel_l = new DefaultListModel();
		String hql_subject = "from org.britenor.fm.domain.Subject "
				+ "where accountId=" + FMContext.account.getId()
				+ " and useStatus=0 and isFinal=true and categoryId=4 and isProfit=false order by code";
		List<Subject> list_subject = FMContext.fmService.querySubjectByHQL(hql_subject);
		for (Subject subject : list_subject) {
			listmodel_l.addElement(subject);
		}
		list_l = new JXList(listmodel_l);
		
		//右侧为选中的科目【是本年利润科目=是】
		String hql_right = "from org.britenor.fm.domain.Subject where accountId="
				+ FMContext.account.getId()
				+ " and useStatus=0 and isFinal=true and categoryId=4 and isProfit=true order by code";
		listmodel_r = new DefaultListModel();
		List<Subject> list_bank = FMContext.fmService.querySubjectByHQL(hql_right);
		for (Subject subject : list_bank) {
			listmodel_r.addElement(subject);
		}
		list_r = new JXList(listmodel_r);
	}

}
