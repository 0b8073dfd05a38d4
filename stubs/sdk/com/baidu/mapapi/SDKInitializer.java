/*
 * Stand-in for the Baidu map SDK's initialiser: there is no map engine here, so it only notes
 * that it was called.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

public class SDKInitializer {

	public static void initialize(Context context) {
		Log.i("SDKInitializer", "map SDK stand-in initialised");
	}
}
