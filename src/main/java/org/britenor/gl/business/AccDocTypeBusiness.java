/*
 * Validates, saves, deletes and looks up accounting document types for the current account given
 * by getAccountId. saveAccDocType runs required-field checks and per-account uniqueness counts,
 * then normalizes six subject-code rule lists through validateDocTypeRule, which checks each code
 * with isSubjectExitByCode. delAccDocType refuses to delete while hasAccDocTypeUsed finds any
 * AccDoc pointing at the type. Save and delete report through a map whose "result" is "success" or
 * "fail", with a "message" key or text, and with the caught exception under "detail". Each method
 * creates its own DAO.
 */
package org.britenor.gl.business;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.britenor.common.business.BaseBusiness;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.dao.SubjectDAO;
import org.britenor.gl.dao.AccDocTypeDAO;
import org.britenor.gl.domain.AccDocType;

public class AccDocTypeBusiness extends BaseBusiness {

	public AccDocTypeBusiness(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}

	// 保存会计凭证类别
	public Map<String, Object> saveAccDocType(AccDocType type) {
		Map<String, Object> result = new HashMap<String, Object>();
		AccDocTypeDAO dao = null;
		try {
			dao = new AccDocTypeDAO();
			AccDocType saveType = null;
			// An id of 0 marks a new type: it gets a fresh UUID-based long id before the
			// uniqueness queries, so their id!= clause excludes no stored row. Otherwise the
			// stored entity is loaded, to be overwritten later.
			if (type.getId() == 0) {
				saveType = new AccDocType();
				type.setId(UUIDUtil.getUUIDLong());
			} else
				saveType = dao.findById(type.getId());
			if (ValidateUtil.isNull(type.getCode())) {
				result.put("result", "fail");
				result.put("message", "common.error.CodeNotAllowNull");
				return result;
			} else if (!ValidateUtil.isNumeric(type.getCode())) {
				result.put("result", "fail");
				result.put("message", "common.error.CodeMustNumber");
				return result;
			}
			if (ValidateUtil.isNull(type.getWord())) {
				result.put("result", "fail");
				result.put("message", "common.error.WordNotAllowNull");
				return result;
			}
			if (ValidateUtil.isNull(type.getName())) {
				result.put("result", "fail");
				result.put("message", "common.error.NameNotAllowNull");
				return result;
			}
			// Uniqueness is scoped to the current account and excludes the record's own id, so
			// re-saving an unchanged type passes its own check.
			String codeUniqueHQL = "select count(*) from org.britenor.gl.domain.AccDocType where code='"
					+ type.getCode() + "' and accountId=" + getAccountId()
					+ " and id!=" + type.getId();
			if (dao.queryCountByHQL(codeUniqueHQL) > 0) {
				result.put("result", "fail");
				result.put("message", "common.error.CodeNotAllowRepeat");
				return result;
			}
			// Single quotes in word and name are doubled so they stay inside the HQL string
			// literal, e.g. O'Brien becomes O''Brien.
			String wordUniqueHQL = "select count(*) from org.britenor.gl.domain.AccDocType where word='"
					+ type.getWord().replace("'", "''")
					+ "' and accountId="
					+ getAccountId()
					+ " and id!=" + type.getId();
			if (dao.queryCountByHQL(wordUniqueHQL) > 0) {
				result.put("result", "fail");
				result.put("message", "common.error.WordNotAllowRepeat");
				return result;
			}
			String nameUniqueHQL = "select count(*) from org.britenor.gl.domain.AccDocType where name='"
					+ type.getName().replace("'", "''")
					+ "' and accountId="
					+ getAccountId()
					+ " and id!=" + type.getId();
			if (dao.queryCountByHQL(nameUniqueHQL) > 0) {
				result.put("result", "fail");
				result.put("message", "common.error.NameNotAllowRepeat");
				return result;
			}

			// Each rule list is validated in turn, and the first one that is rejected stops the
			// save. A null return means some code was not found. The normalized text is written
			// back into type, so it is what gets copied and saved.
			String debiteMustHave = validateDocTypeRule(type.getDebiteMustHave());
			if (debiteMustHave==null) {
				result.put("result", "fail");
				result.put("message", "借方必有输入规则有误，规则应为科目编号+逗号。如：1001,1002,1003");
				return result;
			}
			type.setDebiteMustHave(debiteMustHave);
			
			String creditMustHave = validateDocTypeRule(type.getCreditMustHave());
			if (creditMustHave == null) {
				result.put("result", "fail");
				result.put("message", "贷方必有输入规则有误，规则应为科目编号+逗号。如：1001,1002,1003");
				return result;
			}
			type.setCreditMustHave(creditMustHave);
			
			String docMustHave = validateDocTypeRule(type.getDocMustHave());
			if (docMustHave == null) {
				result.put("result", "fail");
				result.put("message", "凭证必有输入规则有误，规则应为科目编号+逗号。如：1001,1002,1003");
				return result;
			}
			type.setDocMustHave(docMustHave);

			String debiteMustNo = validateDocTypeRule(type.getDebiteMustNo());
			if (debiteMustNo == null) {
				result.put("result", "fail");
				result.put("message", "借方必无输入规则有误，规则应为科目编号+逗号。如：1001,1002,1003");
				return result;
			}
			type.setDebiteMustNo(debiteMustNo);
			
			String creditMustNo = validateDocTypeRule(type.getCreditMustNo());
			if (creditMustNo == null) {
				result.put("result", "fail");
				result.put("message", "贷方必无输入规则有误，规则应为科目编号+逗号。如：1001,1002,1003");
				return result;
			}
			type.setCreditMustNo(creditMustNo);
			
			String docMustNo = validateDocTypeRule(type.getDocMustNo());
			if (docMustNo == null) {
				result.put("result", "fail");
				result.put("message", "凭证必无输入规则有误，规则应为科目编号+逗号。如：1001,1002,1003");
				return result;
			}
			type.setDocMustNo(docMustNo);
			
			// Copies from type (source) onto saveType (destination), so every property of the
			// incoming object, including its id, replaces the loaded values before the save.
			BeanUtils.copyProperties(saveType, type);
			dao.save(saveType);
			result.put("result", "success");
			result.put("saveType", saveType);
		} catch (Exception e) {
			result.put("result", "fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail", e);
			e.printStackTrace();
		}
		return result;
	}

	// 删除会计凭证类别
	public Map<String, Object> delAccDocType(AccDocType type) {
		Map<String, Object> result = new HashMap<String, Object>();
		AccDocTypeDAO typedao = null;
		try {
			// Usage is checked before loading. The entity is then reloaded by id, so the DAO
			// deletes the instance it loaded itself and not the object passed in.
			if (hasAccDocTypeUsed(type.getId())) {
				result.put("result", "fail");
				result.put("message", "该凭证类别已使用，不允许删除！");
				return result;
			}
			typedao = new AccDocTypeDAO();
			type = typedao.findById(type.getId());
			typedao.delete(type);
			result.put("result", "success");
			return result;
		} catch (Exception e) {
			result.put("result", "fail");
			result.put("message", "common.error.DeleteFailed");
			result.put("detail", e);
			e.printStackTrace();
			return result;
		} finally {
			typedao = null;
		}
	}

	// 查询满足HQL的类别
	public List<AccDocType> queryAccDocTypeByHQL(String hql) {
		AccDocTypeDAO typedao = null;
		List<AccDocType> list = null;
		try {
			typedao = new AccDocTypeDAO();
			// Runs the caller's HQL exactly as given.
			list = typedao.queryByHQL(hql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			typedao = null;
		}
		// The result is null if the query threw, so callers must handle null as well as an empty
		// list.
		return list;
	}

	// 根据ID查询凭证类别
	public AccDocType findAccDocTypeById(Long id) {
		AccDocTypeDAO dao = null;
		AccDocType saveType = null;
		try {
			dao = new AccDocTypeDAO();
			saveType = dao.findById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null if the lookup threw or nothing was found.
		return saveType;
	}

	// 判断凭证类别是否使用
	public boolean hasAccDocTypeUsed(Long id) {
		try {
			AccDocTypeDAO dao = new AccDocTypeDAO();
			String hql = "select count(*) from org.britenor.gl.domain.AccDoc where docType.id="
					+ id;
			// Any count above zero means documents reference this type. If the query throws,
			// control falls to the final return true, so a failed check also blocks deletion.
			int count = dao.queryCountByHQL(hql);
			if (count == 0)
				return false;
			else if (count > 0)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	// 验证借贷方输入必需性规则
	private String validateDocTypeRule(String rule){
		// A null or empty rule is returned unchanged, and the caller accepts it as valid.
		if(ValidateUtil.isNull(rule))
			return rule;
		// Full-width commas become ASCII commas, and ASCII and full-width spaces are removed. For
		// example, "1001， 1002" becomes "1001,1002" and splits into "1001" and "1002".
		// String.split drops trailing empty strings, so "1001,1002," also yields two codes.
		rule=rule.replaceAll("，", ",");
		rule=rule.replaceAll(" ", "");
		rule=rule.replaceAll("　", "");
		String[] ruleArrays=rule.split(",");
		String result="";
		for(String subjectCode:ruleArrays){
			if(!isSubjectExitByCode(subjectCode)){
				return null;
			}
			result+=subjectCode+",";
		}
		// Returns the normalized string, keeping any trailing comma, once every code has been
		// found.
		return rule;
	}
	
	private boolean isSubjectExitByCode(String code){
		SubjectDAO subjectdao = new SubjectDAO();
		// Counts Subject rows with this code in the current account. Single quotes in the code are
		// doubled for the HQL literal.
		String hql = "select count(*) from org.britenor.fm.domain.Subject where accountId="
				+ getAccountId() + " and code ='" + code.replace("'", "''")+"'";
		if (subjectdao.queryCountByHQL(hql) > 0)
			return true;
		return false;
	}
}
