/*
 * Validates, stores, deletes and serves report template files owned by the current account. Saving
 * checks the code and name, rejects duplicates within the account, writes any uploaded bytes to a
 * newly named file in the configured template directory, and persists the record in its own
 * transaction. Delete and report generation load the record by id and go on only when
 * belongsToAccount confirms it belongs to the caller's account. Every public method except
 * queryByHQL answers with a map keyed by "result", plus a message and sometimes the exception.
 */
package org.britenor.fr.business;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.britenor.common.business.BaseBusiness;
import org.britenor.common.utils.ConfigUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fr.dao.CustomTemplateDAO;
import org.britenor.fr.domain.CustomTemplate;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class CustomTemplateBusiness extends BaseBusiness
{
	public CustomTemplateBusiness(HttpServletRequest request,HttpServletResponse response)
	{
		super(request,response);
	}

	public Map<String,Object> saveCustomTemplate(CustomTemplate bean)
	{	
		Map<String,Object> rstMap = new HashMap<String,Object>();
		try
		{
			CustomTemplateDAO dao = new CustomTemplateDAO();
			String hql;
			
			// Checks run in a fixed order and return at the first failure: code present, code
			// numeric, name present, code unique, name unique.
			if(ValidateUtil.isNull(bean.getCode()))
			{
				rstMap.put("result", "fail");
			    rstMap.put("message", "common.error.CodeNotAllowNull");
			    return rstMap;
			}
			
			if(!ValidateUtil.isNumeric(bean.getCode()))
			{
				rstMap.put("result", "fail");
			    rstMap.put("message", "common.error.CodeMustNumber");
			    return rstMap;
			}
			
			if(ValidateUtil.isNull(bean.getName()))
			{
				rstMap.put("result", "fail");
			    rstMap.put("message", "common.error.NameNotAllowNull");
			    return rstMap;
			}
			
			// Counts other templates of this account with the same code; the id!= clause leaves
			// out the record being edited. For a new template the id is 0, so only a row with id 0
			// is left out.
			hql = new StringBuilder("select count(*) from org.britenor.fr.domain.CustomTemplate where code='").append(bean.getCode()).append("' and accountId=").append(this.getAccountId()).append(" and id!=").append(bean.getId()).toString();
			if(dao.queryCountByHQL(hql)>0)
			{
				rstMap.put("result", "fail");
			    rstMap.put("message", "common.error.CodeNotAllowRepeat");
			    return rstMap;
			}
			
			// quotes in the name are doubled so they stay inside the HQL string literal
			hql = new StringBuilder("select count(*) from org.britenor.fr.domain.CustomTemplate where name='").append(bean.getName().replace("'", "''")).append("' and accountId=").append(this.getAccountId()).append(" and id!=").append(bean.getId()).toString();
			if(dao.queryCountByHQL(hql)>0)
			{
				rstMap.put("result", "fail");
			    rstMap.put("message", "common.error.NameNotAllowRepeat");
			    return rstMap;
			}
			
			CustomTemplate UserModel = null;
			// An id of 0 marks a new template, which must come with file bytes. An existing id
			// must resolve to a record of this account, or the save fails.
			if(bean.getId()==0)
			{
				UserModel = new CustomTemplate();
				UserModel.setId(UUIDUtil.getUUIDLong());
				
				if (bean.fileBinaryData == null)
				{
					rstMap.put("result", "fail");
				    rstMap.put("message", "请上传报表文件！");
				    return rstMap;
				}
			}
			else
			{
				UserModel = dao.findById(bean.getId());
				if (!belongsToAccount(UserModel))
				{
					rstMap.put("result", "fail");
				    rstMap.put("message", "common.error.SaveFailed");
				    return rstMap;
				}
			}
			
			//更新文件名以及文件路径
			if (bean.fileBinaryData != null)
			{
				File dir = new File(ConfigUtil.getInstance().getFRTemplateDir()); 
				if (!dir.exists())
				{
					dir.mkdirs();
				}
				
				// The stored file is named by a fresh UUIDUtil long rather than by the upload's
				// name, which is kept only on the record.
				File file = new File(new StringBuilder(ConfigUtil.getInstance().getFRTemplateDir()).append(File.separator).append(UUIDUtil.getUUIDLong()).toString()); 
				file.createNewFile();
				FileUtils.writeByteArrayToFile(file, bean.fileBinaryData);
				UserModel.setFilePath(file.getAbsolutePath());
				UserModel.setFileName(bean.getFileName());
			}
			
			UserModel.setCode(bean.getCode());
			UserModel.setName(bean.getName());
			UserModel.setUseStatus(bean.getUseStatus());
			UserModel.setDescription(bean.getDescription());
			UserModel.setAccountId(this.getAccountId());
			// Create time and create user are set on every save, updates included.
			UserModel.setCreateTime(new Date());
			UserModel.setCreateUser(this.getStaff());
			
			Session session = dao.getSession();//开启一个数据库事务
			Transaction trans = session.beginTransaction();		
			session.save(UserModel);
			trans.commit();//提交事务
			rstMap.put("result", "success");
		}
		catch (Exception e)
		{
			rstMap.put("result", "fail");
		    rstMap.put("message", "common.error.SaveFailed");
		    rstMap.put("detail", e);
			e.printStackTrace();
		}		
		
		return rstMap;
	}
	
	public Map<String,Object> delCustomTemplate(CustomTemplate bean)
	{
		Map<String,Object> rstMap = new HashMap<String,Object>();
		try
		{
			CustomTemplateDAO dao = new CustomTemplateDAO();
			
			// A missing id and a record of another account get the same already-deleted reply.
			CustomTemplate UserModel = dao.findById(bean.getId());
			if(!belongsToAccount(UserModel))
			{
				rstMap.put("result", "fail");
			    rstMap.put("message", "该自定义报表已删除，不允许重复删除！");
			    return rstMap;
			}
			
			dao.delete(UserModel);
			
			rstMap.put("result", "success");
		}
		catch (Exception e)
		{
			rstMap.put("result", "fail");
		    rstMap.put("message", "common.error.DeleteFailed");
		    rstMap.put("detail", e);
			e.printStackTrace();
		}		
		
		return rstMap;
	}
	
	public Map<String,Object> generateFRCustomReport(CustomTemplate bean)
	{
		Map<String,Object> rstMap = new HashMap<String,Object>();
		try
		{
			CustomTemplateDAO dao = new CustomTemplateDAO();
			
			// The argument is replaced by the stored record, so only its id is read from the
			// caller.
			bean = dao.findById(bean.getId());
			if(!belongsToAccount(bean))
			{
				rstMap.put("result", "fail");
			    rstMap.put("message", "该自定义报表已删除，无法生成报表！");
			    return rstMap;
			}
			
			File file = new File(bean.getFilePath()); 
			if(!file.exists())
			{
				rstMap.put("result", "fail");
			    rstMap.put("message", "该自定义报表文件已删除，无法生成报表！");
			    return rstMap;
			}
			
			// The whole file is read into memory and returned under "ReportFile".
			rstMap.put("ReportFile", FileUtils.readFileToByteArray(file));
			rstMap.put("result", "success");
		}
		catch (Exception e)
		{
			rstMap.put("result", "fail");
		    rstMap.put("message", "生成报表失败！");
		    rstMap.put("detail", e);
			e.printStackTrace();
		}		
		
		return rstMap;
	}
	
	/**
	 * Unlike the other methods, this one does not catch exceptions from the query, so they reach
	 * the caller.
	 */
	public List<CustomTemplate> queryByHQL(String hql)
	{
		CustomTemplateDAO dao = new CustomTemplateDAO();
		return dao.queryByHQL(hql);
	}
	
	/**
	 * Compares account ids through their String.valueOf text, so the two getters may return
	 * different boxed or numeric types. A null template counts as not owned.
	 */
	private boolean belongsToAccount(CustomTemplate template)
	{
		return template != null && String.valueOf(template.getAccountId()).equals(String.valueOf(this.getAccountId()));
	}
}
