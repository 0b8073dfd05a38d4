/*
 * Shows the signed-in user's coupon exchange records, fetched over HTTP for one of two statuses
 * chosen by a check box. onCreate and onCheckedChanged read the stored user, set the shared status
 * field ("1" when unchecked, "0" when checked) and start an OrderListAsyncTask with the phone and
 * that status. The task downloads the reply off the main thread. In onPostExecute it parses the
 * reply into UserCouponOrderListModel items and appends them to orderList, the list read by the
 * adapter that onResume attaches. When no stored user is found, the screen opens LoginActivity
 * instead of loading.
 */
package net.ralritix.car.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import net.ralritix.car.R;
import net.ralritix.car.activity.personal.LoginActivity;
import net.ralritix.car.adapter.UserCouponOrderAdapter;
import net.ralritix.car.bean.User;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.model.UserCouponOrderListModel;
import net.ralritix.car.service.UserUtils;
import net.ralritix.car.tools.DateUtils;
import net.ralritix.car.tools.GsonUtils;
import net.ralritix.car.tools.SPUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponListActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
	private TextView tvBack;
	private ListView coolshowList;
	private boolean isCurrentOrderList = true;
	private ProgressDialog mProgressDialog;
	/**
	 * Backing list of the adapter. It is cleared on each check box change and appended to in
	 * onPostExecute, and both run on the main thread.
	 */
	private ArrayList<UserCouponOrderListModel> orderList = new ArrayList<UserCouponOrderListModel>();
	private UserCouponOrderAdapter coolshowAdapter;
	/**
	 * Scratch fields reused by onPostExecute for each parsed record; after a parse they hold only
	 * the last one.
	 */
	private UserCouponOrderListModel model ;
	JSONObject json;
	JSONArray array;
	
	private CheckBox cb_order;
	/**
	 * Status sent with the latest request and compared in onPostExecute to drop late replies; "1"
	 * is the initial, unchecked state.
	 */
	private String status = "1" ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycoupon_list);
		cb_order = f(R.id.cb_order);
		cb_order.setOnCheckedChangeListener(this);
		coolshowList = (ListView) findViewById(R.id.lv_coolshow_order);
		
		// Without an available network no task starts and the list stays empty; only a toast is
		// shown.
		if(checkNetworkState()){
			String userStr = SPUtils.getString(getApplicationContext(), "user", null);
			User user = GsonUtils.parse2Bean(userStr, User.class);
			// When parse2Bean gives null, the stored user is cleared and the login screen is
			// opened, and no records are requested.
			if(user == null){
				UserUtils.cleanUser(getApplicationContext());
				UserUtils.getSessionFromBackAndLogin();
				startActivity(LoginActivity.class);
			}else{
				mProgressDialog = ProgressDialog.show(this, "", "玩命加载中...");
				mProgressDialog.setCancelable(true);
				// params[0] is the phone and params[1] the status; the task keeps params[1] to
				// match it against the field later.
				new OrderListAsyncTask().execute(user.phone , status ) ;
				// onResume, which runs after onCreate, builds another adapter over the same
				// orderList and attaches that one to the list view.
				coolshowAdapter = new UserCouponOrderAdapter(this , orderList);
			}
		}else{
			Toast.makeText(this, "亲，是不是忘记打开网络啦~", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		tvBack = (TextView) findViewById(R.id.tv_title_left);
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A new adapter over the same list on every resume, so records already in orderList are
		// shown again without a new request.
		coolshowAdapter = new UserCouponOrderAdapter(this, orderList);
		coolshowList.setAdapter(coolshowAdapter);
	}

	@Override
	public void initWidget() {
	}

	@Override
	public void widgetClick(View v) {
	}

	/**
	 * True only when an active network exists and reports itself available; a null active network
	 * gives false.
	 */
	private boolean checkNetworkState() {
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) getSystemService(  Context.CONNECTIVITY_SERVICE);
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Clearing first keeps records of the previous status from mixing with the ones about to
		// load.
		if(buttonView!=null&&orderList!=null){
			if(orderList.size()>0)
				orderList.clear();
			String userStr = SPUtils.getString(getApplicationContext(), "user", null);
			User user = GsonUtils.parse2Bean(userStr, User.class);
			if(user == null){
				UserUtils.cleanUser(getApplicationContext());
				UserUtils.getSessionFromBackAndLogin();
				startActivity(LoginActivity.class);
			}else{
				// Checked loads status "0" and unchecked status "1". The field is set before
				// execute, so a late reply for the other status fails the check in onPostExecute.
				if (isChecked) {
					isCurrentOrderList = false;
					mProgressDialog = ProgressDialog.show(MyCouponListActivity.this, "", "玩命加载中...");
					mProgressDialog.setCancelable(true);
					orderList.clear();
					status = "0" ;
					new OrderListAsyncTask().execute(user.phone , status ) ;
					// Notifies at once so the emptied list is drawn while the request runs.
					coolshowAdapter.notifyDataSetChanged();
				} else {
					System.out.println("====test=====");
					isCurrentOrderList = true;
					mProgressDialog = ProgressDialog.show(MyCouponListActivity.this, "", "玩命加载中...");
					mProgressDialog.setCancelable(true);
					orderList.clear();
					status = "1" ;
					new OrderListAsyncTask().execute(user.phone , status ) ;
					coolshowAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Downloads the record list for a phone and status with a GET request, then turns the reply
	 * into list rows on the main thread.
	 */
	public class OrderListAsyncTask extends
	AsyncTask<String, Integer, String> {

		/** the status of the records this task asks for */
		private String listStatus;

		@Override
		protected String doInBackground(String... params) {
			// Kept for onPostExecute, which compares it with the activity's status when the reply
			// arrives.
			listStatus = params[1];
			URL url = null;
			HttpURLConnection httpURLConn = null;
			String urladd="http://app.carrental.example/admin.php?m=APPGiftRecharge&a=giftrecharge_recordlist&phone=%s&status=%s";
			// The phone and status go into the query string as given, without URL encoding.
			String listurl = String.format(urladd, params[0],params[1]) ;
			System.out.println("=====listurl=====:"+listurl);
			try {
				url = new URL(listurl);
				httpURLConn = (HttpURLConnection) url.openConnection();
				httpURLConn.setConnectTimeout(10000);
				httpURLConn.setDoInput(true);
				httpURLConn.setRequestProperty("Charset", "UTF-8");
				httpURLConn.setRequestProperty("Connection", "Keep-Alive");
				httpURLConn.setRequestProperty("Accept-Encoding", "identity");
				httpURLConn.setRequestMethod("GET");
				httpURLConn.setUseCaches(false);
				String line = "";
				// Any code other than 200 returns an empty string rather than null. new
				// JSONObject("") then throws, so onPostExecute shows the parse-error toast.
				if (httpURLConn.getResponseCode() == 200) {
					InputStreamReader isr = new InputStreamReader(httpURLConn.getInputStream(), "utf-8");
					int ch;
					// Reads one char at a time, decoding the body as UTF-8.
					while ((ch = isr.read()) != -1) {
						line += (char) ch;
					}
					isr.close();
				}
				return line;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				// Runs after either return, so the connection is released on success and on
				// failure.
				if (httpURLConn != null) {
					httpURLConn.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// A reply for the records the check box has since switched away from is dropped.
			if (!listStatus.equals(MyCouponListActivity.this.status)) {
				return;
			}
			mProgressDialog.dismiss();
			if (result == null) {
				Toast.makeText(MyCouponListActivity.this, "获取服务器信息出错!", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject jsonobi1 = new JSONObject(result.toString());
				// This local status is the reply's own flag and shadows the field; the field is
				// reached through MyCouponListActivity.this.
				String status = jsonobi1.getString("status");
				// "1" means records follow in "list" and "0" means none. Any other value leaves
				// the list unchanged and shows no message.
				if(status.equals("1")){
					array = jsonobi1.getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						json = array.getJSONObject(i);
						model = new UserCouponOrderListModel();
						String couponStatus = json.getString("res");
						String remark = json.getString("remark");
						// getString turns a JSON null into the text "null", which is stored as an
						// empty message.
						if(remark.equals("null")){
							model.setCouponMessage("");
						}else{
							model.setCouponMessage(remark);
						}
						model.setCouponId(json.getString("coupon_number"));
						model.setUserMessage(json.getString("message_content"));
						model.setOrdreTime(DateUtils.getStrTime(json.getString("coupon_time")));
						model.setCouponStatus(couponStatus);
						// Each row keeps the status of the list it came from.
						model.setOperateStatus(MyCouponListActivity.this.status);
						orderList.add(model);
						// Runs once per parsed record, refreshing and re-attaching the adapter
						// each time.
						if (orderList != null) {
							coolshowAdapter.notifyDataSetChanged();
							coolshowList.setAdapter(coolshowAdapter);
						}
					}
				}else if(status.equals("0")){
					Toast.makeText(MyCouponListActivity.this, "暂无兑换订单！", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(MyCouponListActivity.this, "获取服务器信息出错!", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}

}
