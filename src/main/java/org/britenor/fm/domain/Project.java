package org.britenor.fm.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Project class (项目大类) of one account; its item categories refer to it.
 */
@Entity
@Table(name = "fm_tbl_project", catalog = "stfoa")
public class Project implements Serializable {

	private static final long serialVersionUID = -3791734724783447877L;
	private long id;
	private String code;
	private String name;
	private String description;
	/**
	 * A primitive short, so a new project starts with 0; ProjectItem uses a Short object instead.
	 */
	private short useStatus;
	/**
	 * Plain id of the owning Account, with no join mapped, so Hibernate does not check it.
	 */
	private long accountId;

	/**
	 * The id has no generator; the business code assigns it from UUIDUtil before the first save,
	 * and 0 marks an instance that was never saved.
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
	 * The only optional column, up to 500 characters.
	 */
	@Column(name = "Description", length = 500)
	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "UseStatus", nullable = false)
	public short getUseStatus() {
		return this.useStatus;
	}

	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}

	@Column(name = "AccountId", nullable = false)
	public long getAccountId() {
		return this.accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	/**
	 * Code, two spaces and name, as the project combo box shows it.
	 */
	@Override
	public String toString() {
		// StringBuilder appends a null field as "null", so code "P01" with name null gives "P01
		// null".
		return new StringBuilder().append(code).append("  ").append(name)
				.toString();
	}
}
