/*
 * Does month-period arithmetic: formats a month count as years and months, and counts months
 * between two dates.
 */
package org.britenor.client.common.swing.utils;

import java.util.Date;

import org.britenor.common.utils.FormatUtil;

public class FACalcUtils {

	/**
	 * 27 gives 2 years and 3 months; 24 omits the month part; a count of 0 or less gives an empty
	 * string.
	 */
	public static String calcYearByPeriodNum(int periods) {
		String result = "";
		if (periods > 0) {
			int years = periods / 12;
			int months = periods % 12;
			result = String.valueOf(years) + "\u5e74";

			if (months > 0) {
				result += months + "\u6708";
			}
		}
		return result;
	}

	public static int calcPeriodsFromBegUseDate(Date begUseDate,
			Date currentPeriodBegDate) {
		try {
			int begUseDate_Year = Integer.valueOf(FormatUtil.formatDate("yyyy",begUseDate)).intValue();
			int currentPeriodBegDate_Year =Integer.valueOf(FormatUtil.formatDate("yyyy",currentPeriodBegDate)).intValue();
			int begUseDate_Month = Integer.valueOf(FormatUtil.formatDate("MM",begUseDate)).intValue();
			int currentMonth = Integer.valueOf(FormatUtil.formatDate("MM",currentPeriodBegDate)).intValue();

			// Days are ignored: month 3 of one year to month 5 of the next gives 12 + 2 - 1 = 13.
			int result = (currentPeriodBegDate_Year - begUseDate_Year) * 12
					+ (currentMonth - begUseDate_Month) - 1;

			return result;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
