package org.britenor.cc.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Product row of the shared sysadmin tables; only its DAO refers to it, so no column beyond the
 * key is mapped.
 */
@Entity
@Table(name = "sysadmin_tbl_product", catalog = "stfoa")
public class Product implements Serializable {

	private static final long serialVersionUID = 35457583763228181L;
	/**
	 * The only mapped field. It is an int key under column ProductId and reads 0 until the first
	 * save.
	 */
	private int productId;

	@Id
	@GeneratedValue
	@Column(name = "ProductId", unique = true, nullable = false)
	public int getProductId() {
		return this.productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

}
