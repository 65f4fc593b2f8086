/*
 * Produces long ids from the upper 64 bits of a random UUID; the values can be negative.
 */
package org.britenor.common.utils;

import java.util.UUID;

public class UUIDUtil {

	public static Long getUUIDLong() {
		return UUID.randomUUID().getMostSignificantBits();
	}

	public static long getABSLongUUID() {
		long r = getUUIDLong();
		return r;
	}

}
