package net.ralritix.car.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

	/** 秒级时间戳转 yyyy-MM-dd HH:mm;读不出时原样返回 */
	public static String getStrTime(String seconds) {
		try {
			long time = Long.parseLong(seconds.trim()) * 1000L;
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
		} catch (RuntimeException e) {
			return seconds;
		}
	}
}
