/*
 * Fills the right list with root-level cash subjects (parentId 0) of the current account, ordered
 * by code, using the same flow as the bank panel. The left list uses the model passed to the
 * constructor, which is assigned before initTabPanel needs both lists.
 */
package org.britenor.client.fm.subject.handpoint;

import java.util.List;

import javax.swing.DefaultListModel;

import org.britenor.client.FMContext;
import org.britenor.fm.domain.Subject;
import org.jdesktop.swingx.JXList;

/**
 * 类 CashTabPanel 的功能说明：选择现金科目的面板
 * 
 */

public class CashTabPanel extends AbstractTabPanel {

	private static final long serialVersionUID = 812586196261393997L;

	public CashTabPanel(DefaultListModel listmodel_l) {
		this.listmodel_l = listmodel_l;
		list_l = new JXList(listmodel_l);
		initJList();
		this.initTabPanel();
	}

	@Override
	public void initJList() {
		String hql_cash = new StringBuilder("from org.britenor.fm.domain.Subject where accountId=").append(FMContext.account.getId())
				.append(" and parentId=0 and isCashSubject=true order by code").toString();
		listmodel_r = new DefaultListModel();
		List<Subject> list_cash = FMContext.fmService.querySubjectByHQL(hql_cash);
		for (Subject subject : list_cash) {
			listmodel_r.addElement(subject);
		}
		list_r = new JXList(listmodel_r);
	}
}
