/*
 * Started service that only kicks off a session refresh and re-login, then stops.
 */
package net.ralritix.car.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台服务: 向服务器取一个新的 session(有保存的用户时再登录),然后停止
 */
public class WzcService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		UserUtils.getSessionFromBackAndLogin();
		// Safe to stop at once because the work runs on its own thread in UserUtils.
		stopSelf(startId);
		// Not restarted if killed; the refresh is not retried.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
