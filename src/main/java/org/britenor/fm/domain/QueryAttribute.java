package org.britenor.fm.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Custom query attribute: the HQL expression queried and the value editor used for it.
 */
@Entity
@Table(name = "fm_tbl_queryattribute", catalog = "stfoa")
public class QueryAttribute implements Serializable {

	private static final long serialVersionUID = -471320245174121349L;
	/**
	 * Ids are assigned, not generated. QueryGroup.attributeString lists them as text, so changing
	 * an id breaks every group that names it.
	 */
	private int id;
	private String name;
	/**
	 * A plain int, not a mapped relation, so loading an attribute never loads its
	 * QueryAttributeType.
	 */
	private int typeId;
	private String sqlVarName;
	private String valueAdapterClass;

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Column(name = "Name", nullable = false, length = 50)
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Id of the QueryAttributeType; it selects the offered conditions.
	 */
	@Column(name = "TypeId", nullable = false)
	public int getTypeId() {
		return this.typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	/**
	 * HQL expression the condition is applied to, for example "detail.deptId".
	 */
	@Column(name = "SqlVarName", nullable = false, length = 100)
	public String getSqlVarName() {
		return this.sqlVarName;
	}

	public void setSqlVarName(String sqlVarName) {
		this.sqlVarName = sqlVarName;
	}

	/**
	 * Simple class name of the value component, for example "DepartmentValueComponent".
	 */
	@Column(name = "ValueAdapterClass", nullable = false, length = 100)
	public String getValueAdapterClass() {
		return this.valueAdapterClass;
	}

	public void setValueAdapterClass(String valueAdapterClass) {
		this.valueAdapterClass = valueAdapterClass;
	}

	/**
	 * The attribute combo box shows the name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
