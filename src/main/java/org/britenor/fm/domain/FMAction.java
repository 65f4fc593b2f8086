package org.britenor.fm.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Menu function of the finance client. Roles grant actions by id (see FMRole.getActions);
 * the key, such as "menu.gl.doc.add", tells the client which screen to open.
 */
@Entity
@Table(name = "fm_tbl_action", catalog = "stfoa")
public class FMAction implements Serializable {

	private static final long serialVersionUID = -1925913839091713358L;
	/**
	 * An int id with no generator, so it must be set before saving. FMRole.actions holds these ids
	 * as text, so changing an id leaves grants pointing at the old number.
	 */
	private int id;
	private String code;
	private String name;
	private String key;
	private String description;
	/**
	 * A plain id, not an association, so the parent row is neither loaded nor checked.
	 */
	private int parentId;

	@Id
	@Column(name = "ID", unique = true, nullable = false)
	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Sort key of the menu tree.
	 */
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
	 * The column is not called Key, which is a reserved word in SQL.
	 */
	@Column(name = "ActionKey", nullable = false, length = 100)
	public String getKey() {
		return this.key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Column(name = "Description", length = 200)
	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 0 for a top level menu.
	 */
	@Column(name = "ParentId", nullable = false)
	public int getParentId() {
		return this.parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	/**
	 * The menu tree shows the name.
	 */
	@Override
	public String toString() {
		// Returns null on an instance whose name was never set.
		return name;
	}
}
