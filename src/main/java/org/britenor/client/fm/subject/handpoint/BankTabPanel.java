/*
 * Fills the right list with root-level bank subjects (parentId 0) of the current account, ordered
 * by code and loaded by an HQL query. The left list uses the model passed to the constructor. The
 * constructor assigns the left list first, because initTabPanel needs both lists in place.
 */
package org.britenor.client.fm.subject.handpoint;

import java.util.List;

import javax.swing.DefaultListModel;

import org.britenor.client.FMContext;
import org.britenor.fm.domain.Subject;
import org.jdesktop.swingx.JXList;

/**
 * 类 BankTabPanel 的功能说明：选择银行科目的面板
 * 
 */

public class BankTabPanel extends AbstractTabPanel {

	private static final long serialVersionUID = -3598274536983404699L;

	public BankTabPanel(DefaultListModel listmodel_l) {
		this.listmodel_l = listmodel_l;
		list_l = new JXList(listmodel_l);
		initJList();
		this.initTabPanel();
	}

	@Override
	public void initJList() {
		// The account id is appended straight into the HQL text as a number.
		String hql_bank = new StringBuilder("from org.britenor.fm.domain.Subject where accountId=").append(FMContext.account.getId())
				.append(" and parentId=0 and isBankSubject=true order by code").toString();
		listmodel_r = new DefaultListModel();
		List<Subject> list_bank = FMContext.fmService.querySubjectByHQL(hql_bank);
		for (Subject subject : list_bank) {
			listmodel_r.addElement(subject);
		}
		list_r = new JXList(listmodel_r);
	}
}
