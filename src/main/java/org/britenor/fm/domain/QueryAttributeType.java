/*
 * Plain JPA entity, mapped through its getters, with an assigned int id and a required name of up
 * to 50 characters.
 */
package org.britenor.fm.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Custom query attribute type; attributes and conditions refer to it by id.
 */
@Entity
@Table(name = "fm_tbl_queryattributetype", catalog = "stfoa")
public class QueryAttributeType implements Serializable {

	private static final long serialVersionUID = 114772253540952051L;
	private int id;
	private String name;

	/**
	 * The id has no generator, so it must be set before the row is first saved.
	 */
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
}
