/*
 * Static helpers that render dates, doubles and zero-padded numbers as strings, plus one that
 * truncates text to a GBK width.
 */
package org.britenor.common.utils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtil {
	public static String formatDate(String format, Date date) {
		if (date == null) {
			return "";
		}

		DateFormat formater = new SimpleDateFormat(format);
		return formater.format(date);
	}

	/**
	 * The budget is twice bytelength. Chars below 128 cost one and others cost two, and a char
	 * that would overrun the budget stops the copy before "..." is appended. Example: five Chinese
	 * characters with bytelength 2 give a budget of 4, so the result is the first two plus "...".
	 */
	public static String formatString(String str, int bytelength) {
		if (str.length() > bytelength) {
			bytelength *= 2;
			try {
				if (str.getBytes("GBK").length <= bytelength) {
					return str;
				}
			} catch (Exception e) {
			}

			StringBuffer buff = new StringBuffer();
			int index = 0;
			while (bytelength > 0) {
				char c = str.charAt(index);
				if (c < 128) {
					bytelength--;
				} else {
					if (--bytelength < 1) {
						break;
					} else {
						bytelength--;
					}
				}
				buff.append(c);
				index++;
			}
			buff.append("...");
			return buff.toString();
		} else {
			return str;
		}
	}

	public static String formatDouble(double data, int minnum) {
		// The pattern has no grouping, and raising the minimum fraction digits also raises the
		// maximum. So exactly minnum decimals are printed with half-even rounding: 1234.5 gives
		// 1234.50 with minnum 2 and 1234 with minnum 0.
		NumberFormat numberFormat = new DecimalFormat("####0");
		numberFormat.setMinimumFractionDigits(minnum);
		return numberFormat.format(data);
	}

	public static String formatMoney(double data, int minnum) {
		NumberFormat numberFormat = new DecimalFormat("####0");
		numberFormat.setMinimumFractionDigits(minnum);
		return numberFormat.format(data);
	}

	public static String formatFASalvageRate(double data) {
		NumberFormat numberFormat = new DecimalFormat("####0");
		numberFormat.setMinimumFractionDigits(6);
		return numberFormat.format(data);
	}

	public static String formatFAWorkload(double data) {
		NumberFormat numberFormat = new DecimalFormat("####0");
		numberFormat.setMinimumFractionDigits(3);
		return numberFormat.format(data);
	}

	public static String formatDocNo(int docNo) {
		// Pads with zeros to eight digits but never truncates, so 123456789 keeps nine digits and
		// -5 becomes -0000005.
		return String.format("%08d", docNo);
	}

	public static String formatPeriodNo(int periodNo) {
		return String.format("%02d", periodNo);
	}
	
	public static String formatAssetNo(int assetNo) {
		return String.format("%010d", assetNo);
	}

	public static String formatFARemoveFormNo(int formNo) {
		return String.format("%08d", formNo);
	}

	public static String formatFAAlterFormNo(int formNo) {
		return String.format("%08d", formNo);
	}

	public static String formatStockNo(int stockNo) {
		return String.format("%08d", stockNo);
	}

	public static String formatNo(int no,int length) {
		return String.format("%0"+length+"d", no);
	}
}
