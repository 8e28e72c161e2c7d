package com.evvavo.util;

import java.util.Date;
import java.util.TimeZone;

public class DateParser {
	/**
	 * Shifts a local time to the same wall-clock reading in GMT.
	 */
	public static Date getGMTDate(Date date) {
		// Shown in the default zone, the result reads the GMT clock: 10:00 at UTC+2 shows 08:00.
		return new Date(date.getTime() - TimeZone.getDefault().getOffset(date.getTime()));
	}

	public static Date getCurrentGMT() {
		return getGMTDate(new Date());
	}
}
