/*
 * Shows the stored user's recharge records in a list, fetched as JSON over HTTP GET using the
 * user's phone number. onCreate checks the network and the saved user, then starts
 * OrderListAsyncTask with status "1". Toggling the check box runs the task again, with "0" when
 * checked and "1" when unchecked. The background step returns the raw body, and the post step
 * turns each entry of the "list" array into a UserChargeOrderListModel appended to orderList, the
 * list every adapter here shares. Clicking a row opens an offline-result screen or the detail
 * screen, reading the last parsed JSON array by row position.
 */
package net.ralritix.car.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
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
import net.ralritix.car.adapter.UserChargeOrderAdapter;
import net.ralritix.car.bean.User;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.model.UserChargeOrderListModel;
import net.ralritix.car.service.UserUtils;
import net.ralritix.car.tools.DateUtils;
import net.ralritix.car.tools.GsonUtils;
import net.ralritix.car.tools.SPUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the check-box listener itself, so cb_order switches between the two status queries.
 */
public class ChargeOrderListActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private ListView coolshowList;
	private TextView tvBack;
	private UserChargeOrderAdapter coolshowAdapter;
	private Button btnPay;

	private ProgressDialog mProgressDialog;
	/**
	 * Filled by OrderListAsyncTask and held by every adapter built here, so it is cleared before
	 * each query and new rows appear after notifyDataSetChanged.
	 */
	private ArrayList<UserChargeOrderListModel> orderList = new ArrayList<UserChargeOrderListModel>();
	private UserChargeOrderListModel model;
	/**
	 * array keeps the latest response's list so row clicks can read entries by position; json and
	 * model are per-row scratch fields reused while parsing.
	 */
	JSONArray array;
	JSONObject json;
	private CheckBox cb_order;
	

	// flag that tells which order list is currently displayed
	private boolean isCurrentOrderList = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_charge_order_list);

		cb_order = f(R.id.cb_order);
		cb_order.setOnCheckedChangeListener(this);

		// Without a usable network nothing is fetched and coolshowList stays null, which onResume
		// checks before attaching the adapter.
		if (checkNetworkState()) {

			// The saved user is JSON text under key "user"; a missing or unparsable value yields
			// null, which sends the user to login instead of querying.
			String userStr = SPUtils.getString(this.getApplicationContext(),
					"user", null);
			User user = GsonUtils.parse2Bean(userStr, User.class);

			if (user == null) {
				UserUtils.cleanUser(getApplicationContext());
				UserUtils.getSessionFromBackAndLogin();
				startActivity(LoginActivity.class);
			} else {

				mProgressDialog = ProgressDialog.show(ChargeOrderListActivity.this, "",
						"玩命加载中...");
				mProgressDialog.setCancelable(true);

				orderList.clear();
				// Arguments are the phone and the status filter, filling the two %s slots of the
				// request URL in that order.
				new OrderListAsyncTask().execute(user.phone, "1");
				coolshowList = (ListView) findViewById(R.id.lv_coolshow_order);
				coolshowAdapter = new UserChargeOrderAdapter(
						ChargeOrderListActivity.this, orderList);
			}
		} else {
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

		// A fresh adapter over the same orderList replaces the one from onCreate on every resume;
		// rows already loaded stay because the list itself is shared.
		coolshowAdapter = new UserChargeOrderAdapter(
				ChargeOrderListActivity.this, orderList);
		// the list view is only looked up when the network was available in onCreate
		if (coolshowList != null) {
			coolshowList.setAdapter(coolshowAdapter);
		}
	}

	public class OrderListAsyncTask extends
			AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection httpURLConn = null;
			String dataUrl = "http://app.rental.example/admin.php?m=APPRecharge&a=recharge_recordlist&phone=%s&status=%s";
			String listUrl = String.format(dataUrl, params[0], params[1]);

			System.out.println("=====listurl=====:" + listUrl);

			try {
				URL url = new URL(listUrl);
				httpURLConn = (HttpURLConnection) url.openConnection();
				httpURLConn.setConnectTimeout(10000);
				httpURLConn.setDoInput(true);
				httpURLConn.setRequestProperty("Charset", "UTF-8");
				httpURLConn.setRequestProperty("Connection", "Keep-Alive");
				httpURLConn.setRequestProperty("Accept-Encoding", "identity");
				httpURLConn.setRequestMethod("GET");
				httpURLConn.setUseCaches(false);

				String content = "";
				if (httpURLConn.getResponseCode() == 200) {
					InputStreamReader isr = new InputStreamReader(
							httpURLConn.getInputStream(), "utf-8");
					// Reads one char at a time until end of stream, appending each to content.
					for (;;) {
						int i = isr.read();
						if (i == -1)
							break;
						content += (char) i;
					}
					isr.close();

				}
				return content;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (httpURLConn != null) {
					httpURLConn.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(String result) {

			// Null means the request threw, so the dialog is closed and an error toast is shown.
			if (result == null) {
				mProgressDialog.dismiss();
				Toast.makeText(ChargeOrderListActivity.this, "获取服务器信息出错!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			try {
				JSONObject object = new JSONObject(result);

				// Status "1" means records follow in "list"; status "0" means there are none; any
				// other value leaves the screen unchanged.
				if (object.getString("status").equals("1")) {

					array = object.getJSONArray("list");

					for (int i = 0; i < array.length(); i++) {
						json = array.getJSONObject(i);
						model = new UserChargeOrderListModel();
						json.getString("status");
						// 0=未支付，1=支付成功，其他=支付失败
						String paidStatus = json.getString("paid");
						String chargePay = json.getString("recharge_channel");

						// For example, paid "1" with recharge_channel "1" gives a row marked paid
						// and offline; any channel other than "1" is labelled as online payment.
						if (paidStatus.equals("0")) {
							model.setOrderPayStatus("未支付");
						} else if (paidStatus.equals("1")) {
							model.setOrderPayStatus("支付成功");
						} else {
							model.setOrderPayStatus("支付失败");
						}

						if (chargePay.equals("1")) {
							model.setOrderChannel("线下支付");
						} else {
							model.setOrderChannel("线上支付－支付宝支付");
						}

						model.setId(json.getString("record_no"));
						model.setOrderMoney(json.getString("recharge_funds"));
						model.setOrdreTime(DateUtils.getStrTime(json
								.getString("add_time")));

						orderList.add(model);

						// Runs once per entry, so the dialog closes after the first row and the
						// adapter and click listener are reattached for each later row.
						mProgressDialog.dismiss();
						if (orderList != null) {

							coolshowAdapter.notifyDataSetChanged();
							
							coolshowList.setAdapter(coolshowAdapter);

							coolshowList
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {

											try {
												// Rows were added in the same order as array, so the
												// clicked position indexes the matching JSON entry
												// of the most recent response.
												JSONObject mObject = array.getJSONObject(position);
												System.out.println("===record num==="+mObject.getString("record_no"));
												
												// Offline records open the offline screen with only
												// a flag; all others pass record number, amount,
												// phone, paid status, channel and remark to the
												// detail screen.
												if(mObject.getString("recharge_channel").equals("1")){
													
													Intent intent = new Intent(
															ChargeOrderListActivity.this,
															ChargeOfflineSuccessActivity.class);
													intent.putExtra("flag", true);
													
													startActivity(intent);
													overridePendingTransition(R.anim.page_jump_in, R.anim.page_jump_out);
												}
												else{
													
													Intent intent = new Intent(
															ChargeOrderListActivity.this,
															ChargeOrderListDetailActivity.class);
													intent.putExtra("orderName", mObject.getString("record_no"));
													intent.putExtra("charge_funs", mObject.getString("recharge_funds"));
													intent.putExtra("phone", mObject.getString("phone"));
													intent.putExtra("status", mObject.getString("paid"));
													intent.putExtra("payWay", mObject.getString("recharge_channel"));
													intent.putExtra("voice", mObject.getString("remark"));
													
													startActivity(intent);
													overridePendingTransition(R.anim.page_jump_in, R.anim.page_jump_out);
												}
												
											} catch (JSONException e) {
												e.printStackTrace();
											}
											
										}

									});
						}
					}
				} else if (object.getString("status").equals("0")) {
					mProgressDialog.dismiss();
					
					Toast.makeText(ChargeOrderListActivity.this, "暂无订单！", Toast.LENGTH_SHORT).show();
				}
				

			} catch (JSONException e) {

				// Reached for malformed or empty bodies and for entries missing a key read above;
				// rows parsed before the failure stay in orderList.
				Toast.makeText(ChargeOrderListActivity.this, "获取服务器信息出错!",
						Toast.LENGTH_SHORT).show();

				e.printStackTrace();
			}
		}

	}

	@Override
	public void initWidget() {

	}

	@Override
	public void widgetClick(View view) {

	}

	/**
	 * 检查当前网络是否可用(返回true为网络连接成功,false为网络连接失败)
	 */
	private boolean checkNetworkState() {
		// True only when an active network exists and reports itself available; with no active
		// network it stays false.
		boolean flag = false;
		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}
	
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
		// Each toggle empties the list first, then repeats the stored-user check from onCreate
		// before querying.
		if(buttonView != null && orderList != null){
			
			if(orderList.size() > 0){
				orderList.clear();
			}
			
			String userStr = SPUtils.getString(this.getApplicationContext(),
					"user", null);
			User user = GsonUtils.parse2Bean(userStr, User.class);

			if (user == null) {
				UserUtils.cleanUser(getApplicationContext());
				UserUtils.getSessionFromBackAndLogin();
				startActivity(LoginActivity.class);
			} else {
				// Checked asks for status "0" and unchecked for "1", the same filter onCreate uses
				// first.
				if (isChecked) {
					isCurrentOrderList = false;

					mProgressDialog = ProgressDialog.show(ChargeOrderListActivity.this,
							"", "玩命加载中...");
					mProgressDialog.setCancelable(true);

					orderList.clear();
					new OrderListAsyncTask().execute(user.phone, "0");
					// Runs before the task finishes, so the list shows empty until onPostExecute
					// adds rows.
					coolshowAdapter.notifyDataSetChanged();
					
					
				} else {
					System.out.println("====test=====");
					isCurrentOrderList = true;

					mProgressDialog = ProgressDialog.show(ChargeOrderListActivity.this,
							"", "玩命加载中...");
					mProgressDialog.setCancelable(true);

					orderList.clear();
					new OrderListAsyncTask().execute(user.phone, "1");

					coolshowAdapter.notifyDataSetChanged();
				}
			}
		}
		
	}
}
