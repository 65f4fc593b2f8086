/*
 * Checks ValidateUtil's address filter, password rule and input checks, and the hex form that
 * MD5Util gives. An address setting mixes single addresses, inclusive ranges written a-b and
 * patterns with * for a whole octet; an empty or blank setting lets every address through. A
 * password needs at least one letter and at least one digit. The other checks cover digit strings,
 * signed decimals, blank text and file extensions.
 */
package org.britenor.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidateUtilTest {

	@Test
	public void ipParasAreSingleRangeOrPattern() {
		// the setting text is split by ";" as SysConfUtil.getIpParas does
		String[] paras = "192.168.1.10;10.0.0.1-10.0.1.255;172.16.*.*".split(";");
		assertTrue(ValidateUtil.isIpAccessable(paras, "192.168.1.10"));
		assertFalse(ValidateUtil.isIpAccessable(paras, "192.168.1.11"));
		assertTrue(ValidateUtil.isIpAccessable(paras, "10.0.0.1"));
		assertTrue(ValidateUtil.isIpAccessable(paras, "10.0.0.200"));
		assertTrue(ValidateUtil.isIpAccessable(paras, "10.0.1.255"));
		assertFalse(ValidateUtil.isIpAccessable(paras, "10.0.2.0"));
		assertTrue(ValidateUtil.isIpAccessable(paras, "172.16.5.9"));
		assertFalse(ValidateUtil.isIpAccessable(paras, "172.17.5.9"));
	}

	@Test
	public void emptySettingAllowsEveryAddress() {
		assertTrue(ValidateUtil.isIpAccessable("".split(";"), "8.8.8.8"));
		// Blank parts between the separators count as no setting at all.
		assertTrue(ValidateUtil.isIpAccessable(" ; ".split(";"), "8.8.8.8"));
	}

	@Test
	public void passwordNeedsLetterAndDigit() {
		assertTrue(ValidateUtil.validatePassword("abc12345"));
		assertTrue(ValidateUtil.validatePassword("Pass-word1"));
		assertFalse(ValidateUtil.validatePassword("12345678"));
		assertFalse(ValidateUtil.validatePassword("abcdefgh"));
		assertFalse(ValidateUtil.validatePassword(""));
	}

	@Test
	public void numbersAndNames() {
		assertTrue(ValidateUtil.isNumeric("1001"));
		assertFalse(ValidateUtil.isNumeric("10a"));
		assertFalse(ValidateUtil.isNumeric(""));
		assertTrue(ValidateUtil.isFloat("-3.5"));
		assertFalse(ValidateUtil.isFloat("1,000.00"));
		assertTrue(ValidateUtil.isNull("  "));
		// The extension check ignores case, so JPG passes.
		assertTrue(ValidateUtil.isImageFile("scan.JPG"));
		assertFalse(ValidateUtil.isImageFile("scan.pdf"));
		assertTrue(ValidateUtil.isExcelFile("report.xls"));
		// Only .xls counts as an Excel file; .xlsx is refused.
		assertFalse(ValidateUtil.isExcelFile("report.xlsx"));
	}

	@Test
	public void md5IsUpperCaseHex() {
		// stored passwords are "MD5" + this value
		assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Util.getInstance().getMD5ofStr("abc"));
	}
}
