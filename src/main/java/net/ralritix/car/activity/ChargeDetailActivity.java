/*
 * Confirms a top-up whose amount and message arrive as the intent extras "chargeMoney" and
 * "voice", lets the user pick a channel, and submits the recharge record on a background task. The
 * task's reply becomes a message for a Handler created once in onCreate. That Handler opens
 * ChargePayActivity with the returned record number or shows a failure toast. User identity and
 * fund figures come from the static PersonCenterFragment.userDetail.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.ralritix.car.R;
import net.ralritix.car.activity.order.ChargePayActivity;
import net.ralritix.car.fragment.main.PersonCenterFragment;
import net.ralritix.car.manager.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeDetailActivity extends BaseActivity {
	private Button btnSureCharge;
	private TextView tvUserChargeInfo;
	private TextView tvSureMoney;
	private RadioGroup rg;	//充值方式
	private RadioButton rbAlipay;
	private RadioButton rbLine;
	private String payWay="2";	//充值方式，1：线下充值，2：线上充值
	private ProgressDialog mProgressDialog;
	private static final int USER_CHARGE_SUCCESS = 0;
	private static final int USER_CHARGE_FAIL = 1;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_charge_detail);
		initView();
		// Created after initView but before any click can start the task, so onPostExecute always
		// finds it set.
		handler = new Handler(){

			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				// Every successful reply opens ChargePayActivity whatever payWay was chosen; this
				// screen has no offline branch.
				case USER_CHARGE_SUCCESS:
					mProgressDialog.dismiss();
						String orderId;
						try {
							orderId = new JSONObject(msg.obj.toString()).getString("record_no");
							Bundle bundle = new Bundle();
							bundle.putString("orderid", orderId);
							// The amount, name and num sent on are fixed values; they do not use
							// moneyString or the user's details.
							bundle.putString("needPay", "0.01");
							bundle.putString("name", "测试充值");
							bundle.putString("num", "1");
							startActivity(ChargePayActivity.class, bundle);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					break;
				case USER_CHARGE_FAIL:
					Toast.makeText(ChargeDetailActivity.this, "充值失败!", Toast.LENGTH_SHORT).show();
					mProgressDialog.dismiss();
					break;

				default:
					break;
				}
			}
		};
	}
	private void initView(){
		// If the caller omitted an extra it is null, and it then appears as "null" in the labels
		// and in the formatted URL.
		final String moneyString = getIntent().getStringExtra("chargeMoney");
		final String voice = getIntent().getStringExtra("voice");
		btnSureCharge = (Button) findViewById(R.id.btn_sure_charge);
		tvUserChargeInfo = (TextView) findViewById(R.id.tv_user_charge_info);
		tvSureMoney = (TextView) findViewById(R.id.tv_need_money);
		rg = (RadioGroup)this.findViewById(R.id.rg_native);
		rbAlipay=(RadioButton) this.findViewById(R.id.rb_alipay);
		rbLine=(RadioButton) this.findViewById(R.id.rb_line);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Ids other than these two leave payWay unchanged, so the channel stays "2" until
				// the offline button is checked.
				switch (checkedId) {
				case R.id.rb_alipay:
					payWay="2";   //支付宝在线充值
					break;
				case R.id.rb_line:
					payWay="1";   //线下充值
					break;
				}
			}

		});
		tvUserChargeInfo.setText(PersonCenterFragment.userDetail.phoneNum+" "+getString(R.string.charge_detail_info)+" "+moneyString);
		tvSureMoney.setText(moneyString);
		btnSureCharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mProgressDialog = ProgressDialog.show(ChargeDetailActivity.this, ""
						, "充值中...");
				// The back key can close the progress dialog, but the task keeps running and its
				// reply still reaches handler.
				mProgressDialog.setCancelable(true);
				
				// None of these values are URL-encoded here, so the strings go into the query
				// exactly as passed. The order must match the eight query slots.
				new UserChargeAsyncTask().execute(PersonCenterFragment.userDetail.name,
						PersonCenterFragment.userDetail.phoneNum,
						PersonCenterFragment.userDetail.idPic,
						PersonCenterFragment.userDetail.availableFund,
						PersonCenterFragment.userDetail.frozenAmount,
						moneyString,payWay,voice);
				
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
	 * Builds the same request as in ChargeActivity: a GET made from the eight params that returns
	 * the response text, or null after any exception.
	 */
	public class UserChargeAsyncTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection httpURLConn = null;
			String chargeUrl = "http://app.carrental.example/admin.php?m=APPRecharge&a=submit_recharge_record&username=%s&phone=%s&id_number=%s&" +
					"available_funds=%s&frozen_funds=%s&recharge_funds=%s&recharge_channel=%s&message_content=%s";
			String listUrl = String.format(chargeUrl, params[0],params[1],params[2],params[3],
										params[4],params[5],params[6],params[7]);
				Log.e("login", "charge url::" + listUrl);
			try {
				URL url = new URL(listUrl);
				httpURLConn = (HttpURLConnection) url.openConnection();
				httpURLConn.setConnectTimeout(10 * 1000);
				httpURLConn.setDoInput(true);
				httpURLConn.setRequestProperty("Charset", "UTF-8");  
				httpURLConn.setRequestProperty("Connection", "Keep-Alive");//连接模式
				httpURLConn.setRequestMethod("GET");  
				httpURLConn.setUseCaches(false); 
				
				int currFileSize = httpURLConn.getContentLength();
				int currDownloadSize = 0;
				InputStream ips = httpURLConn.getInputStream();
				byte[] buffer = new byte[1024];
				int hasRead = 0;
				// Without a Content-Length (-1) the body is read to its end. The bytes are decoded
				// together, so a character split between two reads stays whole.
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				// Stops at the Content-Length when one is given. Without one it reads until end of
				// stream; for example, 300 bytes can arrive in a single read, and the next read
				// returns -1 and ends the loop.
				while((currFileSize < 0 || currDownloadSize < currFileSize)
						&& (hasRead = ips.read(buffer)) != -1){
					currDownloadSize += hasRead;
					body.write(buffer, 0, hasRead);
				}
				return body.toString("UTF-8");
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				if(null != httpURLConn){
					httpURLConn.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {}
		
		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				Toast.makeText(ChargeDetailActivity.this, "服务器无响应，请重试", Toast.LENGTH_SHORT).show();
				mProgressDialog.dismiss();
				// The early return keeps handler from being given a null body.
				return;
			}
			Message msg = handler.obtainMessage();
			System.out.println("charge result:::::::::::::::::"+result.length());
			// Exactly 20 characters means failure; anything else is handed to the Handler as the
			// success body.
			if (result.length() == 20) {
				msg.what = USER_CHARGE_FAIL;
			}else {
				msg.what = USER_CHARGE_SUCCESS;
				msg.obj = result;
			}
			handler.sendMessage(msg);
		}
	}
}
