/*
 * Manages voucher templates and their detail lines. Lookups pass straight to AccDocTemplateDAO and
 * AccDocTemplateDetailDAO, while delete, save and modify write inside a Hibernate transaction on
 * the session taken from the template DAO. Save and modify run the same checks in the same order:
 * code present, code numeric, name present, then code and name each unique within the current
 * account, excluding the template's own id. Each write method returns a map with "result" set to
 * "success" or "fail", plus a message and, on exception, the exception under "detail". Detail
 * lines link to their template only through templateId, which save fills in and delete uses to
 * remove them.
 */
package org.britenor.gl.business;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.common.business.BaseBusiness;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.gl.dao.AccDocTemplateDAO;
import org.britenor.gl.dao.AccDocTemplateDetailDAO;
import org.britenor.gl.domain.AccDocTemplate;
import org.britenor.gl.domain.AccDocTemplateDetail;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class AccDocTemplateBusiness  extends BaseBusiness {

	public AccDocTemplateBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}
	
	/**
	 * Unlike the lookup in the summary business, no exception is caught here, so DAO failures
	 * reach the caller.
	 */
	public AccDocTemplate findAccDocTemplateById(long id){

		AccDocTemplateDAO docTemplateDAO = new AccDocTemplateDAO();
		return docTemplateDAO.findById(id);
			
	}
	
	public List<AccDocTemplate> queryAccDocTemplateByHQL(String hqlString){
		AccDocTemplateDAO docTemplateDAO = new AccDocTemplateDAO();
		return  docTemplateDAO.queryByHQL(hqlString);
	}
	
	/**
	 * Runs caller-supplied HQL against detail lines, and no account or template filter is added
	 * here.
	 */
	public List<AccDocTemplateDetail> queryAccDocTemplateDetailByHQL(String hqlString){
		AccDocTemplateDetailDAO docTemplateDetailDAO =new AccDocTemplateDetailDAO();
		return  docTemplateDetailDAO.queryByHQL(hqlString);
	}
	
	/**
	 * 删除凭证模板
	 * @param accDocTemplate
	 * @return
	 */
	public Map<String,Object> delAccDocTemplate(AccDocTemplate accDocTemplate){
		//构造返回结果
		Map<String,Object> resultMap = new HashMap<String,Object> ();
		//构造Dao
		AccDocTemplateDAO accDocTemplateDAO =  null;
		try {
			accDocTemplateDAO = new AccDocTemplateDAO();
			
			//查询原模板
			AccDocTemplate findAccDocTemplate =accDocTemplateDAO.findById(accDocTemplate.getId());
			
			// A missing template is reported as already deleted before anything is handed to
			// session.delete.
			if(findAccDocTemplate == null){
				resultMap.put("result", "fail");
				resultMap.put("message", "此凭证模板已删除，不允许重复删除！");	
				return resultMap;
			}
			
			// The template delete and the bulk HQL delete of its detail rows by templateId run in
			// one transaction and are committed together by ts.commit.
			Session session = accDocTemplateDAO.getSession();
			Transaction ts = session.beginTransaction();
			//删除模板
			session.delete(findAccDocTemplate);
			//构造语句
			String delHqlString = "delete from org.britenor.gl.domain.AccDocTemplateDetail where templateId="
					+findAccDocTemplate.getId();
			//执行删除
			session.createQuery(delHqlString).executeUpdate();
			//提交修改
			ts.commit();		
			
			resultMap.put("result", "success");		
		} catch (Exception ex) {
			// Exceptions, including any raised by the commit, are reported as DeleteFailed.
			resultMap.put("result", "fail");
			resultMap.put("message", "common.error.DeleteFailed");
			resultMap.put("detail",ex);	
			ex.printStackTrace();
		}
		return resultMap;	
	}
	
	/**
	 * 保存凭证模板
	 * @param accDocTemplate
	 * @param detailList
	 * @return
	 */
	public Map<String,Object> saveAccDocTemplate(AccDocTemplate accDocTemplate,List<AccDocTemplateDetail> detailList){
		//构造返回结果
		Map<String,Object> resultMap = new HashMap<String,Object> ();
		//构造Dao
		AccDocTemplateDAO accDocTemplateDAO =  null;
		Session session = null;
		try{
			// Every call inserts a new template, because the id is replaced with a new UUID after
			// validation. This method never updates an existing template; modifyAccDocTemplate
			// does that.
			accDocTemplateDAO = new AccDocTemplateDAO();
			
			//检查代码和名称，并检查是否唯一
			if(ValidateUtil.isNull(accDocTemplate.getCode())){
				resultMap.put("result", "fail");
				resultMap.put("message", "common.error.CodeNotAllowNull");
				return resultMap;
			}else 	if(ValidateUtil.isNumeric(accDocTemplate.getCode())==false){
				resultMap.put("result", "fail");
				resultMap.put("message", "common.error.CodeMustNumber");
				return resultMap;
			}else if(ValidateUtil.isNull(accDocTemplate.getName())){
				resultMap.put("result", "fail");
				resultMap.put("message", "common.error.NameNotAllowNull");
				return resultMap;
			}else{
				// The id excluded here is the submitted one, since the new id is generated only
				// after these checks pass.
				String codeUniqueHQL="select count(*) from org.britenor.gl.domain.AccDocTemplate where code='"+accDocTemplate.getCode()+"' and accountId="+getAccountId()+" and id!="+accDocTemplate.getId();
				if(accDocTemplateDAO.queryCountByHQL(codeUniqueHQL)>0){
					resultMap.put("result", "fail");
					resultMap.put("message", "common.error.CodeNotAllowRepeat");
					return resultMap;
				}
				//名称中的单引号需转义
				String nameUniqueHQL="select count(*) from org.britenor.gl.domain.AccDocTemplate where name='"+accDocTemplate.getName().replace("'", "''")+"' and accountId="+getAccountId()+" and id!="+accDocTemplate.getId();
				// Single quotes in the name are doubled so the literal stays closed. For example,
				// the name Bob's becomes 'Bob''s' in the HQL.
				if(accDocTemplateDAO.queryCountByHQL(nameUniqueHQL)>0){
					resultMap.put("result", "fail");
					resultMap.put("message", "common.error.NameNotAllowRepeat");
					return resultMap;
				}
			}
				
			//构造Session
			session = accDocTemplateDAO.getSession();
			//构造事务
			Transaction ts = session.beginTransaction();
			
			//生成UUID
			accDocTemplate.setId(UUIDUtil.getUUIDLong());
			//设置模板所属账户
			accDocTemplate.setAccountId(getAccountId());
			//保存模板
			session.save(accDocTemplate);
			
			// The loop runs after the template has its new id, because every detail's templateId
			// is copied from it. An empty detailList saves a template with no lines, and a null
			// list throws before commit and ends in the fail branch.
			AccDocTemplateDetail accDocTemplateDetail;
			for (Iterator<AccDocTemplateDetail> iterator = detailList.iterator(); iterator
					.hasNext();) {
				//生成UUID
				accDocTemplateDetail = iterator.next();
				// Each detail gets a fresh id, so any id the caller set is discarded.
				accDocTemplateDetail.setId(UUIDUtil.getUUIDLong());
				//设置所属模板编号
				accDocTemplateDetail.setTemplateId(accDocTemplate.getId());
				session.save(accDocTemplateDetail);
			}

			//提交修改
			ts.commit();
			
			resultMap.put("result", "success");
			
			// Success returns here, so the final return is reached only through the catch.
			return resultMap;
						
		} catch (Exception ex) {
			resultMap.put("result", "fail");
			resultMap.put("message", "修改");
			resultMap.put("detail",ex);	
			ex.printStackTrace();
		}
		return resultMap;
	}
	
	/**
	 * 只修改凭证模板的基础信息
	 * @param accDocTemplate
	 * @return
	 */
	public Map<String,Object> modifyAccDocTemplate(AccDocTemplate accDocTemplate){
		//构造返回结果
		Map<String,Object> resultMap = new HashMap<String,Object> ();
		//构造Dao
		AccDocTemplateDAO accDocTemplateDAO =  null;
		try {
			accDocTemplateDAO = new AccDocTemplateDAO();
			
			//查询原模板
			AccDocTemplate editAccDocTemplate =accDocTemplateDAO.findById(accDocTemplate.getId());
			//检查模板是否存在
			if(editAccDocTemplate == null){
				// The existence check runs before validation, so a deleted template is reported
				// even when the submitted fields are also invalid.
				resultMap.put("result", "fail");
				resultMap.put("message", "此凭证模板已删除，不允许重复修改！");	
				return resultMap;
			}
			//检查代码和名称，并检查是否唯一
			if(ValidateUtil.isNull(accDocTemplate.getCode())){
				resultMap.put("result", "fail");
				resultMap.put("message", "common.error.CodeNotAllowNull");
				return resultMap;
			}else 	if(ValidateUtil.isNumeric(accDocTemplate.getCode())==false){
				resultMap.put("result", "fail");
				resultMap.put("message", "common.error.CodeMustNumber");
				return resultMap;
			}else if(ValidateUtil.isNull(accDocTemplate.getName())){
				resultMap.put("result", "fail");
				resultMap.put("message", "common.error.NameNotAllowNull");
				return resultMap;
			}else{
				// Excluding the template's own id lets an edit keep its current code or name. For
				// example, saving template 7 with code 01 unchanged counts only other templates in
				// the account.
				String codeUniqueHQL="select count(*) from org.britenor.gl.domain.AccDocTemplate where code='"+accDocTemplate.getCode()+"' and accountId="+getAccountId()+" and id!="+accDocTemplate.getId();
				if(accDocTemplateDAO.queryCountByHQL(codeUniqueHQL)>0){
					resultMap.put("result", "fail");
					resultMap.put("message", "common.error.CodeNotAllowRepeat");
					return resultMap;
				}
				//名称中的单引号需转义
				String nameUniqueHQL="select count(*) from org.britenor.gl.domain.AccDocTemplate where name='"+accDocTemplate.getName().replace("'", "''")+"' and accountId="+getAccountId()+" and id!="+accDocTemplate.getId();
				if(accDocTemplateDAO.queryCountByHQL(nameUniqueHQL)>0){
					resultMap.put("result", "fail");
					resultMap.put("message", "common.error.NameNotAllowRepeat");
					return resultMap;
				}
			}
				
			// Only code, description, name and useStatus are copied onto the loaded entity, so
			// accountId and the detail lines stay as stored.
			Session session = accDocTemplateDAO.getSession();
			Transaction ts = session.beginTransaction();
			//设置模板基础信息
			editAccDocTemplate.setCode(accDocTemplate.getCode());
			editAccDocTemplate.setDescription(accDocTemplate.getDescription());
			editAccDocTemplate.setName(accDocTemplate.getName());
			editAccDocTemplate.setUseStatus(accDocTemplate.getUseStatus());
			//保存修改
			session.save(editAccDocTemplate);
			
			//提交修改
			ts.commit();
			
			resultMap.put("result", "success");	
		} catch (Exception ex) {
			// Any exception, from the validation queries through the commit, ends here and is
			// reported under the DeleteFailed message key.
			resultMap.put("result", "fail");
			resultMap.put("message", "common.error.DeleteFailed");
			resultMap.put("detail",ex);	
			ex.printStackTrace();
		}
		return resultMap;
	}

}
