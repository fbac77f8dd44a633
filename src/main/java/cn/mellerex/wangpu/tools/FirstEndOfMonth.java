/*
 * Builds the first and last date of a given month as text for month searches.
 */
package cn.mellerex.wangpu.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 某月的第一天和最后一天，"yyyy-MM-dd"；month 为 1 到 12
 */
public class FirstEndOfMonth {

	public static String getFirstDayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// clear() drops the current time of day, so only the date set next remains.
		cal.clear();
		// Calendar months start at 0, so month 2 (February) is passed as 1.
		cal.set(year, month - 1, 1);
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	public static String getLastDayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		// getActualMaximum reads the month's real length: 29 for February 2028 and 28 for February
		// 2027.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}
}
