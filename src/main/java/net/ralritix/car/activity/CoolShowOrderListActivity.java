/*
 * Loads and lists the signed-in user's orders each time the screen comes to the foreground, and
 * opens a detail screen for a tapped order. onResume checks connectivity and reads the stored
 * user; with no user it clears the session and opens login, otherwise it shows a progress dialog
 * and starts OrderListAsyncTask with the user's phone. The task's background step fetches the raw
 * reply text. Its UI-thread step parses the reply into orderList models for the adapter and keeps
 * the raw JSON array so that a row click can pass that entry's fields to the detail activity.
 */
package net.ralritix.car.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import net.ralritix.car.R;
import net.ralritix.car.activity.personal.LoginActivity;
import net.ralritix.car.adapter.CoolshowOrderAdapter;
import net.ralritix.car.bean.User;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.model.CoolshowOrderListModel;
import net.ralritix.car.service.UserUtils;
import net.ralritix.car.tools.GsonUtils;
import net.ralritix.car.tools.SPUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoolShowOrderListActivity extends BaseActivity {

	private ListView coolshowList;
	/**
	 * Cleared in onResume and appended to in onPostExecute; the adapter is built over this same
	 * list instance, so it sees entries added later.
	 */
	private ArrayList<CoolshowOrderListModel> orderList = new ArrayList<CoolshowOrderListModel>();
	private CoolshowOrderListModel model;
	private CoolshowOrderAdapter coolshowAdapter;
	/**
	 * Raw "list" array from the last reply; the click handler indexes it by row position, which
	 * matches because each array entry adds exactly one model, in order.
	 */
	JSONArray array;
	JSONObject json;
	private ProgressDialog mProgressDialog;
	private TextView tvBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window rejects the feature request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_coolshow_order_list);
	}

	@Override
	public void initWidget() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Views and loading are set up here rather than in onCreate, so the list is refetched
		// whenever the screen returns.
		tvBack = (TextView) findViewById(R.id.tv_title_left);
		tvBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CoolShowOrderListActivity.this.finish();
			}
		});
		if (checkNetworkState()) {
			// When the stored user cannot be parsed into a User, the session is cleared and the
			// login screen is opened instead of loading orders.
			String userStr = SPUtils.getString(getApplicationContext(), "user",
					null);
			User user = GsonUtils.parse2Bean(userStr, User.class);
			if (user == null) {

				UserUtils.cleanUser(getApplicationContext());
				UserUtils.getSessionFromBackAndLogin();
				startActivity(LoginActivity.class);
			} else {
				mProgressDialog = ProgressDialog.show(this, "", "玩命加载中...");
				mProgressDialog.setCancelable(true);
				// Cleared before refetching so that a second resume does not duplicate the rows
				// from the earlier load.
				orderList.clear();
				// The list view and adapter assigned just after this call are ready before
				// onPostExecute, which is posted to the UI thread and cannot run until onResume
				// returns.
				new OrderListAsyncTask().execute(user.phone);
				coolshowList = (ListView) findViewById(R.id.lv_coolshow_order);
				coolshowAdapter = new CoolshowOrderAdapter(this, orderList);
			}

		} else {
			Toast.makeText(this, "亲，是不是忘记打开网络啦~", Toast.LENGTH_SHORT).show();
		}
	}

	private boolean checkNetworkState() {
		boolean flag = false;
		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (manager.getActiveNetworkInfo() != null) {
			// True only when an active network exists and reports itself available; a null active
			// network gives false.
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	/**
	 * Takes the user's phone as its only parameter and yields the raw reply body, or null if the
	 * request threw.
	 */
	public class OrderListAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			HttpURLConnection httpURLConn = null;
			StringBuilder builder = new StringBuilder();
			String dataUrl = "http://app.autoshop.example/admin.php?m=ApiCoolShow&a=yile_user_orderlist&user_id=%s";
			// The phone fills the %s placeholder as the user_id query value.
			String listUrl = String.format(dataUrl, params[0]);
			try {
				URL url = new URL(listUrl);
				httpURLConn = (HttpURLConnection) url.openConnection();
				httpURLConn.setConnectTimeout(10 * 1000);
				httpURLConn.setDoInput(true);
				httpURLConn.setRequestProperty("Charset", "UTF-8");
				httpURLConn.setRequestProperty("Connection", "Keep-Alive");
				httpURLConn.setRequestProperty("Accept-Encoding", "identity");
				httpURLConn.setRequestMethod("GET");
				// 不使用缓存机制
				httpURLConn.setUseCaches(false);
				// 服务器返回的响应码
				int code = httpURLConn.getResponseCode();
				// Any other response code leaves the builder empty, so "" is returned rather than
				// null; both then fail JSON parsing in onPostExecute.
				if (code == 200) { // 正常响应
					// 从流中读取响应信息
					InputStreamReader isr = new InputStreamReader(
							httpURLConn.getInputStream(), "utf-8");
					int tmp = -1;
					// Reads one decoded UTF-8 character at a time until end of stream.
					while ((tmp = isr.read()) != -1) { // 读取到输入流末尾时,返回-1
						builder.append((char) tmp);
					}
					isr.close();
				}
				// The finally block still disconnects after this return.
				return builder.toString();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (httpURLConn != null)
					httpURLConn.disconnect();
			}
			// Reached only when the request threw.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed first so that the dialog closes on every outcome, including parse errors.
			mProgressDialog.dismiss();
			try {
				// A failed request yields null; treat it like an unparsable reply
				JSONObject object = new JSONObject(result == null ? "" : result);
				// A status of "1" carries a "list" array; "0" means no orders, and any other value
				// is ignored.
				if (object.getString("status").equals("1")) {
					array = object.getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						json = array.getJSONObject(i);
						model = new CoolshowOrderListModel();
						String orderStatus = json.getString("status");
						// Maps codes "1" to "10" to display labels; for example "3" gives "出票成功".
						// An unknown code leaves the model's status unset.
						if (orderStatus.equals("1")) {
							model.setOrderStatus("未支付");
						} else if (orderStatus.equals("2")) {
							model.setOrderStatus("支付成功,出票中");
						} else if (orderStatus.equals("3")) {
							model.setOrderStatus("出票成功");
						} else if (orderStatus.equals("4")) {
							model.setOrderStatus("已成功消费");
						} else if (orderStatus.equals("5")) {
							model.setOrderStatus("退款申请中");
						} else if (orderStatus.equals("6")) {
							model.setOrderStatus("退款审核中");
						} else if (orderStatus.equals("7")) {
							model.setOrderStatus("正在退款");
						} else if (orderStatus.equals("8")) {
							model.setOrderStatus("已退款");
						} else if (orderStatus.equals("9")) {
							model.setOrderStatus("退款成功");
						} else if (orderStatus.equals("10")) {
							model.setOrderStatus("退款失败");
						}
						// A missing key throws JSONException and stops the loop; rows added before
						// it stay in orderList.
						model.setOrderName(json.getString("ordername"));
						model.setOrderPrice(json.getString("salePrice"));
						model.setOrderDate(json.getString("reservationDate"));

						orderList.add(model);

						if (orderList != null) {
							// Runs after each added entry, so an empty list never attaches the
							// adapter or the click listener.
							coolshowAdapter.notifyDataSetChanged();
							coolshowList.setAdapter(coolshowAdapter);
							coolshowList
									.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent, View view,
												int position, long id) {
											try {
												// Details come from the raw entry rather than the
												// model, so the detail screen receives the numeric
												// status code, not the label.
												JSONObject mObject = array.getJSONObject(position);
												String goodName = mObject.getString("subject");
												String goodId = mObject.getString("goodid");
												String buyPhone = mObject.getString("user_id");
												String getPhone = mObject.getString("tel");
												String goodOrderName = mObject.getString("ordername");
												String goodPrice = mObject.getString("salePrice");
												String goodNum = mObject.getString("goodnum");
												String goodDate = mObject.getString("reservationDate");
												String goodStatus = mObject.getString("status");
												String goodPerson = mObject.getString("linkName");

												Intent intent = new Intent(
														CoolShowOrderListActivity.this,
														CoolshowOrderDetailActivity.class);

												// These extra keys are the contract with
												// CoolshowOrderDetailActivity.
												intent.putExtra("name",goodOrderName);
												intent.putExtra("money",goodPrice);
												intent.putExtra("num", goodNum);
												intent.putExtra("date", goodDate);
												intent.putExtra("status", goodStatus);
												intent.putExtra("person", goodPerson);
												intent.putExtra("id", goodId);
												intent.putExtra("buyPhone", buyPhone);
												intent.putExtra("getPhone", getPhone);
												intent.putExtra("goodName", goodName);

												startActivity(intent);

												// Must follow startActivity to apply to that
												// transition.
												overridePendingTransition(
														R.anim.page_jump_in,
														R.anim.page_jump_out);

											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});

						}
					}
				} else if (object.getString("status").equals("0")) {
					Toast.makeText(CoolShowOrderListActivity.this,
							"此用户id（购票人电话）无订单！", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// Covers a null, empty or non-JSON reply and any missing key.
				Toast.makeText(CoolShowOrderListActivity.this, "获取服务器信息出错!",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	@Override
	public void widgetClick(View v) {

	}
}
