/*
 * Keeps the declined-upgrade count in a static field backed by the "user_pref" preferences.
 * UserInfoInit loads it, setUpdateNum changes it in memory, and rememberPref writes it back.
 */
package net.ralritix.car.user;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户偏好: 拒绝版本升级的次数
 */
public class UserSharedPreferences {

	private static SharedPreferences sp;
	private static int updateNum;

	/**
	 * Fills the static sp. Every static method below needs an instance to have been built first.
	 */
	public UserSharedPreferences(Context context) {
		sp = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
	}

	/** 从文件读入 */
	public static void UserInfoInit() {
		updateNum = sp.getInt("updateNum", 0);
	}

	public static int getUpdateNum() {
		return updateNum;
	}

	public static void setUpdateNum(int num) {
		updateNum = num;
	}

	/** 写入文件 */
	public static void rememberPref() {
		sp.edit().putInt("updateNum", updateNum).commit();
	}

	public static void clear() {
		updateNum = 0;
		// Clears every key in the file, not just updateNum.
		sp.edit().clear().commit();
	}
}
