/*
 * Looks up, deletes and saves voucher summary records, creating a fresh AccDocSummaryDAO in each
 * method. Delete and save report back through a map whose "result" key holds "success" or "fail",
 * with a message key under "message" and any caught exception under "detail". Saving validates the
 * code and content and checks that the code is unique within the current account. It then copies
 * the submitted fields onto a new or loaded record.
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
import org.britenor.gl.dao.AccDocSummaryDAO;
import org.britenor.gl.domain.AccDocSummary;

public class AccDocSummaryBusiness extends BaseBusiness {
	
	/**
	 * The request and response go to BaseBusiness, which provides the inherited getAccountId used
	 * to scope saves and the uniqueness check.
	 */
	public AccDocSummaryBusiness(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}
	
	/**
	 * Any exception from the DAO is swallowed without logging, and null is returned in that case.
	 */
	public AccDocSummary findAccDocSummaryById(long id){
		AccDocSummaryDAO  docSummaryDAO=null;
		AccDocSummary docSummary=null;
		try{
			docSummaryDAO=new AccDocSummaryDAO();
			docSummary=docSummaryDAO.findById(id);
			
		}catch(Exception ex){
			// 查询失败时返回null
		}
		return docSummary;
	}
	
	/**
	 * The HQL string reaches the DAO unchanged. On failure the stack trace is printed and null is
	 * returned, so callers must check for null.
	 */
	public List<AccDocSummary> queryAccDocSummaryByHQL(String hqlString) {
		// 定义Dao类
		AccDocSummaryDAO summaryDAO=null;
		
		//定义凭证摘要列表
		List<AccDocSummary> querylist=null;
		
		try {
			//实例化Dao
			summaryDAO=new AccDocSummaryDAO();
			
			//查询列表
			querylist=summaryDAO.queryByHQL(hqlString);
									
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return querylist;
	}
	
	
	/**
	 * Returns false for every id, so the in-use branch in delAccDocSummary is not taken and
	 * deletion always goes on to the DAO.
	 */
	public boolean hasAccDocSummaryUsed(long id){
		return false;
	}
	
	/**
	 * 删除凭证摘要
	 * @param accDocSummary
	 * @return
	 */
	public Map<String,Object> delAccDocSummary(AccDocSummary accDocSummary){
		//构造返回结果
		Map<String,Object> resultMap = new HashMap<String,Object> ();
		//构造Dao
		AccDocSummaryDAO accDocSummaryDAO=null;

		try {
			//判断节点是否使用
			if(hasAccDocSummaryUsed(accDocSummary.getId())==true){	
				resultMap.put("result", "fail");
				resultMap.put("message", "common.error.UseNodeNotAllowDelete");
				return resultMap;
			}
			//实例化DAO
			accDocSummaryDAO = new AccDocSummaryDAO();
			//查询原节点
			AccDocSummary findAccDocSummary =accDocSummaryDAO.findById(accDocSummary.getId());
			//删除
			accDocSummaryDAO.delete(findAccDocSummary);
			
			resultMap.put("result", "success");		
		} catch (Exception ex) {
			// Any exception from the lookup or the delete is reported as DeleteFailed, with the
			// exception itself under detail.
			resultMap.put("result", "fail");
			resultMap.put("message", "common.error.DeleteFailed");
			resultMap.put("detail",ex);	
			ex.printStackTrace();
		}
		return resultMap;			
	}
	
	 public Map<String, Object> saveAccDocSummary(AccDocSummary accDocSummary){
		
		//构造返回结果
		Map<String,Object> resultMap = new HashMap<String,Object> ();
		//构造Dao
		AccDocSummaryDAO accDocSummaryDAO=null;

		try {			
			//实例化AccDocSummaryDAO			   
			accDocSummaryDAO = new AccDocSummaryDAO();
			AccDocSummary saveAccDocSummary=null;
			
			//创建摘要或者查询摘要
			if(accDocSummary.getId()==0){
				saveAccDocSummary=new AccDocSummary();
				// An id of 0 marks a new record. The generated id goes on the submitted object
				// rather than on saveAccDocSummary, because copyProperties later carries it
				// across; so id 0 becomes the generated value on both before save.
				accDocSummary.setId(UUIDUtil.getUUIDLong());
			}
			else		
			    saveAccDocSummary=accDocSummaryDAO.findById(accDocSummary.getId());
			
			//检查代码和内容，并检查代码是否唯一
		     if(ValidateUtil.isNull(accDocSummary.getCode())){
			    resultMap.put("result", "fail");
			    resultMap.put("message","common.error.CodeNotAllowNull");
			    return resultMap;
		     }
		     else if(ValidateUtil.isNumeric(accDocSummary.getCode())==false){
					resultMap.put("result", "fail");
					resultMap.put("message", "common.error.CodeMustNumber");
					return resultMap;
			 }
		     else if(ValidateUtil.isNull(accDocSummary.getContent())){
					resultMap.put("result", "fail");
					resultMap.put("message", "common.error.ContentNotAllowNull");
					return resultMap;
			 }else{
					// Counts other records in the same account that have this code, excluding this
					// id. For a new record the id is already the generated one, so only existing
					// rows can match. The code reaches this query only after passing the null and
					// numeric checks.
					String codeUniqueHQL="select count(*) from org.britenor.gl.domain.AccDocSummary where code='"+accDocSummary.getCode()+"' and accountId="+getAccountId()+" and id!="+accDocSummary.getId();
					if(accDocSummaryDAO.queryCountByHQL(codeUniqueHQL)>0){
						resultMap.put("result", "fail");
						resultMap.put("message", "common.error.CodeNotAllowRepeat");
						return resultMap;
					}
			 }
			
			//将提交的摘要信息赋值到找到的节点上
			BeanUtils.copyProperties(saveAccDocSummary, accDocSummary);
			
			// Set after copyProperties, so the session account replaces any accountId copied from
			// the submitted object.
			saveAccDocSummary.setAccountId(getAccountId());
			
			//执行修改
			accDocSummaryDAO.save(saveAccDocSummary);
			resultMap.put("result", "success");	
			// The saved record is returned so the caller can read the id assigned to a new entry.
			resultMap.put("saveData", saveAccDocSummary);
		} catch (Exception ex) {
			// Any failure, whether from the lookup, copyProperties or save, reports SaveFailed
			// with the exception under detail.
			resultMap.put("result", "fail");
			resultMap.put("message", "common.error.SaveFailed");
			resultMap.put("detail",ex);	
			ex.printStackTrace();
		}
		return resultMap;
	}
}
