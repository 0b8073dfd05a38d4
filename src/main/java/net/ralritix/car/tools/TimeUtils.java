/*
 * Formats and parses "yyyy-MM-dd HH:mm" times with a new formatter on each call. It also turns a
 * start and end into a rental length in whole hours, split into days and hours.
 */
package net.ralritix.car.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtils {

	public static String formatTimeGlobal(Date date) {
		return global().format(date);
	}

	/** formatTimeGlobal 的逆;读不出时为 null */
	public static Date parseTimeGlobal(String time) {
		try {
			return global().parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Each call builds a new instance, so callers never share SimpleDateFormat's mutable parse
	 * state.
	 */
	private static SimpleDateFormat global() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	}

	/** 两个时间之间的租期,如 "2天3小时";不足一小时的部分算一小时 */
	public static String divideTime(Calendar start, Calendar end) {
		long hourMillis = 60L * 60 * 1000;
		// This rounds up. For example, 51 h 1 min gives (diff + 3599999) / 3600000 = 52, shown as
		// "2天4小时". An end two hours before the start gives -1, which is clamped to 0.
		long hours = (end.getTimeInMillis() - start.getTimeInMillis() + hourMillis - 1) / hourMillis;
		if (hours < 0) {
			hours = 0;
		}
		return (hours / 24) + "天" + (hours % 24) + "小时";
	}
}
