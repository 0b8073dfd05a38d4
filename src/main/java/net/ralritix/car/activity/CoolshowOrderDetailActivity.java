/*
 * Shows one ticket order described by the starting Intent's extras and, based on its status code,
 * offers a pay or refund action or none. Paying an order with no "name" extra first submits it
 * through orderRequestAsyncTask and then opens TripPayActivity; an order that already has a name
 * goes straight to TripPayActivity. Refunding sends the order name to refundRequestAsyncTask. Both
 * tasks share mProgressDialog: the click handler shows it before execute, and onPostExecute
 * dismisses it. If it is still showing afterwards, the task knows that neither its success nor its
 * failure branch ran.
 */
package net.ralritix.car.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import net.ralritix.car.R;
import net.ralritix.car.activity.order.TripPayActivity;
import net.ralritix.car.manager.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CoolshowOrderDetailActivity extends BaseActivity {
/**
 * tvOrderPrice is bound to the status view and holds the status line, which includes the paid
 * amount for status "2".
 */
private TextView tvBack, tvOrderName,tvOrderPrice,tvOrderNum,tvOrderDate,tvGoodName,tvBuyPhone,tvGetPhone,tvOrderPerson;
/**
 * Created by each button click just before a task starts, and read in that task's onPostExecute.
 */
private ProgressDialog mProgressDialog;
private Button btnSend;
private String orderId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ticket_detail);
		 // setContentView must run first, because every findViewById in initLayout searches this
		 // layout.
		 initLayout();
	}
	private void initLayout() {
		tvBack = (TextView) findViewById(R.id.tv_title_left);
		tvBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		tvOrderName = (TextView) findViewById(R.id.coolshow_order_name);
		tvOrderPrice = (TextView) findViewById(R.id.coolshow_order_status);
		tvOrderNum = (TextView) findViewById(R.id.coolshow_order_num);
		tvOrderDate = (TextView) findViewById(R.id.coolshow_order_date);
		tvGoodName = (TextView) findViewById(R.id.tv_name);
		tvGetPhone = (TextView) findViewById(R.id.tv_get_ticket_person_phone);
		tvBuyPhone = (TextView) findViewById(R.id.tv_book_peoson_name);
		tvOrderPerson = (TextView) findViewById(R.id.tv_get_ticket_name);
		btnSend = (Button)findViewById(R.id.btn_order_submit);
			tvGoodName.setText(getIntent().getStringExtra("goodName"));
			tvOrderName.setText(getIntent().getStringExtra("name"));
			tvOrderPerson.setText("取票人:"+getIntent().getStringExtra("person"));
			// The ticket count is shown with a unit suffix, so a "num" extra of "2" displays as
			// "2张".
			tvOrderNum.setText(String.format(getIntent().getStringExtra("num"))+"张");
			tvOrderDate.setText(String.format("游玩日期:"+getIntent().getStringExtra("date")));
			tvBuyPhone.setText(String.format("订票人手机号:" + getIntent().getStringExtra("buyPhone")));
			tvGetPhone.setText(String.format("取票人手机号:" + getIntent().getStringExtra("getPhone")));
			// Status codes map to actions: "1" (unpaid) gives a pay button, "2", "3" and "10" give
			// a refund button, and "4" to "9" hide the button. Any other value leaves the button
			// as the layout defines it.
			String status=getIntent().getStringExtra("status");
			if(status.equals("1")){
				tvOrderPrice.setText("订单状态:未支付");
				btnSend.setText("支付");
			}else if(status.equals("2")){
				tvOrderPrice.setText(String.format("已支付 " + getIntent().getStringExtra("money"))+"元");
				btnSend.setText("退款");
			}else if(status.equals("3")){
				tvOrderPrice.setText("订单状态:出票成功");
				btnSend.setText("退款");
			}else if(status.equals("4")){
				tvOrderPrice.setText("订单状态:已消费");
				btnSend.setVisibility(View.GONE);
			}else if(status.equals("5")){
				tvOrderPrice.setText("订单状态:退款申请中");
				btnSend.setVisibility(View.GONE);
			}else if(status.equals("6")){
				tvOrderPrice.setText("订单状态:退款审核中");
				btnSend.setVisibility(View.GONE);
			}else if(status.equals("7")){
				tvOrderPrice.setText("订单状态:正在退款");	
				btnSend.setVisibility(View.GONE);
			}else if(status.equals("8")){
				tvOrderPrice.setText("订单状态:已退款");
				btnSend.setVisibility(View.GONE);
			}else if(status.equals("9")){
				tvOrderPrice.setText("订单状态:退款成功");
				btnSend.setVisibility(View.GONE);
			}else if(status.equals("10")){
				tvOrderPrice.setText("订单状态:退款失败");
				btnSend.setText("退款");
			}
		 
			// The listener reads the status extra again and repeats the mapping above, so statuses
			// "4" to "9" and unknown codes do nothing on click.
			btnSend.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (getIntent().getStringExtra("status").equals("1")) {
						// A missing "name" extra means the order has no order name yet, so it must
						// be submitted before paying. When present, the name is passed on as
						// "orderid".
						if (getIntent().getStringExtra("name") == null) {
							mProgressDialog = ProgressDialog.show(
									CoolshowOrderDetailActivity.this, "",
									"加载中...");
							// If the user cancels the dialog, the request keeps running. On a
							// failed reply, onPostExecute then finds the dialog gone and shows no
							// toast.
							mProgressDialog.setCancelable(true);
							// The argument order must match the %s order in the request URL: id,
							// num, getPhone, linkName, buyPhone, money, date fill goodid, goodnum,
							// tel, get_name, buy_tel, salePrice and res_date.
							new orderRequestAsyncTask()
									.execute(
											getIntent().getStringExtra("id"),
											getIntent().getStringExtra("num"),
											getIntent().getStringExtra(
													"getPhone"),
											getIntent().getStringExtra(
													"linkName"),
											getIntent().getStringExtra(
													"buyPhone"),
											getIntent().getStringExtra("money"),
											getIntent().getStringExtra("date"));
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("orderid",
									getIntent().getStringExtra("name"));
							bundle.putString("needPay", getIntent()
									.getStringExtra("money"));
							bundle.putString("name",
									getIntent().getStringExtra("goodName"));
							bundle.putString("num",
									getIntent().getStringExtra("num"));
							// Uses the same bundle keys as the post-submission path in
							// orderRequestAsyncTask, so TripPayActivity receives the same data
							// either way.
							startActivity(TripPayActivity.class, bundle);
						}
                    }else if(getIntent().getStringExtra("status").equals("2")||getIntent().getStringExtra("status").equals("3")||getIntent().getStringExtra("status").equals("10")){
                    	mProgressDialog = ProgressDialog.show(
								CoolshowOrderDetailActivity.this, "",
								"加载中...");
						mProgressDialog.setCancelable(true);
						// A refund needs only the order name, which is the "name" extra.
						new refundRequestAsyncTask().execute(getIntent().getStringExtra("name"));
                    }

				}
			});
	}

	@Override
	public void initWidget() {
		
	}

	@Override
	public void widgetClick(View v) {
		
	}
	/**
	 * 提交订单的网络请求
	 *
	 */
	public class orderRequestAsyncTask extends
			AsyncTask<String, Integer, String> {

		
		@Override
		protected String doInBackground(String... params) {
			// Returns the body text on HTTP 200, an empty string on any other code, and null if an
			// exception is thrown. onPostExecute treats all three outcomes except a parsable reply
			// as failure.
			HttpURLConnection httpURLConn = null;
			String dataUrl = "http://app.ticketshop.example/admin.php?m=ApiCoolShow&a=submit_order&goodid=%s&goodnum=%s&tel=%s&get_name=%s&buy_tel=%s&salePrice=%s&res_date=%s";
			// Each value is percent-encoded, so a space, "&" or Chinese text stays one parameter.
			for (int i = 0; i < params.length; i++) {
				params[i] = Uri.encode(params[i]);
			}
			// params must hold exactly the seven values in the order the click handler passes
			// them.
			String listUrl = String.format(dataUrl, params[0],params[1],params[2],params[3],params[4],params[5],params[6]);

			System.out.println("===list::" + listUrl);
			try {
				URL url = new URL(listUrl);
				httpURLConn = (HttpURLConnection) url.openConnection();
				httpURLConn.setConnectTimeout(10000);
				httpURLConn.setDoInput(true);
				httpURLConn.setRequestProperty("Charset", "UTF-8");
				httpURLConn.setRequestProperty("Connection", "Keep-Alive");
				// Asks for an uncompressed body, so the reader below receives plain text.
				httpURLConn.setRequestProperty("Accept-Encoding", "identity");
				httpURLConn.setRequestMethod("GET");
				httpURLConn.setUseCaches(false);
				int resultCode = httpURLConn.getResponseCode();
				String result = "";
				if (resultCode == 200) {
					InputStreamReader isr = new InputStreamReader(
							httpURLConn.getInputStream(), "utf-8");

					int code;
					// Decodes the stream as UTF-8 one character at a time and appends it until end
					// of stream.
					while ((code = isr.read()) != -1) {
						result += (char) code;
					}
					isr.close();
				}
				return result;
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
			// Status "1" dismisses the dialog and opens payment, and "0" dismisses it and shows a
			// toast. Any other status, a missing "status" key (getString throws JSONException) or
			// an empty or invalid body leaves the dialog showing. Dismissing inside each branch is
			// what keeps the check below from adding a second toast.
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("1")) {
						mProgressDialog.dismiss();
						// 订单提交成功后进入支付页面
						Bundle bundle = new Bundle();
						// Takes the order name from the reply's "ordername". If the reply lacks
						// that field, it falls back to the "name" extra.
						bundle.putString("orderid", json.optString("ordername", getIntent().getStringExtra("name")));
						bundle.putString("needPay",
								getIntent().getStringExtra("money"));
						bundle.putString("name",
								getIntent().getStringExtra("goodName"));
						bundle.putString("num",
								getIntent().getStringExtra("num"));
						startActivity(TripPayActivity.class, bundle);
					} else if (json.getString("status").equals("0")) {
						mProgressDialog.dismiss();
						Toast.makeText(CoolshowOrderDetailActivity.this,
								"订单提交失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// No reply, or one that was not handled above: the submission failed.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				Toast.makeText(CoolshowOrderDetailActivity.this,
						"订单提交失败，请重试", Toast.LENGTH_SHORT).show();
			}

		}

	}
	/**
	 * 申请退款的网络请求
	 * 
	 */
	public class refundRequestAsyncTask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection httpURLConn = null;
			String dataUrl = "http://app.ticketshop.example/admin.php?m=ApiCoolShow&a=yile_refund&ordername=%s";
			// The order name is percent-encoded before it is placed in the single query parameter.
			String listUrl = String.format(dataUrl, Uri.encode(params[0]));

			System.out.println("===refund list::" + listUrl);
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
				int resultCode = httpURLConn.getResponseCode();
				String result = "";
				if (resultCode == 200) {
					InputStreamReader isr = new InputStreamReader(
							httpURLConn.getInputStream(), "utf-8");

					int code;
					while ((code = isr.read()) != -1) {
						result += (char) code;
					}
					isr.close();
				}
				return result;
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
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					// On success the user is sent to CoolShowOrderListActivity. This activity is
					// not finished, so it stays on the back stack.
					if (json.getString("status").equals("1")) {
						mProgressDialog.dismiss();
						Toast.makeText(CoolshowOrderDetailActivity.this, "操作成功！", Toast.LENGTH_SHORT).show();
						Intent intent=new Intent(CoolshowOrderDetailActivity.this, CoolShowOrderListActivity.class);
						startActivity(intent);
					} else if (json.getString("status").equals("0")) {
						mProgressDialog.dismiss();
						Toast.makeText(CoolshowOrderDetailActivity.this, "申请操作失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// No reply, or one that was not handled above: the request failed.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				Toast.makeText(CoolshowOrderDetailActivity.this, "申请操作失败！", Toast.LENGTH_SHORT).show();
			}

		}

	}

}
