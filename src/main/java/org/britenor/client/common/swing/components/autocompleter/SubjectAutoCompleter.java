/*
 * Fills the auto-completer's popup list with subjects of the current account that match the typed
 * text, and writes the chosen one back into the text field as its string form.
 */
package org.britenor.client.common.swing.components.autocompleter;

import java.util.List;

import javax.swing.text.JTextComponent;

import org.britenor.client.FMContext;
import org.britenor.fm.domain.Subject;

/**
 * 科目auto completer
 * 
 */
@SuppressWarnings("rawtypes")
public class SubjectAutoCompleter extends AutoCompleter {

	/** 只允许输入末级科目 */
	private boolean isFinal;

	public SubjectAutoCompleter(JTextComponent comp, boolean isFinal) {
		super(comp);
		this.isFinal = isFinal;
	}

	@Override
	public void acceptedListItem(Object selected) {

		if (selected == null) {
			return;
		}

		textComp.setText(selected.toString());
	}

	@Override
	protected boolean updateListData() {
		// Single quotes are removed because the text is placed inside quoted HQL literals below.
		String systemCode = textComp.getText().replaceAll("'", "");

		// A subject matches if its code starts with the text, its full name contains it, its help
		// code starts with it, or code and full name joined by two spaces start with it.
		String hql = "from org.britenor.fm.domain.Subject as subject "
				+ " where subject.accountId=" + FMContext.account.getId() 
				+ " and (subject.code like '"+ systemCode 
				+ "%' or subject.fullName like '%" + systemCode
				+ "%' or subject.helpCode like '" + systemCode + "%'"
				+ "or (CONCAT(subject.code,'  ',subject.fullName) like '"+ systemCode +"%'))";
		
		if (isFinal) {
			hql += " and subject.isFinal=true";
		}

		hql += " order by code";

		List<Subject> subjectList = FMContext.fmService.querySubjectByHQLLimit(hql, 20, 0);
		list.setListData(subjectList.toArray());
		// A lone match is preselected so it can be accepted directly.
		if (subjectList.size() == 1) {
			list.setSelectedIndex(0);
		}
		return true;
	}

}
