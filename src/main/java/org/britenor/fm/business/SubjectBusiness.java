/*
 * Maintains the chart of accounting subjects for the current account set, which getAccountId
 * supplies to scope the queries. saveSubject validates a subject's code against the account's code
 * rule and finds the parent from the code prefix. It then inserts or edits the subject in one
 * transaction and rebuilds the full names of its descendants. delSubject, hasSubjectUsed and the
 * tree builders read the same parent/child structure, and batchCopySubject reuses saveSubject once
 * per copied child. Each public method opens its own DAO; saveSubject, delSubject,
 * handpointSubject and batchCopySubject are synchronized on the instance, so those writes run one
 * at a time per object.
 */
package org.britenor.fm.business;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.britenor.common.business.BaseBusiness;
import org.britenor.common.utils.StringUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.bean.SubjectTreeNode;
import org.britenor.fm.dao.AccountConfigDAO;
import org.britenor.fm.dao.SubjectCategoryDAO;
import org.britenor.fm.dao.SubjectDAO;
import org.britenor.fm.dao.SubjectRefDAO;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.Project;
import org.britenor.fm.domain.Subject;
import org.britenor.fm.domain.SubjectCategory;
import org.britenor.fm.domain.SubjectRef;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Stateless apart from what BaseBusiness holds; every method below builds fresh DAOs instead of
 * keeping them in fields.
 */
public class SubjectBusiness extends BaseBusiness {

	/**
	 * The request and response go to BaseBusiness, which provides getAccountId for the account-set
	 * filters used below.
	 */
	public SubjectBusiness(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}

	/**
	 * 保存科目（新增、变更）
	 * 
	 * @param subject
	 * @return
	 */
	public synchronized Map<String,Object> saveSubject(Subject subject){
		// The result map carries "result" ("success" or "fail"), a "message" on failure,
		// "saveData" with the stored entity on success, and "detail" with the exception when one
		// is caught. The checks run in a fixed order, and the first failure returns at once.
		Map<String,Object> result = new HashMap<String,Object>();
		SubjectDAO subjectdao = null;
		try{
			subjectdao = new SubjectDAO();
			if(ValidateUtil.isNull(subject.getCode())){
				result.put("result","fail");
				result.put("message","科目编号不允许为空！");
				return result;
			}
			if(ValidateUtil.isNull(subject.getName())){
				result.put("result","fail");
				result.put("message","科目名称不允许为空！");
				return result;
			}
			if(! ValidateUtil.isNumeric(subject.getCode())){  //判断编号是否为数字
				result.put("result","fail");
				result.put("message","科目编号必须为数字！");
				return result;
			}
			// The account's subject code rule drives both the format check and the level
			// calculation. Its segments are digit counts separated by "-", so Integer.valueOf can
			// read each segment.
			AccountConfigDAO dao = new AccountConfigDAO();
			AccountConfig config = dao.findById(getAccountId());
			if(! StringUtil.validateCodeRule(config.getSubjectCodeRule(), subject.getCode())){
				result.put("result","fail");
				result.put("message", new StringBuilder().append("该科目的编号不符合科目编码方案的要求。科目编码方案是")
						.append(config.getSubjectCodeRule()).append("。").toString());
				return result;
			}
			//科目名称不允许出现“/”
			if(subject.getName().contains("/")||subject.getName().contains("／")){
				result.put("result","fail");
				result.put("message","科目名称中不允许包含字符“/”");
				return result;
			}
			String parentSubjectHQL = "from org.britenor.fm.domain.Subject where accountId=? and code =?";
			Subject parentSubject = null;
			// The parent code is the subject code minus the last segment's length. With rule
			// "4-2-2" and code "100201", a level of 2 picks segment index 1, which is "2", and the
			// parent code becomes "1002". A level-1 subject skips this block and parentSubject
			// stays null.
			int subjectCodeLevel = StringUtil.calcLevelByCode(config.getSubjectCodeRule(), subject.getCode());
			if(subjectCodeLevel > 1){
				int levelLength = Integer.valueOf(config.getSubjectCodeRule().split("-")[subjectCodeLevel-1]);
				String parentCode = subject.getCode().substring(0, subject.getCode().length()-levelLength);
				// Any exception from findUnique, not only a multiple-match one, is reported as
				// duplicate parent rows.
				try{
					parentSubject = (Subject) subjectdao.findUnique(parentSubjectHQL,getAccountId(),parentCode);
				}catch(Exception e){
					result.put("result","fail");
					result.put("message","查询到的上级科目有多个，数据有错误！");
					return result;
				}
				if(parentSubject == null){
					result.put("result","fail");
					result.put("message", "上级科目不存在，不能增加下级科目。");
					return result;
				}
			}
		
			// The bulk updates, saves and descendant rewrites below share this session, so they
			// commit together.
			Session session = subjectdao.getSession();
			Transaction tx = session.beginTransaction();
			Subject savesubject = null;
			
			//新增科目
			if(subject.getId()==0){  
				savesubject = new Subject();
				// Top-level subjects get parentId 0, which is how the tree builders recognise
				// roots. A new subject is always a leaf at first.
				if(parentSubject == null){  //一级科目
					subject.setId(UUIDUtil.getUUIDLong());
					subject.setParentId(0l);
					subject.setIsFinal(true);
				}else { //非一级科目
					// A useStatus of 1 means disabled and 0 means in use. A disabled parent cannot
					// receive children.
					if(parentSubject.getUseStatus()==1){
						result.put("result","fail");
						result.put("message", "上级科目已停用，不能增加下级科目。只有上级科目在用时，才可以设置下级科目。");
						return result;
					}
					// A leaf parent becomes a branch, and ids are swapped. The parent row moves to
					// a fresh id, and the new child takes the parent's old id, so records pointing
					// at the old id now point at the new leaf. For example, a parent with id 500
					// becomes id 900 and non-final, and the child is saved with id 500 and
					// parentId 900.
					if(parentSubject.getIsFinal()){  //上级科目为末级科目
						long oldParentId = parentSubject.getId();
						// When the old leaf is already referenced, the child also inherits its
						// auxiliary-accounting flags, project, amount unit, currency, book
						// settings and profit flags. Records now attached to the child then keep
						// the settings they were entered under.
						if(hasSubjectUsed(oldParentId)){  //上级科目已使用
								long newParentId = UUIDUtil.getUUIDLong();
								String updateParentHQL = new StringBuilder()
										.append("update org.britenor.fm.domain.Subject set id=")
										.append(newParentId)
										.append(", isFinal=false ")
										.append("where id=")
										.append(parentSubject.getId())
										.toString();
								session.createQuery(updateParentHQL).executeUpdate();
								// The HQL bulk update bypasses the session's cached entities.
								// After the clear, parentSubject is a detached copy that still
								// holds the pre-update values read later for category and full
								// name.
								session.clear();  //执行更新或删除查询后，需要清除session中的缓存对象
								
								//subject是个新增科目，将其父科目的属性复制到subject中 
								subject.setId(oldParentId);
								subject.setParentId(newParentId);
								subject.setIsFinal(true);
								subject.setIsDepartment(parentSubject.getIsDepartment());
								subject.setIsCustomer(parentSubject.getIsCustomer());
								subject.setIsProvider(parentSubject.getIsProvider());
								subject.setIsStaff(parentSubject.getIsStaff());
								subject.setIsProject(parentSubject.getIsProject());
								subject.setProjectId(parentSubject.getProjectId());
								subject.setAmountUnitId(parentSubject.getAmountUnitId());
								subject.setCurrencyId(parentSubject.getCurrencyId());
								subject.setIsDiaryBook(parentSubject.getIsDiaryBook());
								subject.setIsBankBook(parentSubject.getIsBankBook());
								subject.setIsProfit(parentSubject.getIsProfit());
								subject.setIsUnDistributedProfit(parentSubject.getIsUnDistributedProfit());
						}else{  //上级科目没有使用
								long newParentId = UUIDUtil.getUUIDLong();	
								String updateParentHQL = new StringBuilder()
									.append("update org.britenor.fm.domain.Subject set id=")
									.append(newParentId)
									.append(", isFinal=false ")
									.append("where id=")
									.append(parentSubject.getId())
									.toString();
								session.createQuery(updateParentHQL).executeUpdate();
								session.clear();  //执行更新或删除查询后，需要清除session中的缓存对象
								
								//subject是个新增科目
								subject.setId(oldParentId);
								subject.setParentId(newParentId);
								subject.setIsFinal(true);
								subject.setIsProfit(parentSubject.getIsProfit());
								subject.setIsUnDistributedProfit(parentSubject.getIsUnDistributedProfit());
						}																						
					}else{  //上级科目已经是非末级科目
						subject.setId(UUIDUtil.getUUIDLong());
						subject.setParentId(parentSubject.getId());
						subject.setIsFinal(true);
					}
				}				 			
			}else { //科目变更
				// On edit, the parent is taken from the submitted code, so a code change can
				// re-home the subject. The checks below forbid that unless the parent stays the
				// same.
				if(parentSubject == null){
					subject.setParentId(0l);
				}else{
					subject.setParentId(parentSubject.getId());
				}
				savesubject = subjectdao.findById(subject.getId());
				// Computed once, this feeds the code, category and direction checks. It covers the
				// subject and, through code-prefix matching, its descendants.
				boolean hasUsed = this.hasSubjectUsed(subject.getId());  //判断该科目是否在使用当中
				// A code can change only on an unused leaf whose direct parent stays the same.
				if(!savesubject.getCode().equals(subject.getCode())){  //修改科目编码
					if(! savesubject.getIsFinal()){ //1、非末级科目不能修改编码
						result.put("result","fail");
						result.put("message","该科目为非末级科目，不允许修改科目编号！");
						return result;
					}
					if(savesubject.getParentId() != subject.getParentId()){  //2、 修改科目编码，不允许变更直接上级
						result.put("result","fail");
						result.put("message","修改科目编号时，不允许改变该科目的直接上级！");
						return result;
					}
					if(hasUsed){ //3、如果已经在使用，则不允许修改编码
						result.put("result","fail");
						result.put("message","该科目已使用，不允许修改科目编号！");
						return result;
					}
				}
				// Category and direction edits follow the same rules: only unused leaves that are
				// not cash or bank subjects. For subjects with a parent, both values are
				// overwritten from the parent further down anyway.
				if(savesubject.getCategoryId() != subject.getCategoryId()){  //修改科目类型
					if(!savesubject.getIsFinal()){ //1、非末级科目类型不允许修改
						result.put("result","fail");
						result.put("message","非末级科目类型不允许修改！");
						return result;
					}
					if(hasUsed){ //2、已经在使用的科目，不允许修改科目类型
						result.put("result","fail");
						result.put("message","已使用的科目类型不允许修改！");
						return result;
					}
					if(savesubject.getIsCashSubject() || savesubject.getIsBankSubject()){  //现金/银行科目不再允许修改科目类型
						result.put("result","fail");
						result.put("message","现金/银行科目不能修改科目类型！");
						return result;
					}
				}
				if(savesubject.getDirection() != subject.getDirection()){  //修改科目方向
					if(!savesubject.getIsFinal()){ //1、非末级科目方向不允许修改
						result.put("result","fail");
						result.put("message","非末级科目方向不允许修改！");
						return result;
					}
					if(hasUsed){ //2、已经在使用的科目，不允许修改科目方向
						result.put("result","fail");
						result.put("message","已使用的科目方向不允许修改！");
						return result;
					}
					if(savesubject.getIsCashSubject() || savesubject.getIsBankSubject()){ //现金/银行科目不再允许修改科目方向
						result.put("result","fail");
						result.put("message","现金/银行科目不能修改科目方向！");
						return result;
					}
				}				
				// Re-enabling a leaf requires its parent, if any, to be in use. Disabling is
				// refused for the year-profit, undistributed-profit and prior-year-adjustment
				// subjects, and for any branch that still has an in-use direct child.
				if(savesubject.getUseStatus()!=subject.getUseStatus()){  //修改科目使用状态，即停用和恢复使用
					if(subject.getUseStatus()==0){ //恢复使用科目
						if(savesubject.getIsFinal()){  //该种情况只对末级科目有效
							if(parentSubject!=null && parentSubject.getUseStatus()==1){  //只有上级科目在用时，才可以恢复该下级科目的使用
								result.put("result","fail");
								result.put("message", "上级科目已停用，不允许修改为在用！");
								return result;
							}
						}
					}else {  //停用科目
						if(savesubject.getIsProfit()){
							result.put("result","fail");
							result.put("message","本年利润科目不允许停用！");
							return result;
						}
						if(savesubject.getIsUnDistributedProfit()){
							result.put("result","fail");
							result.put("message","未分配利润科目不允许停用！");
							return result;
						}
						if(savesubject.getIsPriorAdjust()){
							result.put("result","fail");
							result.put("message","年度损益调整科目不允许停用！");
							return result;
						}
						if(!savesubject.getIsFinal()){  //非末级科目
							String subHQL = new StringBuilder()
									.append("select count(*) from org.britenor.fm.domain.Subject where parentId=")
									.append(savesubject.getId())
									.append(" and useStatus=0")
									.toString();
							if(subjectdao.queryCountByHQL(subHQL) > 0){  //存在在用的下级科目
								result.put("result","fail");
								result.put("message","存在在用的下级科目，不允许停用此科目！");
								return result;
							}
						}
					}
				}
				
				
				
				
			}
			//1、科目编号在同一个账套下唯一
			String codeUniqueHQL = new StringBuilder()
					.append("select count(*) from org.britenor.fm.domain.Subject where code='")
					.append(subject.getCode())
					.append("' and accountId=").append(getAccountId())
					.append(" and id!=").append(subject.getId())
					.toString();
			if(subjectdao.queryCountByHQL(codeUniqueHQL)>0){
				result.put("result","fail");
				result.put("message","系统中已存在同样编号的科目！");
				return result;
			}
			//2、 同一级科目中科目名称唯一， 不同级科目的名称可以相同
			String hql_isnamerepeat = new StringBuilder()
					.append("select count(*) from org.britenor.fm.domain.Subject as subject where subject.name=?0")
					.append(" and subject.id !=").append(subject.getId())
					.append(" and subject.parentId=").append(subject.getParentId())
					.append(" and subject.accountId=").append(getAccountId())
					.toString();
			Number nameCount = (Number) session.createQuery(hql_isnamerepeat).setParameter(0, subject.getName()).uniqueResult();
			if(nameCount != null && nameCount.longValue()>0){
				result.put("result","fail");
				result.put("message","相同上级的各个科目的名称不能相同！");
				return result;
			}
			//科目属性校验
			if(subject.getCategoryId() ==5 || subject.getCategoryId() == 6){									
				if(subject.getAmountUnitId()!=0l){
					result.put("result","fail");
					result.put("message","成本类和损益类科目不可以设置数量核算、外币核算");
					return result;
				}	
				if(subject.getCurrencyId()!=0l){
					result.put("result","fail");
					result.put("message","成本类和损益类科目不可以设置数量核算、外币核算");
					return result;					
				}
			}
			
			// Commons BeanUtils copies from subject (the second argument) into savesubject. On
			// edit this overlays every submitted property, id included, onto the loaded entity.
			BeanUtils.copyProperties(savesubject, subject);
			
			//处理父科目信息 
			if(parentSubject != null){
				savesubject.setCategoryId(parentSubject.getCategoryId());  //保存科目类别
				savesubject.setDirection(parentSubject.getDirection());  //保存科目方向				
				savesubject.setIsPriorAdjust(parentSubject.getIsPriorAdjust());  //保存年度损益调整科目
				savesubject.setFullName(new StringBuilder().append(parentSubject.getFullName())
						.append("/").append(subject.getName()).toString());  //保存科目全称
				savesubject.setIsCashSubject(parentSubject.getIsCashSubject());  //现金科目
				savesubject.setIsBankSubject(parentSubject.getIsBankSubject());  //银行科目
				// A bank subject needs both bank and diary books and cannot also be cash. A cash
				// subject keeps a diary book but no bank book.
				if(savesubject.getIsBankSubject()){
					savesubject.setIsBankBook(true);
					savesubject.setIsDiaryBook(true);
					savesubject.setIsCashSubject(false);
				}
				if(savesubject.getIsCashSubject()){
					savesubject.setIsBankBook(false);
					savesubject.setIsDiaryBook(true);
					savesubject.setIsBankBook(false);
				}
			}else{
				savesubject.setFullName(subject.getName());
			}	
			
			// The account set is always forced to the current one, whatever the caller sent.
			savesubject.setAccountId(getAccountId());
			
			session.saveOrUpdate(savesubject);
			
			//找出所有下级科目，更新其全称为上级科目的全称加上下级科目的名称
			String hql_subject_sub = new StringBuilder()
					.append("from org.britenor.fm.domain.Subject where id !=").append(subject.getId())
					.append(" and LOCATE('").append(savesubject.getCode()).append("',code)=1")
					.append(" and accountId=").append(getAccountId())
					.append(" order by code")
					.toString();  //提取所有下级科目
			List<Subject> sublist = subjectdao.queryByHQL(hql_subject_sub);
			for(Subject subject_sub:sublist){
				subject_sub.setFullName(new StringBuilder()
						.append(subjectdao.findById(subject_sub.getParentId()).getFullName())
						.append("/").append(subject_sub.getName()).toString());
				session.save(subject_sub);
			}			
			tx.commit();
			result.put("result","success");
			result.put("saveData",savesubject);
		}catch (Exception e) {
			result.put("result","fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail",e);
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 删除科目
	 * 
	 * @param subject
	 * @return
	 */
	public synchronized Map<String,Object> delSubject(Subject subject){
		// Only an unused leaf can be deleted, and not one flagged as year profit, undistributed
		// profit or prior-year adjustment. The checks return "fail" before any transaction begins.
		Map<String,Object> result = new HashMap<String,Object>();
		SubjectDAO subjectdao = null;
		Transaction tx;
		try{
			subjectdao=new SubjectDAO();
			
			Subject delSubject = subjectdao.findById(subject.getId());
			if(delSubject ==null){
				result.put("result","fail");
				result.put("message", "该科目已删除，不允许重复删除！");
				return result;
			}
			if(!delSubject.getIsFinal()){
				result.put("result","fail");
				result.put("message", "非末级科目不允许删除！");
				return result;
			}
			if(delSubject.getIsProfit()){
				result.put("result","fail");
				result.put("message", "本年利润科目不允许删除！");
				return result;
			}
			if(delSubject.getIsUnDistributedProfit()){
				result.put("result","fail");
				result.put("message", "未分配利润科目不允许删除！");
				return result;
			}
			if(delSubject.getIsPriorAdjust()){
				result.put("result","fail");
				result.put("message", "年度损益调整科目不允许删除！");
				return result;
			}
			
			if(hasSubjectUsed(delSubject.getId())){
				result.put("result","fail");
				result.put("message", "已使用的科目不允许删除！");
				return result;
			}

			Session session = subjectdao.getSession();
			tx= session.beginTransaction();
	
			//删除科目，判断是否为父科目下最后一个下级，如是最后一个下级，则父科目应为末级科目
			String hql_parentisfinal = new StringBuilder()
					.append("select count(*) from org.britenor.fm.domain.Subject where parentId=")
					.append(delSubject.getParentId())
					.append(" and accountId=").append(getAccountId())
					.append(" and id!=").append(delSubject.getId()).toString();//判断是否为同一级最后唯一的科目
			
			if(subjectdao.queryCountByHQL(hql_parentisfinal) ==0){ //如果为同一级最后唯一的科目，将上一级改为末级科目
				Subject parentsubject=subjectdao.findById(delSubject.getParentId());
				parentsubject.setIsFinal(true);
				session.save(parentsubject);
			}
			// The delete and the parent's leaf flag change commit in the same transaction.
			session.delete(delSubject);
		
			tx.commit();
			result.put("result","success");
		}catch (Exception e) {
			result.put("result","fail");
			result.put("message", "common.error.DeleteFailed");
			result.put("detail", e);
			e.printStackTrace();
		}
		
		return result;
	}
		
	/**
	 * 根据科目id判断科目是否已使用
	 * （会计凭证、期初数据、凭证模板、部门分摊、FA科目设置、部门折旧科目、FA变动方式科目）
	 * @param id 科目ID
	 * @return
	 */
	public boolean hasSubjectUsed(Long id){
		//会计凭证检验
		SubjectDAO subjectdao = null;
		// A subject counts as used if any voucher detail, opening balance, voucher template,
		// department allocation, department depreciation setting or fixed-asset change type
		// references a subject whose code starts with its code. Because of the prefix, "1002%"
		// also matches "100201". The fixed-asset subject ids in the account config are instead
		// compared to this exact id.
		try{
			subjectdao = new SubjectDAO();			
			Subject subject = subjectdao.findById(id);
			String docCountHQL = new StringBuilder().append("select count(*) from org.britenor.gl.domain.AccDocDetail where subject.code like '").append(subject.getCode()).append("%' and accountId=").append(getAccountId()).toString();
			//存在一条数据，即返回true
			if(subjectdao.queryCountByHQL(docCountHQL)>0) return true;
			String begCountHQL = new StringBuilder().append("select count(*) from org.britenor.gl.domain.BegData where subject.code like '").append(subject.getCode()).append("%' and accountId=").append(getAccountId()).toString();
			if(subjectdao.queryCountByHQL(begCountHQL)>0) return true;
			String templateHQL = new StringBuilder().append("select count(*) from org.britenor.gl.domain.AccDocTemplateDetail as detail,org.britenor.fm.domain.Subject as subject where detail.subjectId=subject.id and subject.code like '").append(subject.getCode()).append("%' and subject.accountId=").append(getAccountId()).toString();
			if(subjectdao.queryCountByHQL(templateHQL)>0) return true;
			String deptAllocateHQL = new StringBuilder().append("select count(*) from org.britenor.fa.domain.DeptAllocate as deptAllocate where subject.code like '").append(subject.getCode()).append("%' and subject.accountId=").append(getAccountId()).toString();
			if(subjectdao.queryCountByHQL(deptAllocateHQL)>0) return true;
			
			AccountConfigDAO configDao = new AccountConfigDAO();
			AccountConfig config = configDao.findById(getAccountId());
			// These config ids are plain equality checks against the subject id, so descendants
			// are not considered here.
			if(config.getFaCheckSubjectId() == id.longValue()) return true;
			if(config.getFaClearSubjectId() == id.longValue()) return true;
			if(config.getFaDeductibleTaxSubjectId() == id.longValue()) return true;
			if(config.getFaDepreCheckSubjectId() == id.longValue()) return true;
			if(config.getFaDepreSubjectId() == id.longValue()) return true;
			if(config.getFaImpairOppSubjectId() == id.longValue()) return true;
			if(config.getFaImpairSubjectId() == id.longValue()) return true;
			if(config.getFaSubjectId() == id.longValue()) return true;
			
			String faDeptHQL = new StringBuilder().append("select count(*) from org.britenor.fm.domain.Department as dept ,org.britenor.fm.domain.Subject as subject where dept.depreSubjectId=subject.id and subject.code like '").append(subject.getCode()).append("%' and subject.accountId=").append(getAccountId()).toString();
			if(subjectdao.queryCountByHQL(faDeptHQL)>0) return true;
			String faAlterTypeHQL = new StringBuilder().append("select count(*) from org.britenor.fa.domain.FAAlterTypeSubject as altertype ,org.britenor.fm.domain.Subject as subject where altertype.subjectId=subject.id and subject.code like '").append(subject.getCode()).append("%' and subject.accountId=").append(getAccountId()).toString();
			if(subjectdao.queryCountByHQL(faAlterTypeHQL)>0) return true;		
		
		}catch (Exception ex) {
			ex.printStackTrace();
			// Returning true on any error makes callers refuse edits and deletes rather than let
			// them through.
			return true;  //假定已使用,避免操作出错			
		}
	
		return false;		
	}
	
	
	/**
	 * 根据科目code查找科目
	 * 查找科目编号为指定编号的科目
	 * 
	 * @param code
	 * @return
	 */
	public Subject findSubjectByCode(String code){
		// Returns a subject only when exactly one row in the account has the code. Zero matches,
		// several matches, or an exception all give null.
		SubjectDAO subjectdao = null;
		Subject subject = null;
		try{
			subjectdao = new SubjectDAO();
			Session session = subjectdao.getSession();
			@SuppressWarnings("unchecked")
			List<Subject> subjectlist = session.createQuery("from org.britenor.fm.domain.Subject where code =?0 and accountId=?1")
					.setParameter(0, code)
					.setParameter(1, getAccountId())
					.list();
			if(subjectlist.size()==1){
				subject = subjectlist.get(0);
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return subject;
		
	}
	
	
	/**
	 * The HQL runs as given with no account filter added, and null comes back if the query throws.
	 */
	public List<Subject> querySubjectByHQL(String hql){
		SubjectDAO subjectdao = null;
		List<Subject> subjectlist = null;
		try{
			subjectdao = new SubjectDAO();
			subjectlist = subjectdao.queryByHQL(hql);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return subjectlist;
	}
	
	/**
	 * Note the argument order: this method takes limit then offset, but passes them to the DAO as
	 * offset then limit.
	 */
	public List<Subject> querySubjectByHQLLimit(String hql,int limit,int offset){
		SubjectDAO subjectdao = null;
		List<Subject> subjectlist = null;
		try{
			subjectdao = new SubjectDAO();
			subjectlist = subjectdao.queryByHQLForPagination(hql, offset, limit);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return subjectlist;
	}
	
	
	/**
	 * 查询科目树形列表
	 * 按科目类别分组，返回各类别下的科目树
	 * 
	 * @return
	 */
	public Map<String,Object> querySubjectTreeList(String condition){
		// Returns category code mapped to that category's root nodes. condition is appended after
		// "and" as a raw HQL fragment using the "subject" alias. Only subjects that pass the
		// filter and have parentId 0 start trees, so a filtered subject whose parent was excluded
		// never appears.
		Map<String,Object> resultMap= new HashMap<String,Object>();
		String categoryHQL = "from org.britenor.fm.domain.SubjectCategory as category order by category.code";
		SubjectCategoryDAO categoryDAO = new SubjectCategoryDAO();
		SubjectDAO dao = new SubjectDAO();
		List<SubjectCategory> categoryList = categoryDAO.queryByHQL(categoryHQL);
		for(SubjectCategory subjectCategory : categoryList){
			List<SubjectTreeNode> nodeList = new ArrayList<SubjectTreeNode>();
			String hql = new StringBuilder().append("from org.britenor.fm.domain.Subject as subject where subject.accountId=").append(getAccountId()).append(" and categoryId=").append(subjectCategory.getId()).toString();
			if(condition != null){
				hql = new StringBuilder().append(hql).append(" and ").append(condition).toString();
			}
			String orderby = " order by subject.code";
			List<Subject> subjectList = dao.queryByHQL(new StringBuilder().append(hql).append(orderby).toString());
			for(Subject subject : subjectList){
				if(subject.getParentId()==0l){
					SubjectTreeNode parentNode = new SubjectTreeNode();
					parentNode.setSubject(subject);
					nodeList.add(parentNode);
					createSubjectTreeNode(parentNode,subject.getId(),subjectList);
				}
			}
			resultMap.put(subjectCategory.getCode(), nodeList);	
		}
		return resultMap;
	}
	//递归查找节点， 先序遍历
	public void createSubjectTreeNode(SubjectTreeNode parentNode,long parentId,List<Subject> subjectList){
		// The whole list is scanned for each node, so building the tree is quadratic in the number
		// of subjects. Because the list is ordered by code, children come out in code order, depth
		// first.
		for(Subject subject : subjectList){
			if(subject.getParentId()==parentId){
				SubjectTreeNode subNode = new SubjectTreeNode();
				subNode.setSubject(subject);
				parentNode.getSubList().add(subNode);
				createSubjectTreeNode(subNode,subject.getId(), subjectList);
			}
		}
	}
	
	/**
	 * 各个科目类的科目树形列表
	 * @param categoryId 科目类型ID
	 * @return
	 */
	public List<SubjectTreeNode> querySubjectTreeListByCategory(int categoryId){
		// Same tree building as querySubjectTreeList for a single category, with no extra filter.
		SubjectDAO dao = new SubjectDAO();
		List<SubjectTreeNode> nodeList = new ArrayList<SubjectTreeNode>();
		String hql = new StringBuilder().append("from org.britenor.fm.domain.Subject as subject where subject.accountId=").append(getAccountId()).append(" and categoryId=").append(categoryId).toString();
		String orderby = " order by subject.code";
		List<Subject> subjectList = dao.queryByHQL(new StringBuilder().append(hql).append(orderby).toString());
		for(Subject subject : subjectList){
			if(subject.getParentId()==0l){
				SubjectTreeNode parentNode = new SubjectTreeNode();
				parentNode.setSubject(subject);
				nodeList.add(parentNode);
				createSubjectTreeNode(parentNode,subject.getId(),subjectList);
			}
		}
		
		return nodeList;
	}
	
	
	
	
	/**
	 * HQL语句方式查询科目类别
	 * 
	 * @param hql
	 * @return
	 */
	public List<SubjectCategory> querySubjectCategoryByHQL(String hql){
		// Exceptions are swallowed silently here and below, so null signals failure without a
		// trace.
		SubjectCategoryDAO subjectdao = null;
		List<SubjectCategory> categorylist = null;
		try{
			subjectdao = new SubjectCategoryDAO();
			categorylist = subjectdao.queryByHQL(hql);
		}catch (Exception e) {
		}
	
		return categorylist;
	}
	
	/**
	 * 按ID查询科目
	 * @param id
	 * @return
	 */
	public Subject findSubjectById(long id){
		SubjectDAO subjectdao = null;
		Subject subject = null;
		try{
			subjectdao = new SubjectDAO();
			subject = subjectdao.findById(id);
		}catch (Exception e) {
		}
		
		return subject;		
	}
	
	/**
	 * 按id查询科目类型
	 * @param id
	 * @return
	 */
	public SubjectCategory findSubjectCategoryById(int id){
		SubjectCategoryDAO dao = null;
		SubjectCategory category = null;
		try{
			dao = new SubjectCategoryDAO();
			category = dao.findById(id);
		}catch (Exception e) {
		}
		
		return category;		
	}

	/**
	 * 科目关联项目
	 * @param list_left
	 * @param list_right
	 * @param project
	 * @return
	 */
	public Map<String,Object> projectSubject(List<Subject> list_left,List<Subject> list_right,Project project){
		// list_left subjects are unlinked by setting projectId to 0, and list_right subjects are
		// linked to project. Each WHERE starts with "(1=0" so an empty list matches no rows. For
		// right ids 7 and 9 the clause becomes "(1=0 or id=7 or id=9)". The left update runs
		// first, so a subject in both lists ends up linked.
		SubjectDAO subjectdao = null;
		Transaction tx = null;
		Map<String,Object> result = new HashMap<String,Object>();
		try{
			subjectdao = new SubjectDAO();
			Session session = subjectdao.getSession();
			tx = session.beginTransaction();
			//批量更新已关联项目的科目，设置其projectId为0
			String hql_left ="update org.britenor.fm.domain.Subject set projectId=0 where accountId= "+getAccountId()+" and (1=0";
			String hql_right ="update org.britenor.fm.domain.Subject set projectId="+project.getId()+" where accountId= "+getAccountId()+" and (1=0";
			//组建hql_left和hql_right，加入where条件
			for(Subject subject : list_left){
				hql_left += " or id="+subject.getId();
			}
			for(Subject subject : list_right){
				hql_right += " or id="+subject.getId();
			}	
			
			session.createQuery(hql_left+")").executeUpdate();
			session.createQuery(hql_right+")").executeUpdate();	
			
			tx.commit();
			result.put("result","success");
			
			return result;
		}catch (Exception ex) {
			result.put("result","fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail", ex);
			// A failed update rolls back both statements together.
			tx.rollback();
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 设置手工节点
	 * @param cashlist
	 * @param banklist
	 * @param cashflowlist
	 * @param prioradjustlist
	 * @param profitlist
	 * @param undistributedprofitlist
	 * @return
	 */
	public synchronized Map<String, Object> handpointSubject(List<Subject> cashlist,List<Subject> banklist,List<Subject> cashflowlist,List<Subject> prioradjustlist,List<Subject> profitlist,List<Subject> undistributedprofitlist) {
		// Each non-null list replaces the whole set of subjects carrying its flag: listed subjects
		// are marked, and every other flagged subject in the account is cleared. A null list
		// leaves that flag alone, while an empty list clears it everywhere. A single commit at the
		// end covers all six lists.
		SubjectDAO subjectdao= null;
		Transaction tx = null;
		Map<String,Object> result = new HashMap<String,Object>();
		try{
			subjectdao = new SubjectDAO();
			Session session = subjectdao.getSession();
			tx = session.beginTransaction();
			// Cash and bank marks spread to every subject whose code starts with a listed code.
			// Each marked id is added as " and id!=…", so the reset query clears the flag only on
			// subjects not just marked.
			if(cashlist!=null){
				String conditon_cash ="";				
				for(Subject subject : cashlist){  //设置现金科目
					Subject subject_save = subjectdao.findById(subject.getId());
					String hql_subject_sub = new StringBuilder().append("from org.britenor.fm.domain.Subject where accountId=")
							.append(getAccountId()).append(" and code like '")
							.append(subject_save.getCode())
							.append("%'").toString();  //提取所有下级科目
					List<Subject> sublist = subjectdao.queryByHQL(hql_subject_sub);
					for(Subject subject_sub:sublist){
						subject_sub.setIsCashSubject(true);  //是否为现金科目
						subject_sub.setIsBankSubject(false);
						subject_sub.setIsDiaryBook(true);  //是否需要日记账
						subject_sub.setIsBankBook(false);  //是否需要银行对账单
						session.save(subject_sub);
						conditon_cash += " and id!="+subject_sub.getId();
					}				
				}				
				String hql_cash ="from org.britenor.fm.domain.Subject where isCashSubject=true"+conditon_cash+" and accountId="+getAccountId();
				List<Subject> cashlist_old = subjectdao.queryByHQL(hql_cash);
				for(Subject subject : cashlist_old){				
					subject.setIsBankSubject(false);
					subject.setIsCashSubject(false);
					subject.setIsDiaryBook(false);  //是否需要日记账
					subject.setIsBankBook(false);  //是否需要银行对账单
					session.save(subject);
				}				
			}	
			

			// Bank runs after cash, so a subject in both lists ends as a bank subject with its
			// cash flag cleared.
			if(banklist!=null){
				String conditon_bank ="";
				for(Subject subject : banklist){   //设置银行科目
					Subject subject_save = subjectdao.findById(subject.getId());
					String hql_subject_sub = new StringBuilder().append("from org.britenor.fm.domain.Subject where accountId=")
							.append(getAccountId())
							.append(" and code like '").append(subject_save.getCode())
							.append("%'").toString();  //提取所有下级科目
					List<Subject> sublist = subjectdao.queryByHQL(hql_subject_sub);
					for(Subject subject_sub:sublist){
						subject_sub.setIsCashSubject(false);  
						subject_sub.setIsBankSubject(true);
						subject_sub.setIsDiaryBook(true);  //是否需要日记账
						subject_sub.setIsBankBook(true);
						session.save(subject_sub);
						conditon_bank += " and id!="+subject_sub.getId();
					}				
				}
				String hql_bank ="from org.britenor.fm.domain.Subject where accountId="
						+getAccountId()+" and isBankSubject=true"
						+conditon_bank;
				List<Subject> banklist_old = subjectdao.queryByHQL(hql_bank);
				for(Subject subject : banklist_old){
					subject.setIsBankSubject(false);
					subject.setIsCashSubject(false);
					subject.setIsDiaryBook(false);  //是否需要日记账
					subject.setIsBankBook(false);  //是否需要银行对账单
					session.save(subject);
				}
			}
			
			//设置现金流量表项目
			if(cashflowlist!=null){
				String condition_cashflow ="";
				for(Subject subject : cashflowlist){
					Subject subject_save = subjectdao.findById(subject.getId());
					condition_cashflow += " and id!="+subject_save.getId();
					if(!subject_save.getIsCashFlow()){
						subject_save.setIsCashFlow(true);
						session.save(subject_save);
					}
				}
				
				String hql_cashflow ="from org.britenor.fm.domain.Subject where isCashFlow=true"
						+condition_cashflow+" and accountId="
						+getAccountId();
				List<Subject> cashflowlist_old = subjectdao.queryByHQL(hql_cashflow);
				for(Subject subject : cashflowlist_old){
					subject.setIsCashFlow(false);
					session.save(subject);
				}
			}
			
			//设置年度损益调整科目
			if(prioradjustlist!=null){
				String condition_prioradjust ="";
				for(Subject subject : prioradjustlist){
					Subject subject_save = subjectdao.findById(subject.getId());
					condition_prioradjust += " and id!="+subject_save.getId();
					if(!subject_save.getIsPriorAdjust()){
						subject_save.setIsPriorAdjust(true);
						session.save(subject_save);
					}
				}
				
				String hql_prioradjust ="from org.britenor.fm.domain.Subject where isPriorAdjust=true"
						+condition_prioradjust+" and accountId="
						+getAccountId();
				List<Subject> prioradjustlist_old = subjectdao.queryByHQL(hql_prioradjust);
				for(Subject subject : prioradjustlist_old){
					subject.setIsPriorAdjust(false);
					session.save(subject);
				}
			}
			
			//设置本年利润
			if(profitlist!=null){
				String condition_profit ="";
				for(Subject subject : profitlist){
					Subject subject_save = subjectdao.findById(subject.getId());
					condition_profit += " and id!="+subject_save.getId();
					if(!subject_save.getIsProfit()){
						subject_save.setIsProfit(true);
						session.save(subject_save);
					}
				}
				
				String hql_profit ="from org.britenor.fm.domain.Subject where isProfit=true"
						+condition_profit+" and accountId="
						+getAccountId();
				List<Subject> profitlist_old = subjectdao.queryByHQL(hql_profit);
				for(Subject subject : profitlist_old){
					subject.setIsProfit(false);
					session.save(subject);
				}
			}
			
			
			//设置未分配利润
			if(undistributedprofitlist!=null){
				String condition_undistributedprofit ="";
				for(Subject subject : undistributedprofitlist){
					Subject subject_save = subjectdao.findById(subject.getId());
					condition_undistributedprofit += " and id!="+subject_save.getId();
					if(!subject_save.getIsUnDistributedProfit()){
						subject_save.setIsUnDistributedProfit(true);
						session.save(subject_save);
					}
				}
				
				String hql_undistributedprofit ="from org.britenor.fm.domain.Subject where isUnDistributedProfit=true"
						+condition_undistributedprofit+" and accountId="
						+getAccountId();
				List<Subject> undistributedprofitlist_old = subjectdao.queryByHQL(hql_undistributedprofit);
				for(Subject subject : undistributedprofitlist_old){
					subject.setIsUnDistributedProfit(false);
					session.save(subject);
				}
			}
			
			tx.commit();
			result.put("result", "success");
			
		}catch (Exception ex) {
			result.put("result","fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail", ex);
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 批量复制科目。
	 * 
	 * @param fromCode
	 * @param toCode
	 * @param isAss 复制辅助核算
	 * @param isAmount 复制数量核算
	 * @param isCurrency 复制外币核算
	 * @return
	 */
	public synchronized Map<String,Object> batchCopySubject(String fromCode,String toCode,boolean isAss,boolean isAmount,boolean isCurrency){
		// Copies the in-use descendants of the source branch under a target leaf by replacing the
		// code prefix. With source "1122" and target "2202", child "112201" becomes "220201". Each
		// copy goes through saveSubject, whose monitor this thread already holds, and Java locks
		// are reentrant.
		Map<String,Object> result = new HashMap<String,Object>();
		try{
			Subject fromSubject = this.findSubjectByCode(fromCode);
			if(fromSubject == null){
				result.put("result","fail");
				result.put("message", "与源科目编码对应的科目不存在！");
				return result;
			}
			// The source must have children to copy, and the target must be a leaf so the copies
			// become its new children.
			if(fromSubject.getIsFinal()){
				result.put("result","fail");
				result.put("message", "源科目为末级科目，不存在可复制的下级！");
				return result;
			}
			Subject toSubject = this.findSubjectByCode(toCode);
			if(toSubject ==null){
				result.put("result","fail");
				result.put("message", "源科目和目标科目的级次必须相同！");
				return result;
			}
			if(!toSubject.getIsFinal()){
				result.put("result","fail");
				result.put("message", "目标科目必须是末级科目！");
				return result;
			}
			
			SubjectDAO dao = new SubjectDAO();
			// The prefix pattern also returns the source subject itself, which the id check below
			// skips. Ordering by code creates each copy's parent before the copy.
			String fromSubjectHQL = "from org.britenor.fm.domain.Subject as subject where subject.useStatus=0 and subject.code like ?0 and accountId=?1 order by subject.code";
			@SuppressWarnings("unchecked")
			List<Subject> subjectList = dao.getSession().createQuery(fromSubjectHQL)
					.setParameter(0, new StringBuilder().append(fromCode).append("%").toString())
					.setParameter(1, getAccountId())
					.list();
			for(Subject subject : subjectList){
				if(subject.getId() != fromSubject.getId()){
					Subject saveSubject = new Subject();
					String saveCode = new StringBuilder().append(toSubject.getCode()).append(subject.getCode().substring(fromSubject.getCode().length())).toString();
					saveSubject.setCode(saveCode);
					saveSubject.setName(subject.getName());
					saveSubject.setBookFormat(subject.getBookFormat());
					saveSubject.setHelpCode(subject.getHelpCode());
					saveSubject.setIsDiaryBook(subject.getIsDiaryBook());
					saveSubject.setIsBankBook(subject.getIsBankBook());
					if(isAss){
						saveSubject.setIsDepartment(subject.getIsDepartment());
						saveSubject.setIsStaff(subject.getIsStaff());
						saveSubject.setIsCustomer(subject.getIsCustomer());
						saveSubject.setIsProvider(subject.getIsProvider());
						saveSubject.setIsProject(subject.getIsProject());
						saveSubject.setProjectId(subject.getProjectId());
					}
					if(isAmount){
						saveSubject.setAmountUnitId(subject.getAmountUnitId());
					}
					if(isCurrency){
						saveSubject.setCurrencyId(subject.getCurrencyId());
					}
					// Category and direction come from the target, and saveSubject overrides them
					// again from each copy's parent.
					saveSubject.setCategoryId(toSubject.getCategoryId());
					saveSubject.setDirection(toSubject.getDirection());
					//按编码顺序逐个保存（上级先于下级），上级、全称、末级标志、会计主体及各项校验同新增科目
					Map<String,Object> saveResult = this.saveSubject(saveSubject);
					if(!"success".equals(saveResult.get("result"))){
						return saveResult;
					}
				}
			}
			
			result.put("result","success");
			
		}catch (Exception ex) {
			result.put("result","fail");
			result.put("message", "common.error.SaveFailed");
			result.put("detail", ex);
			ex.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 根据HQL语句查找科目对照关系
	 * 
	 * @param hql
	 * @return
	 */
	public List<SubjectRef> querySubjectRefByHQL(String hql){
		// Unlike the other query helpers, this one lets exceptions from the DAO reach the caller.
		SubjectRefDAO dao = new SubjectRefDAO();
		return dao.queryByHQL(hql);
	}
	
	/**
	 * 获取科目编码的最大长度。
	 * 
	 * @return
	 */
	public int getMaxSubjectCodeLength(){
		try{
			SubjectRefDAO dao = new SubjectRefDAO();
			// Gives the longest subject code in the account set, read through queryCountByHQL as a
			// single number, or 0 if the query throws.
			String hql = new StringBuilder().append("SELECT max(length(code)) FROM org.britenor.fm.domain.Subject where accountId=").append(getAccountId()).toString();
			return dao.queryCountByHQL(hql);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return 0;
	}
	
	

}
