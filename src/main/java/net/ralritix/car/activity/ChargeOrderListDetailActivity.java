/*
 * Shows one recharge record from values the list screen put in the Intent and offers to pay it.
 * initLayout copies the orderName, phone, charge_funs and status extras into the text views. The
 * submit button forwards the record number, the amount and the current user's phone to
 * ChargePayActivity. UserChargeAsyncTask sends a recharge record as a GET query and hands the
 * response to handler as a success or failure message.
 */
package net.ralritix.car.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.ralritix.car.R;
import net.ralritix.car.activity.order.ChargePayActivity;
import net.ralritix.car.fragment.main.PersonCenterFragment;
import net.ralritix.car.manager.BaseActivity;


public class ChargeOrderListDetailActivity extends BaseActivity {

	private TextView tvBack;
	private TextView tvOrderName;
	private TextView tvOrderPhone;
	private TextView tvOrderMoney;
	private TextView tvOrderStauts;
	private Button btnSend;
	private ProgressDialog mProgressDialog;

	private String orderId;

	/**
	 * Message codes for handler: a success message carries the response text in obj, a failure
	 * message carries nothing.
	 */
	private static final int USER_CHARGE_SUCCESS = 0;
	private static final int USER_CHARGE_FAIL = 1;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_charge_order_list_detail);

		initLayout();
	}

	private void initLayout() {

		tvBack = (TextView) findViewById(R.id.tv_title_left);
		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvOrderName = (TextView) findViewById(R.id.tv_charge_order_name);
		tvOrderPhone = (TextView) findViewById(R.id.tv_order_phone);
		tvOrderMoney = (TextView) findViewById(R.id.tv_order_money);
		tvOrderStauts = (TextView) findViewById(R.id.tv_order_status);

		tvOrderName.setText(getIntent().getStringExtra("orderName"));
		tvOrderPhone.setText("账号：" + getIntent().getStringExtra("phone"));
		tvOrderMoney.setText(String.format("充值金额：" + getIntent().getStringExtra("charge_funs")));

		btnSend = (Button) findViewById(R.id.btn_order_submit);

		// Status mirrors the list's paid field: "0" shows unpaid, "2" shows failed, and anything
		// else is shown as paid with the pay button hidden.
		String status = getIntent().getStringExtra("status");

		if (status.equals("0")) {
			tvOrderStauts.setText(String.format("支付状态：未支付"));
		} else if (status.equals("2")) {
			tvOrderStauts.setText(String.format("支付状态：支付失败"));
		} else {

			tvOrderStauts.setText(String.format("支付状态：支付成功"));
			btnSend.setVisibility(View.GONE);
		}

		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Extras are read from the Intent again at click time; the phone comes from the
				// static PersonCenterFragment.userDetail.
				Bundle bundle = new Bundle();
				bundle.putString("orderid", ChargeOrderListDetailActivity.this
						.getIntent().getStringExtra("orderName"));
				bundle.putString("needPay", ChargeOrderListDetailActivity.this
						.getIntent().getStringExtra("charge_funs"));
				bundle.putString("name",
						PersonCenterFragment.userDetail.phoneNum);
				
				
				startActivity(ChargePayActivity.class, bundle);
				overridePendingTransition(R.anim.page_jump_in, R.anim.page_jump_out);

			}
		});

	}

	@Override
	public void initWidget() {

	}

	@Override
	public void widgetClick(View view) {

	}

	public class UserChargeAsyncTask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection httpURLConn = null;
			String chargeUrl = "http://app.rental.example/admin.php?m=APPRecharge&a=submit_recharge_record&username=%s&phone=%s&id_number=%s&available_funds=%s&frozen_funds=%s&recharge_funds=%s&recharge_channel=%s&message_content=%s";
			String listUrl = String.format(chargeUrl, params[0], params[1],
					params[2], params[3], params[4], params[5], params[6],
					params[7]);

			Log.e("login", "charge url::" + listUrl);

			// The response code is not checked; getInputStream throws for error statuses, which
			// ends in the catch and a null result.
			try {
				URL url = new URL(listUrl);
				httpURLConn = (HttpURLConnection) url.openConnection();
				httpURLConn.setConnectTimeout(10000);
				httpURLConn.setDoInput(true);
				httpURLConn.setRequestProperty("Charset", "UTF-8");
				httpURLConn.setRequestProperty("Connection", "Keep-Alive");
				httpURLConn.setRequestMethod("GET");
				httpURLConn.setUseCaches(false);

				// download the data
				int currFileSize = httpURLConn.getContentLength();
				int currDownloadSize = 0;
				InputStream ips = httpURLConn.getInputStream();
				byte[] buffer = new byte[1024];

				// Without a Content-Length (-1) the body is read to its end. The bytes are decoded
				// together, so a character split between two reads stays whole.
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				while (currFileSize < 0 || currDownloadSize < currFileSize) {
					// Example: with a Content-Length of 1500, reads of 1024 and 476 bytes reach
					// the length and stop the loop without waiting for end of stream.
					int hasRead = ips.read(buffer);
					if (hasRead != -1) {
						currDownloadSize += hasRead;
						body.write(buffer, 0, hasRead);
					} else {
						break;
					}
				}

				return body.toString("UTF-8");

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

			// The result is routed by its length alone: exactly 20 characters becomes
			// USER_CHARGE_FAIL, and anything else becomes USER_CHARGE_SUCCESS with the text
			// attached.
			Message msg = handler.obtainMessage();
			System.out.println("charge result:::::::::::::::::"
					+ result.length());
			if (result.length() == 20) {

				msg.what = USER_CHARGE_FAIL;
			} else {
				msg.what = USER_CHARGE_SUCCESS;
				msg.obj = result;
			}
			handler.sendMessage(msg);
		}

	}
}
