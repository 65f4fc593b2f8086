package org.britenor.fm.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Role of the finance client, referred to by Duty.getFmRoleId().
 */
@Entity
@Table(name = "fm_tbl_role", catalog = "stfoa")
public class FMRole implements Serializable {

	private static final long serialVersionUID = 3498470928811244L;
	/**
	 * An int id with no generator; it must be set before saving.
	 */
	private int id;
	private String name;
	/**
	 * Length 2000 bounds the grant list: four-digit ids wrapped as ",1234,...," take 5 characters
	 * each plus one, so at most 399 fit.
	 */
	private String actions;

	@Id
	@Column(name = "ID", unique = true, nullable = false)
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
	 * Ids of the granted FMAction rows separated by commas; FMRoleBusiness adds the parents and
	 * wraps the list in commas (",1,5,7,") so that the client can search for ",id,".
	 */
	@Column(name = "Actions", length = 2000)
	public String getActions() {
		return this.actions;
	}

	public void setActions(String actions) {
		this.actions = actions;
	}
}
