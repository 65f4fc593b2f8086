/*
 * Manages department records: lookup, saving with status and hierarchy checks, deleting leaf
 * departments, and checking whether other modules reference a department. Departments form a tree
 * through parentId, and isFinal marks a leaf. Saving a child under a leaf parent clears the
 * parent's flag, and deleting a parent's last child sets it again. Each public method creates its
 * own DepartmentDAO. Save and delete take a Session from it, open a Transaction and commit parent,
 * subtree and own changes together. Both report through a map whose "result" is "success" or
 * "fail", with "message" holding either literal text or an error key.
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
import org.britenor.fm.dao.DepartmentDAO;
import org.britenor.fm.domain.Department;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DepartmentBusiness extends BaseBusiness{
	
	private static final Logger log = LoggerFactory.getLogger(DepartmentBusiness.class);
	
	public DepartmentBusiness(HttpServletRequest request,
			HttpServletResponse response){
		super(request, response);
	}
	
	/**
	 * Returns null if the DAO call throws; the error is only logged, so a null result can mean a
	 * failed lookup as well as whatever the DAO gives for an unknown id.
	 */
	public Department findById(Long id){
		DepartmentDAO deptdao = null;
		Department dept = null;
		try {
			deptdao = new DepartmentDAO();
			dept = deptdao.findById(id);
		} catch (Exception ex) {
			log.error(ex.getMessage());
			ex.printStackTrace();
		}
		return dept;
	}
	
	/**
	 * An id of 0 means a new department, and any other id updates the stored one. Checks run in
	 * order (status, required fields, uniqueness, parent), and the first failure returns at once
	 * with its message. With isSetSub true, every descendant also gets this department's
	 * depreSubjectId.
	 */
	public Map<String,Object> saveDepartment(Department dept,boolean isSetSub){
		DepartmentDAO dao = null;
		Map<String,Object> result = new HashMap<String,Object>();
		
		try {
			dao = new DepartmentDAO();
			Department saveDept = null;
			
			if(dept.getId() == 0){//新增
				saveDept = new Department();
				// The new id and leaf flag go onto the incoming object, not saveDept; the property
				// copy further down carries them across, so saveDept stays empty until then.
				dept.setId(UUIDUtil.getUUIDLong());
				dept.setIsFinal(true);
			}else{//修改
				saveDept = dao.findById(dept.getId());
				if(saveDept == null){
					result.put("result", "fail");
					result.put("message", "该部门已删除，不允许修改！");
					return result;
				}
				// Re-enabling a child (useStatus 0) is refused while its parent has useStatus 1,
				// which the message treats as disabled.
				if(dept.getParentId() != 0 && dept.getUseStatus() == 0){
					Department parentDepartment = dao.findById(saveDept.getParentId());
					//判断上级部门的使用状态
					if(parentDepartment.getUseStatus() == 1){
						result.put("result", "fail");
						result.put("message", "上级部门为停用状态，不允许启用！");
						return result;
					}
				}
				// Disabling (useStatus 1) a non-leaf department counts only its direct children
				// still at useStatus 0; a single such child is enough to refuse.
				if(!saveDept.getIsFinal() && dept.getUseStatus() == 1){
					//停用部门，需要判断下级部门是否存在使用中的部门
					String subUseHQL = new StringBuilder()
							.append("select count(*) from org.britenor.fm.domain.Department")
							.append(" where useStatus=0 and parentId=")
							.append(saveDept.getId()).toString();
					if(dao.queryCountByHQL(subUseHQL) > 0){
						result.put("result", "fail");
						result.put("message", "存在在用的下级部门，不允许停用！");
						return result;
					}
				}
			}
			//基本校验
			if(ValidateUtil.isNull(dept.getCode())){
				result.put("result","fail");
				result.put("message","common.error.CodeNotAllowNull");
				return result;
			}
			
			if(!ValidateUtil.isNumeric(dept.getCode())){
				result.put("result","fail");
				result.put("message","common.error.CodeMustNumber");
				return result;
			}
			
			if(ValidateUtil.isNull(dept.getName())){
				result.put("result","fail");
				result.put("message","common.error.NameNotAllowNull");
				return result;
			}
			
			// Uniqueness is scoped to getAccountId() and excludes the department's own id, so an
			// update may keep its code and name; for a new department the freshly generated id
			// matches no row.
			String hql_code = new StringBuilder()
					.append("select count(*) from org.britenor.fm.domain.Department where code='")
					.append(dept.getCode()).append("' and accountId=")
					.append(getAccountId()).append(" and id!=").append(dept.getId())
					.toString();
			//名称中的单引号需转义
			String hql_name = new StringBuilder()
					.append("select count(*) from org.britenor.fm.domain.Department where name='")
					.append(dept.getName().replace("'", "''")).append("' and accountId=")
					.append(getAccountId()).append(" and id!=").append(dept.getId())
					.toString();
			
			if(dao.queryCountByHQL(hql_code) > 0){
				result.put("result","fail");
				result.put("message","common.error.CodeNotAllowRepeat");
				return result;
			}
			
			if(dao.queryCountByHQL(hql_name) > 0){
				result.put("result","fail");
				result.put("message","common.error.NameNotAllowRepeat");
				return result;
			}
			
			// Commons BeanUtils takes the destination first: every readable property of dept,
			// including id, parentId and isFinal, is copied onto saveDept, so the parent checks
			// below see the submitted parentId.
			BeanUtils.copyProperties(saveDept, dept);

			Session session = dao.getSession();
			
			Transaction tx = session.beginTransaction();
			
			// A disabled parent refuses the new child. A leaf parent that is referenced elsewhere
			// refuses too; otherwise it is flagged non-leaf inside the same transaction and also
			// returned under parentData.
			if(saveDept.getParentId() != 0){
				Department parentDepartment = dao.findById(saveDept.getParentId());
				//判断上级部门的使用状态
				if(parentDepartment.getUseStatus() == 1){
					result.put("result", "fail");
					result.put("message", "上级部门已停用，不允许增加下级。");
					return result;
				}
				//上下级逻辑判断
				if(parentDepartment.getIsFinal()){
					//判断是否有被使用
					if(hasDepartmentUsed(parentDepartment.getId())){
						result.put("result", "fail");
						result.put("message", "该部门已使用，不允许增加下级。");
						return result;
					}else{
						parentDepartment.setIsFinal(false);
						session.save(parentDepartment);
						
						result.put("parentData", parentDepartment);//保存成功后同时要处理上级部门的标识
					}
				}
			}
			
			// The WHERE clause starts with 1=0 so the appended " or dept.id=..." fragments form
			// the whole condition, and a department without descendants updates no rows. For
			// department 10 whose children come back as 11 and 12, with 13 under 11, the clause
			// becomes where 1=0 or dept.id=11 or dept.id=13 or dept.id=12; department 10 itself is
			// not in it.
			if(isSetSub){//需要下级明细科目同步上级改变科目
				String updateSubHQL = new StringBuilder()
						.append("update org.britenor.fm.domain.Department as dept set depreSubjectId=")
						.append(saveDept.getDepreSubjectId()).append(" where 1=0 ")
						.append(parseSubDepartmentWhere(saveDept.getId(),"dept.id")).toString();
				session.createQuery(updateSubHQL).executeUpdate();
			}
			
			// The current department is saved last, and the commit makes the parent flag change,
			// the subtree update and this save take effect together.
			session.save(saveDept);//保存当前部门
			
			tx.commit();
			
			result.put("result","success");
			result.put("saveData",saveDept);//保存的当前部门
		} catch (Exception e) {
			// Any exception yields the SaveFailed key, with the exception itself under detail.
			result.put("result","fail");
			result.put("message","common.error.SaveFailed");
			result.put("detail",e);
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Only an unreferenced leaf may be deleted. The reference check runs first, then the leaf
	 * check, and each returns its own literal message.
	 */
	public Map<String,Object> delDepartment(Department dept){
		Map<String,Object> result = new HashMap<String,Object>();
		DepartmentDAO deptdao = null;		
		
		try {
			deptdao = new DepartmentDAO();
			Department delDepartment = deptdao.findById(dept.getId());

			if(this.hasDepartmentUsed(delDepartment.getId())){
				//判断是否被引用
				result.put("result", "fail");
				result.put("message", "该部门已使用，不允许删除！");
				return result;
			}
			//只有末级部门可以删除
			if(!delDepartment.getIsFinal()){
				result.put("result", "fail");
				result.put("message", "非末级部门不允许删除！");
				return result;
			}
			
			Session session = deptdao.getSession();
			
			Transaction tx = session.beginTransaction();
			
			//判断上级部门是否需修改
			if(delDepartment.getParentId() != 0){
				// Counts the siblings left after this deletion. With children 11 and 12 under one
				// parent, deleting 12 gives 1 and the parent stays non-leaf; deleting an only
				// child gives 0 and the parent becomes a leaf again.
				long parentSubCount = deptdao.queryCountByHQL(new StringBuilder()
						.append("select count(*) from org.britenor.fm.domain.Department as dept where parentId=")
						.append(delDepartment.getParentId())
						.append(" and id!=").append(delDepartment.getId()).toString());
				if(parentSubCount == 0){//同级部门没有存在其他部门，需要更新上级部门的是否末级标识
					Department parentDepartment = deptdao.findById(delDepartment.getParentId());
					parentDepartment.setIsFinal(true);
					session.save(parentDepartment);//修改上级部门的标识
				}
			}
			
			// The delete and any parent flag change are committed in one transaction.
			session.delete(delDepartment);
			
			tx.commit();
			
			result.put("result","success");
			
		} catch (Exception e) {
			result.put("result","fail");
			result.put("message","common.error.DeleteFailed");
			result.put("detail",e);
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Runs the given HQL as is; a failing query gives null rather than an empty list.
	 */
	public List<Department> queryDepartmentByHQL(String hql){
		DepartmentDAO deptdao = new DepartmentDAO();
		List<Department> deptlist = null;
		try {
			deptlist = deptdao.queryByHQL(hql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deptlist;
		
	}
	
	/**
	 * 判断部门是否被使用<br/>
	 * true 表示已使用<br/>
	 * false 表示未使用<br/>
	 * 
	 * @param id
	 * @return
	 */
	public boolean hasDepartmentUsed(Long id){
		boolean useFlag = false;
		DepartmentDAO dao = null;
		try{
			dao = new DepartmentDAO();
			// Looks for BegData, then AccDocDetail, then DeptAllocate rows pointing at this id,
			// stopping at the first table with a match.
			String begDataHQL = new StringBuilder()
					.append("select count(*) from org.britenor.gl.domain.BegData as begdata where begdata.deptId=")
					.append(id).toString();
			if(dao.queryCountByHQL(begDataHQL) > 0){
				useFlag = true;
			}else{
				String accDocDetailHQL = new StringBuilder()
						.append("select count(*) from org.britenor.gl.domain.AccDocDetail as docdetail where docdetail.deptId=")
						.append(id).toString();
				if(dao.queryCountByHQL(accDocDetailHQL) > 0){
					useFlag = true;
				}else{
					String deptAllocateHQL = new StringBuilder()
							.append("select count(*) from org.britenor.fa.domain.DeptAllocate as deptAllocate where deptAllocate.dept.id=")
							.append(id).toString();
					if(dao.queryCountByHQL(deptAllocateHQL) > 0){
						useFlag = true;
					}
				}
			}
		}catch(Exception e){
			// A failing check counts as used, so save and delete refuse instead of going ahead
			// unchecked.
			useFlag = true;
			e.printStackTrace();
		}
		
		return useFlag;
	}
	
	/**
	 * Builds its own DAO for the recursive overload below; returns null if creating the DAO or any
	 * query throws.
	 */
	public String parseSubDepartmentWhere(long parentId,String sqlVarName){
		DepartmentDAO dao = null;
		try {
			dao = new DepartmentDAO();
			return parseSubDepartmentWhere(parentId,sqlVarName,dao);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Walks the subtree depth first with one query per department, and returns an empty string for
	 * a department with no children. Each fragment begins with " or ", so callers must put a base
	 * condition such as 1=0 in front.
	 */
	public String parseSubDepartmentWhere(long parentId,String sqlVarName,DepartmentDAO dao){
		
		String subWhereStr = "";
		
		List<Department> subList = dao.queryByHQL(new StringBuilder()
				.append("from org.britenor.fm.domain.Department as Department where parentId=")
				.append(parentId).toString());
		
		for(Department subElement:subList){
			subWhereStr += " or " + sqlVarName + "=" + subElement.getId();
			subWhereStr += parseSubDepartmentWhere(subElement.getId(),sqlVarName,dao);
		}
		
		return subWhereStr;
	}

}
