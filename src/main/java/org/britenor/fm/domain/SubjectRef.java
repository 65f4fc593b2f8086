/*
 * Plain JPA entity, mapped through its getters, for one preset subject row. The rows form a tree
 * through parentId, and each carries what a subject needs: code, name, help code, balance
 * direction, a leaf flag and its category. The category is held as a plain int id rather than a
 * mapped relation, so reading a row never joins or loads another table.
 */
package org.britenor.fm.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Preset subject of the reference chart; initAccount copies these rows into Subject.
 */
@Entity
@Table(name = "fm_tbl_subjectref", catalog = "stfoa")
public class SubjectRef implements Serializable {

	private static final long serialVersionUID = -2785175211156769647L;
	private long id;
	private String code;
	private String name;
	private String helpCode;
	private boolean direction;
	private boolean isFinal;
	/**
	 * The parent is a raw long id, not an association, so a caller walks the tree by querying on
	 * it.
	 */
	private long parentId;
	/**
	 * An int holding a SubjectCategory id; no join is mapped.
	 */
	private int categoryId;

	/**
	 * Assigned id with no generator.
	 */
	@Id
	@Column(name = "ID", unique = true, nullable = false)
	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "Code", nullable = false, length = 20)
	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "Name", nullable = false, length = 100)
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Unlike a nullable column, the help code must be present on every row.
	 */
	@Column(name = "HelpCode", nullable = false, length = 50)
	public String getHelpCode() {
		return this.helpCode;
	}

	public void setHelpCode(String helpCode) {
		this.helpCode = helpCode;
	}

	@Column(name = "Direction", nullable = false)
	public boolean getDirection() {
		return this.direction;
	}

	public void setDirection(boolean direction) {
		this.direction = direction;
	}

	@Column(name = "IsFinal", nullable = false)
	public boolean getIsFinal() {
		return this.isFinal;
	}

	public void setIsFinal(boolean isFinal) {
		this.isFinal = isFinal;
	}

	@Column(name = "ParentId", nullable = false)
	public long getParentId() {
		return this.parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	@Column(name = "CategoryId", nullable = false)
	public int getCategoryId() {
		return this.categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
}
