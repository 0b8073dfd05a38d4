/*
 * Reads and writes keys in the private share_data preferences file; each write commits at once.
 */
package net.ralritix.car.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具,所有值存在同一个文件
 */
public class SPUtils {

	public static final String FILE_NAME = "share_data";

	private static SharedPreferences sp(Context context) {
		// Every helper uses this one file, so keys share a namespace across the app.
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void saveString(Context context, String key, String value) {
		// commit writes synchronously before returning, so a read right after sees the value.
		sp(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void remove(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}
}
