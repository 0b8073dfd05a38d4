/*
 * String checks for the forms: emptiness, equality, phone, password and email patterns, and number
 * parsing. All trim their input before checking.
 */
package net.ralritix.car.tools;

import java.util.regex.Pattern;

/**
 * 字符串校验工具
 */
public class S {

	/**
	 * Eleven digits starting 1 then 3 to 9, so 13812345678 passes and 12345678901 fails.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * Letters and digits only; symbols fail even if long enough.
	 */
	private static final Pattern PWD = Pattern.compile("^[A-Za-z0-9]{6,}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmpty(String s) {
		// Blank text and the literal "null", after trimming, both count as empty.
		return s == null || s.trim().length() == 0 || "null".equals(s.trim());
	}

	public static boolean isEqual(String a, String b) {
		// Null-safe: two nulls are equal, and null differs from any string.
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isMobileNumber(String phone) {
		return phone != null && MOBILE.matcher(phone.trim()).matches();
	}

	/** 6位以上数字或者字母组合 */
	public static boolean isPwd(String pwd) {
		return pwd != null && PWD.matcher(pwd.trim()).matches();
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s.trim()).matches();
	}

	/** 两个密码都合规时为true,否则提示 */
	public static boolean validPwd(String pwd, String rePwd) {
		if (isPwd(pwd) && isPwd(rePwd)) {
			return true;
		}
		T.showShort("请输入6位以上数字或者字母组合成的密码");
		return false;
	}

	/** 数字字符串转 Double,读不出时为 null */
	public static Double getNumber(String s) {
		if (isEmpty(s)) {
			return null;
		}
		try {
			// Example: " 12.5 " gives 12.5; "12a" gives null.
			return Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
