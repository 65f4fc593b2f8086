package org.britenor.common.utils;

import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

public class DateUtil {

	/**
	 * Calendar days from beginDate to endDate (time of day ignored), e.g. the 1st to the 3rd gives
	 * 2; negative when endDate is earlier.
	 */
	public static int getIntervalDays(Date beginDate, Date endDate) {
		// Both dates are cut to days in the JVM's default zone, so a server in another zone can
		// count one day more or less.
		ZoneId zone = ZoneId.systemDefault();
		return (int) ChronoUnit.DAYS.between(
				java.time.Instant.ofEpochMilli(beginDate.getTime()).atZone(zone).toLocalDate(),
				java.time.Instant.ofEpochMilli(endDate.getTime()).atZone(zone).toLocalDate());
	}
}
