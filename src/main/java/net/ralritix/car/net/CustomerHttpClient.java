/*
 * Holds one lazily built Apache HttpClient with a thread-safe connection pool and offers GET and
 * form-POST helpers on it. The string-returning calls pass their parameters through
 * setCustomAppParams, which adds comCode from MyApplication when set. They then URL-encode the
 * parameters as UTF-8 into the query string (GET) or the form body (POST). When the session cookie
 * is wanted, JSESSIONID comes from MyApplication.sessionid; the POST variants first check it and,
 * if it is empty, call UserUtils.getSessionFromBackAndLogin and return null without sending.
 * Non-200 responses and I/O errors yield null.
 */
package net.ralritix.car.net;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import net.ralritix.car.MyApplication;
import net.ralritix.car.service.UserUtils;
import net.ralritix.car.tools.L;
import net.ralritix.car.tools.S;
import net.ralritix.car.tools.T;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 自定义HttpClient请求类<br>
 * 功能描述：支持Get和Post方式<br>
 */
public class CustomerHttpClient {
	private static final String TAG = "CustomerHttpClient";
	private static final String CHARSET = "UTF-8";
	/**
	 * The one shared client, built lazily by getHttpClient and used by every request.
	 */
	private static DefaultHttpClient customerHttpClient;

	/**
	 * The private constructor keeps the class from being instantiated; every member is static.
	 */
	private CustomerHttpClient() {
	}

	//step1 创建HttpParams对象
	//step2 设置HTTP参数
	//step3 设置连接超时和响应超时
	//step4 初始换HttpClient实例
	//step5 返回HttpClient实例对象
	public synchronized static HttpClient getHttpClient() {
		// The method is synchronized, so two threads calling it first at the same time still build
		// only one client.
		if (null == customerHttpClient) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpProtocolParams.setUserAgent(
					params,
					"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) "
							+ "AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
			// Each of the three limits is 30000 ms (30 s): waiting for a pooled connection,
			// connecting, and socket inactivity while reading.
			ConnManagerParams.setTimeout(params, 30000);
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			// The thread-safe manager lets several background tasks run requests on the shared
			// client at once.
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);
			customerHttpClient = new DefaultHttpClient(conMgr, params);
		}

		return customerHttpClient;
	}
	/**
	 * 功能描述：把自定义参数加入到基本原来入参集合中<br>
	 * @param reqParams 原来入参集合的引用
	 * @return 修改之后的入参集合的引用
	 */
	private static Map<String, String> setCustomAppParams(
			Map<String, String> reqParams) {

		// comCode is added only when it is non-null and non-empty, and it goes into the caller's
		// own map. A null map is replaced by a new one only in that case, so the return value can
		// still be null.
		if (MyApplication.comCode != null && !MyApplication.comCode.equals("")) {
			if (reqParams == null) {
				reqParams = new HashMap<String, String>();
			}
			reqParams.put("comCode", MyApplication.comCode);
		}
		return reqParams;
	}
	
	/** 
	 * Get方式提交，参数拼接在URL后面 
	 *  
	 * @param url Get提交URL地址 
	 * @param reqParams 参数集合 
	 * @param useCookieSession 是否携带cookiesession 
	 * @return 返回字符串 
	 */  
	public static String get(String url, Map<String, String> reqParams, boolean useCookieSession) {  
		String param = null;  
		
        Map<String, String> map = setCustomAppParams(reqParams);  
		// The map is null only when no parameters were given and no comCode is set; no query
		// string is built then.
		if (map != null) {  
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();  
			Set<Entry<String, String>> entrySet = map.entrySet();  
			for (Entry<String, String> entry : entrySet) {  
				NameValuePair nvp = new BasicNameValuePair(entry.getKey(), entry.getValue());  
				formparams.add(nvp);  
	        }  
			// For example, {comCode=c1, id=7} becomes "comCode=c1&id=7", in the map's iteration
			// order.
			param = URLEncodedUtils.format(formparams, HTTP.UTF_8);  
		}  
		
		String theUrl ;
		// With no encoded parameters the url is used unchanged; otherwise "?" and the string are
		// appended, so url must not already carry a query.
		if(S.isEmpty(param)){
			theUrl = url;
		}else{
		    theUrl = url + "?" + param;
		}
		HttpGet getMethod = new HttpGet(theUrl);
		Log.i("CustomerHttpClient", theUrl);
		//如果需要携带sessionid,拼接在Cookie的JSESSIONID的字段中去
		if (useCookieSession) {
			getMethod.setHeader("Cookie", "JSESSIONID="
					+ MyApplication.sessionid);
		}
		try {
			HttpResponse response = getHttpClient().execute(getMethod);
			Log.i("CustomerHttpClient", "resCode = "
					+ response.getStatusLine().getStatusCode()); // 获取响应码
			HttpEntity resEntity = response.getEntity();//获取响应的实体
			// 响应内容只能读取一次
			String result = (resEntity == null) ? null : EntityUtils.toString(resEntity, CHARSET);
			Log.i("CustomerHttpClient", "result = " + result);// 获取响应内容
			// A non-200 status shows a toast and returns null even when a body was read.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				T.showShort(MyApplication.getContext(),"服务器响应错误");
				return null;
			}
			return result;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after one of the caught exceptions.
		return null;
	}
	/**
	 * Sends the parameters as an application/x-www-form-urlencoded body and returns the response
	 * text. It returns null when the session is missing, the status is not 200, or an exception is
	 * caught.
	 */
	public static String post(String url, Map<String, String> reqParams, boolean useCookieSession ) {
		String result = null;
		try {  
            //使用NameValuePair来保存要传递的Post参数  
		    HttpPost request = new HttpPost(url);//创建HttpPost对象
            Map<String, String> map = setCustomAppParams(reqParams);
            
            if (map != null) {
            	List<NameValuePair> formparams = new ArrayList<NameValuePair>();   
				Set<Entry<String, String>> entrySet = map.entrySet();   
				for (Entry<String, String> entry : entrySet) {   
					NameValuePair nvp = new BasicNameValuePair(entry.getKey(), entry.getValue());   
					formparams.add(nvp);   
				}   
	            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);  
	            request.setEntity(entity);  //添加请求参数
            }
			HttpClient client = getHttpClient();
			if(useCookieSession) {
				// With no session id, a re-login is started and null is returned without sending;
				// the caller has to retry later.
				if(S.isEmpty(MyApplication.sessionid)) {
					L.w(TAG, "sessionId 为空,重新获取");
					UserUtils.getSessionFromBackAndLogin();
					return result;
				} else {
					request.setHeader("Cookie", "JSESSIONID=" + MyApplication.sessionid);
				}
			}
			
  
            //发送POST请求  
            HttpResponse response = client.execute(request);  
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            	L.w(TAG, "服务器响应错误");
            	// the body is read off so that the pooled connection is released
            	EntityUtils.consume(response.getEntity());
            	return result;
            }
            // A response without an entity yields null.
            HttpEntity resEntity = response.getEntity();//获取响应的实体
			 //使用EntityUtils的toString()方法来真接获取
            //返回结果  
			return (resEntity == null) ? null : EntityUtils.toString(resEntity, CHARSET);
        } catch (UnsupportedEncodingException e) {
        	Log.w(TAG, e.getMessage());
        } catch (ClientProtocolException e) {  
        	Log.w(TAG, e.getMessage());
        } catch (IOException e) { 
        	e.printStackTrace();
        	L.w(TAG, e.getMessage());
        }
		return result;
	}
	
	/**
	 * 
	 * @param url 接口地址
	 * @param reqParams 参数
	 * @param useCookieSession 是否携带cookiesession
	 * @param connectionTimeout 超时时间
	 * @return res
	 */
	public static String post(String url, Map<String, String> reqParams, boolean useCookieSession, int connectionTimeout ) {
		// Same flow as the three-argument post, but connectionTimeout (in ms) is used as both the
		// connect and the read limit for this request; for example, 5000 allows 5 s each.
		int oldConnectionTimeout = 0;
		int oldSoTimeout = 0;
		HttpParams httpParams=null;
		try {  
            //使用NameValuePair来保存要传递的Post参数  
		    HttpPost request = new HttpPost(url);//创建HttpPost对象
            Map<String, String> map = setCustomAppParams(reqParams);
            
            if (map != null) {
            	List<NameValuePair> formparams = new ArrayList<NameValuePair>();   
				Set<Entry<String, String>> entrySet = map.entrySet();   
				for (Entry<String, String> entry : entrySet) {   
					NameValuePair nvp = new BasicNameValuePair(entry.getKey(), entry.getValue());   
					formparams.add(nvp);   
				}   
	            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);//使用UrlEncodedFormEntity来保存要传递的文本参数,并且指定编码方式  
	            request.setEntity(entity);  //添加请求参数
            }
			HttpClient client = getHttpClient();
			
			// These timeouts are set on this request's own params, which override the shared
			// client's for this request alone.
			httpParams = request.getParams();
			// The previous values are read first so the finally block can put them back after the
			// request.
			oldConnectionTimeout = HttpConnectionParams.getConnectionTimeout(httpParams);
			oldSoTimeout = HttpConnectionParams.getSoTimeout(httpParams);
			HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);//设置请求超时时间
			HttpConnectionParams.setSoTimeout(httpParams, connectionTimeout);//设置读数据超时时间
			
			if(useCookieSession) {
				if(S.isEmpty(MyApplication.sessionid)) {
					L.w(TAG, "sessionId 为空,重新获取");
					UserUtils.getSessionFromBackAndLogin();
					// Missing session: a re-login is triggered and nothing is sent.
					return null;
				} else {
					request.setHeader("Cookie", "JSESSIONID=" + MyApplication.sessionid);
				}
			}
			
  
            //发送POST请求  
            HttpResponse response = client.execute(request);  
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            	L.w(TAG, "服务器响应错误");
            	// the body is read off so that the pooled connection is released
            	EntityUtils.consume(response.getEntity());
            	return null;
            }
            HttpEntity resEntity = response.getEntity();//获取响应的实体
			 //使用EntityUtils的toString()方法来真接获取
            //返回结果  
			return (resEntity == null) ? null : EntityUtils.toString(resEntity, CHARSET);
        } catch (UnsupportedEncodingException e) {
        	Log.w(TAG, e.getMessage());
        } catch (ClientProtocolException e) {  
        	Log.w(TAG, e.getMessage());
        } catch (IOException e) { 
        	e.printStackTrace();
        	L.w(TAG, e.getMessage());
        }finally{
        	// httpParams is still null only if an exception came before it was assigned, for
        	// example while encoding the form; then there is nothing to restore.
        	if(httpParams!=null){
				HttpConnectionParams.setConnectionTimeout(httpParams,oldConnectionTimeout);//reset设置请求超时时间
				HttpConnectionParams.setSoTimeout(httpParams, oldSoTimeout);//reset设置读数据超时时间
        	}
        }
		return null;
	}


	/**
	 * post方式通过inputstream的方式获取数据
	 */

	public static InputStream post(String url) {
		InputStream ins = null;
		try {  
		    HttpPost request = new HttpPost(url);//创建HttpPost对象
  
            //发送POST请求  
            HttpClient client = getHttpClient();
			// An empty session id triggers a re-login; no request is sent and null is returned.
			if(S.isEmpty(MyApplication.sessionid)) {
				L.w(TAG, "sessionId 为空,重新获取");
				UserUtils.getSessionFromBackAndLogin();
			} else {
				if(!S.isEmpty(MyApplication.sessionid))
				request.setHeader("Cookie", "JSESSIONID=" + MyApplication.sessionid);
					
		            HttpResponse response = client.execute(request);
		            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
		            	L.w(TAG, "服务器响应错误");
		            	// the body is read off so that the pooled connection is released
		            	EntityUtils.consume(response.getEntity());
		            	return ins;
		            }
		            HttpEntity resEntity = response.getEntity();//获取响应的实体
					// The stream is returned open. The caller owns it and must read it to the end
					// or close it, or the pooled connection stays in use.
					ins = resEntity.getContent();
			}
        } catch (UnsupportedEncodingException e) {
        	Log.w(TAG, e.getMessage());
        } catch (ClientProtocolException e) {  
        	Log.w(TAG, e.getMessage());
        } catch (IOException e) { 
        	e.printStackTrace();
        	L.w(TAG, e.getMessage());
        }
		
		return ins;
	}

}
