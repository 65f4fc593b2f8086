package org.britenor.fm.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.britenor.fm.domain.Subject;

/**
 * 描述：科目树节点，SubjectBusiness 按科目类别构建，客户端据此生成科目树
 */
public class SubjectTreeNode implements Serializable {

	private static final long serialVersionUID = 3085916623712207754L;

	private Subject subject;
	/**
	 * The child nodes in subject code order; callers add to this list directly.
	 */
	private List<SubjectTreeNode> subList = new ArrayList<SubjectTreeNode>();

	public Subject getSubject() {
		return subject;
	}
	public void setSubject(Subject subject) {
		this.subject = subject;
	}
	/**
	 * Returns the live list itself, which is never null. Additions through it change this node's
	 * children.
	 */
	public List<SubjectTreeNode> getSubList() {
		return subList;
	}

}
