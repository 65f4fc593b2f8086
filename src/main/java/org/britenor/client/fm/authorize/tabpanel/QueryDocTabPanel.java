/*
 * Builds the two subject lists for a staff member's detail-query tab, matching subjects by code
 * rather than by id. Subjects of the current account whose codes appear in the member's
 * detail-query authorization string go right, and the rest go left. No use-status filter is
 * applied, so inactive subjects appear too.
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

public class QueryDocTabPanel extends AbstractTabPanel {
	private static final long serialVersionUID = -345975137869607649L;
	
	private Staff staff;
	
	public QueryDocTabPanel(Staff staff) {
		this.staff=staff;
		initJList();
		initTabPanel();
	}

	/** 初始化左右列表 */
	@Override
	public void initJList(){
		//查询条件
		String where_l = " where accountId="+FMContext.account.getId();
		String where_r = " where accountId="+FMContext.account.getId()+" and(1=2 ";
		List<Subject> list_subject_l;
		List<Subject> list_subject_r;
		// 查询限定科目
		AccountAuthorize authorize = FMContext.fmService.findAccountAuthorize(staff.getId());
		String detailQueryAuthString = authorize==null?null:authorize.getDetailQueryAuthString();
		// 存在例外设置限定......
		if(detailQueryAuthString!=null){
			String[] ids = detailQueryAuthString.split(",");
			for(String id : ids){
				String literal = quoteLiteral(id);
				// Codes are compared as quoted strings without trimming, so "1001, 1002" yields
				// code=' 1002' for the second entry.
				where_l += " and code!="+literal;
				where_r += " or code="+literal;
			}
		}
		// 实例化左列表
		listmodel_l = new DefaultListModel<Subject>();
		//查询本账套的科目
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

	/**
	 * Doubling single quotes keeps each code inside one HQL literal: a'b becomes 'a''b'.
	 */
	private static String quoteLiteral(String value){
		return "'" + value.replace("'", "''") + "'";
	}
}
