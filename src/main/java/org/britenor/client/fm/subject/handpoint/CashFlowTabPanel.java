/*
 * Loads both lists by HQL for the current account, ordered by code. The left list holds final
 * subjects with useStatus 0 that are not flagged as cash flow, and the right list holds final
 * subjects that are flagged.
 */
package org.britenor.client.fm.subject.handpoint;

import java.util.List;

import javax.swing.DefaultListModel;

import org.britenor.client.FMContext;
import org.britenor.fm.domain.Subject;
import org.jdesktop.swingx.JXList;

/**
 * 类 CashFlowTabPanel 的功能说明：选择现金流量科目的面板
 * 
 */

public class CashFlowTabPanel extends AbstractTabPanel {

	private static final long serialVersionUID = 637976885309755151L;

	public CashFlowTabPanel() {
		this.initJList();
		this.initTabPanel();
	}

	@Override
	public void initJList() {
		listmodel_l = new DefaultListModel();
		String hql_subject = new StringBuilder("from org.britenor.fm.domain.Subject where accountId=").append(FMContext.account.getId())
				.append(" and  isFinal=true and useStatus=0 and isCashFlow=false order by code").toString();

		List<Subject> list_subject = FMContext.fmService.querySubjectByHQL(hql_subject);
		for (Subject subject : list_subject) {
			listmodel_l.addElement(subject);
		}
		list_l = new JXList(listmodel_l);

		// The right query has no useStatus condition, so a flagged subject with any status still
		// shows on the right.
		String hql_bank = new StringBuilder("from org.britenor.fm.domain.Subject where accountId=").append(FMContext.account.getId())
				.append(" and isFinal=true and isCashFlow=true order by code").toString();
		listmodel_r = new DefaultListModel();
		List<Subject> list_bank = FMContext.fmService.querySubjectByHQL(hql_bank);
		for (Subject subject : list_bank) {
			listmodel_r.addElement(subject);
		}
		list_r = new JXList(listmodel_r);

	}
}
