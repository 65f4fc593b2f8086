/*
 * Business layer over FAAlterType records and the FAAlterTypeSubject row that links an alter type
 * to a subject for one account. Each method makes a fresh DAO. Both subject methods build HQL that
 * matches the account from getAccountId() and a given alterTypeId, and treat a single match as the
 * existing row. saveFAAlterTypeSubject reports its outcome in a result map and does not throw.
 */
package org.britenor.fa.business;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.common.business.BaseBusiness;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.fa.dao.FAAlterTypeDAO;
import org.britenor.fa.dao.FAAlterTypeSubjectDAO;
import org.britenor.fa.domain.FAAlterType;
import org.britenor.fa.domain.FAAlterTypeSubject;

public class AlterTypeBusiness extends BaseBusiness {
	public AlterTypeBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	public List<FAAlterType> queryFAAlterTypeByHQL(String hql) {
		FAAlterTypeDAO dao = new FAAlterTypeDAO();
		return dao.queryByHQL(hql);
	}

	public FAAlterType findFAAlterTypeById(long id) {
		FAAlterTypeDAO dao = new FAAlterTypeDAO();
		return dao.findById(id);
	}

	/**
	 * 通过变动类型查询变动类型科目定义
	 * 
	 * @param alterTypeId
	 * @return
	 */
	public FAAlterTypeSubject findFAAlterTypeSubjectByAccount(long alterTypeId) {
		FAAlterTypeSubjectDAO dao = new FAAlterTypeSubjectDAO();
		String hql = "from org.britenor.fa.domain.FAAlterTypeSubject where accountId="
				+ getAccountId() + " and alterTypeId=" + alterTypeId;
		List<FAAlterTypeSubject> querylist = dao.queryByHQL(hql);
		// Zero matches and two or more matches both yield null, so callers see the same result in
		// both cases.
		if (querylist.size() == 1) {
			return querylist.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 保存变动类型科目定义信息
	 * 
	 * @param altertypesubject
	 * @return
	 */
	public Map<String, Object> saveFAAlterTypeSubject(FAAlterTypeSubject altertypesubject) {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			FAAlterTypeSubjectDAO dao = new FAAlterTypeSubjectDAO();
			String hql = "from org.britenor.fa.domain.FAAlterTypeSubject where accountId="
					+ getAccountId() + " and alterTypeId=" + altertypesubject.getAlterTypeId();
			List<FAAlterTypeSubject> querylist = dao.queryByHQL(hql);
			FAAlterTypeSubject saveObj = null;
			// With exactly one match, that row keeps its id and only its fields are overwritten.
			// With zero or two or more matches, a new UUIDUtil id makes save store a separate row.
			if (querylist.size() == 1) {
				saveObj = querylist.get(0);
				// The lookup above uses the session account, but the stored accountId comes from
				// the argument.
				saveObj.setAccountId(altertypesubject.getAccountId());
				saveObj.setAlterTypeId(altertypesubject.getAlterTypeId());
				saveObj.setSubjectId(altertypesubject.getSubjectId());
			} else {
				saveObj = new FAAlterTypeSubject();
				saveObj.setId(UUIDUtil.getUUIDLong());
				saveObj.setAccountId(altertypesubject.getAccountId());
				saveObj.setAlterTypeId(altertypesubject.getAlterTypeId());
				saveObj.setSubjectId(altertypesubject.getSubjectId());
			}
			dao.save(saveObj);
			result.put("result", "success");
		} catch (Exception e) {
			// On failure the caller gets result fail, the message key common.error.SaveFailed, and
			// the caught exception under detail.
			result.put("result", "fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail", e);
			e.printStackTrace();
		}
		return result;
	}
}
