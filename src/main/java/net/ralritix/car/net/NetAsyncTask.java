/*
 * Wraps a form POST in an AsyncTask. onPreExecute checks the network and, for an Activity context
 * with showLoading on, opens a loading dialog; doInBackground calls CustomerHttpClient.post;
 * onPostExecute closes the dialog and then posts the reply to the handler.
 */
package net.ralritix.car.net;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

import net.ralritix.car.tools.L;
import net.ralritix.car.tools.LoadingUtil;

/**
 * POSTs a form (params[0] the URL, params[1] a Map of fields) with the session cookie through
 * CustomerHttpClient, and passes the body to the handler as a Message with what set to flag and
 * obj set to the body; obj is null when offline or when no body came back. With showLoading
 * false it touches no view, so it may be started from a plain thread.
 */
public class NetAsyncTask extends AsyncTask<Object, Void, String> {
	private Context context;
	private Handler handler;
	private int flag;
	private boolean showLoading;
	private boolean isConnected;
	private LoadingUtil loadingUtil;

	public NetAsyncTask(Context context, Handler handler) {
		// Flag 0, with the loading dialog on.
		this(context, handler, 0);
	}

	public NetAsyncTask(Context context, Handler handler, int flag) {
		// The loading dialog is on by default.
		this(context, handler, flag, true);
	}

	public NetAsyncTask(Context context, Handler handler, int flag, boolean showLoading) {
		this.context = context;
		this.handler = handler;
		this.flag = flag;
		this.showLoading = showLoading;
	}

	@Override
	protected void onPreExecute() {
		// Context must be non-null, as NetUtils calls getSystemService on it.
		isConnected = NetUtils.isConnnected(context);
		// Offline requests and non-Activity contexts get no dialog.
		if (isConnected && showLoading && context instanceof Activity) {
			loadingUtil = new LoadingUtil((Activity) context);
			loadingUtil.startShowLoading();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected String doInBackground(Object... params) {
		if (!isConnected) {
			L.v(this, "网络无连接");
			return null;
		}
		String url = (String) params[0];
		// The map is optional: a call with only a URL posts no fields.
		Map<String, String> reqParams = params.length > 1 ? (Map<String, String>) params[1] : null;
		L.i(this, "请求的地址是 :" + url);
		return CustomerHttpClient.post(url, reqParams, true);
	}

	@Override
	protected void onPostExecute(String result) {
		// The dialog closes before the handler runs, so the reply is handled with the screen
		// already clear.
		if (loadingUtil != null) {
			loadingUtil.stopShowLoading();
		}
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = flag;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
}
