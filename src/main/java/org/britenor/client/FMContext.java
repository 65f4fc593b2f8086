/*
 * Holds the client's process-wide session state as plain static fields: the startup arguments, the
 * remote service proxies, and the logged-in staff, role, current account, visible accounts and
 * account date and period, which other classes read and overwrite directly.
 */
package org.britenor.client;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.britenor.cc.domain.Staff;
import org.britenor.common.service.IFMService;
import org.britenor.common.service.ILoginService;
import org.britenor.fm.domain.Account;
import org.britenor.fm.domain.AccountConfig;
import org.britenor.fm.domain.FMRole;
import org.britenor.fm.domain.Period;

public class FMContext {

	public  final static String FMVERSION="F12.2_sp0_20120411";//当前版本号

	public static Locale localLocale = Locale.CHINA; // 中国

	public static String serverURL; // 默认服务器地址

	public static String loginId; // 默认登录名

	public static String clientId; // 默认客户端ID

	public static IFMService fmService; // 注册后远程服务

	public static ILoginService loginService; // 注册后远程服务

	public static Date accountDate; // 会计日期

	public static Period accountPeriod; // 会计期间

	public static Staff staff; //当前登录用户信息

	public static FMRole role; //当前登录用户角色信息

	public static Account account; //当前账套

	public static List<Account> accountList; // 当前用户可见账套列表

	/**
	 * Asks the server for the current account's configuration on every call; fmService and account
	 * must already be set, or this throws NullPointerException.
	 */
	public static AccountConfig getAccountConfig() {
		return fmService.findAccountConfigById(account.getId());
	}
	
	/**
	 * 窗口上方高度(像素)
	 */ 
	public static int windowTopHeight=32;
}
