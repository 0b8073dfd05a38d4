/*
 * Stand-in for the UMeng analytics SDK's MobclickAgent: it logs each event and posts it, on a
 * background thread, to UMENG_URL of systemSetting.properties (the stand-in server).
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

public class MobclickAgent {

	public static void onEvent(Context context, final String eventId) {
		Log.i("MobclickAgent", "event " + eventId);
		new Thread() {
			@Override
			public void run() {
				try (InputStream in = MobclickAgent.class.getClassLoader().getResourceAsStream("systemSetting.properties")) {
					Properties p = new Properties();
					p.load(in);
					HttpURLConnection conn = (HttpURLConnection) new URL(p.getProperty("UMENG_URL")).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					try (OutputStream out = conn.getOutputStream()) {
						out.write(("event=" + URLEncoder.encode(eventId, "UTF-8")).getBytes("UTF-8"));
					}
					conn.getResponseCode();
					conn.disconnect();
				} catch (Exception e) {
					Log.w("MobclickAgent", "event not sent: " + e);
				}
			}
		}.start();
	}
}
