/*
 * Lets the user redeem a coupon number at a merchant chosen from a spinner. onCreate builds the
 * views, puts a single placeholder entry in the spinner and starts GetCouponProductListAsyncTask,
 * which fetches the merchant list and refills productNames and productList. Choosing a spinner
 * item sets couponId by matching the merchant name. The submit button validates the input, then
 * starts UserCouponeAsyncTask. That task's result is turned into a status code and posted to the
 * handler, which shows the outcome, dismisses the shared progress dialog and closes the activity
 * on success.
 */
package net.ralritix.car.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.ralritix.car.R;
import net.ralritix.car.bean.ProductBean;
import net.ralritix.car.fragment.main.PersonCenterFragment;
import net.ralritix.car.net.JsonUtil;
import net.ralritix.car.tools.S;

import org.json.JSONException;
import org.json.JSONObject;

public class IcarCouponActivity extends Activity {
	/**
	 * Message codes sent from UserCouponeAsyncTask.onPostExecute to the handler: server status "1"
	 * maps to SUCCESS, "2" to USED, and anything else (or unparsable JSON) to FAILED.
	 */
	private static final int USER_EXCHANGE_COUPONS_SUCCESS = 0;
	private static final int USER_EXCHANGE_COUPONS_FAILED = 1;
	private static final int USER_EXCHANGE_COUPONS_USED = 2;
	/**
	 * Created by the submit click just before UserCouponeAsyncTask starts. It is dismissed either
	 * by the handler or, when the request returns nothing, by the task itself.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Assigned inside the submit click listener, so it stays null until the button has been
	 * pressed once while a network is available.
	 */
	private Handler handler;

	private TextView tvBack;
	private ImageButton ibCouponList;
	private Spinner spinner_product;
	private List<ProductBean> productList;
	private List<String> productNames;
	private ArrayAdapter<String> productAdapter;
	private String productName;
	/**
	 * Stays null until a spinner selection matches a loaded merchant. It becomes "-1" when the
	 * placeholder is chosen after loading. The submit click rejects both values.
	 */
	private String couponId;
	private EditText etCouponNum;
	private EditText etCouponVoice;
	private Button sureCoupon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_icar_coupon);
		// initView must run before initSpinner, because initSpinner uses spinner_product, which is
		// looked up here.
		initView();

		productNames = new ArrayList<String>();
		if (productList == null) {
			productList = new ArrayList<ProductBean>();
		} else {
			productList.clear();
		}
		initSpinner();
		new GetCouponProductListAsyncTask().execute();
	}

	private void initView() {
		tvBack = (TextView) findViewById(R.id.tv_title_left);
		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		ibCouponList = (ImageButton) findViewById(R.id.ib_coupon_list);
		ibCouponList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(IcarCouponActivity.this,
						MyCouponListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.page_jump_in,
						R.anim.page_jump_out);
			}
		});

		spinner_product = (Spinner) findViewById(R.id.spinner_coupon_product);
		etCouponNum = (EditText) findViewById(R.id.et_coupon_num);
		etCouponVoice = (EditText) findViewById(R.id.et_coupon_voice);
		sureCoupon = (Button) findViewById(R.id.btn_coupon);
		sureCoupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Order of checks: network, then a non-empty coupon number, then a chosen
				// merchant, then an optional description. Only after all of these does a request
				// start.
				final String couponNum = etCouponNum.getText().toString().trim();
				final String couponVoice = etCouponVoice.getText().toString()
						.trim();
				if (checkNetworkState()) {
					if (couponNum.equals("")) {
						Toast.makeText(IcarCouponActivity.this,
								"亲，请输入优惠券号！", Toast.LENGTH_SHORT).show();
					} else {
						// no merchant chosen yet (or the merchant list has not loaded)
						if (couponId == null || couponId.equals("-1")) {
							Toast.makeText(IcarCouponActivity.this, "请选择商户名称",
									Toast.LENGTH_SHORT).show();
						} else {
							// With an empty description, a confirmation dialog is shown first. The
							// request starts only from its positive button, with the same
							// arguments as the branch below.
							if (couponVoice.equals("")) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										IcarCouponActivity.this);
								builder.setTitle("提示");
								builder.setMessage("不添加点说明信息吗，亲～");
								builder.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												mProgressDialog = ProgressDialog
														.show(IcarCouponActivity.this,
																"", "兑换中...");
												mProgressDialog
														.setCancelable(true);
												try {
													// Argument order matters: merchant id, URL-encoded
													// user name, phone number, encoded coupon number and
													// encoded description. They fill the five %s slots
													// of the charge URL in this order.
													new UserCouponeAsyncTask()
															.execute(
																	couponId,
																	URLEncoder
																			.encode(PersonCenterFragment.userDetail.name,
																					"UTF-8"),
																	PersonCenterFragment.userDetail.phoneNum,
																	URLEncoder.encode(couponNum, "UTF-8"),
																	URLEncoder
																			.encode(couponVoice,
																					"UTF-8"));
												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
												}
											}
										});
								builder.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								builder.create().show();
							}else{
							mProgressDialog = ProgressDialog.show(
									IcarCouponActivity.this, "", "兑换中...");
							mProgressDialog.setCancelable(true);
							try {
								new UserCouponeAsyncTask()
										.execute(
												couponId,
												URLEncoder
														.encode(PersonCenterFragment.userDetail.name,
																"UTF-8"),
												PersonCenterFragment.userDetail.phoneNum,
												URLEncoder.encode(couponNum, "UTF-8"),
												URLEncoder.encode(couponVoice,
														"UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							}
						}
					}
					// This runs in the same click as the task launch. onPostExecute also runs on
					// the main thread after this listener returns, so the handler is always set
					// before a result is posted. In the dialog path it is set even earlier, before
					// the user confirms.
					handler = new Handler() {
						@Override
						public void dispatchMessage(Message msg) {
							switch (msg.what) {
							case USER_EXCHANGE_COUPONS_SUCCESS:
								Toast.makeText(IcarCouponActivity.this, "兑换成功!",
										Toast.LENGTH_SHORT).show();
								mProgressDialog.dismiss();
								finish();
								break;
							case USER_EXCHANGE_COUPONS_FAILED:
								Toast.makeText(IcarCouponActivity.this, "兑换失败!",
										Toast.LENGTH_SHORT).show();
								mProgressDialog.dismiss();
								break;
							case USER_EXCHANGE_COUPONS_USED:
								Toast.makeText(IcarCouponActivity.this, "优惠券已使用!",
										Toast.LENGTH_SHORT).show();
								mProgressDialog.dismiss();
								break;
							default:
								break;
							}
						}
					};
				} else {
					Toast.makeText(IcarCouponActivity.this, "亲，是不是忘记打开网络啦～",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	private void initSpinner() {
		// Position 0 is always this placeholder. Before the merchant list loads it is the only
		// entry, and productList is empty.
		productNames.add("请选择");
		productAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, productNames);
		productAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_product.setAdapter(productAdapter);

		spinner_product.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The selected name is looked up in productList. The loop does not break, so with
				// duplicate names the last match's id wins. If nothing matches, for example before
				// loading, couponId keeps its previous value.
				productName = productNames.get(position);
				for (ProductBean bean : productList) {
					if (bean.business_name.equals(productName)) {
						couponId = bean.business_id;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	private boolean checkNetworkState() {
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, this returns false, and the click shows the "network off" toast
		// instead of sending anything.
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	public class GetCouponProductListAsyncTask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection httpURLConn = null;
			// Merchant list endpoint, fetched with a plain GET. No params are used.
			String couponUrl = "http://app.carcoupon.example/admin.php?m=APPGiftRecharge&a=business_list";
			Log.e("coupon", "coupon url::" + couponUrl);
			try {
				URL url = new URL(couponUrl);
				httpURLConn = (HttpURLConnection) url.openConnection();
				httpURLConn.setConnectTimeout(10 * 1000);
				httpURLConn.setDoInput(true);
				httpURLConn.setRequestProperty("Charset", "UTF-8");
				httpURLConn.setRequestProperty("Connection", "Keep-Alive");
				httpURLConn.setRequestMethod("GET");
				httpURLConn.setUseCaches(false);
				int currFileSize = httpURLConn.getContentLength();
				int currDownloadSize = 0;
				InputStream inputStream = httpURLConn.getInputStream();
				byte[] buffer = new byte[1024];
				// Without a Content-Length (-1) the body is read to its end. The bytes are decoded
				// together, so a character split between two reads stays whole.
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				// Reads until Content-Length bytes have arrived or the stream ends. For example,
				// with a length of 2500, reads of 1024, 1024 and 452 bytes reach 2500 and the loop
				// stops.
				while (currFileSize < 0 || currDownloadSize < currFileSize) {
					int hasRead = inputStream.read(buffer);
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
				// A null result tells onPostExecute that the request failed, which shows the "no
				// response" toast.
				return null;
			} finally {
				if (httpURLConn != null) {
					httpURLConn.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject currObj = new JSONObject(result);
					// getString throws JSONException if "status" is missing. That is caught below,
					// and then no message is shown.
					String status = currObj.getString("status");
					if (!status.equals("1")) {
						Toast.makeText(IcarCouponActivity.this, "服务器信息有误",
								Toast.LENGTH_SHORT).show();
					} else {
						// Builds a new adapter and listener over productNames. getProductsData
						// then clears that list and refills it, and notifyDataSetChanged makes the
						// new adapter show the entries.
						initSpinner();
						if (getProductsData(result)) {
							productAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(IcarCouponActivity.this, "服务器无响应，请重试！",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		private boolean getProductsData(String proData) {
			String data;
			boolean flag = false;
			try {
				// JsonUtil extracts the list part of the response. An empty or null result leaves
				// the spinner as it is, and the method returns false.
				data = JsonUtil.getOriginListData(proData);
				if (!S.isEmpty(data)) {
					Gson gson = new Gson();
					List<ProductBean> tempList = gson.fromJson(
							data,
							new TypeToken<ArrayList<ProductBean>>() {
							}.getType());
					// An empty or null parse result also leaves both lists untouched, so the
					// spinner keeps its current entries.
					if (tempList != null && tempList.size() != 0) {
						productNames.clear();
						if (productList == null) {
							productList = new ArrayList<ProductBean>();
						} else {
							productList.clear();
						}
						// The rebuilt lists start with a placeholder whose id is "-1". Both lists
						// then gain merchants in the same order, so index i in productNames names
						// entry i in productList.
						ProductBean b = new ProductBean();
						b.business_id = "-1";
						b.business_name = "请选择";
						productList.add(b);
						productNames.add("请选择");
						for (final ProductBean bean : tempList) {
							productNames.add(bean.business_name);
							productList.add(bean);
						}
						flag = true;
					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return flag;

		}

	}

	public class UserCouponeAsyncTask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection httpURLConn = null;
			String chargeUrl = "http://app.carcoupon.example/admin.php?m=APPGiftRecharge&a=submit_giftrecharge_record&business_id=%s&username=%s&phone=%s&coupon_number=%s&message_content=%s";
			// Fills the template positionally with the five execute arguments. The encoded values
			// are inserted as they are.
			String listUrl = String.format(chargeUrl, params[0], params[1],
					params[2], params[3], params[4]);
			Log.e("coupon", "charge url::" + chargeUrl);
			try {
				URL url = new URL(listUrl);
				httpURLConn = (HttpURLConnection) url.openConnection();
				httpURLConn.setConnectTimeout(10 * 1000);
				httpURLConn.setDoInput(true);
				httpURLConn.setRequestProperty("Charset", "UTF-8");
				httpURLConn.setRequestProperty("Connection", "Keep-Alive");
				httpURLConn.setRequestMethod("GET");
				httpURLConn.setUseCaches(false);
				int currFileSize = httpURLConn.getContentLength();
				int currDownloadSize = 0;
				InputStream inputStream = httpURLConn.getInputStream();
				byte[] buffer = new byte[1024];
				// Without a Content-Length (-1) the body is read to its end. The bytes are decoded
				// together, so a character split between two reads stays whole.
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				while (currFileSize < 0 || currDownloadSize < currFileSize) {
					int hasRead = inputStream.read(buffer);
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
				return null;
			} finally {
				if (httpURLConn != null) {
					httpURLConn.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// With no response there is no status to route through the handler, so the dialog is
			// dismissed here directly.
			if (result == null) {
				mProgressDialog.dismiss();
				Toast.makeText(IcarCouponActivity.this, "亲，是不是忘记打开网络啦～",
						Toast.LENGTH_SHORT).show();
			} else {
				Message msg = handler.obtainMessage();
				JSONObject json;
				try {
					json = new JSONObject(result);
					// Example: a response with status "2" becomes USER_EXCHANGE_COUPONS_USED. A
					// response with status "0" becomes FAILED.
					if (json.getString("status").equals("1")) {
						msg.what = USER_EXCHANGE_COUPONS_SUCCESS;
					} else {
						if (json.getString("status").equals("2")) {
							msg.what = USER_EXCHANGE_COUPONS_USED;
						} else {
							msg.what = USER_EXCHANGE_COUPONS_FAILED;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A response that is not valid JSON, or has no "status", is reported as a
					// failed exchange.
					msg.what = USER_EXCHANGE_COUPONS_FAILED;
				}
				// The handler's dispatchMessage shows the toast and dismisses the dialog. On
				// success it also finishes the activity.
				handler.sendMessage(msg);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

	}
}
