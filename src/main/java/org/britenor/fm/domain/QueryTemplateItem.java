/*
 * Maps one row of fm_tbl_querytemplateitem, one item of a query template. An item names a
 * QueryGroup, a QueryAttribute and a QueryAttributeTypeCondition. It also holds a logic type, left
 * and right bracket values, an attribute value string and an item number. It points to its
 * template only by the integer TemplateId. The three associations are read together with the item,
 * while no template object is ever read through this entity. Mapping goes through the getters
 * because @Id is on getId, and with no generator declared the id must be assigned before saving.
 */
package org.britenor.fm.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

/**
 * QueryTemplateItem entity.
 */
@Entity
@Table(name = "fm_tbl_querytemplateitem", catalog = "stfoa")
public class QueryTemplateItem implements Serializable {
	private static final long serialVersionUID = -1697337786683176773L;
	// Fields

	private Integer id;
	/**
	 * All numeric properties are Integer, so an object built in code holds null until each is set;
	 * every column is declared not null, so a null left in any of them cannot be stored.
	 */
	private Integer logicType;
	private Integer leftBracket;
	private QueryGroup group;
	private QueryAttribute attribute;
	private QueryAttributeTypeCondition attributeTypeCondition;
	private String attributeValue;
	private Integer rightBracket;
	private Integer itemNo;
	private Integer templateId;

	// Property accessors
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "LogicType", nullable = false)
	public Integer getLogicType() {
		return this.logicType;
	}

	public void setLogicType(Integer logicType) {
		this.logicType = logicType;
	}

	@Column(name = "LeftBracket", nullable = false)
	public Integer getLeftBracket() {
		return this.leftBracket;
	}

	public void setLeftBracket(Integer leftBracket) {
		this.leftBracket = leftBracket;
	}

	/**
	 * Group, attribute and condition are each read together with the item, so reading a list of
	 * items also reads every row they reference.
	 */
	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
	@JoinColumn(name = "GroupId", nullable = false)
	public QueryGroup getGroup() {
		return this.group;
	}

	public void setGroup(QueryGroup group) {
		this.group = group;
	}

	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
	@JoinColumn(name = "AttributeId", nullable = false)
	public QueryAttribute getAttribute() {
		return this.attribute;
	}

	public void setAttribute(QueryAttribute attribute) {
		this.attribute = attribute;
	}

	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
	@JoinColumn(name = "AttributeTypeConditionId", nullable = false)
	public QueryAttributeTypeCondition getAttributeTypeCondition() {
		return this.attributeTypeCondition;
	}

	public void setAttributeTypeCondition(QueryAttributeTypeCondition attributeTypeCondition) {
		this.attributeTypeCondition = attributeTypeCondition;
	}

	/**
	 * The length of 200 only bounds the generated column; this class does not check the length of
	 * the String it is given.
	 */
	@Column(name = "AttributeValue", nullable = false, length = 200)
	public String getAttributeValue() {
		return this.attributeValue;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}

	@Column(name = "RightBracket", nullable = false)
	public Integer getRightBracket() {
		return this.rightBracket;
	}

	public void setRightBracket(Integer rightBracket) {
		this.rightBracket = rightBracket;
	}

	@Column(name = "ItemNo", nullable = false)
	public Integer getItemNo() {
		return this.itemNo;
	}

	public void setItemNo(Integer itemNo) {
		this.itemNo = itemNo;
	}

	/**
	 * TemplateId is a plain column, not an association, so moving an item to another template
	 * means setting this number; no template row is read or checked here.
	 */
	@Column(name = "TemplateId", nullable = false)
	public Integer getTemplateId() {
		return this.templateId;
	}

	public void setTemplateId(Integer templateId) {
		this.templateId = templateId;
	}
}
