/*
 * Runs a single multipart POST off the main thread. onPreExecute checks connectivity on the
 * calling thread, doInBackground builds text parts plus one file part and sends them, and
 * onPostExecute hands the result to the handler. When a cookie session is wanted but none exists,
 * it starts a session refresh instead and reports null.
 */
package net.ralritix.car.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.net.ProxySelector;
import java.nio.charset.Charset;
import java.util.Map;

import net.ralritix.car.MyApplication;
import net.ralritix.car.service.UserUtils;
import net.ralritix.car.tools.L;
import net.ralritix.car.tools.S;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;

/**
 * Uploads one picture as multipart: params are the URL, a Map of text fields, the file field's
 * name and the file's path. The body goes to the handler as what = flag, obj = body (null when
 * offline, without a file, or on failure). It follows the JVM's proxy settings.
 */
public class ImgUploadTask extends AsyncTask<Object, Void, String> {
	private Context context;
	private Handler handler;
	private int flag;
	private boolean useCookieSession;
	/**
	 * Written in onPreExecute and read in doInBackground; the task's ordering makes the value
	 * visible there.
	 */
	private boolean isConnected;

	public ImgUploadTask(Context context, Handler handler, int flag, boolean useCookieSession) {
		this.context = context;
		this.handler = handler;
		this.flag = flag;
		this.useCookieSession = useCookieSession;
	}

	@Override
	protected void onPreExecute() {
		// With a null context this is false and nothing is sent.
		isConnected = context != null && NetUtils.isConnnected(context.getApplicationContext());
	}

	@SuppressWarnings("unchecked")
	@Override
	protected String doInBackground(Object... params) {
		// The path is read first so the cheap checks run before any request is built.
		String filePath = (String) params[3];
		if (!isConnected || S.isEmpty(filePath)) {
			return null;
		}
		String url = (String) params[0];
		Map<String, String> reqParams = (Map<String, String>) params[1];
		String fileParamName = (String) params[2];
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(Charset.forName("UTF-8"));
		ContentType text = ContentType.create("text/plain", "UTF-8");
		// reqParams must be non-null; each entry becomes one UTF-8 text/plain part.
		for (Map.Entry<String, String> entry : reqParams.entrySet()) {
			builder.addTextBody(entry.getKey(), entry.getValue(), text);
		}
		// Added after the text fields, so it is the last part of the body.
		builder.addBinaryBody(fileParamName, new File(filePath));
		HttpPost request = new HttpPost(url);
		request.setEntity(builder.build());
		// With no session yet, a background refresh is started and this upload is dropped; the
		// handler gets null and the caller has to try again later.
		if (useCookieSession) {
			if (S.isEmpty(MyApplication.sessionid)) {
				UserUtils.getSessionFromBackAndLogin();
				return null;
			}
			request.setHeader("Cookie", "JSESSIONID=" + MyApplication.sessionid);
		}
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			// Routes through ProxySelector.getDefault(), so system proxy settings apply.
			client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(),
					ProxySelector.getDefault()));
			HttpResponse response = client.execute(request);
			// The body is read even for error statuses; a non-200 reply still yields null.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? body : null;
		} catch (IOException e) {
			L.w(this, e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// Without a handler the result is discarded.
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = flag;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
}
