/*
 * Runs one HTTP GET off the main thread and hands the response body to a Handler. onPreExecute
 * checks connectivity and, when the context is an Activity, starts a loading indicator.
 * doInBackground sends the request only if that check passed, and reads the body only on status
 * 200. onPostExecute stops the indicator and posts a Message whose what is the flag and whose obj
 * is the body string or null. The isConnected field carries the connectivity result from the UI
 * thread to the worker, so the callback order matters.
 */
package net.ralritix.car.net;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import net.ralritix.car.tools.L;
import net.ralritix.car.tools.LoadingUtil;

public class CustomAsyncTask extends AsyncTask<String, Void, String> {
	private Context context;
	private Handler handler;
	private boolean showLoading=true;
	/**
	 * Stays false when offline, in which case no request is made and the handler receives null.
	 */
	private boolean isConnected=false;
	/**
	 * Copied into Message.what so one Handler can tell several tasks' results apart; the
	 * two-argument constructor leaves it 0.
	 */
	private int flag=0;
	private LoadingUtil loadingUtil;
	
	public CustomAsyncTask(Context context, Handler handler, int flag) {
		this.context = context;
		this.handler=handler;
		this.flag=flag;
	}
	public CustomAsyncTask(Context context, Handler handler) {
		this(context,handler,0);
	}
	@Override
	protected void onPreExecute() {
		if( NetUtils.isConnnected(context)) {
			isConnected=true;
			if (showLoading && context instanceof Activity) {
				loadingUtil = new LoadingUtil((Activity)context);
				// Any indicator that this LoadingUtil reports as showing is stopped before a new
				// one starts.
				if (loadingUtil.isShowLoading()) {
					loadingUtil.stopShowLoading();
				}
				loadingUtil.startShowLoading();
			}
		} 
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(String... params) {
		String result = null;//服务器的返回json
		
		StringBuilder builder = null;//读取服务器返回的字符流(字符串)
		if(!isConnected) {
			return null;
		} else {
			// Only the first argument is used, taken as the full URL including any query string.
			String theUrl = params[0];
			//获取服务端的数据(json);
			HttpURLConnection httpURLConn = null;
			try {
				URL url = new URL(theUrl);
				httpURLConn = (HttpURLConnection) url.openConnection();

				// Connecting and each read are limited to 10 s (10 * 1000 ms).
				httpURLConn.setConnectTimeout(10 * 1000);
				httpURLConn.setReadTimeout(10 * 1000);
				httpURLConn.setDoInput(true);
				httpURLConn.setRequestProperty("Charset", "UTF-8");
				httpURLConn.setRequestProperty("Connection", "Keep-Alive");
				httpURLConn.setRequestProperty("Accept-Encoding", "identity");
				httpURLConn.setRequestMethod("GET");// 提交模式
				httpURLConn.setUseCaches(false);

				InputStreamReader isr = null;

				builder = new StringBuilder();
				// For any other status the builder stays empty, so the result is "" rather than
				// null; an exception leaves it null.
				if (httpURLConn.getResponseCode() == 200) {
					isr = new InputStreamReader(
							httpURLConn.getInputStream(), "utf-8");
					int ch = 0;

					// Reads one UTF-8-decoded char per call until end of stream.
					while ((ch = isr.read()) != -1) {
						builder.append((char) ch);
					}
					isr.close();
				}

				result = builder.toString();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (httpURLConn != null) {
					httpURLConn.disconnect();
				}
			}
		}

		return result;
	}


	@Override
	protected void onPostExecute(String result) {
		// Null when offline or when the context is not an Activity, since no indicator was started
		// then.
		if(loadingUtil!=null){
			loadingUtil.stopShowLoading();
		}
		if(TextUtils.isEmpty(result)){
			L.i(this,"网络访问的数据为空,请检查接口是否正确");
		}
		//向Handler传递数据:1.Handler类 2.Message实体类
		if(handler!=null){
			Message msg = Message.obtain();
			msg.what=flag;
			msg.obj=result;
			handler.sendMessage(msg);
		}
	}
	
}
