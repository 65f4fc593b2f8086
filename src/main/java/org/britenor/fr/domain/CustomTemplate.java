package org.britenor.fr.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.britenor.cc.domain.Staff;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

/**
 * 自定义报表模板。The report file itself is kept on the server's disk (filePath); the row holds
 * its original name and the template's description.
 */
@Entity
@Table(name = "fm_tbl_fr_customtemplate", catalog = "stfoa")
public class CustomTemplate implements Serializable {

	/**
	 * Changing this breaks deserialization of CustomTemplate instances that were serialized
	 * earlier.
	 */
	private static final long serialVersionUID = 5733563976225322847L;

	private long id;
	private String code;
	private String name;
	private String description;
	/**
	 * Only the name shown to the user; the bytes are found through filePath.
	 */
	private String fileName;
	private String filePath;
	private short useStatus;
	/**
	 * A plain account id; no relation is mapped.
	 */
	private long accountId;
	/**
	 * Column length 19 fits a date and time written as "yyyy-MM-dd HH:mm:ss": 10 + 1 + 8
	 * characters.
	 */
	private Date createTime;
	private Staff createUser;

	/**
	 * The bytes of a newly chosen report file, sent from the client with the template; null when
	 * the file is kept. Not a mapped property (mapping is by getters), so it is never stored in
	 * the row.
	 */
	public byte[] fileBinaryData;

	/**
	 * The id has no generator, so callers must assign a unique value before saving.
	 */
	@Id
	@Column(name = "ID", unique = true, nullable = false)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "Code", nullable = false, length = 20)
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "Name", nullable = false, length = 100)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "Description", length = 200)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Name of the file as uploaded, for example "report.xls".
	 */
	@Column(name = "FileName", nullable = false, length = 200)
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Absolute path of the stored copy on the server.
	 */
	@Column(name = "FilePath", nullable = false, length = 500)
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Column(name = "UseStatus", nullable = false)
	public short getUseStatus() {
		return useStatus;
	}

	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}

	@Column(name = "AccountId", nullable = false)
	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	/**
	 * Time of the last save, which also sets createUser.
	 */
	@Column(name = "CreateTime", nullable = false, length = 19)
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * A CreateUserId pointing at a missing staff row loads as null instead of failing.
	 */
	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@LazyToOne(value = LazyToOneOption.FALSE)
	@JoinColumn(name = "CreateUserId", nullable = false)
	public Staff getCreateUser() {
		return createUser;
	}

	/**
	 * CreateUserId is declared not null, so saving needs a staff set here, even though loading
	 * tolerates a missing staff row.
	 */
	public void setCreateUser(Staff createUser) {
		this.createUser = createUser;
	}

}
