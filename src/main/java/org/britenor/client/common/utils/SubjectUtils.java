/*
 * Searches the current account's subjects with one HQL query that matches the text against code,
 * full name, help code, or code and name joined by two spaces, with results ordered by code.
 */
package org.britenor.client.common.utils;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.fm.domain.Subject;

/**
 * 科目工具类
 */
public class SubjectUtils {
/**
     * 根据查询文本过滤科目，这里的文本包括科目的帮助码、科目代码、科目名称或者科目代码与名称的组合
     * @param text 查询文本
     * @return 符合的科目列表
     */
    public static List<Subject> querySubjectByText(String text) {
        // 转义单引号，防止查询语句被注入
        if (text != null) text = text.replace("'", "''");
        // The account id and text are concatenated into the query. After quotes are doubled, a'b
        // becomes a''b, which HQL reads as one quote inside the LIKE pattern. A null text becomes
        // the literal null in every pattern.
        String hql = "from org.britenor.fm.domain.Subject as subject "
                + " where subject.accountId="
                + FMContext.account.getId()
                + " and "
                + "(subject.code like '%" + text + "%' or "
                + "subject.fullName like '%" + text + "%' or "
                + "subject.helpCode like '%" + text + "%'"
                + "or (CONCAT(subject.code,'  ',subject.fullName) like '%" + text + "%')) order by code";

        List<Subject> subjectList = FMContext.fmService
                .querySubjectByHQLLimit(hql, 2, 0);
        return subjectList;
    }

}
