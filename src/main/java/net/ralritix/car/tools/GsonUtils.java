/*
 * One shared Gson instance converts objects to JSON and back.
 */
package net.ralritix.car.tools;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson 工具: 对象与 json 字符串互转
 */
public class GsonUtils {

	private static final Gson gson = new Gson();

	/** 不能解析时为 null */
	public static <T> T parse2Bean(String json, Class<T> clazz) {
		// Empty text, including the string "null" as S.isEmpty treats it, gives null without
		// calling Gson.
		if (S.isEmpty(json)) {
			return null;
		}
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonSyntaxException e) {
			L.w("GsonUtils", e.getMessage());
			return null;
		}
	}

	/** json 数组转 ArrayList */
	public static <T> ArrayList<T> parse2List(String json, Class<T> clazz) {
		// Passing the element class through a parameterized type lets Gson build elements of that
		// class; malformed text throws here, unlike parse2Bean.
		return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
	}

	public static String getString(Object obj) {
		return gson.toJson(obj);
	}
}
