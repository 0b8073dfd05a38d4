/*
 * Shows a confirmation screen for a self-drive rental order and submits it. The car and price
 * breakdown arrive as JSON extras and are parsed in getBundleArgs during initWidget. refreshView
 * redraws them on every onResume and derives the in-store deposit, the remaining rent and
 * orderSources from the pickup and return calendars held on MyApplication. Tapping pay needs a
 * stored user, then fetches user info (handler case 1). A status of "3", or a reply that parses to
 * no user, goes on to submitOrder, whose reply (handler case 0) responseOrder forwards to
 * PayActivity. Other statuses open dialog instead, and the radio group's payWay shapes both the
 * request and the amount forwarded.
 */
package net.ralritix.car.activity.selfdrive;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralritix.car.MyApplication;
import net.ralritix.car.R;
import net.ralritix.car.activity.order.PayActivity;
import net.ralritix.car.activity.personal.LoginActivity;
import net.ralritix.car.activity.personal.RegisterActivity;
import net.ralritix.car.bean.CarBean;
import net.ralritix.car.bean.Coupon;
import net.ralritix.car.bean.OrderBean;
import net.ralritix.car.bean.PriceDetailBean;
import net.ralritix.car.bean.PriceOption;
import net.ralritix.car.bean.User;
import net.ralritix.car.bean.UserDetail;
import net.ralritix.car.constant.StrValues;
import net.ralritix.car.constant.UrlValues;
import net.ralritix.car.manager.AppManager;
import net.ralritix.car.manager.BaseActivity;
import net.ralritix.car.manager.TitleManager;
import net.ralritix.car.net.JsonUtil;
import net.ralritix.car.net.NetAsyncTask;
import net.ralritix.car.net.imgload.ImageLoader;
import net.ralritix.car.service.UserUtils;
import net.ralritix.car.tools.GsonUtils;
import net.ralritix.car.tools.L;
import net.ralritix.car.tools.S;
import net.ralritix.car.tools.SPUtils;
import net.ralritix.car.tools.T;
import net.ralritix.car.tools.TimeUtils;
import net.ralritix.car.view.DialogUtil;
import net.ralritix.car.view.ListViewForScrollView;

public class SureOrderActivity extends BaseActivity implements
		OnCheckedChangeListener {

	/**
	 * Used as the log tag in updateLocalUserInfo.
	 */
	private static final Object TAG = SureOrderActivity.class.getSimpleName();
	private DialogUtil dialogUtil;
	private TextView tv_online_amount_value; // 租车费合计
	private TextView tv_online_need_pay_money_value; // 线上支付应付合计
	private TextView tv_shop_amount_value; // 门店支付租车费用合计
	private TextView tv_shop_front_money_value; // 门店支付定金
	private TextView tv_shop_rent_money_value; // 门店支付租车费用
	private TextView tv_period, tv_pick_car_date_value, tv_rtn_car_date_value;

	private CarBean carBean;

	private ImageView iv_car;
	private TextView tv_car_name;
	private TextView tv_rent_price;
	private TextView tv_transmission_capcity; // 变速箱 排量
	private TextView tv_shop_loc; // 门店地址

	private Button btn_pay; // 支付按钮

	private RadioGroup rg_change_pay; // 线上支付与门店支付互相转换
	private RadioButton rb_online_pay, rb_shop_pay;
	private LinearLayout ll_online_pay, ll_shop_pay;

	private PriceDetailBean priceDetailBean;
	private List<PriceOption> priceOptions;

	private ListViewForScrollView lv4sv; // 价格清单

	private RelativeLayout rl_use_coupon;

	/**
	 * Set only by onActivityResult; submitOrder sends its couponId when one is present and
	 * non-empty.
	 */
	private Coupon theCoupon; // 用来拿到选择的优惠券的ID

	/**
	 * Null until refreshView sees a non-empty price list; afterwards it holds the rounded in-store
	 * deposit that responseOrder forwards when shop payment is chosen.
	 */
	Double earnestPrice = null; // 定金；

	/**
	 * Starts at 2 to match the rb_online_pay check made in initWidget; onCheckedChanged keeps it
	 * in step with the radio group.
	 */
	private int payWay = 2; // 付款方式：1：到店支付 2：线上付款
	/**
	 * Recomputed by refreshView from the leading day count of the rental period, and sent as-is by
	 * submitOrder.
	 */
	private int orderSources = 2; // 租期满7天为1，否则为2

	@Override
	protected int initContentView() {
		return R.layout.activity_sure_order;
	}

	/**
	 * Must run before any listener is attached or refreshView runs, since every view field is null
	 * until here; initWidget calls it first. It also builds dialogUtil, which the login prompt in
	 * widgetClick needs.
	 */
	private void findView() {
		tv_online_amount_value = f(R.id.tv_online_amount_value);
		tv_online_need_pay_money_value = f(R.id.tv_online_need_pay_money_value);

		tv_shop_amount_value = f(R.id.tv_shop_amount_value);
		tv_shop_front_money_value = f(R.id.tv_shop_front_money_value);
		tv_shop_rent_money_value = f(R.id.tv_shop_rent_money_value);
		tv_period = f(R.id.tv_period);

		tv_pick_car_date_value = f(R.id.tv_pick_car_date_value);
		tv_rtn_car_date_value = f(R.id.tv_rtn_car_date_value);

		iv_car = f(R.id.iv_car);
		tv_car_name = f(R.id.tv_car_name);
		tv_rent_price = f(R.id.tv_rent_price);
		tv_transmission_capcity = f(R.id.tv_transmission_capcity);
		tv_shop_loc = f(R.id.tv_shop_loc);

		btn_pay = f(R.id.btn_pay);

		rg_change_pay = f(R.id.rg_change_pay);
		rb_online_pay = f(R.id.rb_online_pay);
		rb_shop_pay = f(R.id.rb_shop_pay);
		ll_online_pay = f(R.id.ll_online_pay);
		ll_shop_pay = f(R.id.ll_shop_pay);

		rl_use_coupon = f(R.id.rl_use_coupon);

		lv4sv = f(R.id.lv4sv);
		dialogUtil = new DialogUtil(this);

	}

	@Override
	public void initWidget() {
		findView();
		TitleManager.getInstance(this).showBack(R.string.sure_rent);

		btn_pay.setOnClickListener(this);
		// The listener is attached before the check below, so the initial check fires
		// onCheckedChanged and applies the online-pay colours, panel visibility and payWay.
		rg_change_pay.setOnCheckedChangeListener(this);
		rg_change_pay.check(R.id.rb_online_pay);

		rl_use_coupon.setOnClickListener(this);

		// Parsing happens here, before onResume, so the first refreshView already has carBean and
		// priceDetailBean.
		getBundleArgs();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redrawing on each resume also recomputes earnestPrice and orderSources, so both reflect
		// the current calendars when the user returns from another screen.
		refreshView();
	}

	/**
	 * Fills the car card, rebuilds the price list and amounts, and shows the dates. Each part is
	 * skipped when its source is missing, leaving earlier text and values in place.
	 */
	private void refreshView() {
		if (carBean != null) {
			if (!S.isEmpty(carBean.carBigPic)) {
				ImageLoader.getInstance(getApplicationContext()).displayImage(
						carBean.carBigPic, iv_car,
						R.drawable.default_car_small);
			}
			if (!S.isEmpty(carBean.carName)) {
				tv_car_name.setText(carBean.carName);
			} else {
				tv_car_name.setText(" ");
			}

			if (!S.isEmpty(carBean.transmission)
					&& !S.isEmpty(carBean.sweptVolume)) {
				tv_transmission_capcity.setText(carBean.sweptVolume + "L "
						+ carBean.transmission);
			} else {
				tv_transmission_capcity.setText(" ");
			}
			if (!S.isEmpty(carBean.dayPrice)) {
				tv_rent_price.setText(carBean.dayPrice + "元/日均");
			}
			if (!S.isEmpty(carBean.stationName)) {
				tv_shop_loc.setText(carBean.stationName);
			} else {
				tv_shop_loc.setText(" ");
			}
		}
		// With no price items the amounts, list and earnestPrice keep whatever they held before.
		if (priceDetailBean != null && priceDetailBean.priceItem != null
				&& priceDetailBean.priceItem.size() > 0) {
			// The same list instance is reused across calls, and the adapter built below holds a
			// reference to it.
			if (priceOptions == null) {
				priceOptions = new ArrayList<PriceOption>();
			} else {
				priceOptions.clear();
			}

			for (PriceOption p : priceDetailBean.priceItem) {
				// Only items marked required ("1") or checked by the user appear on this screen.
				if ("1".equals(p.required) || p.isChecked) {
					priceOptions.add(p);
				}
			}
			PriceItemsAdapter priceItemAdapter = new PriceItemsAdapter(
					priceOptions);

			lv4sv.setAdapter(priceItemAdapter);

			if (!S.isEmpty(priceDetailBean.totalPrice)) { // 设置总底额
				tv_shop_amount_value.setText(priceDetailBean.totalPrice + "元");
				tv_online_amount_value
						.setText(priceDetailBean.totalPrice + "元");
				tv_online_need_pay_money_value.setText(
						priceDetailBean.totalPrice + "元 ");
			}
			// A null result is treated as 0, so the rent below becomes negative zero minus the
			// deposit rather than failing.
			Double totalPrice = S.getNumber(priceDetailBean.totalPrice);
			if (totalPrice == null) {
				totalPrice = 0.0;
			}

			// 遍历集合得到定金的值
			for (int i = 0; i < priceOptions.size(); i++) {
				if ("ORDERDEPOSIT".equals(priceOptions.get(i).itemId)) {

					String price = priceOptions.get(i).price;
					if (!S.isEmpty(price)) {
						earnestPrice = S.getNumber(price);
					}
				}
			}

			if (earnestPrice == null) {
				earnestPrice = 0.0;
			}

			// The deposit is a tenth of the ORDERDEPOSIT price. For example, a price of "500"
			// gives 50.00, and with a total of "1200" the rent shown is "1150.00元".
			if (earnestPrice > 0) {
				earnestPrice = earnestPrice * 0.1;
			} else {
				earnestPrice = 0.0;
			}
			// Rounding goes through BigDecimal built from the double, half-up to two places,
			// before the value is formatted and later forwarded.
			earnestPrice = new BigDecimal(earnestPrice).setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue();

			tv_shop_front_money_value.setText(String.format("%.2f元", earnestPrice));

			L.e("eeeee", "" + earnestPrice);
			double rentPrice = (totalPrice - earnestPrice);
			rentPrice = new BigDecimal(rentPrice).setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue();
			tv_shop_rent_money_value.setText(String.format("%.2f元", rentPrice));

		}

		// Dates come from static calendars on MyApplication; without both of them, the dates, the
		// period and orderSources stay unchanged.
		if (MyApplication.getCarCalendar != null
				&& MyApplication.rtnCarCalendar != null) {
			tv_pick_car_date_value.setText(TimeUtils
					.formatTimeGlobal(MyApplication.getCarCalendar.getTime()));
			tv_rtn_car_date_value.setText(TimeUtils
					.formatTimeGlobal(MyApplication.rtnCarCalendar.getTime()));
			String divideTime = TimeUtils.divideTime(
					MyApplication.getCarCalendar, MyApplication.rtnCarCalendar);
			tv_period.setText(divideTime);
			if (!S.isEmpty(divideTime)) {
				try {
					// The text before the first "天" is read as the day count. "7天…" gives 7 and
					// orderSources 1, while "6天…" gives 2. A non-numeric prefix hits the catch and
					// leaves orderSources unchanged.
					String dayStr = divideTime.substring(0,
							divideTime.indexOf("天"));
					int day = Integer.valueOf(dayStr);
					if (day >= 7) {
						orderSources = 1;

					} else {
						orderSources = 2;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Reads the "car" and "priceDetail" extras as JSON. Missing or empty extras leave the fields
	 * null, which refreshView, widgetClick and submitOrder each check before use.
	 */
	public void getBundleArgs() {

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			String carStr = bundle.getString("car");
			// 对于实体类的传值
			Gson gson = new Gson();
			if (!S.isEmpty(carStr)) {

				carBean = gson.fromJson(carStr, new TypeToken<CarBean>() {
				}.getType());
				L.e("eeeeeee", carBean.earnestPrice);
			}

			String priceDetailBeanStr = bundle.getString("priceDetail");

			if (!S.isEmpty(priceDetailBeanStr)) {
				priceDetailBean = gson.fromJson(priceDetailBeanStr,
						new TypeToken<PriceDetailBean>() {
						}.getType());
			}
		}

	}

	/**
	 * 提交订单 访问接口
	 */
	private void submitOrder() {

		// Silently does nothing when the car, the price detail or the stationId is missing.
		// Missing pickup or return calendars show a toast and stop before any request is sent.
		if (carBean != null && priceDetailBean != null
				&& !S.isEmpty(carBean.stationId)) {

			Map<String, String> reqParams = new HashMap<String, String>();

			reqParams.put("carId", carBean.carId);

			if (MyApplication.getCarCalendar != null
					&& MyApplication.rtnCarCalendar != null) {
				reqParams.put("pickCarDate", TimeUtils
						.formatTimeGlobal(MyApplication.getCarCalendar
								.getTime()));
				reqParams.put("returnCarDate", TimeUtils
						.formatTimeGlobal(MyApplication.rtnCarCalendar
								.getTime()));
			} else {
				T.showShort("请设置取还车时间");
				return;
			}

			if (theCoupon != null && !S.isEmpty(theCoupon.couponId)) {
				reqParams.put("couponId", theCoupon.couponId);
			}
			String itemIds = "";
			/* 判断统计选中的itemId子项 */
			if (priceDetailBean != null && priceDetailBean.priceItem != null
					&& priceDetailBean.priceItem.size() > 0) {
				for (PriceOption priceOption : priceDetailBean.priceItem) {
					// Collects checked items whose quantity is not "1". The trailing comma is cut
					// below, so "A,B," becomes "A,B". If nothing matches, no itemIds parameter is
					// sent.
					if (priceOption.isChecked
							&& !"1".equals(priceOption.quantity)) {
						itemIds = itemIds + priceOption.itemId + ",";
					}
				}

			}

			if (!S.isEmpty(itemIds)) {
				itemIds = itemIds.substring(0, itemIds.length() - 1);
				reqParams.put("itemIds", itemIds);
			}

			// payWay and orderSources are sent as decimal strings, such as "2" and "1".
			reqParams.put("stationId", carBean.stationId);

			reqParams.put("payWay", payWay + "");
			reqParams.put("orderSources", "" + orderSources);
			L.showMap(this, reqParams);
			// The handler's case 0 passes this reply to responseOrder.
			new NetAsyncTask(this, handler).execute(UrlValues.URL_ORDER,
					reqParams);

		}

	}

	/**
	 * 处理服务器返回的订单信息
	 * 
	 * @param json
	 *            服务器返回的json
	 */
	private void responseOrder(String json) {

		// An empty reply is reported as a network error, not as a failed order.
		if (S.isEmpty(json)) {
			T.showShort(StrValues.ERR_NO_NET);
		} else {
			L.i(this, json);
			// Only a valid reply whose data parses into an OrderBean reaches PayActivity; every
			// other path falls through to the failure toast below.
			if (JsonUtil.valid(json)) {
				String data = JsonUtil.getOriginData(json);
				if (!S.isEmpty(data)) {
					OrderBean orderBean = GsonUtils.parse2Bean(data,
							OrderBean.class);
					if (orderBean != null) {
						T.showShort("订单提交成功,进入支付");
						Bundle bundle = new Bundle();
						// The raw data string is forwarded, not a re-serialized OrderBean.
						bundle.putString("order", data);
						// 判断是否是线上支付跳入的定金
						if (rb_online_pay.isChecked()) {
							bundle.putString("dingjin",
									priceDetailBean.totalPrice);
						} else if (rb_shop_pay.isChecked()) { // 判断是否是线下支付跳入的定金
							bundle.putString("dingjin", earnestPrice + "");

						}

						startActivity(PayActivity.class, bundle);
						AppManager.getAppManager().finishActivity();
						return;
					}
				}
				L.i(this, data);
			}

			T.showShort("订单提交失败,请稍后重试");
		}
	}

	@Override
	public void widgetClick(View v) {

		switch (v.getId()) {
		case R.id.btn_pay:
			if (carBean != null && priceDetailBean != null) {
				String userStr = SPUtils.getString(getApplicationContext(),
						"user", null);
				// A missing or unparseable stored "user" entry counts as logged out. The stored
				// user is then cleared and a dialog offers the login screen.
				User user = GsonUtils.parse2Bean(userStr, User.class);
				if (user == null) {// 跳转到登录，注册界面
					UserUtils.cleanUser(getApplicationContext());
					UserUtils.getSessionFromBackAndLogin();
					dialogUtil.alertDialogShow(new DialogUtil.ClickYes() {
						@Override
						public void onClickYes() {
							startActivity(LoginActivity.class);
						}
					}, new DialogUtil.ClickNo() {
						@Override
						public void onClickNo() {
						}
					}, "请先登录再操作！");
				} else {
					// User info is fetched first so the handler can check the account status
					// before the order is submitted.
					reqNetInfo();
				}
			} else {
				T.showShort(StrValues.ERR_NO_NET);
			}

			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with result code 0 is read. An empty or unparseable coupon keeps the
		// previously chosen one.
		if (data != null) {
			if (requestCode == 0 && resultCode == 0) {
				String couponStr = data.getStringExtra("coupon");
				if (!S.isEmpty(couponStr)) {
					// 添加获取是否选择了优惠的处理逻辑
					Coupon coupon = GsonUtils.parse2Bean(couponStr,
							Coupon.class);
					if (coupon != null) {
						theCoupon = coupon;
					}
				}
			}
		}
	}

	/**
	 * Renders the price rows from the list it is given. refreshView passes priceOptions, the same
	 * list it clears and refills, and sets a fresh adapter on each call.
	 */
	class PriceItemsAdapter extends BaseAdapter {

		private List<PriceOption> options;

		PriceItemsAdapter(List<PriceOption> options) {
			this.options = options;
		}

		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public Object getItem(int position) {
			return options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then reused through the ViewHolder stored in the tag.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_price_sure_order, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_quantity = (TextView) convertView
						.findViewById(R.id.tv_quantity);
				holder.tv_unit = (TextView) convertView
						.findViewById(R.id.tv_unit);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PriceOption option = options.get(position);

			// Each field is blanked first because a reused row would otherwise keep text from an
			// earlier option whose matching field is empty.
			holder.tv_name.setText(" ");
			holder.tv_price.setText(" ");
			holder.tv_quantity.setText(" ");
			holder.tv_unit.setText(" ");

			if (option != null) {
				if (!S.isEmpty(option.itemName)) {
					holder.tv_name.setText(option.itemName + ":");
				}

				if (!S.isEmpty(option.unitPriceName)) {
					holder.tv_price.setText(option.unitPriceName);
				}
				if (!S.isEmpty(option.quantity)) {
					holder.tv_quantity.setText(option.quantity);
				}
				if (!S.isEmpty(option.price)) {
					holder.tv_unit.setText(option.price);
				}
			}

			return convertView;
		}
	}

	class ViewHolder {
		public TextView tv_name, tv_price, tv_quantity, tv_unit;
	}

	/**
	 * Case 0 carries the order reply and case 1 carries the user-info reply. A null obj in either
	 * case is reported as a network error.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 处理订单返回的数据
				if (msg.obj != null) {
					responseOrder(msg.obj.toString());
				} else {
					T.showShort(StrValues.ERR_NO_NET);
				}
				break;
			case 1:
				if (msg.obj != null) {
					if (JsonUtil.valid(msg.obj.toString())) {
						String data = JsonUtil
								.getOriginData(msg.obj.toString());
						L.i(this, "请求用户个人信息返回的data数据: " + data);
						if (!S.isEmpty(data)) {
							// This also sets the activity's user field, which dialog later reads
							// for appReason, idStatus and driverStatus.
							user = GsonUtils.parse2Bean(data,
									UserDetail.class);
							if (user != null) {
								updateLocalUserInfo(user);
								// Any status other than "3" shows the dialog, and the break skips
								// submission. An unparseable user still submits.
								if (!"3".equals(user.userStatus)) {
									dialog(user.userStatus);
									break;
								}
							}
							// 提交订单
							submitOrder();
						}
					}
				} else {
					T.showShort(StrValues.ERR_NO_NET);
				}
				break;

			}
		}

		// Copies the fresh status into the stored "user" JSON, but only when it differs from the
		// stored status, so an unchanged status causes no write.
		private void updateLocalUserInfo(UserDetail userDetailInfo) {
			if (userDetailInfo != null) {
				String userStr = SPUtils.getString(getApplicationContext(),
						"user", null);
				User user = GsonUtils.parse2Bean(userStr, User.class);
				if (!S.isEmpty(userDetailInfo.userStatus)) {
					if (!user.status.equals(userDetailInfo.userStatus)) { // 如果本地的user对象状态与最新
																			// 状态不一致，就替换
						user.status = userDetailInfo.userStatus;
						userStr = GsonUtils.getString(user);
						L.i(TAG, "最新的用户信息：" + userStr);
						if (!S.isEmpty(userStr)) {
							SPUtils.saveString(getApplicationContext(), "user",
									userStr);

						}
					}
				}
			}
		}
	};
	/**
	 * Filled by the handler's case 1 before dialog can be shown.
	 */
	private UserDetail user;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_online_pay: // 在线支付
			payWay = 2;
			rb_online_pay.setTextColor(getResources().getColor(
					R.color.deep_blue));
			rb_shop_pay.setTextColor(getResources()
					.getColor(R.color.color_grays));
			ll_online_pay.setVisibility(View.VISIBLE);
			ll_shop_pay.setVisibility(View.GONE);
			break;
		case R.id.rb_shop_pay: // 门店支付
			payWay = 1;
			rb_online_pay.setTextColor(getResources()
					.getColor(R.color.color_grays));
			rb_shop_pay.setTextColor(getResources().getColor(
					R.color.deep_blue));
			ll_shop_pay.setVisibility(View.VISIBLE);
			ll_online_pay.setVisibility(View.GONE);
			break;

		}
	}

	/**
	 * Picks a message from the status ("1", "2" or "4"); other statuses get only the title. The
	 * positive button opens registration for "1" and "4" and the dialer for "2".
	 */
	protected void dialog(final String userStatus) {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (S.isEqual(userStatus, "1")) {
			builder.setMessage("您的驾照或者身份证资料不全,请上传!");
		} else if (S.isEqual(userStatus, "2")) {
			builder.setMessage("您的驾照和身份证正在审核中，请耐心等待!" + " 是否联系客服？");
		} else if (S.isEqual(userStatus, "4")) {
			builder.setMessage("您好，您的身份证或驾驶证信息审核不通过，请重新上传!");
		}

		builder.setTitle("提示");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if ("1".equals(userStatus)) {
					// 资料不全跳转
					// 上传证件照

					RegisterActivity.initPager = 1;

					Bundle bundle = new Bundle();
					// With status "1", registration opens on page 1, may jump back and returns to
					// this screen.
					bundle.putBoolean("isBack2Self", true);
					bundle.putBoolean("canJump2Last", true);
					bundle.putInt("comefrom", 2);
					RegisterActivity.initPager = 1;
					startActivity(RegisterActivity.class, bundle);

				} else if ("4".equals(userStatus)) {

					// With status "4" and no parsed user, the positive button only dismisses the
					// dialog.
					if (user != null) {
						boolean canJump2Last = true;
						boolean back2Self = false;
						// appReason picks where RegisterActivity starts. With "1" it starts on
						// page 1 and "2" on page 2, and neither allows jumping back. With "3" it
						// starts on page 1 and allows both jumping back and returning here.
						if ("1".equals(user.appReason)) {
							canJump2Last = false;
							back2Self = false;
							RegisterActivity.initPager = 1;
						} else if ("2".equals(user.appReason)) {
							canJump2Last = false;
							back2Self = false;
							RegisterActivity.initPager = 2;
						} else if ("3".equals(user.appReason)) {
							RegisterActivity.initPager = 1;
							canJump2Last = true;
							back2Self = true;
						}
						Bundle bundle = new Bundle();
						bundle.putBoolean("isBack2Self", back2Self);
						bundle.putBoolean("canJump2Last", canJump2Last);
						bundle.putInt("comefrom", 2);
						startActivity(RegisterActivity.class, bundle);
					}

				} else if ("2".equals(userStatus)) {
					System.out.println("====call num====");
					// ACTION_VIEW with a tel URI opens the dialer with the number filled in but
					// does not place the call.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("tel:4000000000"));
					startActivity(intent);
				}
			}
		});

		// Cancel is offered for the three known statuses.
		if ("1".equals(userStatus) || "4".equals(userStatus)
				|| "2".equals(userStatus)) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		
		// Calling setNegativeButton again replaces the Cancel button set above with an identical
		// one.
		if (!("0").equals(user.idStatus) || !("0").equals(user.driverStatus)) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}

		builder.create().show();
	}

	/**
	 * Requests the user's profile using the stored "userId". An empty id asks the user to log in
	 * again and sends nothing. The reply is handled in the handler's case 1.
	 */
	private void reqNetInfo() {
		String userId = SPUtils
				.getString(getApplicationContext(), "userId", null);
		if (S.isEmpty(userId)) {
			T.showShort("请重新登录");
			return;
		}
		L.i(this, "userId = " + userId);
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("userId", userId);
		new NetAsyncTask(this, handler, 1).execute(UrlValues.URL_USER_INFO,
				reqParams);

	}

}
