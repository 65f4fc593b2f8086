/*
 * Lazily creates one shared instance. Each getter reads a fixed configuration row through a new
 * SysConfDAO on every call, with no caching.
 */
package org.britenor.common.utils;

import org.britenor.cc.dao.SysConfDAO;

/**
 * 配置参数工具类
 */
public class SysConfUtil {

	private static SysConfUtil singleton = null;
	private SysConfUtil() {
	}

	public static synchronized SysConfUtil getInstance() {
		if (singleton == null) {
			singleton = new SysConfUtil();
		}
		return singleton;
	}

	// 单据图片上传最大尺寸
	public int getDocMaxAttachSize() {
		// Throws NumberFormatException if the stored value is not an integer, and
		// NullPointerException if the row is missing.
		int value = Integer.valueOf(new SysConfDAO().findById(Integer.valueOf(58)).getConfValue());
		return value;
	}

	// 单据金额录入方式
	public int getDocMoneyInputType() {
		int value = Integer.valueOf(new SysConfDAO().findById(Integer.valueOf(59)).getConfValue());
		return value;
	}

	// 部署类型
	public int getDeployType() {
		int value = Integer.valueOf(new SysConfDAO().findById(Integer.valueOf(33)).getConfValue());
		return value;
	}

	// IP参数
	public String[] getIpParas() {
		// Entries are separated by ';'.
		String[] value = new SysConfDAO().findById(Integer.valueOf(21)).getConfValue().split(";");
		return value;
	}

	// 外网处理权限的人员列表
	public String getOutAsscessEmpList() {
		String value = new SysConfDAO().findById(Integer.valueOf(22)).getConfValue();
		return value;
	}

}
