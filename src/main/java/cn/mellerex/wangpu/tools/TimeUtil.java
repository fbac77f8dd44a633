/*
 * Turns server time text into display form and into a call length. Both go through one private
 * parse that treats null as a parse failure.
 */
package cn.mellerex.wangpu.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具：服务器时间文本如 "2012-05-08 09:30:05.0"
 */
public class TimeUtil {

	private static final String STYLE = "yyyy-MM-dd HH:mm:ss";

	/** 转为 "yyyy-MM-dd HH:mm:ss"，日期与时间以一个空格分开；无法识别的原样返回 */
	public static String changeDateStyle(String time) {
		try {
			// parse ignores any text after the seconds, so "2026-12-01 23:59:50.0" prints as
			// "2026-12-01 23:59:50".
			return new SimpleDateFormat(STYLE).format(parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

	/** 通话时长，如 "2分5秒"；无法识别时为 "0秒" */
	public static String getContiueTime(String starttime, String endtime) {
		long seconds;
		try {
			// Whole seconds: for example, 23:59:50 to 00:59:55 on the next day is 3605.
			seconds = (parse(endtime).getTime() - parse(starttime).getTime()) / 1000;
		} catch (ParseException e) {
			return "0秒";
		}
		// An end time before the start shows as 0秒 rather than a negative length.
		if (seconds < 0) {
			seconds = 0;
		}
		StringBuffer sb = new StringBuffer();
		if (seconds >= 3600) {
			sb.append(seconds / 3600).append("小时");
		}
		// This is also true whenever hours print, so 3605 s gives 1小时0分5秒 with the zero minutes
		// kept.
		if (seconds >= 60) {
			sb.append(seconds % 3600 / 60).append("分");
		}
		return sb.append(seconds % 60).append("秒").toString();
	}

	private static Date parse(String time) throws ParseException {
		if (time == null) {
			throw new ParseException("no time", 0);
		}
		return new SimpleDateFormat(STYLE).parse(time);
	}
}
