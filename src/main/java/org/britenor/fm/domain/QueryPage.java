/*
 * Plain JPA entity for one query screen, mapped through its getters: an assigned int id, a name,
 * and its groups held as one comma-separated id string instead of a join table, so a caller must
 * split the string and load each QueryGroup itself.
 */
package org.britenor.fm.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Custom query page: the groups a query screen offers.
 */
@Entity
@Table(name = "fm_tbl_querypage", catalog = "stfoa")
public class QueryPage implements Serializable {

	private static final long serialVersionUID = 4596529063282838275L;
	private int id;
	private String name;
	private String groupString;

	/**
	 * No generator: the id is set before the row is saved.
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

	/**
	 * Ids of the QueryGroup rows separated by commas, for example "1,2".
	 */
	@Column(name = "GroupString", nullable = false, length = 200)
	public String getGroupString() {
		return this.groupString;
	}

	public void setGroupString(String groupString) {
		this.groupString = groupString;
	}
}
