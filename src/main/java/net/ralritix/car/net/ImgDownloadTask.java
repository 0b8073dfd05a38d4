/*
 * Downloads a file and passes the saved path to a Handler. onPreExecute records whether the
 * network is up; doInBackground then POSTs to the URL through CustomerHttpClient.post(String) and
 * writes the returned stream with IOUtilsOther.toSDFile under fileName. onPostExecute posts a
 * Message with what set to the flag and obj set to the path, or null when nothing was saved.
 */
package net.ralritix.car.net;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;

import net.ralritix.car.tools.IOUtilsOther;
import net.ralritix.car.tools.L;

public class ImgDownloadTask extends AsyncTask<Object,Void ,String>{
	
	private Activity activity;
	private Handler handler;
	private boolean isConnected;
	private int flag;
	private String fileName;
	
	private static final Object TAG = "ImgUploadTask";
	
	public ImgDownloadTask(Activity activity,Handler handler,int flag,String fileName){
		this.activity = activity;
		this.handler = handler;
		isConnected = false;
		this.flag = flag;
		this.fileName = fileName;
	}
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// With no Activity there is no context for the connectivity check, so the task stays
		// offline and only logs.
		if(activity == null){
			isConnected = false;
		}
		else if( NetUtils.isConnnected(activity.getApplicationContext())){
			isConnected = true;
		}
	}

	@Override
	protected String doInBackground(Object ... params) {

		String filePath = null;
		
		if(!isConnected) {
			//未接入网络,打印日志
			L.v(TAG, "网络无连接");
		}else{
			
			// A missing or non-String first argument throws in the background instead of returning
			// null, so onPostExecute is not reached.
			if(params[0]==null||!(params[0] instanceof String)){
				throw new RuntimeException("NetAsyncTask没有访问的路径参数");
			}
			String urlStr = (String) params[0];
			
			L.i(this, "请求的地址是 :"+urlStr);	
			
			// Null when the session id is empty, the status is not 200, or an I/O error occurred.
			InputStream stream = CustomerHttpClient.post(urlStr);
			
			if(stream == null){
				L.i(this, "网络访问的数据获取的数据流为null");	
			}
			else{
				filePath = IOUtilsOther.toSDFile(stream, fileName);
			}			
		}
		
		return filePath;
	}

	@Override
	protected void onPostExecute(String result) {
		
		//向Handler传递数据:1.Handler类 2.Message实体类
		if(handler!=null){
			// obj is null on every failure path: offline, null stream, or no path returned.
			Message msg = Message.obtain();
			msg.what=flag;
			msg.obj=result;
			handler.sendMessage(msg);
		}
	}

	

}
