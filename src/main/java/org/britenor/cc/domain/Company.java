package org.britenor.cc.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Company row of the shared sysadmin tables; only its DAO refers to it, so no column beyond the
 * key is mapped.
 */
@Entity
@Table(name = "sysadmin_tbl_company", catalog = "stfoa")
public class Company implements Serializable {

	private static final long serialVersionUID = 1235456799061091483L;
	/**
	 * The only mapped field. It is an int key under column CompanyId and reads 0 until the first
	 * save.
	 */
	private int companyId;

	@Id
	@GeneratedValue
	@Column(name = "CompanyId", unique = true, nullable = false)
	public int getCompanyId() {
		return this.companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

}
