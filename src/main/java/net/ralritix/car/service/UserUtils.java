/*
 * Keeps the server session and the stored user in step. getSessionFromBackAndLogin fetches a
 * session id on its own thread, stores it in MyApplication.sessionid, then loginAgain logs in
 * again with the saved phone and password and saves the fresh user or clears it. reqUserDetail and
 * toUserDetail split a detail request into sending and decoding the handler's reply.
 */
package net.ralritix.car.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import net.ralritix.car.MyApplication;
import net.ralritix.car.bean.User;
import net.ralritix.car.bean.UserDetail;
import net.ralritix.car.constant.UrlValues;
import net.ralritix.car.fragment.main.PersonCenterFragment;
import net.ralritix.car.net.CustomerHttpClient;
import net.ralritix.car.net.JsonUtil;
import net.ralritix.car.net.NetAsyncTask;
import net.ralritix.car.tools.GsonUtils;
import net.ralritix.car.tools.L;
import net.ralritix.car.tools.S;
import net.ralritix.car.tools.SPUtils;

/**
 * 会话与登录用户
 */
public class UserUtils {

	private static final String TAG = "UserUtils";

	/**
	 * 在后台线程向服务器要一个新的 session,再用保存的用户重新登录
	 */
	public static void getSessionFromBackAndLogin() {
		// A plain thread, so the blocking posts run off the main thread and callers return at
		// once.
		new Thread() {
			@Override
			public void run() {
				// false: no session cookie is sent, since a session is what is being asked for.
				String json = CustomerHttpClient.post(UrlValues.URL_GET_SESSION, null, false);
				if (S.isEmpty(json) || !JsonUtil.valid(json)) {
					L.w(TAG, "获取session失败");
					return;
				}
				// Must be set before loginAgain, whose post sends this session.
				MyApplication.sessionid = JsonUtil.getOriginData(json);
				// Runs on the same thread right after the session is stored.
				loginAgain();
			}
		}.start();
	}

	/** 有保存的已登录用户时,以它的手机号和密码登录,失败时清除它 */
	private static void loginAgain() {
		Context context = MyApplication.getInstance();
		User user = GsonUtils.parse2Bean(SPUtils.getString(context, "user", null), User.class);
		// Needs both a saved user and the isLogin flag; either one missing means no login is
		// tried.
		if (user == null || !SPUtils.getBoolean(context, "isLogin", false)) {
			return;
		}
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("phone", user.phone);
		reqParams.put("password", user.pwd);
		// true sends the new session cookie, tying the login to it.
		String json = CustomerHttpClient.post(UrlValues.URL_LOGIN, reqParams, true);
		if (S.isEmpty(json)) {
			return;
		}
		if (JsonUtil.valid(json)) {
			User fresh = GsonUtils.parse2Bean(JsonUtil.getOriginData(json), User.class);
			// The reply user is saved with the stored password and phone copied back into it, so
			// the next loginAgain can use them again.
			fresh.pwd = user.pwd;
			fresh.phone = user.phone;
			SPUtils.saveString(context, "user", GsonUtils.getString(fresh));
			SPUtils.saveString(context, "userId", fresh.id);
		} else {
			// A reply the server rejects logs the user out locally.
			cleanUser(context);
		}
	}

	/** 清除保存的用户,回到未登录状态 */
	public static void cleanUser(Context context) {
		SPUtils.saveBoolean(context, "isLogin", false);
		SPUtils.remove(context, "user");
		SPUtils.remove(context, "userId");
		// Also resets static state in PersonCenterFragment so it does not show the old user's
		// detail or picture.
		PersonCenterFragment.userDetail = null;
		PersonCenterFragment.hasLoadHeadPic = false;
	}

	/** 向服务器要登录用户的详情,回复以 what 0 交给 handler,由 toUserDetail 读出 */
	public static void reqUserDetail(Activity activity, Handler handler) {
		Map<String, String> reqParams = new HashMap<String, String>();
		// Without a stored userId an empty string is sent.
		reqParams.put("userId", SPUtils.getString(activity, "userId", ""));
		// Uses flag 0 with the loading dialog.
		new NetAsyncTask(activity, handler).execute(UrlValues.URL_USER_INFO, reqParams);
	}

	/** 用户详情回复里的详情,无效时为 null */
	public static UserDetail toUserDetail(Object reply) {
		// A null reply means offline or no body; an invalid envelope has already toasted its
		// message in JsonUtil.valid.
		if (reply == null || !JsonUtil.valid(reply.toString())) {
			return null;
		}
		return GsonUtils.parse2Bean(JsonUtil.getOriginData(reply.toString()), UserDetail.class);
	}
}
