/*
 * Maps one configuration entry to a persistent object whose value and declared min/max bounds are
 * all stored as text. Every field uses a wrapper type, so any field can be null in memory even
 * where its column is non-nullable. Such a field fails only when it is written to the database.
 * The mapping is declared on the getters, so Hibernate works through them.
 */
package org.britenor.cc.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "sysadmin_tbl_sysconf", catalog = "stfoa")
public class SysConf implements Serializable{

	/**
	 * An Integer key left null marks an unsaved instance, and the generated key is filled in when
	 * it is saved.
	 */
	private  Integer confId;
	private  String confName;
	private  String confCode;
	private  String confValue;
	private  Short confType;
	private  String sysCode;
	private  String confDesc;
	private  String confMinValue;
	private  String confMaxValue;
	private  String confUnit;
	/**
	 * The column mapping declares no precision, so scale is stored as a plain non-null short.
	 */
	private  Short scale;
	
	

	@Id
	@GeneratedValue
	@Column(name = "ConfId" , unique = true, nullable = false)
	public  Integer getConfId() {
		return confId;
	}
	public  void setConfId(Integer confId) {
		this.confId = confId;
	}
	
	@Column(name = "ConfName", nullable = false, length = 45)
	public  String getConfName() {
		return confName;
	}
	public  void setConfName(String confName) {
		this.confName = confName;
	}

	@Column(name = "ConfCode", nullable = false, length = 45)
	public  String getConfCode() {
		return confCode;
	}

	public  void setConfCode(String confCode) {
		this.confCode = confCode;
	}

	/**
	 * This is the only nullable column here, and it is the widest at 1000 characters. The
	 * lowercase column name is given exactly as the mapping expects it.
	 */
	@Column(name = "confvalue", length = 1000)
	public  String getConfValue() {
		return confValue;
	}

	public  void setConfValue(String confValue) {
		this.confValue = confValue;
	}

	@Column(name = "ConfType", nullable = false)
	public  Short getConfType() {
		return confType;
	}

	public  void setConfType(Short confType) {
		this.confType = confType;
	}

	@Column(name = "SysCode", nullable = false, length = 20)
	public  String getSysCode() {
		return sysCode;
	}

	public  void setSysCode(String sysCode) {
		this.sysCode = sysCode;
	}

	@Column(name = "ConfDesc", nullable = false, length = 200)
	public  String getConfDesc() {
		return confDesc;
	}

	public  void setConfDesc(String confDesc) {
		this.confDesc = confDesc;
	}

	/**
	 * The bounds are stored as strings of at most 20 characters. Any numeric comparison against
	 * confValue requires parsing, which is done outside this class.
	 */
	@Column(name = "ConfMinValue", nullable = false, length = 20)
	public  String getConfMinValue() {
		return confMinValue;
	}

	public  void setConfMinValue(String confMinValue) {
		this.confMinValue = confMinValue;
	}

	@Column(name = "ConfMaxValue", nullable = false, length = 20)
	public  String getConfMaxValue() {
		return confMaxValue;
	}

	public  void setConfMaxValue(String confMaxValue) {
		this.confMaxValue = confMaxValue;
	}

	/**
	 * The unit column is non-nullable, so it needs a value even for entries where a unit has no
	 * meaning.
	 */
	@Column(name = "ConfUnit", nullable = false, length = 20)
	public  String getConfUnit() {
		return confUnit;
	}

	public  void setConfUnit(String confUnit) {
		this.confUnit = confUnit;
	}

	@Column(name = "Scale", nullable = false)
	public  Short getScale() {
		return scale;
	}

	public  void setScale(Short scale) {
		this.scale = scale;
	}

}
