/*
 * Formats a seconds timestamp through TimeUtils.
 */
package net.ralritix.car.tools;

import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

	/** 秒级时间戳转 yyyy-MM-dd HH:mm;读不出时原样返回 */
	public static String getStrTime(String seconds) {
		try {
			// Example: "1" becomes 1000 ms; null or non-numeric text throws and falls to the
			// catch, which returns the input.
			long time = Long.parseLong(seconds.trim()) * 1000L;
			return TimeUtils.formatTimeGlobal(new Date(time));
		} catch (RuntimeException e) {
			return seconds;
		}
	}
}
