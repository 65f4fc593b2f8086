/*
 * Autocomplete filter that returns up to 20 subjects, ordered by code, whose code, name, help code
 * or combined code-and-name text contains the typed string.
 */
package org.britenor.client.fm.subject;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.autocomplete.CompletionFilter;
import org.britenor.fm.domain.Subject;

/**
 * 科目查询过滤器
 */
public class SubjectCompletionFilter implements CompletionFilter {

	public List<Subject> filter(String text) {
		// 转义单引号，避免破坏HQL字符串字面量
		if (text != null) {
			text = text.replace("'", "''");
		}
		// CONCAT joins code and name with two spaces, so text copied from a "code  name" entry
		// still matches.
		String hql = "from org.britenor.fm.domain.Subject as subject "
				+" where subject.code like '%"+text+"%' "
				+"or subject.name like '%"+text+"%' "
				+"or subject.helpCode like '%"+text+"%'"
				+"or (CONCAT(subject.code,'  ',subject.name) like '%"+text+"%') order by code";
		return FMContext.fmService.querySubjectByHQLLimit(hql,20,0);
	}

}
