/*
 * Reads the app's own versionName from PackageManager, or "" when the package is not found.
 */
package net.ralritix.car.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 包信息工具
 */
public class PackageUtils {

	/** 当前的 versionName,取不到时为 "" */
	public static String getCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
