/*
 * Stand-in for the UMeng analytics SDK's MobclickAgent: it logs each event (tag
 * "MobclickAgent") and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
		Log.i("MobclickAgent", "event " + eventId);
	}
}
