package org.britenor.common.utils;

/**
 * Checks of user input (client) and of request data (server).
 */
public class ValidateUtil {

	/**
	 * True for null, "" and text of blanks only.
	 */
	public static boolean isNull(String str) {
		// trim() also strips tabs and line breaks, so text made only of those counts as blank.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * True when str is one or more digits 0-9 (codes), e.g. "1001"; false for "", "-1" and "1.5".
	 */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+");
	}

	/**
	 * True for a plain decimal number with optional sign, e.g. "12", "-3.5", "0.25", ".5";
	 * false for "", "1,000.00", "1e3" and "abc".
	 */
	public static boolean isFloat(String str) {
		// "5." also passes. ".", "+" and "-" alone do not.
		return str != null && str.matches("[-+]?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)");
	}

	/**
	 * True for names with an image ending ImageIO can read: jpg, jpeg, gif, png, bmp (any case).
	 */
	public static boolean isImageFile(String fileName) {
		// The ".+" needs a name before the dot, so ".png" alone fails.
		return fileName != null && fileName.toLowerCase().matches(".+\\.(jpg|jpeg|gif|png|bmp)");
	}

	/**
	 * True for Excel 97-2003 workbooks (.xls, any case), the format jxl reads.
	 */
	public static boolean isExcelFile(String fileName) {
		return fileName != null && fileName.toLowerCase().endsWith(".xls");
	}

	/**
	 * Password format: at least one letter and at least one digit (the minimum length of 8 is
	 * checked by the caller), e.g. "abc12345" passes, "12345678" and "abcdefgh" do not.
	 */
	public static boolean validatePassword(String password) {
		return password != null && password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
	}

	/**
	 * Whether a client IP may log in. ipParas are the entries of the IP setting (separated by ";"),
	 * each one of: a single address "192.168.1.10", a range "192.168.1.1-192.168.1.100" (both ends
	 * included) or a pattern with "*" for a whole part, "192.168.*.*". Blank entries are ignored;
	 * when no entry is set, every address is allowed.
	 */
	public static boolean isIpAccessable(String[] ipParas, String ip) {
		// This is only true once a non-blank entry is seen, so an array of blanks allows every
		// address, like null does.
		boolean restricted = false;
		if (ipParas != null) {
			for (String para : ipParas) {
				if (isNull(para)) {
					continue;
				}
				restricted = true;
				if (matchIp(para.trim(), ip)) {
					return true;
				}
			}
		}
		return !restricted;
	}

	private static boolean matchIp(String para, String ip) {
		if (ip == null) {
			return false;
		}
		int dash = para.indexOf('-');
		// A '-' in first place is not a range and falls to the exact comparison. A bad end (-1) or
		// from > to matches nothing.
		if (dash > 0) {
			long value = ipToLong(ip);
			long from = ipToLong(para.substring(0, dash).trim());
			long to = ipToLong(para.substring(dash + 1).trim());
			return value >= 0 && from >= 0 && to >= 0 && value >= from && value <= to;
		}
		if (para.indexOf('*') >= 0) {
			String[] patternParts = para.split("\\.");
			String[] ipParts = ip.split("\\.");
			if (patternParts.length != 4 || ipParts.length != 4) {
				return false;
			}
			for (int i = 0; i < 4; i++) {
				// Only pattern parts are trimmed. "*" stands for a whole part only, so "1*" is
				// compared as literal text.
				if (!"*".equals(patternParts[i].trim()) && !patternParts[i].trim().equals(ipParts[i])) {
					return false;
				}
			}
			return true;
		}
		return para.equals(ip);
	}

	// IPv4 address as a number, -1 when the text is not one
	private static long ipToLong(String ip) {
		String[] parts = ip.split("\\.");
		if (parts.length != 4) {
			return -1;
		}
		long value = 0;
		for (String part : parts) {
			// isNumeric and the length check run before parseInt, so it never throws.
			if (!isNumeric(part) || part.length() > 3 || Integer.parseInt(part) > 255) {
				return -1;
			}
			value = value * 256 + Integer.parseInt(part);
		}
		return value;
	}
}
