package org.britenor.fm.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Custom query group: a set of attributes that may be queried together.
 */
@Entity
@Table(name = "fm_tbl_querygroup", catalog = "stfoa")
public class QueryGroup implements Serializable {

	private static final long serialVersionUID = 2861298167368457595L;
	private int id;
	private String name;
	/**
	 * Held as plain text. For example "3,7,12" offers attributes 3, 7 and 12, with 3 chosen first.
	 * The column holds at most 200 characters.
	 */
	private String attributeString;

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
	 * Ids of the QueryAttribute rows separated by commas; the first is the default attribute.
	 */
	@Column(name = "AttributeString", nullable = false, length = 200)
	public String getAttributeString() {
		return this.attributeString;
	}

	public void setAttributeString(String attributeString) {
		this.attributeString = attributeString;
	}

	/**
	 * The group combo box shows the name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
