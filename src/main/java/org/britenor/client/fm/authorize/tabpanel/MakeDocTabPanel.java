/*
 * Builds the two subject lists for a staff member's make-document tab. Active subjects of the
 * current account whose ids are absent from the member's subject authorization string go left, and
 * those listed go right. Each entry is trimmed and parsed as a long, so a non-numeric entry throws
 * NumberFormatException out of the constructor.
 */
package org.britenor.client.fm.authorize.tabpanel;

import java.util.List;

import javax.swing.DefaultListModel;

import org.britenor.cc.domain.Staff;
import org.britenor.client.FMContext;
import org.britenor.client.fm.subject.handpoint.AbstractTabPanel;
import org.britenor.fm.domain.AccountAuthorize;
import org.britenor.fm.domain.Subject;
import org.jdesktop.swingx.JXList;

public class MakeDocTabPanel extends AbstractTabPanel {
	private static final long serialVersionUID = 668465312292573778L;
	
	private Staff staff;

	public MakeDocTabPanel(Staff staff) {
		this.staff=staff;
		initJList();
		initTabPanel();
	}

	/** 初始化左右列表 */
	@Override
	public void initJList(){
		//查询条件
		String where_l = " where useStatus=0 and accountId="+FMContext.account.getId();
		// The right condition opens with the always-false 1=2 so each listed id can be ORed on,
		// leaving the right list empty when nothing is listed. Its closing parenthesis is added
		// only when the right query is assembled. Parsed numbers go into the HQL unquoted.
		String where_r = " where useStatus=0 and accountId="+FMContext.account.getId()+" and(1=2 ";
		List<Subject> list_subject_l;
		List<Subject> list_subject_r;
		
		// 查询限定科目
		AccountAuthorize authorize = FMContext.fmService.findAccountAuthorize(staff.getId());
		String makeDocSubjectString = authorize==null?null:authorize.getSubjectAuthString();
		// 存在例外设置限定......
		if(makeDocSubjectString!=null){
			String[] ids = makeDocSubjectString.split(",");
			for(String id : ids){
				long subjectId = Long.parseLong(id.trim());
				where_l += " and id!="+subjectId;
				where_r += " or id="+subjectId;
			}
		}
		// 实例化左列表
		listmodel_l = new DefaultListModel<Subject>();
		//查询可录入的科目
		String hql_subject = "" +
				"from org.britenor.fm.domain.Subject";
		String orderby = " order by code";
		// 查询不限定......
		list_subject_l = FMContext.fmService.querySubjectByHQL(hql_subject+where_l+orderby);
		for(Subject subject : list_subject_l){
			listmodel_l.addElement(subject);
		}
		list_l = new JXList(listmodel_l);
		// 实例化右列表
		listmodel_r = new DefaultListModel<Subject>();
		// 查询有限定过的科目
		list_subject_r = FMContext.fmService.querySubjectByHQL(hql_subject+where_r+")"+orderby);
		for(Subject subject : list_subject_r){
			listmodel_r.addElement(subject);
		}
		list_r = new JXList(listmodel_r);
	}
}
