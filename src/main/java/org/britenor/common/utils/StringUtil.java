/*
 * Static string helpers for file names, attachment paths, department tracks, message placeholders,
 * pinyin initials and level codes. In the level-code methods, a codeRule such as 4-2-2 lists
 * segment lengths separated by hyphens. The running sums 4, 6 and 8 are the code lengths for
 * levels 1, 2 and 3.
 */
package org.britenor.common.utils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class StringUtil {

	public static String getFileName(String fileName) {
		// Only backslashes count as directory separators, and one at index 0 is left in place.
		int pos = fileName.lastIndexOf("\\");
		if (pos > 0) {
			String fn = fileName.substring(pos + 1);
			return fn;
		} else {
			return fileName;
		}
	}

	public static String getFileType(String fileName, String defaultType) {
		String fileType = "";
		if (fileName != null && fileName.length() > 0) {
			// A null or empty name, a trailing dot, or an extension outside the list returns
			// defaultType. Matching ignores case.
			int i = fileName.lastIndexOf('.');
			if (i > -1 && i < (fileName.length() - 1)) {
				fileType = fileName.substring(i + 1).toLowerCase();
			}
		}

		if ("pdf".equals(fileType) || "doc".equals(fileType) || "bmp".equals(fileType) || "xls".equals(fileType)
				|| "exe".equals(fileType) || "ppt".equals(fileType) || "gif".equals(fileType) || "html".equals(fileType)
				|| "xls".equals(fileType) || "jpg".equals(fileType) || "jpeg".equals(fileType) || "xml".equals(fileType)
				|| "wav".equals(fileType) || "wma".equals(fileType) || "mp3".equals(fileType) || "rar".equals(fileType)
				|| "txt".equals(fileType) || "htm".equals(fileType) || "zip".equals(fileType) || "rm".equals(fileType)
				|| "swf".equals(fileType) || "flv".equals(fileType) || "docx".equals(fileType) || "pptx".equals(fileType)
				|| "xlsx".equals(fileType)) {
			return fileType;
		} else {
			return defaultType;
		}
	}

	public static String getEmpAttachPath(String rootPath, Integer empId, Date now) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);

		// Month is 1-based and zero-padded, so a March date for employee 7 gives root/7/year/03/
		// with a trailing separator, using the default time zone.
		return rootPath + File.separator + empId + File.separator + cal.get(Calendar.YEAR) + File.separator 
				+ ((cal.get(Calendar.MONTH) + 1) >= 10 ? "" : "0") + (cal.get(Calendar.MONTH) + 1) + File.separator;
	} 

	public static String[] parseDeptTrack(String docTrack) {
		// Takes the text between the first '[' and the first ']' and splits it on '>', so x[A>B>C]
		// gives A, B and C. Without a '[' the slice starts at 0.
		int beginIndex = docTrack.indexOf("[") + 1;
		int endIndex = docTrack.indexOf("]");
		String deptNames = docTrack.substring(beginIndex, endIndex);

		return deptNames.split(">");
	}

	public static String parseEnterInput(String input) {
		if (input != null) {
			return input.replaceAll("\r\n", "<br>");
		} else {
			return "";
		}
	}

	public static String replaceSymbol(String message, String... strings) {
		if (strings == null || message == null) {
			return message;
		} else {
			for (int i = 0; i < strings.length; i++) {
				// Each value replaces the next literal %S in order. Values are regex replacement
				// text, so a '$' or '\' in them is interpreted.
				message = message.replaceFirst("%S", strings[i]);
			}
			return message;
		}
	}

	public static String trimSpace(String str) {
		if (str == null) {
			return null;
		}

		// Strips leading and trailing runs of full-width and ASCII spaces; the character class
		// also matches '*' and '|'.
		String pattern = "^[　*| *]*";
		str = str.replaceAll(pattern, "");
		pattern = "[　*| *]*$";
		str = str.replaceAll(pattern, "");
		return str;
	}

	public static String getPinYin(String character) {
		if (character == null) {
			return "";
		}
		character = character.replaceAll("（", "(").replaceAll("）", ")");
		String pinyinName = "";
		char[] nameChar = character.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < nameChar.length; i++) {
			// Each char above 128 becomes the first letter of its first toneless reading, and
			// other chars stay as they are; the result is upper-cased, so 中国a gives ZGA. A char
			// whose lookup throws is dropped.
			if (nameChar[i] > 128) {
				try {
					String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
					// characters without a pinyin reading are kept as they are
					if (pinyins != null && pinyins.length > 0) {
						pinyinName += pinyins[0].charAt(0);
					} else {
						pinyinName += nameChar[i];
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinName += nameChar[i];
			}
		}
		return pinyinName.toUpperCase();
	}

	public static int calcLevelByCode(String codeRule, String code) {
		String[] codeRuleArray = codeRule.split("-");
		int level = 0;
		int length = 0;
		for (String rule : codeRuleArray) {
			level++;
			length += Integer.valueOf(rule);
			// For rule 4-2-2, a six-char code matches at level 2. A length matching no sum returns
			// the segment count.
			if (code.length() == length) {
				break;
			}
		}
		return level;
	}

	public static int calcLevelByMaxLength(String codeRule, int maxLength) {
		String[] codeRuleArray = codeRule.split("-");
		int level = 0;
		int length = 0;
		// Reads up to nine segments and stops at the first running sum at or above maxLength, so
		// the rule must reach it within its own segments. With a rule of nine 2s after a leading 4
		// and maxLength 7, the sums 4, 6 and 8 give 3.
		for (int i = 0; i < 9; i++) {
			level++;
			length += Integer.valueOf(codeRuleArray[i]);
			if (length >= maxLength) {
				break;
			}
		}
		return level;
	}

	public static int calcLengthByLevel(String codeRule, int level) {
		String[] codeRuleArray = codeRule.split("-");
		int length = 0;
		for (int j = 0; j < level; j++) {
			length = length + Integer.valueOf(codeRuleArray[j]);
		}
		return length;
	}

	public static boolean validateCodeRule(String codeRule, String code) {
		String[] codeRuleArray = codeRule.split("-");
		int length = 0;
		for (int i = 0; i < codeRuleArray.length; i++) {
			length = length + Integer.valueOf(codeRuleArray[i]);
			if (code.length() == length) {
				return true;
			}
		}
		return false;
	}

	public static void main(String[] args) {

	}

}
