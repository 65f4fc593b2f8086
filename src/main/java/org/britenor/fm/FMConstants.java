/*
 * Shared constants: the keys and values of reply maps, the locale resource path, booleans standing
 * for debit and credit, and a default count of document detail lines.
 */
package org.britenor.fm;

public class FMConstants {
	public static final String FMVERSION = "F12.2_sp0_20120411"; 
	
	// reply keys and values
	public static final String RESULT = "result";
	public static final String MESSAGE = "message";
	public static final String DETAIL = "detail";
	public static final String SUCCESS = "success";
	public static final String FAIL = "fail";
	
	public static final String PATH_LOCALE = "org/britenor/client/common/resource/locale/fm";
	
	public static final boolean DEBITE = true;
	public static final boolean CREDIT = false;
	
	public static final int DEFAULTDOCDETAILLINE = 8;
	
}
