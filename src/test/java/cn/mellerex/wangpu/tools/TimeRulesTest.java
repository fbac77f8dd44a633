/*
 * Checks month bounds and call-length text against fixed dates.
 */
package cn.mellerex.wangpu.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The date and time rules that the searches and the call lists rest on. */
public class TimeRulesTest {

	@Test
	public void monthSearchCoversTheWholeMonth() {
		assertEquals("2028-02-01", FirstEndOfMonth.getFirstDayOfMonth(2028, 2));
		// 2028 is a leap year, so February ends on the 29th; in 2027 it ends on the 28th.
		assertEquals("2028-02-29", FirstEndOfMonth.getLastDayOfMonth(2028, 2));
		assertEquals("2027-02-28", FirstEndOfMonth.getLastDayOfMonth(2027, 2));
		assertEquals("2026-12-31", FirstEndOfMonth.getLastDayOfMonth(2026, 12));
	}

	@Test
	public void callLengthCountsHoursMinutesAndSeconds() {
		String start = TimeUtil.changeDateStyle("2026-12-01 23:59:50.0");
		assertEquals("2026-12-01 23:59:50", start);
		// 23:59:50 to midnight is 10 seconds, under a minute, so only the 秒 part shows.
		assertEquals("10秒", TimeUtil.getContiueTime(start, "2026-12-02 00:00:00.0"));
		// 3605 s is one hour, zero minutes (kept) and five seconds.
		assertEquals("1小时0分5秒", TimeUtil.getContiueTime(start, "2026-12-02 00:59:55.0"));
		assertEquals("0秒", TimeUtil.getContiueTime(start, "not a time"));
	}
}
