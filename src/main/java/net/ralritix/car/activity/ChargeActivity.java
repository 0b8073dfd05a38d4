/*
 * Takes a top-up amount, a payment channel and an optional message, checks the amount, and then
 * submits a recharge record to the server on a background task. The task hands its reply through
 * onPostExecute to a Handler that is created on each button press. That Handler either opens the
 * offline-success page or reads the returned record number and opens ChargePayActivity. User
 * fields come from the static PersonCenterFragment.userDetail, so that object must be filled
 * before this screen opens. The radio listener, the request and the Handler all share payWay.
 */
package net.ralritix.car.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.ralritix.car.R;
import net.ralritix.car.activity.order.ChargePayActivity;
import net.ralritix.car.fragment.main.PersonCenterFragment;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.tools.T;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeActivity extends BaseActivity {
	private EditText etMoney;
	private TextView currentBalance;
	private EditText etVoice;
	private Button btnSurCharge;
	private RadioGroup rg;	//充值方式
	private RadioButton rbAlipay;
	private RadioButton rbLine;
	private TextView tvBack;
	private static final int USER_CHARGE_SUCCESS = 0;
	private static final int USER_CHARGE_FAIL = 1;
	private ProgressDialog mProgressDialog;
	/**
	 * Assigned inside the charge button's click listener, not in onCreate. onPostExecute can still
	 * rely on it because the task's result is delivered on the main thread only after the click
	 * handler that started it has returned.
	 */
	private Handler handler;
	private String payWay="2";	//充值方式，1：线下充值，2：线上充值
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_charge);
		initView();
	}
	
	private void initView(){
		currentBalance = (TextView) findViewById(R.id.tv_current_info);
		btnSurCharge = (Button) findViewById(R.id.btn_charge);
		etMoney = (EditText) findViewById(R.id.et_charge_money);
		etVoice = (EditText) findViewById(R.id.et_voice_info);
		tvBack = (TextView) findViewById(R.id.tv_title_left);
		tvBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChargeActivity.this.finish();
			}
		});
		// Shows availableFund exactly as stored, followed by the currency suffix, with no number
		// formatting.
		currentBalance.setText(PersonCenterFragment.userDetail.availableFund+"元");
		rg = (RadioGroup)this.findViewById(R.id.rg_native);
		rbAlipay=(RadioButton) this.findViewById(R.id.rb_alipay);
		rbLine=(RadioButton) this.findViewById(R.id.rb_line);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the two known ids change payWay; any other id leaves the previous value in
				// place.
				switch (checkedId) {
				case R.id.rb_alipay:
					payWay="2";
					break;
				case R.id.rb_line:
					payWay="1";
					break;
				}
			}

		});
		
		btnSurCharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String chargeMoney = etMoney.getText().toString().trim();
				final String chargeVoice = etVoice.getText().toString().trim();
				// Matches digit-only input that starts with 0, such as "0" or "012", which is
				// rejected as badly formatted. "0.5" contains a dot, so it passes on to the
				// numeric check.
				String regex = "^0\\d*$";
				if (chargeMoney.equals("")) {
					T.show(ChargeActivity.this, "充值金额为空，请重新输入！", Toast.LENGTH_SHORT);
				}else if(chargeMoney.matches(regex)){
					T.show(ChargeActivity.this, "充值金额格式有误，请重新输入！", Toast.LENGTH_SHORT);
				}else if (Double.parseDouble(chargeMoney)<=0) {
					T.show(ChargeActivity.this, "亲，充值金额不能小于0元哦～～", Toast.LENGTH_SHORT);
				}else if (chargeVoice.equals("")) {
					// no message entered: ask for confirmation before charging
					AlertDialog.Builder builder = new AlertDialog.Builder(ChargeActivity.this);
					builder.setMessage("不捎句话吗，亲～");
					builder.setTitle("提示");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							mProgressDialog = ProgressDialog.show(ChargeActivity.this, ""
									, "充值中...");
							// Cancelable lets the back key close the progress dialog, but the
							// running task keeps going and its result still reaches handler.
							mProgressDialog.setCancelable(true);
							try {
							// Only the name and the message are URL-encoded as UTF-8; the phone,
							// id, fund and amount strings go into the query unchanged. The
							// argument order must match the eight %s slots in doInBackground's
							// URL.
							new UserChargeAsyncTask().execute(URLEncoder.encode(PersonCenterFragment.userDetail.name,"UTF-8"),
									PersonCenterFragment.userDetail.phoneNum,
									PersonCenterFragment.userDetail.idPic,
									PersonCenterFragment.userDetail.availableFund,
									PersonCenterFragment.userDetail.frozenAmount,
									chargeMoney,payWay,
									URLEncoder.encode(chargeVoice, "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}else {
					mProgressDialog = ProgressDialog.show(ChargeActivity.this, ""
							, "充值中...");
					mProgressDialog.setCancelable(true);
					try {
					new UserChargeAsyncTask().execute(URLEncoder.encode(PersonCenterFragment.userDetail.name,"UTF-8"),
							PersonCenterFragment.userDetail.phoneNum,
							PersonCenterFragment.userDetail.idPic,
							PersonCenterFragment.userDetail.availableFund,
							PersonCenterFragment.userDetail.frozenAmount,
							chargeMoney,payWay,
							URLEncoder.encode(chargeVoice, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// Every click that reaches here replaces the field with a new Handler, including
				// clicks that failed validation. Whichever Handler is current when onPostExecute
				// runs receives the message.
				handler = new Handler(){

					@Override
					public void dispatchMessage(Message msg) {
						switch (msg.what) {
						case USER_CHARGE_SUCCESS:
							mProgressDialog.dismiss();
								// payWay is read when the reply arrives, so it reflects the radio
								// choice at that moment. "1" goes to the offline-success page; any
								// other value expects a JSON body with record_no.
								if (payWay.equals("1")) {
									Intent intent = new Intent(ChargeActivity.this,ChargeOfflineSuccessActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.page_jump_in, R.anim.page_jump_out);
								}else {
									String orderId;
									try {
										// If the body is not JSON or lacks record_no, the
										// exception is only printed and no page opens. The
										// progress dialog has already been dismissed above.
										orderId = new JSONObject(msg.obj.toString()).getString("record_no");
										Bundle bundle = new Bundle();
										bundle.putString("orderid", orderId);
										// needPay carries the amount exactly as typed, for example
										// "50", and name carries the phone number.
										bundle.putString("needPay", chargeMoney);
										bundle.putString("name", PersonCenterFragment.userDetail.phoneNum);
										startActivity(ChargePayActivity.class, bundle);
										overridePendingTransition(R.anim.page_jump_in, R.anim.page_jump_out);
									} catch (JSONException e) {
										e.printStackTrace();
									}
						
								}
							
							break;
						case USER_CHARGE_FAIL:
							Toast.makeText(ChargeActivity.this, "充值失败!", Toast.LENGTH_SHORT).show();
							mProgressDialog.dismiss();
							break;

						default:
							break;
						}
					}
				};
			}
		});
	}
	
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ChargeActivity.this);
		builder.setMessage("不捎句话吗，亲～");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				}
			});
		builder.create().show();
	}
	/**
	 * Sends the recharge record as a GET, with the eight params filling the query in order.
	 * Returns the response body as text, or null on any exception.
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
				// With a Content-Length of 1500, reads of 1024 and 476 bytes end the loop once
				// 1500 is reached.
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
			// Reached only after an exception, so onPostExecute treats null as no server response.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {}
		
		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				Toast.makeText(ChargeActivity.this, "服务器无响应，请重试", Toast.LENGTH_SHORT).show();
				mProgressDialog.dismiss();
			}else {
				Message msg = handler.obtainMessage();
				System.out.println("charge result:::::::::::::::::"+result.length());
				// A body of exactly 20 characters counts as a failed recharge. Any other non-null
				// body counts as success and is passed as msg.obj for the record_no lookup.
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
	@Override
	public void initWidget() {
		
	}
	@Override
	public void widgetClick(View v) {
		
	}
	
	private boolean moneyIsValid(String temp){
	
		return false;
	}
	
}
