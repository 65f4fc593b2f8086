package org.britenor.client.common.swing.components.autocompleter;

import java.util.List;

import javax.swing.text.JTextComponent;

import org.britenor.client.FMContext;
import org.britenor.fm.domain.Subject;

/**
 * 凭证科目auto completer: final subjects of the account whose code, full name, help code or
 * "code  full name" contains the typed text, the same match the subject editor of the voucher
 * checks when editing stops.
 */
public class AccDocSubjectAutoCompleter extends AutoCompleter {

	public AccDocSubjectAutoCompleter(JTextComponent comp) {
		super(comp);
	}

	@Override
	public void acceptedListItem(Object selected) {

		if (selected == null) {
			return;
		}

		// The item's toString is written to the field, and the base class keeps this write from
		// reopening the list.
		textComp.setText(selected.toString());
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean updateListData() {
		// 转义单引号，避免拼接查询被注入
		String text = textComp.getText().replace("'", "''");

		// Only final subjects of the current account are matched, ordered by code. The CONCAT form
		// lets text shaped "code  full name", with two spaces, match as well.
		String hql = "from org.britenor.fm.domain.Subject as subject "
				+ " where subject.accountId=" + FMContext.account.getId()
				+ " and (subject.code like '%" + text
				+ "%' or subject.fullName like '%" + text
				+ "%' or subject.helpCode like '%" + text + "%'"
				+ " or (CONCAT(subject.code,'  ',subject.fullName) like '%" + text + "%'))"
				+ " and subject.isFinal=true order by code";

		// At most 20 rows are fetched from offset 0, so further matches are not listed.
		List<Subject> subjectList = FMContext.fmService.querySubjectByHQLLimit(hql, 20, 0);
		list.setListData(subjectList.toArray());
		// A single match is preselected so that Enter takes it at once.
		if (subjectList.size() == 1) {
			list.setSelectedIndex(0);
		}
		return true;
	}

}
