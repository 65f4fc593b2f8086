package org.britenor.fm.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Condition offered for one attribute type.
 */
@Entity
@Table(name = "fm_tbl_queryattributetypecondition", catalog = "stfoa")
public class QueryAttributeTypeCondition implements Serializable {

	private static final long serialVersionUID = -4341440329660257590L;
	/**
	 * Ids are assigned, not generated.
	 */
	private int id;
	/**
	 * A plain int matching QueryAttributeType.id; an attribute is offered the conditions whose
	 * attributeTypeId equals its typeId.
	 */
	private int attributeTypeId;
	private String name;
	private String value;

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Column(name = "AttributeTypeId", nullable = false)
	public int getAttributeTypeId() {
		return this.attributeTypeId;
	}

	public void setAttributeTypeId(int attributeTypeId) {
		this.attributeTypeId = attributeTypeId;
	}

	@Column(name = "Name", nullable = false, length = 50)
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * HQL operator such as "=" or "<=", or a keyword that CustQueryPanel handles itself
	 * ("like", "containssub", "have", "nothave", "subjectlike", "in").
	 */
	@Column(name = "Value", nullable = false, length = 50)
	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The condition combo box shows the name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
