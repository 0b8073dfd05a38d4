/*
 * Shows toasts from any thread, with the application context when none is given.
 */
package net.ralritix.car.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import net.ralritix.car.MyApplication;

/**
 * Toast 工具; 不带 Context 的方法用应用的 Context; 在其他线程调用时转到主线程显示
 */
public class T {

	public static void show(Context context, final CharSequence msg, final int duration) {
		// Falls back to the application; if that is also null nothing is shown.
		final Context ctx = context != null ? context : MyApplication.getInstance();
		if (ctx == null) {
			return;
		}
		// Off the main thread the toast is posted to the main looper, since a Toast needs a looper
		// thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(ctx, msg, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ctx, msg, duration).show();
				}
			});
		}
	}

	public static void showShort(Context context, CharSequence msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showShort(CharSequence msg) {
		show(null, msg, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, int resId) {
		// context must be non-null here, as it resolves the text.
		show(context, context.getText(resId), Toast.LENGTH_LONG);
	}
}
