/*
 * Decodes the server's reply envelope with org.json. valid decides success and shows the server's
 * message otherwise; getOriginData and getOriginListData pull out the raw data or list text for a
 * later Gson parse through jsonToBean.
 */
package net.ralritix.car.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.ralritix.car.tools.GsonUtils;
import net.ralritix.car.tools.S;
import net.ralritix.car.tools.T;

/**
 * 读服务器的应答信封 {"status":"1","msg":"…","data":…}
 */
public class JsonUtil {

	/** status 为 "1" 时为 true;否则以 toast 显示 msg */
	public static boolean valid(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// Only the string "1" counts: {"status":"1"} is valid; {"status":"0","msg":"x"} shows
			// x and returns false.
			if ("1".equals(obj.optString("status"))) {
				return true;
			}
			String msg = obj.optString("msg");
			if (!S.isEmpty(msg)) {
				T.showShort(msg);
			}
		} catch (JSONException e) {
			// Text that is not a JSON object gets a fixed toast instead of the server's message.
			T.showShort("服务器返回数据有误");
		}
		return false;
	}

	/** data 字段的原文,没有时为 null */
	public static String getOriginData(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// isNull is true both for a missing key and for JSON null; an object or array comes
			// back as its JSON text, a string as its plain value.
			return obj.isNull("data") ? null : obj.get("data").toString();
		} catch (JSONException e) {
			return null;
		}
	}

	/** admin.php 应答中 list 数组的原文,没有时为 null */
	public static String getOriginListData(String json) {
		try {
			// optJSONArray gives null when list is missing or is not an array.
			JSONArray list = new JSONObject(json).optJSONArray("list");
			return list == null ? null : list.toString();
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Delegates to GsonUtils, so empty or unparseable text gives null.
	 */
	public static <T> T jsonToBean(String json, Class<T> clazz) {
		return GsonUtils.parse2Bean(json, clazz);
	}
}
