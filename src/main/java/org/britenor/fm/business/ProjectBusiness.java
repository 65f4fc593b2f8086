/*
 * Business operations for three linked records: projects, item categories that belong to a project
 * and form a parent/child tree with a final (leaf) flag, and items that belong to a category. The
 * save methods validate code and name, use HQL count queries to check that neither is taken within
 * the current accounting subject, copy the incoming bean onto a new or loaded entity, and persist
 * it. The delete methods refuse while other records still reference the target. Save and delete
 * return a map whose "result" is "success" or "fail", with "message" on failure and the exception
 * under "detail". Each method builds its own DAO.
 */
package org.britenor.fm.business;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.britenor.common.business.BaseBusiness;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.dao.ProjectDAO;
import org.britenor.fm.dao.ProjectItemCategoryDAO;
import org.britenor.fm.dao.ProjectItemDAO;
import org.britenor.fm.domain.Project;
import org.britenor.fm.domain.ProjectItem;
import org.britenor.fm.domain.ProjectItemCategory;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ProjectBusiness extends BaseBusiness {

	/**
	 * Request and response go to BaseBusiness; getAccountId(), used for every uniqueness and tree
	 * query below, is not declared here, so it is inherited from there.
	 */
	public ProjectBusiness(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}
	
	public Map<String,Object> delProject(Project project){
		final Map<String, Object> result = new HashMap<String, Object>();
		// A project is deleted only while no category points at it; any exception is reported as a
		// fail result, not rethrown.
		ProjectDAO projectdao=null;
		try {
			// 先验证是否有项目使用 如果有 则不允许删除
			if(hasProjectUsed(project.getId())){
				result.put("result", "fail");
				result.put("message", "此项目大类已使用，不允许删除！");
				return result;
			}
			// 无项目使用 执行项目删除
			projectdao  = new ProjectDAO();
			// The project is reloaded by id so the DAO deletes a persistent instance rather than
			// the caller's detached bean.
			projectdao.delete(projectdao.findById(project.getId()));
			result.put("result", "success");
		}catch (Exception e) {
			result.put("result", "fail");
			result.put("message", "common.error.DeleteFailed");
			result.put("detail", e);
			e.printStackTrace();
		}
		return result;
	}
	
	public Map<String,Object> delProjectItemCategory(ProjectItemCategory category){
		// The checks run in order and the first failure returns: the category must still exist, no
		// item may reference it, and it must be final, so only leaves of the tree can be removed.
		final Map<String, Object> result = new HashMap<String, Object>();
		ProjectItemCategoryDAO categorydao=null;
		try {
			categorydao = new ProjectItemCategoryDAO();
			// 未被删除
			ProjectItemCategory delCategory = categorydao.findById(category.getId());
			if(delCategory==null){
				result.put("result", "fail");
				result.put("message", "该项目分类已删除，不允许重复删除！");
				return result;
			}
			
			if(hasProjectCategoryUsed(delCategory.getId())){
				result.put("result", "fail");
				result.put("message", "该项目分类已使用，不允许删除！");
				return result;
			}
			
			if(!delCategory.getIsFinal()){
				result.put("result", "fail");
				result.put("message", "非末级的项目分类不允许删除！");
				return result;
			}
			//无其他数据引用与此  则执行删除
			Session session = categorydao.getSession();
			// The parent update and the delete share this transaction, so both are committed
			// together by the single commit below.
			Transaction tx = session.beginTransaction();
			// 删除完后查询上级是否还有其他的兄弟节点，如果没有则设置为末级
			if(delCategory.getParentId()!=0l){
				// Counts siblings, meaning categories with the same parent other than the one
				// being deleted. Example: parent 5 has children 7 and 9; deleting 9 counts 1, so 5
				// stays non-final; deleting 7 later counts 0, so 5 becomes final again.
				long parentSubCount = categorydao.queryCountByHQL("select count(*) from org.britenor.fm.domain.ProjectItemCategory as category where parentId="+delCategory.getParentId()+" and id!="+category.getId());
				if(parentSubCount==0){//删除的是最后一个兄弟节点，则设置上级为末级
					ProjectItemCategory parentCategory = categorydao.findById(delCategory.getParentId());
					parentCategory.setIsFinal(true);
					session.save(parentCategory);//放入会话中准备保存
				}
			}
			session.delete(delCategory);// 放入会话中准备删除
			tx.commit();
			result.put("result", "success");
		}catch (Exception e) {
			result.put("result", "fail");
			result.put("message", "common.error.DeleteFailed");
			result.put("detail", e);
			e.printStackTrace();
		}
		return result;
	}
	

	public Project findProjectById(Long id) {
		ProjectDAO projectdao=null;
		// The three finders return null when the DAO throws; the exception is only printed.
		Project project =null;
       try {
    	   projectdao = new ProjectDAO();
    	   project = projectdao.findById(id);
       }catch (Exception ex) {
	          ex.printStackTrace();
       }
		return project;
	}
	
	public ProjectItemCategory findProjectItemCategoryById(Long id) {
		ProjectItemCategoryDAO categorydao=null;
		ProjectItemCategory category =null;
		try {
			categorydao = new ProjectItemCategoryDAO();
			category = categorydao.findById(id);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return category;
	}

	public ProjectItem findProjectItemById(Long id) {
		ProjectItemDAO dao=null;
		ProjectItem item=null;
		try { 
			dao = new ProjectItemDAO();
			item = dao.findById(id);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return item;
	}

	public List<Project> queryProjectByHQL(String hql) {
		ProjectDAO dao=null;
		// The HQL is passed through unchanged; these query helpers return null on failure, so
		// callers must tell null apart from an empty list.
		List<Project> querylist=null;
		try {
			dao = new ProjectDAO();
			querylist = dao.queryByHQL(hql);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return querylist;
	}

	public List<ProjectItem> queryProjectItemByHQL(String hql) {
		List<ProjectItem> querylist=null;
		try {
			ProjectItemDAO dao = new ProjectItemDAO();
			querylist = dao.queryByHQL(hql);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return querylist;
	}

	public List<ProjectItemCategory> queryProjectItemCategoryByHQL(String hql) {
		ProjectItemCategoryDAO dao=null;
		List<ProjectItemCategory> querylist=null;
		try {
			dao = new ProjectItemCategoryDAO();
			querylist = dao.queryByHQL(hql);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return querylist;
	}

	
	/**
	 * @description：录入/修改保存项目
	 */
	public Map<String, Object> saveProject(Project project) {
		// Creates or updates a project. An id of 0 means a new record: it gets a fresh id and the
		// current account id. Otherwise the stored project is loaded and overwritten.
		ProjectDAO dao = null;
		final Map<String, Object> result = new HashMap<String, Object>();
		try {
			dao = new ProjectDAO();
			Project saveproject = null;
			if (project.getId() == 0l) {// 录入
				saveproject = new Project();
				// The id is set on the incoming bean, not on saveproject, because the copy step
				// below carries it over.
				project.setId(UUIDUtil.getUUIDLong());
				project.setAccountId(getAccountId());// 放入会计主体id
			} else {
				saveproject = dao.findById(project.getId());
			}
			// Validation order is code present, code numeric, name present; the first failure
			// returns its message key.
			if (ValidateUtil.isNull(project.getCode())) {// 验证编号为空
				result.put("result", "fail");
				result.put("message", "common.error.CodeNotAllowNull");
				return result;
			}
			if (!ValidateUtil.isNumeric(project.getCode())) {// 验证编号必须是数字
				result.put("result", "fail");
				result.put("message", "common.error.CodeMustNumber");
				return result;
			}
			if (ValidateUtil.isNull(project.getName())) {
				result.put("result", "fail");
				result.put("message", "common.error.NameNotAllowNull");
				return result;
			}
			// Code uniqueness is scoped to the current account and excludes the record's own id,
			// so saving an unchanged code again passes. The code is inserted without quote
			// doubling, as it has already been checked to be numeric.
			String codeRepeatHQL = "select count(*) from org.britenor.fm.domain.Project where code ='"
					+ project.getCode()
					+ "'"
					+ " and id!="
					+ project.getId() + " and accountId=" + getAccountId();
			if (dao.queryCountByHQL(codeRepeatHQL) > 0) {
				result.put("result", "fail");
				result.put("message", "common.error.CodeNotAllowRepeat");
				return result;
			}
			// Single quotes in the name are doubled so the value stays one HQL string literal.
			String nameRepeatHQL = "select count(*) from org.britenor.fm.domain.Project where name ='"// 验证名称不允许重复
					+ project.getName().replace("'", "''")
					+ "'"
					+ " and id!="
					+ project.getId() + " and accountId=" + getAccountId();
			if (dao.queryCountByHQL(nameRepeatHQL) > 0) {
				result.put("result", "fail");
				result.put("message", "common.error.NameNotAllowRepeat");
				return result;
			}
			// Commons BeanUtils takes the destination first, so every readable property of
			// project, including the generated id, is copied onto saveproject.
			BeanUtils.copyProperties(saveproject, project);
			dao.save(saveproject);
			result.put("result", "success");
			result.put("saveData", saveproject);
		} catch (Exception e) {
			result.put("result", "fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail", e);
			e.printStackTrace();
		}
		return result;
	}

	
	public Map<String, Object> saveProjectItem(ProjectItem item) {
		// Same flow as saveProject, but the item has no account id of its own; both duplicate
		// checks reach the account through the item's category and its project.
		ProjectItemDAO dao = null;
		final Map<String, Object> result = new HashMap<String, Object>();
		try {
			dao = new ProjectItemDAO();
			ProjectItem saveitem = null;
			if (item.getId() == 0l) {// 录入
				saveitem = new ProjectItem();
				item.setId(UUIDUtil.getUUIDLong());
			} else {
				saveitem = dao.findById(item.getId());
			}
			if (ValidateUtil.isNull(item.getCode())) {// 验证编号为空
				result.put("result", "fail");
				result.put("message", "common.error.CodeNotAllowNull");
				return result;
			}
			if (!ValidateUtil.isNumeric(item.getCode())) {// 验证编号必须是数字
				result.put("result", "fail");
				result.put("message", "common.error.CodeMustNumber");
				return result;
			}
			if (ValidateUtil.isNull(item.getName())) {
				result.put("result", "fail");
				result.put("message", "common.error.NameNotAllowNull");
				return result;
			}
			
			// Codes must be unique within the same project and account. This needs
			// item.getCategory().getProject() to be non-null; a null there throws and ends in the
			// SaveFailed result.
			String codeRepeatHQL = "select count(*) from org.britenor.fm.domain.ProjectItem where code ='"
					+ item.getCode()
					+ "'"
					+ " and id!="
					+ item.getId()
					+ " and category.project.id="
					+ item.getCategory().getProject().getId() 
					+ " and category.project.accountId="+getAccountId() ;
			if (dao.queryCountByHQL(codeRepeatHQL) > 0) {
				result.put("result", "fail");
				result.put("message", "对于同一会计主体的“项目”之间不允许重号。");
				return result;
			}
			// The name check has no project filter, so a name must be unique across all items of
			// the account.
			String nameRepeatHQL = "select count(*) from org.britenor.fm.domain.ProjectItem where name ='"// 验证名称不允许重复
					+ item.getName().replace("'", "''")
					+ "'"
					+ " and id!="
					+ item.getId()
					+ " and category.project.accountId="+getAccountId();
			if (dao.queryCountByHQL(nameRepeatHQL) > 0) {
				result.put("result", "fail");
				result.put("message", "对于同一会计主体的同一项目大类“项目”之间不允许重名。");
				return result;
			}
			BeanUtils.copyProperties(saveitem, item);
			dao.save(saveitem);
			result.put("result", "success");
			result.put("saveData", saveitem);
		} catch (Exception e) {
			result.put("result", "fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail", e);
			e.printStackTrace();
		}
		return result;
	}

	public Map<String,Object> saveProjectItemCategory(ProjectItemCategory category) {
		// Saves a category and keeps the tree's final flags and use status consistent. Judging by
		// the messages and the subUseHQL filter, a useStatus of 0 means in use and 1 means
		// stopped.
		final Map<String, Object> result = new HashMap<String, Object>();
		ProjectItemCategoryDAO categorydao=null;
		try {
			categorydao = new ProjectItemCategoryDAO();
			ProjectItemCategory saveCategory=null; 
			if (category.getId() == 0l) {// 录入
				saveCategory = new ProjectItemCategory();
				category.setId(UUIDUtil.getUUIDLong());
				// A new category has no children yet, so it starts as final.
				category.setIsFinal(true);//为末级
			} else {// 修改
				saveCategory = categorydao.findById(category.getId());
				//未被删除
				if(saveCategory==null){
					result.put("result", "fail");
					result.put("message", "该项目分类已删除，不允许修改！");
					return result;
				}
				// Enabling a non-top category is refused while its parent is stopped. The parent
				// is looked up through the stored parent id, not the incoming one.
				if (category.getParentId() != 0 ) {
					 if(category.getUseStatus()==0){
						ProjectItemCategory parentCategory = categorydao.findById(saveCategory.getParentId());
						if(parentCategory.getUseStatus()==1){
							result.put("result", "fail");
							result.put("message", "上级项目分类为停用状态，不允许启用！");
							return result;
						}
					 }
				}
				// Stopping a non-final category is refused while any direct child is still in use;
				// only one level of children is counted.
				if(!saveCategory.getIsFinal()){//非末级才检查
					if(category.getUseStatus()==1){//停用才检查
						String subUseHQL = "select count(*) from org.britenor.fm.domain.ProjectItemCategory where useStatus=0 and parentId="+saveCategory.getId();
						if(categorydao.queryCountByHQL(subUseHQL)>0){
							result.put("result", "fail");
							result.put("message", "存在在用的下级项目分类，不允许停用！");
							return result;
						}
					}
				}
			}
			if (ValidateUtil.isNull(category.getCode())) {// 验证编号为空
				result.put("result", "fail");
				result.put("message", "common.error.CodeNotAllowNull");
				return result;
			}
			if (!ValidateUtil.isNumeric(category.getCode())) {// 验证编号必须是数字
				result.put("result", "fail");
				result.put("message", "common.error.CodeMustNumber");
				return result;
			}
			if (ValidateUtil.isNull(category.getName())) {
				result.put("result", "fail");
				result.put("message", "common.error.NameNotAllowNull");
				return result;
			}
			// The code must be unique within the same project and account. The name check below is
			// scoped only by account.
			String codeRepeatHQL = "select count(*) from org.britenor.fm.domain.ProjectItemCategory as category where code ='"
					+ category.getCode()
					+ "'"
					+ " and id!="
					+ category.getId() 
					+ " and category.project.id=" + category.getProject().getId() 
					+ " and category.project.accountId="+getAccountId();
			if (categorydao.queryCountByHQL(codeRepeatHQL) > 0) {
				result.put("result", "fail");
				result.put("message", "对于同一会计主体的“项目分类”之间不允许重号。");
				return result;
			}
			String nameRepeatHQL = "select count(*) from org.britenor.fm.domain.ProjectItemCategory as category where name ='"// 验证名称不允许重复
					+ category.getName().replace("'", "''")
					+ "'"
					+ " and id!="
					+ category.getId() 
				    + " and project.accountId="+getAccountId();
			if (categorydao.queryCountByHQL(nameRepeatHQL) > 0) {
				result.put("result", "fail");
				result.put("message", "对于同一会计主体的同一项目大类“项目分类”之间不允许重名。");
				return result;
			}
			if(category.getProject()==null){
				result.put("result", "fail");
				result.put("message", "common.error.ProjectNotAllowNull");
				return result;
			}
			//验证完毕，开始准备保存与修改
			BeanUtils.copyProperties(saveCategory, category);//copy属性
			
			Session session = categorydao.getSession();
			Transaction tx = session.beginTransaction();
			// The parent checks also run on edits. A stopped parent rejects the child. A final
			// parent may gain a child only if no item references it, since a category with items
			// must stay a leaf. It then becomes non-final, is saved in the same transaction and is
			// returned as "parentData". Example: final parent 5 with no items gains a child, so 5
			// becomes non-final while the child stays final.
			if (saveCategory.getParentId() != 0L) {//非顶级
                 ProjectItemCategory parentCategory = categorydao.findById(saveCategory.getParentId());
                 if(parentCategory.getUseStatus()==1){
                		result.put("result", "fail");
 				       	result.put("message", "上级项目分类已停用，不允许增加下级！");
 				    	return result;
                 }else{//启用状态才验证上级末级情况
                	 if(parentCategory.getIsFinal()){//上级为末级
                		 //将要新增下级上级已用
                		 String useHQL="select count(*) from org.britenor.fm.domain.ProjectItem where category.id="+parentCategory.getId();
     					if(categorydao.queryCountByHQL(useHQL)>0){
     						result.put("result", "fail");
     						result.put("message", "该项目分类的上级已使用，不允许新增下级！");
     						return result;
     	                }else{
     	                	parentCategory.setIsFinal(false);//父节点设置为非末级
     	                	session.save(parentCategory);//放入会话中准备保存
     	                	result.put("parentData", parentCategory);
     	                }
                	}
                 }
            }
			session.save(saveCategory);//放入会话中准备保存
			tx.commit();//提交事务
			result.put("result", "success");
			result.put("saveData", saveCategory);
		}catch (Exception e) {
			result.put("result", "fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail", e);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @description：判断一个项目大类是否被项目下级项目分类引用
	 */
	public boolean hasProjectUsed(long id) {
		// Returns true when at least one category references the project with this id.
		ProjectDAO dao = new ProjectDAO();
		String hql ="select count(*) from org.britenor.fm.domain.ProjectItemCategory as category where category.project.id="+id;
		if(dao.queryCountByHQL(hql)>0){//使用
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * @desription：判断一个项目分类是否被项目引用
	 */
	public boolean hasProjectCategoryUsed(long id) {
		// Returns true when at least one item references the category with this id.
		ProjectItemCategoryDAO dao = new ProjectItemCategoryDAO();
		String hql ="select count(*) from org.britenor.fm.domain.ProjectItem as item where item.category.id="+id;
		if(dao.queryCountByHQL(hql)>0){//使用
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * @description：递归查询所有下级节点id 通过递归调用方式实现
	 */
	public String parseSubProjectItemCategoryWhere(long parentId,
			String sqlVarName) {
		// Entry point that creates one DAO for the whole recursion and returns null if any query
		// throws.
		ProjectItemCategoryDAO dao=null;
		try { 
			dao = new ProjectItemCategoryDAO();
			return parseSubProjectItemCategoryWhere(parentId, sqlVarName, dao);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}

	/**
	 * @description：递归查询所有下级节点id 通过递归调用方式实现
	 */
	public String parseSubProjectItemCategoryWhere(long parentId,
			String sqlVarName, ProjectItemCategoryDAO dao) {
		// Builds an HQL fragment naming every descendant of parentId, depth-first, with one query
		// per visited node limited to the current account. Example with var "c.id", where 1 has
		// children 2 and 3 and 2 has child 4: " or c.id=2 or c.id=4 or c.id=3". The parent itself
		// is not included, and a leaf yields an empty string.
		String subWhereStr = "";
		List<ProjectItemCategory> subList = dao
				.queryByHQL("from org.britenor.fm.domain.ProjectItemCategory as category where project.accountId="
						+ getAccountId() 
						+ " and parentId=" + parentId);
		for (ProjectItemCategory subElement : subList) {
			// Each term starts with " or ", so the caller must prepend a condition such as the
			// parent's own id.
			subWhereStr += " or " + sqlVarName + "=" + subElement.getId();
			subWhereStr += parseSubProjectItemCategoryWhere(
					subElement.getId(), sqlVarName, dao);
		}
		return subWhereStr;
	}
	
}
