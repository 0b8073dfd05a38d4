/*
 * Thin wrapper over android.util.Log that turns any object into a tag and message.
 */
package net.ralritix.car.tools;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * 日志工具; tag 为对象时取其类名
 */
public class L {

	private static String tag(Object tag) {
		if (tag == null) {
			return "L";
		}
		// A String is used as is; any other object gives its class's simple name, so passing this
		// inside an AsyncTask logs "NetAsyncTask".
		return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
	}

	private static String msg(Object msg) {
		// String.valueOf makes a null message "null" instead of throwing.
		return String.valueOf(msg);
	}

	public static void i(Object tag, Object msg) {
		Log.i(tag(tag), msg(msg));
	}

	public static void v(Object tag, Object msg) {
		Log.v(tag(tag), msg(msg));
	}

	public static void w(Object tag, Object msg) {
		Log.w(tag(tag), msg(msg));
	}

	public static void e(Object tag, Object msg) {
		Log.e(tag(tag), msg(msg));
	}

	/** 打印请求参数 */
	public static void showMap(Context context, Map<String, String> map) {
		if (map == null) {
			return;
		}
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// Logs each field as key = value under the context's class name.
			i(context, entry.getKey() + " = " + entry.getValue());
		}
	}
}
